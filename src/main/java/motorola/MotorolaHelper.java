/*
 * Applies EMDK profile XML to the device through one static EMDKManager that is opened on demand
 * and released after each use. applyProfile holds the class lock and calls ensureEmdkReady, which
 * runs initTask on a new thread and waits up to 10 seconds for a callback to store the manager and
 * notify. It then sends the profile with the SET flag and turns the status XML into an error
 * string through getXmlStatus. applyProvisioning and buildClearCacheProfile produce profile XML
 * for it, and isMotorolaDevice gates initialization. An empty returned string means success.
 */
package motorola;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.o_2;
import android.util.Xml;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.ProfileManager;
import com.almevel.util.FileLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

/**
 * Utilitaire pour l'EMDK, gere l'initialisation de l'{@link EMDKManager}
 * et l'application de profils.
 */
public final class MotorolaHelper {

    public final Context context;
    /**
     * KioskModeEnabler.onOpened does nothing unless this is true, and it resets the flag to false
     * whether it succeeds, aborts or fails.
     */
    public static Boolean kioskPending = false;
    /**
     * Applique un profile EMDK et retourne le résultat.
     *
     * @return vide en cas de succès, le message d'erreur en cas d'erreur
     */
    public static String applyProfile(String profileName, String profileData, Context context) {
        // The class lock serializes profile applications, because each call uses and then releases
        // the shared static emdkManager. Overlapping calls would otherwise release the manager
        // under each other.
        synchronized (MotorolaHelper.class) {
            final String errorMessage;
            MotorolaLog.debug("McMotorola.java", "motorola", "MCMOTOROLA[PROFILE] synchronized McMotorola.java applyProfile " + profileName);
            MotorolaLog.debug("McMotorola.java", "motorola", "MCMOTOROLA[PROFILE] McMotorola.java applyProfileData [" + profileData + "]");
            // A fresh helper is built only to run ensureEmdkReady with this context; the call may
            // block up to 10 seconds.
            if (new MotorolaHelper(context).ensureEmdkReady()) {
                errorMessage = "";
            } else {
                errorMessage = context.getString(AddonStrings.addon_error_init);
            }

            String result;
            // If init failed or the manager is still null, the else branch returns the
            // addon_error_api text.
            if (errorMessage.isEmpty() && emdkManager != null) {
                try {
                    // Sends the profile with PROFILE_FLAG.SET; the data array holds profileData as
                    // its one element.
                    EMDKResults results = ((ProfileManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE))
                            .processProfile(profileName, ProfileManager.PROFILE_FLAG.SET, new String[]{profileData});

                    // CHECK_XML means the status string carries XML results to inspect. The result
                    // is the last error found there, or empty if there is none. Any other status
                    // code gives the generic apply-profile error text.
                    if (results.statusCode == EMDKResults.STATUS_CODE.CHECK_XML) {
                        MotorolaLog.info("MCMOTOROLA McMotorola.java: applyProfileData " + profileName + " success: " + results.getStatusString());
                        result = getXmlStatus(results.getStatusString());
                    } else {
                        MotorolaLog.error("MCMOTOROLA McMotorola.java: applyProfileData " + profileName + " failed : " + results.getStatusString());
                        result = context.getString(AddonStrings.addon_error_apply_profile);
                    }

                } catch (SecurityException e) {
                    // Each exception maps to a resource message; only SecurityException gets its
                    // own text.
                    MotorolaLog.error("MCMOTOROLA[PROFILE] SecurityException: " + e);
                    e.printStackTrace();
                    result = context.getString(AddonStrings.addon_error_security_exception);
                } catch (NullPointerException e) {
                    MotorolaLog.error("MCMOTOROLA[PROFILE] NullPointerException: " + e);
                    e.printStackTrace();
                    result = context.getString(AddonStrings.addon_error_apply_profile);
                } catch (NumberFormatException e) {
                    MotorolaLog.error("MCMOTOROLA[PROFILE] NumberFormatException: " + e);
                    e.printStackTrace();
                    result = context.getString(AddonStrings.addon_error_apply_profile);
                } catch (Exception e) {
                    MotorolaLog.error("MCMOTOROLA[PROFILE] Exception: " + e);
                    e.printStackTrace();
                    result = context.getString(AddonStrings.addon_error_apply_profile);
                }

            } else {
                FileLog.writeLog("McMotorola.java", "motorola", "WARNING", "MCMOTOROLA[PROFILE]  ERROR emdkManager");
                result = context.getString(AddonStrings.addon_error_api);
            }

            // The manager is released and cleared after the attempt, so the next call
            // reinitializes it through ensureEmdkReady.
            if (emdkManager != null) {
                emdkManager.release();
                emdkManager = null;
            }
            MotorolaLog.debug("McMotorola.java", "motorola", "MCMOTOROLA[PROFILE] McMotorola.java synchronized applyProfileData "
                    + profileName + " return :" + result);
            return result;
        }
    }

