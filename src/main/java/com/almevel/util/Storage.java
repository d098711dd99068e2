/*
 * Reads and writes key=value entries in INI-style files, and finds external storage locations on
 * the device. The INI pair loads every line with readIniLines and locates the section and key with
 * findIniKey, and the writer saves the whole line list back. Storage lookups join several sources:
 * the app's external cache directories, a volume list taken from StorageManager by reflection,
 * mount points parsed from /system/etc/vold.fstab and /proc/mounts, and persisted document-tree
 * permissions. Most path getters return an empty string rather than null when nothing is found.
 */
package com.almevel.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Storage {
    private static final String TAG = "Storage";

    // Returns the value of key in [section] of the INI file, or defaultValue when the file, the
    // section or the key is missing. Names match ignoring case, and the value is trimmed.
    public static String MyGetPrivateProfileString(String section, String key, String defaultValue, String iniFilePath) {
        ArrayList lines = readIniLines(iniFilePath);
        int index = findIniKey(lines, section, key)[0];
        if (index < 0)
            return defaultValue;
        String line = (String) lines.get(index);
        // The value is everything after the first '=', so "url = a=b " yields "a=b".
        return line.substring(line.indexOf('=') + 1).trim();
    }

    // Sets key in [section]: replaces its line, or adds it after the section's last entry, or adds
    // the section at the end of the file, which is created when missing. Returns 1 on success and
    // 0 when the file cannot be written.
    public static int MyWritePrivateProfileString(String section, String key, String value, String iniFilePath) {
        ArrayList lines = readIniLines(iniFilePath);
        int[] found = findIniKey(lines, section, key);
        String entry = key + "=" + value;
        if (found[0] >= 0) {
            lines.set(found[0], entry);
        } else if (found[1] >= 0) {
            // Inserting at found[1] places the entry right after the section's last non-blank
            // line, ahead of any trailing blank lines and the next header: with ["[A]", "x=1", "",
            // "[B]"], adding y to A inserts at index 2.
            lines.add(found[1], entry);
        } else {
            // No matching section, so the header and the entry are appended at the end.
            lines.add("[" + section + "]");
            lines.add(entry);
        }
        try {
            // The whole file is rewritten with a newline after every line, keeping other entries,
            // blank lines and comments as read but replacing the original line endings.
            FileWriter writer = new FileWriter(iniFilePath);
            for (Object line : lines) {
                writer.write(line + "\n");
            }
            writer.close();
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    private static ArrayList readIniLines(String iniFilePath) {
        ArrayList lines = new ArrayList();
        try {
            // An IOException part-way keeps the lines read so far.
            BufferedReader reader = new BufferedReader(new FileReader(iniFilePath));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (IOException e) {
            // A missing file reads as empty.
        }
        return lines;
    }

    // Returns {index of key's line in the first [section], or -1; index after that section's last
    // entry, or -1 when there is no such section}.
    private static int[] findIniKey(List lines, String section, String key) {
        int[] found = {-1, -1};
        boolean inSection = false;
        for (int n = 0; n < lines.size(); n++) {
            String line = ((String) lines.get(n)).trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                // found[1] < 0 lets only the first header with this name count, and a later
                // duplicate header switches inSection off, so its keys are never found or changed.
                // A matching header puts the insertion point right below itself, so an empty
                // section gets new keys directly under it.
                inSection = found[1] < 0 && line.substring(1, line.length() - 1).trim().equalsIgnoreCase(section);
                if (inSection)
                    found[1] = n + 1;
            } else if (inSection && !line.isEmpty()) {
                // Any non-blank line inside the section, with or without '=', moves the insertion
                // point past it.
                found[1] = n + 1;
                int equals = line.indexOf('=');
                // equals > 0 skips lines that start with '=' or have no '='. Lines above the first
                // header never match.
                if (equals > 0 && line.substring(0, equals).trim().equalsIgnoreCase(key)) {
                    found[0] = n;
                    return found;
                }
            }
        }
        return found;
    }

    public static String getExternalSdCardStorageDirectory(Context context) {
        // With false, the primary storage root is listed only when it is the single, non-emulated
        // volume; the reflective list then adds mounted removable volumes.
        List filepaths = getExternalStoragePaths(context, false);// True is for allowing the use of the emulated sdcard
        filepaths.addAll(listAvaliableStorageForLollipop(context));
        String storagePath = "";
        // Keeps the first path of the combined list, or "" when both sources return nothing.
        for (Object filePath : filepaths) {
            if (storagePath.isEmpty()) {
                storagePath = (String)filePath;
            }
        }
        return storagePath;
    }

    public static String getExternalStorageDirectory() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File folder = new File(path);
        boolean exists = folder.exists();
        boolean writable = folder.canWrite();
        // When the primary root is missing or not writable, the first writable path from the mount
        // tables is used instead, or "" if there is none.
        if (!exists || !writable) {
            path = getFirstStorage();
            if (path == null || path.isEmpty()) {
                path = "";
            }
        }
        return path;
    }

    private static List getExternalStoragePaths(Context context, boolean allowEmulatedSdCard) {
        File externalSdCard = Environment.getExternalStorageDirectory();
        ArrayList storagePaths = new ArrayList();
        // Entry 0 is the primary volume's cache directory and later entries belong to secondary
        // volumes; an entry is null when its volume is unavailable.
        File[] externalSdCardAppDirs = ContextCompat.getExternalCacheDirs(context);
        if ((externalSdCardAppDirs == null) || (externalSdCardAppDirs.length == 0))
            return storagePaths;

        if (externalSdCardAppDirs.length == 1) {
            File dir = externalSdCardAppDirs[0];
            // A single unmounted volume gives an empty list.
            if ((dir == null) || (!"mounted".equals(EnvironmentCompat.getStorageState(dir))))
                return storagePaths;
            if ((!allowEmulatedSdCard) && (Environment.isExternalStorageEmulated()))
                return storagePaths;
        }

        if ((allowEmulatedSdCard) || (externalSdCardAppDirs.length == 1)) {
            if (externalSdCard != null)
                storagePaths.add(externalSdCard.getAbsolutePath());
            else {
                // Without a primary root from Environment, the root is worked out from the cache
                // directory.
                storagePaths.add(getRootOfInnerSdCardFolder(externalSdCardAppDirs[0]));
            }
        }

        for (int i = 1; i < externalSdCardAppDirs.length; ++i) {
            File checkedDirs = externalSdCardAppDirs[i];
            // Missing or unmounted secondary volumes are skipped, and each kept one is reported by
            // its mount root, found from its cache directory.
            if ((checkedDirs == null) || (!"mounted".equals(EnvironmentCompat.getStorageState(checkedDirs))))
                continue;
            storagePaths.add(getRootOfInnerSdCardFolder(externalSdCardAppDirs[i]));
        }

        return storagePaths;
    }

    public static String getExternalStoragePublicDirectoryDownload() {
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File downloadFolder = new File(downloadPath);
        // The fallback is "<first writable storage>/Download", or "" when no storage is writable.
        if (!downloadFolder.exists() || !downloadFolder.canWrite()) {
            String primaryExternalStorage = getFirstStorage();
            if (primaryExternalStorage == null || primaryExternalStorage.isEmpty()) {
                downloadPath = "";
            } else {
                downloadPath = primaryExternalStorage + "/Download";
            }
        }
        if (downloadPath != null && !downloadPath.isEmpty()) {
            File newDownloadFolder = new File(downloadPath);
            // mkdirs creates the folder and any missing parents.
            newDownloadFolder.mkdirs();
        }
        return downloadPath;
    }

    public static String getExternalStorageUriPermissons(Context context) {
        String paths = "";
        try {
            ContentResolver resolver = context.getContentResolver();
            List<UriPermission> uriPermissionlist = resolver.getPersistedUriPermissions();
            // Each persisted grant becomes a file path. A grant whose lookup throws a
            // SecurityException or an index error is skipped, while any other exception ends the
            // whole scan and returns what was built so far.
            for (UriPermission permission : uriPermissionlist) {
                try {
                    String uriPath = permission.getUri().getPath();
                    DocumentFile baseDocumentTree = DocumentFile.fromTreeUri(context, permission.getUri());
                    baseDocumentTree.canWrite();
                    // Tree paths for the primary volume map to the primary external root, and any
                    // other volume maps to the card path from getExternalSdCardStorageDirectory.
                    String mountedRootPathURI = uriPath.startsWith("/tree/primary:")
                            ? Environment.getExternalStorageDirectory().getAbsolutePath()
                            : getExternalSdCardStorageDirectory(context);
                    // Only writable trees with a known root are listed, joined by ", ".
                    if (!mountedRootPathURI.isEmpty() && baseDocumentTree.canWrite()) {
                        // A tree URI path has the form "/tree/<volume>:<sub/path>"; the text after
                        // the first colon is taken as relative to the volume root (the card's for
                        // any volume but "primary"), e.g. "/tree/1234-5678:Music" becomes
                        // "<root>/Music".
                        String uriSubFolder = uriPath.substring(uriPath.indexOf(":") + 1);
                        String absolutePath = mountedRootPathURI + File.separator + uriSubFolder;
                        // Strips one trailing slash: "/tree/primary:" gives an empty subfolder,
                        // and "<root>/" becomes "<root>".
                        absolutePath = absolutePath.replaceAll("/$", "");
                        if (paths.isEmpty()) {
                            paths = absolutePath;
                        } else {
                            paths = paths + ", " + absolutePath;
                        }
                    }
                } catch (SecurityException e) {
                    // Permission denied for this root
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    // uriPath not valid
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paths;
    }

    private static String getFirstStorage() {
        String primaryExternalStorage = "";
        HashSet<String> storageSet = getStorageSet();
        if (storageSet != null) {
            // HashSet order is unspecified, so when several paths are writable, which one is
            // returned is not fixed; "" means none is writable.
            for (String storage : storageSet) {
                File newStorage = new File(storage);
                if (newStorage != null && newStorage.canWrite()) {
                    primaryExternalStorage = storage;
                    break;
                }
            }
        }
        return primaryExternalStorage;
    }

    public static String getM4DRootFolder(){
        // If no storage is found, the prefix is "" and the result is a folder directly under the
        // filesystem root.
        return getExternalStorageDirectory() + "/Media4Display";
    }

    private static String getRootOfInnerSdCardFolder(File file) {
        if (file == null)
            return null;
        // Climbs while each parent reports the same total space and takes the top directory still
        // on this volume as its mount root: from "<card>/Android/data/<pkg>/cache" it stops at
        // "<card>" when the card's parent reports a different size.
        final long totalSpace = file.getTotalSpace();
        while (true) {
            final File parentFile = file.getParentFile();
            if ((parentFile == null) || (parentFile.getTotalSpace() != totalSpace))
                return file.getAbsolutePath();
            file = parentFile;
        }
    }

    private static HashSet getStorageSet() {
        // Merges mount points from the vold table and from /proc/mounts, and each source already
        // includes the primary external root.
        HashSet storageSet = getStorageSet(new File("/system/etc/vold.fstab"), true);
        storageSet.addAll(getStorageSet(new File("/proc/mounts"), false));
        if (storageSet.isEmpty()) {
            storageSet = new HashSet();
            storageSet.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return storageSet;
    }

    private static ArrayList listAvaliableStorageForLollipop(Context context) {
        ArrayList availableStorages = new ArrayList();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
        	Class<?> rClass = StorageManager.class;
            // getVolumeList, getPath, isRemovable and getVolumeState are looked up by name. A
            // failure outside the state check ends the scan with the volumes found so far, while a
            // failure inside it skips only that volume.
            java.lang.reflect.Method method_volumes = rClass.getMethod("getVolumeList");
            method_volumes.setAccessible(true);
            Object[] obj_list_volumes = (Object[]) method_volumes.invoke(storageManager);
            if (obj_list_volumes != null) {
                for (Object obj_volume : obj_list_volumes) {
                    Class<?> rClassVolume = obj_volume.getClass();
                    java.lang.reflect.Method method_getPath = rClassVolume.getMethod("getPath");
                    Object PathObj = method_getPath.invoke(obj_volume);
                    File volume = new File((String)PathObj);
                    if (volume != null && volume.exists() && volume.isDirectory()) {
                        java.lang.reflect.Method method_isRemovable = rClassVolume.getMethod("isRemovable");
                        try {
                            java.lang.reflect.Method method_getVolumeState = rClass.getMethod("getVolumeState", String.class);
                            String state = (String)method_getVolumeState.invoke(storageManager, PathObj);
    	                    // Only mounted, removable volumes are kept, so built-in storage is
    	                    // left out.
    	                    if (state.equals(Environment.MEDIA_MOUNTED)) {
    		                    Object Removable = method_isRemovable.invoke(obj_volume);
    		                    if (((Boolean)Removable).booleanValue())
                                	availableStorages.add((String)PathObj);
                            }
	                    } catch (Exception e) {
	                    	e.printStackTrace();
	                	}
                    }
                }
            }
        } 
        catch (Exception e) {
        	e.printStackTrace();        	
        }

        availableStorages.trimToSize();
        return availableStorages;
    }

    /**
     * Returns null for null, empty and '#' lines, which the caller skips. Otherwise it returns a
     * set holding the /mnt path of a vold block device mounted as vfat, so "/dev/block/vold/x
     * /mnt/sdcard vfat rw 0 0" gives "/mnt/sdcard", or an empty set when the line does not match.
     */
    private static HashSet parseMountsFile(String mountsFileLine) {
        if (mountsFileLine == null)
            return null;
        if (mountsFileLine.length() == 0)
            return null;
        if (mountsFileLine.startsWith("#"))
            return null;
        String pRegex = "/dev/block/vold.*?(/mnt/.+?) vfat .*";
        HashSet out = new HashSet();
        Pattern pVold = Pattern.compile(pRegex);
        Matcher m = pVold.matcher(mountsFileLine);
        if (m.find()) {
            String res = m.group(1);
            out.add(res);
        }
        return out;
    }

    private static HashSet parseVoldFile(String voldFileLine) {
        HashSet out = new HashSet();
        try {
            if (voldFileLine == null)
                return null;
            if (voldFileLine.length() == 0)
                return null;
            if (voldFileLine.startsWith("#"))
                return null;
            // First choice is a /mnt path followed by spaces and "auto", or by spaces, optional
            // digits and a space: "dev_mount sdcard /mnt/sdcard auto /devices/x" gives
            // "/mnt/sdcard".
            String pRegex = "(/mnt/[^ ]+?)((?=[ ]+auto[ ]+)|(?=[ ]+(\\d*[ ]+)))";
            String pRegex2 = "(/mnt/.+?)[ ]+";
            Pattern pVold = Pattern.compile(pRegex);
            Pattern pVold2 = Pattern.compile(pRegex2);
            Matcher m = pVold.matcher(voldFileLine);
            boolean found = m.find();
            if (found) {
                String res = m.group(1);
                out.add(res);
            }
            // Second choice, used only when the first fails, is a /mnt path up to its first space.
            Matcher m2 = pVold2.matcher(voldFileLine);
            boolean found2 = m2.find();
            if ((found == false) && (found2)) {
                String res = m2.group(1);
                out.add(res);
            }
            // Last choice is the first text from a '/' up to a space: "dev_mount sdcard
            // /storage/sdcard1 auto" gives "/storage/sdcard1". A line with none of these yields an
            // empty set.
            String pRegex3 = "/.+?(?= )";
            Pattern pVold3 = Pattern.compile(pRegex3);
            Matcher m3 = pVold3.matcher(voldFileLine);
            boolean found3 = m3.find();
            if ((found == false) && (found2 == false)) {
                if (found3) {
                    // m3 has no capturing group, so the whole match is the path.
                    String res = m3.group();
                    out.add(res);
                }
            }

        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    private static HashSet getStorageSet(File mountsFileOrVoldFile, boolean isVold) {
        HashSet outSet = new HashSet();
        BufferedReader reader;
        reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(mountsFileOrVoldFile)));
            String line=null;
            // Each line is parsed on its own, and the null results from blank or comment lines are
            // skipped.
            while ((line = reader.readLine()) != null) {
                HashSet externalStorageAr= null;
	            if(isVold){
	                externalStorageAr = parseVoldFile(line);
	            }else{
	                externalStorageAr = parseMountsFile(line);
	            }
	            if(externalStorageAr == null){
	                continue;
	            }
	            outSet.addAll(externalStorageAr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // When the file cannot be opened, reader is still null, and the failing close is
                // caught and printed.
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The primary external root is always added, even when the file is missing, so the
        // returned set is never empty.
        outSet.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return outSet;
    }
}
