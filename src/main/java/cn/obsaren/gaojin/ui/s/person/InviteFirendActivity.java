/*
 * Shows the invite-friends screen with a title bar that has a back button. Once setup is done, it
 * opens a WarnDialog with a fixed notice.
 */
package cn.obsaren.gaojin.ui.s.person;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;
import cn.obsaren.gaojin.ui.widget.WarnDialog;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

/**
 * 邀请朋友
 * @Package cn.obsaren.gaojin.ui.s.person
 * @see InviteFirendActivity
 */
public class InviteFirendActivity extends GJBaseSwipeBackAcvitiy{

    private static final String TAG = InviteFirendActivity.class.getSimpleName();
    @ViewInject(R.id.pub_title_bar)
    private GJTtitleBar mTitleBar;


    @Override
    protected int exInitLayout() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView() {
        mTitleBar.setBack("", true);
        mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_invite_firend), true);

    }

    @Override
    protected void exInitAfter() {
        // The callback ignores the returned code, so closing the dialog leaves the user on this
        // screen with only the title bar.
        new WarnDialog().show(mActivity, "正在努力开发中，敬请期待哦！", new WarnDialog.DialogResultCallback() {
            @Override
            public void onClick(int code) {
            }
        });
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }
}
