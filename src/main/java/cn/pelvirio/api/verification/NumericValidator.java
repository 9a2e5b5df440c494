/*
 * Passes a field when every character of its text is a digit; TextUtils.isDigitsOnly also returns
 * true for empty text.
 */
package cn.pelvirio.api.verification;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * A validator that allows digits only.
 */
public class NumericValidator extends Validator {

	public NumericValidator(String _customErrorMessage) {
		super(_customErrorMessage);
	}

	@Override
	public boolean isValid(EditText et) {
		return TextUtils.isDigitsOnly(et.getText());
	}

}
