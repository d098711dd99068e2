/*
 * Replacement for androidx.documentfile's DocumentFile (not served on Maven Central), with the
 * members Storage calls: a tree-URI document that can be written when this app holds a persisted
 * write grant for its URI.
 */
package androidx.documentfile.provider;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

public class DocumentFile {
    private final Context context;
    private final Uri uri;

    private DocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        return new DocumentFile(context, treeUri);
    }

    /**
     * Unlike androidx, no provider query; only an exact persisted write grant counts.
     */
    public boolean canWrite() {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(uri) && permission.isWritePermission()) return true;
        }
        return false;
    }
}
