/*
 * Shows the button layout and replaces one button's background with the drawable that
 * CmButton.setbg builds from three drawable ids.
 */
package cn.pelvirio.api.controls.button;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import cn.pelvirio.api.button.CmButton;
import cn.pelvirio.fadp.view.R;

public class ButtonA extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.button);
		Button cb = (Button) findViewById(R.id.btn_loginh);
		// The normal image comes first, then the pressed image twice, and setbg receives the three
		// ids in this order.
		Integer[] mButtonState = new Integer[] { R.drawable.btn_normal,
				R.drawable.btn_pressed, R.drawable.btn_pressed };
		CmButton cmb = new CmButton(this);
		cb.setBackgroundDrawable(cmb.setbg(mButtonState));
	}

}
