package cn.pelvirio.fsdp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelvirio.api.plugin.PluginManagerTest;
import cn.pelvirio.fadp.model.MainPageItem;
import cn.pelvirio.fadp.view.R;
import cn.pelvirio.fsdp.view.test.NineGridIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FsdpScreensTest {

	@Test
	public void loginFillsRememberedValuesChecksFieldsAndGoesOn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("pelvirio", 0).edit()
				.putString("PELVIRIO_USERID", "zhangsan").putString("PELVIRIO_PASSWORD", "zs2026")
				.putBoolean("PELVIRIO_REMPASSWORD", true).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = (EditText) login.findViewById(R.id.login_accounts);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		assertEquals("zhangsan", account.getText().toString());
		assertEquals("zs2026", password.getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.auto_save_password)).isChecked());

		password.setText("");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
		account.setText(" ");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入登录账号！", ShadowToast.getTextOfLatestToast());

		account.setText("zhangsan");
		password.setText("zs2026");
		login.findViewById(R.id.login_button).performClick();
		assertEquals(NineGridIndexActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void nineGridShowsEachPluginAndATapOpensIt() {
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
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(6, dots.getChildCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(3);
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.guide_background_1,
				shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId());

		guide.findViewById(R.id.btn).performClick();
		assertEquals(NineGridIndexActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.getSharedPreferences("guide", 0).getBoolean("IsExit", false));
	}

	@Test
	public void slideShowsItsStartPageAndAFollowedLinkAddsOne() {
		SlideActivity slide = Robolectric.buildActivity(SlideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the fragment's view (fragment_slidepage's ViewPager) takes the fragment's id
		ViewPager pager = (ViewPager) slide.findViewById(R.id.id_fragment_web);
		assertEquals(1, pager.getAdapter().getCount());
		SlideWebView page = (SlideWebView) pager.getChildAt(0);
		assertEquals("http://m.sohu.com/", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.sohu.com/news");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getAdapter().getCount());
	}
}
