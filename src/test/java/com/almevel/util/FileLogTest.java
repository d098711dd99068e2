/*
 * Tests FileLog's static switches and its two-file rotation in a temporary folder, resetting
 * debugEnabled and logDirectory after each test because they are shared statics. A write needs a
 * directory, and with debug off only the ALWAYS level is written. Each line ends with the level,
 * file::method and the message.
 */
package com.almevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File first;
    private File second;

    @Before
    public void setUp() {
        first = new File(tmp.getRoot(), "java_motorola_1.txt");
        second = new File(tmp.getRoot(), "java_motorola_2.txt");
    }

    @After
    public void tearDown() {
        FileLog.debugEnabled = false;
        FileLog.logDirectory = null;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static void fill(File file, int lines, String text) throws Exception {
        Files.write(file.toPath(), Collections.nCopies(lines, text));
    }

    @Test
    public void writesOnlyWhenEnabledWithDirectory() throws Exception {
        // No directory is set yet, so this line is dropped even though its level is ERROR.
        FileLog.writeLog("A.java", "m", "ERROR", "dropped: no directory");
        FileLog.logDirectory = tmp.getRoot().getPath();
        FileLog.writeLog("A.java", "m", "ERROR", "dropped: debug off");
        assertFalse(first.exists());
        // ALWAYS is written while debug is off. The DEBUG line below needs debugEnabled.
        FileLog.writeLog("A.java", "m", "ALWAYS", "kept");
        FileLog.debugEnabled = true;
        FileLog.writeLog("A.java", "m", "DEBUG", "kept too");
        String log = read(first);
        assertEquals(2, FileLog.countLines(first.getPath()));
        assertTrue(log.contains(" ALWAYS A.java::m kept\n"));
        assertTrue(log.endsWith(" DEBUG A.java::m kept too\n"));
    }

    @Test
    public void rotatesBetweenTwoFiles() throws Exception {
        FileLog.debugEnabled = true;
        FileLog.logDirectory = tmp.getRoot().getPath();
        // A first file holding 10000 lines counts as full, so the next line goes to the second
        // file.
        fill(first, 10000, "old");
        FileLog.writeLog("A.java", "m", "INFO", "into second");
        assertEquals(10000, FileLog.countLines(first.getPath()));
        assertTrue(read(second).contains("into second"));

        // One more line brings the second file to 10000 lines. After that write, the first file
        // holds the second file's lines and the second file is gone.
        fill(second, 9999, "newer");
        FileLog.writeLog("A.java", "m", "INFO", "fills second");
        assertFalse(second.exists());
        assertEquals(10000, FileLog.countLines(first.getPath()));
        assertTrue(read(first).startsWith("newer\n"));
        assertTrue(read(first).endsWith("fills second\n"));
    }
}
