/*
 * Shows a three-page swipeable intro guide with one indicator image per page. A preference flag
 * named "first" can skip it and go straight to the phone login screen, and the last page's start
 * button opens that screen too. The pager adapter is a static field that reads the static views
 * list, so exInitView must fill that list before it calls setAdapter. showCurrent, called from the
 * page-change listener, keeps the indicators and the indicator row in step with the selected page.
 */
package cn.obsaren.gaojin.ui.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.ui.LoginPhoneActivity;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.util.ArrayList;

public class FirstStartActivity extends GJBaseActivity{
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    /**
     * Every callback reads the static views list, so getCount would fail if the adapter were
     * attached before exInitView assigns that list.
     */
    static PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough here.
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

    };
    private ImageView[] imageViews;
    private static ArrayList<View> views;
    @ViewInject(R.id.line_yuan)
    private LinearLayout mLineYuan;
    @Override
    protected void exInitAfter() {
        super.exInitAfter();
        // When the stored "first" flag is true, the guide is skipped: the login screen starts and
        // this activity finishes.
        if (Ex.Perference(this).getBoolean("first")) {
            Ex.Activity(this).start(LoginPhoneActivity.class);
            finish();
        }
    }

    @Override
    protected int exInitLayout() {

        return R.layout.activity_first_start;
    }

    @Override
    protected void exInitView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // A new list replaces any earlier one each time this runs, and the shared adapter then
        // sees only these three pages.
        views = new ArrayList<View>();
        views.add(mInflater.inflate(R.layout.start_bg1, null));
        views.add(mInflater.inflate(R.layout.start_bg2, null));
        views.add(mInflater.inflate(R.layout.start_bg3, null));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListner());
        // Index 2 is the last of the three pages, and only its start button is wired to open the
        // login screen.
        views.get(2).findViewById(R.id.line_start_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ex.Activity(FirstStartActivity.this).start(LoginPhoneActivity.class);
                finish();
            }
        });
        // There is one indicator per page, so indicator indices must match page indices 0 to 2.
        imageViews = new ImageView[3];
        imageViews[0] = findViewById(R.id.page0);
        imageViews[1] = findViewById(R.id.page1);
        imageViews[2] = findViewById(R.id.page2);
        // The first indicator is selected before the adapter is attached, because the pager opens
        // on page 0.
        showCurrent(0);

        mViewPager.setAdapter(mAdapter);
    }
    class MyOnPageChangeListner implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageSelected(int page) {
            showCurrent(page);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    /**
     * For example, page 1 keeps the indicator row visible and selects only imageViews[1], while
     * page 2 hides the row.
     */
    void showCurrent(int currentIndex){
        mLineYuan.setVisibility(View.VISIBLE);
        if(currentIndex==2){
            mLineYuan.setVisibility(View.GONE);
        }
        if (imageViews != null) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setSelected(false);
            }
        }
        imageViews[currentIndex].setSelected(true);
    }

}
