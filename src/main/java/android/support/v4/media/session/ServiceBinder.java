/*
 * Handles the add-on's binder calls. The descriptor query is answered with no checks. Every other
 * code must first pass the caller's signature check and the interface token check. It then reads
 * its string arguments in a fixed order and passes them to MotorolaHelper, the EMDK manager or the
 * device admin activity. Codes 1 to 5 all reply with the no-exception header, the int 1 and then a
 * Result. Code 6 replies with a bare int. Unknown codes that pass both checks go to Binder's
 * default handling.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.almevel.addon.motorola.AddonDeviceAdminActivity;
import com.almevel.common.Result;
import com.almevel.util.SignatureRegistry;
import com.symbol.emdk.EMDKManager;

import app.resources.StringIds;
import motorola.KioskModeEnabler;
import motorola.MotorolaHelper;

/**
 * The add-on's binder, com.almevel.addon.IRemoteServiceMotorola. Only callers signed with a
 * certificate listed in SignatureRegistry are served. Codes 1 to 5 answer with a Result that is
 * valid when the helper's returned text is empty; code 6 answers with the device admin outcome.
 */
public final class ServiceBinder extends Binder {
    public static final String DESCRIPTOR = "com.almevel.addon.IRemoteServiceMotorola";
    public final Context service;

    public ServiceBinder(Context service) {
        this.service = service;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // This is answered before checkCaller, so any process can learn the descriptor. Every
        // other code needs a listed signature.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // checkCaller throws SecurityException, which ends the call before the token is checked or
        // any argument is read.
        checkCaller();
        data.enforceInterface(DESCRIPTOR);
        // Codes 4 and 5 never assign message, so it stays empty and their Result is valid.
        String message = "";
        switch (code) {
            case 1: {
                // Arguments are read in parcel order, so the profile name must be read before the
                // profile XML.
                String profileName = data.readString();
                message = MotorolaHelper.applyProfile(profileName, data.readString(), service);
                break;
            }
            case 2:
                message = MotorolaHelper.applyProvisioning(service, data.readString());
                break;
            case 3: {
                String profileName = data.readString();
                String targetSystemVersion = data.readString();
                String ver = data.readString();
                String action = data.readString();
                // Five strings are read in order: name, target system version, version, action,
                // and a fifth that the tests pass as a package name.
                String profileData = MotorolaHelper.buildClearCacheProfile(
                        profileName, targetSystemVersion, ver, action, data.readString());
                message = MotorolaHelper.applyProfile(profileName, profileData, service);
                break;
            }
            case 4:
                // The reply below is written right after the EMDK manager is requested, without
                // waiting for KioskModeEnabler. An empty message here only means the request was
                // made.
                MotorolaHelper.kioskPending = true;
                EMDKManager.getEMDKManager(service, new KioskModeEnabler(service, data.readString()));
                break;
            case 5:
                // FLAG_ACTIVITY_NEW_TASK is needed because service is not an Activity context.
                service.startActivity(new Intent(service, AddonDeviceAdminActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 6:
                // No Result follows. The caller reads the stored admin result code with a single
                // readInt after the exception header.
                reply.writeNoException();
                reply.writeInt(AddonDeviceAdminActivity.resultCode);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        Result result = new Result();
        result.valid = message.isEmpty();
        result.message = message;
        reply.writeNoException();
        // The int 1 marks that a non-null Result follows, which is the AIDL layout for a
        // Parcelable return. Callers read this int before calling Result.CREATOR.
        reply.writeInt(1);
        result.writeToParcel(reply, 0);
        return true;
    }

    // Throws unless a package of the calling uid is signed with a listed certificate.
    private void checkCaller() {
        PackageManager packageManager = service.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(Binder.getCallingUid());
        // getPackagesForUid may return null. The loop is then skipped and the call is refused.
        if (packages != null) {
            for (String packageName : packages) {
                try {
                    Signature[] signatures = packageManager.getPackageInfo(
                            packageName, PackageManager.GET_SIGNATURES).signatures;
                    if (signatures == null) continue;
                    for (Signature signature : signatures) {
                        // A match on any signature of any package of the uid accepts the caller.
                        // The lookup key is the certificate's hex text from toCharsString.
                        if (SignatureRegistry.signatureNames.containsKey(signature.toCharsString())) return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed any more: not a listed caller
                }
            }
        }
        // This is reached when no package of the uid carries a listed signature, including when
        // the uid maps to no package.
        throw new SecurityException(service.getString(StringIds.addon_connection_not_authorised));
    }
}
