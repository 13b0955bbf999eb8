/*
 * Base for the spinner adapters: it owns the item list and the recycled single-TextView row. Each
 * subclass only says which text to show and which object to put in the tag. Code that reads the
 * selection reads it from that tag, for example a company id or a message type code.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;

import java.util.List;

/**
 * Spinner rows of one TextView (spinner_id) whose text and tag come from the row's item.
 */
abstract class SpinnerRowAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list;

    SpinnerRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Text shown for the item.
     */
    abstract String text(T item);

    /**
     * Value stored in the TextView's tag for the item.
     */
    abstract Object tag(T item);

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
            // The row layout is inflated only when no view can be reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            holder = new ViewHolder();
            holder.spinner_id = (TextView) convertView.findViewById(R.id.spinner_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tag and text are both set on every bind, so a recycled row never keeps an earlier item's
        // values.
        holder.spinner_id.setTag(tag(list.get(position)));
        holder.spinner_id.setText(text(list.get(position)));
        return convertView;
    }

    class ViewHolder {
        TextView spinner_id;
    }
}
