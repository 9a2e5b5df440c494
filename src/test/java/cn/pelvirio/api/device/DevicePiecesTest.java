package cn.pelvirio.api.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import cn.pelvirio.api.loc.LocationManager;
import cn.pelvirio.api.net.NetworkManager;
import cn.pelvirio.api.photo.PhotoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class DevicePiecesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void photoGraphAsksTheCameraForAResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoManager.photoGraph(activity, 20081104);
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
		assertEquals(20081104, sent.requestCode);
	}

	@Test
	public void locationManagerReportsAFix() {
		final List<Location> fixes = new ArrayList<Location>();
		LocationManager loc = new LocationManager(app);
		loc.addListener(new LocationListener() {
			public void onLocationChanged(Location location) {
				fixes.add(location);
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		});
		loc.start();
		Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, fixes.size());
		assertEquals(121.47, loc.getLocation().getLongitude(), 1e-9);
	}

	@Test
	public void deviceManagerGivesImeiAndPhoneNumber() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, "android.permission.READ_PRIVILEGED_PHONE_STATE");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setLine1Number("13800000000");
		assertEquals("860000000000001", DeviceManager.getImei(app));
		assertEquals("13800000000", DeviceManager.getPhoneno(app));
	}

	@Test
	public void networkManagerReportsSignalUntilStopped() {
		final List<SignalStrength> readings = new ArrayList<SignalStrength>();
		NetworkManager net = new NetworkManager(app);
		net.addListener(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				readings.add(signalStrength);
			}
		});
		net.listen();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, readings.size());
		assertNotNull(readings.get(0));
		net.stop();
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, readings.size());
	}
}
