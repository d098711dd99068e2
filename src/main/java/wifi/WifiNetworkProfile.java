package wifi;

/**
 * Plain holder of a Wi-Fi profile with its security and encryption codes and its EAP settings.
 */
public final class WifiNetworkProfile {
    public String name;
    public int encryptionType;
    public int securityType;
    public EapSettings credentials;
}
