// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): a picture to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    /** bitmap may be null. */
    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
