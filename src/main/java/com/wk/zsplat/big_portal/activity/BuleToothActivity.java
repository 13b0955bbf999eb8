/*
 * Builds a Bluetooth door-opening screen that fetches the user's doors from the server, scans for
 * them with the Bluetooth SDK and lists the ones found. post sends the user's ID code, turns each
 * returned door into a Device and a devUnique-to-name entry, then on the UI thread starts a scan
 * plus a thread that after 5000 ms sends handler messages 3 and then 2. The handler disables the
 * refresh button for message 1, re-enables it for 2, and stops the scan for 3. Scan results are
 * appended to listv without duplicates and shown through a freshly built ListAdapter. Leaving the
 * screen finishes every activity in ActivityCollector.
 */
package com.wk.zsplat.big_portal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.dalrevia.jiarbleaar.ISDKManager;
import com.dalrevia.jiarbleaar.SDKCallback;
import com.dalrevia.jiarbleaar.SDKManagerImpl;
import com.dalrevia.jiarbleaar.bean.Device;
import com.loopj.android.http.AsyncHttpClient;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.ListAdapter;
import com.wk.zsplat.big_portal.entity.Buletooth;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.PermissionsActivity;
import com.wk.zsplat.big_portal.utils.PermissionsChecker;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuleToothActivity extends AppCompatActivity {
    /**
     * Request code used when starting PermissionsActivity, and checked again in onActivityResult.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Location permissions checked on every resume before scanning is possible.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};
    private TextView btn_refresh;
    private ListView listView;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Rows shown in the list; in this code they are only ever appended, so rows from earlier
     * refreshes stay.
     */
    List<Buletooth> listv = new ArrayList<>();
    ListAdapter adapter;
    /**
     * Devices from the latest server reply, handed to the SDK scan.
     */
    private List<Device> list;
    ISDKManager isdkManager;
    Login loginUser;
    SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Maps devUnique to doorName so that scan results can be labelled with the server's door name.
     */
    HashMap<String,String> deviceMap = new HashMap<>();
    private Context context = this;
    /**
     * Set to true whenever a scan adds a new row.
     */
    boolean doorAdded = false;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buletooth);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white));
        listView = (ListView) findViewById(R.id.listv);
        btn_refresh = findViewById(R.id.btn_refresh);
        TextView title = findViewById(R.id.t_title);
        backBtn = findViewById(R.id.backBtn);
        title.setText("蓝牙开门");
        mPermissionsChecker = new PermissionsChecker(context);

        sharedPreferencesHelper = new SharedPreferencesHelper(context,PublicUtil.SPNAME);
        String json  = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN,"");
        // loginUser is only set when a stored login JSON exists; post reads its ID code.
        if(json.trim().length()>0){
            Gson gson = new Gson();
            loginUser = gson.fromJson(json,Login.class);

        }
        post();
        isdkManager = new SDKManagerImpl(context);

    }

    private void post() {
        final JSONObject object = new JSONObject();
        try {
            // The request body is {"idCode": ...}.
            object.put("idCode",loginUser.getIdCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.setContentType("application/json");
        String url = PublicUtil.host("http://portal.example:5002/accessControl/ZsBlueTeethController/query");
        AsyncHttpClient client = new AsyncHttpClient();
        HttpResponseHandler myResponseHandler = new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Each element supplies doorName, devUnique and standardValue; for example
                    // {"doorName":"A","devUnique":"X1","standardValue":"5"} adds X1→A to the map
                    // and a Device with unique X1 and value 5 to list.
                    JSONArray array = jsonObject.getJSONArray("data");
                    list = new ArrayList<>();
                    for(int i = 0; i< array.length();i++){
                        JSONObject js = array.getJSONObject(i);
                        String doorName = js.get("doorName").toString();
                        String devUnique = js.get("devUnique").toString();
                        int standardValue = Integer.parseInt(js.get("standardValue").toString());
                        deviceMap.put(devUnique,doorName);
                        Device dev = new Device();
                        dev.setDevUnique(devUnique);
                        dev.setStandardValue(standardValue);

                        list.add(dev);

                    }
                    // The scan is started on the UI thread, and the worker thread sleeps 5000 ms
                    // before sending 3 and then 2, so the scan is stopped before refresh is
                    // re-enabled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Sosuo(list);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendEmptyMessage(3);
                                    handler.sendEmptyMessage(2);
                                }
                            }).start();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void error(JSONObject jsonObject) {
                // A server error also re-enables refresh.
                handler.sendEmptyMessage(2);
            }
        };
        client.post(context, url, entity, "application/json", myResponseHandler);
    }


    private void Sosuo(List<Device> list) {
        isdkManager.scan(6, 5, list, new SDKCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogUtil.i("TAG", "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        // Every pass reads the same top-level devUnique, so with the duplicate
                        // check below a single result adds at most one row; a result with only one
                        // key makes no pass at all.
                        for (int i = 1; i < json.length(); i++) {
                            Buletooth blue = new Buletooth();

                            String devUnique = json.get("devUnique").toString();
                            blue.setDevUnique(devUnique);

                            // Every row gets the same fixed id, key and state "0"; the refresh
                            // click treats state "1" as finished.
                            blue.setId("123456");
                            blue.setKey("YOUR_DEVICE_KEY");
                            blue.setState("0");
                            blue.setDevName(deviceMap.get(devUnique));
                            boolean listed = false;
                            // Linear check of listv by devUnique, so a door found again on a later
                            // scan is not added twice.
                            for (int j = 0; j < listv.size(); j++) {
                                if (listv.get(j).getDevUnique().equals(devUnique)) {
                                    listed = true;
                                }
                            }
                            if (listed == false) {
                                listv.add(blue);
                                doorAdded = true;
                            }

                        }
                        // The adapter is rebuilt over the whole listv on each success and also
                        // receives the refresh button; message 2 then re-enables it.
                        adapter = new ListAdapter(context, listv, btn_refresh);
                        listView.setAdapter(adapter);
                        handler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailed(String s) {
                // A scan failure is only logged, and refresh is re-enabled by the 5-second thread
                // in post.
                LogUtil.e("TAG", "sonFailed: " + s);
            }
        });
    }

    //关闭扫描
    private void stop() {
        // 停止扫描
        isdkManager.stopScan(new SDKCallback() {
            @Override
            public void onSuccess(String result) {
                // The not-found toast depends on listv, so it appears only when no scan so far has
                // added a row.
                if (listv.isEmpty()) {
                    PublicUtil.showToast(context, "没有找到目标设备");
                }

                LogUtil.i("TAG", "openonSuccess: " + result);
            }

            @Override
            public void onFailed(String s) {
                LogUtil.i("TAG", "onFailed: " + s);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();

        }
        // The click first disables refresh, then calls post if listv is empty; otherwise it calls
        // post once for each leading row whose state is not "1". For example, states ["0","0","1"]
        // cause two posts, then message 2 and a break.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.sendEmptyMessage(1);
                if (!listv.isEmpty()) {
                    for (int i = 0; i < listv.size(); i++) {
                        if (!listv.get(i).getState().equals("1")) {
                            post();
                        } else {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                    }
                } else {
                    post();
                }

            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every activity recorded in ActivityCollector, then this one.
                ActivityCollector.getInstance().finishAllActivity();
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same cleanup as the back button, followed by the default back handling.
        ActivityCollector.getInstance().finishAllActivity();
        finish();
        super.onBackPressed();
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    btn_refresh.setClickable(false);
                    break;
                case 2:
                    btn_refresh.setClickable(true);
                    break;
                case 3:
                    stop();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan when the screen is destroyed.
        stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the permission screen closes this screen.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }
}
