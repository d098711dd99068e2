package com.almevel.addon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.almevel.common.Result;
import com.almevel.util.SignatureRegistry;
import com.almevel.wisemo.McWisemoHostService;
import com.wisemo.host.HostManagementStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Start example (see README): Robolectric is the device, and this class does the host's and the
 * companion app's part. With -Dxml=FILE it binds RemoteServiceMotorola on a Zebra stand-in device,
 * sends the provisioning XML of FILE and prints the Result. With -Dhostname=NAME -Dconfig=FILE it
 * starts McWisemoHostService with request 1 against the remote-control host stand-in and prints
 * the config file afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AddonExample {
    private IBinder addon;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("xml") != null) {
            // Other makers get the API error instead of EMDK.
            ShadowBuild.setManufacturer("Zebra Technologies");
            // The calling package is signed with a certificate SignatureRegistry lists, as the
            // companion app is.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature((String) SignatureRegistry.signatureNames.keySet().iterator().next())};
            ComponentName component = new ComponentName(app, RemoteServiceMotorola.class);
            Intent bind = new Intent().setComponent(component);
            // Robolectric connects bindService only to a binder registered for this intent. Here
            // that binder comes from a created service.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component,
                    Robolectric.buildService(RemoteServiceMotorola.class, bind).create().get().onBind(bind));
            app.bindService(bind, new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) { addon = service; }
                public void onServiceDisconnected(ComponentName name) { addon = null; }
            }, Application.BIND_AUTO_CREATE);
            // The connection callback is posted to the main looper. Idling runs it, so addon is
            // set before transact.
            shadowOf(Looper.getMainLooper()).idle();

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken("com.almevel.addon.IRemoteServiceMotorola");
            // Code 2 takes exactly one string, the whole provisioning document.
            data.writeString(new String(Files.readAllBytes(new File(System.getProperty("xml")).toPath()), "UTF-8"));
            addon.transact(2, data, reply, 0);
            // This throws here if the binder wrote an exception, such as a SecurityException.
            reply.readException();
            reply.readInt(); // 1: a Result follows
            Result result = (Result) Result.CREATOR.createFromParcel(reply);
            System.out.println("valid=" + result.valid + " message=" + result.message);
        }
        if (System.getProperty("hostname") != null) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.wisemo.host.IHostManagement").setPackage("com.wisemo.host"),
                    new ComponentName("com.wisemo.host", "com.wisemo.host.HostManagementService"),
                    new HostManagementStandIn("host-stand-in"));
            File config = new File(System.getProperty("config")).getAbsoluteFile();
            Robolectric.buildService(McWisemoHostService.class, new Intent().putExtra("request", 1)
                    .putExtra("hostname", System.getProperty("hostname"))
                    .putExtra("configFile", config.getPath())).create().startCommand(0, 1);
            // Idling runs the connection, so the request ends before the config file is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(new String(Files.readAllBytes(config.toPath()), "UTF-8"));
        }
    }
}
