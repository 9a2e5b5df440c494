/*
 * Checks two EditText validators on fields built by the helper. EmptyValidator rejects
 * whitespace-only text but accepts text with a non-blank character. NumericValidator accepts plain
 * digits only and refuses letters and a minus sign.
 */
package cn.pelvirio.api.verification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

	private EditText field(String text) {
		EditText et = new EditText(RuntimeEnvironment.getApplication());
		et.setText(text);
		return et;
	}

	@Test
	public void emptyValidatorRejectsBlankText() {
		EmptyValidator validator = new EmptyValidator("必填");
		assertFalse(validator.isValid(field("   ")));
		assertTrue(validator.isValid(field(" a ")));
	}

	@Test
	public void numericValidatorAcceptsDigitsOnly() {
		// A null message is passed; only the validity result is checked.
		NumericValidator validator = new NumericValidator(null);
		assertTrue(validator.isValid(field("2026")));
		assertFalse(validator.isValid(field("20a6")));
		assertFalse(validator.isValid(field("-1")));
	}
}
