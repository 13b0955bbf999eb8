/*
 * Serves a fixed list of pre-built views as ViewPager pages, with the page at each position being
 * the view at that position. instantiateItem adds the view to the pager and returns the view
 * itself as the page key. isViewFromObject matches that key by identity, and destroyItem removes
 * the same view again.
 */
package com.wk.zsplat.big_portal.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pageViews;//将GridView作为一个View对象添加到ViewPager集合中
    /**
     * 构造函数
     *
     * @param pageViews ; 上面初始化的View的集合
     */
    public ViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }
    @Override//获取页面数
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition( Object object) {
        // Defers to PagerAdapter, whose default reports every page as unchanged, so
        // notifyDataSetChanged does not re-create existing pages.
        return super.getItemPosition(object);
    }

    @Override//销毁position位置的界面
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }


    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return (view == object);
    }

}
