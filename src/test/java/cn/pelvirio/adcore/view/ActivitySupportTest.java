/*
 * Robolectric tests for ActivitySupport: local key-value storage shared across instances, an exit
 * prompt that closes every open screen only on yes, and AlertDialog.ask reporting the pressed
 * button through IAsyncObject.callback.
 */
package cn.pelvirio.adcore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.adcore.common.RequestCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySupportTest {

	/**
	 * Builds a new activity and runs it through setup, so each call gives a new instance that
	 * shares the same application storage.
	 */
	private ActivitySupport open() {
		return Robolectric.buildActivity(ActivitySupport.class).setup().get();
	}

	/**
	 * Presses a button on the newest dialog, then idles the main looper so that handlers posted by
	 * the click run before the asserts.
	 */
	private void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storesRemovesAndDefaultsLocalValues() {
		ActivitySupport activity = open();
		activity.setStringValue("PELVIRIO_USERID", "admin");
		activity.setBoolValue("PELVIRIO_REMPASSWORD", true);
		// Reading through a second instance shows that values outlive the activity that wrote
		// them.
		assertEquals("admin", open().getStringValue("PELVIRIO_USERID", ""));
		assertTrue(activity.getBoolValue("PELVIRIO_REMPASSWORD", false));
		activity.removeLocalValue("PELVIRIO_USERID");
		// Once the key is removed, the caller's default comes back.
		assertEquals("none", activity.getStringValue("PELVIRIO_USERID", "none"));
	}

	@Test
	public void exitAsksAndYesClosesEveryOpenScreen() {
		ActivitySupport first = open();
		ActivitySupport second = open();
		// Asking from the second screen must leave the first one running until an answer is given.
		second.isExit();
		assertFalse(first.isFinishing());
		click(DialogInterface.BUTTON_NEGATIVE);
		// Answering no closes neither screen.
		assertFalse(first.isFinishing() || second.isFinishing());

		second.isExit();
		// Answering yes finishes both screens, not only the one that asked.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void askAnswersThroughItsCallback() {
		final List<Object> answers = new ArrayList<Object>();
		IAsyncObject async = new IAsyncObject() {
			public Object call(Object... args) {
				return null;
			}

			public void callback(int requestCode, Object result) {
				answers.add(requestCode);
				answers.add(result);
			}
		};
		ActivitySupport activity = open();
		// Request codes 7 and 8 come back unchanged, each next to the result code for the button
		// that was pressed, in call order.
		cn.pelvirio.api.dialog.AlertDialog.ask(activity, "询问", "继续吗？", 7, async);
		click(DialogInterface.BUTTON_NEGATIVE);
		cn.pelvirio.api.dialog.AlertDialog.ask(activity, "询问", "继续吗？", 8, async);
		click(DialogInterface.BUTTON_POSITIVE);
		// The expected list pairs each request code with its result: 7 with cancel, then 8 with
		// ok.
		assertEquals(List.of(7, RequestCode.MESSAGE_CANCEL_CODE, 8, RequestCode.MESSAGE_OK_CODE), answers);
	}
}
