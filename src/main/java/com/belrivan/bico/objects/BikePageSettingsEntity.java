/*
 * Database entity holding one page's layout settings for a bike, with the number of data fields, a
 * layout type code and a float profile value. ObjectBox persists it through
 * BikePageSettingsEntityCursor and BikePageSettingsEntity_. The @Expose marks also let Gson
 * include exactly these fields when it is configured to skip fields without @Expose.
 */
package com.belrivan.bico.objects;

import com.google.gson.annotations.Expose;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class BikePageSettingsEntity {
    /**
     * Int codes 1 and 2 of the same type as layoutType; no setter or constructor limits layoutType
     * to them.
     */
    public static final int LAYOUT_FULL = 1;
    public static final int LAYOUT_SHARED = 2;

    /**
     * Zero until the first put, when the cursor stores the assigned id back here.
     */
    @Id
    @Expose public long id;
    @Expose private int bike;
    @Expose private int page;
    @Expose private int numberOfDataFields;
    @Expose private int layoutType;
    @Expose private float cardViewProfile;

    /**
     * Empty constructor used when loading, so every field stays 0 until the store fills it.
     */
    public BikePageSettingsEntity() {}

    /**
     * Does not set id, so putting the result inserts a new row.
     */
    public BikePageSettingsEntity(int bike, int page, int numberOfDataFields, int layoutType, float cardViewProfile) {
        this.bike = bike;
        this.page = page;
        this.numberOfDataFields = numberOfDataFields;
        this.layoutType = layoutType;
        this.cardViewProfile = cardViewProfile;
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

    public float getCardViewProfile() {
        return cardViewProfile;
    }

    public void setCardViewProfile(float cardViewProfile) {
        this.cardViewProfile = cardViewProfile;
    }

    public int getNumberOfDataFields() {
        return numberOfDataFields;
    }

    public void setNumberOfDataFields(int numberOfDataFields) {
        this.numberOfDataFields = numberOfDataFields;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
