/*
 * Shows a paged, searchable list of company entries, with a filter panel that slides in over it.
 * Five request kinds share one endpoint and are told apart by their what code. onStart builds each
 * request's parameters from the current search title, filter strings and page fields. onSuccess
 * parses the ResultNet reply and converts its data through Gson into the matching bean. initData
 * starts all five requests from exInitView; the round, industry and city grids record picks in
 * static maps keyed by grid position, and select_btn turns those picks into comma-separated filter
 * values and reloads from page 0.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.entry.CityBean;
import cn.obsaren.gaojin.entry.CityListBean;
import cn.obsaren.gaojin.entry.CompanyInfoBean;
import cn.obsaren.gaojin.entry.EntreBean;
import cn.obsaren.gaojin.entry.IntrusyListBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.RoundBean;
import cn.obsaren.gaojin.entry.RoundListBean;
import cn.obsaren.gaojin.entry.SMoneyBean;
import cn.obsaren.gaojin.entry.SMoneyListBean;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.ClearEditText;
import cn.obsaren.gaojin.ui.MyGridView;
import cn.obsaren.gaojin.ui.adapter.EntreAdapter;
import cn.obsaren.gaojin.ui.adapter.GridAdapter;
import cn.obsaren.gaojin.ui.adapter.MoreRoundAdapter;
import cn.obsaren.gaojin.ui.adapter.SCityAdapter;
import cn.obsaren.gaojin.ui.adapter.SMoneyAdapter;
import cn.obsaren.view.pulltorefrsh.PullToRefreshBase;
import cn.obsaren.view.pulltorefrsh.PullToRefreshBase.Mode;
import cn.obsaren.view.pulltorefrsh.PullToRefreshBase.OnRefreshListener2;
import cn.obsaren.view.pulltorefrsh.PullToRefreshListView;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, network-reply, receiver and grid item-click handler, so every callback
 * below shares the fields of one instance.
 */
