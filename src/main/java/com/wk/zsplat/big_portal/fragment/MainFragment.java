/*
 * Drives the portal's home screen: once a stored login is found, it posts JSON requests for
 * carousel images, a grid of menu tiles and a count of pending-task messages, then fills the
 * banner, the grid and a vertically flipping marquee from the answers. Taps on tiles, marquee
 * rows, the help link and scanned QR codes all write a title key into shared preferences under
 * "appTitle" and then open either a dedicated activity or the shared web-app screen. Location
 * updates flow through a listener into reverse geocoding, which yields a city name for a weather
 * lookup that fills the header. initview must run before any request method, because those read
 * the parsed login and the preferences helper it sets up. Location listeners are registered in
 * onResume and removed in onPause and onDestroy.
 */
package com.wk.zsplat.big_portal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.aip.fl.DetectLoginActivity;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.activity.CoalConsumptionActivity;
import com.wk.zsplat.big_portal.activity.EnvironmentalActivity;
import com.wk.zsplat.big_portal.activity.FDSWActivity;
import com.wk.zsplat.big_portal.activity.IndexTHBActivity;
import com.wk.zsplat.big_portal.activity.InfoActivity;
import com.wk.zsplat.big_portal.activity.LoginActivity;
import com.wk.zsplat.big_portal.activity.MapActivity;
import com.wk.zsplat.big_portal.activity.MyDeBugActivity;
import com.wk.zsplat.big_portal.activity.ProduceActivity;
import com.wk.zsplat.big_portal.activity.SSFHActivity;
import com.wk.zsplat.big_portal.activity.ZHJHActivity;
import com.wk.zsplat.big_portal.adapter.RecyclerViewGridAdapter;
import com.wk.zsplat.big_portal.entity.ComplexItemEntity;
import com.wk.zsplat.big_portal.entity.Image;
import com.wk.zsplat.big_portal.entity.InsertInfo;
import com.wk.zsplat.big_portal.entity.ListMenu;
import com.wk.zsplat.big_portal.entity.Login;
import com.wk.zsplat.big_portal.entity.Menu;
import com.wk.zsplat.big_portal.entity.QRCode;
import com.wk.zsplat.big_portal.entity.SumInfo;
import com.wk.zsplat.big_portal.entity.Weather;
import com.wk.zsplat.big_portal.impl.PublicModel;
import com.wk.zsplat.big_portal.impl.WeatherModel;
import com.wk.zsplat.big_portal.utils.ComplexViewMF;
import com.wk.zsplat.big_portal.utils.GlideImageLoader;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.utils.PublicUtil;
import com.wk.zsplat.big_portal.utils.SharedPreferencesHelper;
import com.wk.zsplat.big_portal.view.GridSpacingItemDecoration;
import com.wk.zsplat.big_portal.view.OnItemTouchListener;
import com.youth.banner.Banner;

import integrate.SDK_WebApp;

import io.dcloud.common.util.ReflectUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle: onCreateView runs initview (login check, banner, menu); onResume starts location,
 * reloads the pending-task marquee and binds the click handlers. Network callbacks update views
 * directly from the response.
 */
public class MainFragment extends Fragment {
    Context context;
    ProgressDialog progressDialog;
    LinearLayout help;
    TextView tv_city;
    TextView tv_weather;
    EditText main_search;
    ImageView iv_scanner;
    /**
     * Log tag for most messages here; a few calls log under the literal "TAG" instead.
     */
    String TAG = "MainFragment";
    /**
     * 首页动态待办消息数量
     **/
    private int infoSum = 0;
    /**
     * 请求CODE
     */
    private int REQUEST_CODE = 1;
    /**
     * 返回结果CODE
     */
    private int RESULT_OK = 161;

    /**
     * Built in initview; every later read or write of login data, "appTitle", "qrCode" and "orgNo"
     * goes through this one helper.
     */
    SharedPreferencesHelper sharedPreferencesHelper;
    private RecyclerView mRecyclerVIew;
    Dialog dialog;
    View rootView;

