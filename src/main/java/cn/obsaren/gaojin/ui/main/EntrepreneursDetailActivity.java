/*
 * Shows a startup project's detail page for the id passed in the launching Intent. exInitView
 * fires three requests to the same gateway for the details, the team list and the trading history,
 * and onStart maps each request code to its parameter map. onSuccess fills the header and both
 * lists, then decides what the upload button means: download the BP file, view it, or send an
 * application. Clicks either enqueue a DownloadManager download, whose completion broadcast flips
 * the button to viewing, open the downloaded PDF, or start the apply request. Scrolling past half
 * the screen height shows the title bar.
 */
package cn.obsaren.gaojin.ui.main;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.ApplyResultBean;
import cn.obsaren.gaojin.entry.EntreDetailBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.TeamList;
import cn.obsaren.gaojin.entry.TradListBean;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.CircleImageView;
import cn.obsaren.gaojin.ui.MyListView;
import cn.obsaren.gaojin.ui.MyScrollView;
import cn.obsaren.gaojin.ui.StringUtils;
import cn.obsaren.gaojin.ui.adapter.TeamAdapter;
import cn.obsaren.gaojin.ui.adapter.TradAdapter;
import cn.obsaren.gaojin.ui.im.utils.ChatUtils;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 
 * 
 * @Description 创始人详情
 * 
 */