    /**
     * Construit le profil xml EMDK de suppression de cache
     */
    public static String buildClearCacheProfile(String profileName, String targetSystemVersion, String ver, String action, String packageNameList) {
        // An empty targetSystemVersion leaves out the TargetSystemVersion parm; a null one throws
        // on isEmpty.
        String profileXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<characteristic type=\"Profile\"><parm name=\"ProfileName\" value=\"" + profileName + "\"/>"
                + ((!targetSystemVersion.isEmpty()) ? "<parm name=\"TargetSystemVersion\" value=\"" + targetSystemVersion + "\"/>" : "");

        // An empty ver gives the tag <characteristic type="AppMgr" > with no version attribute,
        // while ver 4.2 gives version="4.2". The action and packageNameList values are inserted
        // exactly as given.
        profileXml += "<characteristic type=\"AppMgr\" "
                + ((!ver.isEmpty()) ? "version=\"" + ver + "\"" : "")
                + ">"
                + "<parm name=\"emdk_name\" value=\"mcClearCache\"/>"
                + "<parm name=\"Action\" value=\"" + action + "\"/>"
                + "<parm name=\"Package\" value=\"" + packageNameList + "\"/>"
                + "</characteristic>"
                + "</characteristic>";

        return profileXml;
    }

    /**
     * Vérifie le XML de provisioning puis l'applique dans le profil provMx
     */
    public static String applyProvisioning(Context context, String xml) {
        String errorMessage;
        // Trimming drops surrounding whitespace; a document with whitespace before its XML
        // declaration would otherwise fail to parse.
        xml = xml.trim();
        try {
            // vérifie la validité du XML
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // les entités externes ne sont jamais chargées
            db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // The parsed document is discarded, since parsing only checks that the XML is well
            // formed. A failure returns the XML parsing error text without contacting EMDK.
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            db.parse(is);

            errorMessage = "";
        } catch (IOException e) {
            errorMessage = context.getString(AddonStrings.addon_error_apply_profile_xml_parsing);
            e.printStackTrace();
        } catch (SAXException | ParserConfigurationException e) {
            errorMessage = context.getString(AddonStrings.addon_error_apply_profile_xml_parsing);
        }

        // On success, the literal wap-provisioningdoc start and end tags are removed and the rest
        // is wrapped in a Profile characteristic named provMx. For example,
        // <wap-provisioningdoc><characteristic type="X"/></wap-provisioningdoc> becomes the
        // ProfileName parm followed by <characteristic type="X"/>. A start tag that carries
        // attributes does not match the replace and stays in place.
        return (errorMessage.isEmpty())
                ? applyProfile("provMx", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<characteristic type=\"Profile\">" +
                "<parm name=\"ProfileName\" value=\"provMx\"/>" +
                xml
                        .replace("<wap-provisioningdoc>", "")
                        .replace("</wap-provisioningdoc>", "")
                +
                "</characteristic>", context)
                : errorMessage;
    }

    /**
     * context may be null, and then ensureEmdkReady does not try to initialize.
     */
    public MotorolaHelper(Context context) {
        this.context = context;
    }

