package com.lorlanex.android.platform.utils;

import android.graphics.Bitmap;

/**
 * 图片工具类
 *
 */
public class ImageUtil {

    /**
     * 根据指定宽高对位图进行重新计算并调整大小
     *
     * @param bm 需要处理的位图
     * @param newWidth 指定的新宽度
     * @param newHeight 指定的新高度
     * @param recycle 是否回收原位图
     * @return 处理后位图信息
     */
    public static Bitmap scaleBitmap(final Bitmap bm, final int newWidth, final int newHeight, boolean recycle) {
        if (isInvalidBitmap(bm)) {
            return null;
        }
        // Example: a 500x400 bitmap scaled to 200x160; filtering is on. If the sizes match the
        // source, the platform may return the same object, and recycling below would then recycle
        // the result too.
        Bitmap target = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        if (recycle && !bm.isRecycled()) {
            bm.recycle();
        }
        return target;
    }

    /**
     * 判断位图是否无效
     *
     * @param bitmap 位图
     * @return true：无效/false：有效
     */
    private static boolean isInvalidBitmap(final Bitmap bitmap) {
        // Null or zero-size bitmaps return null from scaleBitmap rather than throwing.
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }


    /**
     * 根据指定宽高对位图进行重新计算并调整大小，原位图不进行回收
     *
     * @param bm 需要处理的位图
     * @param newWidth 指定的新宽度
     * @param newHeight 指定的新高度
     * @return 处理后位图信息
     */
    public static Bitmap scaleBitmapSimple(final Bitmap bm, final int newWidth, final int newHeight) {
        return scaleBitmap(bm, newWidth, newHeight, false);
    }


    /**
     * 按指定宽高比例对位图进行裁剪
     *
     * @param source         源位图
     * @param maxWidth       宽度比例
     * @param maxHeight      高度比例
     * @param isCenter       是否按中心点裁剪 true：以中心为原点上下左右扩散裁剪
     * @param isRecycleSource 是否回收原图片 true：回收原图片
     * @return 裁剪后的位图
     */
    public static Bitmap cropBitmap(Bitmap source, int maxWidth, int maxHeight, boolean isCenter, boolean isRecycleSource) {
        if (source == null) return null;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int desWidth, desHeight;
        int horizontalOffset = 0, verticalOffset = 0;
        // maxWidth and maxHeight are a ratio, not a size; zero maxWidth or maxHeight throws
        // ArithmeticException. Example: 500x600 source at 5:4 gives calculateHeight 400, so the
        // crop is 500x400 with vertical offset 100 when centered.
        int calculateHeight = sourceWidth * maxHeight / maxWidth;
        if (sourceHeight > calculateHeight) {
            desWidth = sourceWidth;
            desHeight = calculateHeight;
            if (isCenter) {
                verticalOffset = (sourceHeight - calculateHeight) / 2;
            }
        } else {
            desHeight = sourceHeight;
            // Taller-ratio case: 500x300 at 5:4 gives width 375 and horizontal offset 62 when
            // centered; integer division truncates.
            desWidth = maxWidth * sourceHeight / maxHeight;
            if (isCenter) {
                horizontalOffset = (sourceWidth - desWidth) / 2;
            }
        }
        Bitmap desBitmap = Bitmap.createBitmap(source, horizontalOffset, verticalOffset,
                desWidth, desHeight, null, false);
        // Recycle is skipped when createBitmap returned the source itself, which happens when the
        // crop covers the whole bitmap.
        if (isRecycleSource
                && source != null
                && !source.equals(desBitmap)
                && !source.isRecycled()) {
            source.recycle();
        }
        return desBitmap;
    }
}
