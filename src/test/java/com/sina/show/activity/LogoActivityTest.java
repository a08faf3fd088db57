/*
 * Exercises LogoActivity's picture guide with the "bool" extra true and false. guide() builds the
 * screen with that extra. swipeLeft() sends a down at x=300 and an up at x=200 lower...
 */
package com.sina.show.activity;

import static com.sina.show.AppTestSupport.started;
import static com.sina.show.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;

import com.sina.show.AppTestSupport;
import com.sina.show.english.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide pager: four pictures turned by swipes; started with "bool" the last one offers the way to the home page. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	private static LogoActivity guide(boolean first) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class).putExtra("bool", first);
		return Robolectric.buildActivity(LogoActivity.class, i).setup().get();
	}

	private static void swipeLeft(View v) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		// Time is advanced after each gesture so the next swipe starts from a settled picture.
		AppTestSupport.run(400);
	}

	@Test
	public void onAFirstStartTheLastPictureOffersTheWayIn() throws Exception {
		LogoActivity guide = guide(true);
		ImageSwitcher pictures = (ImageSwitcher) guide.findViewById(R.id.main_logo_img);
		View in = guide.findViewById(R.id.main_logo_btn);
		swipeLeft(pictures);
		swipeLeft(pictures);
		// After two swipes the third picture shows and the way-in button is still hidden.
		assertFalse(in.isShown());
		swipeLeft(pictures);
		// The third swipe reached the last picture, where the button shows when "bool" is true.
		tap(in);
		assertEquals(HomePageActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void otherwiseSwipingPastTheLastPictureJustCloses() throws Exception {
		LogoActivity guide = guide(false);
		ImageSwitcher pictures = (ImageSwitcher) guide.findViewById(R.id.main_logo_img);
		// Three swipes reach the fourth and last picture.
		for (int i = 0; i < 3; i++) {
			swipeLeft(pictures);
		}
		assertFalse(guide.findViewById(R.id.main_logo_btn).isShown());
		swipeLeft(pictures);
		// Without "bool" a swipe past the last picture finishes the screen.
		assertTrue(guide.isFinishing());
		// Nothing was started, so the guide closes without opening the home page.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
