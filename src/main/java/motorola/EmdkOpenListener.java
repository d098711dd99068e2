/*
 * EMDK open callback that stores the opened manager in MotorolaHelper's static emdkManager field
 * and wakes the thread waiting in ensureEmdkReady by notifying the initTask of the helper reached
 * through owner.b.
 */
package motorola;

import android.support.v4.app.o_2;

import com.symbol.emdk.EMDKManager;

/**
 * Recoit le callback EMDK asynchrone de l'init et reveille le thread en attente.
 */
public final class EmdkOpenListener implements EMDKManager.EMDKListener {
    public final o_2 owner;

    public EmdkOpenListener(o_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onOpened(EMDKManager emdkManager) {
        MotorolaHelper.emdkManager = emdkManager;
        MotorolaLog.info("MCMOTOROLA INIT onOpened=" + MotorolaHelper.emdkManager);
        // notify requires holding the monitor, and it wakes the initTask.wait call in
        // ensureEmdkReady before its 10 second timeout.
        synchronized (((MotorolaHelper) owner.b).initTask) {
            ((MotorolaHelper) owner.b).initTask.notify();
        }
    }

    @Override
    public void onClosed() {
    }
}
