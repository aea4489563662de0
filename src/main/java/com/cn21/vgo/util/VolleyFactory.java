package com.cn21.vgo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.cn21.vgo.imgloader.NativeImageRequest;

import java.io.File;
import java.io.IOException;

/**
 * The app's Volley objects. Each is created once, from the application context, and shared:
 * the HTTP request queue, a queue for local images (files, raw resources, video frames), the
 * in-memory bitmap cache and the image loaders over them.
 */
public class VolleyFactory {

	private static final String CACHE_DIR = "volley";

	private static VolleyFactory instance;
	private static RequestQueue requestQueue;
	private static RequestQueue imageQueue;
	private static BitmapCache bitmapCache;
	private static ImageLoader volleyImageLoader;
	private static ImageLoader batchImageLoader;
	private static NativeImageLoader imageFetcher;
	private static NativeImageLoader prioritizedImageFetcher;

	private final Context context;

	private VolleyFactory(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized VolleyFactory getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyFactory(context);
		}
		return instance;
	}

	public <T> Request<T> addRequest(Request<T> request) {
		return getRequestQueue(context).add(request);
	}

	/**
	 * HTTP queue with a disk cache in the app's cache dir.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
			requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}

	/**
	 * Queue for {@link NativeImageRequest}s: their bytes are read on the device, nothing is cached
	 * on disk.
	 */
	public static synchronized RequestQueue getImageQueue(Context context) {
		if (imageQueue == null) {
			imageQueue = new RequestQueue(new NoCache(), new Network() {
				@Override
				public NetworkResponse performRequest(Request<?> request) throws VolleyError {
					try {
						return new NetworkResponse(((NativeImageRequest) request).readData());
					} catch (IOException e) {
						throw new VolleyError(e);
					}
				}
			});
			imageQueue.start();
		}
		return imageQueue;
	}

	/**
	 * Memory cache shared by every image loader, an eighth of the heap.
	 */
	public static synchronized BitmapCache getBitmapCache(Context context) {
		if (bitmapCache == null) {
			bitmapCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		}
		return bitmapCache;
	}

	public static synchronized ImageLoader createVolleyImageLoader(Context context) {
		if (volleyImageLoader == null) {
			volleyImageLoader = new ImageLoader(getRequestQueue(context), getBitmapCache(context));
		}
		return volleyImageLoader;
	}

	/**
	 * Loader for lists: responses that arrive close together are delivered in one batch.
	 */
	public static synchronized ImageLoader createBatchImageLoader(Context context) {
		if (batchImageLoader == null) {
			batchImageLoader = new ImageLoader(getRequestQueue(context), getBitmapCache(context));
			batchImageLoader.setBatchedResponseDelay(200);
		}
		return batchImageLoader;
	}

	/**
	 * Loader for local images; see {@link NativeImageRequest} for its urls.
	 */
	public static synchronized NativeImageLoader createImageFetcher(Context context) {
		if (imageFetcher == null) {
			imageFetcher = new NativeImageLoader(context, Request.Priority.NORMAL);
		}
		return imageFetcher;
	}

	/**
	 * Like createImageFetcher, but its requests go ahead of the normal ones.
	 */
	public static synchronized NativeImageLoader createPrioritizedImageFetcher(Context context) {
		if (prioritizedImageFetcher == null) {
			prioritizedImageFetcher = new NativeImageLoader(context, Request.Priority.HIGH);
		}
		return prioritizedImageFetcher;
	}

	/**
	 * ImageLoader whose requests are NativeImageRequests on the image queue.
	 */
	public static class NativeImageLoader extends ImageLoader {
		private final Context context;
		private final Request.Priority priority;

		NativeImageLoader(Context context, Request.Priority priority) {
			super(getImageQueue(context), getBitmapCache(context));
			this.context = context.getApplicationContext();
			this.priority = priority;
		}

		@Override
		protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
				ImageView.ScaleType scaleType, final String cacheKey) {
			NativeImageRequest request = new NativeImageRequest(context, requestUrl, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					onGetImageSuccess(cacheKey, response);
				}
			}, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					onGetImageError(cacheKey, error);
				}
			});
			request.setPriority(priority);
			return request;
		}
	}

	/**
	 * LRU bitmap cache sized in kilobytes.
	 */
	public static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		public BitmapCache(int maxKb) {
			super(maxKb);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
