/*
 * Backs an indexed list of entries grouped under short marks, reading each row map's "name" and
 * "mark" keys. The constructor builds the section alphabet once. getSections exposes that alphabet
 * to the fast-scroll index, and getPositionForSection maps a section index back to a row. getView
 * decides for each row whether to show the mark header and the divider by comparing its mark with
 * its neighbours.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.CommonFields;

import java.util.HashMap;
import java.util.List;

public class MapFactoryAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<HashMap<String, String>> listitem;
    private String mSections = "";
    private CommonFields commonFields;

    public MapFactoryAdapter(Context context, List<HashMap<String, String>> listitem, String mSections) {
        this.context = context;
        this.listitem = listitem;
        this.mSections = mSections;
        // Appends each mark not already present, in list order, after whatever the caller passed
        // in. For a starting string "" and marks A, A, B, the alphabet becomes "AB".
        for (int i = 0; i < listitem.size(); i++) {
            if (!this.mSections.contains(listitem.get(i).get("mark"))) {  //去除重复
                this.mSections += listitem.get(i).get("mark");
            }
        }
        commonFields = CommonFields.getInstance(context);
    }

    @Override
    public int getCount() {
        return listitem.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public TextView eng_num;
        public TextView plant_name;
        public LinearLayout line;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_map_factory_item, parent, false);
            holder = new ViewHolder();
            holder.eng_num = (TextView) convertView.findViewById(R.id.eng_num);
            holder.plant_name = (TextView) convertView.findViewById(R.id.plant_name);
            holder.line = (LinearLayout) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        String name = listitem.get(position).get("name");
        String mark = listitem.get(position).get("mark");
        // A header shows on the first row and on any row whose mark differs from the row above.
        // Rows sharing a mark must therefore be adjacent to share one header. Visibility is set in
        // every branch because recycled views keep the previous row's state.
        if (position == 0) {
            holder.eng_num.setVisibility(View.VISIBLE);
        } else {
            String section = listitem.get(position - 1).get("mark");
            if (section.equals(mark)) {
                holder.eng_num.setVisibility(View.GONE);
            } else {
                holder.eng_num.setVisibility(View.VISIBLE);
            }
        }
        // The divider shows only when the next row has the same mark, so the last row of each
        // group, and of the whole list, has none.
        if (position + 1 < listitem.size()) {
            String section = listitem.get(position + 1).get("mark");
            if (section.equals(mark)) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
        } else {
            holder.line.setVisibility(View.GONE);
        }
        holder.eng_num.setText(mark);
        holder.plant_name.setText(name);
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Walks back from the requested section. If its letter has no rows, the first row of the
        // nearest earlier letter is returned. With alphabet "ABC" and no C rows, section 2 gives
        // the first B row.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (String.valueOf(mSections.charAt(i)).equals(listitem.get(j).get("mark"))) {
                    return j;
                }
            }
        }
        return 0; //出错时才返回变为0
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    //字母表
    @Override
    public Object[] getSections() {
        // Entry i of the returned array is character i of mSections, which is the same index
        // getPositionForSection receives.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

}
