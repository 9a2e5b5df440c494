/*
 * Runs the fsdp screens under Robolectric against the server that StandInRule holds: login with
 * its field checks and remembered account, the upgrade offer asked from LoginActivity, the
 * nine-grid of installed plugins, the guide pager with its dots, and the slide page of web views.
 * Each test builds its activity with setup(), drives the views directly and reads started
 * activities, toasts and dialogs from Robolectric's shadows. Tests that depend on a server answer
 * wait for it with StandInRule.waitFor.
 */
package cn.pelvirio.fsdp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelvirio.StandInRule;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.api.plugin.PluginManagerTest;
import cn.pelvirio.fadp.model.MainPageItem;
import cn.pelvirio.fadp.view.R;
import cn.pelvirio.fsdp.fpush.push.service.PushServiceTest;
import cn.pelvirio.fsdp.view.test.NineGridIndexActivity;
import cn.pelvirio.stubs.BackendStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushServiceTest.ShadowTargetSdkContextImpl.class)
public class FsdpScreensTest {

	@Rule
	public StandInRule standIn = new StandInRule(new File("stubs/data"), 300);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loginChecksFieldsAsksTheServerAndRemembersTheUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = (EditText) login.findViewById(R.id.login_accounts);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		// A blank account counts as empty, so the first click only toasts the account prompt; with
		// an account but no password the password prompt follows, and neither click reaches the
		// server.
		account.setText(" ");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入登录账号！", ShadowToast.getTextOfLatestToast());
		account.setText("zhangsan");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
		// Cleared so the wait below ends only on the toast made from the server's answer.
		ShadowToast.reset();

		// The server finds zhangsan in users.properties and compares the password with the entry's
		// first comma field, so it answers FAIL with 密码错误, which the activity shows while staying
		// open.
		password.setText("wrong");
		login.findViewById(R.id.login_button).performClick();
		StandInRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// With the right password and the remember box checked, login finishes the activity, opens
		// the grid, starts LongLinkService and keeps the user, whose personname is the entry's
		// part after the first comma.
		password.setText("zs2026");
		((CheckBox) login.findViewById(R.id.auto_save_password)).setChecked(true);
		login.findViewById(R.id.login_button).performClick();
		StandInRule.waitFor(login::isFinishing);
		assertEquals(NineGridIndexActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("张三", Constant.LOGIN_USER.getSysuser().getPersonname());
		assertEquals("cn.pelvirio.fsdp.service.LongLinkService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

		// A fresh LoginActivity refills account and password and ticks the box from what the
		// checked box made the first one store.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.login_accounts)).getText().toString());
		assertEquals("zs2026", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.auto_save_password)).isChecked());
	}

	@Test
	public void upgradeOfferWithoutTextAsksTheDefaultQuestion() throws Exception {
		standIn.server.stop();
		Files.write(tmp.newFile("upgrade.properties").toPath(), "version=2\nmandatory_below=1\nfile=fadp-2.apk\n".getBytes());
		standIn.server = BackendStandIn.start(tmp.getRoot(), 300);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Package name, asking version 1 and user admin: with version=2 and mandatory_below=1
		// written above, 2 > 1 makes an offer and 1 < 1 fails, so it is optional, and without
		// content the default question is shown.
		login.checkUpdate(login.getPackageName(), 1, "admin");
		// the first dialog is the wait while it asks; the offer follows
		StandInRule.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		assertEquals("系统已有更新版本，是否升级？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void nineGridShowsEachPluginAndATapOpensIt() {
		// The third argument becomes the tile title; the plugin installed with null there gets no
		// tile, so three installs give two tiles, kept in install order.
		PluginManagerTest.installPlugin("com.example.attendance", "考勤", "考勤插件");
		PluginManagerTest.installPlugin("com.example.bare", "空插件", null);
		PluginManagerTest.installPlugin("com.example.patrol", "巡检", "巡检插件");
		NineGridIndexActivity grid = Robolectric.buildActivity(NineGridIndexActivity.class).setup().get();
		GridView gridview = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, gridview.getAdapter().getCount());
		String[][] tiles = { { "考勤插件", "com.example.attendance" }, { "巡检插件", "com.example.patrol" } };
		for (int i = 0; i < tiles.length; i++) {
			MainPageItem item = (MainPageItem) gridview.getAdapter().getItem(i);
			assertEquals(tiles[i][0], item.getTitle());
			assertEquals(android.R.drawable.star_on, shadowOf(item.getImage().getDrawable()).getCreatedFromResId());
			// The clicked view may be null here; position and id are both i, and the started
			// activity is read right after, as the tap starts it synchronously.
			gridview.performItemClick(null, i, i);
			assertEquals(tiles[i][1] + ".MainActivity",
					shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void guidePagesMoveTheDotAndTheButtonOpensTheMainPage() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.bot_linearlayout);
		// Six pages with one dot each, and the first dot starts focused.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(6, dots.getChildCount());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(2);
		// Idling lets the page change reach the listener that refocuses dot 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(3);
		// Moving on to page 3 puts dot 2 back to the normal drawable.
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.guide_background_1,
				shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId());

		guide.findViewById(R.id.btn).performClick();
		assertEquals(NineGridIndexActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The button also stores IsExit=true in the guide preferences as it opens the grid.
		assertTrue(guide.getSharedPreferences("guide", 0).getBoolean("IsExit", false));

		// Even with IsExit stored, a new GuideActivity still builds all six dots with the first
		// focused.
		LinearLayout again = (LinearLayout) Robolectric.buildActivity(GuideActivity.class).setup().get()
				.findViewById(R.id.bot_linearlayout);
		assertEquals(6, again.getChildCount());
		assertEquals(R.drawable.dot_focused, shadowOf(again.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void slideShowsItsStartPageAndAFollowedLinkAddsOne() {
		SlideActivity slide = Robolectric.buildActivity(SlideActivity.class).setup().get();
		// Idled once so work posted during setup runs and the fragment's pager exists before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// the fragment's view (fragment_slidepage's ViewPager) takes the fragment's id
		ViewPager pager = (ViewPager) slide.findViewById(R.id.id_fragment_web);
		assertEquals(1, pager.getAdapter().getCount());
		// The single page is a SlideWebView that has loaded the start address with JavaScript on.
		SlideWebView page = (SlideWebView) pager.getChildAt(0);
		assertEquals("http://m.sohu.com/", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());

		// Calling the web client directly acts as following a link; the looper is then idled so
		// the page it adds is in the adapter, taking the count from 1 to 2.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.sohu.com/news");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getAdapter().getCount());

		// added into a container in code, the fragment's view is its own pager
		SlideFragment added = new SlideFragment();
		slide.getSupportFragmentManager().beginTransaction().add(android.R.id.content, added).commitNow();
		assertTrue(added.getView() instanceof ViewPager);
	}
}
