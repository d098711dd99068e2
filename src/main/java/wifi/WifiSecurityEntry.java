/*
 * Holds a network name, numeric security type and passphrase; no logic.
 */
package wifi;

public final class WifiSecurityEntry {
    public String name;
    public int securityType;
    public String passphrase;
}
