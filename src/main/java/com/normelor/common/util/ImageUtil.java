/*
 * Static helpers that load an image from a URL string or a resource id into an ImageView, mostly
 * through Glide and in two methods through Picasso. Each method picks a placeholder, an optional
 * error image, a size, and a crop or corner shape. No state is shared between calls: each call
 * builds and starts one independent request tied to the given Context. Most string-based loaders
 * do nothing when the string is null, and three of the rounded loaders use a 10 pixel radius when
 * passed zero.
 */
package com.normelor.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.galnotro.common.R;
import com.squareup.picasso.Picasso;

public class ImageUtil {

    private static final String TAG = "SAM" + ImageUtil.class.getSimpleName();



    /**
     * Decodes the drawable resource synchronously through BitmapFactory; options may be null for
     * default decoding, and the result is null if the resource cannot be decoded as an image.
     */
    public static Bitmap getDrawableAsBitmap(Resources res, int resId, BitmapFactory.Options options) throws IllegalArgumentException
    {
        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * Loads a circle-cropped image with no_cat shown until it arrives; a null string skips the
     * request, so the view keeps whatever it already showed.
     */
    public static void loadImage(String mImage, Context mContext, ImageView imgId)
    {
        if(mImage != null) {
            Glide.with(mContext).load(mImage).placeholder(R.drawable.no_cat)
                    .apply(RequestOptions.circleCropTransform()).into(imgId);
        }
    }

    /**
     * Same circle-crop request as loadImage, but from an int resource id and with no guard, so any
     * id value is passed straight to Glide.
     */
    public static void loadImageGuest(int mImage, Context mContext, ImageView imgId)
    {
            Glide.with(mContext).load(mImage).placeholder(R.drawable.no_cat)
                    .apply(RequestOptions.circleCropTransform()).into(imgId);
    }

    /**
     * Same as loadImage except that the placeholder is ic_user.
     */
    public static void loadProfileImage(String mImage, Context mContext, ImageView imgId)
    {
        if(mImage != null) {
            Glide.with(mContext).load(mImage).placeholder(R.drawable.ic_user)
                    .apply(RequestOptions.circleCropTransform()).into(imgId);
        }
    }





    /**
     * No transformation is set, so Glide sizes the image to suit the ImageView's own scale type.
     */
    public static void loadRectangleImage(String mImage, Context mContext, ImageView imgId)
    {
        if(mImage != null) {
            Glide.with(mContext).load(mImage).placeholder(R.drawable.no_cat)
                    .into(imgId);
        }
    }

    /**
     * restaurant_banner serves as both placeholder and error image, so a failed load still shows a
     * banner; centerCrop fills the view and trims the overflow.
     */
    public static void loadRectangleCenterCropImage(String mImage, Context mContext, ImageView imgId)
    {
        if(mImage != null) {
            Glide.with(mContext)
                    .load(mImage)
                    .error(R.drawable.restaurant_banner).placeholder(R.drawable.restaurant_banner)
                    .centerCrop()
                    .into(imgId);
        }
    }

    /**
     * Center crop is applied through an explicit CenterCrop transformation, with no error image
     * set.
     */
    public static void loadRectangleCentorCropImage(String mImage, Context mContext, ImageView imgId)
    {
        if(mImage != null) {
            Glide.with(mContext).load(mImage).placeholder(R.drawable.no_cat)
                    .transform(new CenterCrop()).into(imgId);
        }
    }


    /**
     * override(300,300) requests a 300 by 300 pixel result before the circle crop, whatever the
     * view's size.
     */
    public static void loadResizeImage(String mImage, Context mContext, ImageView imgId)
    {
        if(mImage != null) {
            Glide.with(mContext).load(mImage).placeholder(R.drawable.no_cat)
                    .override(300,300)
                    .apply(RequestOptions.circleCropTransform()).into(imgId);
        }
    }

    /**
     * Same 300 by 300 size, but without the circle crop.
     */
    public static void loadResizeMarkerImage(String mImage, Context mContext, ImageView imgId)
    {
        if(mImage != null){
        Glide.with(mContext).load(mImage).placeholder(R.drawable.no_cat)
                .override(300,300).into(imgId);
    }}

    /**
     * Picasso path: the string is parsed to a Uri, then RoundedCornersTransform and a 250 by 250
     * resize are applied, with no_cat as both placeholder and error image.
     */
    public static void loadPicassoImageMarkerWindowInfo(String mImage, Context mContext, final ImageView imgId)
    {
        if(mImage != null){
        Picasso.with(mContext)
                .load(Uri.parse(mImage))
                .transform(new RoundedCornersTransform())
                .resize(250,250)
                .placeholder(R.drawable.no_cat)
                .error(R.drawable.no_cat)
                .into(imgId);}
    }

    /**
     * Loads the string through Picasso at its natural size, with the menu placeholder also used as
     * the error image.
     */
    public static void loadPicassoImageNormal (String mImage, Context mContext, final ImageView imgId)
    {
        if(mImage != null) {
            Picasso.with(mContext)
                    .load(mImage)
                    .placeholder(R.drawable.menu_item_place_holder)
                    .error(R.drawable.menu_item_place_holder)
                    .into(imgId);
        }
    }


    /**
     * A radius of zero means the default of 10, for example 0 gives 10 and 24 gives 24; any other
     * value is used unchanged.
     */
    public static void loadRestaurantLogoSquire(String mImage, Context mContext, int radious, ImageView imgId)
    {
        int roundRadious = 10;
        if(radious != 0){
            roundRadious = radious;
        }
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped result
        // that fills the view. ALL caches both the source and the transformed image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.no_cat)
                .error(R.drawable.no_cat)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new RoundedCorners(roundRadious))
                .priority(Priority.HIGH);

        if(mImage != null){
            // Both callbacks return false, so Glide still handles the target itself: the error
            // drawable on failure and the image on success. The listener only adds a log entry on
            // failure.
            Glide.with(mContext).load(mImage).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.e("TAG", "Error loading image", e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imgId);
        }

    }

