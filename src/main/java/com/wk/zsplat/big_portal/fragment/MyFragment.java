/*
 * Shows the signed-in user's profile, read as Gson JSON from shared preferences, above a menu of
 * rows that open other screens, clear the cache, check for a newer app version or sign out.
 * onCreateView inflates the layout and initview wires the rows and fills the labels, and row
 * clicks reach onClick, which dispatches by view id. The version check posts to a server and
 * compares the reply with the installed version. If the user agrees, it downloads the APK, keeps
 * it only when MainActivity accepts its signature, and opens it for install. Network failures
 * become message codes handled by mHandler, which dismisses the shared dialog field and shows a
 * toast.
 */
package com.wk.zsplat.big_portal.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.activity.AboutActivity;
import com.wk.zsplat.big_portal.activity.BinDingActivity;
import com.wk.zsplat.big_portal.activity.HelpActivity;
import com.wk.zsplat.big_portal.activity.LinkPageActivity;
import com.wk.zsplat.big_portal.activity.MainActivity;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.utils.DataCleanManager;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener {
    String TAG = "MyFragment";
    Context context;
    SharedPreferencesHelper sharedPreferencesHelper;
    View rootView;
    /**
     * Loading dialog created in initview; mHandler dismisses this same instance on query failures
     * and on code 0.
     */
    Dialog dialog;
    /**
     * Horizontal progress bar for the APK download, rebuilt on every downLoadApp call.
     */
    ProgressDialog progressDialog;
    private TextView tvSize, tvName,tvNameRold, tvId,tvcstName,tvCode;
    private LinearLayout my_binding, my_about, my_clear, my_help, my_check, my_sign;
    /**
     * Codes sent to mHandler; only QUERY_VERSION_FAILURE, DELETE_FAILURE and 0 have branches
     * there, so any other code reaches default and does nothing.
     */
    private static final int QUERY_VERSION_SUCCESS = 1;
    private static final int QUERY_VERSION_FAILURE = 2;
    private static final int DELETE_SUCCESS = 3;
    private static final int DELETE_FAILURE = 4;
    private static final int EDIT_SUCCESS = 5;
    private static final int EDIT_FAILURE = 6;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.activity_my, container, false);
        // initview runs after rootView is assigned, since every findViewById in it goes through
        // rootView.
        initview();
        return rootView;
    }

    private void initview() {
        // context must be set before the preferences helper is built, and the click and dialog
        // handlers reuse it later.
        context = getActivity();
        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);
        initMy();
        // The dialog is shown and dismissed within this same call, so everything between runs
        // synchronously on the calling thread.
        dialog = com.wk.zsplat.big_portal.utils.ProgressDialog.showProgressDialog(context, "数据加载中", false, null);
        dialog.show();

        // The LOGIN key holds a Login object serialized by Gson; the empty default means nobody is
        // signed in.
        String json = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN,"");
        // Trimming makes a whitespace-only value count as signed out.
        if(json.trim().length()>0){
            Gson gson = new Gson();
            Login login = gson.fromJson(json, Login.class);

            tvName = (TextView) rootView.findViewById(R.id.my_name);
            tvId = (TextView)  rootView.findViewById(R.id.my_id);
            tvNameRold = (TextView) rootView.findViewById(R.id.so_name);
            tvcstName = (TextView) rootView.findViewById(R.id.my_cstName);
            tvSize = (TextView) rootView.findViewById(R.id.tvSize);
            tvCode = (TextView) rootView.findViewById(R.id.tvCheck);

            tvName.setText(login.getUsrNam());
            tvNameRold.setText(login.getUsrNam());
            tvId.setText(login.getUserId());
            // For example, org "Sales" and position "Lead" display as "Sales  |  Lead".
            tvcstName.setText(login.getOrgName() + "  |  " + login.getPosition());
            tvCode.setText(PublicUtil.getLocalVersionName(context));
        }else{
            PublicUtil.showToast(context, "请重新登录");
            // sign_Out finishes the host activity, but the rest of initview still runs afterwards.
            sign_Out();
        }
        // Any exception from the size lookup is only printed, so the dialog below is still
        // dismissed.
        try {

            DataCleanManager.getTotalCacheSize(context, tvSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    /**
     * Every row uses this fragment as its listener, so onClick must have a case for each row id.
     */
    private void initMy() {
        my_binding = (LinearLayout) rootView.findViewById(R.id.my_binding);
        my_about = (LinearLayout) rootView.findViewById(R.id.my_about);
        my_clear = (LinearLayout) rootView.findViewById(R.id.my_clear);
        my_help = (LinearLayout) rootView.findViewById(R.id.my_help);
        my_check = (LinearLayout) rootView.findViewById(R.id.my_check);
        my_sign = (LinearLayout) rootView.findViewById(R.id.my_sign);

        my_binding.setOnClickListener(MyFragment.this);
        my_about.setOnClickListener(MyFragment.this);
        my_clear.setOnClickListener(MyFragment.this);
        my_help.setOnClickListener(MyFragment.this);
        my_check.setOnClickListener(MyFragment.this);
        my_sign.setOnClickListener(MyFragment.this);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // Ids without a case fall through the switch with no action.
        switch (v.getId()) {
            case R.id.my_binding:
                i = new Intent(context, BinDingActivity.class);
                startActivity(i);
                break;
            case R.id.my_about:
                i = new Intent(context, AboutActivity.class);
                startActivity(i);
                break;
            case R.id.my_clear:
                cleanCache();
                break;
            case R.id.my_help:
                i = new Intent(context, HelpActivity.class);
                startActivity(i);
                break;
            case R.id.my_check:
                check_version();
                break;
            case R.id.my_sign:
                sign_Out();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_VERSION_FAILURE:
                    try {
                        dialog.dismiss();
                        PublicUtil.showToast(getActivity(), "检查失败了，请检查网络后重试！");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETE_FAILURE:
                    try {
                        dialog.dismiss();
                        PublicUtil.showToast(getActivity(), "刪除地址失败了，请检查网络后重试！");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 0 is sent when the user closes either version dialog; it falls into
                // default, which only breaks.
                case 0:
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                default:
                    break;
            }
        }
    };

    /**
     * 判断是否最新版本
     */
    private void check_version() {
        // With no stored login the method returns without sending any request.
        String json = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN,"");
        if(json.trim().length()==0){
            return;
        }else{

        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        JSONObject jsonParams = new JSONObject();
        try{
            jsonParams.put("isDev","");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint goes through PublicUtil.host and the JSON body through
        // PublicUtil.entityBreak before the post.
        mAsyncHttpClient.post(getActivity(), PublicUtil.host("http://pmsapp.example:5003/MobilePortal/u-route/MobileController/queryVer"), PublicUtil.entityBreak(jsonParams), "application/json", new HttpResponseHandler(getActivity(), null) {
            @Override
            public void success(JSONObject response) {
                // The reply can arrive after the fragment is detached, when getActivity is null,
                // so the callback stops before touching the activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    LogUtil.e("TAG", response.toString());
                    // Only a result of "success" proceeds; any other result, a missing key or a
                    // cast failure is reported as QUERY_VERSION_FAILURE.
                    if ("success".equals(response.getString("result"))) {

                        JSONObject object = (JSONObject)response.get("data");
                        final String version = object.getString("verNo");
                        final String apkUrl = object.getString("verAddress");
                        // Prefixing "" turns a null version name into the text "null" instead of
                        // throwing.
                        final String locversionName = "" + PublicUtil.getLocalVersionName(context);
                        final String versionName = (!"".equals("")) ? object.getString("verNamDev") : object.getString("verNam");
                        // The dialogs are built inside runOnUiThread because they must be created
                        // on the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                LogUtil.e("=====",PublicUtil.getLocalVersion(getActivity())+"=====" +version);

                                // Plain string equality: local 12 against verNo "13" differs and
                                // shows the update prompt, while "12" against "12" shows the
                                // up-to-date dialog.
                                if (!("" + PublicUtil.getLocalVersion(getActivity())).equals(version)) {
                                    AlertDialog ad = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                            .setTitle("提示")
                                            .setIcon(android.R.drawable.btn_star_big_on)
                                            .setTitle("检查更新")
                                            .setIcon(android.R.drawable.btn_star_big_on)
                                            .setMessage("当前版本：" + locversionName + "\n下载版本：" + versionName + "\n更新日志\n1.优化界面体验\n2.重定向界面")
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Choosing yes starts the download; no code 0 is
                                                    // sent on this path.
                                                    downLoadApp(apkUrl);

                                                }

                                            })
                                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mHandler.sendEmptyMessage(0);
                                                }
                                            })
                                            .show();

                                } else {
                                    AlertDialog ad = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                            .setTitle("提示")
                                            .setIcon(android.R.drawable.btn_star_big_on)
                                            .setMessage("当前版本已经是最新版本，不需要更新!")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mHandler.sendEmptyMessage(0);
                                                }

                                            })
                                            .show();
                                }
                            }
                        });
                    } else {
                        mHandler.sendEmptyMessage(QUERY_VERSION_FAILURE);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(QUERY_VERSION_FAILURE);
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject response) {
                mHandler.sendEmptyMessage(QUERY_VERSION_FAILURE);
            }
        });
        }
    }

    /**
     * Downloads apkUrl into the path PublicUtil.getMobilePath gives for "big_portal.apk", with a
     * fresh client on each call.
     */
    private void downLoadApp(String apkUrl) {
        AsyncHttpClient client = new AsyncHttpClient();
        progressDialog = new ProgressDialog(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载apk，请稍等。。。");
        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
        // The bar cannot be cancelled by back or an outside tap, so it stays until a callback
        // dismisses it.
        progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
        progressDialog.setCanceledOnTouchOutside(false);

        final FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(PublicUtil.getMobilePath(getActivity(),"big_portal.apk")){
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Double arithmetic keeps the fraction: 512 of 2048 bytes gives 25, where integer
                // division would give 0.
                progressDialog.setProgress((int)(1.0*bytesWritten/totalSize*100));
            }

            @Override
            public void onSuccess(final File file) {
                super.onSuccess(file);
                // Dismissal is posted to the main thread because the dialog is a view.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

                // The cast requires the host to be MainActivity; a file failing its signature
                // check is deleted instead of being offered for install.
                if (((MainActivity) getActivity()).isSignedAsThisApp(file)) {
                    openFile(file);
                } else {
                    file.delete();
                }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }
        };
        client.get(apkUrl ,fileAsyncHttpResponseHandler);

    }

    /**
     * An ACTION_VIEW intent with the APK MIME type hands the file to the system installer;
     * NEW_TASK lets it start in its own task.
     */
    private void openFile(File file) {
        LogUtil.e("OpenFile", file.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
    }

    /**
     * Only the "SignOut" key is removed; the LOGIN entry read by initview and check_version is not
     * touched here. Finishing the host keeps back navigation from returning to it.
     */
    public void sign_Out() {
        sharedPreferencesHelper.remove("SignOut");

        Intent i = new Intent(context, LinkPageActivity.class);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Asks for confirmation; yes clears the cache and recomputes the size into tvSize, and no
     * closes with no action.
     */
    private void cleanCache() {
        new AlertDialog.Builder(context)
                .setTitle("清除缓存")
                .setMessage("确定清除缓存吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.clearAllCache(context);
                        try {
                            DataCleanManager.getTotalCacheSize(context, tvSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
