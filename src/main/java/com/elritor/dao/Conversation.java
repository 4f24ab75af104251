package com.elritor.dao;

/**
 * Entity of table "conversations": one contact and the summary of its last message.
 */
public class Conversation {

    /**
     * Every field is a boxed type, so each can be null. A field never set stays null, not 0 or
     * false.
     */
    private Long id;
    private String contactId;
    private String contactName;
    private String contactUri;
    private String contactPhoneString;
    private String thumbnailUri;
    private String inbox;
    private String lastText;
    /**
     * Kept as a java.util.Date, as the other entities do.
     */
    private java.util.Date lastSendDate;
    private Integer lastStatus;
    /**
     * Null when never set, so a caller that reads it as an int must check for null first.
     */
    private Integer newMsgCount;
    private Integer channel;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /**
     * Leaves every field null.
     */
    public Conversation() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactUri() {
        return contactUri;
    }

    public void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    public String getContactPhoneString() {
        return contactPhoneString;
    }

    public void setContactPhoneString(String contactPhoneString) {
        this.contactPhoneString = contactPhoneString;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getInbox() {
        return inbox;
    }

    public void setInbox(String inbox) {
        this.inbox = inbox;
    }

    public String getLastText() {
        return lastText;
    }

    public void setLastText(String lastText) {
        this.lastText = lastText;
    }

    public java.util.Date getLastSendDate() {
        return lastSendDate;
    }

    public void setLastSendDate(java.util.Date lastSendDate) {
        this.lastSendDate = lastSendDate;
    }

    public Integer getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Integer lastStatus) {
        this.lastStatus = lastStatus;
    }

    public Integer getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(Integer newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    /** Called by ConversationDao when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session is transient, so it is not serialized. A deserialized copy has no session
        // until this is called again.
        this.daoSession = daoSession;
    }
}
