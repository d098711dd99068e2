/*
 * Drives McWisemoHostService under Robolectric, one integer "request" extra per start, against a
 * HostManagementStandIn binder registered as the target of the host's bind intent. Each test
 * starts the service through run, which idles the main looper so the binding completes and the
 * request runs. It then checks that the service stopped itself with its own start id and released
 * its binding. Results are read back from the transaction codes the binder recorded, from the
 * config or log files, and from broadcasts.
 */
package com.almevel.wisemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.wisemo.host.HostManagementStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ipc.HostManagementProxy;
import app.provisioning.HostServiceConnection;

@RunWith(RobolectricTestRunner.class)
public class McWisemoHostServiceTest {
    /**
     * Gives each test its own config and log files, deleted after the test, so tests never share
     * file contents.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private HostManagementStandIn host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new HostManagementStandIn("device-7");
        // Any bind to this action and package is answered with the host binder, whose name
        // "device-7" is what the service reads back.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.wisemo.host.IHostManagement").setPackage("com.wisemo.host"),
                new ComponentName("com.wisemo.host", "com.wisemo.host.HostManagementService"), host);
    }

    // Starts the service with start id 7, lets the binding come up, and checks the teardown.
    private McWisemoHostService run(Intent request) {
        // Counted before the start so the check below needs exactly one new unbind from this run,
        // whatever earlier runs in the same test left behind.
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        McWisemoHostService service = Robolectric.buildService(McWisemoHostService.class, request)
                .create().startCommand(0, 7).get();
        // Binding callbacks are posted to the main looper, so the request only reaches the host
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(7, shadowOf(service).getStopSelfId());
        assertFalse(service.j);
        assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
        return service;
    }

    private static Intent request(int request) {
        return new Intent().putExtra("request", request);
    }

    private File config(String naming) throws Exception {
        File file = tmp.newFile("config.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><config>" + naming + "</config>").getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void hostNameIsWrittenToConfig() throws Exception {
        File config = config("<naming hostname=\"old\" naming_mode=\"naming_mode_fixed\"/>");
        run(request(1).putExtra("configFile", config.getPath()).putExtra("hostname", "kiosk-12"));
        String written = read(config);
        assertTrue(written, written.contains("hostname=\"kiosk-12\""));
        assertTrue(written, written.contains("naming_mode=\"naming_mode_enter_or_leave_blank\""));
        // Codes 1 answer with the host name and code 2 with result 1; the order 1, 1, 2, 1 is what
        // the service sends for a rename.
        assertEquals(Arrays.asList(1, 1, 2, 1), host.codes);
    }

    @Test
    public void configIsKeptWithoutHostnameOrForSameName() throws Exception {
        // A naming element without a hostname attribute must leave the file byte-for-byte
        // unchanged.
        File config = config("<naming naming_mode=\"naming_mode_fixed\"/>");
        String before = read(config);
        run(request(1).putExtra("configFile", config.getPath()).putExtra("hostname", "kiosk-12"));
        assertEquals(before, read(config));

        File named = tmp.newFile("named.xml");
        Files.write(named.toPath(), "<config><naming hostname=\"old\"/></config>".getBytes("UTF-8"));
        // Requesting the name the host already reports, "device-7", also leaves the file
        // untouched.
        run(request(1).putExtra("configFile", named.getPath()).putExtra("hostname", "device-7"));
        assertEquals("<config><naming hostname=\"old\"/></config>", read(named));
    }

    @Test
    public void hostCommandsReachHost() {
        // Request n maps to transactions[n - 2]: request 2 sends code 3, request 3 sends code 4
        // and request 4 sends code 9.
        int[] transactions = {3, 4, 9};
        for (int request = 2; request <= 4; request++) {
            host.codes.clear();
            run(request(request));
            assertEquals(Arrays.asList(transactions[request - 2]), host.codes);
        }
    }

    @Test
    public void namingFlagIsSent() {
        // Sent as code 10, whose first int sets namingMode when it is non-zero.
        run(request(5).putExtra("naming", true));
        assertTrue(host.namingMode);
        run(request(5).putExtra("naming", false));
        assertFalse(host.namingMode);
    }

    private int uploadLogs(String logFile) {
        Intent request = request(6);
        if (logFile != null) request.putExtra("logFile", logFile);
        run(request);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, since each earlier call in the same test leaves
        // its own result broadcast behind.
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals("WisemoLogsResult", result.getAction());
        // Returns -1 when the broadcast carries no resultCode, which fails every expectation in
        // the caller.
        return result.getIntExtra("resultCode", -1);
    }

    @Test
    public void logsAreUploaded() throws Exception {
        File log = tmp.newFile("host.log");
        Files.write(log.toPath(), "started\n".getBytes("UTF-8"));
        assertEquals(0, uploadLogs(log.getPath()));
        // The upload sends code 1 and then code 8 carrying the log's descriptor, and the file must
        // be left unchanged.
        assertEquals(Arrays.asList(1, 8), host.codes);
        assertEquals("started\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        // A missing logFile extra answers 101 and a path to a nonexistent file answers 102, with
        // no upload.
        assertEquals(101, uploadLogs(null));
        assertEquals(102, uploadLogs(new File(tmp.getRoot(), "absent.log").getPath()));
    }

    @Test
    public void unknownRequestStopsAndDisconnectClearsHost() {
        McWisemoHostService service = run(request(42));
        assertTrue(host.codes.isEmpty());
        // d is given a fresh proxy first, so the null check below shows the disconnect callback
        // cleared it.
        service.d = new HostManagementProxy();
        new HostServiceConnection(service).onServiceDisconnected(null);
        assertNull(service.d);
    }

    @Test
    public void stopsWhenHostCannotBeBound() {
        // With the bind refused, the service stops at once with start id 3 and never reaches the
        // host, so no idle is needed.
        shadowOf(app).declareActionUnbindable("com.wisemo.host.IHostManagement");
        McWisemoHostService service = Robolectric.buildService(McWisemoHostService.class, request(2))
                .create().startCommand(0, 3).get();
        assertFalse(service.j);
        assertEquals(3, shadowOf(service).getStopSelfId());
        assertTrue(host.codes.isEmpty());
    }
}
