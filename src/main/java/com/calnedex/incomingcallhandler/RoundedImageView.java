/*
 * Acts as a Picasso Target for one ImageView: placeholder and error drawables are set on the view
 * unchanged, while a loaded bitmap is first wrapped in a circular RoundedBitmapDrawable built with
 * the view's resources, then set.
 */
package com.calnedex.incomingcallhandler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that converts the image into a round one.
 *
 */
public class RoundedImageView implements Target {
    private final ImageView imageView;

    /**
     * @param imageView the {@link ImageView} that receives the image
     */
    public RoundedImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Drawable drawable = transform(bitmap);
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        // The error drawable is set as given, so it is not made round.
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    private Drawable transform(Bitmap bitmap) {
        // The view's resources let the drawable scale for the screen density; setCircular then
        // clips the bitmap to a circle.
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        roundedDrawable.setCircular(true);
        return roundedDrawable;
    }
}
