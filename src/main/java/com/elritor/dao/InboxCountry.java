package com.elritor.dao;

/**
 * Entity of table "inbox_countries": a country where a number can be rented, and its price.
 */
public class InboxCountry {

    /**
     * Null until inserted. The DAO then sets it to the row id.
     */
    private Long id;
    /**
     * Must not be null. The column is NOT NULL and is bound without a null check.
     */
    private String abbrev;
    private String name;
    /**
     * Kept as text, exactly as stored in the price column.
     */
    private String price;

    public InboxCountry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
