/*
 * Renders rows of string maps into adapter_zhjh_hcfx_one_item, with one name and four value
 * columns per row read from keys type_1 to type_5. The colorType key picks one colour for three of
 * the value columns: green for "0", red for anything else. Views are inflated once per row and
 * cached in a ViewHolder tag for reuse.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.CommonFields;

import java.util.HashMap;
import java.util.List;

public class HcfxOneAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> listitem;
    private CommonFields commonFields;

    public HcfxOneAdapter(Context context,List<HashMap<String, String>> listitem) {
        this .context = context;
        this .listitem = listitem;
        commonFields = CommonFields.getInstance(context);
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
        
        ViewHolder holder = null ;
        
        if (convertView == null ) {
            
            // The layout is inflated without a parent, so the layout parameters of the XML root
            // are not applied to the row.
            convertView = LayoutInflater.from(context ).inflate(R .layout.adapter_zhjh_hcfx_one_item, null );
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sjz = (TextView) convertView.findViewById(R.id.sjz);
            holder.bgz = (TextView) convertView.findViewById(R.id.bgz);
            holder.dw = (TextView) convertView.findViewById(R.id.dw);
            holder.hcz = (TextView) convertView.findViewById(R.id.hcz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Columns take their keys in this order: type_1 to name, type_2 to sjz, type_3 to bgz,
        // type_4 to hcz and type_5 to dw.
        String color = listitem.get(position ).get("colorType");
        holder.sjz.setText(listitem.get(position ).get("type_2") );
        holder.bgz.setText(listitem.get(position ).get("type_3") );
        holder.dw.setText(listitem.get(position ).get("type_5") );
        holder.hcz.setText(listitem.get(position ).get("type_4") );
        
        holder.name.setText(listitem.get(position ).get("type_1"));
        
        // Both branches set all three colours because a recycled row would otherwise keep the
        // previous row's colour; a missing colorType is not "0" and so yields red. The name and dw
        // columns are never recoloured.
        if("0".equals(color)){
        	holder.sjz.setTextColor(context.getResources().getColor(R.color.green));
        	holder.bgz.setTextColor(context.getResources().getColor(R.color.green));
        	holder.hcz.setTextColor(context.getResources().getColor(R.color.green));
        }else{
        	holder.sjz.setTextColor(context.getResources().getColor(R.color.red));
        	holder.bgz.setTextColor(context.getResources().getColor(R.color.red));
        	holder.hcz.setTextColor(context.getResources().getColor(R.color.red));
        }
        
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public TextView sjz;
        public TextView bgz;
        public TextView dw;
        public TextView hcz;
    }

}
