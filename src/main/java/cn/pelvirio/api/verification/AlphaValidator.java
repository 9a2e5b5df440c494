/*
 * Passes RegexpValidator a pattern of zero or more ASCII letters, characters U+00C0 to U+00FF,
 * spaces, dots, slashes and hyphens.
 */
package cn.pelvirio.api.verification;

/** A custom validator for validating Strings against alphabetical characters
 * @see RegexpValidator
 */
public class AlphaValidator extends RegexpValidator {
	public AlphaValidator(String message) {
		super(message, "[A-Za-z\u00c0-\u00ff \\./-]*");
	}
}