public class EntrepreneursDetailActivity extends GJBaseActivity
		implements View.OnClickListener, ExNetIble, ExReceiverIble,MyScrollView.ScrollViewListener{

	/**
	 * Request codes passed to startTask and handed back to onStart and onSuccess to pick the
	 * parameters and the response handler.
	 */
	private final static int WHAT_GET_DETAIL = 1;
	private final static int WHAT_TEAM_DETAIL = 2;
	private final static int WHAT_TRAD = 3;
	private final static int WHAT_APPLY = 4;
	@ViewInject(R.id.detail_back)
	private ImageView detail_back;
	@ViewInject(R.id.company_iv)
	private CircleImageView company_iv;
	@ViewInject(R.id.company_title)
	private TextView company_title;
	@ViewInject(R.id.company_desc)
	private TextView company_desc;
	@ViewInject(R.id.score_text)
	private TextView score_text;
	@ViewInject(R.id.company_time)
	private TextView company_time;
	@ViewInject(R.id.company_adr)
	private TextView company_adr;
	@ViewInject(R.id.rong)
	private TextView rong;
	@ViewInject(R.id.money)
	private TextView money;
	@ViewInject(R.id.chu)
	private TextView chu;
	@ViewInject(R.id.upload)
	private TextView upload;
	@ViewInject(R.id.creator)
	private TextView creator;
	@ViewInject(R.id.teamlist)
	private MyListView teamlist;
	@ViewInject(R.id.tradlist)
	private MyListView tradlist;
	@ViewInject(R.id.scroll)
	private MyScrollView scroll;
	@ViewInject(R.id.entre_detail)
	private LinearLayout entre_detail;
	@ViewInject(R.id.team_id)
	private TextView team_id;
	@ViewInject(R.id.top_layout)
	private RelativeLayout top_layout;
	@ViewInject(R.id.company_detail)
	private TextView company_detail;
	 /**
	  * Half the screen height in pixels, set in exInitView; it sizes the header block and is the
	  * scroll offset at which the title bar turns opaque.
	  */
	 int heigh;
	
	/**
	 * Project id from the launching Intent's PoineeringId extra, sent with every request.
	 */
	String entStr;
	String title;
	Integer isShowFree;
	/**
	 * Download URL of the BP file from the detail response; its last path segment becomes the
	 * local file name.
	 */
	String BPUrl;
	Gson gson = new Gson();
	boolean hyo = false;
	/**
	 * True once the BP file is known to be on disk, either found in onSuccess or reported complete
	 * by the receiver; it switches the button from download to view.
	 */
	boolean isDownloadBP = false;
	/**
	 * True when the user may get the BP file: they are in the team VIP list or their application
	 * status is 1.
	 */
	boolean isCreate = false;
	/**
	 * Set only for status 2 or 3, when a click on the upload button sends the apply request.
	 */
	boolean canApply = false;
	String fileName;
	/**
	 * Id returned by DownloadManager.enqueue, -1 until a download starts; the receiver compares
	 * against it.
	 */
	long downloadId = -1;
	/**
	 * Chat user id of the founder from the detail response; when empty, the contact click only
	 * shows a toast.
	 */
	private String mFounder;

	@Override
	protected void exInitAfter() {
		super.exInitAfter();
	}

	@Override
	protected void exInitBundle() {
		initIble(this, this);
		super.exInitBundle();
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_entrep_detail;
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listens for DownloadManager completions so the button can switch to viewing once the BP
		// file is on disk.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){  
		@Override  
		public void onReceive(Context context, Intent intent) {
			// Completion broadcasts arrive for every download on the device, so only the one
			// carrying the id this screen enqueued is acted on.
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					&& intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId){
				
				Ex.Toast(mContext).show("下载完成");
				isDownloadBP = true;
				upload.setText(getString(R.string.view_bp));
				// Re-enables the button that the click handler disabled when the download was
				// enqueued.
				upload.setClickable(true);
				
			}
		}
	};
	
	@Override
	protected void exInitView() {
		entStr = getIntent().getStringExtra("PoineeringId");
		detail_back.setOnClickListener(this);
		upload.setOnClickListener(this);
		creator.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // The header gets half the screen height, e.g. 960 pixels on a 1920-pixel-tall display;
	    // the same value is the threshold in scrolltitleChange.
	    heigh = (int) (dm.heightPixels*0.5);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heigh);
	    entre_detail.setLayoutParams(params);
	    
		// Each response updates only its own views, so no order between the three requests is
		// needed.
		startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_GET_DETAIL, 102, false);
		startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_TEAM_DETAIL, 102, false);
		startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_TRAD, 102, false);
		scroll.setScrollViewListener(this);
	}

	@Override
	public void onReceiver(Intent intent) {
	}

	@Override
	public Map<String, String> onStart(int what) {
		switch (what) {
		case WHAT_GET_DETAIL:
			return MgrNet.Prices().getEntrepreneusDetail(entStr);
		case WHAT_TEAM_DETAIL:
			return MgrNet.Prices().getEntrepreneusTeamDetail(entStr);
		case WHAT_TRAD:
			return MgrNet.Prices().getEntrepreneusTrad(entStr);
		case WHAT_APPLY:
			return MgrNet.Prices().getApply(entStr);
		}

		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		// The wrapper is parsed first; on success its data is re-serialised with Gson and parsed
		// again into the bean for the request code, because data is parsed without a concrete
		// type.
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		if (net.isSuccess && net.resultCode == 0) {
			switch (what) {
			case WHAT_GET_DETAIL:
				String json = gson.toJson(net.data);
				EntreDetailBean edb = gson.fromJson(json, EntreDetailBean.class);
				mFounder = edb.HXUserID;
				ImageLoaderUtil.displayImageByUrl(company_iv, edb.cfdb.imgUrl);
				title = edb.cfdb.Title;
				isShowFree = edb.cfdb.IsShowFree;
				BPUrl = edb.cfdb.ProjectPlan;
				// A null or 0 IsShowFree disables the button; the status switch below may set
				// clickability again.
				if(isShowFree == null || isShowFree == 0){
					upload.setClickable(false);
				}else{
					upload.setClickable(true);
				}
				team_id.setText(title);
				company_title.setText(edb.cfdb.Title);
				company_desc.setText(edb.cfdb.Remark);
				String createTime = edb.cfdb.CreateTime;
				// Only the text before the first dash, the year part, is shown, followed by the
				// year suffix.
				String year = createTime.split("-")[0];
				company_time.setText(year + "年");
				company_adr.setText(edb.cfdb.CityName);
				score_text.setText(Html.fromHtml("推荐指数:"
								+ "<font color='red'>" + edb.cfdb.Score+"</font>"));
				rong.setText(edb.cfdb.RoundName);
				money.setText(edb.cfdb.FinancingAmountMin + "~"
								+ edb.cfdb.FinancingAmountMax + "万");
				chu.setText(edb.cfdb.StockMin + "%~" + edb.cfdb.StockMax
						+ "%");
				company_detail.setText(edb.cfdb.Description);
				
				int applicationStatus = edb.ApplicationSatus;
				String teamVipIds = edb.TeamVipIds;
				// TeamVipIds is a comma-separated id list; a match with the current user's id
				// makes them a member who gets the view option without applying.
				String[] vipIds = teamVipIds.split(",");
				
				for (String teamVipId : vipIds) {
					if(GJApplication.newInstance().getUserId_2().equals(teamVipId)){
						isCreate = true;
					}
				}
				
				if(isCreate){
					upload.setText("查看BP");
					upload.setClickable(true);
				}else{
				
					// For non-members ApplicationSatus drives the button: 0 is pending and
					// disabled, 1 is accepted and treated like a member, 2 and 3 both allow a new
					// application; other values leave the button as set above.
					switch (applicationStatus) {
					case 0:
						upload.setText("申请中");
						upload.setClickable(false);
						break;
					case 1:
						isCreate = true;
						if(!StringUtils.isEmpty(BPUrl)){
							// The file name is the text after the last slash, e.g.
							// .../docs/plan.pdf gives plan.pdf; a copy already in the Downloads
							// subfolder makes the button offer viewing.
							fileName = BPUrl.substring(BPUrl.lastIndexOf("/") + 1, BPUrl.length());
							String filePaths = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
									+ "/chuangxiangjia"+"/" + fileName;
							File file = new File(filePaths);
							if(file.exists()){
								isDownloadBP = true;
							}
						}
						
						if(isDownloadBP){
							upload.setText(R.string.view_bp);
						}else{
							upload.setText(R.string.download_bp);
						}
						upload.setClickable(true);
						break;
					case 2:
						canApply = true;
						upload.setText("已拒绝");
						upload.setClickable(true);
						break;
					case 3:
						canApply = true;
						upload.setText("未申请");
						upload.setClickable(true);
						break;
					default:
						break;
					}
				}
			
				break;
			case WHAT_TEAM_DETAIL:
				String listJson = gson.toJson(net.data);
				TeamList list = gson.fromJson(listJson, TeamList.class);
				// A null team list leaves the list view without an adapter.
				if (list.teamList != null) {
					TeamAdapter adapter = new TeamAdapter(this, list.teamList);
					teamlist.setAdapter(adapter);
				}
				break;
			case WHAT_TRAD:
				String tradJson = gson.toJson(net.data);
				TradListBean tlist = gson.fromJson(tradJson, TradListBean.class);
				if (tlist.historyList != null) {
					TradAdapter madapter = new TradAdapter(this,
							tlist.historyList);
					tradlist.setAdapter(madapter);
				}
				break;
			case WHAT_APPLY:
				String applyJson = gson.toJson(net.data);
				ApplyResultBean applyResult = gson.fromJson(applyJson,
						ApplyResultBean.class);
				// Only a result of 1 gets a toast; any other result is silent and the button state
				// is not refreshed.
				if (applyResult.ApplicationResult == 1) {
					Ex.Toast(mContext).show("申请成功");
				}
				break;
			}

		} else {
			// Any failed or non-zero result shows the server's message, whatever the request code.
			Ex.Toast(mContext).show(net.message);
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> cookies, boolean hashCache) {
	}

	@Override
	public void onError(int what, int e, String message) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.upload:
			// Members and accepted applicants either download or view; everyone else can only send
			// the apply request, and only when canApply is set.
			if(isCreate){
				if(!isDownloadBP){
					if(BPUrl == null || BPUrl.equals("")){
						Ex.Toast(mContext).show("无效的URL");
					}else{
						// Splitting on slash yields the same last segment that onSuccess takes
						// with lastIndexOf, so both build the same local path.
						String[] urlParts = BPUrl.split("\\/");
						fileName = urlParts[urlParts.length - 1];
						Ex.Toast(mContext).show("文件开始下载");
						
						DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
						Uri uri = Uri.parse(BPUrl);
						DownloadManager.Request request = new DownloadManager.Request(uri);
						
						// The download is limited to Wi-Fi, so on mobile data it waits in the
						// queue while the button stays disabled.
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);  
						String filePaths = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
								+ "/chuangxiangjia"+"/" + fileName;
						File file = new File(filePaths);
						// A previous copy is deleted first so that the fixed path checked in
						// onSuccess and opened on view refers to the new download.
						if(file.exists()){
							file.delete();
						}
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "chuangxiangjia/" + fileName); 
						
						downloadId = downloadManager.enqueue(request);
						
						// Stays disabled until the completion broadcast re-enables it, which
						// blocks a second enqueue of the same file.
						upload.setClickable(false);
					}
				}else{
					// Opens the local copy with any app that handles PDF; the type is set to PDF
					// whatever the file's extension, and a toast covers the case of no such app.
					String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
							+ "/chuangxiangjia"+"/" + fileName;
					Intent intent=new Intent(Intent.ACTION_VIEW);  
					intent.addCategory(Intent.CATEGORY_DEFAULT);  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					File file = new  File (filePath); 
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");  
					try {
						startActivity(intent);  
					} catch (ActivityNotFoundException e) {
						Ex.Toast(mContext).show("没有可以打开PDF的应用");
					}
				}
				
			}else{
				if(canApply)
				startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", WHAT_APPLY, 102, false);
			}
			
			break;
		case R.id.creator:
			if(StringUtils.isEmpty(mFounder)){
				Ex.Toast(mContext).show("无效创始人id");
			}
			else{ try {
					// The contact template's #A, #B and #C placeholders are replaced with the
					// company, position and name saved in preferences, and a chat with the founder
					// opens with that text.
					String vipName = Ex.Perference(mActivity).getString("vipName");
					String company = Ex.Perference(mActivity).getString("Company");
					String position = Ex.Perference(mActivity).getString("Position");
					String contactMsg = getString(R.string.contact_founder);
					contactMsg = contactMsg.replace("#A", company);
					contactMsg = contactMsg.replace("#B", position);
					contactMsg = contactMsg.replace("#C", vipName);
					ChatUtils.openConversation(mActivity, mFounder, 1, contactMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void scrolltitleChange() {
		// Once the scroll offset reaches heigh, the header has left the screen, so the title text
		// and a white bar appear; above it the bar turns transparent.
		int height = scroll.getScrollY();
		if(height >= heigh){
			team_id.setVisibility(View.VISIBLE);
			top_layout.setBackgroundColor( getResources().getColor(com.ex.lib.R.color.white));
		}else{
			team_id.setVisibility(View.GONE);
			top_layout.setBackgroundColor( getResources().getColor(com.ex.lib.R.color.transparent));
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
}
