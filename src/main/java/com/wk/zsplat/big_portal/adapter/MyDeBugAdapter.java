/*
 * List adapter for debug page entries. Each row is a map: the "name" value is shown, and the
 * "link" value is stored as the TextView's tag so a click handler can read it back. Views are
 * recycled through a ViewHolder kept in the row's tag.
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
 * Debug pages: text = name, tag = link (read back by the item click).
 */
public class MyDeBugAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> listitem;

    public MyDeBugAdapter(Context context, ArrayList<HashMap<String, String>> listitem) {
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
            // Inflating with a null parent drops the layout params of the root.
            convertView = LayoutInflater.from(context).inflate(R.layout.debug_item, null);
            holder = new ViewHolder();
            holder.tv_diancname = (TextView) convertView.findViewById(R.id.tv_diancname);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so findViewById is skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing "name" key gives null, which shows as empty text.
        holder.tv_diancname.setText(listitem.get(position).get("name"));
        // The tag is reset on every bind, so a recycled row never keeps the link of an earlier
        // item.
        holder.tv_diancname.setTag(listitem.get(position).get("link"));
        return convertView;
    }

    class ViewHolder {
        TextView tv_diancname;
    }
}
