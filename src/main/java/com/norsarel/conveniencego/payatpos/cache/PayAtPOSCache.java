package com.norsarel.conveniencego.payatpos.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.ImageUtil;

/**
 * Process-wide cache of CODE_128 barcode bitmaps keyed by card number. The limit is an eighth of
 * the heap in KB, e.g. a 64 MB heap gives 8192 KB. maxCacheKb must stay declared before cacheSize:
 * field initializers run in order, an earlier cacheSize would be 0, and LruCache rejects that.
 */
public class PayAtPOSCache
{

    /**
     * LRU Cache of barcode images
     */

    /**
     * Singleton instance of the LRU cache
     */
    private static PayAtPOSCache instance;

    /**
     * Obtain the maximum memory available for the VM, in KB
     */
    private final int maxCacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private RewardManager rewardManager;
    private PaymentManager paymentManager;


    /**
     * Use an eighth of the maximum memory (in KB) for the cache.
     */
    private final int cacheSize = maxCacheKb / 8;

    /**
     * Memory cache for barcode bitmap images
     */
    private LruCache<String, Bitmap> imageCache;


    /**
     * Application context
     */
    private Context appContext;

    private CongoLog log = CongoLog.getInstance();

    /**
     * One load for one card on a worker thread; the listener is called on the main thread with the
     * drawable, or with null when no barcode could be made.
     */
    public class GetBarCodeImage extends AsyncTask<Void, Void, Drawable>
    {

        /**
         * The card whose barcode is loaded
         */
        private ICard card;

        /**
         * Callback listener to receive a notification when the image is loaded
         */
        private PayAtPOSCache.PayAtPOSCacheListener listener;

        /**
         * Flag set when the image was requested through a forced update
         */
        private boolean forceUpdate = false;

        /**
         * The two constructors differ only in forceUpdate.
         */
        public GetBarCodeImage(ICard card, PayAtPOSCache.PayAtPOSCacheListener listener)
        {
            this.card = card;
            this.listener = listener;
            this.forceUpdate = false;
        }

        public GetBarCodeImage(ICard card, PayAtPOSCache.PayAtPOSCacheListener listener,
                               boolean forceUpdate)
        {
            this.card = card;
            this.listener = listener;
            this.forceUpdate = forceUpdate;
        }


        @Override
        protected Drawable doInBackground(Void... params)
        {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable result)
        {
            deliverDrawable(result);
        }

        protected Drawable loadDrawable(Void... params)
        {
            return resolveDrawable();
        }

        protected void deliverDrawable(Drawable result)
        {
            // A null listener just discards the result.
            if (listener != null)
            {
                listener.onImageReady(result);
            }
        }

        /**
         * Check to see if the barcode is already in the memory cache
         *
         * @return the drawable if loaded, otherwise null
         */
        private Drawable getMemoryDrawable()
        {
            log.logWarnDetail("PayAtPOSCache", "checkMemory");
            // A hit also marks the entry as most recently used.
            Bitmap b = getCachedBitmap();
            if (b != null)
            {
                log.logWarnDetail("PayAtPOSCache", "Found image in memory");
                // create the card drawable
                return new BitmapDrawable(appContext.getResources(), b);
            }
            return null;
        }


        /**
         * Retrieve the bitmap that is cached by the LRU cache mapped to the cardContent
         *
         * @return the bitmap if available, otherwise null
         */
        public Bitmap getCachedBitmap()
        {
            // The card number is the key, so cards with equal numbers share one image.
            return imageCache.get(card.getCardNumber());
        }


        /**
         * Add the bitmap to the LRU cache
         *
         * @param b
         */
        public void cacheBitmap(Bitmap b)
        {
            // Keeps the first bitmap for a key; a later one, e.g. from two loads of the same card
            // running at once, is dropped.
            if (getCachedBitmap() == null)
            {
                imageCache.put(card.getCardNumber(), b);
            }
        }


        /**
         * Finds the image associated with the card and returns a drawable for it.
         *
         * @return the drawable, or null if the barcode could not be generated
         */
        public Drawable resolveDrawable()
        {
            Drawable d;
            log.logWarnDetail("PayAtPOSCache", "Finding image in LruCache ==> " + card.getCardId());

            // The memory cache is checked before any barcode is generated.
            d = getMemoryDrawable();

            if (d==null)
            {
                // generate the barcode
                d = generateBarcode(card.getCardNumber());
            }

            if (d!=null)
            {
                // Only BitmapDrawables reach here, so the cast holds; a cache hit is passed to
                // cacheBitmap but not stored again.
                cacheBitmap(((BitmapDrawable)d).getBitmap());
            }

            return d;
        }


