/*
 * Replacement for androidx.core's ContextCompat (not served on Maven Central): the one member
 * Storage calls, answered by the framework.
 */
package androidx.core.content;

import android.content.Context;

import java.io.File;

public class ContextCompat {

    public static File[] getExternalCacheDirs(Context context) {
        return context.getExternalCacheDirs();
    }
}
