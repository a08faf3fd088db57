// Stand-in for android-gif-drawable's drawable (pl.droidsonroids.gif.GifDrawable): plays a GIF file through
// android.graphics.Movie; where the platform cannot play it, it shows the first frame.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

	/**
	 * Redraws every 40 ms whatever the GIF's own frame delays are; the library times each frame by
	 * its own delay.
	 */
	private static final long FRAME_DELAY = 40;

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/** Null when the GIF has a single frame or the platform cannot play it. */
	private final Movie mMovie;
	/** The frame shown: the first one, or the movie's current one drawn into it. */
	private final Bitmap mFrame;
	private final long mStart = SystemClock.uptimeMillis();
	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	public GifDrawable(File file) throws IOException {
		this(file.getPath());
	}

	public GifDrawable(String filePath) throws IOException {
		byte[] data = read(filePath);
		Bitmap first = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (first == null) {
			throw new IOException("not an image: " + filePath);
		}
		mFrame = first.isMutable() ? first : first.copy(Bitmap.Config.ARGB_8888, true);
		Movie movie = Movie.decodeByteArray(data, 0, data.length);
		mMovie = movie != null && movie.duration() > 0 ? movie : null;
	}

	public Bitmap getCurrentFrame() {
		if (mMovie != null) {
			mFrame.eraseColor(Color.TRANSPARENT);
			// The modulo loops the movie forever, whatever loop count the GIF sets; the library
			// stops after that many loops.
			mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % mMovie.duration()));
			mMovie.draw(new Canvas(mFrame), 0, 0);
		}
		return mFrame;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(getCurrentFrame(), null, getBounds(), mPaint);
		if (mMovie != null) {
			scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mFrame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mFrame.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
