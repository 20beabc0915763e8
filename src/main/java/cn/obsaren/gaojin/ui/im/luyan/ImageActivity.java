/*
 * Shows the image at the url extra in big_img through BitmapUtils, which loads it asynchronously.
 * A tap anywhere on the layout closes the screen.
 */
package cn.obsaren.gaojin.ui.im.luyan;

import android.view.View;
import android.widget.ImageView;

import cn.obsaren.gaojin.base.GJBaseActivity;

import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.lidroid.xutils.BitmapUtils;
import com.obsaren.chuangxiangjia.R;

/**
 * A picture of the room (extra url) at full size; a tap closes it.
 */
public class ImageActivity extends GJBaseActivity {
	@ViewInject(R.id.layout)
	View layout;
	@ViewInject(R.id.big_img)
	ImageView big_img;

	@Override
	protected int exInitLayout() {
		return R.layout.image;
	}

	@Override
	protected void exInitView() {
		// A missing url extra passes null to the loader.
		new BitmapUtils(this).display(big_img, getIntent().getStringExtra("url"));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
