/*
 * Binds a list of CoalFactoryPo entries to rows of the coal_table_list_item layout, each row
 * showing a factory name, a progress bar and two target texts. A null list and an empty list are
 * handled alike: getCount gives 0, getItem gives null and getView returns null. setFactories swaps
 * the backing list, and the list redraws with it only once notifyDataSetChanged is called on the
 * adapter.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.CoalFactoryPo;

import java.util.List;

public class CoalFactoryAdapter extends BaseAdapter {

	private Context context;
	private List<CoalFactoryPo> coalFactoryPos;

	public CoalFactoryAdapter(List<CoalFactoryPo> coalFactoryPos, Context context) {
		super();
		this.coalFactoryPos = coalFactoryPos;
		this.context = context;
	}
	
	public void setFactories(List<CoalFactoryPo> coalFactoryPos){
		this.coalFactoryPos = coalFactoryPos;
	}

	@Override
	public int getCount() {
		if(coalFactoryPos != null && !coalFactoryPos.isEmpty()){
			return coalFactoryPos.size();
		}else{
			return 0;
		}
	}

	@Override
	public CoalFactoryPo getItem(int position) {
		if(coalFactoryPos != null && !coalFactoryPos.isEmpty()){
			return coalFactoryPos.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (coalFactoryPos != null && !coalFactoryPos.isEmpty()) {
			ViewHolder holder = null;

			// A new row inflates the layout and caches its four child views in a ViewHolder stored
			// as the view's tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.coal_table_list_item, null);
				holder = new ViewHolder();
				holder.factoryName = (TextView) convertView.findViewById(R.id.table_factory_name);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.table_progress);
				holder.mhlTv = (TextView) convertView.findViewById(R.id.table_mhl);
				holder.cmlTv = (TextView) convertView.findViewById(R.id.table_cml);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CoalFactoryPo pc = getItem(position);
			if (pc != null) {
				holder.factoryName.setText(pc.getFactoryName());
				// The percentage is rounded to the nearest whole number for the bar, e.g. 67.5
				// becomes 68 and 67.4 becomes 67.
				holder.progress.setProgress(Math.round(pc.getPercentage()));
				holder.mhlTv.setText(pc.getTargetOne());
				holder.cmlTv.setText(pc.getTargetTwo());
			}

		} else {
			convertView = null;
		}
		return convertView;

	}

	class ViewHolder {
		TextView factoryName;
		TextView mhlTv;
		TextView cmlTv;
		ProgressBar progress;
	}

}
