package com.dorlator.framework.bitmap;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.R;
import com.dorlator.framework.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to "phone_need_sum" pictures (1 when absent) from the device's pictures, shown album
 * by album. "bt" puts the chosen ones into BimpTempHelper and returns RESULT_OK.
 */
public class ImageGridActivity extends BaseActivity {

	public static final String EXTRA_NEED_SUM = "phone_need_sum";

	private int needSum;
	private final List<ImageItem> items = new ArrayList<ImageItem>();
	private final List<ImageItem> selected = new ArrayList<ImageItem>();
	private GridView gridView;
	private Button bt;
	private BitmapCache cache;
	private ImageGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		needSum = getIntent().getIntExtra(EXTRA_NEED_SUM, 1);
		cache = new BitmapCache(this, 250);

		for (ImageBucket bucket : loadBuckets()) {
			items.addAll(bucket.imageList);
		}

		gridView = (GridView) findViewById(R.id.gridview);
		bt = (Button) findViewById(R.id.bt);
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(items.get(position));
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithChoice();
			}
		});
		updateButton();
	}

	@Override
	public void initHeaderView() {
		setTitleViewValue(R.string.select_photo_title, 0, R.color.white);
		setTopViewBg(R.color.actionbar_bg_color);
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The pictures of the device's media store, grouped by album, newest first. */
	private List<ImageBucket> loadBuckets() {
		Map<String, ImageBucket> byId = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (path == null || !new File(path).isFile()) {
						continue;
					}
					String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
					ImageBucket bucket = byId.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.imageList = new ArrayList<ImageItem>();
						byId.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imagePath = path;
					bucket.imageList.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(byId.values());
	}

	private void toggle(ImageItem item) {
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item);
		} else if (selected.size() >= needSum) {
			ToastUtil.showToast(this, "最多选择" + needSum + "张图片");
			return;
		} else {
			item.isSelected = true;
			selected.add(item);
		}
		adapter.notifyDataSetChanged();
		updateButton();
	}

	private void updateButton() {
		bt.setText("完成(" + selected.size() + "/" + needSum + ")");
	}

	private void finishWithChoice() {
		if (selected.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			List<ImageItem> chosen = BimpTempHelper.getInstance().getImageItemsChoosend();
			chosen.clear();
			chosen.addAll(selected);
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
			}
			ImageItem item = items.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView isselected = (ImageView) convertView.findViewById(R.id.isselected);
			TextView text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			cache.displayBmp(image, item.imagePath, handler);
			isselected.setImageResource(item.isSelected ? R.drawable.photo_select : R.drawable.photo_unselect);
			text.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			text.setText(item.isSelected ? String.valueOf(selected.indexOf(item) + 1) : "");
			return convertView;
		}
	}
}
