/*
 * Accepts every field: isValid always returns true, and the error message is null.
 */
package cn.pelvirio.api.verification;

import android.widget.EditText;

/** A validator that always returns true
 */
public class DummyValidator extends Validator {
	
	public DummyValidator() {
		super(null);
	}

	@Override
	public boolean isValid(EditText et) {
		return true;
	}

}
