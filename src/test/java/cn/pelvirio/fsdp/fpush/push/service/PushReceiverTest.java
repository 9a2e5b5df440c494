/*
 * Sends the PushReceiver action as an ordinary broadcast carrying a MessageDomain and an isnotice
 * flag, then idles the main looper so the receiver runs. It then inspects the single notification
 * posted under id 1. Inbox lines are built from the static PushReceiver.msglist, so tests clear it
 * first. The delete intent and the content intent each empty it again.
 */
package cn.pelvirio.fsdp.fpush.push.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cn.pelvirio.fsdp.fpush.push.domain.MessageDomain;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);

	/**
	 * The quiet flag travels as the isnotice extra; true asks for a notification without sound.
	 */
	private void broadcast(String content, boolean quiet) {
		MessageDomain msg = new MessageDomain();
		msg.setContent(content);
		app.sendBroadcast(new Intent("cn.jpush.android.service.PushReceiver").putExtra("msg", msg).putExtra("isnotice", quiet));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification push(String content) {
		broadcast(content, false);
		// Every push replaces the single notification with id 1 rather than adding another one.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		return shadowOf(nm).getNotification(1);
	}

	private static String[] lines(Notification n) {
		return Arrays.stream(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES))
				.map(CharSequence::toString).toArray(String[]::new);
	}

	@Test
	public void inboxShowsTheNewestThreeAndDeleteClearsIt() throws Exception {
		PushReceiver.msglist.clear();
		push("一");
		assertArrayEquals(new String[] {"二", "一"}, lines(push("二")));
		push("三");
		push("四");
		Notification n = push("五");
		// With five messages, the inbox lists the newest three, newest first, then an ellipsis
		// line; the summary counts all five.
		assertArrayEquals(new String[] {"五", "四", "三", "......"}, lines(n));
		assertEquals("共收到5条消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the delete intent empties msglist and removes the notification, so the next push
		// starts a fresh inbox with one line.
		n.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PushReceiver.msglist.isEmpty());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertArrayEquals(new String[] {"六"}, lines(push("六")));
	}

	@Test
	public void oldDeviceIsSilentInQuietTimeAndSoundsOutside() {
		// With an older release version set, the quiet flag alone decides between no defaults and
		// DEFAULT_SOUND.
		ShadowBuild.setVersionRelease("4.1.2");
		for (boolean quiet : new boolean[] { true, false }) {
			nm.cancelAll();
			broadcast("旧机型", quiet);
			assertEquals(quiet ? 0 : Notification.DEFAULT_SOUND, shadowOf(nm).getAllNotifications().get(0).defaults);
		}
	}

	@Test
	public void tapOpensTheLauncherScreen() throws Exception {
		PushReceiver.msglist.clear();
		push("一").contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PushReceiver.msglist.isEmpty());
		assertEquals("cn.pelvirio.fadp.view.LoginActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