    /**
     * Same pipeline as loadRestaurantLogoSquire, except that menu_item_place_holder is used for
     * the placeholder and the error image.
     */
    public static void loadMenuLogoSquire(String mImage, Context mContext, int radious, ImageView imgId)
    {
        int roundRadious = 10;
        if(radious != 0){
            roundRadious = radious;
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.menu_item_place_holder)
                .error(R.drawable.menu_item_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new RoundedCorners(roundRadious))
                .priority(Priority.HIGH);

        if(mImage != null){
            Glide.with(mContext).load(mImage).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.e("TAG", "Error loading image", e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imgId);
        }

    }

    /**
     * Only RoundedCorners is applied, with no crop first and Glide's default caching and priority,
     * unlike the logo loaders.
     */
    public static void loadRoundResizeImage(String mImage, Context mContext, int radious, ImageView imgId)
    {
        int roundRadious = 10;
        if(radious != 0){
            roundRadious = radious;
        }
        if(mImage != null){
        Glide.with(mContext).load(mImage)
                .placeholder(R.drawable.menu_item_place_holder)
                .error(R.drawable.menu_item_place_holder)
                .transform(new RoundedCorners(roundRadious)) .into(imgId);}
    }
    /**
     * Only positive resource ids are loaded; zero or a negative id skips the request.
     */
    public static void loadResourceImage(int mImage, Context mContext, ImageView imgId)
    {
        if(mImage > 0) {
            Glide.with(mContext).load(mImage).placeholder(R.drawable.no_cat)
                    .apply(RequestOptions.circleCropTransform()).into(imgId);
        }
    }

    /**
     * This overload applies the radius exactly as given, with no zero default, and starts the
     * request even when the string is null.
     */
    public static void loadResourceImage(String mImage, Context mContext, int radious, ImageView imgId)
    {
        Glide.with(mContext).load(mImage)
                .placeholder(R.drawable.no_cat)
                .transform(new CenterCrop(), new RoundedCorners(radious)) .into(imgId);
    }
}
