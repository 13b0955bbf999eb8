/*
 * Acts as the launch and guide screen, deciding whether to route the user onward or show intro
 * pages. When the stored "version" is "2.0" and the intent "mark" is not "1", onCreate reads the
 * stored sign-out state and login method. It then opens MainActivity or one of the login screens.
 * Otherwise it builds a three-page ViewPager with indicator dots, whose last page holds a start
 * button that leads to LoginActivity. Each run stores version "2.0", so only the first launch, or
 * a caller passing mark "1", gets the guide pages.
 */
package com.wk.zsplat.big_portal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.aip.fl.FaceLoginActivity;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.ViewPagerAdapter;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;


import java.util.ArrayList;

public class LinkPageActivity extends Activity {

    private ViewPager viewPager; //对应的viewPager

    private ViewPagerAdapter vpAdapter; //viewPager适配器


    private View view1, view2, view3, view4; //四个页面

    private ArrayList<View> views; //用来放置页面的数组

    private LinearLayout startBt; //进入首页的按钮


    private ImageView pointImage0; //导航1

    private ImageView pointImage1; //导航2

    private ImageView pointImage2; //导航3

    private ImageView pointImage3; //导航4


    private int currIndex = 0; //当前页卡编号
    Context context;
    SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Every key read and written here ("version", "SignOut", "whatLogin" and PublicUtil.LOGIN)
        // lives in the preference store named PublicUtil.SPNAME.
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        if ("2.0".equals(sharedPreferencesHelper.getSharedPreference("version", "")) && !"1".equals(getIntent().getStringExtra("mark"))) {
            String SignOut = (String) sharedPreferencesHelper.getSharedPreference("SignOut", ""); //获取退出状态
            String whatLogin = (String) sharedPreferencesHelper.getSharedPreference("whatLogin", "");//获取用户上次的登录方式 用于确定跳转到哪个登录界面 用户名登录 手机号登录 人脸识别登录
            LogUtil.i("TAG", whatLogin);
            // A non-blank sign-out value plus a stored login with a non-empty userId opens
            // MainActivity directly. If the userId is empty, nothing is started and the guide pages
            // show.
            if (SignOut.trim().length() > 0) {
                String s_login = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");
                Login login = new Gson().fromJson(s_login, Login.class);
                if (!login.getUserId().equals("")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("tagVersion", "1");
                    startActivity(intent);
                    finish();
                }
            } else {
                // Both checks test for an empty string; an empty stored method falls back to
                // username login.
                if (whatLogin.equals("") || whatLogin.length() == 0) {
                    loginWhat("userLogin");
                } else {
                    loginWhat(whatLogin);
                }

            }

        }
        // Calling finish does not return from onCreate, so the guide layout below is still built
        // after a routing branch has started another screen.
        setContentView(R.layout.activity_link_page);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // Writing the marker here means the next launch takes the routing branch unless mark is
        // "1".
        sharedPreferencesHelper.put("version", "2.0");
        initView();
        initData();
    }

    /**
     * Maps a stored login method to its screen: "userLogin" to LoginActivity, "phoneLogin" to
     * PhoneLoginAcivity and "faceLogin" to FaceLoginActivity. It then starts that screen without a
     * transition and closes this one.
     */
    private void loginWhat(String whatLogin) {
        Intent intent = null;
        switch (whatLogin) {
            case "userLogin":
                intent = new Intent(this, LoginActivity.class);
                break;
            case "phoneLogin":
                intent = new Intent(this, PhoneLoginAcivity.class);
                break;
            case "faceLogin":
                intent = new Intent(this, FaceLoginActivity.class);
                break;
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void initView() {

        LayoutInflater mInflater = LayoutInflater.from(this);


        // Only layouts 02 to 04 are inflated, so the pager holds three pages at positions 0 to 2.
        view2 = mInflater.inflate(R.layout.link_view02, null);

        view3 = mInflater.inflate(R.layout.link_view03, null);

        view4 = mInflater.inflate(R.layout.link_view04, null);


        viewPager = (ViewPager) findViewById(R.id.viewpager);


        views = new ArrayList<View>();

        // The adapter wraps the same list that initData fills later, so the pages appear only once
        // they are added and the adapter is attached.
        vpAdapter = new ViewPagerAdapter(views);





        pointImage0 = (ImageView) findViewById(R.id.page0);

        pointImage1 = (ImageView) findViewById(R.id.page1);

        pointImage2 = (ImageView) findViewById(R.id.page2);


        // The start button is part of the last page's layout, so it is looked up on view4 rather
        // than on the activity.
        startBt = (LinearLayout) view4.findViewById(R.id.startBtn);


    }

    private void initData() {

        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        views.add( view2);

        views.add( view3);

        views.add( view4);


        viewPager.setAdapter(vpAdapter);

        vpAdapter.notifyDataSetChanged();

        startBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startbutton();

            }
        });


    }

    private void startbutton() {
        // Without mark "1", the login screen is opened first; with mark "1", the screen just
        // closes and returns to whatever launched it.
        if (!"1".equals(getIntent().getStringExtra("mark"))) {
            Intent intent = new Intent(LinkPageActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        finish();
        overridePendingTransition(0, 0);
    }


    //定义翻页监听器

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override

        public void onPageSelected(int position) {

            // Each case marks the dot for the new page focused and its neighbours unfocused. For
            // example, moving from page 2 to page 1 focuses dot 1 and unfocuses dots 0 and 2.
            switch (position) {


                case 0:

                    pointImage0.setImageDrawable(getResources().getDrawable(R.mipmap.page_indicator_focused));

                    pointImage1.setImageDrawable(getResources().getDrawable(R.mipmap.page_indicator_unfocused));


                    break;

                case 1:


                    pointImage1.setImageDrawable(getResources().getDrawable(R.mipmap.page_indicator_focused));

                    pointImage0.setImageDrawable(getResources().getDrawable(R.mipmap.page_indicator_unfocused));

                    pointImage2.setImageDrawable(getResources().getDrawable(R.mipmap.page_indicator_unfocused));


                    break;

                case 2:

                    pointImage2.setImageDrawable(getResources().getDrawable(R.mipmap.page_indicator_focused));

                    pointImage1.setImageDrawable(getResources().getDrawable(R.mipmap.page_indicator_unfocused));


                    break;



            }


            currIndex = position;

        }


        /**
         * Required by the listener interface; scroll progress does not affect the dots.
         */
        @Override

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }


        @Override

        public void onPageScrollStateChanged(int state) {


        }

    }
}
