/*
 * Shows the device's external-storage images as a grid of thumbnails and, when one is tapped,
 * opens the photo crop view with that image's file path. An AsyncTask queries the media store for
 * image ids and paths, newest first, and hands the list to a grid adapter. The adapter tags each
 * recycled ImageView with its image id and asks the ImageLoader for a thumbnail, which comes from
 * a two-level cache or from a request queue served by a fixed pool of decoder threads. Decoded
 * bitmaps are cached and posted back to the UI thread only if the view still carries the same id.
 * Closing the view clears both caches and stops the decoder threads.
 */
package com.ixrorio.hsp.ui.view.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.ExternalDeviceInfoUtil;
import com.ixrorio.hsp.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as its own grid click listener, so a tap is handled by onItemClick below.
 */
public class MyProfilePhotoPickView extends ContentViewContainer implements AdapterView.OnItemClickListener {

	private static final String TAG = "MyProfilePhotoPickView";
	
    private final Context mContext;

    private final View mMainView;

    private final GridView mGridView;

    private final ImageLoader mImageLoader;

    /**
     * Constants shared by the media query, the caches, the grid cells and the decoder pool.
     */
    private static final class Config {
        private Config() {}

        /**
         * Column order matters: loadAllImages reads index 0 as the id and index 2 as the file
         * path.
         */
        private static final String[] GridViewQueryProjection = { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA };

        /**
         * Sorts on the DATE_TAKEN column in descending order, so the newest photos come first in
         * the grid.
         */
        private static final String GridViewSortOrder = GridViewQueryProjection[1] + " desc";

        /**
         * Hard cache size limit; half of it (150) is also the initial capacity of both cache maps.
         */
        private static final int HardImageCacheCapacity = 300;

        /**
         * Used both as the grid column width and as each cell's width and height, giving square
         * cells.
         */
        private static final int GridViewCellSideLength = 150;

        /**
         * Number of pool threads and also the number of decoder loops started, so every thread is
         * busy serving the request queue.
         */
        private static final int ImageDecoderCount = 9;
    }

    public MyProfilePhotoPickView(HSPUiUri uri) {
        super(uri);

        mContext = ResourceUtil.getContext();
        mMainView = ResourceUtil.getLayout("hsp_profile_myprofile_photopick");
        mGridView = (GridView) mMainView.findViewWithTag("hsp.profile.myprofile.photopick.grid");
        mGridView.setColumnWidth(Config.GridViewCellSideLength);
        mGridView.setOnItemClickListener(this);
        // The loader reads mContext in its constructor, so it must be created after mContext is
        // assigned above.
        mImageLoader = new ImageLoader();
        setView(mMainView);

        // start ui
        showView();
     }

    private void showView() {
        // Loading runs off the UI thread; the grid has no adapter until the task finishes.
        new InitializationTask().execute();
    }

    @Override
    protected void onClose() {
        // Clearing the caches drops the loader's references to the bitmaps; shutdown then
        // interrupts the decoder threads so their loops end.
        mImageLoader.clearCache();
        mImageLoader.shutdown();
    }

    /**
     * Keeps recently used thumbnails in a bounded access-ordered map, spills evicted ones into a
     * map of soft references, and decodes misses on worker threads.
     */
    private final class ImageLoader {

        private final BitmapFactory.Options mDecodingOptions;

        private final ContentResolver mContentResolver;

        /**
         * Guarded by its own monitor because decoder threads write to it while the UI thread reads
         * it.
         */
        private final HashMap<Integer, Bitmap> mHardImageCache;

        /**
         * Thread-safe map because decoder threads add to it (through eviction) while the UI thread
         * reads and removes entries.
         */
        private final ConcurrentHashMap<Integer, SoftReference<Bitmap>> mSoftImageCache = new ConcurrentHashMap<Integer, SoftReference<Bitmap>>(
                Config.HardImageCacheCapacity / 2);

        /**
         * Unbounded queue; each ImageDecoder blocks on take() until a request arrives.
         */
        private final LinkedBlockingQueue<AbstractRequest> mImageDecodingRequestQueue = new LinkedBlockingQueue<AbstractRequest>();

        private final ExecutorService mImageDecodingExecutor;

        public ImageLoader() {
            mHardImageCache = createHardImageCache();
            mImageDecodingExecutor = startImageDecodingExecutor();
            mDecodingOptions = createImageDecodingOptions();
            mContentResolver = mContext.getContentResolver();
        }

        /**
         * On a miss the view is blanked first, so a recycled cell does not keep showing the
         * previous image while the new one decodes.
         */
        public void loadImageToView(int position, int imageId, ImageView imageView) {
            Bitmap cachedImage = getImageFromCache(imageId);
            if (cachedImage != null) {
                imageView.setImageBitmap(cachedImage);
            } else {
                imageView.setImageBitmap(null);
                requestLoadAndSetImage(position, imageId, imageView);
            }
        }

