/*
 * Turns numeric Wi-Fi security codes 1 to 5 and EAP method codes 1 to 9 into their upper-case
 * names.
 */
package wifi;

// Maps Wi-Fi security type and EAP method codes to their names.
public abstract class WifiSecurityNames {
    /**
     * For example, code 4 gives WPA2. Any code outside 1 to 5 reaches throw null, which raises a
     * NullPointerException.
     */
    public static String securityTypeName(int securityType) {
        switch(securityType) {
            case 1:
                return "NONE";
            case 2:
                return "WEP";
            case 3:
                return "WPA";
            case 4:
                return "WPA2";
            case 5:
                return "EAP";
        }
        throw null;
    }

    /**
     * For example, code 3 gives TLS. Any code outside 1 to 9 takes the default branch and raises a
     * NullPointerException through throw null.
     */
    public static String eapMethodName(int eapType) {
        switch(eapType) {
            case 1:
                return "NONE";
            case 2:
                return "PEAP";
            case 3:
                return "TLS";
            case 4:
                return "TTLS";
            case 5:
                return "PWD";
            case 6:
                return "SIM";
            case 7:
                return "AKA";
            case 8:
                return "FAST";
            case 9:
                return "LEAP";
            default:
                throw null;
        }
    }
}
