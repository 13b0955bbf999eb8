/*
 * List adapter for indicator rows. Each HashMap item fills three TextViews from the keys "name",
 * "val" and "unit". Rows are recycled through a ViewHolder stored in the view's tag, so
 * findViewById runs only for new rows. The list is held by reference, so changes to it show after
 * the adapter is notified.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Indicator rows (economy or unit indicators): name, value and unit from keys name/val/unit.
 */
public class ZHJHZBFXAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> listitem;

    public ZHJHZBFXAdapter(Context context, ArrayList<HashMap<String, String>> listitem) {
        this.context = context;
        this.listitem = listitem;
    }

    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int position) {
        return listitem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New row: inflate it and cache its three TextViews in a holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_zhjh_zbfx_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.val = (TextView) convertView.findViewById(R.id.val);
            holder.unit = (TextView) convertView.findViewById(R.id.unit);
            convertView.setTag(holder);
        } else {
            // Reused row: take the cached views and skip the lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        // A key missing from the map gives null, which shows as an empty field, for example a row
        // with no "unit".
        HashMap<String, String> item = listitem.get(position);
        holder.name.setText(item.get("name"));
        holder.val.setText(item.get("val"));
        holder.unit.setText(item.get("unit"));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView val;
        TextView unit;
    }
}
