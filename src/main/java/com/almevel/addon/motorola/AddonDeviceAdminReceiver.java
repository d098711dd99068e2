/*
 * Device-admin receiver for the addon. When the user asks to disable admin, it returns a localized
 * warning string from AddonStrings for the system to show. It ignores enable, disable and password
 * events.
 */
package com.almevel.addon.motorola;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import motorola.AddonStrings;

public class AddonDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public final CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getString(AddonStrings.addon_device_admin_disabling);
    }

    @Override
    public final void onDisabled(Context context, Intent intent) { }

    @Override
    public final void onEnabled(Context context, Intent intent) { }

    @Override
    public final void onPasswordChanged(Context context, Intent intent) { }

    @Override
    public final void onPasswordFailed(Context context, Intent intent) { }

    @Override
    public final void onPasswordSucceeded(Context context, Intent intent) { }
}
