/*
 * Keeps an insertion-ordered map from each listener to its event mask. listen() registers all of
 * them with the TelephonyManager, and stop() unregisters them with LISTEN_NONE. The map is kept
 * after stop, so listen() can be called again.
 */
package cn.pelvirio.api.net;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络状态监听：登记的监听器在listen后收到所选事件，stop后不再收到
 */
public class NetworkManager {

	private TelephonyManager telephonyManager;
	/**
	 * Adding the same listener again replaces its mask instead of adding a second entry.
	 */
	private Map<PhoneStateListener, Integer> listeners = new LinkedHashMap<PhoneStateListener, Integer>();

	public NetworkManager(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void addListener(int events, PhoneStateListener listener) {
		// events is a mask of PhoneStateListener.LISTEN_* flags; it takes effect only at the next
		// listen().
		listeners.put(listener, events);
	}

	public void listen() {
		for (Map.Entry<PhoneStateListener, Integer> entry : listeners.entrySet()) {
			telephonyManager.listen(entry.getKey(), entry.getValue());
		}
	}

	public void stop() {
		for (PhoneStateListener listener : listeners.keySet()) {
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
