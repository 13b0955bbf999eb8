/*
 * Binds EnvironmentalFactoryPo entries to rows of environment_table_list_item, showing factory and
 * unit names plus five measured values. Each value goes through isNull: when it is blank or only
 * the text "null" it is shown as "--", and otherwise it is passed through StringUtil.formatTwo. A
 * null or empty list yields a count of 0, a null item and a null view. setFactories only swaps the
 * list, which is redrawn once notifyDataSetChanged is called.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.EnvironmentalFactoryPo;
import com.wk.zsplat.big_portal.utils.StringUtil;

import java.util.List;

public class EnvironmentFactoryAdapter extends BaseAdapter {

	private Context context;
    private List<EnvironmentalFactoryPo> environmentalFactoryPos;

    public EnvironmentFactoryAdapter(List<EnvironmentalFactoryPo> environmentalFactoryPos, Context context) {
        super();
        this.environmentalFactoryPos = environmentalFactoryPos;
        this.context = context;
    }
    
    public void setFactories(List<EnvironmentalFactoryPo> environmentalFactoryPos){
        this.environmentalFactoryPos = environmentalFactoryPos;
    }

    @Override
    public int getCount() {
        if(environmentalFactoryPos != null && !environmentalFactoryPos.isEmpty()){
            return environmentalFactoryPos.size();
        }else{
            return 0;
        }
    }

    @Override
    public EnvironmentalFactoryPo getItem(int position) {
        if(environmentalFactoryPos != null && ! environmentalFactoryPos.isEmpty()){
            return environmentalFactoryPos.get(position);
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
        if (environmentalFactoryPos != null && !environmentalFactoryPos.isEmpty()) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.environment_table_list_item, null);
                holder = new ViewHolder();
                // The holder fields are paired with view ids as written here: SO2 fills
                // table_datetime, NOx fills table_type, yc fills table_overdata, load fills
                // table_avgfh and O2 fills table_avgO2.
                holder.factoryName_tv = (TextView) convertView.findViewById(R.id.table_factory_name);
                holder.unitInfoName_tv = (TextView) convertView.findViewById(R.id.table_unitInfo_name);
                holder.SO2 = (TextView) convertView.findViewById(R.id.table_datetime);
                holder.NOx = (TextView) convertView.findViewById(R.id.table_type);
                holder.yc = (TextView) convertView.findViewById(R.id.table_overdata);
                holder.load = (TextView) convertView.findViewById(R.id.table_avgfh);
                holder.O2 = (TextView) convertView.findViewById(R.id.table_avgO2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The list is known to be non-empty here, so pc is null only if the list holds a null
            // element at this position.
            EnvironmentalFactoryPo pc = getItem(position);
            if (pc != null) {
            	holder.factoryName_tv.setText(pc.getFactoryName());
            	holder.unitInfoName_tv.setText(pc.getUnitInfoName());
            	// Each value is formatted only when isNull rejects it; the placeholder branch also
            	// overwrites any text left from a recycled row.
            	if(isNull(pc.getSO2())){
            		holder.SO2.setText("--");
            	}else{
            		holder.SO2.setText(StringUtil.formatTwo(pc.getSO2()));
            	}
            	if(isNull(pc.getNOx())){
            		holder.NOx.setText("--");
            	}else{
            		holder.NOx.setText(StringUtil.formatTwo(pc.getNOx()));
            	}
            	if(isNull(pc.getYc())){
            		holder.yc.setText("--");
            	}else{
            		holder.yc.setText(StringUtil.formatTwo(pc.getYc()));
            	}
            	// The load column shows the entry's active power.
            	if(isNull(pc.getActivePower())){
            		holder.load.setText("--");
            	}else{
            		holder.load.setText(StringUtil.formatTwo(pc.getActivePower()));
            	}
            	if(isNull(pc.getO2())){
            		holder.O2.setText("--");
            	}else{
            		holder.O2.setText(StringUtil.formatTwo(pc.getO2()));
            	}
            }

        } else {
            convertView = null;
        }
        return convertView;

    }

    /**
     * Removes every occurrence of "null" from the value and reports true if nothing is left. For
     * example, "null" and "" give true, while "12null" becomes "12" and gives false. The value
     * itself must not be null, since replace is called on it.
     */
    private boolean isNull(String value){
    	if (TextUtils.isEmpty(value.replace("null", ""))){
    		return true;
    	}else{
    		return false;
    	}
    }

    class ViewHolder {
        TextView factoryName_tv;
        TextView unitInfoName_tv;
        TextView SO2;
        TextView NOx;
        TextView yc;
        TextView load;
        TextView O2;
    }

}
