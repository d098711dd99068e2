package wifi;

/**
 * Plain holder of a Wi-Fi profile with its security and EAP codes.
 */
public final class WifiNetworkProfile {
    public String name;
    public int eapType;
    public int securityType;
    public EapSettings credentials;
}
