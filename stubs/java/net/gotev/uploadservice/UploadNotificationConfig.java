/*
 * Stand-in for net.gotev.uploadservice.UploadNotificationConfig (Android Upload Service 3.x),
 * which the registry does not serve. Only the members the app calls: the default notification
 * settings of an upload, which this stand-in does not show.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