        /**
         * Creates hard image cache.
         */
        @SuppressWarnings("serial")
        private HashMap<Integer, Bitmap> createHardImageCache() {
            // The third constructor argument selects access order, so the eldest entry is the
            // least recently used one.
            return new LinkedHashMap<Integer, Bitmap>(Config.HardImageCacheCapacity / 2, 0.75f, true) {

                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, Bitmap> eldest) {
                    // Runs after each put: for example, the 301st insert makes size 301, so the
                    // least recently used bitmap moves to the soft cache and is dropped here.
                    if (size() > Config.HardImageCacheCapacity) {
                        mSoftImageCache.put(eldest.getKey(),
                                new SoftReference<Bitmap>(eldest.getValue()));
                        return true;
                    }
                    return false;
                }

            };
        }

        /**
         * Starts image decoding executor.
         */
        private ExecutorService startImageDecodingExecutor() {
            // Each ImageDecoder loops forever, so the pool's threads are never free for other
            // tasks.
            ExecutorService executor = Executors.newFixedThreadPool(Config.ImageDecoderCount);
            for (int i = 0; i < Config.ImageDecoderCount; i++) {
                executor.execute(new ImageDecoder());
            }
            return executor;
        }

        /**
         * Image decoder that takes decoding request from queue.
         */
        private final class ImageDecoder implements Runnable {


			@Override
            public void run() {
                // Runs until the thread is interrupted. Any other exception from a request is
                // logged and the loop keeps taking requests.
                while (true) {
                    try {
                        mImageDecodingRequestQueue.take().doRequest();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
        }

        /**
         * Creates image decoding options that will be used whenever creating
         * thumbnails.
         */
        private BitmapFactory.Options createImageDecodingOptions() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;

            // Decodes at half width and half height, a quarter of the pixels.
            options.inSampleSize = 2;
            // Two bytes per pixel instead of four, halving memory per thumbnail.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return options;

        }

        /**
         * Add image to hard cache.
         * 
         * @param key
         *            the id of the image.
         * @param bitmap
         *            the decoded bitmap.
         */
        private void addImageToCache(Integer key, Bitmap bitmap) {
            if (bitmap != null) {
                // Lock needed because the hard cache is a plain LinkedHashMap shared with the UI
                // thread.
                synchronized (mHardImageCache) {
                    mHardImageCache.put(key, bitmap);
                }
            }

        }

        /**
         * Get image from the cache.
         * 
         * @param imageId
         *            the id of the image.
         */
        private Bitmap getImageFromCache(Integer imageId) {
            synchronized (mHardImageCache) {
                final Bitmap bitmap = mHardImageCache.get(imageId);
                if (bitmap != null) {
                    // Removing and re-inserting puts the entry at the most-recently-used end of
                    // the map.
                    mHardImageCache.remove(imageId);
                    mHardImageCache.put(imageId, bitmap);
                    return bitmap;
                }
            }
            // A hard-cache miss falls back to the soft cache; a hit there is returned but not
            // promoted back to the hard cache.
            SoftReference<Bitmap> bitmapReference = mSoftImageCache.get(imageId);
            if (bitmapReference != null) {
                final Bitmap bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap;
                } else {
                    // The bitmap was reclaimed by the garbage collector, so the dead reference is
                    // removed and the caller decodes again.
                    mSoftImageCache.remove(imageId);
                }
            }
            return null;
        }

        /**
         * Clear the cache.
         */
        public void clearCache() {
            mHardImageCache.clear();
            mSoftImageCache.clear();
        }

        /**
         * Stops the decoder threads and drops pending requests.
         */
        public void shutdown() {
            // Clearing the queue first keeps pending requests from being taken as the threads are
            // interrupted.
            mImageDecodingRequestQueue.clear();
            mImageDecodingExecutor.shutdownNow();
        }

        /**
         * Request load the image, and set the bitmap to the image view after
         * loaded.
         * 
         * @param position
         *            the position of the image view in the grid view.
         * @param imageId
         *            the id of the image.
         * @param imageView
         *            the target image view.
         */
        private void requestLoadAndSetImage(int position, int imageId, ImageView imageView) {
            mImageDecodingRequestQueue
                    .add(new ImageDecodingRequest(position, imageId, imageView));
        }

        private Bitmap loadSingleImageFromMediaStore(int imageId) {
            return MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, imageId,
                    MediaStore.Images.Thumbnails.MICRO_KIND, mDecodingOptions);
        }

