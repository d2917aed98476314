// Stand-in for Banner 1.x (com.youth.banner), which no registry serves (the served 2.x has another API): the loader
// a Banner shows its pictures through; subclasses load a picture into the image view it makes.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
