/*
 * Binds a list of string maps to rows inflated from adapter_zhjh_title_item, showing each map's
 * plantInfoName value as the row title. Rows are recycled through a ViewHolder stored as the
 * view's tag, so findViewById runs only when a fresh row is inflated. The first row also shows a
 * header block of five views that every other row hides. The constructor initializes the
 * class-wide ImageLoader and fetches CommonFields.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.dcloudimageloader.core.ImageLoader;
import com.nostra13.dcloudimageloader.core.ImageLoaderConfiguration;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.utils.CommonFields;

import java.util.HashMap;
import java.util.List;

public class ZhjhBBTitleAdapter extends BaseAdapter{
	
	private Context context;
	private List<HashMap<String, String>> listitem;
	 
	/**
	 * Shared by every adapter instance; each constructor call passes it a default configuration
	 * built from that constructor's Context through init.
	 */
	public  static  ImageLoader imageLoader= ImageLoader.getInstance();
	
	private CommonFields commonFields;
	
	public ZhjhBBTitleAdapter(Context context,
			List<HashMap<String, String>> listitem) {
		super();
		this.context = context;
		this.listitem = listitem;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		commonFields = CommonFields.getInstance(context);
	}

	@Override
	public int getCount() {
		// Row count is the backing list's size, so a null list fails here; the list is held by
		// reference, not copied.
		return listitem.size();
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_zhjh_title_item, null);
			holder = new ViewHolder();
			holder.top_line = (TextView)convertView.findViewById(R.id.top_line);
			holder.kong_tv = (LinearLayout)convertView.findViewById(R.id.kong_tv);
			holder.middle_line = (TextView)convertView.findViewById(R.id.middle_line);
			holder.big_title = (LinearLayout)convertView.findViewById(R.id.big_title);
			holder.bottom_line = (TextView)convertView.findViewById(R.id.bottom_line);
			holder.title_name = (TextView)convertView.findViewById(R.id.title_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The header part of the row is only shown for the first item
		if (position == 0) {
			holder.top_line.setVisibility(View.VISIBLE);
			holder.kong_tv.setVisibility(View.VISIBLE);
			holder.middle_line.setVisibility(View.VISIBLE);
			holder.big_title.setVisibility(View.VISIBLE);
			holder.bottom_line.setVisibility(View.VISIBLE);
		}else {
			holder.top_line.setVisibility(View.GONE);
			holder.kong_tv.setVisibility(View.GONE);
			holder.middle_line.setVisibility(View.GONE);
			holder.big_title.setVisibility(View.GONE);
			holder.bottom_line.setVisibility(View.GONE);
		}
		// A map without the plantInfoName key yields null here.
		holder.title_name.setText(listitem.get(position).get("plantInfoName"));
		return convertView;
	}
	class ViewHolder {
		public TextView top_line;
		public LinearLayout kong_tv;
		public TextView middle_line;
		public LinearLayout big_title;
		public TextView bottom_line;
		public TextView title_name;
	}

}
