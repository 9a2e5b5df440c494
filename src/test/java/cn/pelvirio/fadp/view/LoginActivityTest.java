/*
 * Tests LoginActivity against a BackendStandIn server that StandInRule runs from stubs/data for
 * each test. The login helper fills the account, password and remember box and clicks login. The
 * answer arrives asynchronously, so tests poll with StandInRule.waitFor: for the activity to
 * finish on success, or for a toast on refusal. Coverage includes launcher resolution, start-up
 * side effects, handing over to PluginActivity, each refusal message, and credentials carried into
 * the next LoginActivity.
 */
package cn.pelvirio.fadp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelvirio.StandInRule;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.api.receiver.Alarmreceiver;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public StandInRule standIn = new StandInRule(new File("stubs/data"), 300);

	private LoginActivity login(String user, String password, boolean remember) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_accounts)).setText(user);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		((CheckBox) activity.findViewById(R.id.auto_save_password)).setChecked(remember);
		activity.findViewById(R.id.login_button).performClick();
		return activity;
	}

	/**
	 * Waits for any toast, not a particular one, so callers reset ShadowToast first; otherwise an
	 * earlier toast would satisfy the wait at once.
	 */
	private static String toastAfterLogin() {
		StandInRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startSetsTheAlarmMakesTheFoldersAndReadsConfig() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The manifest must name LoginActivity as the launcher entry.
		assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		Robolectric.buildActivity(LoginActivity.class).setup();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The start-up alarm repeats every 10000 ms, and its PendingIntent targets Alarmreceiver
		// with the receiver action.
		assertEquals(10000, alarm.interval);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Alarmreceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("cn.pelvirio.receiver.alarm", fired.getAction());
		assertTrue(new File(Constant.LOG_DIR).isDirectory());
		assertTrue(new File(Constant.UPDATE_DIR).isDirectory());
		// Start-up is expected to have read the configuration into these static constants.
		assertEquals("127.0.0.1", Constant.XMPP_SERVER_HOST);
		assertEquals(5222, Constant.XMPP_SERVER_PORT);
	}

	@Test
	public void knownUserReachesTheHomeGridWithPersonName() {
		LoginActivity activity = login("admin", "admin123", false);
		// Success shows as the activity finishing. The intent it hands over names PluginActivity
		// and carries the account as the userid extra.
		StandInRule.waitFor(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("admin", next.getStringExtra("userid"));
		PluginActivity grid = Robolectric.buildActivity(PluginActivity.class, next).setup().get();
		// The grid shows the display name returned by the server, not the account id.
		assertEquals("管理员", ((TextView) grid.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void refusedLoginsStayWithTheirReason() throws Exception {
		// An empty account or an empty password is rejected locally with an immediate toast, so no
		// wait is needed and the activity stays open.
		assertFalse(login("", "x", false).isFinishing());
		assertEquals("请输入登录账号！", ShadowToast.getTextOfLatestToast());
		login("admin", "", false);
		assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		LoginActivity activity = login("admin", "wrong", false);
		assertEquals("密码错误", toastAfterLogin());
		assertFalse(activity.isFinishing());
		ShadowToast.reset();

		// With the server stopped, the connection is refused and the toast carries the exception
		// text.
		standIn.server.stop();
		login("admin", "admin123", false);
		assertTrue(toastAfterLogin().contains("refused"));
		ShadowToast.reset();

		// a server that fails inside answers no JSON: the task's result is null
		standIn.server = cn.pelvirio.stubs.BackendStandIn.start(new File("no-such-dir"), 300);
		activity = login("admin", "admin123", false);
		assertEquals("请求异常，请联系系统管理员！", toastAfterLogin());
		// No next activity shows that the failed request never went on to the grid.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rememberedAccountIsFilledOnTheNextStartAndForgottenUnticked() {
		// Ticking remember and logging in successfully stores both the account and the password
		// for the next start.
		LoginActivity first = login("zhangsan", "zs2026", true);
		StandInRule.waitFor(first::isFinishing);
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((EditText) second.findViewById(R.id.login_accounts)).getText().toString());
		assertEquals("zs2026", ((EditText) second.findViewById(R.id.login_password)).getText().toString());
		assertTrue(((CheckBox) second.findViewById(R.id.auto_save_password)).isChecked());

		((CheckBox) second.findViewById(R.id.auto_save_password)).setChecked(false);
		// Logging in with the box cleared makes the following start show an empty account and an
		// unticked box.
		second.findViewById(R.id.login_button).performClick();
		StandInRule.waitFor(second::isFinishing);
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) third.findViewById(R.id.login_accounts)).getText().toString());
		assertFalse(((CheckBox) third.findViewById(R.id.auto_save_password)).isChecked());
	}
}
