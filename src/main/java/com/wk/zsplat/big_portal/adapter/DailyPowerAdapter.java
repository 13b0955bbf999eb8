/*
 * Shows rows of string maps in the activity_info_left_item layout, one row per map, with three
 * text columns taken from fixed keys. A column whose value is an empty string shows the
 * placeholder "-  -" instead. The constructor also prepares image-loading helpers: it builds a
 * MyImageLoader and initialises the shared ImageLoader singleton with a default configuration made
 * from the given context.
 */
package com.wk.zsplat.big_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.view.MyImageLoader;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class DailyPowerAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> listitem;
    private CommonFields commonFields;
    
    private MyImageLoader myImageLoader;
    /**
     * Static, so every instance of this adapter refers to the same ImageLoader singleton, and each
     * construction runs init on it again.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    public DailyPowerAdapter(Context context,List<HashMap<String, String>> listitem) {
        this.context = context;
        this.listitem = listitem;
        myImageLoader = new MyImageLoader(context);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fresh rows inflate the layout and keep their three TextViews in a ViewHolder tag, which
        // is reused when the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_info_left_item, null);
            holder = new ViewHolder();
            holder.left_name = (TextView) convertView.findViewById(R.id.left_name);
            holder.dw = (TextView) convertView.findViewById(R.id.dw);
            holder.ycsl = (TextView) convertView.findViewById(R.id.ycsl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Key targetName feeds left_name, key target feeds dw and key csl feeds ycsl.
        String left_title = listitem.get(position).get("targetName");
        String dw = listitem.get(position).get("target");
        String leftItem_sj = listitem.get(position).get("csl");
        
        // Only an exact empty string gets the placeholder; a missing key yields null, which does
        // not match, so null is passed to setText as it is.
        if("".equals(left_title)){
        	holder.left_name.setText("-  -");
        }else{
        	 holder.left_name.setText(left_title);
        }
        if("".equals(dw)){
        	holder.dw.setText("-  -");
        }else{
        	holder.dw.setText(dw);
        }
        if("".equals(leftItem_sj)){
        	holder.ycsl.setText("-  -");
        }else{
        	holder.ycsl.setText(leftItem_sj);
        }
        return convertView;
    }

    class ViewHolder {
    	public TextView left_name;
    	public TextView ycsl;
    	public TextView dw;
    }
    
}
