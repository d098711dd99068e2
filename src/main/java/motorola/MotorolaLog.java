/*
 * Thin logging facade over FileLog.writeLog. debug passes the caller's file and tag, while error
 * and info use the fixed file McMotorola.java and tag motorola at ERROR or INFO level.
 */
package motorola;

import com.almevel.util.FileLog;

public abstract class MotorolaLog extends FileLog
{
    public static void debug(String file, String tag, String message) {
        writeLog(file, tag, "DEBUG", message);
    }

    public static void error(String message) {
        writeLog("McMotorola.java", "motorola", "ERROR", message);
    }

    public static void info(String message) {
        writeLog("McMotorola.java", "motorola", "INFO", message);
    }


}
