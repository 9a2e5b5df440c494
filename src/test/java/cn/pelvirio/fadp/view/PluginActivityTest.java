/*
 * Tests the home grid (PluginActivity), reached through a real login against the BackendStandIn
 * server that StandInRule runs from stubs/data. openGrid logs in as admin and builds
 * PluginActivity from the intent the login started. tap clicks a tile by index and idles the main
 * looper so posted work finishes. Tests then read what the shadows recorded: started activities
 * and request codes, delivered results, toasts, started services, local broadcasts, downloaded
 * files and dialogs. Tiles are addressed by fixed index, so reordering the grid breaks these
 * tests.
 */
package cn.pelvirio.fadp.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import cn.pelvirio.StandInRule;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.api.controls.button.ButtonA;
import cn.pelvirio.api.controls.table.TableActivity;
import cn.pelvirio.api.controls.timer.TimerActivity;
import cn.pelvirio.api.plugin.PluginManagerTest;
import cn.pelvirio.api.qrcode.CaptureActivity;
import cn.pelvirio.api.qrcode.QrcBean;
import cn.pelvirio.fadp.model.MainPageItem;
import cn.pelvirio.fadp.view.test.TestDialogActivity;
import cn.pelvirio.fadp.view.test.TestPhotoActivity;
import cn.pelvirio.fadp.view.test.WebViewActivity;
import cn.pelvirio.fsdp.service.DaemonService;
import cn.pelvirio.fsdp.service.LongLinkService;
import cn.pelvirio.stubs.BackendStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {

	@Rule
	public StandInRule standIn = new StandInRule(new File("stubs/data"), 300);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs in as admin through the launcher screen and opens the home grid it goes on to. */
	public static PluginActivity openGrid() {
		// Unticking remember keeps this login from saving the credentials.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_accounts)).setText("admin");
		((EditText) login.findViewById(R.id.login_password)).setText("admin123");
		((CheckBox) login.findViewById(R.id.auto_save_password)).setChecked(false);
		login.findViewById(R.id.login_button).performClick();
		StandInRule.waitFor(login::isFinishing);
		// The login's next started intent carries the userid extra that login set, so the grid is
		// built from it.
		return Robolectric.buildActivity(PluginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Passes a null view with the position as id, then idles the main looper so whatever the click
	 * posted runs before the caller asserts.
	 */
	private static void tap(PluginActivity grid, int position) {
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		gridview.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridEntriesOpenTheirScreensAndTakeTheirResults() {
		PluginActivity grid = openGrid();
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		// With no plugins installed there are fourteen built-in tiles, indices 0 to 13, and the
		// last one is the table entry.
		assertEquals(14, gridview.getAdapter().getCount());
		assertEquals("表格组件测试", ((MainPageItem) gridview.getAdapter().getItem(13)).getTitle());
		ShadowActivity shadow = shadowOf(grid);
		// Each row holds a tile index, the expected target and the request code that the result is
		// later matched by. The target is a component class, or an action for implicit intents
		// such as the camera.
		Object[][] forResult = { { 0, CaptureActivity.class.getName(), 20081102 }, { 1, CaptureActivity.class.getName(), 20081103 },
				{ 3, MediaStore.ACTION_IMAGE_CAPTURE, 20081104 }, { 11, TimerActivity.class.getName(), 20081101 } };
		for (Object[] entry : forResult) {
			tap(grid, (Integer) entry[0]);
			ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
			// Implicit intents have no component, so their action is compared instead.
			assertEquals(entry[1], sent.intent.getComponent() == null ? sent.intent.getAction()
					: sent.intent.getComponent().getClassName());
			assertEquals(entry[2], sent.requestCode);
		}
		// These tiles start activities without asking for a result.
		Object[][] opens = { { 2, TestDialogActivity.class }, { 9, WebViewActivity.class }, { 12, ButtonA.class },
				{ 13, TableActivity.class } };
		for (Object[] entry : opens) {
			tap(grid, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}

		QrcBean bean = new QrcBean();
		bean.setQrc("https://example.cn/q");
		// A scan result arrives as a QrcBean under the data extra, and the grid toasts its text.
		shadow.receiveResult(new Intent(grid, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("data", bean));
		assertEquals("https://example.cn/q", ShadowToast.getTextOfLatestToast());
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// A camera result's bitmap is passed on to TestPhotoActivity under the image extra, and an
		// equal bitmap is expected there.
		shadow.receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Intent shown = shadow.getNextStartedActivity();
		assertEquals(TestPhotoActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(photo, shown.getParcelableExtra("image"));
	}

	@Test
	public void deviceEntriesReportLocationDeviceAndSignal() {
		// Phone-state permissions and telephony values are prepared before the grid opens; the
		// device tile's toast is expected to echo them.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, "android.permission.READ_PRIVILEGED_PHONE_STATE");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setLine1Number("13800000000");
		PluginActivity grid = openGrid();

		tap(grid, 4);
		// Tile 4 listens for location. The simulated fix is delivered on the main looper, which
		// must be idled before the toast appears, and the text gives longitude then latitude.
		Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.5);
		fix.setLatitude(31.25);
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("经纬度数据：121.5,31.25", ShadowToast.getTextOfLatestToast());

		tap(grid, 5);
		assertEquals("设备信息 imei=860000000000001,phoneno=13800000000", ShadowToast.getTextOfLatestToast());

		tap(grid, 6);
		// Tile 6 listens for signal changes. Setting a signal strength and idling produces the
		// toast; only its prefix is checked, not the value.
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("信号强度："));
	}

	@Test
	public void upgradeAndMessageEntriesReachTheirServices() {
		PluginActivity grid = openGrid();
		// Opening the grid starts DaemonService itself. Taking that service here means the later
		// check sees only the service tile 8 starts.
		assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		final List<Intent> sent = new ArrayList<Intent>();
		// The upgrade tile is expected to send a local broadcast, so the receiver is registered on
		// LocalBroadcastManager rather than on the context.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				sent.add(intent);
			}
		}, new IntentFilter("cn.pelvirio.fsdp.receiver"));
		tap(grid, 7);
		// The broadcast is read right after tap, which has already idled the main looper.
		Intent update = sent.get(0);
		assertEquals("cn.pelvirio.fsdp.receiver", update.getAction());
		assertEquals("update", update.getStringExtra("command"));
		assertEquals("admin", update.getStringExtra("userid"));
		tap(grid, 8);
		assertEquals(LongLinkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void downloadEntryFetchesTheFileOrSaysItFailed() throws Exception {
		PluginActivity grid = openGrid();
		// The file is deleted first, so the byte comparison proves that this download wrote it.
		File target = new File(Constant.UPDATE_DIR, "fadp-demo.txt");
		target.delete();
		tap(grid, 10);
		// The download runs asynchronously and reports its outcome by toast.
		StandInRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/fadp-demo.txt").toPath()), Files.readAllBytes(target.toPath()));

		ShadowToast.reset();
		standIn.server.stop();
		// A server rooted at an empty temporary folder has no such file, so the second download
		// must fail.
		standIn.server = BackendStandIn.start(tmp.getRoot(), 300);
		tap(grid, 10);
		StandInRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksAndYesClosesEveryScreen() {
		PluginActivity grid = openGrid();
		// A second activity is opened so the test can show that confirming exit finishes every
		// open screen, not just the grid.
		TestDialogActivity other = Robolectric.buildActivity(TestDialogActivity.class).setup().get();
		grid.onBackPressed();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets anything the positive button posted run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(grid.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void pluginTilesOpenTheirOwnPluginsPastASkippedOne() {
		// Three plugins are installed before login. The one with a null third argument gets no
		// tile, so 14 built-in tiles plus 2 make 16.
		PluginManagerTest.installPlugin("com.example.attendance", "考勤", "考勤插件");
		PluginManagerTest.installPlugin("com.example.bare", "空插件", null);
		PluginManagerTest.installPlugin("com.example.patrol", "巡检", "巡检插件");
		PluginActivity grid = openGrid();
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(16, gridview.getAdapter().getCount());
		String[][] tiles = { { "考勤插件", "com.example.attendance" }, { "巡检插件", "com.example.patrol" } };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(tiles[i][0], ((MainPageItem) gridview.getAdapter().getItem(14 + i)).getTitle());
			tap(grid, 14 + i);
			Intent started = shadowOf(grid).getNextStartedActivity();
			// Each plugin tile starts its package's MainActivity with an args map whose name entry
			// is testuser.
			assertEquals(tiles[i][1] + ".MainActivity", started.getComponent().getClassName());
			assertEquals("testuser", ((java.util.Map<?, ?>) started.getSerializableExtra("args")).get("name"));
		}
		// Tile 13 still opens the table screen, so plugin tiles are appended after the built-ins
		// without shifting them.
		tap(grid, 13);
		assertEquals(TableActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
	}
}
