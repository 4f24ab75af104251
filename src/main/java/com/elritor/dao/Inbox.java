/*
 * Plain holder for one row of "inboxes", filled and read by InboxDao.
 */
package com.elritor.dao;

/**
 * Entity of table "inboxes": a rented number, its price and the end of its rental.
 */
public class Inbox {

    /**
     * Null until InboxDao.updateKeyAfterInsert copies the row id into it after an insert.
     */
    private Long id;
    /**
     * Must be non-null when saved, because InboxDao binds it unconditionally into a NOT NULL
     * column.
     */
    private String number;
    private String countryAbbrev;
    private String price;
    /**
     * Stored as epoch milliseconds, and null is stored as SQL NULL.
     */
    private java.util.Date expirationDate;

    public Inbox() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCountryAbbrev() {
        return countryAbbrev;
    }

    public void setCountryAbbrev(String countryAbbrev) {
        this.countryAbbrev = countryAbbrev;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public java.util.Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(java.util.Date expirationDate) {
        this.expirationDate = expirationDate;
    }
}
