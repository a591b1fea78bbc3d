package models;

/**
 * Unread count of one module. The count comes as a string.
 */
public class NotificationCountBean {

    private String modulename;
    private String notificationCount;

    public String getModulename() {
        return modulename;
    }

    public String getNotificationCount() {
        return notificationCount;
    }
}
