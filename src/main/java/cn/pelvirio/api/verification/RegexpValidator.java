/*
 * Compiles the regular expression once, in the constructor, and hands the Pattern and message to
 * PatternValidator; an invalid expression throws there.
 */
package cn.pelvirio.api.verification;

import java.util.regex.Pattern;

/** A base class for a Validator (useful for some predefined common ones)
 * which checks against a given regular expression.
 */
public class RegexpValidator extends PatternValidator {

	public RegexpValidator(String message, String _regexp) {
		super(message, Pattern.compile(_regexp));
	}
}
