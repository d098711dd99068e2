/*
 * Holds named integer identifiers as public static int fields of an abstract class that declares
 * no methods. The fields are not final, so any code can reassign them at runtime, and every reader
 * sees the change because they are shared class state. Each value is a distinct hexadecimal
 * literal, so a lookup by value maps back to exactly one name.
 */
package app.resources2;

public abstract class ViewIds {
    public static int action_container = 0x7f050001;
    public static int action_divider = 0x7f050002;
    public static int action_image = 0x7f050003;
    public static int action_text = 0x7f050004;
    public static int actions = 0x7f050005;
    public static int async = 0x7f050007;
    public static int blocking = 0x7f050008;
    public static int chronometer = 0x7f05000e;
    public static int forever = 0x7f050016;
    public static int icon = 0x7f050017;
    public static int icon_group = 0x7f050018;
    public static int info = 0x7f050019;
    public static int italic = 0x7f05001a;
    public static int line1 = 0x7f05001c;
    public static int line3 = 0x7f05001d;
    public static int normal = 0x7f050020;
    public static int notification_background = 0x7f050021;
    public static int notification_main_column = 0x7f050022;
    public static int notification_main_column_container = 0x7f050023;
    public static int right_icon = 0x7f050025;
    public static int right_side = 0x7f050026;
    public static int tag_transition_group = 0x7f050029;
    public static int tag_unhandled_key_event_manager = 0x7f05002a;
    public static int tag_unhandled_key_listeners = 0x7f05002b;
    public static int text = 0x7f05002c;
    public static int text2 = 0x7f05002d;
    public static int time = 0x7f05002e;
    public static int title = 0x7f05002f;
}
