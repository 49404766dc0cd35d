/*
 * A single hook that lets a caller apply an image to a given ImageView.
 */
package com.ixtafen.color.crystal.tinting.callback;

import android.widget.ImageView;

public interface ImageCallback {
    void applyImage(ImageView imageView);
}
