/*
 * Tests Storage under Robolectric: the external root and Download paths, the SD card lookup, the
 * listing of persisted document tree grants, and the INI read and write functions on a file in a
 * temporary folder.
 */
package com.almevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storagePaths() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, Storage.getExternalStorageDirectory());
        String download = Storage.getExternalStoragePublicDirectoryDownload();
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), download);
        // The returned Download path must exist as a directory.
        assertTrue(new File(download).isDirectory());
    }

    @Test
    public void sdCardAndPersistedTreePermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // An emulated primary volume is no SD card.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        ShadowEnvironment.setExternalStorageState(app.getExternalCacheDirs()[0], Environment.MEDIA_MOUNTED);
        // With only an emulated primary volume, no card is found and an empty string is returned.
        assertEquals("", Storage.getExternalSdCardStorageDirectory(app));
        // A grant on the primary volume lies under its root, card or no card.
        app.getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The tree id primary:Documents maps to the Documents folder under the primary root.
        assertEquals(primary + "/Documents", Storage.getExternalStorageUriPermissons(app));

        // Marking external storage as not emulated makes the primary root count as the card.
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        String card = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(card, Storage.getExternalSdCardStorageDirectory(app));

        app.getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3AMusic"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // This grant is read-only, unlike the others taken here.
        app.getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3AReadOnly"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An empty path after the colon stands for the volume root itself.
        app.getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Volume 1234-5678 maps onto the card root. Grants are joined with a comma and a space in
        // the order taken. The read-only grant is missing from the list.
        assertEquals(primary + "/Documents, " + card + "/Music, " + card, Storage.getExternalStorageUriPermissons(app));
    }

    @Test
    public void iniValuesAreReadAndWritten() throws Exception {
        String ini = new File(tmp.getRoot(), "settings.ini").getPath();
        // A missing file gives the default value.
        assertEquals("none", Storage.MyGetPrivateProfileString("Main", "Name", "none", ini));

        assertEquals(1, Storage.MyWritePrivateProfileString("Main", "Name", "first", ini));
        assertEquals(1, Storage.MyWritePrivateProfileString("Other", "Port", "80", ini));
        assertEquals(1, Storage.MyWritePrivateProfileString("Main", "Mode", "kiosk", ini));
        // Section and key are matched without regard to case. The stored key takes the new
        // spelling, name, while the section keeps the spelling Main.
        assertEquals(1, Storage.MyWritePrivateProfileString("main", "name", "second", ini));
        // A new key goes at the end of its section, so Mode comes before [Other]. A new section
        // goes at the end of the file.
        assertEquals("[Main]\nname=second\nMode=kiosk\n[Other]\nPort=80\n",
                new String(Files.readAllBytes(new File(ini).toPath()), "UTF-8"));

        assertEquals("second", Storage.MyGetPrivateProfileString("MAIN", "Name", "none", ini));
        assertEquals("80", Storage.MyGetPrivateProfileString("Other", "Port", "none", ini));
        // A key that exists only in another section falls back to the default.
        assertEquals("none", Storage.MyGetPrivateProfileString("Other", "Mode", "none", ini));
        assertEquals("none", Storage.MyGetPrivateProfileString("Missing", "Port", "none", ini));

        // A write into a folder that does not exist returns 0, while each successful write above
        // returned 1.
        assertEquals(0, Storage.MyWritePrivateProfileString("Main", "Name", "x", tmp.getRoot() + "/missing/settings.ini"));
    }
}
