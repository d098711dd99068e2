/*
 * Holds the notification icon's integer resource id as a mutable static.
 */
package app.resources;

public abstract class NotificationIds {
    public static int ic_notification = 2130968577;
}
