// Stand-in for Umeng social SDK's shared image (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {

	private final Bitmap mBitmap;

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
