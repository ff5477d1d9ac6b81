package com.bumptech.glide.load;

import android.graphics.Bitmap;

/** The shrunk name of Glide's bitmap Transformation that the older home's subject cards use. */
public interface g extends Transformation<Bitmap> {
}
