/*
 * Shows the current user's pending messages in a pull-to-refresh list, with a spinner that filters
 * them by type and a count label. On each resume it rebuilds the request from the login JSON kept
 * in shared preferences. With no type chosen it loads the whole list at once. Otherwise it first
 * posts a query to check that the chosen type still appears in the server's type list, then asks
 * the handler to reload either everything (code 1) or that type (code 2). Tapping a row hides its
 * red dot, posts a read mark and opens SDK_WebApp. The fields sptype, isSpType, login and dialog
 * are shared by all these callbacks.
 */
package com.wk.zsplat.big_portal.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.MessageAdapter;
import com.wk.zsplat.big_portal.adapter.MsgSpinnerAdapter;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.entity.MessageList;
import com.wk.zsplat.big_portal.impl.PublicModel;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.ProgressDialog;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import integrate.SDK_WebApp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFragment extends Fragment {
    String TAG = "MessageFragment";

    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private LinearLayout none_image;
    private Spinner spinner;

    Context context;
    SharedPreferencesHelper sharedPreferencesHelper;
    Dialog dialog;

    TextView tv_Sum;
    private String Msg_Spinner = "";

    /**
     * Type code currently chosen in the spinner; empty until the first selection. "1" and "2" are
     * codes inserted on the client for the first spinner entry, and every request builder leaves
     * them out just like the empty value.
     */
    String sptype = "";
    /**
     * Scratch flag for the type check in PostIsertInfoJson; each branch there leaves it false
     * again.
     */
    boolean isSpType = false;

    /**
     * Parsed in onResume; GetInfoJson and redView read it without a null check, so they must run
     * after a non-empty login string was found.
     */
    Login login;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.activity_message,container,false);
        initView(viewLayout);    //初始化布局
        initPTRListView();  //初始化下拉刷新
        SpinnerClick();

        return viewLayout;
    }

    private void initView(View view) {
        context = getActivity();
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        mPullRefreshListView =  view.findViewById(R.id.listMsg);
        actualListView = mPullRefreshListView.getRefreshableView();
        none_image = view.findViewById(R.id.none_image);
        tv_Sum = view.findViewById(R.id.tv_msg_sum);
        spinner = view.findViewById(R.id.spinner);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The title view's tag carries the row's full JSON, so a tap can rebuild the bean without
        // holding the list data in a field.
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = view.findViewById(R.id.message_item_title);
                View redDot = view.findViewById(R.id.message_item_red);
                redDot.setVisibility(View.GONE);
                String json = tv.getTag().toString();
                redView(json);
                LogUtil.i("getJumpData",json);
                // The tapped item's JSON and a title key are both written before startActivity, so
                // they are in place when the activity starts.
                sharedPreferencesHelper.put("queryWaitDealInfoBean",json);
                Gson gson = new Gson();
                MessageList.DataBean.QueryWaitDealInfoBean bean = gson.fromJson(json, MessageList.DataBean.QueryWaitDealInfoBean.class);
                // A "WZFB" item gets the "DWZXXXQ" title key and every other type gets "MSG_3";
                // getTYP() must not be null here.
                if (bean.getTYP().equals("WZFB")){
                    sharedPreferencesHelper.put("appTitle","DWZXXXQ");
                }else{
                    sharedPreferencesHelper.put("appTitle","MSG_3");
                }
                Intent intent = new Intent(context, SDK_WebApp.class);
                startActivity(intent);
            }
        });

        String loginjson = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN,"");
        // With no stored login nothing loads, and the list keeps whatever adapter it already had.
        if (loginjson.trim().length()>0) {
            Gson gson = new Gson();
            login = gson.fromJson(loginjson, Login.class);
            // An empty sptype means no filter has been chosen, so the full list loads directly;
            // otherwise the chosen type is validated first.
            if (sptype != "") {
                JSONObject js = new JSONObject();
                try {
                    js.put("userId",login.getUserId());
                    js.put("orgNo",login.getOrgNo());
                    // The codes "1" and "2" and the empty string send no "typ", so the check query
                    // runs unfiltered for them.
                    if (sptype.equals("2") || sptype.equals("1") || sptype.equals("") || sptype.length() == 0)
                    {}
                    else {js.put("typ",sptype);}
                    if (!Msg_Spinner.isEmpty()) {js.put("test","1");}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = js.toString();
                GetTypeJson(json);
            } else {GetInfoJson("");}
        }
    }

    /**
     * 查询Typ
     * @param json
     */
    private void GetTypeJson(String json) {
        // Only forwards to PostIsertInfoJson.
        PostIsertInfoJson(json);
    }
    /**
     * Post查询Type
     * @param json
     */
    private void PostIsertInfoJson(String json) {
        String Url = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/inOrQueryWaitDealList");
        // Uses the same list endpoint as PostGetInfoJson, but reads only the returned type list to
        // decide which reload to trigger.
        PublicModel.Api(Url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        LogUtil.e(TAG, "PostIsertInfoJson" );
                    }else {
                        String json = response.body().string();
                        LogUtil.i(TAG, "PostIsertInfoJson" + json );
                        Gson gson = new Gson();
                        MessageList ml = gson.fromJson(json, MessageList.class);
                        // Sets isSpType when any returned type equals sptype; no break, so
                        // duplicate matches are harmless.
                        for (int i = 0; i < ml.getData().getQueryTyp().size(); i++) {
                            if(ml.getData().getQueryTyp().get(i).getTYP().equals(sptype))
                            { isSpType = true; }
                        }
                        if(!isSpType) {
                            // "1" is inserted on the client and never appears in the server's
                            // list, so choosing it lands here. Message 2 then calls
                            // GetInfoJson("1"), which sends no typ and so loads everything.
                            if (sptype.equals("1"))
                            {
                                isSpType = false;
                                handler.sendEmptyMessage(2);
                            } else {
                                // The chosen type has vanished from the server's list. Clearing
                                // sptype before message 1 makes PostGetInfoJson see an empty type
                                // on both sides and rebuild the spinner.
                                sptype = "";
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            isSpType = false;
                            handler.sendEmptyMessage(2);
                        }
                    }
                    // Dismisses the dialog field, so this relies on an earlier GetInfoJson having
                    // created it.
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Handler传递
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    GetInfoJson("");
                    break;
                case 2:
                    GetInfoJson(sptype);
                    break;
                default:
                    break;
            }
        }
        ;
    };
    /**
     * 下拉更新    pullToRefresh
     */
    private void initPTRListView() {

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                                      @Override
                                                      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                                          String label = DateUtils.formatDateTime(context,
                                                                  System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                                                          // 显示最后更新的时间
                                                          refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                                          // Refreshing goes through code 2 so the current
                                                          // spinner filter is kept.
                                                          handler.sendEmptyMessage(2);
                                                      }


                                                  }
        );

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            // 滑到最后一项时提示已到底
            @Override
            public void onLastItemVisible() {
                Toast.makeText(context, "已经到底了", Toast.LENGTH_SHORT).show();
            }
        });
        // Blocks scrolling during a refresh, and the mode allows pulling only from the top, so
        // there is no pull-up paging.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    /**
     * Spinner点击事件
     */
    private void SpinnerClick() {

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The type code is read from the tag on the selected row's spinner_id view.
                String typId = ((TextView) view.findViewById(R.id.spinner_id)).getTag().toString();
                // Setting a spinner adapter selects position 0 by itself. While sptype is still
                // the empty value it starts with, that first selection is only recorded and does
                // not fetch again. Later selections fetch at once.
                if (sptype != "") {
                    GetInfoJson(typId);
                }
                sptype = typId ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * 获取消息Json
     *
     */
    private void GetInfoJson(String typ) {
        // Creates a new progress dialog on every call and stores it in dialog, where every
        // response path dismisses it.
        dialog = ProgressDialog.showProgressDialog(context, "数据加载中", false, null);
        dialog.show();




        JSONObject js = new JSONObject();
        try {
            js.put("userId",login.getUserId());
            js.put("orgNo",login.getOrgNo());
            if (!Msg_Spinner.isEmpty()) {js.put("test","1");}
            // The empty value and the client codes "1" and "2" omit "typ", so the server returns
            // all types. Any other code, for example "5", is sent as typ "5".
            if (typ.equals("2") || typ.equals("1") || typ.equals("") || typ.length() == 0)
            {}
            else { js.put("typ",typ);}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = js.toString();

        LogUtil.i(TAG, "IsertInfoJson: " + json);
        PostGetInfoJson(json,typ);
    }
    /**
     * Post查询消息列表
     *
     * @param json
     */
    private void PostGetInfoJson(String json,String typ) {
        String Url = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/inOrQueryWaitDealList");
        PublicModel.Api(Url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        LogUtil.e(TAG, "PostIsertInfoJson" );
                    }else {
                        String json = response.body().string();
                        LogUtil.i(TAG, "PostIsertInfoJson" + json );
                        Gson gson = new Gson();
                        MessageList ml = gson.fromJson(json, MessageList.class);
                        // The count label takes the server's sum even when that is 0.
                        tv_Sum.setText(ml.getData().getSum()+"");
                        if (ml.getData().getSum() != 0) {

                            MessageAdapter adapter = new MessageAdapter(getActivity(), ml.getData().getQueryWaitDealInfo());
                            actualListView.setAdapter(adapter);
                            // Rebuilds the spinner only on an unfiltered load with no type
                            // recorded, such as the first load or the reset after a vanished type.
                            // The "1" entry is put at index 0, and that entry selects itself and
                            // sets sptype to "1".
                            if (sptype == "" && typ.equals("") && typ.length() == 0) {

                                MessageList.DataBean.QueryTypBean qtb = new MessageList.DataBean.QueryTypBean();
                                qtb.setTYP("1");
                                qtb.setTypNam("全部");
                                ml.getData().getQueryTyp().add(0,qtb);

                                MsgSpinnerAdapter sa = new MsgSpinnerAdapter(context, ml.getData().getQueryTyp());
                                spinner.setAdapter(sa);
                            }
                            none_image.setVisibility(View.GONE);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        } else {
                            // With zero results the spinner is rebuilt only when no filter was
                            // sent. It then gets the "2" entry first, and an empty adapter
                            // replaces any earlier rows. A filtered empty result keeps the spinner
                            // as it is and shows only the empty-state image.
                            if (typ.equals("") || typ.length() == 0) {
                                MessageAdapter adapter = new MessageAdapter(getActivity(), ml.getData().getQueryWaitDealInfo());
                                actualListView.setAdapter(adapter);
                                MessageList.DataBean.QueryTypBean qtb = new MessageList.DataBean.QueryTypBean();
                                qtb.setTYP("2");
                                qtb.setTypNam("暂无");
                                ml.getData().getQueryTyp().add(0,qtb);
                                MsgSpinnerAdapter sa = new MsgSpinnerAdapter(context, ml.getData().getQueryTyp());
                                spinner.setAdapter(sa);
                            }
                            none_image.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setVisibility(View.GONE);
                        }
                    }
                    // Both success and failure end the pull animation and dismiss the dialog; a
                    // missing body still reaches these two lines.
                    mPullRefreshListView.onRefreshComplete();
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mPullRefreshListView.onRefreshComplete();
                dialog.dismiss();
            }
        });
    }
    /**
     * 已读消息
     * @param json
     */
    private void redView(String json) {
        // Sends the tapped item's identifying fields to the isView endpoint. Unlike the list
        // requests, orgNo goes as a number here.
        JSONObject js = new JSONObject();
        Gson gson = new Gson();
        MessageList.DataBean.QueryWaitDealInfoBean bean = gson.fromJson(json, MessageList.DataBean.QueryWaitDealInfoBean.class);
        try {
            js.put("userId",login.getUserId());
            // Integer.parseInt throws NumberFormatException on a non-numeric orgNo, and the
            // JSONException catch below does not handle it.
            js.put("orgNo",Integer.parseInt(login.getOrgNo()));
            js.put("typ",bean.getTYP());
            js.put("pkNo",bean.getPK_NO());
            js.put("nodesht",bean.getNODE_SHT());
            js.put("state",bean.getSTATE());
            js.put("todoNo",bean.getTODONO());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRedView(js.toString());
    }
    /**
     * Post已读消息
     * @param json
     */
    private void PostRedView(String json) {
        String Url = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/isView");
        PublicModel.Api(Url, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        LogUtil.e(TAG, "PostRedView" );
                    }else {
                        String json = response.body().string();
                        LogUtil.i(TAG, "PostRedView" + json );


                    }
                    // The reply is only logged. The dismiss targets the dialog field, which here
                    // is whichever dialog the last GetInfoJson created.
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
