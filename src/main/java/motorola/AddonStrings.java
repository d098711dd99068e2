/*
 * Holds the integer string-resource ids that MotorolaHelper passes to Context.getString to build
 * its error messages; the fields are static but not final, so they can be reassigned.
 */
package motorola;

/**
 * Identifiants des ressources chaînes de l'addon.
 */
public abstract class AddonStrings{
    public static int addon_device_admin_add_explanation = 2131296257;
    public static int addon_device_admin_disabling = 2131296258;
    public static int addon_error_api = 2131296259;
    public static int addon_error_apply_profile = 2131296260;
    public static int addon_error_apply_profile_xml_parsing = 2131296261;
    public static int addon_error_init = 2131296262;
    public static int addon_error_security_exception = 2131296263;
    public static int app_name = 2131296265;
}
