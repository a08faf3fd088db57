/*
 * Wraps a decoded GIF as an AnimationDrawable whose frames are shown at half their bitmap size.
 * setSource decodes the stream with UtilGif and adds frames. A GIF with more than five frames
 * keeps only its first frame as a still image and drops the listener. Shorter GIFs add every frame
 * with its own delay. An external driver then calls nextFrame, getDrawable and getFrameDuration,
 * which all share mCurrentIndex, and the listener is told of each step.
 */
package com.sina.show.activity.custom;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sina.show.util.UtilGif;
import com.sina.show.util.UtilLog;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {
    private static final String TAG = AnimatedGifDrawable.class.getSimpleName();
    private int mCurrentIndex = 0;
    private BitmapDrawable drawable;
    private Bitmap bitmap;

    public void nextFrame() {
        // Wraps around after the last frame, e.g. with 3 frames index 2 becomes (2+1)%3 = 0. Call
        // this only after setSource has added at least one frame, because with zero frames the
        // modulo divides by zero.
        mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
        if (null != mListener)
            mListener.update();
    }

    public int getFrameDuration() {
        return getDuration(mCurrentIndex);
    }

    public Drawable getDrawable() {
        return getFrame(mCurrentIndex);
    }

    private InputStream source;
    private UtilGif decoder = new UtilGif();
    private UpdateListener mListener;

    public InputStream getSource() {
        return source;
    }

    public void setSource(InputStream source) {
        this.source = source;
        decoder.read(this.source);

        UtilLog.log(TAG,"decoder.getFrameCount(): "+decoder.getFrameCount());
        // Above five frames, only frame 0 is added, with duration 0, so nextFrame always stays on
        // index 0.
        if(decoder.getFrameCount()>5){
            bitmap = decoder.getFrame(0); // 设置第一帧为滞留帧
            drawable = new BitmapDrawable(bitmap);
            // Halves the bitmap size, e.g. a 200x100 bitmap gets bounds 0,0,100,50; the container
            // below is given the same bounds.
            drawable.setBounds(0, 0, bitmap.getWidth()/2, bitmap.getHeight()/2);
            addFrame(drawable, 0);
            setBounds(0, 0, bitmap.getWidth()/2, bitmap.getHeight()/2);
            // Clears any listener set before setSource, so a caller that wants updates must set
            // one afterwards.
            mListener = null;
        }else{
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                bitmap = decoder.getFrame(i);
                drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth()/2, bitmap.getHeight()/2);
                // A frame delay of 0 is replaced by 50 ms, so no frame gets a zero duration.
                addFrame(drawable, decoder.getDelay(i) == 0 ? 50 : decoder.getDelay(i));

                if (i == 0) {
                    setBounds(0, 0, bitmap.getWidth()/2, bitmap.getHeight()/2);
                }
            }
        }
    }

    public interface UpdateListener {
        void update();
    }

    public UpdateListener getmListener() {
        return mListener;
    }

    public void setmListener(UpdateListener listener) {
        mListener = listener;
    }
}
