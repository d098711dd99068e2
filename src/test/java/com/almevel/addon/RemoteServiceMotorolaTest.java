/*
 * Drives RemoteServiceMotorola's binder with real transact calls under Robolectric. The device
 * reports Zebra as its maker, and the test app is signed with the first certificate that
 * SignatureRegistry lists. Each test checks the Result in the reply and the FileLog text in a
 * temporary folder. That log shows which XML profiles were applied and in what order. The device
 * admin tests run AddonDeviceAdminActivity and read its answer back through code 6. setUp and
 * tearDown reset the static logging and result fields that the tests share.
 */
package com.almevel.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.session.ServiceBinder;

import com.almevel.addon.motorola.AddonDeviceAdminActivity;
import com.almevel.addon.motorola.AddonDeviceAdminReceiver;
import com.almevel.common.Result;
import com.almevel.util.FileLog;
import com.almevel.util.SignatureRegistry;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import app.resources.StringIds;
import motorola.AddonStrings;
import motorola.MotorolaHelper;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceMotorolaTest {
    /**
     * A minimal Clock characteristic, used as the body of most profiles here.
     */
    static final String CLOCK = "<characteristic type=\"Clock\"><parm name=\"TimeZone\" value=\"GMT\"/></characteristic>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private IBinder binder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The calling package (this app under test) is signed like the companion app.
        signCaller((String) SignatureRegistry.signatureNames.keySet().iterator().next());
        // EMDK is used for this maker. profileErrors switches to another maker to get the API
        // error instead.
        ShadowBuild.setManufacturer("Zebra Technologies");
        // Debug logging into the temporary folder lets log() see what the helper applied. tearDown
        // clears both statics so later tests do not write there.
        FileLog.debugEnabled = true;
        FileLog.logDirectory = tmp.getRoot().getPath();
        // The binder is taken straight from onBind, so transact runs in-process on the test
        // thread.
        binder = Robolectric.buildService(RemoteServiceMotorola.class).create().get().onBind(new Intent());
    }

    @After
    public void tearDown() {
        FileLog.debugEnabled = false;
        FileLog.logDirectory = null;
        // resultCode is static on the activity. Resetting it keeps one test's answer out of the
        // next test's code 6 reply.
        AddonDeviceAdminActivity.resultCode = 0;
    }

    private void signCaller(String certificateHex) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificateHex)};
    }

    /**
     * Writes the descriptor token and the arguments as strings in order, then rethrows any
     * exception recorded in the reply.
     */
    private Parcel call(int code, String... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(ServiceBinder.DESCRIPTOR);
        for (String arg : args) data.writeString(arg);
        binder.transact(code, data, reply, 0);
        reply.readException();
        return reply;
    }

    /**
     * Checks and consumes the int 1 that marks a non-null Result before unparcelling it.
     */
    private Result result(int code, String... args) throws RemoteException {
        Parcel reply = call(code, args);
        assertEquals(1, reply.readInt());
        return (Result) Result.CREATOR.createFromParcel(reply);
    }

    private void assertSuccess(Result result) {
        assertTrue(result.valid);
        assertEquals("", result.message);
    }

    /**
     * java_motorola_1.txt is the first file FileLog writes to. If it does not exist, the log reads
     * as an empty string.
     */
    private String log() throws Exception {
        File file = new File(tmp.getRoot(), "java_motorola_1.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /**
     * Wraps a body in a Profile characteristic with the ProfileName parm first, which is the form
     * the log lines are matched against.
     */
    private static String profile(String name, String body) {
        return "<characteristic type=\"Profile\"><parm name=\"ProfileName\" value=\"" + name + "\"/>" + body + "</characteristic>";
    }

    @Test
    public void unlistedCallerIsRefused() throws Exception {
        // A certificate that SignatureRegistry does not list, so the call below must be refused.
        signCaller("3003020100");
        try {
            call(1, "p", profile("p", CLOCK));
            fail();
        } catch (SecurityException e) {
            assertEquals(app.getString(StringIds.addon_connection_not_authorised), e.getMessage());
        }
        // The empty log shows the call stopped at the caller check, before any profile was
        // applied.
        assertEquals("", log());
    }

    @Test
    public void profileIsAppliedOnZebraDevice() throws Exception {
        String xml = profile("clock", CLOCK);
        assertSuccess(result(1, "clock", xml));
        assertTrue(log().contains("applyProfileData clock success: " + xml));
        // Applying a profile leaves no EMDK manager stored in the helper.
        assertNull(MotorolaHelper.emdkManager);
    }

    @Test
    public void profileErrors() throws Exception {
        // EMDK refuses XML that does not parse.
        Result refused = result(1, "clock", "<characteristic type=\"Profile\">");
        assertFalse(refused.valid);
        assertEquals(app.getString(AddonStrings.addon_error_apply_profile), refused.message);
        // Other makers have no EMDK.
        ShadowBuild.setManufacturer("Google");
        Result noApi = result(1, "clock", profile("clock", CLOCK));
        assertFalse(noApi.valid);
        assertEquals(app.getString(AddonStrings.addon_error_api), noApi.message);
    }

    @Test
    public void provisioningIsWrappedInProvMxProfile() throws Exception {
        // Leading spaces and a trailing newline around the document are accepted. The log shows
        // the document rewrapped as a provMx profile behind an XML declaration.
        assertSuccess(result(2, "  <wap-provisioningdoc>" + CLOCK + "</wap-provisioningdoc>\n"));
        assertTrue(log().contains("applyProfileData provMx success: <?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + profile("provMx", CLOCK)));
    }

    @Test
    public void provisioningThatDoesNotParseIsRefused() throws Exception {
        // The closing tag is missing, so parsing fails before anything is applied, as the absent
        // applyProfile entry in the log shows.
        Result result = result(2, "<wap-provisioningdoc>" + CLOCK);
        assertFalse(result.valid);
        assertEquals(app.getString(AddonStrings.addon_error_apply_profile_xml_parsing), result.message);
        assertFalse(log().contains("applyProfile"));
    }

    @Test
    public void clearCacheProfileIsApplied() throws Exception {
        // Empty target system version and version leave out the TargetSystemVersion parm and the
        // version attribute, though the AppMgr tag keeps the space before its closing bracket. The
        // second call below shows both when they are given.
        assertSuccess(result(3, "cc", "", "", "ClearApplicationCache", "com.example.a"));
        assertTrue(log().contains("success: <?xml version=\"1.0\" encoding=\"UTF-8\"?>" + profile("cc",
                "<characteristic type=\"AppMgr\" ><parm name=\"emdk_name\" value=\"mcClearCache\"/>"
                + "<parm name=\"Action\" value=\"ClearApplicationCache\"/><parm name=\"Package\" value=\"com.example.a\"/></characteristic>")));
        assertSuccess(result(3, "cc2", "9.1", "4.3", "ClearApplicationCache", "com.example.b"));
        assertTrue(log().contains("<parm name=\"ProfileName\" value=\"cc2\"/><parm name=\"TargetSystemVersion\" value=\"9.1\"/>"
                + "<characteristic type=\"AppMgr\" version=\"4.3\"><parm name=\"emdk_name\" value=\"mcClearCache\"/>"));
    }

    @Test
    public void kioskModeAppliesBothProfiles() throws Exception {
        // Code 4 takes the whole kiosk profile XML as its only argument.
        String xml = profile("mckiosk", "<characteristic type=\"AppMgr\"><parm name=\"Package\" value=\"com.example.kiosk\"/></characteristic>");
        assertSuccess(result(4, xml));
        String log = log();
        assertTrue(log.contains("applyProfileData mckiosk success: " + xml));
        assertTrue(log.contains("<parm name=\"emdk_name\" value=\"Mykiosk\"/>"));
        // The caller's profile must appear in the log before the Mykiosk profile.
        assertTrue(log.indexOf(xml) < log.indexOf("Mykiosk"));
        // kioskPending is set by code 4 in the binder and is false again once both profiles are
        // applied.
        assertFalse(MotorolaHelper.kioskPending);
    }

    @Test
    public void deviceAdminPromptAndAnswer() throws Exception {
        // Pass 0 answers the prompt with RESULT_OK and expects code 1 from call 6. Pass 1 answers
        // RESULT_CANCELED and expects code 2.
        int[] answers = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        int[] codes = {1, 2};
        for (int n = 0; n < 2; n++) {
            // Code 5 only starts the activity, so it returns an empty, valid Result.
            assertSuccess(result(5));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(AddonDeviceAdminActivity.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            AddonDeviceAdminActivity activity = Robolectric.buildActivity(AddonDeviceAdminActivity.class, started).setup().get();
            ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.intent.getAction());
            assertEquals(app.getString(AddonStrings.addon_device_admin_add_explanation),
                    prompt.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
            // Delivering the prompt's answer makes the activity finish and store the code that
            // call 6 then returns.
            shadowOf(activity).receiveResult(prompt.intent, answers[n], null);
            assertTrue(activity.isFinishing());
            // Code 6 carries no Result marker, so the first int after the exception header is the
            // admin code.
            Parcel reply = call(6);
            assertEquals(codes[n], reply.readInt());
        }
    }

    @Test
    public void deviceAdminActivityFinishesWhenAlreadyAdmin() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AddonDeviceAdminReceiver.class));
        // When the receiver is already an active admin, the activity finishes without prompting
        // and stores 1, the same code as an accepted prompt.
        AddonDeviceAdminActivity activity = Robolectric.buildActivity(AddonDeviceAdminActivity.class).setup().stop().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, call(6).readInt());
    }

    @Test
    public void receiverWarnsBeforeAdminIsRemoved() {
        // The text returned for a disable request must be the addon_device_admin_disabling string.
        assertEquals(app.getString(AddonStrings.addon_device_admin_disabling),
                new AddonDeviceAdminReceiver().onDisableRequested(app, new Intent()).toString());
    }

    @Test
    public void xmlStatusReportsErrors() {
        // A parm-error becomes Name and Error Description, and a characteristic-error becomes Type
        // and Error Description, each with a leading space. XML with no error element gives an
        // empty string.
        assertEquals(" (Name: TimeZone, Error Description: bad zone)", MotorolaHelper.getXmlStatus(
                "<wap-provisioningdoc><characteristic type=\"Clock\"><parm-error name=\"TimeZone\" desc=\"bad zone\"/></characteristic></wap-provisioningdoc>"));
        assertEquals(" (Type: Wifi, Error Description: unsupported)", MotorolaHelper.getXmlStatus(
                "<wap-provisioningdoc><characteristic-error type=\"Wifi\" desc=\"unsupported\"/></wap-provisioningdoc>"));
        assertEquals("", MotorolaHelper.getXmlStatus(profile("clock", CLOCK)));
    }
}
