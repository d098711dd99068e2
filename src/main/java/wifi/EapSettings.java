package wifi;

/**
 * Plain holder of the EAP settings of a Wi-Fi profile; eapMethod is the method code, any string
 * may be null.
 */
public final class EapSettings {
    /**
     * A plain int code: any value is stored without a check.
     */
    public int eapMethod;
    public String phase2Authentication;
    public String caCertificate;
    public String clientCertificate;
    public String identity;
    public String privateKey;
    public String privateKeyPassword;
    public String password;
    /**
     * caCertificateData and domain sit after the older fields.
     */
    public String caCertificateData;
    public String domain;
}
