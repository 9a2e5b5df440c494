/*
 * Checks three demo screens in isolation. TestDialogActivity's four buttons each raise a dialog
 * with its own title. TestPhotoActivity shows the exact Bitmap passed in its image extra.
 * WebViewActivity loads the configured server with JavaScript enabled and turns Back into WebView
 * navigation.
 */
package cn.pelvirio.fadp.view.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.pelvirio.fadp.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

	@Test
	public void eachButtonShowsItsDialog() {
		TestDialogActivity activity = Robolectric.buildActivity(TestDialogActivity.class).setup().get();
		int[] buttons = { R.id.infoDialog, R.id.askDialog, R.id.warnDialog, R.id.errorDialog };
		String[] titles = { "信息提示框", "信息询问框", "告警提示框", "错误提示框" };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// The main looper is idled before the latest dialog is read; titles are paired with
			// buttons by index.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(titles[i], shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		}
	}

	@Test
	public void photoScreenShowsTheGivenBitmap() {
		Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPhotoActivity.class)
				.putExtra("image", photo);
		TestPhotoActivity activity = Robolectric.buildActivity(TestPhotoActivity.class, intent).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		// assertSame demands the very same instance, so the screen must neither copy nor rescale
		// the Bitmap.
		assertSame(photo, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void browserShowsTheConfiguredServerAndGoesBackInIt() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// The WebView is taken as the first child of the content frame, so the screen is expected
		// to install it as its content view.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:18080/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// When the WebView can go back, Back steps back once inside it and leaves the activity
		// open.
		shadowOf(web).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
	}
}
