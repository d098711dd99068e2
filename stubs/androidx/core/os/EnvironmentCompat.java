/*
 * Replacement for androidx.core's EnvironmentCompat (not served on Maven Central): the one member
 * Storage calls, answered by the framework.
 */
package androidx.core.os;

import android.os.Environment;

import java.io.File;

public class EnvironmentCompat {

    public static String getStorageState(File path) {
        return Environment.getExternalStorageState(path);
    }
}
