/*
 * Checks that NetworkManager delivers signal-strength changes to a registered PhoneStateListener
 * after listen and stops delivering after stop, using Robolectric's TelephonyManager shadow.
 */
package cn.pelvirio.api.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

	@Test
	public void reportsSignalUntilStopped() {
		Application app = RuntimeEnvironment.getApplication();
		final List<SignalStrength> readings = new ArrayList<SignalStrength>();
		NetworkManager net = new NetworkManager(app);
		// The listener is added before listen, with a flag that selects the signal-strength events
		// it receives.
		net.addListener(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				readings.add(signalStrength);
			}
		});
		net.listen();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting a new signal on the shadow notifies the registered listeners, and idling runs
		// the delivery on the main looper.
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		shadowOf(Looper.getMainLooper()).idle();
		// One change gives exactly one reading.
		assertEquals(1, readings.size());
		net.stop();
		// The same change after stop must not reach the listener, so the count stays at 1.
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, readings.size());
	}
}
