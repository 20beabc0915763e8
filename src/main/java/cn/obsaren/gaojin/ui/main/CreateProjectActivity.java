/*
 * Collects a new project submission: name, resource, research topic, market-share and stake
 * ranges, a milestone date, a logo, one round from a simple grid, up to three industries, and a
 * province and city. Requests go through startTask with a request code: onStart turns the code
 * into a parameter map from MgrNet, and onSuccess unwraps the shared ResultNet envelope and
 * dispatches on the same code. Opening the view loads rounds and industries, while provinces and
 * cities load only when the address dialog is first opened. The logo is picked from the gallery,
 * cropped, saved to a file and uploaded by a separate HTTP call, whose reply supplies headUrl,
 * sent later as parms9. Pressing the create button copies the fields into parms1 to parms9,
 * validates them in a fixed order, submits, and closes the activity once the server accepts.
 */
package cn.obsaren.gaojin.ui.main;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.entry.CreateCityBean;
import cn.obsaren.gaojin.entry.CreateListCityBean;
import cn.obsaren.gaojin.entry.IntrusyListBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.entry.RoundBean;
import cn.obsaren.gaojin.entry.RoundListBean;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.MyGridView;
import cn.obsaren.gaojin.ui.ScreenShot;
import cn.obsaren.gaojin.ui.StringUtils;
import cn.obsaren.gaojin.ui.adapter.GridAdapter;
import cn.obsaren.gaojin.ui.adapter.GridSimpleAdapter;
import cn.obsaren.gaojin.ui.adapter.SpinnerAdapter;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateProjectActivity extends GJBaseActivity implements
		View.OnClickListener, ExNetIble, ExReceiverIble {
	@ViewInject(R.id.company_logo)
	private ImageView company_logo;
	@ViewInject(R.id.pro_time_click)
	private TextView pro_time_click;
	@ViewInject(R.id.gridview)
	private MyGridView gridview;
	@ViewInject(R.id.upload_status)
	private TextView upload_status;
	@ViewInject(R.id.pro_address_click)
	private TextView pro_address_click;
	@ViewInject(R.id.creat_btn)
	private Button creat_btn;
	/**
	 * These spinners and the button live in the address dialog's layout, so they are looked up in
	 * showDialog rather than injected, and stay null until the dialog is first opened.
	 */
	private Spinner provace_sp, provace_city;
	private Button address_create_btn;
	@ViewInject(R.id.grid_simple)
	private MyGridView grid_simple;
	@ViewInject(R.id.date_pick)
	private DatePicker date_pick;
	@ViewInject(R.id.create_title_bar)
	private GJTtitleBar mTitleBar;
	@ViewInject(R.id.pro_edit1)
    private EditText pro_edit1;
	@ViewInject(R.id.pro_edit2)
    private EditText pro_edit2;
	@ViewInject(R.id.pro_edit3)
    private EditText pro_edit3;
	@ViewInject(R.id.monkey_min)
    private EditText monkey_min;
	@ViewInject(R.id.monkey_max)
    private EditText monkey_max;
	@ViewInject(R.id.stock_min)
    private EditText stock_min;
	@ViewInject(R.id.stock_max)
    private EditText stock_max;
	
	/**
	 * Backed by list, the rounds; its get() supplies simpleStr when the form is submitted.
	 */
	GridSimpleAdapter mdapter;
	
	private Dialog dialog;
	/**
	 * PHOTO_ZOOM and PHOTO_RESULT are activity-result codes for the gallery pick and the crop; the
	 * other codes choose which map onStart builds and which branch onSuccess runs.
	 */
	private static final int PHOTO_ZOOM = 16;
	private static final int PHOTO_RESULT = 18;
	private static final int GET_ROUND = 19;
	private static final int GET_INDUST = 20;
	private static final int GET_CREATE = 21;
	private static final int GET_ADDRESS_PRO = 22;
	private static final int GET_ADDRESS_CIT = 23;
	/**
	 * Counts the industry boxes currently checked; the grid click listener keeps it between 0 and
	 * 3.
	 */
	private int index = 0;
	/**
	 * Where the cropped bitmap is written before upload; set once to topp.png on the external
	 * storage root, so later crops overwrite the same file.
	 */
	private String currentPhotoPath;
	Bitmap photo;
	/**
	 * Filled from the upload reply's data field; null until an upload reply parses, and passed to
	 * the create request as parms9.
	 */
	private String headUrl;
	Gson gson=new Gson();
	/**
	 * Each list backs an adapter: list the round grid, inlist the industry grid, cplist the
	 * province spinner and cclist the city spinner, so list, cplist and cclist are changed in
	 * place and their adapters notified.
	 */
	List<RoundBean> list=new ArrayList<RoundBean>();
	List<RoundBean> inlist=new ArrayList<RoundBean>();
	List<CreateCityBean> cplist=new ArrayList<CreateCityBean>();
	List<CreateCityBean> cclist=new ArrayList<CreateCityBean>();
	
	SpinnerAdapter spAdapter;
	SpinnerAdapter scAdapter;
	
	/**
	 * mMonth is zero-based as Calendar and DatePicker give it; updateDisplay adds one for the
	 * label.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    
    /**
     * IDs of the chosen province and city, sent with the create request; an empty province blocks
     * submission, while proviceText and cityText hold the names shown on the label.
     */
    String provice="";
    String city="";
    
    String parms1;//项目名称
    String parms2;//基于什么重要资源
    String parms3;//研究课题
    String parms4;//瞄准市场份额最小值
    String parms5;//瞄准市场份额最大值
    String parms6;//期望占股最小值
    String parms7;//期望占股最大值
    String parms8;//阶段里程碑完成日期
    String parms9;//标志

    private String simpleStr;
    private String moreStr; 
   
	String proviceText;
	String cityText;
    /**
     * Stores the picked date and rewrites the label; submission reads the label text, not these
     * fields, as parms8.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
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
		return R.layout.activity_create_project;
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	protected void exInitView() {
		mTitleBar.setBack("", true);
		mTitleBar.setTitle(
				Ex.Android(mContext).string(R.string.create), true);
		company_logo.setOnClickListener(this);
		pro_time_click.setOnClickListener(this);
		pro_address_click.setOnClickListener(this);
		creat_btn.setOnClickListener(this);
		// Seeds the date fields and label with today, so parms8 has a value even if the picker is
		// never opened.
		init();
		pro_address_click.setText("省份-城市");
		// The adapter is bound to list before the rounds arrive; onSuccess appends to that same
		// list and notifies.
		mdapter=new GridSimpleAdapter(this, list);
		grid_simple.setAdapter(mdapter);
		startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_ROUND, 102, false);
		startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_INDUST, 102, false);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View view,
			   int position, long id) {
			    // A checked box is always unchecked and the count drops; an unchecked box is
			    // checked only while fewer than three are checked, so with index at 3 a click on a
			    // fourth item does nothing. The state goes into the static GridAdapter.isSelected
			    // map keyed by grid position, which is what submission reads.
			    GridAdapter.ViewHolder vHollder = (GridAdapter.ViewHolder) view.getTag();
			    if (vHollder.cb.isChecked()) {
			     vHollder.cb.toggle();
			     GridAdapter.isSelected.put(position, vHollder.cb.isChecked());
			     index--;
			    } else {  
			    	// at most three industries may be selected
			    	if(index<3){
			    		vHollder.cb.toggle();
			     GridAdapter.isSelected.put(position, vHollder.cb.isChecked());
				     index++;
			    	}
			    }
			   }
			});
	}

	@Override
	public void onReceiver(Intent intent) {
	}

	@Override
	public Map<String, String> onStart(int what) {
		// Unknown codes yield null. Both address codes call getCreateAdress(provice): the province
		// list is requested while provice is still empty, the city list with the ID of the
		// selected province.
		Map<String, String> value = null;
		switch (what) {
		case GET_ROUND:
			value = MgrNet.Prices().getMyRound();
			break;
		case GET_INDUST:
			value = MgrNet.Prices().getMyINtrust();
			break;
		case GET_CREATE:
			// Arguments follow getCreate's order, not the parms numbering; for example the maximum
			// market share parms5 comes before the minimum parms4.
			value = MgrNet.Prices().getCreate(parms1, parms2, parms9, parms8, provice, city, moreStr, simpleStr, parms5, parms4, parms7, parms6, parms3);
			break;
		case GET_ADDRESS_PRO:
			value = MgrNet.Prices().getCreateAdress(provice);
			break;
		case GET_ADDRESS_CIT:
			value = MgrNet.Prices().getCreateAdress(provice);
			break;

		default:
			break;
		}
		return value;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	
	@Override
	public void onSuccess(int what, String result, boolean hashCache) {
		// A reply flagged unsuccessful or with a nonzero resultCode shows the server message and
		// returns, so none of the branches below run for it.
		ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
		if (!net.isSuccess || net.resultCode != 0) {
			Ex.Toast(mContext).show(net.message);
			return;
		}
		String str;
		switch (what) {
		case GET_ROUND:
			// The envelope's data is parsed generically, so it is turned back into JSON and parsed
			// again as the concrete list bean.
			str=gson.toJson(net.data);
			RoundListBean rlb=gson.fromJson(str, RoundListBean.class);
			list.addAll(rlb.Rounddt);
			mdapter.notifyDataSetChanged();
			break;
		case GET_INDUST:
			String strr=gson.toJson(net.data);
			IntrusyListBean ilb=gson.fromJson(strr, IntrusyListBean.class);
			// inlist is replaced and a fresh GridAdapter built on it; submission indexes inlist
			// with the grid positions kept in isSelected.
			inlist=ilb.Industrydt;
			GridAdapter adapter = new GridAdapter(this,inlist);
			gridview.setAdapter(adapter);
			break;
		case GET_CREATE:
			    Ex.Toast(mContext).show("数据提交成功，待审核");
			    finish();
			break;
		case GET_ADDRESS_PRO:
			String astr=gson.toJson(net.data);
			CreateListCityBean ccb=gson.fromJson(astr, CreateListCityBean.class);
			// Provinces are appended to the list that spAdapter already holds, then the spinner is
			// refreshed.
			cplist.addAll(ccb.citydt);
			spAdapter.notifyDataSetChanged();
			break;
		case GET_ADDRESS_CIT:
			String cstr=gson.toJson(net.data);
			CreateListCityBean cb=gson.fromJson(cstr, CreateListCityBean.class);
			// The old province's cities are cleared first. The first city is preselected, in the
			// spinner too, so that city and cityText always belong to the newly chosen province.
			cclist.clear();
			cclist.addAll(cb.citydt);
			city=cclist.get(0).ID;
			cityText = cclist.get(0).Text;
			scAdapter.notifyDataSetChanged();
			provace_city.setSelection(0);
		default:
			break;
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
		case R.id.company_logo:
			// The gallery returns the picked image's URI to onActivityResult under PHOTO_ZOOM.
			Intent intentP = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intentP.setType("image/*");
			startActivityForResult(intentP, PHOTO_ZOOM);
			break;
		case R.id.pro_time_click:
			 // The picker opens at the stored date, so it shows the last value chosen.
			 new DatePickerDialog(this,
	                    mDateSetListener,
	                    mYear, mMonth, mDay).show();
			break;
		case R.id.pro_address_click:
			showDialog();
			break;
		case R.id.creat_btn:
			 simpleStr=mdapter.get();
			 moreStr="";
			 // Joins the OptionValue of every selected position with commas, in the map's key
			 // order, then strips the trailing comma: values a and b give "a,b," and then "a,b";
			 // with nothing selected moreStr stays empty and the check below stops submission.
			 for (Integer key : GridAdapter.isSelected.keySet()) {
			           boolean selected=GridAdapter.isSelected.get(key);
			           if(selected){
			        	   moreStr +=inlist.get(key).OptionValue+",";
			           }
			 }
			 if(moreStr.length()>0){
				 moreStr=moreStr.substring(0, moreStr.length()-1);
			 }else{
				 moreStr="";
			 }
			// parms8 is the label text in yyyy-MM-dd form.
			parms1= pro_edit1.getText().toString();
			parms2= pro_edit2.getText().toString();
			parms3= pro_edit3.getText().toString();
			parms4= monkey_min.getText().toString();
			parms5= monkey_max.getText().toString();
			parms6= stock_min.getText().toString();
			parms7= stock_max.getText().toString();
			parms8=pro_time_click.getText().toString();
			parms9=headUrl;
			// Checks run in this order and the first empty value shows its warning and returns;
			// the minimum and maximum fields of each range share warn5 or warn6.
			if(StringUtils.isEmpty(parms1)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn1));
		    	return ;
			}
			if(StringUtils.isEmpty(parms2)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn2));
		    	return ;
			}
			if(StringUtils.isEmpty(parms3)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn3));
		    	return ;
			}
			if(StringUtils.isEmpty(provice)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn4));
		    	return ;
			}
			if(StringUtils.isEmpty(parms4)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn5));
		    	return ;
			}
			if(StringUtils.isEmpty(parms5)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn5));
		    	return ;
			}
			if(StringUtils.isEmpty(parms6)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn6));
		    	return ;
			}
			if(StringUtils.isEmpty(parms7)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn6));
		    	return ;
			}
			if(StringUtils.isEmpty(simpleStr)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn7));
		    	return ;
			}
			if(StringUtils.isEmpty(moreStr)){
				Ex.Toast(mContext).show(getResources().getString(R.string.warn8));
		    	return ;
			}
		// onStart builds this request from the parms fields just set.
		startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_CREATE, 102, false);
			break;
		case R.id.address_create_btn:
			dialog.dismiss();
			// Shows the chosen names as "province-city" on the address label.
			pro_address_click.setText(proviceText+"-"+cityText);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery result carries a URI, which goes to the cropper; the crop result carries the
		// bitmap in the "data" extra because return-data was requested.
		if (requestCode == PHOTO_ZOOM) {
			if(data!=null){
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == PHOTO_RESULT) {
			if (data != null) {
				Bundle extras = data.getExtras();
				  if (extras != null) { 
				   photo = extras.getParcelable("data");
				   if(photo!=null){
					   company_logo.setImageBitmap(photo);
					}
				   if (StringUtils.isEmpty(currentPhotoPath)) {
						File root = Environment.getExternalStorageDirectory();
						File file = new File(root,"topp.png");
						currentPhotoPath = file.getAbsolutePath();
					}
				   // The bitmap is written as PNG to currentPhotoPath and that file is uploaded;
				   // headUrl changes only when the upload reply parses.
				   ScreenShot.savePicByPNG2(photo, currentPhotoPath);
				   fileUpload();
				}
			}
		}

		// The base class sees every result, whatever its request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 320 by 320 bitmap returned inside the result
	 * intent, delivered under PHOTO_RESULT.
	 */
	public void startPhotoZoom(Uri uri) {
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("scale", true);
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 320);
	        intent.putExtra("outputY", 320);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, PHOTO_RESULT);
	    }
	/**
	 * 显示时间
	 */
	void init() {
	        final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        updateDisplay();
	}
	  
	 /**
	  * Formats yyyy-MM-dd with zero padding: with mMonth 2 and mDay 5 the label ends in -03-05.
	  */
	 private void updateDisplay() {
	        pro_time_click.setText(
	            new StringBuilder().append(mYear).append("-")
	                    .append((mMonth + 1) < 10 ?  "0" + (mMonth + 1) : String.valueOf(mMonth + 1)).append("-")
	                    .append((mDay < 10) ? "0" + mDay : String.valueOf(mDay)));
	    }
	 
   // simulated upload progress, capped at 99% until the upload completes
   private CountDownTimer timer = new CountDownTimer(10000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick adds ten percent per elapsed second: with 7000 ms left, (10 - 7) * 10
			// gives 30%, and the 100 case is shown as 99.
			int count = (10 - ((int) (millisUntilFinished / 1000))) * 10;
			if (count == 100) {
				count = 99;
			}
			upload_status.setText(count + "%");
		}

		@Override
		public void onFinish() {
			// Stays at 99% when the ten seconds run out before the upload ends.
			upload_status.setText("99%");
		}
	};
	
	/**
	 * Message 9, sent after a successful upload reply, shows the cropped bitmap on the logo view.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				company_logo.setImageBitmap(photo);
			}
		}
	};

	/**
	 * POSTs the raw bytes of currentPhotoPath as binary/octet-stream with a 30-second timeout; the
	 * progress text runs from the simulated timer, not from byte counts.
	 */
	void fileUpload() {
		RequestParams params = new RequestParams();
		params.setContentType("binary/octet-stream");

		params.setBodyEntity(new FileUploadEntity(new File(currentPhotoPath),
				"binary/octet-stream"));
		HttpUtils http = new HttpUtils(30 * 1000);
		http.send(HttpRequest.HttpMethod.POST,
				"http://gateway.example/Module/Upload.aspx", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						upload_status.setText("0%");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						int count = (int) (current / total) * 100;
						// While bytes are being sent the simulated timer is started; once a
						// progress call reports not uploading it is cancelled and 100% is shown.
						if (isUploading) {
							timer.start();
						} else {
							timer.cancel();
							upload_status.setText("100%");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						upload_status.setText("上传成功");
						try {
							// The reply's JSON data field becomes headUrl; if the reply does not
							// parse, the timer is cancelled and the failure text replaces the
							// success text.
							JSONObject js = new JSONObject(responseInfo.result);
							headUrl = js.getString("data");
							handle.sendEmptyMessage(9);
							timer.cancel();
						} catch (JSONException e) {
							e.printStackTrace();
							timer.cancel();
							upload_status.setText("上传失败");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						timer.cancel();
						// Shows the HTTP exception code and message in place of the progress.
						upload_status.setText(error.getExceptionCode() + ":"
								+ msg);
					}
				});
	}
	
	/**
	 * Builds the dialog, its adapters and the province request only on the first call; later calls
	 * just show the same dialog, keeping the loaded provinces and last selection.
	 */
	void showDialog(){
		if (dialog == null) {
			dialog = new Dialog(this, R.style.MyAlertDialog);
			dialog.setCanceledOnTouchOutside(true);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(params);
			dialog.setContentView(R.layout.address_dialog);
			provace_sp = dialog.findViewById(R.id.provace_sp);
			provace_city = dialog.findViewById(R.id.provace_city);
			address_create_btn = dialog.findViewById(R.id.address_create_btn);
			address_create_btn.setOnClickListener(this);
			spAdapter=new SpinnerAdapter(this, cplist);
			provace_sp.setAdapter(spAdapter);
			scAdapter=new SpinnerAdapter(this, cclist);
			provace_city.setAdapter(scAdapter);
			startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_ADDRESS_PRO, 102, false);
			provace_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores the chosen province's ID and name and requests its cities; that reply
					// resets cclist and preselects the first city.
					provice=cplist.get(position).ID;
					proviceText=cplist.get(position).Text;
					startTask("http://gateway.example/ApplicationInterface/Product/Eclub/Poineering/PoineeringGateway.ashx", GET_ADDRESS_CIT, 102, false);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			provace_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Keeps city and cityText in step with the city spinner.
					city=cclist.get(position).ID;
					cityText = cclist.get(position).Text;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
		dialog.show();
	}
}
