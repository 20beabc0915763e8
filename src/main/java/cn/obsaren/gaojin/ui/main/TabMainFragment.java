/*
 * Builds the home tab: five icon buttons that open other screens, and a poster carousel filled
 * from one network request. exInitView registers the click listeners and starts the WHAT_GET_IMG
 * task; onStart supplies its parameters and onSuccess parses the reply into list_img and three
 * parallel lists of image URLs, titles and links, then calls initLunBo. initLunBo sizes the pager
 * and builds the indicator dots before the adapter is attached. The adapter, page listener and
 * poster click listener all share count and reduce pager positions modulo count into those lists,
 * so the lists must stay the same length and order.
 */
package cn.obsaren.gaojin.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseFragment;
import cn.obsaren.gaojin.entry.CarouselInfo;
import cn.obsaren.gaojin.entry.Lunbotu;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.pub.WebActivity;
import cn.obsaren.gaojin.ui.s.home.ActivityActivity;
import cn.obsaren.gaojin.ui.s.home.NewsActivity;
import cn.obsaren.gaojin.ui.s.home.QueryActivity;
import cn.obsaren.gaojin.ui.widget.AutoScrollViewPager;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMainFragment extends GJBaseFragment implements View.OnClickListener,
		ExNetIble, ExReceiverIble {
	@ViewInject(R.id.member_query)
	private ImageView mMemberQuery;

	@ViewInject(R.id.news_trends)
	private ImageView mNewsTrends;

	@ViewInject(R.id.club_division)
	private ImageView mClubDivision;

	@ViewInject(R.id.mate_show)
	private ImageView mMateShow;
	@ViewInject(R.id.yingxiao_huodong)
	private ImageView yingxiao_huodong;
	// 图片加载类
	private BitmapUtils bitmapUtils = null;

	// viewPager索引值
	private int index = 0;

	@ViewInject(R.id.main_vp)
	private AutoScrollViewPager mPosterPager;

	@ViewInject(R.id.img_content)
	private TextView img_content;

	@ViewInject(R.id.points)
	private LinearLayout pointsLayout;

	// 轮播小圆点list
	private List<ImageView> points = null;

	// 传入前台轮播图片个数
	private int count = 0;

	private static final int WHAT_GET_IMG = 0x01;

	private Context context;

	/**
	 * Static field behind getInstance, so every caller of getInstance gets the same fragment
	 * object.
	 */
	private static TabMainFragment instance;

	/**
	 * These three lists and list_img are cleared and refilled together in onSuccess, so index i in
	 * each refers to the same poster.
	 */
	private List<String> posterImage = new ArrayList<String>();

	private List<String> posterText = new ArrayList<String>();

	private List<String> posterLink = new ArrayList<String>();

	private List<CarouselInfo> list_img = new ArrayList<CarouselInfo>();

	private int interval = 4000;

	/**
	 * Creates the fragment lazily on the first call and returns that same instance on every later
	 * call.
	 */
	public static TabMainFragment getInstance() {
		if (instance == null) {
			instance = new TabMainFragment();
		}
		return instance;
	}

	@Override
	protected int exInitLayout() {
		return R.layout.fragment_home;
	}

	@Override
	protected void exInitView(View view) {
		// Listeners are attached first, then the image request is started; the carousel stays
		// empty until onSuccess receives a successful reply.
		mMemberQuery.setOnClickListener(this);
		mClubDivision.setOnClickListener(this);
		mMateShow.setOnClickListener(this);
		mNewsTrends.setOnClickListener(this);
		yingxiao_huodong.setOnClickListener(this);

		// 抓取网络数据
		startTask("http://wx.portal.example/ApplicationInterface/Product/Eclub/Portal/PortalGateway.ashx", WHAT_GET_IMG, true,
				102, false);
	}

	@Override
	protected String[] exInitReceiver() {
		return super.exInitReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_query: // 查询
			Ex.Activity(mActivity).start(QueryActivity.class);
			break;

		case R.id.news_trends: // 新闻动态
			Ex.Activity(mActivity).start(NewsActivity.class);
			break;

		case R.id.club_division: // 俱乐部活动
			Ex.Activity(mActivity).start(ActivityActivity.class);
			break;

		case R.id.mate_show: // 伴侣风采...
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("web_id", "0");
			intent.putExtra("web_type", 2);
			Ex.Activity(mContext).start(intent);
			break;
		case R.id.yingxiao_huodong:  //营销活动
			Intent marketingIntent = new Intent(mContext, WebActivity.class);
			marketingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			marketingIntent.putExtra("web_id", "0");
			marketingIntent.putExtra("web_type", 11);
			Ex.Activity(mContext).start(marketingIntent);

			break;
		default:
			break;
		}
	}

	/**
	 * Can run once per successful reply, so it rebuilds the dot list, the bitmap loader and the
	 * adapter each time rather than adding to the old ones.
	 */
	private void initLunBo() {
		// 布局代替类（动态撑开vp布局）
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (getScreen(mActivity).heightPixels / 4));
		mPosterPager.setLayoutParams(params);

		context = mActivity;
		points = new ArrayList<ImageView>();
		// Without clearing, a second reply would leave the previous dots in the layout alongside
		// the new ones.
		pointsLayout.removeAllViews();
		// 指定Bitmap的缓存路径
		bitmapUtils = new BitmapUtils(context, mActivity.getCacheDir()
				.getPath(), 1024, 1024);
		// count has to be set before initPoints and initPoster, because both build their views
		// from it.
		count = posterImage.size();
		initPoints();
		initPoster();
	}

	private void initPoints() {
		// 小圆点的属性；
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 15, 8, 15);
		// 设置默认背景
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);

			// index keeps the last selected pager position. For example, if it was 1501 with 3
			// posters, 1501 % 3 = 1 and the second dot starts highlighted.
			if (i == index % count) {
				// 代表所处的页面
				point.setBackgroundResource(R.drawable.color_dian);
			} else {
				point.setBackgroundResource(R.drawable.normal_dian);
			}
			point.setLayoutParams(lp);
			points.add(point);
			pointsLayout.addView(point);
		}
	}

	private void initPoster() {
		// 设置监听事件
		mPosterPager.setOnPageChangeListener(new PosterPageChange());
		mPosterPager.setAdapter(new PosterPagerAdapter());
		// Starting far from 0 lets the user swipe backwards. With 3 posters the pager starts at
		// 1500, and 1500 % 3 = 0 shows the first poster, with 1500 pages available to the left.
		mPosterPager.setCurrentItem(count * 500);
		mPosterPager.setInterval(interval);
		mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
		mPosterPager.startAutoScroll();
		// 设置触摸事件，当触摸主动停止滑动
		mPosterPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mPosterPager.stopAutoScroll();
						break;
					case MotionEvent.ACTION_UP:
						mPosterPager.startAutoScroll();
						break;
					case MotionEvent.ACTION_MOVE:
						mPosterPager.stopAutoScroll();
						break;
				}
				// Returning false leaves the event unconsumed, so the pager still performs the
				// swipe after auto-scroll is paused.
				return false;
			}
		});
	}

	class PosterPagerAdapter extends PagerAdapter {

		/**
		 * With no posters it reports zero pages, so instantiateItem and onPageSelected are never
		 * called and never take a modulo by zero.
		 */
		@Override
		public int getCount() {
			// 设置为Integer的最大值，能够无限滚动
			return count == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			// 设置scaleType属性(拉伸图片)
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// 向imagview键入图片,(每循环count个键入一次)
			bitmapUtils.display(imageView, posterImage.get(position % count));
			container.addView(imageView);
			// The listener is given the reduced index (0 to count-1), which indexes list_img and
			// posterLink directly.
			imageView.setOnClickListener(new PosterClickListener(position
					% count));
			return imageView;
		}

		/**
		 * Removes the same ImageView that instantiateItem returned, matching the identity check in
		 * isViewFromObject.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

	/**
	 * Fixed ten-page adapter; every page inflates item_vp and shows the same title text.
	 */
	public final class ScrollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);

		}

		@Override
		public Object instantiateItem(View container, int position) {

			View view = getActivity().getLayoutInflater().inflate(
					R.layout.item_vp, null);
			TextView item_title = view.findViewById(R.id.item_vp);
			item_title.setText("EMBA联盟第一届峰会在沪举行");
			((ViewPager) container).addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 改变轮播图片同时改变其底部小圆点颜色
		@Override
		public void onPageSelected(int position) {
			// Stored so that a later rebuild in initPoints highlights the dot of the page the user
			// was on.
			index = position;
			for (int i = 0; i < count; i++) {
				points.get(i).setBackgroundResource(R.drawable.normal_dian);
			}
			// Every dot is reset first, then only the dot for position % count is coloured, and
			// the caption shows the title at that same index.
			points.get(position % count).setBackgroundResource(
					R.drawable.color_dian);
			img_content.setText(posterText.get(position % count));
		}

	}

	/**
	 * 轮播图点击事件
	 */
	class PosterClickListener implements View.OnClickListener {
		private int position;

		public PosterClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, WebActivity.class);
			intent.putExtra("web_id", "-1");
			intent.putExtra("web_type", 9);
			// A poster whose LinkType is "EclubRaise" sends leibie "1"; every other poster sends
			// "0". The poster's link URL is passed along as well.
			if (list_img.get(position).LinkType.equals("EclubRaise")) {
				intent.putExtra("leibie", "1");
			} else {
				intent.putExtra("leibie", "0");
			}
			intent.putExtra("Img_Link", posterLink.get(position));
			Ex.Activity(mActivity).start(intent);
		}

	}

	/**
	 * Fills a new DisplayMetrics from the window's default display; initLunBo uses its
	 * heightPixels to give the pager a quarter of the screen height.
	 */
	public DisplayMetrics getScreen(Activity activity) {
		DisplayMetrics screen = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
		return screen;
	}

	@Override
	protected void exInitBundle() {
		// Passes this fragment to initIble as both callback arguments, which are the net and
		// receiver interfaces it implements.
		initIble(this, this);
	}

	/**
	 * Returns the request parameter map for the image task; any other task id gets null.
	 */
	@Override
	public Map<String, String> onStart(int taskId) {
		Map<String, String> map = null;
		switch (taskId) {
		case WHAT_GET_IMG:
			map = MgrNet.User().getImg();
			break;
		default:
			break;
		}
		return map;
	}

	@Override
	public Map<String, Object> onStartNetParam(int taskId) {
		return null;
	}

	@Override
	public void onSuccess(int taskId, String result, boolean isCached) {
		// The reply is handled only when isSuccess is true and resultCode is 0; any other reply
		// shows its message as a toast.
		ResultNet<?> baseResult = Ex.T().getString2Cls(result, ResultNet.class);
		if (baseResult.isSuccess && baseResult.resultCode == 0) {
			switch (taskId) {
			case WHAT_GET_IMG:
				if (list_img != null) {
					list_img.clear();
				}
				posterImage.clear();
				posterText.clear();
				posterLink.clear();
				// data comes back as a generic object, so it is turned back into JSON with Gson
				// and parsed again as Lunbotu.
				Lunbotu ln = Ex.T().getString2Cls(new Gson().toJson(baseResult.data), Lunbotu.class);
				list_img = ln.list_img;
				// If the reply has no list, the posters were already cleared above but the
				// carousel is not rebuilt.
				if (list_img != null) {
					for (CarouselInfo d : list_img) {
						posterImage.add(d.ImgUrl);
						posterText.add(d.Title);
						posterLink.add(d.LinkUrl);
					}
					initLunBo();
				}
				break;

			default:
				break;
			}
		} else {
			Ex.Toast(mContext).show(baseResult.message);
		}
	}

	@Override
	public void onSuccess(int taskId, InputStream result,
			HashMap<String, String> cookies, boolean isCached) {
	}

	@Override
	public void onError(int taskId, int code, String message) {
	}

	@Override
	public void onReceiver(Intent intent) {
	}
}
