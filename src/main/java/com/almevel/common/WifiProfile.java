/*
 * Carries a Wi-Fi network profile across a Parcel, with enterprise settings held as a
 * WifiSecurityEntry and WifiCredentials pair. The Parcel constructor reads 22 values in a fixed
 * order, turning the authentication, encryption and EAP method names into integer codes and
 * failing on null or unknown names. writeToParcel writes the same 22 values in the same order,
 * turning the codes back into names. Both end by calling describe, which assembles a text summary.
 * WifiProfileV2 appends two more strings after these, so the base order must stay fixed.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ValuePair;
import android.support.v4.media.ParcelableCreator;

import wifi.EapSettings;
import wifi.WifiCredentials;
import wifi.WifiNetworkProfile;
import wifi.WifiSecurityEntry;
import wifi.WifiSecurityNames;

public class WifiProfile implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator(13);
    public final boolean hiddenSsid;
    public final int networkId;
    public final String ssid;
    /**
     * Holds the authentication and encryption codes, the profile name and the EapSettings; the
     * constructor always fills it, and describe and writeToParcel dereference it without null
     * checks.
     */
    public final WifiNetworkProfile security;
    /**
     * first is a WifiSecurityEntry and second a WifiCredentials; writeToParcel casts to these
     * types, so storing anything else makes it throw ClassCastException.
     */
    public final ValuePair enterprise;

    /**
     * Reads values in exactly the order writeToParcel writes them, so a missing or extra read
     * shifts every later field. A null name throws NullPointerException and an unrecognised name
     * throws IllegalArgumentException, so no object is returned for such a parcel.
     */
    public WifiProfile(Parcel parcel) {

        this.ssid = parcel.readString();
        this.hiddenSsid = (parcel.readByte() != 0);
        this.networkId = parcel.readInt();

        String authName = parcel.readString();

	int authentication;
        if (authName != null) {
            // Authentication codes are NONE 1, WEP 2, WPA 3, WPA2 4 and EAP 5; for example "WPA2"
            // becomes 4 and is stored in securityType. Matching is case-sensitive, so "wpa2"
            // reaches the exception.
            if (authName.equals("NONE")) authentication = 1;
             else if (authName.equals("WEP")) authentication = 2;
             else if (authName.equals("WPA")) authentication = 3;
             else if (authName.equals("WPA2")) authentication = 4;
             else if (authName.equals("EAP")) authentication = 5;
             else {
                throw new IllegalArgumentException("No enum constant com.almevel.common.WifiProfile.WifiAuthentication.".concat(authName));
            }
        } else  throw new NullPointerException("Name is null");

        String encName = parcel.readString();

        int encryption;
        if (encName != null) {
            // Encryption codes are TKIP 1, AES 2 and TKIP_AES 3; writeToParcel maps these same
            // three codes back to the same names.
            if (encName.equals("TKIP")) encryption = 1;
             else if (encName.equals("AES")) encryption = 2;
             else if (encName.equals("TKIP_AES")) encryption = 3;
             else {
                throw new IllegalArgumentException("No enum constant com.almevel.common.WifiProfile.WifiEncryption.".concat(encName));
            }
        } else throw new NullPointerException("Name is null");

        String profileName = parcel.readString();

        String eapName = parcel.readString();

	int eapMethod;
        if (eapName != null) {

            // EAP codes run from NONE 1 to LEAP 9 in the order listed; "TLS", for example, becomes
            // 3.
            if (eapName.equals("NONE")) eapMethod = 1;
             else if (eapName.equals("PEAP")) eapMethod = 2;
             else if (eapName.equals("TLS")) eapMethod = 3;
             else if (eapName.equals("TTLS")) eapMethod = 4;
             else if (eapName.equals("PWD")) eapMethod = 5;
             else if (eapName.equals("SIM")) eapMethod = 6;
             else if (eapName.equals("AKA")) eapMethod = 7;
             else if (eapName.equals("FAST")) eapMethod = 8;
             else if (eapName.equals("LEAP")) eapMethod = 9;
             else {
                throw new IllegalArgumentException("No enum constant com.almevel.common.WifiProfile.WifiEapMethod.".concat(eapName));
            }
        } else  throw new NullPointerException("Name is null");

        String phase2Authentication = parcel.readString();

        String caCertificate = parcel.readString();
        String clientCertificate = parcel.readString();

        // Java evaluates these declarators left to right, so identity is read before privateKey,
        // matching the write order.
        String identity = parcel.readString(), privateKey = parcel.readString();
        String privateKeyPassword = parcel.readString();

        EapSettings eapSettings = new EapSettings();

        eapSettings.eapMethod = eapMethod;
        eapSettings.phase2Authentication = phase2Authentication;
        eapSettings.caCertificate = caCertificate;
        eapSettings.clientCertificate = clientCertificate;
        eapSettings.identity = identity;
        eapSettings.privateKey = privateKey;

        eapSettings.privateKeyPassword = privateKeyPassword;

        eapSettings.password = parcel.readString();

        WifiNetworkProfile wifiNetworkProfile = new WifiNetworkProfile();

        // securityType holds the authentication code and encryptionType the encryption code.
        // writeToParcel reads them back from the same fields.
        wifiNetworkProfile.securityType = authentication;
        wifiNetworkProfile.encryptionType = encryption;
        wifiNetworkProfile.name = profileName;
        wifiNetworkProfile.credentials = eapSettings;

        this.security = wifiNetworkProfile;

        // The enterprise part starts here: a name, an int security type and a passphrase, stored
        // in the WifiSecurityEntry exactly as read, with no name-to-code mapping.
        String entryName = parcel.readString();
        int securityType = parcel.readInt();
        String passphrase = parcel.readString();

        WifiSecurityEntry securityEntry = new WifiSecurityEntry();
        securityEntry.name = entryName;
        securityEntry.securityType = securityType;
        securityEntry.passphrase = passphrase;

        String ssid = parcel.readString();
        // identity and caCertificate are reused for the WifiCredentials values; EapSettings
        // already holds the earlier reads, so reassigning these locals leaves those fields
        // unchanged.
        identity = parcel.readString();
        String password = parcel.readString();
        String anonymousIdentity = parcel.readString();
        caCertificate = parcel.readString();

        WifiCredentials wifiCredentials = new WifiCredentials();
        wifiCredentials.ssid = ssid;
        wifiCredentials.identity = identity;
        wifiCredentials.password = password;
        wifiCredentials.anonymousIdentity = anonymousIdentity;
        wifiCredentials.caCertificate = caCertificate;

        ValuePair enterprise = new ValuePair();
        enterprise.first = securityEntry;
        enterprise.second = wifiCredentials;
        this.enterprise = enterprise;

        // In a WifiProfileV2, this runs before the subclass constructor reads caCertificateData
        // and domain.
        describe();
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Builds the summary in stages: each StringBuilder is seeded with the previous stage's text
     * and appends one more label, such as " security method[...]". Authentication and EAP codes go
     * through WifiSecurityNames rather than appearing as numbers.
     */
    public final void describe() {

        StringBuilder sbSsid = new StringBuilder();

        sbSsid.append("ssid[");
        sbSsid.append(this.ssid);
        sbSsid.append("]");

        StringBuilder sbSsid2 = new StringBuilder();
        sbSsid2.append(sbSsid.toString());

        sbSsid2.append(" hiddenSsid[");
        sbSsid2.append(this.hiddenSsid);
        sbSsid2.append("]");

        StringBuilder sbAuthentication = new StringBuilder();
        sbAuthentication.append(sbSsid2.toString());
        sbAuthentication.append(" security authentication[");
        sbAuthentication.append(WifiSecurityNames.securityTypeName(this.security.securityType));
        sbAuthentication.append("]");

        EapSettings eapSettings = this.security.credentials;
        StringBuilder sbEapMethod = new StringBuilder();
        sbEapMethod.append(sbAuthentication.toString());
        sbEapMethod.append(" security method[");
        sbEapMethod.append(WifiSecurityNames.eapMethodName(eapSettings.eapMethod));
        sbEapMethod.append("]");

        StringBuilder sbPhase2Authentication = new StringBuilder();
        sbPhase2Authentication.append(sbEapMethod.toString());
        sbPhase2Authentication.append(" security phase2authentication[");
        sbPhase2Authentication.append(eapSettings.phase2Authentication);
        sbPhase2Authentication.append("]");

        StringBuilder sbIdentity = new StringBuilder();
        sbIdentity.append(sbPhase2Authentication.toString());
        sbIdentity.append(" security identity[");
        sbIdentity.append(eapSettings.identity);
        sbIdentity.append("]");

        StringBuilder sbPassword = new StringBuilder();
        sbPassword.append(sbIdentity.toString());
        sbPassword.append(" security password[");
        sbPassword.append(eapSettings.password);
        sbPassword.append("]");

        StringBuilder sbCaCertificate = new StringBuilder();
        sbCaCertificate.append(sbPassword.toString());
        sbCaCertificate.append(" security caCertificate[");
        sbCaCertificate.append(eapSettings.caCertificate);
        sbCaCertificate.append("]");


        // The length is appended only when caCertificateData is set, so a null value never reaches
        // length().
        if (eapSettings.caCertificateData != null) {

            StringBuilder sbCaCertificateSize = new StringBuilder();
            sbCaCertificateSize.append(sbCaCertificate.toString());
            sbCaCertificateSize.append(" security caCertificate size[");
            sbCaCertificateSize.append(eapSettings.caCertificateData.length());
            sbCaCertificateSize.append("]");
        }

        if (eapSettings.domain != null) eapSettings.domain.length();



    }

    /**
     * Writes the 22 values in the constructor's read order. For a round trip, WifiSecurityNames
     * must produce names the constructor accepts, such as "WPA2" for code 4.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(this.ssid);
        parcel.writeByte((byte) (this.hiddenSsid ? 1 : 0));
        parcel.writeInt(this.networkId);

        WifiNetworkProfile wifiNetworkProfile = this.security;
        parcel.writeString(WifiSecurityNames.securityTypeName(wifiNetworkProfile.securityType));

        String encName;
        int encryption  =  wifiNetworkProfile.encryptionType;

        // Inverse of the constructor's encryption mapping: 1 writes "TKIP", 2 writes "AES" and 3
        // writes "TKIP_AES". Any other code reaches throw null, which raises NullPointerException
        // and leaves the parcel holding only the values written so far.
        if (encryption != 1) {

            if (encryption != 2) {

                if (encryption != 3) throw null;
                encName = "TKIP_AES";
            }
            else encName = "AES";
        }
        else encName = "TKIP";

        parcel.writeString(encName);
        parcel.writeString(wifiNetworkProfile.name);

        EapSettings eapSettings = wifiNetworkProfile.credentials;
        parcel.writeString(WifiSecurityNames.eapMethodName(eapSettings.eapMethod));
        parcel.writeString(eapSettings.phase2Authentication);
        parcel.writeString(eapSettings.caCertificate);
        parcel.writeString(eapSettings.clientCertificate);
        parcel.writeString(eapSettings.identity);
        parcel.writeString(eapSettings.privateKey);
        parcel.writeString(eapSettings.privateKeyPassword);
        parcel.writeString(eapSettings.password);

        // The enterprise pair is written as the entry name, the int security type and the
        // passphrase, then the five WifiCredentials strings, matching the constructor's reads.
        parcel.writeString(((WifiSecurityEntry) enterprise.first).name);
        parcel.writeInt(((WifiSecurityEntry) enterprise.first).securityType);
        parcel.writeString(((WifiSecurityEntry) enterprise.first).passphrase);

        WifiCredentials wifiCredentials = (WifiCredentials) enterprise.second;
        parcel.writeString(wifiCredentials.ssid);
        parcel.writeString(wifiCredentials.identity);
        parcel.writeString(wifiCredentials.password);
        parcel.writeString(wifiCredentials.anonymousIdentity);
        parcel.writeString(wifiCredentials.caCertificate);

        describe();
    }
}
