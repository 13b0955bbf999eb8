/*
 * Splits a list of row maps into pages of eight cells, four columns wide. The constructor builds
 * one GridView per page, and each page's adapter gets the whole list, its page index and the page
 * size. All pages go to a ViewPager that fills this layout.
 */
package com.wk.zsplat.big_portal.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.wk.zsplat.big_portal.adapter.ViewPagerAdapter;
import com.wk.zsplat.big_portal.adapter.ViewPager_GV_ItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A paged grid of plant units: a ViewPager whose pages are GridViews of PAGE_ITEM_COUNT cells,
 * each filled by ViewPager_GV_ItemAdapter (keys id, A, B, name, type).
 */
public class GridViewGallery extends LinearLayout {
    private static final int COLUMNS = 4;
    private static final int PAGE_ITEM_COUNT = 8;

    public GridViewGallery(Context context, List<HashMap<String, String>> list) {
        super(context);
        setOrientation(VERTICAL);
        List<View> pages = new ArrayList<>();
        // This is ceiling division: 17 items give (17+7)/8 = 3 pages, and an empty list gives 0
        // pages, so the pager is added with nothing to show.
        int pageCount = (list.size() + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(COLUMNS);
            gridView.setAdapter(new ViewPager_GV_ItemAdapter(context, list, i, PAGE_ITEM_COUNT));
            pages.add(gridView);
        }
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
