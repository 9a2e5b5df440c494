/*
 * Robolectric tests for the scan screen: a host activity asks QRCodeManager for a QR or bar code
 * scan, and the CaptureActivity it starts opens the camera once its preview surface exists.
 * Synthetic NV21 frames fed to the preview callback either finish the screen with a QrcBean or
 * leave it scanning.
 */
package cn.pelvirio.api.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** lets the preview surface appear, as the shown window does; returns the camera the screen opened */
	private Camera scan(CaptureActivity activity) {
		// The preview SurfaceView is the first child of the content view.
		SurfaceView preview = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = preview.getHolder();
		// The surface callbacks are sent surfaceCreated by hand, since this is the step that makes
		// the screen start the camera preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		// Reads the private camera field by name, so renaming that field breaks this helper.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		return camera;
	}

	private CaptureActivity open(boolean barCode) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Request codes 2 and 1 are only passed through; the intent the manager starts is captured
		// from the host.
		if (barCode)
			QRCodeManager.barCode(host, 2);
		else
			QRCodeManager.qrCode(host, 1);
		// The intent that the manager started for a result becomes CaptureActivity's launch
		// intent.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
	}

	/** a 640x480 NV21 preview frame, white, with the code drawn in the luminance plane */
	private byte[] frame(BarcodeFormat format, String text) throws Exception {
		// NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane:
		// 640 * 480 * 3 / 2 = 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// The chroma bytes are set to 128, the neutral value, so the frame is plain white before
		// the code is drawn.
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		if (format != null) {
			// A 300x200 code drawn at offset (100, 100) ends at x 400 and y 300, inside the
			// 640x480 frame.
			BitMatrix code = new MultiFormatWriter().encode(text, format, 300, 200);
			for (int y = 0; y < code.getHeight(); y++)
				for (int x = 0; x < code.getWidth(); x++)
					if (code.get(x, y))
						nv21[(y + 100) * 640 + x + 100] = 0;
		}
		return nv21;
	}

	@Test
	public void qrAndBarCodeFramesComeBackAsQrcBean() throws Exception {
		for (BarcodeFormat format : new BarcodeFormat[] { BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128 }) {
			// CODE_128 runs in bar-code mode and QR_CODE in QR mode.
			CaptureActivity activity = open(format == BarcodeFormat.CODE_128);
			shadowOf(scan(activity)).invokePreviewCallback(frame(format, "fadp-" + format));
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			QrcBean bean = (QrcBean) shadowOf(activity).getResultIntent().getSerializableExtra("data");
			assertEquals("fadp-" + format, bean.getQrc());
		}
	}

	@Test
	public void frameWithoutCodeKeepsScanning() throws Exception {
		CaptureActivity activity = open(false);
		Camera camera = scan(activity);
		// A blank frame must leave the screen open and the camera still previewing.
		shadowOf(camera).invokePreviewCallback(frame(null, null));
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(camera).isPreviewing());
		// A later frame that holds a code still decodes, which shows that scanning went on.
		shadowOf(camera).invokePreviewCallback(frame(BarcodeFormat.QR_CODE, "later"));
		assertEquals("later", ((QrcBean) shadowOf(activity).getResultIntent().getSerializableExtra("data")).getQrc());
	}
}
