/*
 * Plain holder for one message row, with a required conversation link and boxed optional fields.
 */
package com.elritor.dao;

/**
 * Entity of table "messages": one sent or received message of a conversation.
 */
public class Message {

    /**
     * Null until a key is assigned.
     */
    private Long id;
    /**
     * A primitive long, so it can never be null and defaults to 0 until it is set, unlike the
     * boxed fields below.
     */
    private long conversationId;
    private String text;
    private String destination;
    private String messageId;
    /**
     * Boxed Integer, so null stays distinct from 0.
     */
    private Integer errorCode;
    /**
     * The two Boolean fields are boxed, so each can be null as well as true or false; callers that
     * unbox them must handle null.
     */
    private Boolean isMe;
    private Boolean isRead;
    /**
     * Boxed, so an unset status reads as null and not 0.
     */
    private Integer status;
    private String inbox;
    /**
     * Null until set; as a Date it holds an instant in milliseconds.
     */
    private java.util.Date sendDate;

    public Message() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Boolean getIsMe() {
        return isMe;
    }

    public void setIsMe(Boolean isMe) {
        this.isMe = isMe;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getInbox() {
        return inbox;
    }

    public void setInbox(String inbox) {
        this.inbox = inbox;
    }

    public java.util.Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(java.util.Date sendDate) {
        this.sendDate = sendDate;
    }
}
