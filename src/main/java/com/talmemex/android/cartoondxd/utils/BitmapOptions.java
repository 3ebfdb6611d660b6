/*
 * Builds image loader options through one helper; the two public variants differ only in scale
 * type. Both use the same placeholder while loading, for an empty URI and on failure, and cache in
 * memory and on disk. Each call builds a new options object.
 */
package com.talmemex.android.cartoondxd.utils;

import com.talmemex.android.cartoondxd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image loader options for covers, with the loading picture as placeholder.
 */
public class BitmapOptions {

    public static DisplayImageOptions getHorImgOption() {
        // Power-of-two subsampling decodes at a size no smaller than the target.
        return getOption(ImageScaleType.IN_SAMPLE_POWER_OF_2);
    }

    public static DisplayImageOptions getVerImgOption() {
        // Scales the image down to exactly the target size.
        return getOption(ImageScaleType.EXACTLY);
    }

    private static DisplayImageOptions getOption(ImageScaleType scaleType) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading_hor)
                .showImageForEmptyUri(R.mipmap.loading_hor)
                .showImageOnFail(R.mipmap.loading_hor)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(scaleType)
                .build();
    }
}
