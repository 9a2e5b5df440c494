/*
 * Base for field checks: each subclass judges an EditText in isValid, while the optional message
 * stored here is exposed through getErrorMessage, and hasErrorMessage is true only when it is
 * non-null.
 */
package cn.pelvirio.api.verification;

import android.widget.EditText;

/**
 * Abstract base class for custom Validator.
 */
public abstract class Validator {

	protected String errorMessage;

	/**
	 * @param _customErrorMessage
	 *            optional error message, may be null
	 */
	public Validator(String _customErrorMessage) {
		errorMessage = _customErrorMessage;
	}

	public abstract boolean isValid(EditText eT);

	public boolean hasErrorMessage() {
		if (errorMessage != null) {
			return true;
		} else {
			return false;
		}
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}
}
