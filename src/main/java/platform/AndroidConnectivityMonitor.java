/*
 * Reports connectivity by asking Android's ConnectivityManager for the active network on each
 * call. Wi-Fi and Ethernet count as local-network connections and any other connected type as a
 * plain connection. No active network, or one that is not connected, counts as not connected.
 */
package platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrerio.cloudapp.NetworkMonitor;

import app.core.Logger;

public class AndroidConnectivityMonitor extends NetworkMonitor {
	private final Context context;
	private ConnectivityManager connectivityManager;

	public AndroidConnectivityMonitor(Context context) {
		this.context = context;
	}

	@Override
	public ConnectionState getConnectionState() {
		// The manager is looked up on the first call and reused afterwards.
		if (connectivityManager == null) {
			Object svc = context.getSystemService(Context.CONNECTIVITY_SERVICE);
			connectivityManager = (ConnectivityManager) svc;
		}

		ConnectionState connectionState = ConnectionState.NOT_CONNECTED;
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			int networkType = networkInfo.getType();
			if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_ETHERNET) {
				connectionState = ConnectionState.CONNECTED_LAN;
			} else {
				connectionState = ConnectionState.CONNECTED;
			}
		}

		Logger.trace("Network status: " + connectionState);

		return connectionState;
	}

}
