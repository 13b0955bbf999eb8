/*
 * Runs the app's main screen: a bottom bar of three tabs (home, messages, mine) that switches
 * fragments in one content container, plus start-up work. Each tab's fragment is created on first
 * selection and afterwards only shown or hidden, so its state survives tab switches. When a login
 * JSON is stored, the screen fetches the pending-item total for a badge on the messages tab and
 * registers the user id as the JPush alias. When the launching intent carries a non-empty
 * tagVersion, it asks the server for a version and offers to download an APK, which is opened for
 * install only if its package name and signing certificates match this app. The shared loading
 * dialog and the Handler tie these asynchronous paths back to the UI.
 */
package com.wk.zsplat.big_portal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.entity.WaitSum;
import com.wk.zsplat.big_portal.fragment.MainFragment;
import com.wk.zsplat.big_portal.fragment.MessageFragment;
import com.wk.zsplat.big_portal.fragment.MyFragment;
import com.wk.zsplat.big_portal.impl.PublicModel;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Message codes that mHandler switches on; the declined-update path sends the plain value 0
     * instead, handled as its own case.
     */
    private static final int QUERY_VERSION_SUCCESS = 1;
    private static final int QUERY_VERSION_FAILURE = 2;
    private static final int DELETE_SUCCESS = 3;
    private static final int DELETE_FAILURE = 4;
    private static final int EDIT_SUCCESS = 5;
    private static final int EDIT_FAILURE = 6;
    private String TAG = "MAINTAG";
    private Context context;
    private LinearLayout llShouye;
    private ImageView imgShouye;
    private TextView tvShouye;
    private LinearLayout llMessage;
    private ImageView imgMessage;
    private TextView tvMessage;
    private LinearLayout llMy;
    private ImageView imgMy;
    private TextView tvMy;
    private MainFragment mainFragment;
    private MessageFragment messageFragment;
    private MyFragment myFragment;
    private FragmentManager fragmentManager;
    /**
     * Shared loading dialog, built in onCreate before any request; queryWaitSum shows it, and the
     * request callbacks and mHandler cases dismiss it.
     */
    Dialog dialog;
    SharedPreferencesHelper sharedPreferencesHelper;
    ProgressDialog progressDialog;
    Login login;
    /**
     * Bound to the messages tab layout only when a stored login exists, so it stays null
     * otherwise; onClick checks for null before hiding it.
     */
    Badge badges;
    /**
     * Set true only after the messages tab hides the badge, which needs badges to be non-null and
     * so a loaded login; while true, selecting home or mine refetches the count, and a successful
     * fetch resets it to false.
     */
    private boolean isBadges = false;

    /**
     * Latest pending total, written in the response callback and read inside the runnable posted
     * to the UI thread.
     */
    private int sum = 0;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Public static flag, so other classes can read or set it without an instance of this
     * activity.
     */
    public static boolean isForeground = false;

    /**
     * Only logs the alias result: code 0 is logged as success, 6002 as a timeout with a retry
     * hint, and any other code with its number; nothing here retries.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success极光推送别名设置成功";
                    Log.e("TAG", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
                    Log.e("TAG", logs);
                    break;

                default:
                    logs = "极光推送设置失败，Failed with errorCode = " + code;
                    Log.e("TAG", logs);
            }
        }

    };


    /**
     * Order matters: bottom_tab must find the views before setTabSelection, whose clearSelection
     * call uses them, and fragmentManager must be set before the first transaction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        context = MainActivity.this;
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        bottom_tab();
        fragmentManager = getFragmentManager();
        // setTabSelection greys every tab through clearSelection, so the next two lines highlight
        // home again after the first fragment is added.
        setTabSelection(0);
        imgShouye.setImageResource(R.mipmap.menu_main);
        tvShouye.setTextColor(getResources().getColor(R.color.color41464D));
        // The dialog must exist before queryWaitSum shows it and before any mHandler case
        // dismisses it.
        dialog = com.wk.zsplat.big_portal.utils.ProgressDialog.showProgressDialog(context, "数据加载中", false, null);
        // The version check runs only when the caller passes a non-empty tagVersion extra; an
        // empty string skips it.
        if (!getIntent().getStringExtra("tagVersion").equals("")) {
            check_version();
        }
        // The stored login is a JSON string that defaults to empty; a blank value means no badge,
        // no pending-count request and no push alias.
        String sLogin = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");//登录对象
        if (sLogin.trim().length() > 0) {
            login = new Gson().fromJson(sLogin, Login.class);
            // The badge is bound before queryWaitSum because the response runnable draws on
            // badges.
            badges = new QBadgeView(MainActivity.this).bindTarget(llMessage);
            queryWaitSum(login);// 查询待办个数；
            setTagAndAlias(login.getUserId());// 单独设置别名；
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.w("MainActivityTAG", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.w("MainActivityTAG", "onRestart");
    }

    /**
     * Registers the user id as the alias with null tags; the outcome arrives later in
     * mAliasCallback.
     */
    private void setTagAndAlias(String alias) {
        Log.i(TAG, "setTagAndAlias: " + alias);
        // 极光推送调用
        JPushInterface.setAliasAndTags(getApplicationContext(),
                alias, null,
                mAliasCallback);
    }


    /**
     * 查询待办个数
     *
     * @param login
     */
    private void queryWaitSum(Login login) {
        // Every path in the callback below dismisses this dialog again, whether the body is null,
        // the response is parsed, reading fails or the request fails.
        dialog.show();
        // The request body carries the user id and org number from the login plus fixed all=1 and
        // HP=1 flags.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", login.getUserId());
            json.put("orgNo", login.getOrgNo());
            json.put("all", "1");
            json.put("HP", "1");
            if (!"".isEmpty()) {
                json.put("test", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body is only logged; control then reaches the dismiss below and the
                    // badge keeps its old number.
                    if (response.body() == null) {
                        LogUtil.e(TAG, "PostIsertInfoJson");
                    } else {
                        String conn = response.body().string();
                        LogUtil.i(TAG, "PostIsertInfoJson" + conn);
                        WaitSum waitSum = new Gson().fromJson(conn, WaitSum.class);
                        // The total is read from the sums of the first data entry, so the response
                        // must hold at least one entry.
                        sum = waitSum.getData().get(0).getSums().getTotal();
                        // Badge changes are posted to the UI thread so they run there whichever
                        // thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Places the badge at the top end of the messages tab with a fixed
                                // offset; non-exact mode lets the badge shorten large counts
                                // instead of printing every digit.
                                badges.setBadgeGravity(Gravity.END | Gravity.TOP)
                                        .setGravityOffset(33, -1, true)
                                        .setExactMode(false)
                                        .setBadgeNumber(sum);
                                // Cleared so later tab switches do not refetch until the messages
                                // tab is opened again.
                                isBadges = false;
                                dialog.dismiss();

                            }
                        });
                        LogUtil.w("tag", sum + "--");
                    }
                    // Also covers the null-body path; when the runnable dismisses the dialog too,
                    // the second dismiss has no effect.
                    dialog.dismiss();
                } catch (IOException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                // A failed request only closes the dialog; no message is shown and the badge is
                // unchanged.
                dialog.dismiss();
            }
        };
        // 发送请求
        String Url = PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/queryWaitSum");
        // The URL first passes through PublicUtil.host; PublicModel.Api then posts the body and
        // hands the result to the callback above.
        PublicModel.Api(Url, body, callback);
    }

    /**
     * Posts a JSON body with an empty isDev field to the version endpoint. A reply with result
     * "success" is compared with the local version on the UI thread and may open a yes/no dialog:
     * yes downloads the APK, and no closes the loading dialog and records the choice. Any other
     * result, a parse exception or a transport error sends QUERY_VERSION_FAILURE, which closes the
     * dialog and shows a network toast.
     */
    private void check_version() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject json = new JSONObject();
        try {
            json.put("isDev", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post(context,
              PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/queryVer"),
                PublicUtil.entityBreak(json), "application/json",
                new HttpResponseHandler(context, null) {
                    @Override
                    public void success(JSONObject obj) {
                        try {
                            Log.e("TAG", obj.toString());
                            // Only a result of exactly "success" goes on to read data; anything
                            // else counts as a failed check.
                            if ("success".equals(obj.getString("result"))) {
                                JSONObject data = (JSONObject) obj.get("data");
                                // verNo is the value compared with the local version, and
                                // verAddress is the URL later passed to downLoadApp.
                                final String version = data.getString("verNo");
                                final String apkUrl = data.getString("verAddress");
                                // The installed version name, appended to an empty string so the
                                // dialog text shows it as a string.
                                final String oldVersion = PublicUtil
                                        .getLocalVersionName(MainActivity.this.context) + "";
                                final String newVersion = !"".equals("") ? data
                                        .getString("verNamDev") : data.getString("verNam");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("=====", PublicUtil.getLocalVersion(context)
                                                + "=====" + version);
                                        // The check compares strings for equality: a local version
                                        // 12 with verNo "12" shows nothing, while verNo "13" opens
                                        // the update dialog.
                                        if (!(PublicUtil.getLocalVersion(context)
                                                + "").equals(version)) {
                                            new AlertDialog.Builder(
                                                    context,
                                                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                                    .setTitle("检查更新")
                                                    .setIcon(
                                                            android.R.drawable.btn_star_big_on)
                                                    .setMessage(
                                                            "当前版本：" + oldVersion + "\n下载版本："
                                                                    + newVersion
                                                                    + "\n更新日志\n1.优化界面体验\n2.重定向界面")
                                                    .setPositiveButton(
                                                            "是",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Starts the download; the loading dialog stays
                                                                    // open, and nothing on the download path dismisses
                                                                    // it.
                                                                    downLoadApp(apkUrl);
                                                                }
                                                            })
                                                    .setNegativeButton(
                                                            "否",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // Message 0 makes mHandler close the loading dialog;
                                                                    // check_version=1 records the declined update and is
                                                                    // removed again in onDestroy.
                                                                    mHandler.sendEmptyMessage(0);
                                                                    sharedPreferencesHelper
                                                                            .put("check_version",
                                                                                    "1");// 不更新的话，添加查看状态，登录界面不再查看；
                                                                }
                                                            }).show();
                                        }
                                    }
                                });
                            } else {
                                // A reply whose result is not "success" is handled like a network
                                // failure.
                                mHandler.sendEmptyMessage(QUERY_VERSION_FAILURE);
                            }
                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(QUERY_VERSION_FAILURE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(JSONObject obj) {
                        mHandler.sendEmptyMessage(QUERY_VERSION_FAILURE);
                    }
                });
    }


    /**
     * Created while the activity is constructed, so it handles messages on the main thread;
     * version and network callbacks reach UI work through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // These success and edit cases do nothing when they arrive.
                case QUERY_VERSION_SUCCESS:// 查询成功
                    break;
                case QUERY_VERSION_FAILURE:// 检查失败了
                    try {
                        // Closes the loading dialog and tells the user to check the network;
                        // exceptions from either call are only printed.
                        dialog.dismiss();
                        PublicUtil.showToast(context, "检查失败了，请检查网络后重试！");// 提示用户检查网络
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EDIT_SUCCESS:// 编辑成功
                    break;
                case EDIT_FAILURE:// 编辑请求不成功
                    break;
                case DELETE_SUCCESS:// 删除成功
                    break;
                case DELETE_FAILURE:// 删除请求不成功
                    // Closes the dialog and shows the delete-failure toast; exceptions are only
                    // printed.
                    try {
                        dialog.dismiss();
                        PublicUtil.showToast(context, "刪除地址失败了，请检查网络后重试！");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent when the user declines the update, and only closes the loading dialog.
                case 0:// 不更新
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Downloads the APK into the path PublicUtil.getMobilePath gives for big_portal.apk while a
     * horizontal progress dialog that cannot be cancelled shows progress. onStart shows it,
     * onProgress updates it, and success, failure and finish all dismiss it. A finished file is
     * passed to the installer only if isSignedAsThisApp accepts it; otherwise it is deleted.
     */
    private void downLoadApp(String apkUrl) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载apk，请稍等。。。");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        client.get(apkUrl, new FileAsyncHttpResponseHandler(PublicUtil.getMobilePath(
                context, "big_portal.apk")) {
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The division is done in double so it does not truncate to zero: 2,500,000 of
                // 10,000,000 bytes gives 0.25 × 100 = 25 percent.
                progressDialog.setProgress((int) (1.0 * bytesWritten / totalSize * 100));// 设置当前下载进度
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                // 下载成功了
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
                ;
                // Installation is offered only for a file that passes the package-name and
                // signature check; any other file is removed.
                if (isSignedAsThisApp(file)) {
                    openFile(file);
                } else {
                    file.delete();
                }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the dialog is closed even if the posted
                // runnables have not run yet; dismissing twice has no effect.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or declares a different
     * package name. Otherwise it loads the installed app's signatures and requires the two
     * signature sets to be equal, so order is ignored and duplicates collapse. If the installed
     * package cannot be found, the result is false.
     */
    public boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the APK through an ACTION_VIEW intent with the package-archive MIME type and a file
     * Uri, so the system installer can handle it; NEW_TASK runs that screen in its own task.
     */
    private void openFile(File file) {
        LogUtil.e("OpenFile", file.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示首页，1 表示消息，2表示我的
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // An index outside 0 to 2 adds and shows nothing, so the transaction commits with every
        // fragment hidden.
        switch (index) {
            case 0:
                // Each fragment is created only once and kept in its field; later selections only
                // show it again, so its view and state are kept.
                if (mainFragment == null) {
                    // 如果mainFragment为空，则创建一个并添加到界面上
                    mainFragment = new MainFragment();
                    transaction.add(R.id.content, mainFragment);
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case 1:
                if (messageFragment == null) {
                    // 如果messageFragment为空，则创建一个并添加到界面上
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.content, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }
                break;
            case 2:
                if (myFragment == null) {
                    // 如果MyFragment为空，则创建一个并添加到界面上
                    myFragment = new MyFragment();
                    transaction.add(R.id.content, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                break;

            default:
                break;
        }
        // commit schedules the transaction rather than running it at once, so the fragment changes
        // appear after this method returns.
        transaction.commit();
    }

    /**
     * 在Fragment切换之前，先将所有的Fragment隐藏，以防重复加载
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // A non-null field means the fragment was added earlier, so only fragments that exist are
        // hidden.
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
    }

    /**
     * 清除掉所有的选中状态，都设置成灰色
     */
    private void clearSelection() {
        // Resets all three tabs to the grey icon and text; callers then highlight only the
        // selected tab.
        imgShouye.setImageResource(R.mipmap.menu_main_n);
        tvShouye.setTextColor(getResources().getColor(R.color.bottom_text));
        imgMessage.setImageResource(R.mipmap.menu_message_n);
        tvMessage.setTextColor(getResources().getColor(R.color.bottom_text));
        imgMy.setImageResource(R.mipmap.menu_my_n);
        tvMy.setTextColor(getResources().getColor(R.color.bottom_text));
    }

    /**
     * 底部按钮初始化
     */
    private void bottom_tab() {
        // Must run after setContentView, since every view below is looked up in the inflated
        // layout; the three layouts send clicks to onClick.
        context = MainActivity.this;
        llShouye = findViewById(R.id.shouyeLl);
        imgShouye = findViewById(R.id.shouyeImg);
        tvShouye = findViewById(R.id.shouyeTv);
        llMessage =  findViewById(R.id.msgLl);
        imgMessage = findViewById(R.id.msgImg);
        tvMessage =findViewById(R.id.msgTv);
        llMy =  findViewById(R.id.myLl);
        imgMy =  findViewById(R.id.myImg);
        tvMy = findViewById(R.id.myTv);
        imgShouye.setImageResource(R.mipmap.menu_main);
        tvShouye.setTextColor(getResources().getColor(R.color.color41464D));
        llShouye.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llMy.setOnClickListener(this);
    }

    /**
     * tab页监听
     */
    @Override
    public void onClick(View v) {
        // Each case first switches the fragment, which greys all tabs, and then highlights the
        // chosen tab.
        switch (v.getId()) {
            case R.id.shouyeLl:
                setTabSelection(0);
                imgShouye.setImageResource(R.mipmap.menu_main);
                tvShouye.setTextColor(getResources().getColor(R.color.color41464D));
                // isBadges can only be true once a login has loaded, so login is non-null here;
                // returning from the messages tab refreshes the count.
                if (isBadges) {
                    queryWaitSum(login);
                }
                break;
            case R.id.msgLl:
                setTabSelection(1);
                imgMessage.setImageResource(R.mipmap.menu_message);
                tvMessage.setTextColor(getResources().getColor(R.color.color41464D));
                // Without a stored login there is no badge, so the messages tab leaves isBadges
                // false and no refetch happens.
                if (badges != null) {
                    badges.hide(true);
                    isBadges = true;
                }
                break;
            case R.id.myLl:
                setTabSelection(2);
                imgMy.setImageResource(R.mipmap.menu_my);
                tvMy.setTextColor(getResources().getColor(R.color.color41464D));
                // Same refresh as the home tab: leaving the messages tab after it hid the badge
                // brings back an updated count.
                if (isBadges) {
                    queryWaitSum(login);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // finish is called explicitly after the default back handling.
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy: ");
        // Forgets the declined-update choice when this activity is destroyed.
        sharedPreferencesHelper.remove("check_version");
    }

    /**
     * Scans the running app processes and returns true at the first one whose pid matches; it
     * returns false when no process matches or the ActivityManager service is missing.
     */
    public static boolean isProcessExist(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            for (ActivityManager.RunningAppProcessInfo process : mActivityManager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    LogUtil.e("TAG","333333");
                    return true;
                }
            }
        }
        return false;
    }
}
