/*
 * Checks the WifiProfile and WifiProfileV2 parcel layouts against parcels built field by field.
 * Authentication, encryption and EAP method arrive as names, and each must become a code one above
 * its index in the arrays here. Reading must consume the whole parcel, and writing the object back
 * must give the same bytes. Unknown names must fail with the IllegalArgumentException that
 * Enum.valueOf throws.
 */
package com.almevel.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import wifi.WifiCredentials;
import wifi.WifiSecurityEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {
    /**
     * Each name's expected code is its index plus one, e.g. WPA2 at index 3 gives securityType 4.
     */
    static final String[] AUTH = {"NONE", "WEP", "WPA", "WPA2", "EAP"};
    static final String[] ENC = {"TKIP", "AES", "TKIP_AES"};
    static final String[] EAP = {"NONE", "PEAP", "TLS", "TTLS", "PWD", "SIM", "AKA", "FAST", "LEAP"};

    // A WifiProfile parcel as the companion app writes it, with each string telling its field.
    private static Parcel wifiParcel(String auth, String enc, String eap) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("ssid");
        // hiddenSsid is written as a byte, followed by the network id as an int.
        parcel.writeByte((byte) 1);
        parcel.writeInt(42);
        parcel.writeString(auth);
        parcel.writeString(enc);
        parcel.writeString("profile");
        // The EAP method name comes next, then eight credential strings whose order the reader
        // must follow.
        parcel.writeString(eap);
        for (String field : new String[]{"phase2", "ca", "client", "identity", "key", "keyPassword", "eapPassword", "entry"}) {
            parcel.writeString(field);
        }
        // The security type of the enterprise pair's first entry, then the six strings read into
        // its second entry.
        parcel.writeInt(4);
        for (String field : new String[]{"passphrase", "enterpriseSsid", "enterpriseIdentity", "password", "anonymous", "enterpriseCa"}) {
            parcel.writeString(field);
        }
        return parcel;
    }

    private static byte[] written(WifiProfile profile) {
        Parcel parcel = Parcel.obtain();
        profile.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    @Test
    public void wifiProfileRoundTripKeepsEveryField() {
        // Runs over all nine EAP names, cycling AUTH and ENC by modulo. For example, n = 7 gives
        // WPA (code 3), AES (code 2) and FAST (code 8).
        for (int n = 0; n < EAP.length; n++) {
            Parcel parcel = wifiParcel(AUTH[n % AUTH.length], ENC[n % ENC.length], EAP[n]);
            // Rewinds to the start, since the writes left the position at the end.
            parcel.setDataPosition(0);
            WifiProfile profile = (WifiProfile) WifiProfile.CREATOR.createFromParcel(parcel);
            assertEquals(n % AUTH.length + 1, profile.security.securityType);
            assertEquals(n % ENC.length + 1, profile.security.encryptionType);
            assertEquals(n + 1, profile.security.credentials.eapMethod);
            assertEquals("ssid", profile.ssid);
            assertTrue(profile.hiddenSsid);
            assertEquals(42, profile.networkId);
            assertEquals("keyPassword", profile.security.credentials.privateKeyPassword);
            assertEquals(4, ((WifiSecurityEntry) profile.enterprise.first).securityType);
            assertEquals("anonymous", ((WifiCredentials) profile.enterprise.second).anonymousIdentity);
            // No bytes left shows the reader took every field. Matching marshalled bytes show that
            // writeToParcel follows the same order.
            assertEquals(0, parcel.dataAvail());
            assertArrayEquals(parcel.marshall(), written(profile));
        }
    }

    @Test
    public void wifiProfileV2ReadsCaCertificateDataAndDomain() {
        Parcel parcel = wifiParcel("EAP", "AES", "TLS");
        // V2 appends the CA certificate data and the domain after the WifiProfile fields.
        parcel.writeString("-----BEGIN CERTIFICATE-----");
        parcel.writeString("example.org");
        parcel.setDataPosition(0);
        WifiProfileV2 profile = (WifiProfileV2) WifiProfileV2.CREATOR.createFromParcel(parcel);
        assertEquals("-----BEGIN CERTIFICATE-----", profile.security.credentials.caCertificateData);
        assertEquals("example.org", profile.security.credentials.domain);
        assertEquals(0, parcel.dataAvail());
        assertArrayEquals(parcel.marshall(), written(profile));
    }

    @Test
    public void unknownNamesAreRefused() {
        String[][] cases = {
                {"WPA3", "AES", "TLS", "WifiAuthentication.WPA3"},
                {"WPA2", "GCMP", "TLS", "WifiEncryption.GCMP"},
                {"WPA2", "AES", "MD5", "WifiEapMethod.MD5"}};
        for (String[] names : cases) {
            Parcel parcel = wifiParcel(names[0], names[1], names[2]);
            parcel.setDataPosition(0);
            try {
                WifiProfile.CREATOR.createFromParcel(parcel);
                fail();
            } catch (IllegalArgumentException e) {
                // The Enum.valueOf message names the enum type nested in WifiProfile and the
                // refused constant.
                assertEquals("No enum constant com.almevel.common.WifiProfile." + names[3], e.getMessage());
            }
        }
    }
}
