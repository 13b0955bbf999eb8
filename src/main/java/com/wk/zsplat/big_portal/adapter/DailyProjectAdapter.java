/*
 * Lists project entries held as string maps, filling five TextViews of the activity_info_item
 * layout with station, unit, start time, end time and an unread marker. Each row reads its map by
 * fixed keys and puts fixed labels in front of the unit and the two times. The read TextView is
 * shown only for entries whose isRead value is "0".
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

public class DailyProjectAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> listitem;
    private CommonFields commonFields;

    public DailyProjectAdapter(Context context,List<HashMap<String, String>> listitem) {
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
        
        // Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows go
        // straight to rebinding.
        if (convertView == null ) {
            
            convertView = LayoutInflater.from(context ).inflate(R .layout.activity_info_item, null );
            holder = new ViewHolder();
            holder.dc = (TextView) convertView.findViewById(R.id.dc);
            holder.jz = (TextView) convertView.findViewById(R.id.jz);
            holder.beginTime = (TextView) convertView.findViewById(R.id.beginTime);
            holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
            holder.read = (TextView) convertView.findViewById(R.id.read);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //机组
        String unitName = listitem.get(position ).get("unitDesc");
        //电厂
        String station = listitem.get(position ).get("station");
        //结束时间
        String endTime = listitem.get(position ).get("endTime");
        //开始时间
        String startTime = listitem.get(position ).get("startTime");
        //是否已读
        String isRead = listitem.get(position ).get("isRead");
        
        // Every occurrence of "燃机" is removed before display, e.g. "2号燃机" becomes "2号"; unitDesc
        // must be present because replaceAll is called on it directly.
        String unitName_title = unitName.replaceAll("燃机","");
        holder.dc.setText(station );
        holder.jz.setText("机组:"+ unitName_title );
        holder.beginTime.setText("开始："+ startTime );
        holder.endTime.setText("结束："+ endTime );
        // Both branches set visibility because a recycled row keeps its previous state; any value
        // other than "0", including a missing one, hides the marker.
        if("0".equals(isRead)){
        	holder.read.setVisibility(View.VISIBLE);
        }else{
        	holder.read.setVisibility(View.GONE);
        }

         return convertView;
    }

    class ViewHolder {
        public TextView dc;
        public TextView jz;
        public TextView beginTime;
        public TextView endTime;
        public TextView read;
    }

}
