/*
 * Drives DaemonService under Robolectric against the server that StandInRule holds. Each test
 * opens the home grid, which logs in and starts the daemon, then builds the service from that
 * recorded start and runs its onCreate. Update checks are triggered by a local "update" broadcast
 * after the package's versionCode is set, and the tests read the offer dialog, click through the
 * download and check the install intent. The exit test checks that only a local broadcast logs the
 * user out at the server. The daemon's receiver sits on the process-wide local broadcast manager,
 * so every test must end in stopDaemon.
 */
package cn.pelvirio.fsdp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.pelvirio.StandInRule;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.fadp.view.PluginActivityTest;
import cn.pelvirio.stubs.BackendStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

	@Rule
	public StandInRule standIn = new StandInRule(new File("stubs/data"), 300);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<DaemonService> daemon;

	@Before
	public void openGridAndDaemon() {
		// the home grid starts the daemon; the grid's login made the update folder
		PluginActivityTest.openGrid();
		// Robolectric records startService without running it, so the intent the grid sent is
		// taken from the application's queue and create() runs onCreate on a service built from
		// it.
		daemon = Robolectric.buildService(DaemonService.class, shadowOf(app).getNextStartedService()).create();
	}

	@After
	public void stopDaemon() {
		// the local broadcast manager outlives a test: a daemon left registered would answer the next
		// test's broadcasts. onDestroy alone, as the controller's destroy would run the exit test's
		// pending answer, which ends the process.
		daemon.get().onDestroy();
	}

	/**
	 * Sets the versionCode the daemon reads, sends the update command for user admin and waits
	 * until an AlertDialog is the latest dialog; the reset comes first so a dialog shown earlier
	 * in the test can't end the wait.
	 */
	private AlertDialog askUpdate(int versionCode) {
		ShadowDialog.reset();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.pelvirio.fsdp.receiver").putExtra("command", "update").putExtra("userid", "admin"));
		StandInRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void optionalUpgradeDownloadsInRangesAndInstallsOnYes() throws Exception {
		// With asking version 1, checkUpgrade makes an offer only when its version is above 1, and
		// marks it optional unless 1 is below mandatory_below, which here leaves the No button
		// visible.
		AlertDialog offer = askUpdate(1);
		assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
		assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		File pkg = new File(Constant.UPDATE_DIR, "fadp-2.apk");
		// Removed first so the byte comparison below proves this run's download rather than a file
		// left by an earlier test.
		pkg.delete();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the install intent queued for getNextStartedActivity below, and by the time
		// it appears the progress dialog must already stand at 100.
		StandInRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The saved file must match the served one byte for byte; the server answers a Range
		// request with 206 and only that slice, so ranged parts must join up exactly.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/fadp-2.apk").toPath()), Files.readAllBytes(pkg.toPath()));
		assertEquals(100, ((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(pkg), install.getData());
		// The package-archive MIME type on a file URI is what lets the system installer take the
		// intent.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The toast can come after the activity start, so it is waited for instead of read at
		// once.
		StandInRule.waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mandatoryUpgradeOffersOnlyYesAndNoNewerVersionNothing() throws Exception {
		// Asking with 0 gets the mandatory answer here, and the dialog then hides No so the
		// upgrade can't be declined.
		AlertDialog offer = askUpdate(0);
		assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// Cleared so only dialogs shown after the second broadcast count in the final check.
		ShadowDialog.reset();
		// At versionCode 2 the offer is no longer above the asking version, so checkUpgrade echoes
		// 2 with an empty downloadurl and no content, and the daemon must show nothing.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.pelvirio.fsdp.receiver").putExtra("command", "update").putExtra("userid", "admin"));
		// An absent dialog can't be waited for, so the main looper is run about every 20 ms for
		// roughly a second (50 rounds) to let the answer arrive and any dialog it would post
		// appear.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void anOfferWithoutTextAsksTheDefaultQuestion() throws Exception {
		// The server always binds the fixed port 18080, so the running one must stop before
		// another can start.
		standIn.server.stop();
		// Without a content key getProperty gives null and fastjson leaves the null field out of
		// the answer; asking with 1, 2 > 1 makes an offer and 1 < 1 fails, so it is optional.
		Files.write(tmp.newFile("upgrade.properties").toPath(), "version=2\nmandatory_below=1\nfile=fadp-2.apk\n".getBytes());
		standIn.server = BackendStandIn.start(tmp.getRoot(), 300);
		assertEquals("系统已有更新版本，是否升级？", shadowOf(askUpdate(1)).getMessage().toString());
	}

	@Test
	public void exitBroadcastLogsOutAtTheStandInButNotFromOtherApps() throws Exception {
		// The token comes from the login the grid ran in openGridAndDaemon, and the server keeps
		// it until a quit request removes it.
		String token = Constant.LOGIN_USER.getToken();
		assertTrue(standIn.server.isLoggedIn(token));
		Intent exit = new Intent("cn.pelvirio.fsdp.receiver").putExtra("command", "exit");
		// a broadcast through the system, as another app sends it, doesn't reach the daemon
		app.sendBroadcast(exit);
		// Runs the next main-looper task, so any receiver registered with the system would have
		// had the broadcast before the wait below.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Up to 50 × 20 ms, about 1 s, for a wrongly delivered exit to reach the server's quit.
		for (int i = 0; i < 50 && standIn.server.isLoggedIn(token); i++) {
			Thread.sleep(20);
		}
		assertTrue(standIn.server.isLoggedIn(token));
		// deliver the broadcast only: the answer's callback ends the process (System.exit)
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(exit);
		// Sleeps without idling the main looper, so the answer's callback stays queued; up to 250
		// × 20 ms, about 5 s, for the quit request to remove the token.
		for (int i = 0; i < 250 && standIn.server.isLoggedIn(token); i++) {
			Thread.sleep(20);
		}
		assertFalse(standIn.server.isLoggedIn(token));
	}
}
