package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.CompanySys;

import java.util.List;

/**
 * Company rows for the login spinner: text = company name, tag = company id (orgNo).
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<CompanySys> list;

    public SpinnerAdapter(Context context, List<CompanySys> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            holder = new ViewHolder();
            holder.spinner_id = (TextView) convertView.findViewById(R.id.spinner_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.spinner_id.setTag(list.get(position).getOrgId());
        holder.spinner_id.setText(list.get(position).getOrgNam());
        return convertView;
    }

    class ViewHolder {
        TextView spinner_id;
    }
}
