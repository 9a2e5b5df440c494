/*
 * Static helpers that fetch the system Vibrator from the given context and either vibrate for a
 * fixed number of milliseconds or play a timing pattern.
 */
package cn.pelvirio.api.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    /**
     * 指定震动时间
     *
     * @param context      上下文
     * @param milliseconds 时间（毫秒）
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 按指定模式震动
     *
     * @param context 上下文
     * @param pattern 震动模式
     */
    public static void vibrate(Context context, long[] pattern) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index -1 plays the pattern once instead of looping.
        vib.vibrate(pattern, -1);
    }
}
