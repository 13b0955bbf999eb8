/*
 * Drives a searchable, letter-indexed list whose rows are maps with "name" and "mark" entries. The
 * alphabet string is assembled in the constructor. getSections turns it into one-letter labels for
 * the index, and getPositionForSection converts an index back to a row. Each row's header and
 * divider visibility depend on whether its neighbours carry the same mark.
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

public class SearchAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<HashMap<String, String>> listitem;
    private String mSections = "";
    private CommonFields commonFields;

    public SearchAdapter(Context context, List<HashMap<String, String>> listitem, String mSections) {
        this.context = context;
        this.listitem = listitem;
        this.mSections = mSections;
        // Only marks not yet contained are added, keeping first-seen order after the caller's
        // prefix. Marks B, A, B added to "" yield "BA".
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_item, parent, false);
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
        // The row at position 0 always shows its mark. Later rows show it only when the mark
        // changes from the row before, so equal marks need to be consecutive to appear under a
        // single header.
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
        // A row gets a divider only if the following row shares its mark. Group ends and the final
        // row get none.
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
        // If the chosen letter has no matching row, the search falls back to earlier letters. For
        // alphabet "XYZ" with no Z rows, section 2 resolves to the first Y row; if no earlier
        // letter matches either, the result is 0.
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
        // One single-character string per alphabet character, in the same order the section index
        // uses.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

}
