/*
 * Feeds one page of a paged grid of power-generation tiles; each row map gives a "type", readings
 * "A" and "B", and a "name". The constructor copies the source list from this page's first item
 * onward and records the total size, page size and page index that getCount uses. getView reuses
 * holders, and ViewHolder.updateViews switches a tile between a wind layout with a rotating blade
 * animation and a solar layout with a frame animation. One rotation Animation is loaded per
 * adapter and shared by all its tiles.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * pageViews的GridView中的Item Adapter
 */
public class ViewPager_GV_ItemAdapter extends BaseAdapter {
    private Context context;
    private int totalSize;//list 集合的item总数
    private int index; //viewPager的索引

    private List<HashMap<String, String>> list_info;

    /**
     * The whole list as one page (at least one item per page, so getCount never divides by 0).
     */
    public ViewPager_GV_ItemAdapter(Context context, List<?> list_info){
        // For n > 0 items, page size n gives totalSize/pageItemCount = 1, which differs from index
        // 0, so getCount returns n. For an empty list the quotient is 0, which equals the index,
        // so the count is 0 - 0 = 0.
        this(context, list_info, 0, Math.max(1, list_info.size()));
    }

    private int pageItemCount;//每页显示的item数
    private Animation sendingAnim = null;

    public ViewPager_GV_ItemAdapter(Context context ,List<?> list,int index,int pageItemCount){
        this.context = context;
        this.index = index;
        this.pageItemCount = pageItemCount;
        this.list_info = new ArrayList<>();
        totalSize = list.size();
        // Copies from index*pageItemCount to the end of the list, so list_info position 0 is this
        // page's first item. For example, page size 4 and index 1 copies source items 4 onward.
        // Each element must be a HashMap, or the cast throws ClassCastException.
        for (int i = index*pageItemCount; i < list.size(); i++) {//集合的分段显示
            this.list_info.add((HashMap<String, String>)list.get(i));
        }
        //获取动画
        sendingAnim = AnimationUtils.loadAnimation(context, R.anim.feng_rotate);
        // A linear interpolator makes the blades turn at a constant rate instead of following the
        // default accelerate-decelerate curve.
        sendingAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    public int getCount() {
        // Pages before the last full one report pageItemCount; only the page whose index equals
        // totalSize/pageItemCount reports the remainder. With 10 items and 4 per page, pages 0 and
        // 1 give 4, and page 2 gives 10 - 8 = 2. With exactly 8 items, page 2 would report 0.
        int size = totalSize/pageItemCount;
        if (index==size){
            return totalSize-(size*pageItemCount);
        } else {
            return pageItemCount;
        }
    }

    @Override
    public Object getItem(int position) {
        // The position is relative to this page, because list_info starts at the page's first
        // item.
        return list_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Declared as an inner class so updateViews can read list_info, context and the adapter's
     * shared animations.
     */
    class ViewHolder {
        ImageView guang_bg; //光
        ImageView guang_light;
        ImageView feng_bg;
        ImageView feng_ye;
        ImageView feng_zhu;
        RelativeLayout wind_rel; //风电台灯布局
        RelativeLayout guang_rel; //光伏台灯布局
        TextView a_value; //风速/电流
        TextView b_value; //功率
        TextView name; //名称

        protected void updateViews(int position, Object object) {
            // Type "0" selects the wind layout; any other value, including a missing one, falls to
            // the solar branch.
            String type = list_info.get(position).get("type");
            String a_str = list_info.get(position).get("A");
            String b_str = list_info.get(position).get("B");
            String name_str = list_info.get(position).get("name");
            if ("0".equals(type)){//如果为0是风电
                wind_rel.setVisibility(View.VISIBLE);//风电显示
                guang_rel.setVisibility(View.GONE);//光伏就隐藏
                a_value.setTextColor(context.getResources().getColor(R.color.green));//绿色
                b_value.setTextColor(context.getResources().getColor(R.color.green));//绿色
                // A "B" value of "0" stops and hides the blades and post and shows the idle
                // background; otherwise the blades spin. Each of those three views gets its
                // visibility in both branches because the tile may be recycled from another row.
                if ("0".equals(b_str)){//功率为0说明没风，风叶停止并隐藏
                    feng_ye.clearAnimation();
                    feng_ye.setVisibility(View.GONE);
                    feng_zhu.setVisibility(View.GONE);
                    feng_bg.setVisibility(View.VISIBLE);
                } else { //否则，有风，风车转起来，同时叶片和风柱显示
                    feng_ye.startAnimation(sendingAnim);
                    feng_ye.setVisibility(View.VISIBLE);
                    feng_zhu.setVisibility(View.VISIBLE);
                    feng_bg.setVisibility(View.GONE);
                }
                //风车与风速
                a_value.setText(a_str+"  m/s");
                // The wind-speed text is filled in but hidden, so wind tiles show only the power
                // value.
                a_value.setVisibility(View.GONE);
                //功率
                b_value.setText(b_str+"  kw");
            } else { //否则是光伏
                wind_rel.setVisibility(View.GONE);   //风电不显示
                guang_rel.setVisibility(View.VISIBLE);   //光伏显示
                a_value.setTextColor(context.getResources().getColor(R.color.black));   //黑色
                b_value.setTextColor(context.getResources().getColor(R.color.black));   //黑色
                // The light's drawable must be an AnimationDrawable, or this cast throws. The
                // adapter-wide field is overwritten by each solar tile as it is bound.
                animationDrawable = (AnimationDrawable) guang_light.getDrawable();
                // An "A" value of "0" stops the light animation and hides it; any other value
                // starts it and shows the light.
                if ("0".equals(a_str)){
                    animationDrawable.stop();
                    guang_light.setVisibility(View.GONE);
                } else {
                    animationDrawable.start();
                    guang_light.setVisibility(View.VISIBLE);
                }
                a_value.setText(a_str+"  kw");
                // Unlike wind tiles, solar tiles show the "A" reading.
                a_value.setVisibility(View.VISIBLE);
                b_value.setText(b_str+"  kw");
            }
            name.setText(name_str);
        }
    }

    /**
     * Holds the AnimationDrawable of whichever solar tile was bound most recently.
     */
    private AnimationDrawable animationDrawable;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item root's layout params are not applied by the
            // inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_gridview_item, null);
            holder.guang_bg = (ImageView) convertView.findViewById(R.id.guang_bg);
            holder.guang_light = (ImageView) convertView.findViewById(R.id.guang_light);
            holder.feng_bg = (ImageView) convertView.findViewById(R.id.feng_bg);
            holder.feng_ye = (ImageView) convertView.findViewById(R.id.feng_ye);
            holder.feng_zhu = (ImageView) convertView.findViewById(R.id.feng_zhu);
            holder.a_value = (TextView) convertView.findViewById(R.id.a_value);
            holder.b_value = (TextView) convertView.findViewById(R.id.b_value);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.wind_rel = (RelativeLayout) convertView.findViewById(R.id.wind_rel);
            holder.guang_rel = (RelativeLayout) convertView.findViewById(R.id.guang_rel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All binding goes through the holder, so fresh and recycled views get the same visibility
        // and animation updates.
        holder.updateViews(position,null);
        return convertView;
    }
}
