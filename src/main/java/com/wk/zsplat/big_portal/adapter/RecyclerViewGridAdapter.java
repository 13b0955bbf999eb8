/*
 * Fills a RecyclerView grid with menu entries, one ListMenu per cell, each showing a node name and
 * an icon. GridViewHolder caches the two views, and setData binds a bean to them. The node id is
 * kept as the label's tag.
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.ListMenu;
import com.wk.zsplat.big_portal.utils.GlideImageLoader;

import java.util.List;

public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.GridViewHolder> {


    private Context mContext;
    private List<ListMenu> menuList;

    public RecyclerViewGridAdapter(Context context, List<ListMenu> menuList) {
        this.mContext = context;
        this.menuList = menuList;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params on menu_item's root are not applied by the
        // inflater.
        View inflate = View.inflate(mContext, R.layout.menu_item, null);

        return new GridViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        ListMenu bean = menuList.get(position);
        holder.setData(bean);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero cells.
        return menuList != null && menuList.size() > 0 ? menuList.size() : 0;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImageView;
        private final TextView mTextView;


        public GridViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_list_icon);
            mTextView = (TextView) itemView.findViewById(R.id.item_list_name);
        }

        public void setData(ListMenu bean) {
            String nodeNam = bean.getNodeNam();
            mTextView.setText(nodeNam);
            String nodeId = bean.getNodeId();
            // The node id travels with the label view as its tag, so code holding that view can
            // tell which menu node the cell shows.
            mTextView.setTag(nodeId);
            Log.i("TAGTAGTAGTAG", "setData: " + nodeId);
            // getImgUrl is an int used as a drawable resource id. It is set directly, then passed
            // with the same id to GlideImageLoader.
            int imgUrl = bean.getImgUrl();
            mImageView.setImageResource(imgUrl);
            new GlideImageLoader().displayImage(mContext, imgUrl, mImageView);
        }
    }
}
