/*
 * Draws one horizontal bar per string map in adapter_zhjh_hcfx_two_item. The map's name is shown
 * as text, its colorType picks a green or red progress drawable, and its width value sets the
 * pixel width of the bar's container. Rows are inflated once and their views cached in a
 * ViewHolder tag.
 */
package com.wk.zsplat.big_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.CommonFields;

import java.util.HashMap;
import java.util.List;

public class HcfxTwoAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> listitem;
    private CommonFields commonFields;

    public HcfxTwoAdapter(Context context,List<HashMap<String, String>> listitem) {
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
    
    /**
     * Reassigned with a new object on every getView call and then handed to that row's container,
     * so it holds only the last row's parameters.
     */
    LinearLayout.LayoutParams titleParams;
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null ;
        
        if (convertView == null ) {
            
            convertView = LayoutInflater.from(context ).inflate(R .layout.adapter_zhjh_hcfx_two_item, null );
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.progress_ll = (LinearLayout) convertView.findViewById(R.id.progress_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String color = listitem.get(position ).get("colorType");
        holder.name.setText(listitem.get(position ).get("name") );
        // Set in both branches so a recycled row cannot keep the other colour; "0" gives green and
        // any other value, including a missing one, gives red.
        if("0".equals(color)){
        	holder.progress_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_ct_green));
        }else{
        	holder.progress_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_ct_red));
        }
        
        String width = listitem.get(position).get("width");
        
        
        // The width string is parsed as a float and truncated toward zero to whole pixels, e.g.
        // "120.7" gives 120, and the height wraps the content. The value must be a numeric string,
        // since Float.parseFloat throws on null or unparsable text.
        titleParams = new LinearLayout.LayoutParams((int)Float.parseFloat(width),LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.progress_ll.setLayoutParams(titleParams);
        
        
        
        return convertView;
    }

    class ViewHolder {
        public TextView name;
        public LinearLayout progress_ll;
        public ProgressBar progress_bar;
    }

}
