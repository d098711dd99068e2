/*
 * Stand-in for the EMDK device SDK's EMDKManager, which only Zebra/Motorola devices carry. It opens
 * at once: getEMDKManager calls onOpened with a new manager before it returns SUCCESS.
 */
package com.symbol.emdk;

import android.content.Context;

public class EMDKManager {

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    public enum FEATURE_TYPE { PROFILE }

    /**
     * Unlike EMDK, onOpened runs synchronously before this returns.
     */
    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        listener.onOpened(new EMDKManager());
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS, "");
    }

    public Object getInstance(FEATURE_TYPE featureType) {
        return new ProfileManager();
    }

    public void release() {
    }
}
