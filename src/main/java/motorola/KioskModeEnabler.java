/*
 * EMDK open callback for kiosk mode. When a kiosk request is pending, it applies the caller's
 * profile XML and then a fixed AppMgr profile, both under the name mckiosk, through
 * MotorolaHelper.applyProfile. kioskPending is cleared on success, on abort and on any caught
 * exception, so a later callback does nothing until the flag is set again.
 */
package motorola;

import android.content.Context;

import com.symbol.emdk.EMDKManager;

/**
 * Recoit le callback EMDK asynchrone regroupe les profiles de params a appliquet au KioskMode
 */
public final class KioskModeEnabler implements EMDKManager.EMDKListener {
    public final String profileData;
    public final Context context;

    public KioskModeEnabler(Context context, String profileData) {
        this.profileData = profileData;
        this.context = context;
    }

    @Override
    public void onOpened(EMDKManager emdkManager) {
        MotorolaLog.info("MCMOTOROLAinit onOpened=" + emdkManager);
        // Aborts when EMDK gave no manager or when no kiosk request is waiting, and resets the
        // flag so that state stays consistent.
        if (emdkManager == null || !MotorolaHelper.kioskPending) {
            MotorolaLog.error("MCMOTOROLA[LAUNCHER] enableKioskMode async ERROR emdkManager");
            MotorolaHelper.kioskPending = false;
            return;
        }
        try {
            // Stored first so that ensureEmdkReady sees an open manager and skips its blocking
            // init for the first profile.
            MotorolaHelper.emdkManager = emdkManager;

            MotorolaHelper.applyProfile("mckiosk", profileData, context);

            // applyProfile released and nulled the manager at the end of the previous call, so
            // this second call goes through ensureEmdkReady again and may block up to 10 seconds.
            MotorolaHelper.applyProfile("mckiosk", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<characteristic type=\"Profile\">" +
                            "<parm name=\"ProfileName\" value=\"mckiosk\"/>" +
                            "<characteristic type=\"AppMgr\" version=\"0.5\">" +
                            "<parm name=\"emdk_name\" value=\"Mykiosk\"/>" +
                            "</characteristic>" +  // AppMgr
                            "</characteristic>",    // main Profile
                    context);

            MotorolaHelper.kioskPending = false;
        } catch (SecurityException e) {
            // Each handler logs the exception and clears the pending flag, so a failed attempt
            // does not leave kiosk mode marked as pending.
            MotorolaLog.error("MCMOTOROLA[LAUNCHER] enableKioskMode async SecurityException: " + e);
            e.printStackTrace();
            MotorolaHelper.kioskPending = false;
        } catch (NullPointerException e) {
            MotorolaLog.error("MCMOTOROLA[LAUNCHER] enableKioskModeasync  NullPointerException: " + e);
            e.printStackTrace();
            MotorolaHelper.kioskPending = false;
        } catch (NumberFormatException e) {
            MotorolaLog.error("MCMOTOROLA[LAUNCHER] enableKioskModeasync  NumberFormatException: " + e);
            e.printStackTrace();
            MotorolaHelper.kioskPending = false;
        } catch (Exception e) {
            MotorolaLog.error("MCMOTOROLA[LAUNCHER] enableKioskMode async Exception: " + e);
            e.printStackTrace();
            MotorolaHelper.kioskPending = false;
        }
    }

    @Override
    public void onClosed() {
    }
}
