/*
 * Maps one feedback row by its JSON keys, keeping their spelling, such as replayComment.
 * parentstatus has the only setter, so the app can change the unseen mark on a row it already
 * holds without reloading.
 */
package models;

/**
 * A feedback sent by the parent with the school's reply; parentstatus "1" marks an
 * unseen reply.
 */
public class FeedbackBean {

    private String sendfileid;
    private String comment;
    private String addedon;
    private String replayComment;
    private String imageUrl;
    private String parentstatus;

    public String getSendfileid() {
        return sendfileid;
    }

    public String getComment() {
        return comment;
    }

    public String getAddedon() {
        return addedon;
    }

    public String getReplayComment() {
        return replayComment;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getParentstatus() {
        return parentstatus;
    }

    public void setParentstatus(String parentstatus) {
        this.parentstatus = parentstatus;
    }
}
