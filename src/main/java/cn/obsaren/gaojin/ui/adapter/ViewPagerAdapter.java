/*
 * Supplies ViewPager pages, one per GJViewPager entry, each holding an image view. instantiateItem
 * inflates public_viewpager_item, tags its ImageView with the entry's URL, starts an asynchronous
 * bitmap load for http or https URLs and adds the page to the pager. The inflated page view is
 * itself the returned key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.obsaren.gaojin.entry.GJViewPager;

import com.ex.lib.core.callback.ExLoadImageCallback;
import com.ex.lib.core.utils.Ex;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private static final String TAG = ViewPagerAdapter.class.getSimpleName();

    private LayoutInflater mInfater;
    private Context mContext;
    private List<GJViewPager> mList;

    public ViewPagerAdapter(Context context, List<GJViewPager> list) {
        this.mInfater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        return container == object;
    }

    @SuppressLint("InflateParams")
	@Override
    public Object instantiateItem(View container, int position) {
        View root = mInfater.inflate(R.layout.public_viewpager_item, null);
        final ImageView ivImage = root.findViewById(R.id.pub_iv_image);

        final GJViewPager image = mList.get(position);
        
        final String tmpTag = image.imageUrl;
        
        // The tag records the URL this view was last asked to show, so a late callback can tell
        // whether its result is still wanted.
        ivImage.setTag(image.imageUrl);
        // URLs without an http or https prefix start no load, and the page keeps the image from
        // the inflated layout.
        if (image.imageUrl.startsWith("http://") || image.imageUrl.startsWith("https://")) {
            // 如果是网络地址. 异步下载显示
            Ex.Image(mContext).loadBitMap(ivImage, image.imageUrl, new ExLoadImageCallback() {
                @Override
                public void onPostExecute(int code, View view, Object data) {
                    // A result counts as loaded only when the code is 0 and data is present.
                    if (code == 0 && data != null) {
                        // The bitmap is applied only while the view's tag still equals the URL
                        // captured when this load began. A result for any other URL is dropped.
                        if (view.getTag().toString().equals(tmpTag)) {
                            Bitmap bmp = (Bitmap) data;
                            ((ImageView) view).setImageBitmap(bmp);
                        }
                    }
                }
            });
        }

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        ((ViewPager) container).addView(root, 0);
        return root;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
