/*
 * Binds LoadShowBean road-show entries to rows of the now_loadshow layout, reusing inflated rows
 * through a ViewHolder kept as the row's tag. Each row shows a title, a round name, up to three
 * comma-separated industry names, a reformatted start time, a status text and an image loaded by
 * URL. Tapping a row opens RoadShowDetailActivity with the show id and image URL only when the
 * current user id is listed in the entry's TeamVipIds or the stored "status" preference equals 2;
 * otherwise a toast is shown. The static helpers zoomImage and getHttpBitmap scale a bitmap and
 * fetch one over HTTP, and neither is called from getView.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.LoadShowBean;
import cn.obsaren.gaojin.ui.main.RoadShowDetailActivity;
import cn.obsaren.gaojin.utils.DateUtil;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NowLoadShowAdapter extends BaseAdapter {
	private LayoutInflater mInfater;
	private Context mContext;
	/**
	 * getCount reads this list's size directly, so it must not be null. The constructor keeps the
	 * caller's reference, so later changes to that list appear after a refresh.
	 */
	private List<LoadShowBean> mlist;
	

	public NowLoadShowAdapter(Context context, List<LoadShowBean> list) {
		mInfater = LayoutInflater.from(context);
		mContext = context;
		mlist = list;
		
	}
	
	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView,ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder, so the findViewById lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInfater.inflate(R.layout.now_loadshow, null);
			
			holder.iv = convertView.findViewById(R.id.image);
			holder.text1 = convertView.findViewById(R.id.text1);
			holder.text2 = convertView.findViewById(R.id.text2);
			holder.text4 = convertView.findViewById(R.id.text4);
			holder.text5 = convertView.findViewById(R.id.text5);
			holder.text6 = convertView.findViewById(R.id.text6);
			holder.text_time = convertView.findViewById(R.id.text_time);
			holder.text_status = convertView.findViewById(R.id.text_status);
			holder.ll = convertView.findViewById(R.id.ll);
			convertView.setTag(holder);	
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ll.getBackground().setAlpha(100);//0~255透明度值
		final LoadShowBean sb = mlist.get(position);
		String tmpTag = sb.imgUrl;
		// The tag is set just before the check, so the tag comparison always matches and only the
		// empty or null test decides between loading the image and clearing it.
		holder.iv.setTag(tmpTag);
		if (holder.iv.getTag()!=null && holder.iv.getTag().equals(tmpTag)&&!StringUtils.isEmpty(tmpTag)) {
			ImageLoaderUtil.displayImageByUrl(holder.iv, tmpTag);
		} else {
			holder.iv.setImageDrawable(null);
		}
		
		// Splitting on commas picks the branch: "A,B" gives two pieces, which shows text4 and
		// text5 and hides text6. With more than three pieces no branch runs, so the three views
		// keep the text and visibility of the recycled row.
		String[] ss=sb.IndustryName.split(",");
		if(ss.length==1){
			holder.text4.setVisibility(View.VISIBLE);
			holder.text4.setText(ss[0]);
			holder.text5.setVisibility(View.GONE);
			holder.text6.setVisibility(View.GONE);
		}else if(ss.length==2){
			holder.text4.setVisibility(View.VISIBLE);
			holder.text4.setText(ss[0]);
			holder.text5.setVisibility(View.VISIBLE);
			holder.text5.setText(ss[1]);
			holder.text6.setVisibility(View.GONE);
		}else if(ss.length==3){
			holder.text4.setVisibility(View.VISIBLE);
			holder.text4.setText(ss[0]);
			holder.text5.setVisibility(View.VISIBLE);
			holder.text5.setText(ss[1]);
			holder.text6.setVisibility(View.VISIBLE);
			holder.text6.setText(ss[2]);
		}
		holder.text1.setText(sb.RoadShowTitle);
		holder.text2.setText(sb.RoundName);
		
		try {
			// Replacing "T" with a space turns a date-T-time string into the form passed to
			// str2Date, and the result is reformatted as month, day, hour and minute. A null time
			// or a parse failure lands in the catch and leaves the field empty.
			holder.text_time.setText(DateUtil.date2Str(DateUtil.str2Date(sb.BeiginTime.replace("T", " ")), "MM月dd日 HH:mm"));
		} catch (Exception e) {
			holder.text_time.setText(null);
		}
		
		 	holder.text_status.setText(sb.DateDif);
		 	
		 	// A new listener is set on every bind so that it captures this row's bean and
		 	// position.
		 	convertView.setOnClickListener(new View.OnClickListener() {          
				@Override
				public void onClick(View v) {
				// The preference is read at click time, so a status change applies without
				// rebinding the row.
				int status=Ex.Perference(mContext).getInt("status");
				String showId = sb.RoadShowId;
				Intent intent = new Intent(mContext, RoadShowDetailActivity.class);
				intent.putExtra("RoadShowId", showId);
				intent.putExtra("imgUrl", sb.imgUrl);
				
				// TeamVipIds is split on commas and each piece is compared exactly with the
				// current user id. A listed user may open the detail whatever the status.
				if(Arrays.asList(mlist.get(position).TeamVipIds.split(",")).contains(GJApplication.newInstance().getUserId_2())){
					Ex.Activity(mContext).start(intent);
				}else {
					if(status==2){
						Ex.Activity(mContext).start(intent);
					}else{
						// Any status other than 2 shows a long toast asking the user to complete
						// investor certification, and no activity is started.
						Toast.makeText(mContext, "您还未认证投资人资格，请尽快认证", Toast.LENGTH_LONG).show();
					}
				}
					
				}
			});
		 	
		return convertView;
	}
	
    public final class ViewHolder {
        public ImageView iv;
        public TextView text1;
        public TextView text2;
        public TextView text_time;
        public TextView text_status;
        public TextView text4;
        public TextView text5;
        public TextView text6;
        public LinearLayout ll;
    }
	
	//对图片进行比例缩放
	public static Bitmap zoomImage(Context context,Bitmap bmp, int width) {
		if (bmp == null) {
			return null;
		}

			// One factor, the target width over the current width, is applied to both sides to
			// keep the aspect ratio: a 400x300 bitmap with width 200 gives a factor of 0.5 and a
			// result of 200x150.
			float scaleWidth = ((float) width / bmp.getWidth());
			Integer wtemp = (int) (bmp.getWidth() * scaleWidth);
			Integer htemp = (int) (bmp.getHeight() * scaleWidth);
			Bitmap newBitmap = Bitmap.createScaledBitmap(bmp, wtemp, htemp, true);// 重新调整图片尺寸
		
			return newBitmap;
	}
	
	
	/**
	 * Blocking network read with 15-second connect and read timeouts, so it must not run on the
	 * main thread. It returns null on any exception, or when decodeStream cannot decode the body.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			// The finally block closes the stream and disconnects even when decoding throws.
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	}
