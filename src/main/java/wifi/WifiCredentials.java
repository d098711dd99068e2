/*
 * Holds an SSID, identities, password and CA certificate; no logic.
 */
package wifi;

public final class WifiCredentials {
    public String ssid;
    public String identity;
    public String anonymousIdentity;
    public String password;
    public String caCertificate;
}
