/*
 * Runs PushService, its boot and alarm receivers, and JPushInterface's start and stop calls under
 * Robolectric. The shadow clock is set so quiet-time checks give fixed results. A custom
 * ContextImpl shadow lets implicit service intents through when the app's target SDK is below 21.
 * Before each test a user, a tag and a server path are saved. Tests then queue pushes on a
 * BackendStandIn and wait on PushReceiver.msglist, or poll for services that background threads
 * start.
 */
package cn.pelvirio.fsdp.fpush.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import cn.pelvirio.fsdp.fpush.common.db.JPushInterface;
import cn.pelvirio.fsdp.fpush.common.db.SilenceTimeInfo;
import cn.pelvirio.fsdp.fpush.push.client.CometClient;
import cn.pelvirio.fsdp.service.DaemonService;
import cn.pelvirio.stubs.BackendStandIn;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;

// PushService's own clock (System.currentTimeMillis) follows Robolectric's, so quiet times are fixed
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.pelvirio.fsdp.fpush.push.service",
		shadows = PushServiceTest.ShadowTargetSdkContextImpl.class)
public class PushServiceTest {

	/** As on Android: implicit service intents fail only from target SDK 21 (Robolectric always refuses them). */
	@Implements(className = "android.app.ContextImpl")
	public static class ShadowTargetSdkContextImpl extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			// Below 21 the check is skipped, so implicit intents such as the SERVICE action are
			// let through.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
			}
		}
	}

	/**
	 * Must match the port BackendStandIn listens on, because the push client connects to this
	 * path.
	 */
	private static final String SERVER = "http://127.0.0.1:" + BackendStandIn.PORT;
	private static final String SERVICE = "cn.pelvirio.push.android.service.PushService";

	private Application app;

	@Before
	public void saveUserTagAndServer() {
		// The boot receiver and JPushInterface read the saved username, tag and server path back.
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("loginname", 0).edit().putString("username", "pushuser").commit();
		JPushInterface.setTAG(app, "vip");
		JPushInterface.setServerPath(app, SERVER);
		// msglist is static, so it is emptied here and message counts start at zero.
		PushReceiver.msglist.clear();
	}

	/** Sets the clock to that time of day (a day in 2030, so the clock only moves on). */
	private static void clockAt(int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.set(2030, Calendar.JANUARY, 15, hour, minute, 0);
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
	}

	/** Waits for a background thread to start the push service. */
	private Intent startedService() throws InterruptedException {
		Intent started = null;
		// Polls up to 50 times at 40 ms, about two seconds, and returns null if nothing started.
		for (int i = 0; i < 50 && started == null; i++) {
			Thread.sleep(40);
			started = shadowOf(app).getNextStartedService();
		}
		return started;
	}

	@Test
	public void bootStartsPushAndTheDaemonAlarm() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// After one idle, the boot broadcast has started the push service with the saved user and
		// tag as extras and stored the server path in pushConfig.
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals(SERVICE, push.getAction());
		assertEquals("pushuser", push.getStringExtra("userid"));
		assertEquals("vip", push.getStringExtra("tags"));
		assertEquals(SERVER, app.getSharedPreferences("pushConfig", 0).getString("serverpath", null));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		// The daemon alarm repeats every ten seconds, and firing it starts DaemonService.
		assertEquals(10 * 1000, alarm.getIntervalMs());
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DaemonService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// any other action restarts the push with the saved user
		app.sendBroadcast(new Intent("cn.pelvirio.push.android.service.AlarmReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		// This restart happens on a background thread, so the polling helper is used instead of a
		// direct read.
		Intent restart = startedService();
		assertEquals(SERVICE, restart.getAction());
		assertEquals("pushuser", restart.getStringExtra("userid"));
	}

	@Test
	public void pushedMessageIsStoredAcknowledgedAndNotified() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// At 23:30 the night rule covers the clock and the day rule does not, so sound depends
		// only on the night rule's enable flag.
		clockAt(23, 30);
		JPushInterface.init(app);
		JPushInterface.setSilenceTime(new ArrayList<SilenceTimeInfo>(Arrays.asList(
				new SilenceTimeInfo("night", "22:00", "07:00", 0),
				new SilenceTimeInfo("day", "08:00", "18:00", 1))));
		// This test starts its own server and stops it, together with the service, in the finally
		// block.
		BackendStandIn server = BackendStandIn.start(new File("stubs/data"), 500);
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		try {
			server.queuePush("pushuser", "通知", "明天开会");
			NotificationManager nm = app.getSystemService(NotificationManager.class);
			// Delivery is asynchronous; the test waits until msglist reaches the expected size.
			awaitMessages(1);
			// The service acknowledges each message with a receipt naming the user, the app id and
			// the message id; that message id also appears in a stored log.
			Map<String, String> receipt = server.receipts().get(0);
			assertEquals("pushuser", receipt.get("userid"));
			assertEquals("fadp", receipt.get("appid"));
			assertEquals("明天开会", JPushInterface.getAllMsg().get(0).getsTitle());
			assertTrue(JPushInterface.getAllLog().stream().anyMatch(l -> l.log_context.contains(receipt.get("messageid"))));
			Notification shown = shadowOf(nm).getNotification(1);
			assertEquals("明天开会", shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString());
			// outside the enabled quiet time (the night one is off): sound only
			assertEquals(Notification.DEFAULT_SOUND, shown.defaults);

			// the comet config carries the app's meta-data, user and tag, not the callback
			String conf = JSON.toJSONString(field(field(null, PushService.class, "mClient"), CometClient.class, "config"));
			// The config is read by reflection from PushService's static mClient and CometClient's
			// private config field, then serialised with fastjson so keys can be matched as
			// substrings.
			assertTrue(conf.contains("\"appkey\":\"fadp-appkey\"") && conf.contains("\"tags\":\"vip\""));
			assertFalse(conf.contains("cometCallback"));

			// Enabling the night rule at 23:30 makes the next notification silent, with defaults
			// 0.
			JPushInterface.updateSilenceTime(new SilenceTimeInfo("night", "22:00", "07:00", 1));
			server.queuePush("pushuser", "通知", "后天放假");
			awaitMessages(2);
			assertEquals(0, shadowOf(nm).getNotification(1).defaults);
			// every rule switched off: the next push sounds again
			JPushInterface.updateSilenceTime(new SilenceTimeInfo("night", "22:00", "07:00", 0));
			JPushInterface.updateSilenceTime(new SilenceTimeInfo("day", "08:00", "18:00", 0));
			server.queuePush("pushuser", "通知", "周末加班");
			awaitMessages(3);
			assertEquals(Notification.DEFAULT_SOUND, shadowOf(nm).getNotification(1).defaults);
		} finally {
			service.destroy();
			server.stop();
		}
	}

	private static void awaitMessages(int count) throws InterruptedException {
		// Runs up to 100 rounds. Sleeping lets background threads progress, and idling the main
		// looper over a second of virtual time runs posted and delayed work such as the receiver.
		for (int i = 0; i < 100 && PushReceiver.msglist.size() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(count, PushReceiver.msglist.size());
	}

	/**
	 * Reflective read of a private field; a null owner reads a static field.
	 */
	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void jpushInterfaceSavesTheUserAndStartsAndStopsPush() throws Exception {
		assertEquals("vip", JPushInterface.getTAG(app));
		assertEquals(SERVER, JPushInterface.getServerPath(app));
		JPushInterface.init(app);
		// a running push service is stopped first, so the start picks up the new user
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushService.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(running));
		// With PushService reported as running, setTags stops it and starts it again. Its argument
		// becomes the userid extra and the saved username, while tags stays the saved vip.
		JPushInterface.setTags("other");
		Intent started = startedService();
		assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getAction());
		assertEquals(SERVICE, started.getAction());
		assertEquals("other", started.getStringExtra("userid"));
		assertEquals("vip", started.getStringExtra("tags"));
		assertEquals("other", app.getSharedPreferences("loginname", 0).getString("username", null));

		// onPause stops the service, and onResume starts it again with the saved user.
		JPushInterface.onPause(app);
		assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getAction());
		JPushInterface.onResume(app);
		assertEquals("other", shadowOf(app).getNextStartedService().getStringExtra("userid"));
	}

	@Test
	public void timeScopeOnTheSameDayAndAcrossMidnight() {
		// A scope whose end comes before its start wraps past midnight. 22:00 to 07:00 covers
		// 23:30 but not noon, while 08:00 to 18:00 covers noon only.
		clockAt(12, 0);
		assertTrue(PushService.isCurrentInTimeScope(8, 0, 18, 0));
		assertFalse(PushService.isCurrentInTimeScope(22, 0, 7, 0));
		clockAt(23, 30);
		assertFalse(PushService.isCurrentInTimeScope(8, 0, 18, 0));
		assertTrue(PushService.isCurrentInTimeScope(22, 0, 7, 0));
	}
}
