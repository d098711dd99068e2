/*
 * Stand-in for the EMDK device SDK's ProfileManager. No device settings change: processProfile
 * parses each profile XML, answers FAILURE when one is not well-formed, and otherwise CHECK_XML
 * with the submitted XML as the status document (so it reports no parameter errors).
 */
package com.symbol.emdk;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class ProfileManager {

    public enum PROFILE_FLAG { SET }

    /**
     * profileName and flag are ignored, unlike EMDK, which applies the named profile.
     */
    public EMDKResults processProfile(String profileName, PROFILE_FLAG flag, String[] extraData) {
        StringBuilder status = new StringBuilder();
        for (String xml : extraData) {
            try {
                DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE, e.toString());
            }
            status.append(xml);
        }
        return new EMDKResults(EMDKResults.STATUS_CODE.CHECK_XML, status.toString());
    }
}
