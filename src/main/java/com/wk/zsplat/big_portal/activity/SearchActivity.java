/*
 * Lets the user pick a generating unit, either by browsing a two-level category tree or by
 * filtering a full name list, and returns the choice to the caller. onCreate starts two
 * independent HTTP loads. One fills tempAllData with every unit, sorted by the upper-case pinyin
 * initial of its name. The other stores the category tree in contentString and posts to handler.
 * handler rebuilds the sub-category tabs and the list for the current type and typeChildren; the
 * category buttons, sub-tab clicks and clearing the search box all change that state and post
 * again. Typing or pressing search instead filters tempAllData by substring, and in both cases
 * changeMaps holds the rows on screen, which a tap returns with result code 1.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.SearchAdapter;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;
import com.wk.zsplat.big_portal.utils.LogUtil;
import com.wk.zsplat.big_portal.view.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search)
public class SearchActivity extends Activity implements TextView.OnEditorActionListener {
    @ViewInject(R.id.search_value)
    private EditText search_value;
    @ViewInject(R.id.left_tv)
    private TextView left_tv;
    @ViewInject(R.id.gshb_tv)
    private TextView gshb_tv;
    @ViewInject(R.id.cg_tv)
    private TextView cg_tv;
    @ViewInject(R.id.search_img)
    private ImageView search_img;
    @ViewInject(R.id.listview)
    private IndexableListView listview;
    @ViewInject(R.id.change_title)
    private LinearLayout change_title;
    @ViewInject(R.id.change_bottom)
    private TextView change_bottom;
    /**
     * Raw JSON array text of the category tree from choosenData; handler parses it on every
     * rebuild, so until that request succeeds the parse of the empty string throws and the catch
     * in handleMessage takes over.
     */
    private String contentString = "";
    private SearchAdapter adapter;
    @ViewInject(R.id.remove_value)
    private ImageView remove_value;
    /**
     * Every unit from allPlantInfo, each map holding name, mark (upper-case first pinyin initial),
     * id and a plantType label; sorted by mark once loaded and used as the source for text
     * filtering.
     */
    private List<HashMap<String, String>> tempAllData = new ArrayList<>();
    /**
     * Rows currently shown; positions match the adapter's, so onItemClick reads the tapped unit
     * from here. Each filter or rebuild clears and refills it in place.
     */
    private List<HashMap<String, String>> changeMaps = new ArrayList<>();
    private int screenWidth;
    /**
     * Index of the top-level category inside contentString: 0 after gshb_tv, 1 after cg_tv; also
     * sent back as the type extra.
     */
    private int type = 0;
    /**
     * Index of the selected sub-category tab within the current top-level category; reset to 0
     * whenever type changes.
     */
    private int typeChildren = 0;
    private CommonFields commonFields;
    @ViewInject(R.id.gshb_back_ll)
    private LinearLayout gshb_back_ll;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        ActivityCollector.getInstance().pushOneActivity(SearchActivity.this);
        // Injection must come before initUI and initListenner, because both use the injected
        // views.
        x.view().inject(this);
        initUI();
        initListenner();
        initALLTitleData();
        initData();
    }

    /**
     * 获取所有机组名字，存入集合中
     */
    private void initALLTitleData() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String allPlantInfoUrl = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/CommonApi/allPlantInfo.do");
        RequestParams params = new RequestParams();
        asyncHttpClient.get(allPlantInfoUrl, params, new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    String str = jsonObject.getString("data");
                    LogUtil.e("initALLTitleData", str);
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String name = ((JSONObject) jsonArray.get(i)).getString("name");
                        String id = ((JSONObject) jsonArray.get(i)).getString("id");
                        String targetOne = ((JSONObject) jsonArray.get(i)).getString("targetOne");
                        HashMap<String, String> stringHashMap = new HashMap<>();
                        stringHashMap.put("name", name);
                        // mark is the first character of converterToPinYin, upper-cased; e.g. a
                        // name starting with 风 gives "f" and then "F". An empty name makes charAt
                        // throw, which the catch below handles, so that entry and all later ones
                        // are not added and the sort is skipped.
                        stringHashMap.put("mark", String.valueOf(converterToPinYin(name).charAt(0)).toUpperCase());
                        stringHashMap.put("id", id);
                        // targetOne becomes a display label: "2" gives 风电, "3" gives 光伏, any other
                        // value gives 火电. onItemClick maps the first two labels back to plantType
                        // codes.
                        if("2".equals(targetOne)){
                            stringHashMap.put("plantType", "风电");
                        }else if("3".equals(targetOne)){
                            stringHashMap.put("plantType", "光伏");
                        }else{
                            stringHashMap.put("plantType", "火电");
                        }
                        tempAllData.add(stringHashMap);
                    }
                    LogUtil.e("initALLTitleData", tempAllData.toString());
                    // Sorts by the numeric char code of each initial, so "A" (65) comes before "B"
                    // (66) and "?" (63), used for non-CJK non-ASCII characters, comes before both.
                    // Collections.sort is stable, so units with the same initial keep their server
                    // order.
                    Collections.sort(tempAllData, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                            String ls = String.valueOf(converterToPinYin(lhs .get("name")).charAt(0)).toUpperCase();
                            String rs = String.valueOf(converterToPinYin(rhs .get("name")).charAt(0)).toUpperCase();
                            LogUtil.e("initALLTitleData", ls + "----" + rs);
                            int lint = character2ASCII(ls);
                            int rint = character2ASCII(rs);
                            int result = lint - rint;
                            LogUtil.e("initALLTitleData", result + "");
                            if (result == 0) {

                                return character2ASCII(ls) - character2ASCII(rs);
                            }
                            return result;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject jsonObject) {

            }
        });
    }

    /**
     * 获取分类及其机组数据
     */
    private void initData() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String choosenUrl = PublicUtil.host("http://203.0.113.88:8080/WebPlat/ApiCloud/CommonApi/choosenData.do");
        RequestParams params = new RequestParams();
        asyncHttpClient.get(choosenUrl, params, new HttpResponseHandler(this, null) {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Only the child array of data is kept, as text; handler parses it on each
                    // rebuild so that every tab change re-reads the same tree.
                    contentString = jsonObject
                            .getJSONObject("data").getString("child");
                    // Triggers the first build of tabs and list, for type 0 and sub-tab 0.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(JSONObject jsonObject) {

            }
        });
    }

    private void initListenner() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Result data holds type as text and the unit's id and name. plantType is "0" for
                // the 风电 label, "1" for 光伏 and omitted otherwise. Rows built by handler carry the
                // sub-tab name as plantType, so for them the extra is set only when that name
                // equals one of these labels.
                intent.putExtra("type", type + "");
                if("风电" .equals(changeMaps.get(position).get("plantType"))){
                    intent.putExtra("plantType", "0");
                }else if("光伏" .equals(changeMaps.get(position).get("plantType"))){
                    intent.putExtra("plantType", "1");
                }
                intent.putExtra("id", changeMaps.get(position).get("id"));
                intent.putExtra("name", changeMaps.get(position).get("name"));
                // Result code 1 marks a chosen unit; gshb_back sends 2 and back leaves the
                // default.
                setResult(1, intent);
                finish();
            }
        });
        search_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the box is focused, the left label is hidden and the search icon gets a 5
                // dp left margin; losing focus restores both. The 15 dp height stays the same in
                // both branches.
                if (hasFocus) {
                    left_tv.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, commonFields.dip2px(15));
                    layoutParam.leftMargin = commonFields.dip2px(5);
                    search_img.setLayoutParams(layoutParam);
                } else {
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, commonFields.dip2px(15));
                    layoutParam.leftMargin = 0;
                    search_img.setLayoutParams(layoutParam);
                    left_tv.setVisibility(View.VISIBLE);
                }
            }
        });
        search_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    remove_value.setVisibility(View.VISIBLE);
                } else {
                    remove_value.setVisibility(View.GONE);
                }
                String maps = "";
                // Non-empty text keeps names containing it as a case-sensitive substring. maps
                // collects each match's mark once, in list order; because tempAllData is sorted,
                // matches with marks A, A, C give "AC".
                if (s.toString().length() > 0) {
                    changeMaps.clear();
                    for (int i = 0; i < tempAllData.size(); i++) {
                        String name = tempAllData.get(i).get("name");
                        String id = tempAllData.get(i).get("id");
                        String mark = tempAllData.get(i).get("mark");
                        String plantType = tempAllData.get(i).get("plantType");
                        // Each row is a new map copied from the source entry, so the adapter does
                        // not hold tempAllData's own maps.
                        HashMap<String, String> stringHashMap = new HashMap<>();
                        stringHashMap.put("id", id);
                        stringHashMap.put("name", name);
                        stringHashMap.put("mark", mark);
                        stringHashMap.put("plantType", plantType);
                        if (name.contains(s.toString())) {
                            changeMaps.add(stringHashMap);
                            if (!maps.contains(mark)) {
                                maps = maps + mark;
                            }
                        }
                    }
                    adapter = new SearchAdapter(SearchActivity.this,
                            changeMaps, maps);
                    listview.setAdapter(adapter);
                } else {
                    // Empty text brings back the category view for the current type and
                    // typeChildren instead of an empty list.
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Rebuilds the sub-category tab row and the list from contentString: entry number type
        // supplies the tabs, tab typeChildren is highlighted and its units are listed. Any message
        // does the same, so what is drawn depends only on type, typeChildren and contentString. An
        // index past an array's end or unparsable text throws JSONException, caught below, and the
        // views stay as far as the rebuild got.
        @Override
        public void handleMessage(Message msg) {
            try {
                // Old tabs and dividers are removed first, because every rebuild adds a full new
                // set.
                change_title.removeAllViews();
                JSONArray jsonArray = new JSONArray(contentString);
                LogUtil.e("initALLTitleDatahandler", "contentString");
                String tempString = ((JSONObject) jsonArray.get(type)).getString(
                        "child");
                JSONArray jsonArray2 = new JSONArray(tempString);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) change_bottom.getLayoutParams(); //取控件textView当前的布局参数
                // The underline takes one tab's width and is shifted by typeChildren tab widths:
                // with screenWidth 1080, 3 tabs and typeChildren 1, width is 360 and leftMargin is
                // 1*1080/3 = 360. The tab array must be non-empty, since an integer division by 0
                // throws.
                params.width = screenWidth / jsonArray2.length();// 控件的宽强制设，以set宽度为准
                params.leftMargin = typeChildren * screenWidth / jsonArray2.length();// 控件左边跟布局左边的距离
                change_bottom.setLayoutParams(params);
                for (int i = 0; i < jsonArray2.length(); i++) {
                    String name = ((JSONObject) jsonArray2.get(i)).getString("name");
                    TextView title_tv = null;
                    if (i == typeChildren) {
                        title_tv = getDcTv(SearchActivity.this, name, 1);
                    } else {
                        title_tv = getDcTv(SearchActivity.this, name, 0);
                    }
                    change_title.addView(title_tv);
                    // Dividers go only between tabs, so n tabs get n-1 lines.
                    if (jsonArray2.length() - 1 == i) {

                    } else {
                        change_title.addView(getShuLine(SearchActivity.this));
                    }
                    // The tag carries the tab index; the click handler makes that tab the
                    // selection and rebuilds through handler.
                    title_tv.setTag(i);
                    title_tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            typeChildren = Integer.parseInt(v.getTag() + "");
                            handler.sendEmptyMessage(0);
                        }
                    });
                    // Only the selected tab's units fill the list. Their plantType is set to the
                    // tab's name, not to a targetOne label.
                    if (typeChildren == i) {
                        //加载listView数据啊
                        String maps = "";
                        changeMaps.clear();
                        String connectLs = ((JSONObject) jsonArray2.get(i))
                                .getString("child");
                        JSONArray temp = new JSONArray(connectLs);
                        for (int j = 0; j < temp.length(); j++) {
                            String tempName = ((JSONObject) temp.get(j)).getString("name");
                            String id = ((JSONObject) temp.get(j)).getString("id");

                            String mark = String.valueOf(converterToPinYin(tempName)
                                    .charAt(0)).toUpperCase();
                            HashMap<String, String> stringHashMap = new HashMap<>();
                            stringHashMap.put("id", id);
                            stringHashMap.put("name", tempName);
                            stringHashMap.put("mark", mark);
                            stringHashMap.put("plantType",name);
                            changeMaps.add(stringHashMap);
                            // Same effect as the search paths, appending each initial once in
                            // order of first appearance; these units are not sorted, so maps
                            // follows server order.
                            maps = maps.equals("") ? mark : (maps.contains(mark) ? maps
                                    : (maps + mark));
                        }
                        adapter = new SearchAdapter(SearchActivity.this,
                                changeMaps, maps);
                        listview.setAdapter(adapter);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 点击搜索弹出虚拟键盘后点击搜索按钮
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is handled. Blank text shows a toast; otherwise the
        // keyboard is hidden and the same substring filter as in afterTextChanged runs over
        // tempAllData.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (textView.getText().toString().equals("")) {
                Toast.makeText(SearchActivity.this, "请输入内容后再搜索！", Toast.LENGTH_SHORT).show();
            } else {
                openSoftInput(false);
                String maps = "";
                changeMaps.clear();
                for (int i = 0; i < tempAllData.size(); i++) {
                    String name = tempAllData.get(i).get("name");
                    String id = tempAllData.get(i).get("id");
                    String mark = tempAllData.get(i).get("mark");
                    String plantType = tempAllData.get(i).get("plantType");
                    HashMap<String, String> stringHashMap = new HashMap<>();
                    stringHashMap.put("id", id);
                    stringHashMap.put("name", name);
                    stringHashMap.put("mark", mark);
                    stringHashMap.put("plantType", plantType);
                    if (name.contains(search_value.getText().toString())) {
                        changeMaps.add(stringHashMap);
                        if (!maps.contains(mark)) {
                            maps = maps + mark;
                        }
                    }
                }
                adapter = new SearchAdapter(SearchActivity.this,
                        changeMaps, maps);
                listview.setAdapter(adapter);
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }


    private void initUI() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        search_value.setOnEditorActionListener(this);
        // Display width in pixels, the basis for the tab underline sizes in handler.
        screenWidth = dm.widthPixels;
        listview.setDivider(null);
        listview.setFastScrollEnabled(true);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Event(value = R.id.remove_value, type = View.OnClickListener.class)
    private void remove_value(View view) {
        remove_value.setVisibility(View.GONE);
        // Setting empty text fires afterTextChanged, which hides this button and posts the
        // category rebuild; clearing focus brings the left label back through the focus listener.
        search_value.setText("");
        search_value.clearFocus();
    }

    /**
     * 切换到第一个分类
     */
    @Event(value = R.id.gshb_tv, type = View.OnClickListener.class)
    private void gshb_tv(View view) {
        gshb_tv.setTextColor(getResources().getColor(R.color.black));
        cg_tv.setTextColor(getResources().getColor(R.color.bottom_text));
        // Sub-tab indices differ per category, so typeChildren goes back to 0 before the rebuild.
        type = 0;
        typeChildren = 0;
        handler.sendEmptyMessage(0);
    }


    /**
     * 切换到第二个分类
     */
    @Event(value = R.id.cg_tv, type = View.OnClickListener.class)
    private void cg_tv(View view) {
        cg_tv.setTextColor(getResources().getColor(R.color.black));
        gshb_tv.setTextColor(getResources().getColor(R.color.bottom_text));
        // Mirror of gshb_tv for the second top-level entry.
        type = 1;
        typeChildren = 0;
        handler.sendEmptyMessage(0);
    }

    @Event(value = R.id.gshb_back_ll, type = View.OnClickListener.class)
    private void gshb_back(View view) {
        // Result code 2 without data, distinct from the 1 sent for a chosen unit.
        setResult(2);
        finish();
    }

    @Event(value = R.id.back, type = View.OnClickListener.class)
    private void back(View view) {
        finish();
        // Passing 0, 0 removes the exit animation; no result is set, so the caller gets the
        // default cancelled code.
        overridePendingTransition(0, 0);
    }


    /**
     * Builds one tab label. Width 0 with weight 1 lets all tabs share the row equally; typeColor 1
     * marks the selected tab in black, and any other value uses the bottom_text colour.
     */
    private TextView getDcTv(Context context, String text, int typeColor) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (typeColor == 1) {
            textView.setTextColor(getResources().getColor(R.color.black));
        } else {
            textView.setTextColor(getResources().getColor(R.color.bottom_text));
        }
        textView.setGravity(Gravity.CENTER);
        linearLayoutParams.weight = 1;
        textView.setLayoutParams(linearLayoutParams);
        return textView;
    }

    /**
     * Builds a 1 dp wide, full-height divider between tabs as an empty TextView with the line
     * colour as background.
     */
    private TextView getShuLine(Context context) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                commonFields.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textView = new TextView(context);
        textView.setBackgroundColor(getResources().getColor(R.color.line_color));
        textView.setLayoutParams(linearLayoutParams);
        return textView;
    }

    /**
     * 将字符串中的汉字转为拼音首字母，其他非ASCII字符转为"?"，ASCII字符不变
     */
    public static String converterToPinYin(String inputString) {
        char[] input = inputString.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        String output = "";
        try {
            for (char curchar : input) {
                // Characters up to and including U+0080 are copied unchanged. Above it, only
                // U+4E00 to U+9FA5 is converted, to the first letter of the first reading pinyin4j
                // returns; e.g. "电A" gives "dA". Empty input gives "".
                if (curchar > '\u0080') {
                    if (curchar >= '\u4e00' && curchar <= '\u9fa5') {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                        output += temp[0].charAt(0);
                    } else
                        output += "?";
                } else
                    output += java.lang.Character.toString(curchar);
            }
            return output;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // Null comes back only when pinyin4j rejects the output format.
        return null;
    }

    /**
     * 将字符串中各字符的编码值依次拼接后转为整数
     */
    public static int character2ASCII(String rs) {
        // Joins decimal char codes, so "A" gives "65" and "AB" gives "6566". Callers here pass
        // one-letter strings, so the result is that letter's code. Empty or long input makes
        // parseInt throw, because "" does not parse and long digit runs exceed the int range.
        char[] chars = rs.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            sb.append((int) c);
        }
        return Integer.parseInt(sb.toString());
    }

    private void openSoftInput(boolean open) {
        // true forces the keyboard open for the search box; false hides it using the box's window
        // token. Only false is passed in this class.
        if (open) {
            imm.showSoftInput(search_value,
                    InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(
                    search_value.getWindowToken(), 0);
        }
    }


}