        /**
         * Checks if the ID of the image represented by the ImageView are the
         * same (avoids the problem of position change in the GridView.)
         */
        private boolean hasSameId(int imageId, ImageView imageView) {
            // The tag is the Integer set by the adapter's getView; a recycled view carries the id
            // of the item it now shows.
            return ((Integer) imageView.getTag()).intValue() == imageId;
        }

        private abstract class AbstractRequest {
            public abstract void doRequest();
        };

        /**
         * The imageId and the imageView are considered as a unique request.
         */
        private class ImageDecodingRequest extends AbstractRequest{

            private int mImageId;

            private ImageView mImageView;

            public ImageDecodingRequest(int position, int imageId, ImageView imageView) {
                mImageId = imageId;
                mImageView = imageView;
            }

            /**
             * The first check skips decoding when the view was rebound while the request waited;
             * the second, on the UI thread, guards against a rebind during decoding. The decoded
             * bitmap is cached either way.
             */
            public void doRequest() {
                // check the image view is still have the same id
                if (hasSameId(mImageId, mImageView)) {
                    final Bitmap bitmap = loadSingleImageFromMediaStore(mImageId);
                    addImageToCache(mImageId, bitmap);
                    // Views may only be changed on the UI thread, so the result is posted there.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // check the image view is still have the same id
                            if (hasSameId(mImageId, mImageView)) {
                                mImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The source image item.
     */
    private final class ImageItem {
        private int id;

        private String path;

        private ImageItem(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    /**
     * The adapter for the grid view.
     */
    private final class ImagePickerAdapter extends BaseAdapter {

        /**
         * The list built by loadAllImages; its order is the grid order.
         */
        private ArrayList<ImageItem> mImageItems;

        private ImagePickerAdapter(ArrayList<ImageItem> imageItems) {
            super();
            mImageItems = imageItems;
        }

        private ImageView createImageView(Context context) {
            ImageView result = new ImageView(context);
            result.setScaleType(ImageView.ScaleType.FIT_XY);
            result.setLayoutParams(new AbsListView.LayoutParams(Config.GridViewCellSideLength,
                    Config.GridViewCellSideLength));
            return result;
        }

        public int getCount() {
            return mImageItems.size();
        }

        public ImageItem getItem(int position) {
            return mImageItems.get(position);
        }

        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        /**
         * Reuses convertView when the grid recycles a cell; otherwise creates a fixed-size square
         * ImageView.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = createImageView(mContext);
            } else {
                imageView = (ImageView) convertView;
            }

            int imageId = getItem(pos).id;

            // Must be set before loading, because decoding requests compare against this tag to
            // detect a rebound view.
            imageView.setTag(Integer.valueOf(imageId));

            mImageLoader.loadImageToView(pos, imageId, imageView);

            return imageView;
        }
    }

    /**
     * Opens the crop view only when the SD card is usable; otherwise shows an alert with no action
     * on OK.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(ExternalDeviceInfoUtil.isSdcardUsable()){
	    	ImageItem imageItem = (ImageItem) mGridView.getAdapter().getItem(position);
	    	HSPUiUri uri = HSPUiFactory.getUiUri("profile.myprofile.photocrop");
	    	// The crop view reads the chosen file path from this parameter name.
	    	uri.setParameter("UriParameterImagePath", imageItem.path);
	    	HSPUiLauncher.getInstance().launch(uri);
    	}
    	else{
    		DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.view.sdcard.notusable"), null);
    	}
    }

    /**
     * Queries the media store off the UI thread and fills the grid when done.
     */
    private class InitializationTask extends AsyncTask<Void, Void, ArrayList<ImageItem>> {

        @Override
        protected ArrayList<ImageItem> doInBackground(Void... params) {
        	DialogManager.showProgressDialog();
            return loadAllImages();

        }

        @Override
        protected void onPostExecute(ArrayList<ImageItem> result) {
        	// result is never null, since loadAllImages always returns a list.
        	mGridView.setAdapter(new ImagePickerAdapter(result));
        	DialogManager.closeProgressDialog();
            // With no images the user sees an alert, and pressing OK closes all views.
            if (result.size() <= 0) {

				DialogManager
						.showAlertDialogWithOkButton(
								ResourceUtil.getString("hsp.profile.myprofile.photocrop.imageList.none"),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										closeAllView();
									}
								});

            }
        }

    }

    /**
     * Returns an empty list when the query gives no cursor or no rows, which leads to the
     * no-images alert.
     */
    private ArrayList<ImageItem> loadAllImages() {
    	ArrayList<ImageItem> result = new ArrayList<ImageItem>();
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Config.GridViewQueryProjection, null, null, Config.GridViewSortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Reads columns by position in the projection: 0 is the image id, 2 is the file
                // path.
                result.add(new ImageItem(cursor.getInt(0), cursor.getString(2)));
            }
            cursor.close();
        }
        return result;
    }

}
