/*
 * Checks that LongLinkService polls the server's message list for the logged-in user and posts
 * what arrives as notification 1: a count text when several messages come in one answer, the
 * content when only one comes, and nothing when the server refuses the token. The tests queue
 * messages at standIn.server and wait on the posted text while the main looper runs.
 */
package cn.pelvirio.fsdp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import cn.pelvirio.StandInRule;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.fadp.view.PluginActivityTest;
import cn.pelvirio.fadp.view.R;
import cn.pelvirio.fsdp.service.login.domain.LoginDomain;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LongLinkServiceTest {

	@Rule
	public StandInRule standIn = new StandInRule(new File("stubs/data"), 300);

	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment
			.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Null until notification 1 has been posted, so waits can compare it directly.
	 */
	private String text() {
		Notification posted = notifications.getNotification(1);
		return posted == null ? null : posted.extras.getString(Notification.EXTRA_TEXT);
	}

	/**
	 * Runs main-looper tasks every 20 ms for the given real time, so the service's answers get
	 * handled while the server holds a poll open.
	 */
	private static void idleFor(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void postsCountThenContentAndGoesOnAfterAnEmptyAnswer() throws Exception {
		PluginActivityTest.openGrid();
		// Both are queued before the service starts, so drain hands them out in one answer and the
		// service shows their count, 2.
		standIn.server.queueMessage("admin", "一");
		standIn.server.queueMessage("admin", "二");
		Robolectric.buildService(LongLinkService.class).create();
		StandInRule.waitFor(() -> "fsdp有2消息".equals(text()));
		assertEquals(R.drawable.ic_launcher, notifications.getNotification(1).getSmallIcon().getResId());

		standIn.server.queueMessage("admin", "三");
		StandInRule.waitFor(() -> "三".equals(text()));
		// the stand-in answers an empty list after 300 ms; the service polls again
		idleFor(1000);
		standIn.server.queueMessage("admin", "四");
		StandInRule.waitFor(() -> "四".equals(text()));
	}

	@Test
	public void refusedPollPostsNothing() throws Exception {
		// LOGIN_USER is static, so this replaces any user left by earlier tests; the unknown token
		// isn't in the server's token map, so pollMessages answers FAIL at once, and 800 ms of
		// idling gives the service time to post anything it would.
		Constant.LOGIN_USER = new LoginDomain();
		Constant.LOGIN_USER.setToken("unknown");
		Robolectric.buildService(LongLinkService.class).create();
		idleFor(800);
		assertNull(text());
	}
}
