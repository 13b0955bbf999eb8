package com.wk.zsplat.big_portal.adapter;

import android.content.Context;

import com.wk.zsplat.big_portal.entity.CompanySys;

import java.util.List;

/**
 * Company rows for the login spinner: text = company name, tag = company id (orgNo).
 */
public class SpinnerAdapter extends SpinnerRowAdapter<CompanySys> {

    public SpinnerAdapter(Context context, List<CompanySys> list) {
        super(context, list);
    }

    @Override
    String text(CompanySys item) {
        return item.getOrgNam();
    }

    @Override
    Object tag(CompanySys item) {
        return item.getOrgId();
    }
}
