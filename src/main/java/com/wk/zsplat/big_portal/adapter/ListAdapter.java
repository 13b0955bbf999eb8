/*
 * Lists Buletooth devices, each row with a name and an open-door button, and opens a device
 * through the SDK when its button is pressed. A click marks the row's entry as state "1", disables
 * the button and prepares a two-minute countdown bound to that row. The SDK callback then starts
 * the countdown on success, or resets the row at once on failure. The countdown's finish restores
 * the button, the image, the shared tvRefresh background and the entry's state "0".
 */
package com.wk.zsplat.big_portal.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevia.jiarbleaar.ISDKManager;
import com.dalrevia.jiarbleaar.SDKCallback;
import com.dalrevia.jiarbleaar.SDKManagerImpl;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.Buletooth;
import com.wk.zsplat.big_portal.utils.LogUtil;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private Context ctx;
    private List<Buletooth> list;
    ISDKManager isdkManager;
    TextView tvRefresh;
    MyCountDownTimer myCountDownTimer;

    public ListAdapter(Context ctx, List<Buletooth> list, TextView tvRefresh) {
        this.ctx = ctx;
        this.list = list;
        this.tvRefresh = tvRefresh;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the position itself rather than the device entry.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.list_item, null);
            // The holder's constructor attaches itself to the view as its tag, which the next line
            // reads back for both new and recycled rows.
            new ViewHolder(convertView);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // A new SDK manager is built on every bind and stored in the shared field; Open uses
        // whichever one was stored last.
        isdkManager = new SDKManagerImpl(ctx);
        //参数
        final String DevUnique= list.get(position).getDevUnique();
        final String Id= list.get(position).getId();
        final String Key= list.get(position).getKey();
        holder.uid.setText(list.get(position).getDevName());
        // The listener is replaced on each bind, so a recycled row's button always acts on the
        // position it currently shows.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btn.setClickable(false);

                list.get(position).setState("1");
                // An open still waiting for its door is given up for this one, so its row is freed.
                if (myCountDownTimer != null) myCountDownTimer.onFinish();
                // The timer runs 120000 ms with a tick every 1000 ms; it is only built here and
                // does not count until the open succeeds.
                myCountDownTimer=new MyCountDownTimer(1000 * 120, 1000,holder.btn,holder.iv,position);
                Open(DevUnique,Id,Key);

            }
        });

        return convertView;
    }

    private void Open(String DevUnique, String Id, String Key) {
        isdkManager.open(DevUnique, Id, Key,"1",null, new SDKCallback() {
 @Override
 public void onSuccess(String s) {
     LogUtil.i("TAG", "openonSuccess: "+ s);
     tvRefresh.setBackgroundResource(R.drawable.bule_button_graybg);
     // Starts the timer assigned by the most recent click, whose open is the one answered; the
     // field is then cleared, so only a pending open is held there.
     myCountDownTimer.start();
     myCountDownTimer = null;
 }

 @Override
 public void onFailed(String s) {
     LogUtil.i("TAG", "onFailed: "+ s);
     myCountDownTimer.onFinish();
     myCountDownTimer = null;
 }
 });

    }

    class ViewHolder {
        TextView uid;
        TextView btn;
        ImageView iv;


        public ViewHolder(View view) {
            uid = (TextView) view.findViewById(R.id.uid);
            btn = (TextView) view.findViewById(R.id.btn_down);
            iv = (ImageView) view.findViewById(R.id.img);

            view.setTag(this);
        }
    }


    public class MyCountDownTimer extends CountDownTimer {
        private TextView tv;
        private ImageView iv;
        private int position;
        /**
         * Keeps the row's button text, image and list position so the ticks and the finish can
         * update that row.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv, ImageView iv, int position) {
            super(millisInFuture, countDownInterval);
            this.tv=tv;
            this.iv=iv;
            this.position=position;
        }

        /**
         * Leaves the row views and position unset; this file builds timers only through the
         * five-argument constructor.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is shown in whole seconds, e.g. 119500 ms left gives "已开启 (119s)".
            tv.setText("已开启 ("+millisUntilFinished/1000+"s)");
            tv.setBackgroundResource(R.drawable.bule_button_bg);
            iv.setBackgroundResource(R.mipmap.open_door);
        }

        @Override
        public void onFinish() {
            tv.setText("立即开门");
            tv.setBackgroundResource(R.drawable.login_button_bg);
            tvRefresh.setBackgroundResource(R.drawable.login_button_bg);
            list.get(position).setState("0");
            tv.setClickable(true);
            iv.setBackgroundResource(R.mipmap.door);

        }
    }

}
