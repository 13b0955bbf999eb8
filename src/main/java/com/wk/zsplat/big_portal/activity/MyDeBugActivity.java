/*
 * Fetches a list of debugging entries from the server and opens the chosen one in
 * MyDeBugWebViewActivity. The response callback in initData stores the "data" string in
 * mydebugstring and posts message 0 to mHandler. The handler parses that string as a JSON array of
 * objects with id, link and name, appends one map per object to myDuBugList, and sets a new
 * MyDeBugAdapter. A row click reads the name and link back from the row's view and passes them as
 * the "name" and "url" extras.
 */
package com.wk.zsplat.big_portal.activity;

import com.wk.zsplat.big_portal.utils.PublicUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.wk.zsplat.big_portal.R;
import com.wk.zsplat.big_portal.adapter.MyDeBugAdapter;
import com.wk.zsplat.big_portal.utils.ActivityCollector;
import com.wk.zsplat.big_portal.utils.CommonFields;
import com.wk.zsplat.big_portal.utils.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_data_debug)
public class MyDeBugActivity extends Activity {
    private CommonFields commonFields;
    @ViewInject(R.id.debuglv)
    private ListView debuglistview;

    @ViewInject(R.id.backBtn)
    private ImageView title_left_img;
    @ViewInject(R.id.t_title)
    private TextView title_middle_title;
    
    /**
     * Each map holds the keys "id", "link" and "name". The handler appends to this list and
     * nothing here clears it.
     */
    private ArrayList<HashMap<String, String>> myDuBugList=new ArrayList<HashMap<String,String>>();
    /**
     * Raw JSON array text handed from the response callback to mHandler. The handler reads it only
     * when message 0 is handled.
     */
    private String mydebugstring = "";
    /**
     * Created while the activity is being constructed on the main thread, so the no-argument
     * Handler runs handleMessage on that thread's Looper.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg)
    	{
    		try {
    			if (msg.what==0) {
    				// A parse error or a missing key is swallowed by the empty catch. Rows added
    				// before the failure stay in the list, but the adapter is not set in that run.
    				JSONArray myarray = new JSONArray(mydebugstring);
    				for (int i = 0; i < myarray.length(); i++) {
    					String id =""+ ((JSONObject)myarray.get(i)).getString("id");
    					String link = ""+((JSONObject)myarray.get(i)).getString("link");
    					String name = ""+((JSONObject)myarray.get(i)).getString("name");
    					HashMap<String, String> debugItem = new HashMap<String, String>();
    					debugItem.put("id", id);
    					debugItem.put("link", link);
    					debugItem.put("name", name);
    					myDuBugList.add(debugItem);
					}
    				// A fresh adapter is built over the whole accumulated list on every message 0.
    				debugAdapter = new MyDeBugAdapter(MyDeBugActivity.this, myDuBugList);
    				debuglistview.setAdapter(debugAdapter);
				}
			} catch (Exception e) {
			}
    	}
    };
    MyDeBugAdapter debugAdapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFields = CommonFields.getInstance(this);
        commonFields.setFullScreen();
        ActivityCollector.getInstance().pushOneActivity(this);
        x.view().inject(this);
        initUI();
        // The title is set first; the list then fills in asynchronously once the response arrives.
        initData();
    }

	private void initUI() {
		title_middle_title.setText("数据调试");
		
		title_left_img.setVisibility(View.VISIBLE);
	}
	
	@Event(value = R.id.backBtn,type = View.OnClickListener.class)
	private void backBtn(View view){
		this.finish();
		overridePendingTransition(0, 0);
	}
	
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("TAG", PublicUtil.host("http://203.0.113.88:8080/WebPlat/Web/FunctionNews/functionNewsAndroid.do"));
		client.get(PublicUtil.host("http://203.0.113.88:8080/WebPlat/Web/FunctionNews/functionNewsAndroid.do"),new HttpResponseHandler(this,null) {
			
			@Override
			public void success(final JSONObject jsonObject) {
				try {
					//调试数据
					mydebugstring = jsonObject.getString("data");
					Log.e("testjson", mydebugstring );
					// Parsing and adapter work are handed to mHandler rather than done inside the
					// callback; only message code 0 is handled there.
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
           
			}
			@Override
			public void error(JSONObject jsonObject) {
				// On failure the response body is only logged, and the list stays empty.
				Log.e("TAG", jsonObject.toString());
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	    // The listener is reattached on every resume. A ListView keeps a single item listener, so
	    // this replaces the previous one instead of adding another.
	    debuglistview.setOnItemClickListener(listener);
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// The name comes from the row's tv_diancname text and the link from that same view's
			// tag. The adapter must therefore store the link as the tag of tv_diancname.
			TextView txtname = (TextView) itemView.findViewById(R.id.tv_diancname);
			String name = txtname.getText().toString();
			
			String link = txtname.getTag().toString();
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("url", link);
			Intent intent =new Intent();
			intent.putExtras(bundle);
			intent.setClass(MyDeBugActivity.this, MyDeBugWebViewActivity.class);
			startActivity(intent);
		}
	};
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first back-key event finishes the screen; repeats while the key is held
	        // fall through to the default handling.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	             finish();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
