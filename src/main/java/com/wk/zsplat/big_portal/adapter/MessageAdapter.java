/*
 * Renders pending-work messages, one QueryWaitDealInfoBean per row, into message_item views. Each
 * row shows the bean's type name, arrival time, description, node and person. A red dot reflects
 * whether the message has been viewed, and an icon is picked from the type code. The title view's
 * tag also carries the whole bean serialized by Gson, so code holding only that view can rebuild
 * the row's data.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.MessageList;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context ctx;
    private List<MessageList.DataBean.QueryWaitDealInfoBean> list;

    public MessageAdapter(Context ctx, List<MessageList.DataBean.QueryWaitDealInfoBean> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean; getView reads beans straight from the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The ViewHolder constructor stores itself as the view's tag, so the new object need
            // not be kept here. The getTag call then retrieves the holder for fresh and recycled
            // views alike.
            convertView = View.inflate(ctx, R.layout.message_item, null);
            //得到相应的View对象添加到Viewholder中
            new ViewHolder(convertView);
        }

        //获得相应的View对象
        ViewHolder holder = (ViewHolder) convertView.getTag();
        //将数据与View对象进行绑定
        holder.message_item_title.setTag(new Gson().toJson(list.get(position)));//将对象转为json字符串存在tag内
        holder.message_item_title.setText(list.get(position).getTYPNAM());               //标题
        holder.message_item_time.setText(list.get(position).getARRIVETIME());            //时间
        holder.message_item_details.setText(list.get(position).getDESCRIPTION());
        holder.message_item_node.setText(list.get(position).getNODE_SHT());              //节点
        holder.message_item_name.setText(list.get(position).getPERSON());
        //未查看的消息显示红点
        if (list.get(position).getVIEWTIME().equals("")) {
            // Both branches set visibility explicitly because a recycled view keeps the previous
            // row's dot.
            holder.message_item_red.setVisibility(View.VISIBLE);
        } else {
            holder.message_item_red.setVisibility(View.GONE);
        }
        //根据typ类型来判断
        switch (list.get(position).getTYP()) {
            // DQ2, DQ1, RJ1 and RK1 share msg_type_zp; 15, 17 and 18 share msg_type_dh; 70 and 71
            // share msg_type_kj. The type code must not be null, since switching on a null String
            // throws NullPointerException.
            case "DQ2":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_zp);
                break;
            case "DQ1":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_zp);
                break;
            case "RJ1":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_zp);
                break;
            case "RK1":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_zp);
                break;
            case "15":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_dh);
                break;
            case "17":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_dh);
                break;
            case "18":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_dh);
                break;
            case "70":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_kj);
                break;
            case "71":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_kj);
                break;
            case "QX":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_qx);
                break;
            case "PXJH":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_px);
                break;
            case "KSJH":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_ks);
                break;
            case "WZFB":
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_wz);
                break;
            // Any type code not listed above gets msg_type_yh.
            default:
                holder.message_item_iv.setImageResource(R.mipmap.msg_type_yh);
                break;
        }

        return convertView;
    }


    /**
     * Caches the seven row views so each is looked up once per inflated view, not on every bind.
     */
    class ViewHolder {
        TextView message_item_title;
        TextView message_item_time;
        TextView message_item_details;
        TextView message_item_node;
        TextView message_item_name;
        ImageView message_item_iv;
        View message_item_red;

        /**
         * Runs only for newly inflated rows. The setTag at its end ties the holder to the view so
         * that recycled views skip the findViewById lookups.
         */
        public ViewHolder(View convertView) {
            message_item_title = (TextView) convertView.findViewById(R.id.message_item_title);
            message_item_time = (TextView) convertView.findViewById(R.id.message_item_time);
            message_item_details = (TextView) convertView.findViewById(R.id.message_item_details);
            message_item_node = (TextView) convertView.findViewById(R.id.message_item_node);
            message_item_name = (TextView) convertView.findViewById(R.id.message_item_name);
            message_item_red = convertView.findViewById(R.id.message_item_red);
            message_item_iv = (ImageView) convertView.findViewById(R.id.message_item_iv);
            convertView.setTag(this);    //与view组合存到View对象中
        }
    }
}
