package app.ipc;

/**
 * The com.wisemo.host.IHostManagement interface as this app sees it; HostManagementProxy holds its
 * calls.
 */
public interface HostManagement extends android.os.IInterface {
}
