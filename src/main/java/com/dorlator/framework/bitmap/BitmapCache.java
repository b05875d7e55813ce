package com.dorlator.framework.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local picture files in image views, decoded off the main thread and scaled down so that
 * their longer side is at most maxSide; decoded pictures are kept for the next request.
 */
public class BitmapCache {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "bitmap");
		t.setDaemon(true);
		return t;
	});
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);

	private final Activity activity;
	private final int maxSide;

	public BitmapCache(Activity activity, int maxSide) {
		this.activity = activity;
		this.maxSide = maxSide;
	}

	/**
	 * Decodes the file at path and puts it into imageView through handler (on the main thread
	 * when handler is null). No message is sent to the handler, only the picture is posted.
	 */
	public void displayBmp(final ImageView imageView, final String path, Handler handler) {
		if (imageView == null || path == null || path.length() == 0) {
			return;
		}
		final String key = path + "@" + maxSide;
		imageView.setTag(key);
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		final Handler poster = handler != null ? handler : new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			final Bitmap bitmap = decode(path);
			if (bitmap == null) {
				return;
			}
			CACHE.put(key, bitmap);
			poster.post(() -> {
				// a recycled row may show another picture by now
				if (key.equals(imageView.getTag()) && !activity.isFinishing()) {
					imageView.setImageBitmap(bitmap);
				}
			});
		});
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
