/*
 * Lists generating units by name, one UnitPo per row, in map_factory_list_item views. The unit
 * list can be replaced through setUnits. Every read method treats a null list the same as an empty
 * one.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.UnitPo;

import java.util.List;

public class MapUntAdapter extends BaseAdapter {

    private List<UnitPo> mapUnitPos;    //机组列表
    private Context context;

    public MapUntAdapter(List<UnitPo> mapUnitPos,Context context){
        this.mapUnitPos = mapUnitPos;
        this.context =context;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged afterwards for the list
     * to redraw with the new units.
     */
    public void setUnits(List<UnitPo> units){
        mapUnitPos = units;
    }

    @Override
    public int getCount() {
        return mapUnitPos==null||mapUnitPos.isEmpty()?0:mapUnitPos.size();
    }

    @Override
    public UnitPo getItem(int position) {
        // A null or empty list gives null instead of indexing into it.
        return mapUnitPos==null||mapUnitPos.isEmpty()?null:mapUnitPos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getCount reports 0 in this case, so the list has no rows to request.
        if (mapUnitPos==null||mapUnitPos.isEmpty()) {
            return null;
        }

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are not applied by the
            // inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.map_factory_list_item, null);
            holder = new ViewHolder();
            holder.factoryName_tv = (TextView) convertView.findViewById(R.id.table_factory_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UnitPo unitPo = getItem(position);
        // Only the unit name is bound; a null item leaves the recycled view's old text in place.
        if(unitPo!=null){
            //绑定数据
            holder.factoryName_tv.setText(unitPo.getUnitName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView factoryName_tv;
    }
}
