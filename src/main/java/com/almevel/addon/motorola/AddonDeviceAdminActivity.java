/*
 * Asks the user to grant device administration to AddonDeviceAdminReceiver and stores the outcome
 * in the static resultCode for other code to read. onCreate either launches the system admin
 * prompt or, when admin is already active, records success and finishes. onActivityResult turns
 * the prompt's answer into 1 or 2 and finishes. onStop writes 2 only if no outcome has been
 * recorded yet.
 */
package com.almevel.addon.motorola;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import motorola.AddonStrings;

public class AddonDeviceAdminActivity extends Activity {
    // 1 when device admin was granted, 2 when refused or left
    public static int resultCode;
    public ComponentName adminComponent;
    /**
     * Once true, onStop no longer records a refusal.
     */
    public boolean resultReceived = false;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        resultReceived = true;

        // The parameter shadows the static field, so this.resultCode is needed to set the shared
        // value; RESULT_OK maps to 1, and anything else, including a cancelled prompt, maps to 2.
        if (resultCode == RESULT_OK) this.resultCode = 1;

        else this.resultCode = 2;

        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        adminComponent = new ComponentName(
                getApplicationContext(), AddonDeviceAdminReceiver.class);

        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) getApplicationContext()
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);

        // If admin is already active, no prompt is shown; it counts as granted and the activity
        // finishes at once.
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");

            intent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent);
            intent.putExtra("android.app.extra.ADD_EXPLANATION",
                    getString(AddonStrings.addon_device_admin_add_explanation));
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivityForResult(intent, 1);
            return;
        }

        resultReceived = true;
        resultCode = 1;
        finish();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // A result that arrives later still overwrites this, because onActivityResult sets
        // resultCode unconditionally.
        if (!resultReceived) resultCode = 2;

    }

}
