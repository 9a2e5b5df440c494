/*
 * Passes a field only when its text has at least one character left after trimming, so text made
 * only of spaces fails.
 */
package cn.pelvirio.api.verification;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * A custom validator that allows you to require non-blank entries.
 */
public class EmptyValidator extends Validator {
	public EmptyValidator(String message) {
		super(message);
	}

	@Override
	public boolean isValid(EditText et) {
		if(TextUtils.getTrimmedLength(et.getText()) > 0){
			return true;
		} else{
			return false;
		}
	}
}
