/*
 * Shows a full-screen SurfaceView and opens the camera once the surface exists, sending every
 * preview frame to onPreviewFrame. Each frame is decoded with zxing; the first success stops the
 * frame callbacks, returns a QrcBean under "data" with RESULT_OK and finishes. The camera is
 * opened when the surface is created and released when it is destroyed.
 */
package cn.pelvirio.api.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 二维码/条形码识别界面：相机预览帧交给 zxing 识别，识别成功后以 "data" 返回 QrcBean
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * One reader serves every frame and is reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	// 预览界面就绪后打开相机开始预览
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the first back-facing camera.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is cleared before stopping and releasing, so no frame arrives for a camera
		// that has been released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	// 每一帧预览（NV21）都尝试识别，识别不出则继续等下一帧
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame begins with width*height luminance bytes, which this source reads; the
		// crop is the whole frame, not mirrored. For example, a 640x480 frame uses its first
		// 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			// HybridBinarizer turns the luminance into black and white before the reader tries
			// every format it supports.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// A ReaderException means no code was found in this frame; returning waits for the
			// next one.
			return;
		} finally {
			// The finally block resets the reader after both success and failure.
			reader.reset();
		}
		// Stopping further frames keeps a second decode from calling setResult and finish again
		// while the activity closes.
		camera.setPreviewCallback(null);
		QrcBean bean = new QrcBean();
		bean.setQrc(result.getText());
		Intent intent = new Intent();
		// QrcBean is Serializable, which lets it travel as an Intent extra.
		intent.putExtra("data", bean);
		setResult(RESULT_OK, intent);
		finish();
	}
}
