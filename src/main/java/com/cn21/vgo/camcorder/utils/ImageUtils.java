/*
 * Bitmap helpers. decodeSampledBitmap reads only the image bounds, picks a subsample factor from
 * the target size and mode, then redraws the decoded image at an exact size. correctOrientation
 * turns the EXIF orientation into degrees and always rewrites the image to outFile through
 * rotateAndSave. rotateAndSave caps the pixel count with a power-of-two sample size, rotates the
 * image and saves it as JPEG. The banner helpers draw a drawable plus up to two centred,
 * ellipsized bold text lines onto a caller's canvas.
 */
package com.cn21.vgo.camcorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * CROP_MODE scales by the larger ratio, so the result fits inside w×h. Any other mode uses the
     * smaller ratio, so one side matches the target and the other exceeds it.
     */
    public static int CROP_MODE = 1;
    public static int FIT_MODE = 2;
    /**
     * Bitmap filtering smooths the resize in decodeSampledBitmap; this one Paint is shared by
     * every call.
     */
    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private ImageUtils() {}

    public static Bitmap decodeSampledBitmap(String path, int w, int h, int mode) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // fit or crop mode
        int scale = 1;
        float reqWidth = w;
        float reqHeight = h;
        // If neither side exceeds the target, no ratio is computed and the decoded image is drawn
        // stretched to exactly w×h.
        if (options.outWidth > w || options.outHeight > h) {
            float wRadio = options.outWidth / (float) w;
            float hRadio = options.outHeight / (float) h;
            // Example: a 4000×3000 image into 1000×1000 gives ratios 4 and 3. CROP_MODE takes 4,
            // producing 1000×750 with inSampleSize 4; the other mode takes 3, producing 1333×1000
            // with inSampleSize 3.
            float radio = mode == CROP_MODE ? Math.max(wRadio, hRadio) : Math.min(wRadio, hRadio);
            reqWidth = options.outWidth / radio;
            reqHeight = options.outHeight / radio;
            // Truncation (3.9 becomes 3) keeps the subsampled decode at least as large as needed;
            // the draw into dst then does the exact resize.
            scale = radio > 1 ? (int) radio : 1;
        }
        BitmapFactory.Options smallOptions = new BitmapFactory.Options();
        smallOptions.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, smallOptions);
        if (bitmap == null)
            throw new IOException("Cannot decode file: " + path);

        Bitmap sampledBitmap = Bitmap.createBitmap(Math.round(reqWidth), Math.round(reqHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sampledBitmap);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, Math.round(reqWidth), Math.round(reqHeight));
        canvas.drawBitmap(bitmap, src, dst, paint);
        // The intermediate decode is recycled at once, so only the resized copy stays in memory.
        bitmap.recycle();
        return sampledBitmap;
    }

    /**
     * Returns true only for EXIF 90, 180 or 270. Other orientation values, including flips and
     * undefined, use 0 degrees, yet the image is still re-encoded to outFile.
     */
    public static boolean correctOrientation(String image, File outFile)
            throws IOException {
        ExifInterface exif = new ExifInterface(image);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        if (Log.isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, "Exif orientation: " + orientation);

        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        rotateAndSave(image, rotate, outFile);
        return rotate != 0;
    }

    private static void rotateAndSave(String image, int degree, File outFile)
            throws FileNotFoundException, IOException {
        final int MAX_NUM_PIXELS = 2000000;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);

        int w_h = options.outWidth * options.outHeight;
        double ratio = 1.0;
        // Example: 4000×3000 is 12,000,000 pixels. sqrt(12,000,000/2,000,000) is about 2.45, ceil
        // gives 3, and nextPowerOfTwo gives 4, so the decode is 1000×750.
        if (w_h > MAX_NUM_PIXELS) {
            ratio = Math.sqrt((double) w_h / MAX_NUM_PIXELS);
            ratio = ratio > 1 ? nextPowerOfTwo((int) Math.ceil(ratio)) : 1;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = (int) ratio;
        Bitmap src = BitmapFactory.decodeFile(image, options);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The matrix rotation swaps width and height for 90 and 270 degrees; filtering smooths the
        // result.
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
        src.recycle();
        FileOutputStream fos = new FileOutputStream(outFile);
        // JPEG at quality 100 overwrites outFile, and the stream is closed after compressing.
        dst.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
        dst.recycle();
    }

    /**
     * Accepts 1 through 2^30, otherwise throws. Subtracting 1 and OR-ing shifted copies sets every
     * bit below the highest one, and adding 1 rounds up. Example: 3 becomes 2, then 3, then 4; 4
     * stays 4.
     */
    private static int nextPowerOfTwo(int n) {
        if (n <= 0 || n > (1 << 30))
            throw new IllegalArgumentException();
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    /**
     * Draws the drawable across the middle third of the height, inset by pd = w/72. Example w = h
     * = 720: pd is 10, the bounds are 10..710 by 250..470, text size is 60, ellipsize width is
     * 580, and baseline y is 370.
     */
    private static void drawTopBanner(Context context, Canvas canvas, int resId, int color, String text1, String text2, int w, int h) {
        int pd = w / 72;
        int offset = h / 3 + pd;
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(pd, offset, w - pd, h * 2 / 3 - pd);
        drawable.draw(canvas);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(color);
        int textSizeT = h / 12;
        int widthT = w - pd * 2 - textSizeT * 2;
        int y = offset + h / 6;
        if (text1 != null) {
            paint.setTextSize(textSizeT);
            String txt = StringUtils.ellipsize(text1, paint, widthT);
            float x = (w - pd * 2 - paint.measureText(txt)) / 2.f;
            // Subtracting descent puts the first line just above y; the second line, 6 px smaller,
            // starts below y because ascent is negative.
            canvas.drawText(txt, x, y - paint.descent(), paint);
        }
        if (text2 != null) {
            textSizeT -= 6;
            paint.setTextSize(textSizeT);
            String txt = StringUtils.ellipsize(text2, paint, widthT);
            float x = (w - pd * 2 - paint.measureText(txt)) / 2.f;
            canvas.drawText(txt, x, y - paint.ascent(), paint);
        }
    }

    /**
     * Same text layout as drawTopBanner, but the drawable fills the bottom third, from 2h/3+pd
     * down to h-pd.
     */
    private static void drawBottomBanner(Context context, Canvas canvas, int resId, int color, String text1, String text2, int w, int h) {
        int pd = w / 72;
        int offset = h * 2 / 3 + pd;
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(pd, offset, w - pd, h - pd);
        drawable.draw(canvas);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(color);
        int textSizeT = h / 12;
        int widthT = w - pd * 2 - textSizeT * 2;
        int y = offset + h / 6;
        if (text1 != null) {
            paint.setTextSize(textSizeT);
            String txt = StringUtils.ellipsize(text1, paint, widthT);
            float x = (w - pd * 2 - paint.measureText(txt)) / 2.f;
            canvas.drawText(txt, x, y - paint.descent(), paint);
        }
        if (text2 != null) {
            textSizeT -= 6;
            paint.setTextSize(textSizeT);
            String txt = StringUtils.ellipsize(text2, paint, widthT);
            float x = (w - pd * 2 - paint.measureText(txt)) / 2.f;
            canvas.drawText(txt, x, y - paint.ascent(), paint);
        }
    }

    /**
     * Places the drawable at (x, y) with size w×h, uses text size h/4, and splits the two lines
     * above and below the vertical midpoint y+h/2.
     */
    private static void drawBannerAt(Context context, Canvas canvas, int drawableId, int color, String text1, String text2, int x, int y, int w, int h) {
        int offset = y + 0;
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(x + 0, offset, x + w + 0, h + 0 + y);
        drawable.draw(canvas);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(color);
        int textSizeT = h / 4;
        int widthT = w + 0 - textSizeT * 2;
        y = offset + h / 2;
        if (text1 != null) {
            paint.setTextSize(textSizeT);
            String txt = StringUtils.ellipsize(text1, paint, widthT);
            float x1 = (w + 0 - paint.measureText(txt)) / 2.f;
            canvas.drawText(txt, x1, y - paint.descent(), paint);
        }
        if (text2 != null) {
            textSizeT -= 6;
            paint.setTextSize(textSizeT);
            String txt = StringUtils.ellipsize(text2, paint, widthT);
            float x2 = (w + 0 - paint.measureText(txt)) / 2.f;
            canvas.drawText(txt, x2, y - paint.ascent(), paint);
        }
    }
}
