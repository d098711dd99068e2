/*
 * Appends timestamped lines to two rotating text files under a caller-set directory, with helpers
 * that copy a file and count its newline bytes. Nothing is written until logDirectory holds a
 * non-empty path, and then only when debugEnabled is true or the level is ALWAYS. Writes go to the
 * first file until it has 10000 lines, then to the second. When the second also reaches 10000, the
 * first is replaced by a copy of it and the second is deleted, so the first keeps the previous
 * block and the next write starts a fresh second file.
 */
package com.almevel.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class FileLog {
    /**
     * Shared settings read on every writeLog call; a null or empty directory turns file output
     * off.
     */
    public static String logDirectory = null;
    public static Boolean debugEnabled = false;

    public static void copyFile(File src, File dst) {
        try {
            // Comparing canonical paths stops a copy onto itself, which would otherwise delete the
            // source in the next step before it is read.
            if (!src.getCanonicalPath().equals(dst.getCanonicalPath())) {
                dst.delete();
                dst.getParentFile().mkdirs();

                // On any open, read or write failure the method returns without reporting it, and
                // dst may then be absent or partly written.
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dst);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } else {
                return;
            }
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /**
     * Counts '\n' bytes, so a last line without a trailing newline is not counted. A missing or
     * unreadable file yields 0, or the count reached before the error.
     */
    public static int countLines(String filename)  {
        int count = 0;
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(filename));
            byte[] c = new byte[1024];
            count = 0;
            int readChars = 0;
            while ((readChars = is.read(c)) != -1) {
                for (int i = 0; i < readChars; i++) {
                    if (c[i] == '\n')
                        ++count;
                }
            }
            is.close();
        } catch (IOException ex) {
        }
        return count;
    }

    public static void writeLog(String className, String methodName, String logLevel, String message){
        String logToFileLevel = "ERROR";
        String ERROR="ERROR";
        String INFO="INFO";
        String DEBUG="DEBUG";
        String WARNING="WARNING";
        String VERBOSE="VERBOSE";
        String ALWAYS="ALWAYS";

        Boolean canWriteToFile = false;
        // logToFileLevel is fixed at ERROR, so only this branch runs and canWriteToFile becomes
        // true just for ERROR messages. Each later branch admits its own level and every level
        // above it.
        if(logToFileLevel.equalsIgnoreCase(ERROR) || logToFileLevel.equalsIgnoreCase(ALWAYS)){
            if(logLevel.equalsIgnoreCase(ERROR)){
                canWriteToFile= true;
            }
        } else if(logToFileLevel.equalsIgnoreCase(WARNING)){
            if(logLevel.equalsIgnoreCase(ERROR)){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(WARNING)){
                canWriteToFile= true;
            }
        } else if(logToFileLevel.equalsIgnoreCase(INFO)){
            if(logLevel.equalsIgnoreCase(ERROR) ){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(WARNING)){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(INFO)){
                canWriteToFile= true;
            }
        } else if(logToFileLevel.equalsIgnoreCase(DEBUG)){
            if(logLevel.equalsIgnoreCase(ERROR) ){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(WARNING)){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(INFO)){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(DEBUG)){
                canWriteToFile= true;
            }
        } else if(logToFileLevel.equalsIgnoreCase(VERBOSE)){
            if(logLevel.equalsIgnoreCase(ERROR) ){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(WARNING)){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(INFO)){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(DEBUG)){
                canWriteToFile= true;
            }
            if(logLevel.equalsIgnoreCase(VERBOSE)){
                canWriteToFile= true;
            }
        }

        if(debugEnabled || logLevel.equalsIgnoreCase(ALWAYS)){
            if((logDirectory != null) && (!logDirectory.isEmpty())) {
                String logFilePath1 = logDirectory + "/java_motorola_1.txt";
                String logFilePath2 = logDirectory + "/java_motorola_2.txt";
                // For example, once the first file holds 10000 lines, this line and later ones go
                // to the second file.
                String logFilePath = logFilePath1;
                if(countLines(logFilePath1) >= 10000)
                    logFilePath = logFilePath2;
                File logFile = new File(logFilePath);
                try {
                    // true to append to the file
                    FileOutputStream fileOutPutStream = new FileOutputStream(logFile, true);
                    // kk gives hours 1 to 24, and the English locale keeps digits fixed whatever
                    // the device language. A line reads "<date> <time>.<ms> <level>
                    // <class>::<method> <message>".
                    SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS", Locale.ENGLISH);
                    Date date = new Date();
                    String logMessage = sdf.format(date) + " " + logLevel + " " + className + "::" + methodName + " " + message + "\n";
                    // getBytes uses the platform default charset.
                    byte[] byteArray = logMessage.getBytes();
                    fileOutPutStream.write(byteArray);
                    fileOutPutStream.flush();
                    fileOutPutStream.close();
                } catch (IOException e) {
                }
                // Runs after the write, so the line that brings the second file to 10000 is kept.
                // Deleting the first, copying the second over it and then deleting the second, in
                // that order, leaves the old block in the first file, and the next call starts a
                // new second file.
                if(countLines(logFilePath2) >= 10000){
                    File logFile1 = new File(logFilePath1);
                    logFile1.delete();
                    copyFile(new File(logFilePath2),logFile1);
                    File logFile2 = new File(logFilePath2);
                    logFile2.delete();
                }
            }
        }
    }
}
