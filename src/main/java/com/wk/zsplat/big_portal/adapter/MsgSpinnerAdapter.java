package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.MessageList;

import java.util.List;

/**
 * Message-type rows for the message spinner: text = type name, tag = type code (TYP).
 */
public class MsgSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<MessageList.DataBean.QueryTypBean> list;

    public MsgSpinnerAdapter(Context context, List<MessageList.DataBean.QueryTypBean> list) {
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
        holder.spinner_id.setTag(list.get(position).getTYP());
        holder.spinner_id.setText(list.get(position).getTypNam());
        return convertView;
    }

    class ViewHolder {
        TextView spinner_id;
    }
}
