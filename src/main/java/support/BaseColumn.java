/*
 * Holds only string constants: two table names, each followed by the column names stored in it,
 * two for NotificationCount and ten for AlertList. The column names equal the field names of
 * NotificationCountBean and StudentAlertBean.TableBean, so values can be copied across name by
 * name. StudentAlertBean's isseen and InvalidDate have no column.
 */
package support;

/**
 * Table and column names of the local database (ParentDB.sqlite) that DataSynchronizer writes and
 * DatabaseManager reads.
 */
public class BaseColumn {

    public static final String tableNameNotificationCount = "NotificationCount";
    public static final String modulename = "modulename";
    public static final String notificationCount = "notificationCount";

    public static final String tableNameAlertList = "AlertList";
    public static final String alertid = "alertid";
    public static final String yearid = "yearid";
    public static final String comment = "comment";
    public static final String staffid = "staffid";
    public static final String AddedOn1 = "AddedOn1";
    public static final String categoryname = "categoryname";
    public static final String classid = "classid";
    public static final String divisionid = "divisionid";
    public static final String categoryid = "categoryid";
    public static final String postedBy = "postedBy";
}
