package com.wk.zsplat.big_portal.adapter;

import android.content.Context;

import com.wk.zsplat.big_portal.entity.MessageList;

import java.util.List;

/**
 * Message-type rows for the message spinner: text = type name, tag = type code (TYP).
 */
public class MsgSpinnerAdapter extends SpinnerRowAdapter<MessageList.DataBean.QueryTypBean> {

    public MsgSpinnerAdapter(Context context, List<MessageList.DataBean.QueryTypBean> list) {
        super(context, list);
    }

    @Override
    String text(MessageList.DataBean.QueryTypBean item) {
        return item.getTypNam();
    }

    @Override
    Object tag(MessageList.DataBean.QueryTypBean item) {
        return item.getTYP();
    }
}
