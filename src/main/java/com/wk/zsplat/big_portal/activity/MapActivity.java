/*
 * Shows power plants on a Baidu map in a full-screen activity and lets the user pick a plant and
 * one of its units to see that unit's figures. onCreate copies a map style asset, builds the
 * MapView and starts three HTTP requests: country and plant positions, the units of every plant,
 * and a grouped plant name list. Choosing a unit starts a fourth request for that unit's figures.
 * Responses are parsed into maps keyed by country index and plant id, which marker clicks, the two
 * slide-in panels and their list clicks all read. Country markers pulse through a repeating
 * Handler task, and the first country's popup appears once both the map and the position data have
 * loaded, in either order.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.MapFactoryAdapter;
import com.wk.zsplat.big_portal.adapter.MapUntAdapter;
import com.wk.zsplat.big_portal.entity.CountryLocationPo;
import com.wk.zsplat.big_portal.entity.FactoryLocationPo;
import com.wk.zsplat.big_portal.entity.UnitPo;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.DensityUtil;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_map)
public class MapActivity extends Activity implements View.OnTouchListener {

    /**
     * Panel with the unit list. setRightIn("2") slides it in; a right swipe, a map tap, a second
     * tap on the chooser or a unit pick hides it.
     */
    @ViewInject(R.id.dialog_unitName)
    private LinearLayout dialog_unitName;
    /**
     * Panel with the plant list and its tabs. setRightIn("1") slides it in; a right swipe, a map
     * tap, a second tap on the chooser or a plant pick hides it.
     */
    @ViewInject(R.id.dialog_deptName)
    private LinearLayout dialog_deptName;
    /**
     * Points into the most recently inflated country popup; each new popup rebinds this field and
     * num_tv.
     */
    private TextView countryName_tv;
    private TextView num_tv;

    /**
     * Country markers use mIconMaker; addOverlay picks hd_maker, fd_maker or gf_maker for plant
     * types "1", "2" and "3".
     */
    private BitmapDescriptor mIconMaker;
    private BitmapDescriptor hd_maker;
    private BitmapDescriptor fd_maker;
    private BitmapDescriptor gf_maker;

    /**
     * The three tab labels of the plant panel; each tab handler gives its own label the selected
     * background and the other two the normal one.
     */
    @ViewInject(R.id.dialog_activity_hd)
    private TextView hd_tv;
    @ViewInject(R.id.dialog_activity_fd)
    private TextView fd_tv;
    @ViewInject(R.id.dialog_activity_gf)
    private TextView gf_tv;

    @ViewInject(R.id.map_return)
    private ImageView title_return;
    @ViewInject(R.id.map_chose_factory)
    private LinearLayout map_chose_factory;
    @ViewInject(R.id.map_factory_name)
    private TextView map_chose_factory_tv;
    @ViewInject(R.id.map_chose_unit)
    private LinearLayout map_chose_unit;
    @ViewInject(R.id.map_unit_name)
    private TextView map_chose_unit_tv;
    /**
     * Four value rows. fillTable shows all four for a type "1" plant and only the first two for
     * any other type; a map tap hides all four.
     */
    @ViewInject(R.id.map_fdsw_ll)
    private LinearLayout map_fdsw_ll;
    @ViewInject(R.id.map_ssfh_ll)
    private LinearLayout map_ssfh_ll;
    @ViewInject(R.id.map_hbzb_ll)
    private LinearLayout map_hbzb_ll;
    @ViewInject(R.id.map_mhcl_ll)
    private LinearLayout map_mhcl_ll;
    @ViewInject(R.id.map_generate_ele_value)
    private TextView map_generate_ele_value;
    @ViewInject(R.id.map_net_ele_value)
    private TextView map_net_ele_value;
    @ViewInject(R.id.map_current_load_value)
    private TextView map_current_load_value;
    @ViewInject(R.id.map_max_load_value)
    private TextView map_max_load_value;
    @ViewInject(R.id.map_min_load_value)
    private TextView map_min_load_value;
    @ViewInject(R.id.map_load_percent_value)
    private TextView map_load_percent_value;
    @ViewInject(R.id.map_co_value)
    private TextView map_co_value;
    @ViewInject(R.id.map_so2_value)
    private TextView map_so2_value;
    @ViewInject(R.id.map_yc_value)
    private TextView map_yc_value;
    @ViewInject(R.id.map_mhl_value)
    private TextView map_mhl_value;
    @ViewInject(R.id.map_cml_value)
    private TextView map_cml_value;

    /**
     * Taken from mMapView in initMap. Every overlay, popup and camera change goes through it, so
     * initMap must run before any marker or popup code.
     */
    private BaiduMap mBaiduMap;
    /**
     * Created in code rather than from the layout and added to mapView_ll, so it can exist only
     * after injection; onDestroy releases it.
     */
    private MapView mMapView;
    @ViewInject(R.id.mapView_ll)
    private LinearLayout mapView_ll;

    private RelativeLayout mMarkerInfoLy;

    @ViewInject(R.id.gdlist)
    private ListView factoryListView;
    @ViewInject(R.id.unitlist)
    private ListView unitListView;

    /**
     * Countries in response order. The list position i is also the country id, as the string i+"".
     */
    private ArrayList<CountryLocationPo> countryPos;
    /**
     * Country id string (the response index) to country, used to look up the zoom scale when a
     * plant is chosen from the list.
     */
    private Map<String, CountryLocationPo> countryMap;
    /**
     * Keys are the same index strings as countryMap, "0", "1" and so on; each list keeps the
     * plants in response order.
     */
    private Map<String,ArrayList<FactoryLocationPo>> locationMaps;//根据国家Id存储电厂信息
    /**
     * Plant id to plant position and type, across all countries. If two countries list the same
     * plant id, the later one replaces the earlier one.
     */
    private Map<String,FactoryLocationPo> id_factory;

    /**
     * Stays null until drawTable builds it from changeMaps.
     */
    private MapFactoryAdapter adapter;
    private MapUntAdapter unitAdapter;

    private String worldMapJsonString;
    private String worldMapPath;
    private String totalUnitJsonString;
    private String totalUnitPath;
    /**
     * Plant id to its units in response order. It starts as an empty map, so lookups made before
     * the unit response arrives return null instead of throwing.
     */
    private Map<String,ArrayList<UnitPo>> unitMaps=new HashMap<>();
    private MapFactoryAdapter mapFactoryAdapter;
    private String unitDataJsonString;
    private String unitDataPath;
    /**
     * Parses plant coordinates in dealLocationData; country coordinates use Double.parseDouble
     * instead.
     */
    private StringUtil stringUtil;
    ArrayList<UnitPo> unitInfos;
    private String valueOne;
    private String valueTwo;

    /**
     * Nested plant name list, stored as the raw "child" JSON string. It stays null until the
     * response arrives, and drawTable does nothing but show a toast while it is empty.
     */
    private String factoryNameListJsonString;
    private String factoryNameListPath;
    @ViewInject(R.id.gdlist)
    private int type=0 ;//电厂列表的一级分类下标
    private int childType=0;//0表示火电   1表示风电   2表示光伏
    /**
     * Set together by a plant marker click, a plant list pick and showChoseFactory. While the id
     * is empty the unit chooser does nothing.
     */
    private String currentFactoryName="";
    private String currentFactoryId="";
    /**
     * Rows of the plant list, each with "id", "name" and "mark" keys. drawTable clears and refills
     * this list and passes it to the adapter, and the plant list click reads it by position.
     */
    private List<HashMap<String, String>> changeMaps = new ArrayList<HashMap<String, String>>();

    /**
     * Singleton that supplies full-screen mode and dip2px, used for popup padding and offsets.
     */
    private CommonFields commonFields;

    /**
     * The map-loaded callback and the position parser both set their own flag and check the
     * other's. Whichever finishes second shows the first country's popup, so the popup appears
     * once whatever the order.
     */
    private int isMapLoadedeFlag=0;//是否地图加载完成
    private int isDataLoadedeFlag=0;//地图上点位的信息数据是否加载完成

    TextView tv_confirm;
    /**
     * Name of the style asset under customConfigdir/; setMapCustomFile copies it into the app's
     * files directory under the same name.
     */
    private static String PATH = "custom_config_dark.txt";
    private String Contorytype="";
    /**
     * The order matters. Injection must come before createMap, which adds the MapView to the
     * injected mapView_ll. SDKInitializer must run before the MapView is built. initMap needs
     * mMapView. setGestureListener attaches to injected views. The requests start last, so their
     * callbacks find the map and adapters in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        stringUtil = new StringUtil();

        //FLAG_FULLSCREEN，表示去掉状态栏的显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActivityCollector.getInstance().pushOneActivity(this);
        x.view().inject(this);
        //在使用SDK各组件之前初始化Context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

        worldMapPath =PublicUtil.host("http://192.168.13.88:8080/WebPlat/mobile/mapController/worldMap.do");//世界地图数据的接口
        totalUnitPath=PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/CommonApi/allPlantInfo.do");//所有的电厂和机组信息
        unitDataPath = PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/MapApi/unitAllInfos.do");//根据机组的id，获取该机组的数据
        factoryNameListPath =PublicUtil.host("http://192.168.13.88:8080/WebPlat/ApiCloud/CommonApi/choosenData.do");//获取电厂名称列表
        setMapCustomFile(this, PATH);//设置自定义地图样式
        createMap();//创建地图
        initMap();//初始化baiduMap地图

        init();//初始化列表适配器
        setGestureListener();
        initWorldMapData();

        initFactoryNameListData();
        initTotalUnitData();
    }

    /**
     * Forwards the event to the plant panel's gesture detector, so a right swipe seen here also
     * slides that panel out.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("touch","touch");
        return detector.onTouchEvent(event);
    }



    /**
     * Click listeners are attached on each start; attaching the same listener again simply
     * replaces it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setOnClickListener(title_return,map_chose_factory,map_chose_unit,map_fdsw_ll,map_ssfh_ll,map_hbzb_ll,map_mhcl_ll);
    }

    /**
     * The style path set by setMapCustomFile is already in place when this MapView is built.
     * setMapCustomEnable then turns on the custom style.
     */
    private void createMap() {
        mMapView=new MapView(this,new BaiduMapOptions());//初始化地图
        mapView_ll.addView(mMapView);
        MapView.setMapCustomEnable(true);//开启个性化地图
    }
    /**
     * Reads the whole asset into one buffer sized by available(), deletes any earlier copy in the
     * files directory, writes a fresh copy, and points the MapView at it. The streams are closed
     * in finally, so a failed read or write does not leave them open.
     */
    private void setMapCustomFile(Context context, String PATH){
        FileOutputStream out = null;
        InputStream inputStream = null;
        String filesDir = null;
        try {
            inputStream = context.getAssets()
                    .open("customConfigdir/" + PATH);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filesDir = context.getFilesDir().getAbsolutePath();
            File file = new File(filesDir + "/" + PATH);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MapView.setCustomMapStylePath(filesDir + "/" + PATH);
    }
    /**
     * 增加所有控件的监听事件
     * @param views
     */
    private void setOnClickListener(View... views){
        // Every view passed here shares the single onClickListener, which tells them apart by view
        // id.
        for(View view: views)
            view.setOnClickListener(onClickListener);
    }

    /**
     * Routes clicks from the back arrow, the two choosers and the four value rows by view id. Ids
     * with no branch, such as the value rows, do nothing.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.map_return){
                MapActivity.this.finish();
            }else if(v.getId()==R.id.map_chose_factory){//选择电厂
                // The two panels share the screen edge, so opening the plant chooser always hides
                // the unit panel first. A second tap on the plant chooser then hides its own
                // panel.
                if(dialog_unitName.getVisibility()==View.VISIBLE){
                    dialog_unitName.setVisibility(View.GONE);
                }
                if(dialog_deptName.getVisibility()==View.GONE){
                    setRightIn("1");
                }else{
                    dialog_deptName.setVisibility(View.GONE);
                }
                // Rebuilds the plant list from the current tab indexes each time the chooser is
                // tapped, but only once the name list response has arrived.
                if(!TextUtils.isEmpty(factoryNameListJsonString))
                    drawTable();
            }else if(v.getId()==R.id.map_chose_unit){//选择机组
                // The unit panel opens only after a plant has been chosen. refreshUnit ignores a
                // null list, so a plant missing from unitMaps leaves the adapter's earlier rows in
                // place.
                if(!TextUtils.isEmpty(currentFactoryId)){
                    if(dialog_unitName.getVisibility()==View.GONE){
                        setRightIn("2");
                    }else{
                        dialog_unitName.setVisibility(View.GONE);
                    }
                    refreshUnit(unitMaps.get(currentFactoryId));
                    unitListView.setOnItemClickListener(unit_list_onItemClickListener);
                }
            }
        }
    };




    /**
     * position indexes changeMaps, which drawTable filled in adapter order. The chosen id must
     * already be present in id_factory; a plant without units (yet) gets no unit. The order is: clear
     * the map, add country markers again, add this country's plants, center, then show the name
     * popup.
     */
    private AdapterView.OnItemClickListener factory_list_onItemClickListener =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Hides the plant panel at once, without the slide-out animation.
            if(dialog_deptName.getVisibility()==View.VISIBLE){
                dialog_deptName.setVisibility(View.GONE);
            }
            //选择地图列表后，重置地图点标
            mBaiduMap.clear();
            //保存选中的厂名称及名Id;
            currentFactoryId = changeMaps.get(position).get("id");
            currentFactoryName =  changeMaps.get(position).get("name");
            map_chose_factory_tv.setText(currentFactoryName);
            // As with a marker click, the first unit becomes the selection and its figures are
            // requested. A plant with no units clears the unit label and sends no request.
            if(unitMaps.get(currentFactoryId)!=null&&unitMaps.get(currentFactoryId).size()>0){
                map_chose_unit_tv.setText(unitMaps.get(currentFactoryId).get(0).getUnitName());
                initUnitData(currentFactoryId,unitMaps.get(currentFactoryId).get(0).getUnitId());
            }else{
                map_chose_unit_tv.setText("");
            }
            addInfosOverlay(countryPos);//添加国家标点
            FactoryLocationPo info=id_factory.get(currentFactoryId);
            addOverlay(locationMaps.get(info.getCountryId()));//显示该电厂所在国家下的所有电厂
            Log.e("TAG---------------",""+locationMaps.get(info.getCountryId()).size());
            CountryLocationPo countryPo=countryMap.get(info.getCountryId());

            // The zoom comes from the plant's country: country "0" always uses zoom 8, and any
            // other id uses that country's scale. For example, a plant in country "2" whose scale
            // is 6 is centred at zoom 6.
            if(!TextUtils.isEmpty(info.getCountryId())&&"0".equals(info.getCountryId())){//国家Id为0时，地图的缩放比例为8.0
                // setCenter takes longitude first and builds LatLng(latitude, longitude), so the
                // plant lands at its own latitude and longitude.
                setCenter(info.getLongitude(),info.getLatitude(),8);
            }else if(!TextUtils.isEmpty(info.getCountryId())&&"1".equals(info.getCountryId())){//国家Id为1时，使用该国家的缩放比例
                setCenter(info.getLongitude(),info.getLatitude(),countryPo.getScale());
            }else{//其他国家，使用该国家的缩放比例
                setCenter(info.getLongitude(),info.getLatitude(),countryPo.getScale());
            }
            showChoseFactory(id_factory.get(currentFactoryId));//选择电厂后，在选中的电厂显示泡泡，泡泡上面写着选中电厂的名称。
        }
    };
    /**
     * position indexes unitMaps.get(currentFactoryId), the same list refreshUnit gave the adapter
     * when the panel was opened. The chosen unit's name goes to the chooser and its figures are
     * requested.
     */
    private AdapterView.OnItemClickListener unit_list_onItemClickListener =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(dialog_unitName.getVisibility()==View.VISIBLE){
                dialog_unitName.setVisibility(View.GONE);
            }
            map_chose_unit_tv.setText(unitMaps.get(currentFactoryId).get(position).getUnitName());
            initUnitData(currentFactoryId, unitMaps.get(currentFactoryId).get(position).getUnitId());
        }
    };
    /**
     * 初始化方法
     */
    private void init() {

        // The plant list starts with the null adapter field; drawTable later installs a real one.
        // unitAdapter is created here once, and refreshUnit swaps its rows through setUnits.
        DensityUtil densityUtil = new DensityUtil(this);
        densityUtil.getWidth();
        densityUtil.getHeight();
        unitAdapter=new MapUntAdapter(unitInfos,MapActivity.this);
        factoryListView.setAdapter(adapter);
        unitListView.setAdapter(unitAdapter);
    }

    /**
     * 初始化方法BaiduMap
     */
    private void initMap(){
        // Loads the marker icons once. Country markers and all three plant types reuse these
        // descriptors.
        mBaiduMap=mMapView.getMap();
        mIconMaker= BitmapDescriptorFactory.fromResource(R.mipmap.guangdian2x);
        hd_maker= BitmapDescriptorFactory.fromResource(R.mipmap.icon_fire_power_normal2x);
        fd_maker= BitmapDescriptorFactory.fromResource(R.mipmap.icon_wind_power_normal2x);
        gf_maker= BitmapDescriptorFactory.fromResource(R.mipmap.icon_fire_poweer_normal2x);
        initMarkerClickEvent();//设置覆盖层点击事件
        initMapClickEvent();//设置地图点击事件
    }

    /**
     * Registers the load callback and the tap handler, which together set the first view and clear
     * the panels.
     */
    private void  initMapClickEvent(){
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // setCenter(68.51, 38.38, 4) becomes LatLng(38.38, 68.51) at zoom 4, the starting
                // view before any country is chosen.
                setCenter(68.51,38.38,4);//设置地图中心
                isMapLoadedeFlag=1;
                if(isDataLoadedeFlag!=0){
                    // Reached only when the position data arrived first; otherwise
                    // dealLocationData shows this popup itself.
                    showNormalCountry(countryPos.get(0));//弹出第一个国家的信息窗口
                }
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map area closes both panels, the popup and all four value rows at
                // once, without animation.
                if(dialog_deptName.getVisibility()==View.VISIBLE){
                    dialog_deptName.setVisibility(View.GONE);
                }
                if(dialog_unitName.getVisibility()==View.VISIBLE){
                    dialog_unitName.setVisibility(View.GONE);
                }
                mBaiduMap.hideInfoWindow();
                map_fdsw_ll.setVisibility(View.GONE);
                map_ssfh_ll.setVisibility(View.GONE);
                map_hbzb_ll.setVisibility(View.GONE);
                map_mhcl_ll.setVisibility(View.GONE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves map POI taps to the SDK's default handling.
                return false;
            }
        });
    }

    /**
     * Each marker carries a Bundle: "flg" is "1" for a country and "2" for a plant, and "info"
     * holds the matching location object. This handler branches on flg.
     */
    private void initMarkerClickEvent(){
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // 获得marker中的数据
                String flg=(String) marker.getExtraInfo().get("flg");
                if("2".equals(flg)){//表示电厂
                    // A plant click makes that plant the current one and shows its name bubble.
                    // showChoseFactory does the same for list picks.
                    FactoryLocationPo info = (FactoryLocationPo)marker.getExtraInfo().get("info");
                    final String factoryId=info.getFactoryId();
                    currentFactoryId=factoryId;
                    final String factoryName=info.getFactoryName();
                    currentFactoryName=factoryName;
                    info.getType();
                    TextView factoryPopupText=new TextView(getApplicationContext());
                    factoryPopupText.setPadding(commonFields.dip2px(5),commonFields.dip2px(5),commonFields.dip2px(5),commonFields.dip2px(5));
                    factoryPopupText.setGravity(Gravity.CENTER);
                    factoryPopupText.setTextColor(getResources().getColor(R.color.black));
                    factoryPopupText.setText(info.getFactoryName());
                    factoryPopupText.setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);

                    // The marker position goes to a screen point and back through the current
                    // projection, and the popup is anchored at the result.
                    LatLng ll = marker.getPosition();
                    // 将坐标转换成屏幕坐标
                    Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                    // 将屏幕坐标转换为坐标
                    LatLng marker_ll = mBaiduMap.getProjection().fromScreenLocation(p);

                    // The bubble is offset by -40 dp in y from the anchor. Showing a new
                    // InfoWindow replaces any popup already shown.
                    InfoWindow mInfoWindow = new InfoWindow(factoryPopupText, marker_ll, -commonFields.dip2px(40));
                    mBaiduMap.showInfoWindow(mInfoWindow);

                    map_chose_factory_tv.setText(factoryName);
                    // The first unit becomes the selection and its data is requested. Before the
                    // unit lists arrive, or for a plant without units, no unit is chosen.
                    if(unitMaps.get(factoryId)!=null&&unitMaps.get(factoryId).size()>0){
                        map_chose_unit_tv.setText(unitMaps.get(factoryId).get(0).getUnitName());
                        initUnitData(factoryId,unitMaps.get(factoryId).get(0).getUnitId());
                    }else{
                        map_chose_unit_tv.setText("");
                    }

                }else if("1".equals(flg)){//表示国家
                    // The old popup is closed first, so a country click never shows the previous
                    // plant bubble with it.
                    mBaiduMap.hideInfoWindow();
                    CountryLocationPo info = (CountryLocationPo) marker.getExtraInfo().get("info");
                    View countryPopup=LayoutInflater.from(MapActivity.this).inflate(R.layout.map_country_popup,null);
                    countryName_tv=(TextView) countryPopup.findViewById(R.id.map_country_name);
                    num_tv=(TextView)countryPopup.findViewById(R.id.map_country_num);
                    countryName_tv.setText(info.getCountryName());
                    final String countryId=info.getCountryId();
                    final Double countryLatitude=info.getLatitude();
                    final Double countryLongitude=info.getLongitude();
                    final int zoom=info.getScale();
                    // The result is discarded, but it would throw for a non-numeric id. Country
                    // ids come from the loop index in dealLocationData, so they are always digits.
                    Integer.parseInt(countryId);
                    // Shows how many plants the country has, taken from the size of its list in
                    // locationMaps.
                    num_tv.setText(locationMaps.get(countryId).size()+"");
                    // Tapping the popup redraws the map for that country: it clears all overlays,
                    // centres on the country at its own scale, then adds back every country marker
                    // and this country's plants. The clear comes first so the markers are not
                    // added twice.
                    countryPopup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBaiduMap.clear();
                            // Called with latitude first, so the LatLng built inside gets
                            // getLongitude() as its first argument, the same order addInfosOverlay
                            // uses to place the country marker.
                            setCenter(countryLatitude, countryLongitude, zoom);
                            addInfosOverlay(countryPos);

                            addOverlay(locationMaps.get(countryId));
                        }
                    });
                    LatLng ll = marker.getPosition();
                    // 将坐标转换成屏幕坐标
                    Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                    // 将屏幕坐标转换为坐标
                    LatLng marker_ll = mBaiduMap.getProjection().fromScreenLocation(p);

                    InfoWindow mInfoWindow = new InfoWindow(countryPopup, marker_ll, -commonFields.dip2px(30));
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                // Returning true consumes the click for both marker kinds.
                return true;
            }
        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so the blink task runs
     * on the main thread and may touch markers.
     */
    Handler handler = new Handler();
    /**
     * Current marker transparency, moved between 0.3 and 1 by the blink task.
     */
    private float alpha = (float) 0.3;
    /**
     * The country markers most recently added. Each addInfosOverlay replaces the array, and the
     * blink task reads the field on every tick, so it always fades the newest set.
     */
    private Marker[] markers ;
    /**
     * 增加国家点覆盖物
     * 在地图上添加国家标点
     * @param infos
     */
    public void addInfosOverlay(List<CountryLocationPo> infos){
        // Each country gets a marker with flg "1" and its CountryLocationPo. The LatLng takes
        // getLongitude() as its first argument, matching showNormalCountry and the popup click, so
        // markers, popups and centring agree.
        markers = new Marker[infos.size()];
        for (int i=0;i<infos.size();i++){
            LatLng latLng=new LatLng(infos.get(i).getLongitude(),infos.get(i).getLatitude());
            MarkerOptions options=new MarkerOptions().position(latLng).icon(mIconMaker).animateType(MarkerOptions.MarkerAnimateType.drop);
            markers[i]= (Marker) mBaiduMap.addOverlay(options);
            Bundle bundle=new Bundle();
            bundle.putString("flg","1");
            bundle.putSerializable("info", infos.get(i));
            markers[i].setExtraInfo(bundle);
        }
        // 只保留一个闪烁任务
        handler.removeCallbacks(runnable);
        // The map is cleared and this method called again on many paths. Removing the pending task
        // first keeps a single 300 ms blink chain, where a second chain would double the speed.
        handler.postDelayed(runnable, 300);
    }
    // 国家标点的闪烁效果
    Runnable runnable = new Runnable()  {
        @Override
        public void run()  {
            // Each 300 ms tick raises alpha by 0.1 and puts it back to 0.3 once it reaches 1, then
            // applies it to every current country marker and reposts itself. For example, 0.3
            // becomes 0.4, then 0.5, and so on up to about 0.9, then back to 0.3. An exception is
            // only printed and stops the chain, because the repost is skipped.
            try {
                alpha = (float) (alpha + 0.1);
                if(alpha>=1)
                    alpha=(float)0.3;
                for (int i=0;i<markers.length;i++){
                    markers[i].setAlpha(alpha);
                }
                handler.postDelayed(this, 300);
            } catch (Exception e)  {
                e.printStackTrace();
            }
        }

    };
    /**
     * Adds one marker per plant, with flg "2" and the plant itself as extra info. The icon depends
     * on the plant type ("1", "2" or "3"). The per-type counts and the total are only logged.
     */
    public void addOverlay(List<FactoryLocationPo> factories){
        MarkerOptions option=null;
        int hd=0;
        int  fd=0;
        int  gf=0;
        int n=0;
        for(FactoryLocationPo info:factories){
            // Plant markers put latitude first, unlike country markers, matching the order stored
            // in FactoryLocationPo.
            LatLng latLng=new LatLng(info.getLatitude(),info.getLongitude());
            String type=info.getType();
            Marker marker=null;
            if("1".equals(type)){
                option = new MarkerOptions().position(latLng).icon(hd_maker).animateType(MarkerOptions.MarkerAnimateType.drop);
                hd++;
            }else if("2".equals(type)){
                option=new MarkerOptions().position(latLng).icon(fd_maker).animateType(MarkerOptions.MarkerAnimateType.drop);
                fd++;
            }else if("3".equals(type)){
                gf++;
                option=new MarkerOptions().position(latLng).icon(gf_maker).animateType(MarkerOptions.MarkerAnimateType.drop);
            }
            marker = (Marker)(mBaiduMap.addOverlay(option));
            Bundle bundle=new Bundle();
            bundle.putString("flg", "2");
            bundle.putSerializable("info", info);
            marker.setExtraInfo(bundle);
            n++;
        }
        Log.e("###################",hd+"=="+fd+"=="+gf+"=="+n);
    }

    /**
     * POSTs with no parameters. On result "success" the "world" array is stored and parsed on the
     * UI thread, because parsing also adds markers and may open a popup. Any other result shows a
     * toast.
     */
    private void initWorldMapData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.post(worldMapPath, params, new HttpResponseHandler(MapActivity.this, null) {
            @Override
            public void success(final JSONObject jsonObject) {
                try {
                    Log.e("TAG", jsonObject.toString());
                    if (jsonObject.getString("result").equals("success")) {
                        final String worldMapJsonString = jsonObject.getString("world");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MapActivity.this.worldMapJsonString=worldMapJsonString;
                                dealLocationData(worldMapJsonString);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MapActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(final JSONObject jsonObject) {
                Log.e("TAG", jsonObject.toString());
            }
        });
    }

    /**
     * GETs the plant-to-unit lists. On "success" the "data" array is kept and parsed into unitMaps
     * on the UI thread. Until then, plant picks cannot choose a unit.
     */
    private void initTotalUnitData(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(totalUnitPath, params, new HttpResponseHandler(MapActivity.this, null) {
            @Override
            public void success(final JSONObject jsonObject) {
                try {
                    Log.e("TAG", jsonObject.toString());
                    if (jsonObject.getString("result").equals("success")) {
                        final String allUnitJsonString = jsonObject.getString("data");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MapActivity.this.totalUnitJsonString=allUnitJsonString;
                                dealTotalUnit(allUnitJsonString);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MapActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(final JSONObject jsonObject) {
                Log.e("TAG", jsonObject.toString());
            }
        });
    }

    /**
     * Requests one unit's figures by plant and unit id. On "success" the whole response object
     * goes to fillTable on the UI thread, so the figures are top-level keys of the response.
     */
    private void initUnitData(String factoryId, String unitId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("plantInfoId",factoryId);
        params.put("unitInfoId",unitId);
        client.get(unitDataPath, params, new HttpResponseHandler(MapActivity.this, null) {
            @Override
            public void success(final JSONObject jsonObject) {
                try {
                    Log.e("TAG", jsonObject.toString());
                    if (jsonObject.getString("result").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fillTable(jsonObject);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MapActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(final JSONObject jsonObject) {
                Log.e("TAG", jsonObject.toString());
            }
        });
    }

    /**
     * Keeps only data.child, the grouped name list that drawTable walks. Nothing is drawn here;
     * the list is built when the chooser or a tab is tapped.
     */
    private void initFactoryNameListData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(factoryNameListPath, params, new HttpResponseHandler(MapActivity.this, null) {

            @Override
            public void success(final JSONObject jsonObject) {
                try {
                    Log.e("TAG", jsonObject.toString());
                    if (jsonObject.getString("result").equals("success")) {
                        factoryNameListJsonString = jsonObject.getJSONObject("data").getString("child");
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MapActivity.this, "返回错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(final JSONObject jsonObject) {
                Log.e("TAG", jsonObject.toString());
            }
        });
    }
    /**
     * Replaces unitMaps with a new map from each plant's "id" to its "child" units in order. For
     * example, [{id:"7", child:[{id:"71"}, {id:"72"}]}] gives "7" → [71, 72]. A parse error stops
     * the loop and keeps the plants read so far.
     */
    private void dealTotalUnit(String jsonString){
        unitMaps=new HashMap<>();
        try {
            JSONArray factoryArray = new JSONArray(jsonString);
            //厂下面的机组循环
            for (int i = 0; i < factoryArray.length(); i++) {
                ArrayList<UnitPo> unitInfos=new ArrayList<>();
                JSONObject factoryObject=(JSONObject)factoryArray.get(i);
                String factoryId = factoryObject.getString("id");
                String factoryName = factoryObject.getString("name");
                String  unitJsonString= factoryObject.getString("child");
                JSONArray unitArray=new JSONArray(unitJsonString);
                for (int j=0;j<unitArray.length();j++){
                    JSONObject unitObject=(JSONObject)unitArray.get(j);
                    String unitId=unitObject.getString("id");
                    String unitName=unitObject.getString("name");
                    unitInfos.add(new UnitPo(unitId,unitName));
                }
                unitMaps.put(factoryId,unitInfos);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds all four lookup structures from scratch. Each country's "x" and "y" become
     * longitude and latitude, and its position i becomes its id. Every plant under that country is
     * stored with the same id, i+"". For example, plants of the second country go under
     * locationMaps "1" and carry countryId "1".
     */
    private void dealLocationData(String jsonString){
        countryPos=new ArrayList<>();
        countryMap=new HashMap<>();
        locationMaps=new HashMap<>();
        id_factory=new HashMap<>();


        // A JSONException stops the loop. Countries read so far stay in the maps, but the loaded
        // flag stays 0 and no country markers are drawn.
        try {
            JSONArray array=new JSONArray(jsonString);
            //国家循环
            for(int i=0;i<array.length();i++){
                String  factoryJsonString = ((JSONObject) array.get(i)).getString("data");
                String  countryName = ((JSONObject) array.get(i)).getString("name");
                int  countryScale = Integer.parseInt(((JSONObject) array.get(i)).getString("scale"));
                String countryXjson = ((JSONObject) array.get(i)).getString("x");
                String countryYjson = ((JSONObject) array.get(i)).getString("y");
                double  countryLatitude = Double.parseDouble(countryYjson);
                double countryLongitude = Double.parseDouble(countryXjson);
                CountryLocationPo countryLocationPo=new CountryLocationPo(i+"",countryName,countryScale,countryLongitude,countryLatitude);
                JSONArray factoryJsonArray=new JSONArray(factoryJsonString);
                ArrayList<FactoryLocationPo> factoryLocations = new ArrayList<>();
                //国家下面的电厂循环
                for (int j=0;j<factoryJsonArray.length();j++){
                    String factoryName = ((JSONObject) factoryJsonArray.get(j)).getString("name");
                    String factoryId = ((JSONObject) factoryJsonArray.get(j)).getString("id");
                    String factoryType = ((JSONObject) factoryJsonArray.get(j)).getString("type");
                    String factoryYjson = ((JSONObject) factoryJsonArray.get(j)).getString("y");
                    String factoryXjson = ((JSONObject) factoryJsonArray.get(j)).getString("x");
                    double  factoryLatitude = stringUtil.parse(factoryYjson);
                    double  factoryLongitude = stringUtil.parse(factoryXjson);

                    FactoryLocationPo factoryLocationPo =new FactoryLocationPo(factoryId,factoryName,factoryType,factoryLongitude,factoryLatitude,i+"");
                    factoryLocations.add(factoryLocationPo);
                    id_factory.put(factoryId,factoryLocationPo);

                }

                countryPos.add(countryLocationPo);
                countryMap.put(i+"",countryLocationPo);
                locationMaps.put(i+"",factoryLocations);
            }
            // The flag is set only after every country has parsed, so the map-loaded callback
            // never reads half-filled maps.
            isDataLoadedeFlag=1;
            if(isMapLoadedeFlag!=0){
                showNormalCountry(countryPos.get(0));//弹出第一个国家的信息窗口
            }
            addInfosOverlay(countryPos);//添加国家标点
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Walks three levels of the name list: the group at index type (set by the two group tabs),
     * then the kind at index childType (set by the three kind tabs), then its plants.
     * JSONArray.get throws for an index past the end, so the exception is printed and the list
     * stays as it was.
     */
    private void drawTable(){
        if (!TextUtils.isEmpty(factoryNameListJsonString)){
            try {
                JSONArray powerTypeJsonArray=new JSONArray(factoryNameListJsonString);
                JSONObject groupJsonObject= (JSONObject) powerTypeJsonArray.get(type);
                String groupJsonString=groupJsonObject.getString("child");
                JSONArray groupJsonArray=new JSONArray(groupJsonString);
                JSONObject childJsonObject= (JSONObject) groupJsonArray.get(childType);
                String childJsonString=childJsonObject.getString("child");
                JSONArray childJsonArray=new JSONArray(childJsonString);

                String groupString = "";
                changeMaps.clear();
                for (int j = 0; j < childJsonArray.length(); j++) {
                    String name = ((JSONObject) childJsonArray.get(j)).getString("name");
                    String id = ((JSONObject) childJsonArray.get(j)).getString("id");

                    // Each plant entry must carry targetOne, targetTwo and targetThree, because
                    // getString throws when a key is absent and that aborts the whole rebuild.
                    String targetOne = ((JSONObject) childJsonArray.get(j)).getString("targetOne");
                    String targetTwo = ((JSONObject) childJsonArray.get(j)).getString("targetTwo");
                    String targetThree = ((JSONObject) childJsonArray.get(j)).getString("targetThree");
                    // The mark is the first letter, in upper case, of the name's pinyin from
                    // SearchActivity.converterToPinYin. groupString collects each distinct mark
                    // once, in first-seen order. For example, marks H, D, H give "HD".
                    String mark = String.valueOf(SearchActivity.converterToPinYin(name).charAt(0)).toUpperCase();

                    HashMap<String,String> map = new HashMap<>();
                    map.put("id",id);
                    map.put("name",name);
                    map.put("mark",mark);
                    changeMaps.add(map);
                    if(!groupString.contains(mark)){
                        groupString+=mark;
                    }
                }
                // A new adapter is built on each rebuild with the shared changeMaps and the marks.
                // The click listener is set here, so plant picks work only after the first
                // rebuild.
                adapter = new MapFactoryAdapter(this,changeMaps,groupString);
                factoryListView.setAdapter(adapter);
                refresh(changeMaps);
                factoryListView.setOnItemClickListener(factory_list_onItemClickListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "也许网络不太好！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null list is ignored. Otherwise the adapter redraws from changeMaps, which drawTable has
     * just refilled.
     */
    private void refresh(List<HashMap<String, String>> list) {
        if (list == null)
            return;
        adapter.notifyDataSetChanged();
    }
    /**
     * A null list leaves the adapter as it was. A plant with no unitMaps entry therefore shows the
     * previous plant's units.
     */
    private void refreshUnit(List<UnitPo> list) {
        if (list == null)
            return;
        unitAdapter.setUnits(list);
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * All eleven keys are read before any label changes, so a missing key leaves every label as it
     * was. The catch block swallows the error without a message.
     */
    private void fillTable(JSONObject jsonObject){
        try {
            String power_fdl = jsonObject.getString("power_fdl");
            String power_swdl = jsonObject.getString("power_swdl");
            String current_sum = jsonObject.getString("current_sum");
            String current_max = jsonObject.getString("current_max");
            String current_min = jsonObject.getString("current_min");
            String current_percent = jsonObject.getString("current_percent");
            String environment_nox = jsonObject.getString("envronment_nox");
            String environment_so2 = jsonObject.getString("environment_so2");
            String environment_yc = jsonObject.getString("environment_yc");
            String coal_hm = jsonObject.getString("coal_hm");
            String coal_ml = jsonObject.getString("coal_ml");

            map_generate_ele_value.setText(power_fdl);
            map_net_ele_value.setText(power_swdl);
            map_current_load_value.setText(current_sum);
            map_max_load_value.setText(current_max);
            map_min_load_value.setText(current_min);
            map_load_percent_value.setText(current_percent);
            map_co_value.setText(environment_nox);
            map_so2_value.setText(environment_so2);
            map_yc_value.setText(environment_yc);
            map_mhl_value.setText(coal_hm);
            map_cml_value.setText(coal_ml);
            // The row layout follows the type of the current plant. If currentFactoryId has no
            // entry in id_factory, the labels are already set but the lookup throws, and the rows
            // keep their earlier visibility.
            if("1".equals(id_factory.get(currentFactoryId).getType())){
                map_fdsw_ll.setVisibility(View.VISIBLE);
                map_ssfh_ll.setVisibility(View.VISIBLE);
                map_hbzb_ll.setVisibility(View.VISIBLE);
                map_mhcl_ll.setVisibility(View.VISIBLE);
            }else{
                map_fdsw_ll.setVisibility(View.VISIBLE);
                map_ssfh_ll.setVisibility(View.VISIBLE);
                map_hbzb_ll.setVisibility(View.GONE);
                map_mhcl_ll.setVisibility(View.GONE);
            }


        } catch (Exception e) {

        }

    }
    /**
     * Selects the first group of the name list and rebuilds the plant list, keeping the current
     * kind tab.
     */
    @Event(value = R.id.dialog_activity_gshb,type = View.OnClickListener.class)
    private void gshb_click(View v){
        type = 0;
        drawTable();
    }

    /**
     * Selects the second group of the name list; drawTable does nothing if the list has fewer
     * groups.
     */
    @Event(value = R.id.dialog_activity_cg,type = View.OnClickListener.class)
    private void cg_click(View v){
        type = 1;
        drawTable();
    }

    /**
     * Each kind tab highlights itself, clears the other two and rebuilds. childType 0, 1 and 2
     * pick the first, second and third kind inside the current group.
     */
    @Event(value = R.id.dialog_activity_hd,type = View.OnClickListener.class)
    private void hd_click(View v){
        hd_tv.setBackgroundResource(R.drawable.map_text_below_shape_seleted);
        fd_tv.setBackgroundResource(R.drawable.map_text_below_shape_normal);
        gf_tv.setBackgroundResource(R.drawable.map_text_below_shape_normal);
        childType = 0;
        drawTable();
    }

    @Event(value = R.id.dialog_activity_fd,type = View.OnClickListener.class)
    private void fd_click(View v){
        hd_tv.setBackgroundResource(R.drawable.map_text_below_shape_normal);
        fd_tv.setBackgroundResource(R.drawable.map_text_below_shape_seleted);
        gf_tv.setBackgroundResource(R.drawable.map_text_below_shape_normal);
        childType = 1;
        drawTable();
    }

    @Event(value = R.id.dialog_activity_gf,type = View.OnClickListener.class)
    private void gf_click(View v){
        hd_tv.setBackgroundResource(R.drawable.map_text_below_shape_normal);
        fd_tv.setBackgroundResource(R.drawable.map_text_below_shape_normal);
        gf_tv.setBackgroundResource(R.drawable.map_text_below_shape_seleted);
        childType = 2;
        drawTable();
    }
    /**
     * Takes longitude first and latitude second, and builds LatLng(latitude, longitude); callers
     * that pass the values the other way round get them swapped. The camera jumps to the new
     * status without animation.
     */
    private void setCenter(Double longitude,Double latitude,float zoom){
        LatLng ll = new LatLng(39.915071, 116.403907);
        ll = new LatLng(latitude,longitude);
        MapStatusUpdate msu=MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(zoom).build());
        mBaiduMap.setMapStatus(msu);
    }
    /**
     * 弹出国家信息窗口
     * @param info
     */
    private void showNormalCountry(final CountryLocationPo info){
        // Builds the same popup as a country marker click, but from the CountryLocationPo itself
        // rather than a marker. It is called once, for the first country, when both the map and
        // the data are ready.
        View countryPopup= LayoutInflater.from(MapActivity.this).inflate(R.layout.map_country_popup,null);
        countryName_tv=(TextView) countryPopup.findViewById(R.id.map_country_name);
        num_tv=(TextView)countryPopup.findViewById(R.id.map_country_num);
        countryName_tv.setText(info.getCountryName());
        final String countryId=info.getCountryId();
        final Double countryLatitude=info.getLatitude();
        final Double countryLongitude=info.getLongitude();
        final int zoom=info.getScale();
        Integer.parseInt(countryId);
        num_tv.setText(locationMaps.get(countryId).size()+"");
        countryPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mBaiduMap.clear();
                    setCenter(countryLatitude, countryLongitude, zoom);
                    addInfosOverlay(countryPos);

                    addOverlay(locationMaps.get(countryId));


            }
        });
        // Same argument order as addInfosOverlay, so the popup sits on that country's marker.
        LatLng ll = new LatLng(countryLongitude, countryLatitude);
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        // 将屏幕坐标转换为坐标
        LatLng marker_ll = mBaiduMap.getProjection().fromScreenLocation(p);
        InfoWindow mInfoWindow = new InfoWindow(countryPopup, marker_ll,-commonFields.dip2px(30));
        mBaiduMap.showInfoWindow(mInfoWindow);

    }
    /**
     * 选中特定的电厂后，在地图上用泡泡显示电厂的名称
     * @param info
     */
    private void showChoseFactory(final FactoryLocationPo info) {
        // Updates the current plant even though the list click has already set it, so marker
        // clicks and list picks leave the same state.
        final String factoryId=info.getFactoryId();
        currentFactoryId=factoryId;
        final String factoryName=info.getFactoryName();
        currentFactoryName=factoryName;
        info.getType();
        TextView factoryPopupText=new TextView(getApplicationContext());
        factoryPopupText.setPadding(commonFields.dip2px(5),commonFields.dip2px(5),commonFields.dip2px(5),commonFields.dip2px(5));
        factoryPopupText.setGravity(Gravity.CENTER);
        factoryPopupText.setTextColor(getResources().getColor(R.color.black));
        factoryPopupText.setText(info.getFactoryName());
        factoryPopupText.setBackgroundResource(R.drawable.factory_unit_text_bg_normal_shape);

        // Uses the plant's stored latitude and longitude, in the same order addOverlay used for
        // its marker, and offsets the bubble by -40 dp in y like a marker click does.
        Double latitude = info.getLatitude();
        Double longitude = info.getLongitude();
        LatLng ll = new LatLng(latitude, longitude);
        // 将坐标转换成屏幕坐标
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        // 将屏幕坐标转换为坐标
        LatLng marker_ll = mBaiduMap.getProjection().fromScreenLocation(p);

        InfoWindow mInfoWindow = new InfoWindow(factoryPopupText, marker_ll, -commonFields.dip2px(40));
        mBaiduMap.showInfoWindow(mInfoWindow);

    }
    /**
     * 地图中列表的手势事件获取
     */
    private GestureDetector detector;
    /**
     * Same handling as detector, but for the unit panel; its swipe calls setRightOut("2").
     */
    private GestureDetector unitDetector;
    private static final int FLING_MIN_DISTANCE = 20; //移动最小距离
    private static final int FLING_MIN_VELOCITY =0; //移动最小速度
    private static final int TIME = 300;
    /**
     *设置手势的监听
     */
    private void setGestureListener(){
        // Only onFling acts. Each listener ignores the other gesture callbacks, and the TIME
        // constant is not read anywhere.
        detector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            // 用户(轻触触摸屏，尚未松开或拖动)
            @Override
            public void onShowPress(MotionEvent e) {

            }

            // 用户轻触触摸屏
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            // 用户(单击触摸屏)
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return false;
            }

            // 拖动
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            // 长按触摸屏，超过一定时长，就会触发这个事件
            @Override
            public void onLongPress(MotionEvent e) {

            }

            // 用户按下触摸屏、快速移动后松开
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {

                // A right swipe needs the finger to move more than FLING_MIN_DISTANCE to the right
                // and farther in x than in y. For example, down at (100, 200) and up at (160, 210)
                // moves 60 across and 10 down, so the plant panel slides out.
                if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY &&Math.abs((e1.getX()-e2.getX())) > Math.abs((e1.getY()-e2.getY()))) {

                }else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY &&Math.abs((e1.getX()-e2.getX())) > Math.abs((e1.getY()-e2.getY()))) {
                    setRightOut("1");
                }
                return true;
            }
        });
        unitDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            // 用户(轻触触摸屏，尚未松开或拖动)
            @Override
            public void onShowPress(MotionEvent e) {

            }

            // 用户轻触触摸屏
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            // 用户(单击触摸屏)
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return false;
            }

            // 拖动
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            // 长按触摸屏，超过一定时长，就会触发这个事件
            @Override
            public void onLongPress(MotionEvent e) {

            }

            // 用户按下触摸屏、快速移动后松开
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {

                if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY &&Math.abs((e1.getX()-e2.getX())) > Math.abs((e1.getY()-e2.getY()))) {

                }else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY &&Math.abs((e1.getX()-e2.getX())) > Math.abs((e1.getY()-e2.getY()))) {
                    setRightOut("2");
                }
                return true;
            }
        });
        // The panel consumes every touch, which keeps MOVE and UP events coming so the detector
        // can see a whole fling.
        dialog_deptName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
        // Returning false lets the list still scroll and handle item clicks while the detector
        // watches the same touch events.
        factoryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        dialog_unitName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                unitDetector.onTouchEvent(event);
                return true;
            }
        });

        unitListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                unitDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * 滑入效果
     */
    private void setRightIn(String flg){
        // "1" means the plant panel and anything else the unit panel. A panel that is already
        // visible is left alone. It becomes VISIBLE only when the slide-in animation ends.
        if("1".equals(flg)){
            if(dialog_deptName.getVisibility()==View.GONE){
                Animation deptAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                deptAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog_deptName.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dialog_deptName.startAnimation(deptAnim);
            }
        }else{
            if(dialog_unitName.getVisibility()==View.GONE){
                Animation unitAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                unitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog_unitName.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dialog_unitName.startAnimation(unitAnim);
            }
        }
    }
    /**
     * 滑出效果
     */
    private void setRightOut(String flg){
        // Mirror of setRightIn: acts only on a visible panel and sets it GONE only after the
        // slide-out animation ends.
        if("1".equals(flg)){
            if(dialog_deptName.getVisibility()==View.VISIBLE){
                Animation deptAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                deptAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog_deptName.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dialog_deptName.startAnimation(deptAnim);
            }
        }else{
            if(dialog_unitName.getVisibility()==View.VISIBLE){
                Animation unitAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                unitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog_unitName.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dialog_unitName.startAnimation(unitAnim);
            }
        }
    }


    /**
     * The blink task is removed before the map is destroyed, so it cannot call setAlpha on markers
     * of a destroyed map.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);// 停止闪烁
        mMapView.onDestroy();
        super.onDestroy();
    }
}
