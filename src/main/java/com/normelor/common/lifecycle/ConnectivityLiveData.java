/*
 * Publishes network connectivity as a Boolean LiveData that is tracked only while observers are
 * active. onActive posts a reading from the active network and registers a callback, which keeps a
 * set of known networks and posts updates; onInactive unregisters and clears that set.
 */
package com.normelor.common.lifecycle;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ConnectivityLiveData extends LiveData<Boolean> {
    /**
     * Synchronized because the callbacks run on a system thread, not the main thread; that is also
     * why every update uses postValue.
     */
    private final Set<Network> networks = Collections.synchronizedSet(new HashSet<Network>());

    private ConnectivityManager.NetworkCallback listener = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            networks.add(network);
            postValue(true);
        }

        @Override
        public void onLost(Network network) {
            networks.remove(network);
            // The default network is lost only when none replaces it.
            postValue(Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !networks.isEmpty());
        }
    };

    private ConnectivityManager connectivity;

    public ConnectivityLiveData(ConnectivityManager connectivity) {
        this.connectivity = connectivity;
    }

    @Override
    protected void onActive() {
        super.onActive();

        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // Seeds a value at once; null network info counts as disconnected and posts false.
        postValue(active != null && active.isConnectedOrConnecting());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivity.registerDefaultNetworkCallback(listener);
        } else {
            NetworkRequest request = new NetworkRequest.Builder().build();
            // A request with no added requirements matches many networks, so false is posted
            // only once none of them remains.
            connectivity.registerNetworkCallback(request, listener);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();

        // onActive registers this same listener object each time, so it is released here and the
        // set emptied before the next activation.
        connectivity.unregisterNetworkCallback(listener);
        networks.clear();
    }
}
