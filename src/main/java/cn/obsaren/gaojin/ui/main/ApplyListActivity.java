/*
 * Hosts two tabs over one frame, each showing a fragment that gets the same PoineeringId bundle
 * from the launching intent. A tab click recolors the two labels and calls setTabSelection, which
 * hides both fragments and then adds the chosen one on first use or shows it again later, so each
 * fragment is created once and keeps its state while hidden. onApplyCount writes the counts it is
 * given into the tab labels.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

public class ApplyListActivity extends GJBaseActivity implements ExNetIble,
        ExReceiverIble, View.OnClickListener, ApplyingFragemnt.OnApplyCountListener {
	
	@ViewInject(R.id.left_apply)
	private TextView left_apply;
	@ViewInject(R.id.right_apply)
	private TextView right_apply;
	@ViewInject(R.id.apply_title_bar)
	private GJTtitleBar mTitleBar; // 导航条
	ApplyingFragemnt aif;
	ApplyEndFragment aef;
	/**
	 * One bundle is shared as the arguments of both fragments; exInitView fills it before either
	 * fragment exists.
	 */
	Bundle bundle=new Bundle();
	 
	@Override
	protected void exInitBundle() {
        initIble(this, this);
        super.exInitBundle();
	}
	@Override
	protected void exInitView() {

		mTitleBar.setBack("", true);
		mTitleBar.setTitle(Ex.Android(mContext).string(R.string.apply), true);
		String PoineeringId=getIntent().getStringExtra("PoineeringId");
		bundle.putString("PoineeringId", PoineeringId);
		left_apply.setOnClickListener(this);
		right_apply.setOnClickListener(this);
		// Selects the first tab at start by running the same path as a tap, which creates
		// ApplyingFragemnt.
		left_apply.performClick();
	}
        
    @Override
    protected int exInitLayout() {
        return R.layout.activity_apply_list;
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
    public void onSuccess(int what, InputStream result,
            HashMap<String, String> headers, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {

    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.left_apply:
			regBtn(left_apply);
			setTabSelection(1);
			break;
		case R.id.right_apply:
			regBtn(right_apply);
			setTabSelection(2);
			break;
		default:
			break;
		}
    }

    @Override
    public void onReceiver(Intent intent) {

    }
    /**
     * Both labels go back to black before the tapped one turns blue, so exactly one label is
     * highlighted.
     */
    void regBtn(TextView btn){
    	left_apply.setTextColor(getResources().getColor(com.ex.lib.R.color.black));
    	right_apply.setTextColor(getResources().getColor(com.ex.lib.R.color.black));
    	btn.setTextColor(getResources().getColor(com.ex.lib.R.color.blue));
    }
    
    private void setTabSelection(int index) {
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		// Hiding both first hides whichever tab was showing; the chosen fragment is then shown or
		// added in the same transaction.
		if (aif != null) {
			ft.hide(aif);
		}
		if (aef != null) {
			ft.hide(aef);
		}
		
		switch (index) {
		
		case 1:
			if (aif == null) {
				aif = new ApplyingFragemnt();
				aif.setArguments(bundle);
		    	ft.add(R.id.apply_framelayout, aif);
			}else{
				ft.show(aif);
			}
			break;
		case 2:
			if (aef == null) {
				aef = new  ApplyEndFragment();
				aef.setArguments(bundle);
		    	ft.add(R.id.apply_framelayout, aef);
			}else{
				ft.show(aef);
			}
			break;
		default:
			break;
		}
		ft.commit();
    }
	@Override
	public void onApplyCount(int unAuditedCount, int auditedCount) {
		left_apply.setText("待审核("+unAuditedCount+")");
		right_apply.setText("已审核("+auditedCount+")");
	}
}
