/*
 * Carries one preference change as a key, the posting class's name and a value in one of three
 * typed fields. Each typed constructor fills a single value field and leaves the other two at
 * false, 0 or null, so a reader must know the key's type to pick the right getter. Every field is
 * @Expose, so Gson writes and reads all three values, the unused ones included.
 */
package com.belrivan.bico.objects;

import com.google.gson.annotations.Expose;

/**
 * One changed preference on its way to the preferences box: the key, the class that posted the
 * change and the new value. Only the value field matching the key's type is meaningful.
 */
public class PreferenceUpdateValueObject {

    @Expose
    private String postingClassName;
    @Expose
    private String key;
    @Expose
    private boolean booleanValue;
    @Expose
    private int intValue;
    @Expose
    private String stringValue;

    /**
     * Empty form with every field at its default; the setters fill it afterwards.
     */
    public PreferenceUpdateValueObject() {
    }

    public PreferenceUpdateValueObject(String postingClassName, String key, boolean booleanValue) {
        this.postingClassName = postingClassName;
        this.key = key;
        this.booleanValue = booleanValue;
    }

    public PreferenceUpdateValueObject(String postingClassName, String key, int intValue) {
        this.postingClassName = postingClassName;
        this.key = key;
        this.intValue = intValue;
    }

    public PreferenceUpdateValueObject(String postingClassName, String key, String stringValue) {
        this.postingClassName = postingClassName;
        this.key = key;
        this.stringValue = stringValue;
    }

    public String getPostingClassName() {
        return postingClassName;
    }

    public void setPostingClassName(String postingClassName) {
        this.postingClassName = postingClassName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns false both for a stored false and for an object built with an int or String value.
     */
    public boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    /**
     * Null unless the String constructor or setStringValue set it.
     */
    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