    /**
     * Initialise l'EMDKManager s'il ne l'est pas encore, en bloquant au plus 10 secondes
     *
     * @return true si l'emdkManager est prêt à l'emploi, false sinon
     */
    public Boolean ensureEmdkReady() {

        // Init is skipped when a manager is already open, for example one stored by
        // KioskModeEnabler before it called applyProfile.
        if (emdkManager == null) {

            if (context != null && isMotorolaDevice(context)) {
                // A new task object is made for each attempt, and it also serves as the monitor
                // waited on below.
                initTask = new o_2(this, 10);
                MotorolaLog.info("MCMOTOROLA INIT attendre =" + emdkManager);
                // The thread starts while this monitor is held, so a notify from the callback
                // cannot run before wait releases the lock and get lost.
                synchronized (initTask) {
                    new Thread(initTask).start();
                    MotorolaLog.info("MCMOTOROLAonClick    new Thread(myRunnable).start() before =" + emdkManager);

                    try {
                        // wait returns early on notify. After 10000 ms or an interrupt, control
                        // falls through and the result depends only on whether emdkManager was
                        // set.
                        initTask.wait(10000); // on attend hyper longtemps (max 10 secondes)
                    } catch (InterruptedException e) {
                        MotorolaLog.error("MCMOTOROLA INIT InterruptedException=" + emdkManager);
                    }
                }
            }
        }
        Boolean result = emdkManager != null;
        MotorolaLog.info("MCMOTOROLA INIT FINISH =" + result);
        return result;
    }

    /**
     * Shared by all helpers and both listeners: the EMDK callbacks set it, and applyProfile uses
     * it, releases it and sets it back to null.
     */
    public static EMDKManager emdkManager;

    /**
     * Tâche d'initialisation lancée dans un thread, sert aussi de verrou d'attente
     */
    public o_2 initTask;

    /**
     * Walks the status XML with a pull parser. Each parm-error or characteristic-error start tag
     * overwrites the message, so only the last one is returned. For example, <parm-error name="A"
     * desc="B"/> gives " (Name: A, Error Description: B)", and no error tags give an empty string.
     */
    public static String getXmlStatus(String status) {
        MotorolaLog.info("MCMOTOROLA  McMotorola.java: getXMLStatus = " + status);
        int eventType;
        String errorMessage = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(status));
            eventType = parser.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but it is only compared inside the START_TAG
                // case.
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("parm-error")) {
                            // A missing attribute is read as null and appears as the text null in
                            // the message.
                            errorMessage = " (Name: " + parser.getAttributeValue(null, "name") +
                                    ", Error Description: " + parser.getAttributeValue(null, "desc") + ")";
                            MotorolaLog.error("MCMOTOROLAMcMotorola.java: getXMLStatus " + errorMessage);
                        } else if (name.equals("characteristic-error")) {
                            errorMessage = " (Type: " + parser.getAttributeValue(null, "type") +
                                    ", Error Description: " + parser.getAttributeValue(null, "desc") + ")";
                            MotorolaLog.error("MCMOTOROLAMcMotorola.java: getXMLStatus characteristic-error " + errorMessage);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MotorolaLog.error("MCMOTOROLAMcMotorola.java: getXMLStatus Exception ");
            // Any parsing exception turns the result into this fixed text, which the caller treats
            // as a failure because it is not empty.
            errorMessage = "Error parsing result";
        }
        return errorMessage;
    }

    public static Boolean isMotorolaDevice(final Context context) {
        Boolean res = false;
        // Locale.ENGLISH keeps the lowercasing independent of the device locale. The manufacturer
        // string must contain one of the two names.
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("motorola")
                || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("zebra")) {
            // A matching manufacturer is not enough: this package must also hold the EMDK
            // permission, or the result stays false and no init is tried.
            int perm = context.getPackageManager().checkPermission("com.symbol.emdk.permission.EMDK", context.getPackageName());
            res = perm == PackageManager.PERMISSION_GRANTED;
            MotorolaLog.info("MCMOTOROLA isMotorola=" + res + " res=" + perm);
        }
        return res;
    }

}
