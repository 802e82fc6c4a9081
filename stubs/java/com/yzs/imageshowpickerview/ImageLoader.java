/* Stand-in for imageshowpickerview (com.yzs.imageshowpickerview): ImageLoader, loads a picture into an ImageView. */
package com.yzs.imageshowpickerview;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, String path, ImageView imageView);

    public abstract void displayImage(Context context, Integer resId, ImageView imageView);
}
