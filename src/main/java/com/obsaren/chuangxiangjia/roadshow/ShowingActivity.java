/*
 * Activity screen whose layout, view and bundle setup hooks each delegate wholly to GJBaseActivity
 * without adding behavior.
 */
package com.obsaren.chuangxiangjia.roadshow;

import cn.obsaren.gaojin.base.GJBaseActivity;

public class ShowingActivity extends GJBaseActivity {
    @Override
    protected int exInitLayout() {
        // Passes through the base class's layout value unchanged.
        return super.exInitLayout();
    }

    @Override
    protected void exInitView() {
        super.exInitView();
    }

    @Override
    protected void exInitBundle() {
        super.exInitBundle();
    }
}