    /**
     * Menu tiles kept from the last getMenu response; rebuilt from scratch on each response and
     * handed to the grid adapter.
     */
    List<ListMenu> listNode;
    /**
     * Banner image addresses and, in the next list, their titles; both are filled in the same
     * loop, so index i in one matches index i in the other.
     */
    private ArrayList<String> list_path;
    private ArrayList<String> list_title;
    Menu menu;
    Image img;
    Login login;
    /**
     * Shows one row per pending-task message; each row's second title holds the message type that
     * the click handler in onResume switches on.
     */
    private MarqueeView<LinearLayout, ComplexItemEntity> marqueeView;

    /**
     * 扫描
     **/
    View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 打开扫描界面扫描条形码或二维码
            Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(openCameraIntent, REQUEST_CODE);
        }
    };

    /**
     * Message 1 re-runs InfoJson so the marquee is reloaded; PostIsertInfoJson sends it after the
     * server reports success.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    InfoJson();
                    break;
            }
        }
    };

    // 获取GPS信息
    private LocationManager myLocationManager;
//-----------------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView: ");
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        // Reset so a recreated view starts with no message count until postInfoJson sets it again.
        infoSum = 0;
        // Views must be bound here before onResume, which sets listeners on help and marqueeView.
        initview(rootView);
        return rootView;
    }

    private void initview(View rootView) {
        // The host activity doubles as the Context for intents, toasts, dialogs and the grid
        // layout manager.
        context = getActivity();
        iv_scanner = (ImageView) rootView.findViewById(R.id.iv_scanner);
        tv_city = rootView.findViewById(R.id.tv_city);
        tv_weather = rootView.findViewById(R.id.tv_weather);
        main_search = rootView.findViewById(R.id.main_search);
        mRecyclerVIew = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        help = (LinearLayout) rootView.findViewById(R.id.help);
        // The search box cannot take focus, so tapping it does not start text editing.
        main_search.setFocusable(false);
        marqueeView = rootView.findViewById(R.id.marqueeView);
        iv_scanner.setOnClickListener(scanClickListener);

        sharedPreferencesHelper = new SharedPreferencesHelper(context, PublicUtil.SPNAME);

        // The stored login is a JSON string; an empty or whitespace-only value means no user is
        // signed in.
        String res = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");

        if (res.trim().length() > 0) {
            // Parsed once here; getImage, getMenu and InfoJson later read userId and orgNo from
            // this object.
            login = new Gson().fromJson(res, Login.class);
            getImage(rootView);
            getMenu();
        } else {
            // Without a stored login the fragment shows a toast and leaves for the login screen,
            // and no banner or menu request is sent.
            PublicUtil.showToast(context, "请重新登录");
            sign_Out();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果
        if (resultCode == RESULT_OK) {
            // Compared with this class's own RESULT_OK field (161), not Activity.RESULT_OK, so
            // only the scanner's code 161 gets here; the scanned text comes from the
            // "qr_scan_result" extra.
            Bundle bundle = data.getExtras();
            String result = bundle.getString("qr_scan_result");
            QRCodeInfo(result);

        }
    }

    /**
     * 扫描二维码并请求详情接口
     **/
    private void QRCodeInfo(String QRCode) {
        // Wraps the code twice, giving {"params":{"perParams":{"qrCode":"<scan>"}}}, which is the
        // shape the choseInfo endpoint is sent.
        JSONObject body = new JSONObject();
        JSONObject perParams = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // The raw scan is also stored under "qrCode" before the request is made, so it is
            // saved even if the request later fails.
            sharedPreferencesHelper.put("qrCode", QRCode);
            body.put("qrCode", QRCode);
            perParams.put("perParams", body);
            params.put("params", perParams);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // If a put threw, the nested objects are sent as built so far, at worst as {} .
        String parameters = params.toString();
        LogUtil.i(TAG, "QRCodeInfo: " + parameters);
        postQRCodeInfo(parameters);
    }

    /**
     * Posts the scan as a JSON body; a reply whose STATUS is true opens the web-app screen, and
     * any other reply only logs the raw body.
     */
    private void postQRCodeInfo(String parameters) {
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, parameters);
        PublicModel.Api(PublicUtil.host("http://portal.example:5002/zs_mobile4/app/QRCode/choseInfo"), requestBody, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        LogUtil.i(TAG, "getImageurl");
                    } else {
                        String string = response.body().string();
                        QRCode QRCode = new Gson().fromJson(string, QRCode.class);
                        // A false STATUS leaves the user on this screen with no message shown.
                        if (QRCode.isSTATUS()) {
                            //跳转到网页应用
                            sharedPreferencesHelper.put("appTitle", QRCode.getDATA().getMsg() + "");
                            // The web-app screen is opened with no extras; the message stored as
                            // "appTitle" just above is the only thing passed to it. Appending ""
                            // turns a null message into the text "null".
                            Intent intent = new Intent(context, SDK_WebApp.class);
                            startActivity(intent);
                        }
                        LogUtil.i(TAG, "postQRCodeInfo: " + string);
                    }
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
     * 动态待办消息请求接口循环
     **/
    private void  InfoJson() {
        // Non-cancellable loading dialog; both callbacks in postInfoJson dismiss it, so it stays
        // up until the request either answers or fails.
        dialog = com.wk.zsplat.big_portal.utils.ProgressDialog.showProgressDialog(context, "数据加载中", false, null);
        dialog.show();
        JSONObject body = new JSONObject();
        try {
            // Flat body {"userId":..,"orgNo":..}, both taken from the Login parsed in initview,
            // unlike getMenu which reads orgNo from preferences.
            body.put("userId", login.getUserId());
            body.put("orgNo", login.getOrgNo());
            String test = "";
            if (!test.isEmpty()) {
                body.put("test", "1");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        String parameters = body.toString();
        LogUtil.i(TAG, "InfoJson: " + parameters);
        postInfoJson(parameters);
    }

    /**
     * Turns the queryWaitSum reply into marquee rows and starts flipping when the server reported
     * more than one entry.
     */
    private void postInfoJson(String parameters) {
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, parameters);
        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/queryWaitSum"), requestBody, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first so the dialog closes even when the body is missing or reading it
                // throws.
                dialog.dismiss();
                try {
                    if (response.body() == null) {
                        LogUtil.i(TAG, "getImageurl");
                    } else {
                        String string = response.body().string();
                        LogUtil.i(TAG, "postInfoJson" + string);
                        SumInfo sumInfo = new Gson().fromJson(string, SumInfo.class);
                        List<ComplexItemEntity> list = new ArrayList<>();
                        // A result other than "success", or an empty data list, falls through to a
                        // single placeholder row.
                        if (sumInfo.getResult().equals("success") && sumInfo.getData().size() != 0) {
                            LogUtil.i(TAG, "postInfoJson" + sumInfo.getData().size());
                            for (int i = 0; i < sumInfo.getData().size(); i++) {
                                // Each entry yields exactly one row: entries with a message become
                                // "·  " plus the text, with the type as second title and the time
                                // as third; entries with an empty message become a placeholder row
                                // whose second title is "", which matches no click case.
                                if (!sumInfo.getData().get(i).getMsg().equals("")) {
                                    ComplexItemEntity complexItemEntity = new ComplexItemEntity("·  " + sumInfo.getData().get(i).getMsg(), "" + sumInfo.getData().get(i).getType(), sumInfo.getData().get(i).getTime());
                                    int onResponseLength = sumInfo.getData().size();
                                    LogUtil.i(TAG, "onResponseLength: " + onResponseLength);
                                    // Overwritten on each pass, so the tag ends up holding the
                                    // type of the last entry that has a message, parsed as an
                                    // integer.
                                    marqueeView.setTag(Integer.valueOf(sumInfo.getData().get(i).getType()));
                                    list.add(complexItemEntity);
                                } else {
                                    ComplexItemEntity complexItemDefault = new ComplexItemEntity("·  暂无最新待办消息", "", "");
                                    list.add(complexItemDefault);
                                }
                            }
                        } else {
                            ComplexItemEntity complexItemDefault = new ComplexItemEntity("·  暂无最新待办消息", "", "");
                            list.add(complexItemDefault);
                        }

                        MarqueeFactory<LinearLayout, ComplexItemEntity> factory = new ComplexViewMF(getActivity());
                        factory.setData(list);
                        marqueeView.setMarqueeFactory(factory);
                        // Counts raw server entries, placeholders included. Example: three
                        // entries, one with an empty message, give two real rows plus one
                        // placeholder, infoSum 3, and flipping starts.
                        infoSum = sumInfo.getData() == null ? 0 : sumInfo.getData().size();
                        // With a single row there is nothing to rotate, so no animation is set and
                        // the marquee stays still.
                        if (infoSum > 1) {
                            marqueeView.setInAndOutAnim(R.anim.anim_top_in, R.anim.anim_bottom_out);
                            marqueeView.startFlipping();
                        }
                        LogUtil.i(TAG, "postQRCodeInfo: " + string);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the menu tiles, keeps those that have an image address, assigns local icons by node
     * id, sorts them and binds them to a four-column grid with a click dispatcher.
     */
    private void getMenu(String parameters) {
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, parameters);
        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/getImgByPgmId"), requestBody, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {

                    } else {
                        String string = response.body().string();
                        LogUtil.i(TAG, "getMenu: " + string);
                        // A body of length 2, such as "[]" or "{}", or an empty body, is treated
                        // as having no menu, and the grid is left as it was.
                        if (string.length() == 2 || string.equals("")) {
                            LogUtil.i(TAG, "onResponse: ");
                        } else {

                            menu = new Gson().fromJson(string, Menu.class);
                            listNode = new ArrayList<ListMenu>();
                            for (int i = 0; i < menu.getData().size(); i++) {
                                ListMenu listMenu = new ListMenu();
                                // Entries with an empty image address are dropped entirely and
                                // never reach the grid.
                                if (!menu.getData().get(i).getImgUrl().equals("")) {
                                    listMenu.setIsMenu(menu.getData().get(i).getIsMenu());
                                    listMenu.setNodeNam(menu.getData().get(i).getNodeNam());
                                    listMenu.setNodeId(menu.getData().get(i).getNodeId());
                                    listMenu.setId(menu.getData().get(i).getID());
                                    // The icon comes from the local arrays: the node id is looked
                                    // up in PublicUtil.str and the resource at the same index in
                                    // PublicUtil.ints is used; an id found in neither array keeps
                                    // the ListMenu default.
                                    for (int k = 0; k < PublicUtil.str.length; k++) {
                                        if (menu.getData().get(i).getNodeId().equals(PublicUtil.str[k])) {
                                            listMenu.setImgUrl(PublicUtil.ints[k]);
                                        }
                                    }
                                    // The second lookup runs after the first, so a match in
                                    // teststr replaces one already found in str.
                                    for (int k = 0; k < PublicUtil.teststr.length; k++) {
                                        if (menu.getData().get(i).getNodeId().equals(PublicUtil.teststr[k])) {
                                            listMenu.setImgUrl(PublicUtil.testints[k]);
                                        }
                                    }
                                    listNode.add(listMenu);
                                    // Relies on ListMenu's natural ordering; the list is re-sorted
                                    // after each add, so it is in order when the loop ends.
                                    Collections.sort(listNode);
                                }

                            }
                            RecyclerViewGridAdapter mAdapter = new RecyclerViewGridAdapter(context, listNode);
                            mRecyclerVIew.setAdapter(mAdapter);
                            // Four columns, vertical, top-to-bottom; the decoration below uses the
                            // same column count with 50 spacing and no outer edge spacing.
                            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4);
                            mLayoutManager.setReverseLayout(false);
                            mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                            mRecyclerVIew.setLayoutManager(mLayoutManager);
                            mRecyclerVIew.addItemDecoration(new GridSpacingItemDecoration(4, 50, false));
                            mRecyclerVIew.addOnItemTouchListener(new OnItemTouchListener(mRecyclerVIew) {
                                @Override
                                public void onItemClick(RecyclerView.ViewHolder vh) {
                                    TextView textView = vh.itemView.findViewById(R.id.item_list_name);
                                    textView.getText().toString();
                                    // The tile's TextView tag holds the node code set by the
                                    // adapter; it is stored as "appTitle" before the dispatch, so
                                    // every target, including the web-app fallback, can read it.
                                    String tag = textView.getTag().toString();
                                    LogUtil.i("TAGTAGTAGTAG", tag);
                                    sharedPreferencesHelper.put("appTitle", tag);

                                    if (tag.equals("MJ")) {
                                        Intent intent = new Intent(context, DetectLoginActivity.class);
                                        startActivity(intent);
                                    } else if (tag.equals("SC")) {
                                        Intent intent = new Intent(context, ProduceActivity.class);
                                        startActivity(intent);
                                    } else if (tag.equals("XX")) {
                                        Intent intent = new Intent(context, InfoActivity.class);
                                        startActivity(intent);
                                        PublicUtil.showToast(context, tag);
                                    } else if (tag.equals("SSFH")) {
                                        Intent intent = new Intent(context, SSFHActivity.class);
                                        startActivity(intent);
                                    } else if (tag.equals("FDSW")) {
                                        Intent intent = new Intent(context, FDSWActivity.class);
                                        startActivity(intent);
                                    } else if (tag.equals("MHCL")) {
                                        Intent intent = new Intent(context, CoalConsumptionActivity.class);
                                        startActivity(intent);
                                    } else if (tag.equals("ZHJH")) {
                                        Intent intent = new Intent(context, ZHJHActivity.class);
                                        intent.putExtra("mark", "home");
                                        startActivity(intent);
                                    } else if (tag.equals("ZBTHB")) {
                                        Intent intent = new Intent(context, IndexTHBActivity.class);
                                        startActivity(intent);
                                    } else if (tag.equals("DTFB")) {
                                        Intent intent = new Intent(context, MapActivity.class);
                                        startActivity(intent);
                                        PublicUtil.showToast(context, tag);
                                    } else if (tag.equals("HBJC")) {
                                        Intent intent = new Intent(context, EnvironmentalActivity.class);
                                        startActivity(intent);
                                        PublicUtil.showToast(context, tag);
                                    } else if (tag.equals("SJTS")) {
                                        Intent intent = new Intent(context, MyDeBugActivity.class);
                                        startActivity(intent);
                                    } else {

                                        // Any tag without its own activity opens the generic
                                        // web-app screen, which reads the "appTitle" value just
                                        // stored.
                                        Intent intent = new Intent(context, SDK_WebApp.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                            LogUtil.d(TAG, listNode.toString());
                        }
                    }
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
     * Builds {"params":{"orgNo":..,"userId":..}}; orgNo comes from the "orgNo" preference (empty
     * string if missing), while userId comes from the parsed login.
     */
    private void getMenu() {

        JSONObject body = new JSONObject();

        JSONObject params2 = new JSONObject();

        try {


            body.put("orgNo", (String) sharedPreferencesHelper.getSharedPreference("orgNo", ""));

            body.put("userId", login.getUserId());
            String test = "";
            if (!test.isEmpty()) {
                body.put("test", "1");
            }

            // Only the wrapped object is sent; body alone is never posted.
            params2.put("params", body);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        String parameters = params2.toString();
        LogUtil.i(TAG, "getMenu: " + parameters);
        getMenu(parameters);

    }

    /**
     * 轮播图请求接口
     **/
    private void getImage(View rootView, String parameters) {
        // Sends the carousel query and fills the banner view found under rootView with one image
        // and one title for each returned entry, in server order.
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, parameters);
        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/getcarouselAddressAndId"), requestBody, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        LogUtil.i(TAG, "");
                    } else {
                        String string = response.body().string();
                        LogUtil.i(TAG, "getImageurl: " + string);

                        img = new Gson().fromJson(string, Image.class);
                        Banner banner = rootView.findViewById(R.id.banner);
                        // Fresh lists on each reply, so a repeated call replaces the banner
                        // contents instead of adding to them.
                        list_path = new ArrayList<>();
                        list_title = new ArrayList<>();

                        for (int i = 0; i < img.getData().size(); i++) {

                            list_path.add(img.getData().get(i).getPictureAddress());
                            list_title.add(img.getData().get(i).getPictureName());

                        }
                        //设置图片集合
                        banner.setImages(list_path)
                                //设置加载图片的Loader
                                .setImageLoader(new GlideImageLoader())
                                //设置标题集合
                                .setBannerTitles(list_title)
                                //banner设置方法全部调用完毕时最后调用
                                .start();
                    }
                } catch (
                        IOException e)

                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Sends {"userId":..,"orgNo":..} from the parsed login, unwrapped, to the carousel endpoint.
     */
    private void getImage(View rootView) {
        JSONObject body = new JSONObject();

        try {
            body.put("userId", login.getUserId());
            body.put("orgNo", login.getOrgNo());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        String parameters = body.toString();
        LogUtil.i(TAG, "getImageurl: " + parameters);
        getImage(rootView, parameters);
    }

    /**
     * 跳转到登录页面
     **/
    public void sign_Out() {
        Intent intent = new Intent(context, LoginActivity.class);
        // The login screen gets mark "1" as an extra on this path.
        intent.putExtra("mark", "1");
        startActivity(intent);
        // Finishes the host activity so Back from the login screen does not return to a home
        // screen with no user.
        getActivity().finish();
    }

//-----------------------------------------------------------------------------------------------------------

    private void getWeather(String city) {
        // The city name is appended to the query string as it is; the reply's first forecast entry
        // gives the weather type, and the "wendu" field is shown with ℃.
        WeatherModel.WeatherApi(PublicUtil.host("http://wthrcdn.etouch.cn/weather_mini?city=") + city, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A fragment detached while the request was in flight has no activity, so the
                    // reply is dropped instead of touching views.
                    if (response.body() == null || getActivity() == null) {
                        return;
                    }
                    String string = response.body().string();
                    Weather weather = new Gson().fromJson(string, Weather.class);
                    if (weather == null || weather.getData() == null) {
                        return;
                    }
                    // Only index 0 of the forecast list is read; the type and wendu values are
                    // copied into locals so the Runnable below can capture them.
                    String type = weather.getData().getForecast().get(0).getType();
                    String wendu = weather.getData().getWendu();
                    // Views are updated on the UI thread through the activity, which writes both
                    // the weather text and the city label.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_weather.setText(type + " " + wendu + "℃");
                            tv_city.setText(city);
                        }
                    });
                    LogUtil.i("TAG", "onResponse: " + string);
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
     * 获取位置信息
     */

    private Location getLocation() {
        // 查找到服务信息
        Criteria criteria = new Criteria();
        // These Criteria settings are built here, but no provider is chosen with them; the network
        // and GPS providers are named directly below.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// 定位精度：最高
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
        myLocationManager = null;
        Activity activity = getActivity();
        ReflectUtils.getApplicationContext();
        // A new LocationManager is fetched on each call; onPause and onDestroy use this field to
        // remove the listeners registered here.
        myLocationManager = (LocationManager) activity.getSystemService(
                Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {// GpsStatus listeners throw on platforms after Android 11 (as under Robolectric)
            myLocationManager.addGpsStatusListener(listener);
        }
        Location base_location = null;
        Location gps_location = null;
        // Each enabled provider is asked for updates every 2000 ms or 5 m to locationListener, and
        // its cached last fix is read at once.
        if (netWorkIsOpen()) {
            myLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 2000, 5,
                    locationListener);
            base_location = myLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (gpsIsOpen()) {
            myLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 2000, 5,
                    locationListener);
            gps_location = myLocationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Neither provider enabled or neither holding a cached fix gives null.
        if (gps_location == null && base_location == null) {
            return null;
        } else if (gps_location != null && base_location != null) {
            // With both fixes present, the newer one wins by timestamp, and ties go to GPS.
            // Example: GPS time 1000 and network time 2000 return the network fix.
            if (gps_location.getTime() < base_location.getTime()) {
                return base_location;
            } else
                return gps_location;

        } else {
            // Only one fix is present here, so that one is returned.
            if (gps_location == null) {
                return base_location;
            } else {
                return gps_location;
            }
        }
    }

    /**
     * 判断GPS是否打开
     */
    private boolean gpsIsOpen() {
        // Needs myLocationManager set first, as getLocation does before calling this or
        // netWorkIsOpen.
        return myLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断基站定位、Wifi定位是否打开
     */
    private boolean netWorkIsOpen() {
        return myLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Only logs GPS engine events: start, stop, first fix and the number of satellites reported.
     */
    GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    // 开始定位
                    LogUtil.i(TAG, "定位启动");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    LogUtil.i(TAG, "定位结束");
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    LogUtil.i("TAG", "第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    LogUtil.i("TAG", "卫星状态改变");
                    // 获取当前状态
                    GpsStatus gpsStatus = myLocationManager.getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    // The count is capped near getMaxSatellites: the check runs before the
                    // increment, so the loop stops once count passes that maximum or the
                    // satellites run out; s itself is not used.
                    while (iters.hasNext() && count <= maxSatellites) {
                        count++;
                        GpsSatellite s = iters.next();
                    }
                    LogUtil.i(TAG, "搜索到：" + count + "颗卫星");
                    break;
            }
        }
    };

    /**
     * 位置监听器
     */
    private LocationListener locationListener = new LocationListener() {
        public void onProviderDisabled(String provider) {

        }

        public void onProviderEnabled(String provider) {

        }

        // Each new fix starts the chain getAddress, then Geocoder, then getWeather, so the header
        // is refreshed on every update the providers deliver.
        public void onLocationChanged(Location location) {
            // 如果位置发生变化，重新显示
            LogUtil.e("location", location.toString() + "....");

            if (location != null) {
                LogUtil.e("location", location.toString());
                getAddress(location);
            } else {
                LogUtil.i(TAG, "获取不到数据: ");
            }

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };
    /*
     * 通过定位到的经纬度等信息反地址编译
     */

    public String city = null;

    /**
     * Reverse-geocodes a fix to at most one Address and passes its locality to getWeather; with no
     * match, the weather is not requested.
     */
    private void getAddress(Location location) {
        if (location != null) {
            List<Address> addList = null;
            Geocoder ge = new Geocoder(getActivity(), Locale.getDefault());
            try {
                // Asks for one result only; the catch below takes both I/O failures and a null
                // list, so a failed lookup just leaves the old city and weather on screen.
                addList = ge.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addList.size() > 0) {
                    // Also stored in the public city field, overwriting any earlier value.
                    city = addList.get(0).getLocality();
                    getWeather(city);
                    LogUtil.i("TAG", city);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(TAG, "onActivityCreated: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers location listeners again on each resume, matching the removal in onPause; the
        // returned fix is not shown directly, since display goes through the listener.
        Location location = getLocation();
        LogUtil.i(TAG, "onResume: ");

        // The marquee is reloaded on every resume, but only while a login is stored, because
        // InfoJson reads the parsed login.
        String res = (String) sharedPreferencesHelper.getSharedPreference(PublicUtil.LOGIN, "");
        if (res.trim().length() > 0) {
            InfoJson();
        }


        // Help stores a fixed title as "appTitle" and opens the web-app screen.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferencesHelper.put("appTitle", "帮助中心");
                Intent intent = new Intent(context, SDK_WebApp.class);
                startActivity(intent);
            }
        });

        //动态待办消息点击跳转接口
        marqueeView.setOnItemClickListener(new OnItemClickListener<LinearLayout, ComplexItemEntity>() {
            @Override
            public void onItemClickListener(LinearLayout linearLayout, ComplexItemEntity complexItemEntity, int i) {
                // The second title carries the message type as text; "1" to "4" each store their
                // own "appTitle" key, open the web-app screen and stop the flipping. Any other
                // value, including the placeholder's "", does nothing.
                switch (complexItemEntity.getSecondTitle()) {
                    case "1":
                        sharedPreferencesHelper.put("appTitle", "AQJCJH_XX");
                        Intent intent1 = new Intent(context, SDK_WebApp.class);
                        startActivity(intent1);
                        marqueeView.stopFlipping();
                        break;
                    case "2":
                        sharedPreferencesHelper.put("appTitle", "QXGL_W");
                        Intent intent2 = new Intent(context, SDK_WebApp.class);
                        startActivity(intent2);
                        marqueeView.stopFlipping();
                        break;
                    case "3":
                        sharedPreferencesHelper.put("appTitle", "GZP_W");
                        Intent intent3 = new Intent(context, SDK_WebApp.class);
                        startActivity(intent3);
                        marqueeView.stopFlipping();
                        break;
                    case "4":
                        sharedPreferencesHelper.put("appTitle", "DWZXX");
                        Intent intent4 = new Intent(context, SDK_WebApp.class);
                        startActivity(intent4);
                        marqueeView.stopFlipping();
                        break;
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause: ");
        // onResume asks for them again (getLocation)
        if (myLocationManager != null) {
            // Also detaches the GPS status listener on the same API levels where getLocation
            // attached it.
            myLocationManager.removeUpdates(locationListener);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                myLocationManager.removeGpsStatusListener(listener);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i(TAG, "onDestroyView: ");
    }

    /**
     * 移除已经检查过的版本号
     **/
    private void removeVersion() {
        sharedPreferencesHelper.remove("check_version");
        LogUtil.i(TAG, "removeVersion: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.i(TAG, "onDetach: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy: ");
        // Stops location updates; the listener field is then nulled.
        if (myLocationManager != null) {
            myLocationManager.removeUpdates(locationListener);
        }
        if (locationListener != null) {
            locationListener = null;
        }

    }

    /**
     * 新增待办消息请求接口循环
     **/
    private void IsertInfoJson() {

        // Same body as InfoJson plus "method":"I", sent to inOrQueryWaitDealList; a successful
        // reply leads back to InfoJson through the handler.
        JSONObject body = new JSONObject();
        try {
            body.put("userId", login.getUserId());
            body.put("orgNo", login.getOrgNo());
            body.put("method", "I");
            String test = "";
            if (!test.isEmpty()) {
                body.put("test", "1");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        String parameters = body.toString();
        LogUtil.i(TAG, "IsertInfoJson: " + parameters);
        PostIsertInfoJson(parameters);
    }

    private void PostIsertInfoJson(String parameters) {
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, parameters);
        // Posts the insert request; only a reply whose result message is "success" triggers a
        // marquee reload.
        PublicModel.Api(PublicUtil.host("http://portal.example:5003/MobilePortal/u-route/MobileController/inOrQueryWaitDealList"), requestBody, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        LogUtil.e(TAG, "PostIsertInfoJson");
                    } else {
                        String string = response.body().string();
                        LogUtil.i(TAG, "PostIsertInfoJson" + string);
                        InsertInfo insertInfo = new Gson().fromJson(string, InsertInfo.class);
                        // getResult() and its message must both be present; the length check
                        // cannot fail once the text equals "success", so the equals test is the
                        // one that decides.
                        if (insertInfo.getResult().getMsg().equals("success") && insertInfo.getResult().getMsg().length() != 0) {
                            LogUtil.i(TAG, "IsertInfoJson---" + insertInfo.getResult().getMsg().length());
                            // Goes through the handler instead of calling InfoJson directly, so
                            // the reload and its dialog run from the handler's message queue.
                            handler.sendEmptyMessage(1);
                        } else {
                            LogUtil.e(TAG, "ERRER-PostIsertInfoJson");
                        }
                    }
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
