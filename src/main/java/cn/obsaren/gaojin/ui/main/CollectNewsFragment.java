/*
 * Loads bookmarked news items from the server one page at a time and shows them in a list that
 * loads more when pulled from its end. exInitView sends the first request. onStart builds each
 * request's parameters from pageIndex and pageSize, and onSuccess takes the BookMarkList array out
 * of the response data and hands it to setCollectNewData. pageIndex is the shared state: a pull
 * raises it before the request, and a failed request, a rejected response or an empty later page
 * lowers it again.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.News;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.adapter.NewsAdapter;
import cn.obsaren.view.pulltorefrsh.PullToRefreshBase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectNewsFragment extends GJBaseFragment implements View.OnClickListener,ExNetIble,ExReceiverIble{
	@ViewInject(R.id.collect_list)
   private PullToRefreshListView collect_list;
 
   
   /**
    * Request code passed to startTask and matched in onStart and onSuccess, which handle no other
    * code.
    */
   private static final int COLLECT_NEWS = 0;
   private List<News> newslist ;
   private NewsAdapter madapter;
   Gson gson = new Gson();
	/**
	 * Zero-based page number sent with each request; page 0 replaces the list, and higher pages
	 * append to it.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;//每页显示多少条目
    @Override
    protected void exInitAfter() {
    	super.exInitAfter();
    }

    @Override
    protected void exInitBundle() {
    	initIble(this,this);
        super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_collection_news;
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    @Override
    protected void exInitView(View view) {
    	startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx",COLLECT_NEWS,102,false);
    	
		// Only pulling from the list's end is enabled, and that pull reaches onPullUpToRefresh to
		// load the next page.
		collect_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		collect_list.setPullToRefreshOverScrollEnabled(false);
		
		collect_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request because onStart reads pageIndex when it builds
				// the parameters; until a first page is shown, the pull asks for page 0 again.
				if (newslist != null) {
					pageIndex++;
				}
				startTask("http://api.example/ApplicationInterface/NwEvents/NwEventsGateway.ashx",COLLECT_NEWS,102,false);
			}
		});
    	
    	
    }

	@Override
	public void onReceiver(Intent intent) {
		
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public Map<String, String> onStart(int what) {
		HashMap<String, String> map = null;
		switch (what) {
		case COLLECT_NEWS:
			 // Reads pageIndex when the request is sent, so after two successful pulls the request
			 // carries page 2 with size 10.
			 map = MgrNet.Prices().getCollectAction("3", pageIndex, pageSize);
			
			break;
		default:
			break;
		}
		return map;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		ResultNet<?> response = Ex.T().getString2Cls(result, ResultNet.class);
		// The success flag and a result code of 0 are both required; anything else shows the
		// server's message and ends the pull.
		if (response.isSuccess && response.resultCode == 0) {
			switch (what) {
			case COLLECT_NEWS:
				// The response data is serialized back to JSON so its BookMarkList field can be
				// read as a string and parsed into News objects.
				try {
					//返回参数
		            String bookMarkJson = new JSONObject(gson.toJson(response.data)).optString("BookMarkList");
		            //解析参数
		        	ArrayList<News> bookMarks = gson.fromJson(bookMarkJson, new TypeToken<ArrayList<News>>(){}.getType());
		        	if(bookMarks == null){//为空必须忽略掉，可能导致空指针
		        		bookMarks = new ArrayList<News>();
		        	}
		        	setCollectNewData(bookMarks);
					
				} catch (JSONException e) {
					e.printStackTrace();
					collect_list.onRefreshComplete();
					// Undoes the pull's increment; the guard keeps pageIndex at 0 when the first
					// load fails.
					if (pageIndex > 0) pageIndex--;
				}
				
				break;
			default:
				break;
			}
		}else{
			Ex.Toast(mContext).show(response.message);
			collect_list.onRefreshComplete();
			if (pageIndex > 0) pageIndex--;
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {
		
		
	}

	@Override
	public void onError(int what, int erroCode, String message) {
		// The pull ends, and the next one asks for the page that failed.
		collect_list.onRefreshComplete();
		if (pageIndex > 0) pageIndex--;
	}
	void setCollectNewData(List<News> data){
		
		// Page 0 replaces the list and gives the view a new adapter built on it.
		if (pageIndex == 0) {
			newslist = data;
			madapter = new NewsAdapter(getActivity(), newslist);
			collect_list.setAdapter(madapter);
		}else{
			// An empty later page means nothing more to load. A toast shows, the increment is
			// undone and the pull ends before anything is appended. For example, after page 0 is
			// shown, a pull sets pageIndex to 1; if it returns nothing, pageIndex goes back to 0
			// and the next pull asks for page 1 again.
			if (data.size() == 0) {
				Toast.makeText(getActivity(), "已没有更多", Toast.LENGTH_SHORT).show();
				pageIndex--;
				collect_list.onRefreshComplete();
				return;
			}
			// Later pages are appended to the shown list, and the adapter is told to refresh.
			newslist.addAll(data);
			madapter.notifyDataSetChanged();
		
		}
		
		collect_list.onRefreshComplete();
	}
}
