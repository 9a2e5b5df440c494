/*
 * Fills the login form from the user and password system properties, falling back to admin and
 * admin123, then waits until the login activity finishes. It then builds the activity that login
 * started and prints the signed-in name and each grid tile's title by index.
 */
package cn.pelvirio.example;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelvirio.StandInRule;
import cn.pelvirio.fadp.model.MainPageItem;
import cn.pelvirio.fadp.view.LoginActivity;
import cn.pelvirio.fadp.view.PluginActivity;
import cn.pelvirio.fadp.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example (not part of the test run): Robolectric plays the host, opens the launcher
 * screen, logs in with a user of the running backend stand-in and prints the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTheApp {

	@Test
	public void loginAndShowTheHomeGrid() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_accounts)).setText(System.getProperty("user", "admin"));
		((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "admin123"));
		login.findViewById(R.id.login_button).performClick();
		// Login completes asynchronously, so the test polls until the activity finishes. Reading
		// the next started activity any earlier would find none.
		StandInRule.waitFor(login::isFinishing);
		PluginActivity grid = Robolectric.buildActivity(PluginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		System.out.println("home grid of " + ((TextView) grid.findViewById(R.id.username)).getText());
		GridView entries = (GridView) grid.findViewById(R.id.gridview);
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			System.out.println("  " + i + " " + ((MainPageItem) entries.getAdapter().getItem(i)).getTitle());
		}
	}
}
