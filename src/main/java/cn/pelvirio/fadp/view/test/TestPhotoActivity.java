/*
 * Displays the Bitmap passed in the "image" extra, which PluginActivity sends after taking a
 * photo.
 */
package cn.pelvirio.fadp.view.test;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.fadp.view.R;

public class TestPhotoActivity extends ActivitySupport {
	private ImageView view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_photo_activity);
		// Any failure here, such as missing extras, is rethrown unchecked, so the screen fails at
		// once instead of showing no image.
		try {
			view=(ImageView) findViewById( R.id.image);
			Bundle bundle=getIntent().getExtras();
			Bitmap b= bundle.getParcelable("image");
			view.setImageBitmap(b);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
