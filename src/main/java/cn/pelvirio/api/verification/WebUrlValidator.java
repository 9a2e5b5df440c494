/*
 * Checks fields against Patterns.WEB_URL on API level 8 and higher; on older levels it uses .*,
 * which matches any text. The choice is made once per instance, in the constructor.
 */
package cn.pelvirio.api.verification;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

/** A Validator that checks for valid WEB_URL (in API-Level 8 and higher).
 * It uses the static android.util.Patterns in that case.
 * 
 */
public class WebUrlValidator extends PatternValidator {
	public WebUrlValidator(String _customErrorMessage) {
		super(_customErrorMessage, (Build.VERSION.SDK_INT >= 8) ? Patterns.WEB_URL : 
			//In SDK-Versions below 8 -> return always true
			Pattern.compile(".*"));
	}
}