        /**
         * Build the ZXing barcode image using the computed image size.
         *
         * @param cardContentV     - the content to encode in the barcode
         */
        private Drawable generateBarcode(String cardContentV)
        {
            BitmapDrawable barcodeDrawable = null;

            // Both the matrix and the bitmap use this device-specific size from ImageUtil.
            ImageUtil.ImageSize imageSize = ImageUtil.computeImageSize(appContext);


            int barcodeImageHeight = imageSize.getHeight();
            int barcodeImageWidth = imageSize.getWidth();

            try
            {


                MultiFormatWriter writer = new MultiFormatWriter();
                // The matrix is requested at the bitmap size, so every pixel below has a matrix
                // cell.
                BitMatrix matrix = writer.encode(cardContentV, BarcodeFormat.CODE_128,
                        barcodeImageWidth, barcodeImageHeight);

                Bitmap generatedImageBitmap = Bitmap.createBitmap(barcodeImageWidth, barcodeImageHeight, Bitmap.Config.ARGB_8888);
                if (generatedImageBitmap != null)
                {
                    for (int x = 0; x < barcodeImageWidth; x++)
                    {
                        for (int y = 0; y < barcodeImageHeight; y++)
                        {
                            // Set cells become black bars, the rest white.
                            generatedImageBitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    barcodeDrawable = new BitmapDrawable(appContext.getResources(), generatedImageBitmap);

                }

            }
            catch (WriterException e)
            {
                // On failure the drawable stays null and the listener receives null.
                log.logError("PayAtPOSCache", "An error occured trying to encode the barcode", e);
            }

            return barcodeDrawable;

        }
    }


    /**
     * Builds an image cache for the barcode image
     *
     * @param context
     */
    private PayAtPOSCache(Context context)
    {
        /**
         * Keep the application context
         */
        this.appContext = context.getApplicationContext();

        /**
         * Create the image LRU cache delegate
         */
        this.imageCache = new LruCache<String, Bitmap>(cacheSize)
        {
            // Called for evictions, removals and replacements; evicted is true only when room was
            // made.
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                        Bitmap newValue)
            {
                logEntryRemoved(evicted, key, oldValue, newValue);
            }
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                // Entry sizes must use the same unit as cacheSize.
                return computeSize(key, value);
            }

            protected void logEntryRemoved(boolean evicted, String key, Bitmap oldValue,
                                           Bitmap newValue)
            {
                // The key is the card number, so it is not written to the log
                log.logInfo("PayAtPOSCache", "An entry has"
                        + " been replaced");
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            protected int computeSize(String key, Bitmap value)
            {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES
                        .GINGERBREAD_MR1)
                {
                    // Size in KB to match cacheSize, e.g. a 600 x 200 ARGB_8888 bitmap is 480000
                    // bytes, counted as 468.
                    return value.getByteCount() / 1024;
                }
                else
                {
                    return value.getRowBytes() * value.getHeight();
                }
            }
        };
    }


    /**
     * Retrieves the singleton instance of the barcode cache
     *
     * @return the singleton instance
     */
    public static synchronized PayAtPOSCache getInstance(Context context)
    {
        // Only the first caller's application context is kept; later contexts are ignored.
        if (instance == null)
        {
            instance = new PayAtPOSCache(context);
        }
        return instance;
    }

    /**
     * Callback listener called when the image is available
     */
    public interface PayAtPOSCacheListener
    {
        public void onImageReady(Drawable imageAvailableCard);

    }

    /**
     * Method invoked externally for loading the bar code image for the card. The listener is
     * called when the image is loaded
     *
     * @param card
     * @param listener
     */
    public void loadBarcode(ICard card, PayAtPOSCache.PayAtPOSCacheListener listener)
    {
        log.logWarnDetail("PayAtPOSCache", "onGetBarcodeImage");

        try
        {
            // A failure here is logged and the load still starts.
            rewardManager = RewardManager.getInstance(appContext);
            paymentManager = PaymentManager.getInstance(appContext);
        }
        catch (Exception e)
        {
            log.logError("PayAtPOSCache", "Error", e);
        }
        GetBarCodeImage lightweightThread = new GetBarCodeImage(card, listener);
        // Each call starts a new task on the shared pool, so loads for several cards can run in
        // parallel.
        lightweightThread.executeOnExecutor(GetBarCodeImage.THREAD_POOL_EXECUTOR);

    }

    /**
     * Method invoked externally for loading the bar code image for the card as a forced
     * update. The listener is called when the image is loaded
     *
     * @param card
     * @param listener
     */
    public void reloadBarcode(ICard card, PayAtPOSCache.PayAtPOSCacheListener listener)
    {
        log.logWarnDetail("PayAtPOSCache", "onForceUpdate");
        try
        {
            rewardManager = RewardManager.getInstance(appContext);
            paymentManager = PaymentManager.getInstance(appContext);
        }
        catch (Exception e)
        {
            log.logError("PayAtPOSCache", "Error forcing an update on a card", e);
        }

        // Same as loadBarcode except that forceUpdate is set on the task.
        GetBarCodeImage lightweightThread = new GetBarCodeImage(card, listener, true);
        lightweightThread.executeOnExecutor(GetBarCodeImage.THREAD_POOL_EXECUTOR);
    }
}
