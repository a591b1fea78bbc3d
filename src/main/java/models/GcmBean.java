/*
 * Serves as both the JSON body and the reply rows of mobile_RegisterDeviceForNotification. Callers
 * set the five ids through the setters, Gson writes them under the field names, with deviceTokan
 * spelled as it stands, and only result is read back. A field never set is left out of the body,
 * because Gson skips nulls by default.
 */
package models;

/**
 * Device registration for notifications, sent as the JSON body; the reply's result is
 * "success" once stored.
 */
public class GcmBean {

    private String schoolid;
    private String studentid;
    private String deviceTokan;
    private String devicetype;
    private String deviceUniqueId;
    private String result;

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public void setDeviceTokan(String deviceTokan) {
        this.deviceTokan = deviceTokan;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
