/*
 * Database entity holding the display settings of one data field, keyed by bike, page and
 * dataField number, with text sizes and transparency as plain ints. ObjectBox stores it through
 * the generated BikeDataFieldEntityCursor and describes it through BikeDataFieldEntity_, both of
 * which read the getters and the public id field.
 */
package com.belrivan.bico.objects;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox builds the cursor and property classes for this type at build time, so adding or
 * renaming a field changes the stored model.
 */
@Entity
public class BikeDataFieldEntity {
    /**
     * Zero means not yet stored; on put the cursor writes the id the store assigns back into this
     * field.
     */
    @Id
    public long id;
    private int bike;
    private int page;
    private int dataField;
    private int dataFieldValue;
    private int textSize;
    private int titleTextSize;
    private int transparency;

    /**
     * Used when loading objects, so only titleTextSize gets a default of 12 and every other field
     * starts at 0 until the store fills it.
     */
    public BikeDataFieldEntity() {
        titleTextSize = 12;
    }

    /**
     * Leaves id at 0, so the first put inserts a new row rather than overwriting one.
     */
    public BikeDataFieldEntity(int bike, int page, int dataField, int dataFieldValue, int textSize, int titleTextSize, int transparency) {
        this.bike = bike;
        this.page = page;
        this.dataField = dataField;
        this.dataFieldValue = dataFieldValue;
        this.textSize = textSize;
        this.titleTextSize = titleTextSize;
        this.transparency = transparency;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBike() {
        return bike;
    }

    public void setBike(int bike) {
        this.bike = bike;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getDataField() {
        return dataField;
    }

    public void setDataField(int dataField) {
        this.dataField = dataField;
    }

    public int getDataFieldValue() {
        return dataFieldValue;
    }

    public void setDataFieldValue(int dataFieldValue) {
        this.dataFieldValue = dataFieldValue;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }
}