public class EntrepreneursActivity extends GJBaseActivity implements OnClickListener,
		ExNetIble, ExReceiverIble,OnItemClickListener {

	@ViewInject(R.id.ent_back)
	private ImageView ent_back;

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	
	@ViewInject(R.id.screen)
	private TextView screen;
	@ViewInject(R.id.main_layout)
	private LinearLayout main_layout;
	@ViewInject(R.id.screen_layout)
	private ScrollView screen_layout;
	@ViewInject(R.id.screen_cancle)
	private ImageView screen_cancle;
	@ViewInject(R.id.edittext)
	private ClearEditText edittext;
	@ViewInject(R.id.select_btn)
	private Button select_btn;
	
	@ViewInject(R.id.round_gridview)
	private MyGridView round_gridview;
	@ViewInject(R.id.money_gridview)
	private MyGridView money_gridview;
	@ViewInject(R.id.screen_reset)
	private TextView screen_reset;
	@ViewInject(R.id.in_gridview)
	private MyGridView in_gridview;
	
	@ViewInject(R.id.address_gridview)
	private MyGridView address_gridview;
	
	
	/**
	 * Zero-based page number sent with each list request: 0 makes setTeamData replace the list,
	 * anything higher makes it append; pageSize is the row count asked per page.
	 */
	private int pageIndex = 0;
	private int pageSize = 4;
	/**
	 * Request codes passed to startTask and handed back to onStart, onSuccess and onError, which
	 * switch on them to pick the parameters and the parsing.
	 */
	private static final int GET_ROUND = 0;
	private static final int WHAT_GET = 1;
	private static final int GET_INDUST = 2;
	private static final int GET_ADDRESS = 3;
	private static final int GET_MONEY = 4;
	private EntreAdapter adapter;
	/**
	 * Rows currently shown; it stays null until the first list reply reaches setTeamData, and
	 * onError checks that before using its size.
	 */
	private List<CompanyInfoBean> clist;
	private SMoneyAdapter smadapter;
	/**
	 * Filled in place by the money reply, because the money adapter is built on this same list in
	 * initData; the round, industry and city lists are replaced with a new adapter instead.
	 */
	private List<SMoneyBean> slist = new ArrayList<SMoneyBean>();
	private List<RoundBean> roulist = new ArrayList<RoundBean>();
	private List<RoundBean> inslist = new ArrayList<RoundBean>();
	private List<CityBean> citylist = new ArrayList<CityBean>();
	/**
	 * Counts of boxes checked in the round, industry and city grids; onItemClick uses them to
	 * allow at most three picks per grid.
	 */
	private int mindex;
	private int gindex;
	private int sindex;
	GridAdapter gadapter;
	SCityAdapter sadapter;
	MoreRoundAdapter madapter;
	
	Gson gson = new Gson();

	/**
	 * Empty strings mean no filter; round, industry and city hold comma-joined values built by
	 * select_btn, and onStart reads all of them when sending a list request.
	 */
	String title = ""; // 标题搜索
	String roundSta = ""; // 筛选轮次
	String insSta = ""; // 筛选行业
	String citySta = ""; // 筛选城市
	String moneySta = ""; // 筛选金额
	Animation mAppShowAction,mAppHiddenAction;
	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	protected void exInitBundle() {
		// Passes this activity for both callback roles it implements, so replies to startTask come
		// back to the methods below.
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_entrepreneur;
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitView() {
		ent_back.setOnClickListener(this);
		screen.setOnClickListener(this);
		screen_cancle.setOnClickListener(this);
		select_btn.setOnClickListener(this);
		screen_reset.setOnClickListener(this);
		// Creates the money adapter and fires all five requests; the grids fill later, as each
		// reply arrives.
		initData();
		// BOTH enables pull-down, which reloads page 0, and pull-up, which asks for the next page.
		listview.setMode(Mode.BOTH);
		listview.setPullToRefreshOverScrollEnabled(false);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_GET, 102, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A failed reply or onError steps this back, so the next pull-up asks for the same
				// page again.
				pageIndex++;
				startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_GET, 102, false);
			}
		});

		edittext.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the key event continue to the text field after the search
				// starts.
				if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					title = edittext.getText().toString();
					if (null == title) {
						title = "";
					}
					// A new search always starts from page 0, so its first reply replaces the old
					// rows.
					pageIndex = 0;
					startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_GET, 102, false);
				}
				return false;
			}
		});
		
		round_gridview.setOnItemClickListener(this);
		in_gridview.setOnItemClickListener(this);
		address_gridview.setOnItemClickListener(this);
		money_gridview.setOnItemClickListener(this);
		
		// Y goes from 0 to -1.0 of the panel's own height over 200 ms, so the panel slides upward;
		// the hide animation below slides the list down by its own height.
		mAppShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mAppShowAction.setDuration(200);
		mAppHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		mAppHiddenAction.setDuration(200);
	}

	@Override
	public void onReceiver(Intent intent) {
	}

	@Override
	public Map<String, String> onStart(int what) {
		// Unknown codes return a null map.
		Map<String, String> map = null;
		switch (what) {
		case WHAT_GET:
			// Page and filter fields are read here, when the request is built, so callers set
			// pageIndex and the filters before calling startTask.
			map = MgrNet.Prices().getEntrepreneus(title,citySta,insSta,roundSta,moneySta,pageIndex,pageSize);
			break;
		case GET_ROUND:
			map = MgrNet.Prices().getMyRound();
			break;
		case GET_INDUST:
			map = MgrNet.Prices().getMyINtrust();
			break;
		case GET_ADDRESS:
			map = MgrNet.Prices().getAdress();
			break;
		case GET_MONEY:
			map = MgrNet.Prices().getMoney();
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
		// A reply counts only when isSuccess is true and resultCode is 0.
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		if (net.isSuccess && net.resultCode == 0) {
			switch (what) {
			case WHAT_GET:
				// The generic data object is written back to JSON and parsed again so it comes out
				// as the concrete bean type.
				String str = gson.toJson(net.data);
				EntreBean bean = gson.fromJson(str, EntreBean.class);
				List<CompanyInfoBean> list = bean.poineeringList;
				// A missing list is treated as empty: on page 0 it clears the rows, on a later
				// page setTeamData shows the no-more toast.
				if (null == list) {
					list = new ArrayList<CompanyInfoBean>();
				}
				setTeamData(list);
				break;
			case GET_ROUND:
				String strs = gson.toJson(net.data);
				RoundListBean rlb = gson.fromJson(strs, RoundListBean.class);
				// Positions stored in mrSelected index into this list, so select_btn reads the
				// picks against whatever list was loaded last.
				roulist = rlb.Rounddt;
				madapter = new MoreRoundAdapter(EntrepreneursActivity.this, roulist);
				round_gridview.setAdapter(madapter);
				break;
			case GET_INDUST:
				String strr = gson.toJson(net.data);
				IntrusyListBean ilb = gson.fromJson(strr, IntrusyListBean.class);
				inslist = ilb.Industrydt;
				gadapter = new GridAdapter(EntrepreneursActivity.this,inslist);
				in_gridview.setAdapter(gadapter);
				break;
			case GET_ADDRESS:
				String astr = gson.toJson(net.data);
				CityListBean ct = gson.fromJson(astr, CityListBean.class);
				citylist = ct.Citys ;
				sadapter = new SCityAdapter(EntrepreneursActivity.this,citylist);
				address_gridview.setAdapter(sadapter);
				break;
			case GET_MONEY:
				String sstr = gson.toJson(net.data);
				SMoneyListBean slb = gson.fromJson(sstr, SMoneyListBean.class);
				// Appended to the list the existing money adapter already holds, so notifying it
				// is enough to show the options.
				slist.addAll(slb.Amouents);
				smadapter.notifyDataSetChanged();
			default:
				break;
			}
		}else if (what == WHAT_GET) {
			// A failed or non-zero list result is handled as an empty page: on page 0 it clears the
			// list, on later pages it shows the "no more" toast and the next pull asks for the same
			// page again. A failed option list leaves the project list alone.
			setTeamData(new ArrayList<CompanyInfoBean>());
			if (pageIndex > 0) pageIndex--;
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {

	}

	@Override
	public void onError(int what, int e, String message) {
		// Other request codes ignore errors. For a later page the index steps back by one; on page
		// 0 with rows loaded it jumps to the last page holding rows. Example: 9 rows with pageSize
		// 4 gives (9-1)/4 = 2, so the next pull-up asks for page 3. With 0 rows, -1/4 truncates to
		// 0.
		if (what == WHAT_GET) {
			listview.onRefreshComplete();
			if (pageIndex > 0) pageIndex--;
			else if (clist != null) pageIndex = (clist.size() - 1) / pageSize;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ent_back:
			finish();
			break;
		case R.id.screen:
			// The list is hidden at once while the filter panel animates in.
			main_layout.setVisibility(View.GONE);
			screen_layout.startAnimation(mAppShowAction);
			screen_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.screen_cancle:
			// Closing the panel this way keeps the earlier filter strings; grid picks made
			// meanwhile apply only when select_btn is pressed.
			main_layout.startAnimation(mAppHiddenAction);
			main_layout.setVisibility(View.VISIBLE);
			screen_layout.setVisibility(View.GONE);
			break;
		// This clears every selection map, counter and filter string without sending a request;
		// the cleared filters apply on the next search. The round, industry and city adapters
		// exist only after their lists have loaded, so each is refreshed only once it exists.
		case R.id.screen_reset:
			for(int i=0;i<roulist.size();i++){
				MoreRoundAdapter.mrSelected.put(i, false);
			}
			if (madapter != null) madapter.notifyDataSetChanged();
			mindex = 0;
			for(int i=0;i<inslist.size();i++){
				GridAdapter.isSelected.put(i, false);
			}
			if (gadapter != null) gadapter.notifyDataSetChanged();
			gindex = 0;
			for(int i=0;i<citylist.size();i++){
				SCityAdapter.cSelected.put(i, false);
			}
			if (sadapter != null) sadapter.notifyDataSetChanged();
			sindex = 0;
			// The money adapter always exists here because initData creates it before any reply.
			for(int i=0;i<slist.size();i++){
				SMoneyAdapter.stautas.put(i, false);
			}
			smadapter.notifyDataSetChanged();
			
			roundSta = "";
			insSta = "";
			citySta = "";
			moneySta = "";
			break;
		case R.id.select_btn:
			// Money comes from the adapter's own value; round, industry and city are rebuilt from
			// scratch from the static maps.
			moneySta = smadapter.getBackValue();
			roundSta = "";
			insSta = "";
			citySta = "";
			// Positions left unchecked stay in the map as false and are skipped. Example: if
			// positions 0 and 2 are true with values A and B, this builds "A,B," and the trim
			// below makes it "A,B".
			for(Integer key : MoreRoundAdapter.mrSelected.keySet()) {
				boolean selected = MoreRoundAdapter.mrSelected.get(key);
				if (selected) {
					roundSta += roulist.get(key).OptionValue +",";
				}
			}
			// Removes the trailing comma; with no picks the value stays empty, which means no
			// filter.
			if (roundSta.length() > 0) {
				roundSta = roundSta.substring(0, roundSta.length()-1);
			}else {
				roundSta = "";
			}
			for(Integer key : GridAdapter.isSelected.keySet()) {
				boolean selected = GridAdapter.isSelected.get(key);
				if (selected) {
					insSta += inslist.get(key).OptionValue +",";
				}
			}
			if (insSta.length() > 0) {
				insSta = insSta.substring(0, insSta.length()-1);
			}else {
				insSta = "";
			}
			for(Integer key : SCityAdapter.cSelected.keySet()) {
				boolean selected = SCityAdapter.cSelected.get(key);
				if (selected) {
					// Cities contribute their cityCode, not an OptionValue.
					citySta += citylist.get(key).cityCode +",";
				}
			}
			if (citySta.length() > 0) {
				citySta = citySta.substring(0, citySta.length()-1);
			}else {
				citySta = "";
			}
			Log.d("TAG", "金额" + moneySta);
			Log.d("TAG", "轮次" + roundSta);
			Log.d("TAG", "行业" + insSta);
			Log.d("TAG", "城市" + citySta);
		
			// Closes the panel and reloads from page 0 with the new filters.
			main_layout.setVisibility(View.VISIBLE);
			screen_layout.setVisibility(View.GONE);
			pageIndex = 0;
			startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_GET, 102, false);
			break;
		default:
			break;
		}
	}
	/**
	 * Page 0 swaps in a new adapter on the given list; later pages append to clist and notify the
	 * adapter. Every path ends the refresh indicator.
	 */
	void setTeamData(List<CompanyInfoBean> list) {
		if (pageIndex == 0) {
			clist = list;
			adapter = new EntreAdapter(this, clist);
			listview.setAdapter(adapter);
		} else {
			// pageIndex is left on the empty page here, so the next pull-up asks for the page
			// after it.
			if (list.size() == 0) {
				Toast.makeText(this, "已没有更多", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
				return;
			}
			clist.addAll(list);
			adapter.notifyDataSetChanged();
		}
		listview.onRefreshComplete();
	}

	void initData() {
		// The selections are static, so a new screen clears them at once: a round, industry or city
		// list that fails to load must not leave an earlier screen's positions to select_btn.
		MoreRoundAdapter.mrSelected.clear();
		GridAdapter.isSelected.clear();
		SCityAdapter.cSelected.clear();
		// Built before any request so the money reply can fill slist in place, and so screen_reset
		// and select_btn can use it at once.
		smadapter = new SMoneyAdapter(EntrepreneursActivity.this, slist);
		money_gridview.setAdapter(smadapter);
		// Replies can return in any order; each is routed by its code, and only the list reply
		// touches the rows.
		startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_GET, 102, false);
		startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_ROUND, 102, false);
		startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_INDUST, 102, false);
		startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_ADDRESS, 102, false);
		startTask("http://api.gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_MONEY, 102, false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each grid cell's tag holds its adapter's ViewHolder, whose checkbox is toggled here
		// directly and mirrored into that adapter's static map by position.
		switch (parent.getId()) {
		case R.id.round_gridview:
			MoreRoundAdapter.ViewHolder rHollder = (MoreRoundAdapter.ViewHolder) view
					.getTag();
			// Unchecking always works and lowers the count; checking works only while fewer than
			// three boxes are checked. Example: with mindex at 3, a click on an unchecked cell
			// changes nothing.
			if (rHollder.cb.isChecked() == true) {
				rHollder.cb.toggle();
				MoreRoundAdapter.mrSelected.put(position, rHollder.cb.isChecked());
				mindex--;
			} else if (rHollder.cb.isChecked() == false) {
				if (mindex < 3) {
					rHollder.cb.toggle();
					MoreRoundAdapter.mrSelected.put(position, rHollder.cb.isChecked());
					mindex++;
				}
			}
			break;
		case R.id.in_gridview:
			GridAdapter.ViewHolder iHollder = (GridAdapter.ViewHolder) view
					.getTag();
			if (iHollder.cb.isChecked() == true) {
				iHollder.cb.toggle();
				GridAdapter.isSelected.put(position, iHollder.cb.isChecked());
				gindex--;
			} else if (iHollder.cb.isChecked() == false) {
				if (gindex < 3) {
					iHollder.cb.toggle();
					GridAdapter.isSelected.put(position, iHollder.cb.isChecked());
					gindex++;
				}
			}
			break;
		case R.id.address_gridview:
			SCityAdapter.ViewHolder aHollder = (SCityAdapter.ViewHolder) view.getTag();
			// Cities follow the same rule of three, using sindex and the cSelected map.
			if(aHollder.cb.isChecked()==true) {
					aHollder.cb.toggle();
					SCityAdapter.cSelected.put(position, aHollder.cb.isChecked());
					sindex--;
			} else if(aHollder.cb.isChecked()==false){
				if (sindex<3) {
					aHollder.cb.toggle();
					SCityAdapter.cSelected.put(position, aHollder.cb.isChecked());
					sindex++;
				}
			}
		default:
			break;
		}
	}

	
}
