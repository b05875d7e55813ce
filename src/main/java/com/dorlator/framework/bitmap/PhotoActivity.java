package com.dorlator.framework.bitmap;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.R;
import com.dorlator.framework.network.Net;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the "dataChoosed" extra (a list of ImageItem) one page each: remote ones
 * through Net, local files through BitmapCache.
 */
public class PhotoActivity extends BaseActivity {

	private List<ImageItem> dataChoosed = new ArrayList<ImageItem>();
	private BitmapCache cache;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		cache = new BitmapCache(this, 1024);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getSerializable("dataChoosed") != null) {
			dataChoosed = (List<ImageItem>) extras.getSerializable("dataChoosed");
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PhotoAdapter());
		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initHeaderView() {
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue("");
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return dataChoosed.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageItem item = dataChoosed.get(position);
			// the uploaded file when there is one, else the picture shown in the list
			String path = item.upImagePath != null ? item.upImagePath : item.imagePath;
			if (path != null && path.startsWith("http")) {
				Net.displayRoundImage(path, image, 0);
			} else {
				cache.displayBmp(image, path, handler);
			}
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
