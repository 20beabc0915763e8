/*
 * Shows a screen with a title bar and two text tabs that swap two fragments inside a single frame
 * layout. A tab click recolors the labels through regBtn and passes tab index 1 or 2 to
 * setTabSelection. setTabSelection builds each fragment once and then toggles its visibility. The
 * network and receiver callbacks are registered through initIble but do nothing on this screen.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HallActivity extends GJBaseActivity implements ExNetIble,ExReceiverIble,View.OnClickListener {
    @ViewInject(R.id.hall_title_bar)
    private GJTtitleBar mTitleBar;
    @ViewInject(R.id.now_hall)
    private TextView now_hall;
    @ViewInject(R.id.before_hall)
    private TextView before_hall;
    private int mScreenHeight;
    private int mScreenWidth;

    @Override
    protected void exInitBundle() {
        // This registers the activity as its own network and receiver callback before the base
        // class handles the bundle.
        initIble(this,this);
        super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
        return R.layout.activity_hall;
    }

    @Override
    protected void exInitView() {
        mTitleBar.setBack("",true);
        mTitleBar.setTitle(Ex.Android(mContext).string(R.string.found_hall),true);
        now_hall.setOnClickListener(this);
        before_hall.setOnClickListener(this);
        // The simulated click runs onClick for the first tab, so it is colored and its fragment
        // added when the screen opens.
        now_hall.performClick();
        DisplayMetrics metric = new DisplayMetrics();
        // Width and height in pixels come from the default display and are kept in the two fields.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {

    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {

    }

    @Override
    public void onClick(View v) {
        // Only the two tab ids are handled, mapping to index 1 and 2; clicks on any other view do
        // nothing.
        switch (v.getId()){
            case R.id.now_hall:
                regBtn(now_hall);
                setTabSelection(1);
                break;
            case R.id.before_hall:
                regBtn(before_hall);
                setTabSelection(2);
                break;
        }
    }

    /**
     * Both labels are reset to black before the chosen one turns blue, so exactly one tab shows as
     * selected.
     */
    void regBtn(TextView tv){
        now_hall.setTextColor(getResources().getColor(com.ex.lib.R.color.black));
        before_hall.setTextColor(getResources().getColor(com.ex.lib.R.color.black));
        tv.setTextColor(getResources().getColor(com.ex.lib.R.color.blue));
    }


    /**
     * Each fragment is created on its first selection and kept afterwards, under a tag by which a
     * recreated activity finds the one restored. Later switches hide and show it, so it is never
     * re-created.
     */
    NowHallFragment nf;
    /**
     * These fields stay null until a tab is first chosen or a fragment with the matching tag is
     * found.
     */
    BeforeHallFragment bh;
    private void setTabSelection(int index) {
        // One transaction both hides every existing fragment and shows or adds the selected one,
        // so the switch is applied as a single step.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The lookup by tag returns a fragment that the fragment manager restored, so a recreated
        // activity does not add a duplicate.
        if (nf == null) {
            nf = (NowHallFragment) getSupportFragmentManager().findFragmentByTag("now_hall");
        }
        if (bh == null) {
            bh = (BeforeHallFragment) getSupportFragmentManager().findFragmentByTag("before_hall");
        }
        if (nf != null) {
            transaction.hide(nf);
        }
        if(bh!=null){
            transaction.hide(bh);
        }
        // An index other than 1 or 2 leaves both fragments hidden.
        switch (index) {
            case 1:
                if (nf == null) {
                    nf = new NowHallFragment();
                    transaction.add(R.id.hall_framelayout,nf,"now_hall");
                } else {
                    transaction.show(nf);
                }
                break;
            case 2:
                if(bh==null){
                    bh = new BeforeHallFragment();
                    transaction.add(R.id.hall_framelayout,bh,"before_hall");
                }else{
                    transaction.show(bh);
                }
                break;
        }
        // commit schedules the transaction on the main thread, so the change is not applied at the
        // moment this returns.
        transaction.commit();
    }
}
