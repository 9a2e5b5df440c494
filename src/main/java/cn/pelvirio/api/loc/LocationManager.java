/*
 * Listens to the GPS and network providers at the same time and forwards each new fix to the
 * registered listeners. Whenever a GPS fix has arrived, it is preferred over the network fix.
 * start registers the two internal listeners with the system service and stop removes them.
 * Between the two calls, each fix is stored in its own field and relayed, and getLocation reads
 * those same fields with the same preference.
 */
package cn.pelvirio.api.loc;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理器，GPS和网络都做定位
 */
public class LocationManager {
	private android.location.LocationManager locationManager;
	private String provider;
	private Context context;
	
	public LocationManager(Context context) {
		this.context = context;
		locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		provider = locationManager.getBestProvider(criteria, true);
	}
	
	private List<LocationListener> listenerList = new ArrayList<LocationListener>();
	
	public void addListener(LocationListener listener){
		listenerList.add(listener);
	}
	
	public void removeListener(LocationListener listener){
		listenerList.remove(listener);
	}
	
	private Location gpsLocation = null;
	private Location networkLocation = null;
	
	/**
	 * Each listener receives the stored GPS fix if there is one, else the network fix. For
	 * example, once GPS has reported, a later network fix updates networkLocation, but listeners
	 * are handed the older GPS fix again.
	 */
	private void locationChanged(){
		for (LocationListener listener : listenerList) {
			if (gpsLocation != null){
				listener.onLocationChanged(gpsLocation);
			}else if (networkLocation != null){
				listener.onLocationChanged(networkLocation);
			}
		}
	}
	
	private LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			gpsLocation = location;
			locationChanged();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
		
	private LocationListener networkListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			networkLocation = location;
			locationChanged();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	public void start() {
		// Asks for updates at most every 1000 ms, with a minimum distance of 0 metres so any
		// movement counts; both requests need the app's location permission.
		locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
		locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 1000, 0, networkListener);
	}
	
	public void stop(){
		// The stored fixes are kept after stop, so getLocation still returns the last one.
		locationManager.removeUpdates(gpsListener);
		locationManager.removeUpdates(networkListener);
	}
	
	/**
	 * Returns null until either provider has reported.
	 */
	public Location getLocation(){
		if (gpsLocation != null){
			return gpsLocation;
		}else{
			return networkLocation;
		}
	}
}
