/*
 * An ImageView that survives drawing failures. Any exception from the standard draw is logged
 * rather than thrown, and a registered ImageCallback is handed this view so it can apply an image
 * again.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixtafen.color.crystal.tinting.callback.ImageCallback;
import com.tjbaobao.framework.utils.LogUtil;

public class BaseImageView extends AppCompatImageView {

    private ImageCallback imgRecycledListener;
    public BaseImageView(Context context) {
        super(context);
    }
    public BaseImageView(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    public BaseImageView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }catch (Exception e){
            // Nothing is drawn for the failed frame. With no listener set, the error is only
            // logged.
            LogUtil.e(e.getMessage());
            if(imgRecycledListener!=null){
                imgRecycledListener.applyImage(this);
            }
        }
    }

    public void setOnImgRecycledListener(ImageCallback imgRecycledListener) {
        this.imgRecycledListener = imgRecycledListener;
    }
}
