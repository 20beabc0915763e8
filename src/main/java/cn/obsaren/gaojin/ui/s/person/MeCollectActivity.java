/*
 * Hosts the favourites screen as two tabs, events and news, each backed by its own fragment
 * through a TabsAdapter that links the TabHost to the ViewPager. initCollect builds both tabs
 * after the views are bound and picks the starting tab from an optional "type" extra.
 * createTabView and dip2px build each tab's label, with vertical padding scaled to the screen
 * density.
 */
package cn.obsaren.gaojin.ui.s.person;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.ui.adapter.TabsAdapter;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

/**
 * 我的收藏
 * @Package cn.obsaren.gaojin.ui.s.person
 * @see MeCollectActivity
 */
public class MeCollectActivity extends GJBaseSwipeBackAcvitiy{

    private static final String TAG = MeCollectActivity.class.getSimpleName();
    @ViewInject(R.id.pub_title_bar)
    private GJTtitleBar mTitleBar;
    
    @ViewInject(android.R.id.tabhost)
    private TabHost mTabHost;
    @ViewInject(R.id.pub_vp_content)
    private ViewPager mViewPager;
    @ViewInject(R.id.aa_tv_add_activity)
    private TextView mTvAddActivity;

    private TabsAdapter mTabAdapter;
    private View[] mTabIndicators;
    
    
    @Override
    protected int exInitLayout() {
        return R.layout.activity_me_collect;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView() {
        mTitleBar.setBack("", true);
        mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_me_collect), true);

    }

    @Override
    protected void exInitAfter() {
        initCollect();
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    private void initCollect() {
        // A TabHost taken from a layout must have setup() called before any tab is added to it.
        mTabHost.setup();
        mTabIndicators = new View[2];
        mTabAdapter = new TabsAdapter(mActivity, mTabHost, mViewPager, mTabIndicators, 0);

        mTabIndicators[0] = createTabView(Ex.Android(mContext).string(R.string.aca_collect_activity));
        mTabAdapter.addTab(mTabHost.newTabSpec("tab1").setIndicator(mTabIndicators[0]), CollectActivityFragment.class, new Bundle());

        mTabIndicators[1] = createTabView(Ex.Android(mContext).string(R.string.aca_collect_news));
        mTabAdapter.addTab(mTabHost.newTabSpec("tab2").setIndicator(mTabIndicators[1]), CollectNewsFragment.class, new Bundle());

        // The events tab is the default; the type extra below can switch away from it.
        mTabHost.setCurrentTabByTag("tab1");
        mTabAdapter.switchTabBackground(mTabHost, 0);
        // "huodong" keeps the events tab and "news" selects the news tab; any other value, or a
        // missing extra, leaves the default in place.
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("type"))){
            if (getIntent().getExtras().getString("type").toString().equals("huodong")){
                mTabHost.setCurrentTabByTag("tab1");
                mTabAdapter.switchTabBackground(mTabHost, 0);
            }else if (getIntent().getExtras().getString("type").toString().equals("news")){
                mTabHost.setCurrentTabByTag("tab2");
                mTabAdapter.switchTabBackground(mTabHost, 1);
            }
        }
    }

    private View createTabView(String tab) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.public_tabs_item, null);
        TextView mTvTab = convertView.findViewById(R.id.pub_tv_tab);
        mTvTab.setText(tab);
        // TextView.setTextSize(float) takes scaled pixels, so the label follows the user's
        // font-size setting.
        mTvTab.setTextSize(15);
        int padding = dip2px(8);
        mTvTab.setPadding(0, padding, 0, padding);
        return convertView;
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 8 dp at density
        // 1.33 gives 10.64, then 11.14, then 11, and at density 1.5 gives exactly 12.
        return (int) (dpValue * scale + 0.5f);
    }
}
