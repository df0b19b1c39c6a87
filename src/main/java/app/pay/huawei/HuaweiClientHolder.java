/*
 * Keeps the app's single Huawei API client, configured for the game API, and rebuilds it on each
 * connect call. The connection callbacks only log, so callers learn the state by polling
 * isConnected. The polling tasks in this package do exactly that before sending certification
 * requests.
 */
package app.pay.huawei;

import android.app.Activity;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Eager singleton. apiClient stays null until connect runs, so getApiClient can return null.
 */
public class HuaweiClientHolder {
    /**
     * Created when the class loads, with no lazy setup or reset.
     */
    private static HuaweiClientHolder INSTANCE = new HuaweiClientHolder();
    private HuaweiApiClient apiClient;
    /**
     * Shared by every client that connect builds; connection and suspension are only logged.
     */
    private HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            LogUtil.log("pay-huawei", "huawei client connected");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            LogUtil.log("pay-huawei", "huawei client onConnectionSuspended broken = " + cause);
        }
    };
    /**
     * A null result is ignored; otherwise its code and message are logged.
     */
    private HuaweiApiClient.OnConnectionFailedListener connectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            if (connectionResult != null) {
                LogUtil.log("pay-huawei", "huawei client onConnectionFailed code = " + connectionResult.getErrorCode()
                        + "  msg =" + connectionResult.getErrorMessage());
            }

        }
    };


    /**
     * Private, so getInstance is the only way to reach the holder.
     */
    private HuaweiClientHolder() {

    }

    public static HuaweiClientHolder getInstance() {
        return INSTANCE;
    }

    public HuaweiApiClient getApiClient() {
        return apiClient;
    }


    /**
     * Each call disconnects the previous client, then builds a new one and stores it. A null
     * activity leaves the previous client in place.
     */
    public void connect(Activity activity) {
        if (activity == null)
            return;
        if (apiClient != null)
            apiClient.disconnect();
        // Built from the application context, while the activity itself is passed to connect.
        apiClient = new HuaweiApiClient.Builder(activity.getApplicationContext())
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        apiClient.connect(activity);
    }

    /**
     * Returns false before connect has built a client.
     */
    public boolean isConnected() {
        if (apiClient == null) {
            LogUtil.log("pay-huawei", "sHuaweiApiClient = " + apiClient);
            return false;
        } else {
            // Reports the state of the current client, which a later connect call replaces.
            return apiClient.isConnected();
        }
    }
}
