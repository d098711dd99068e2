/*
 * Integer resource ids for string messages: the add-on authorisation text, the app name, and Wi-Fi
 * provisioning errors. The fields are non-final statics, so code may reassign them at runtime.
 */
package app.resources;

public abstract class StringIds {
    public static int addon_connection_not_authorised = 2131296256;
    public static int app_name = 2131296265;
    public static int wifi_provisioning_error_activate_fail = 2131296268;
    public static int wifi_provisioning_error_eap_no_ca = 2131296269;
    public static int wifi_provisioning_error_eap_tls_no_client_entry = 2131296270;
    public static int wifi_provisioning_error_no_configuration = 2131296271;
    public static int wifi_provisioning_error_no_ssid = 2131296272;
    public static int wifi_provisioning_error_wifi_disable = 2131296273;
}
