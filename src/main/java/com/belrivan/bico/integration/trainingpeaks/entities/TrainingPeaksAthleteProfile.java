/*
 * Athlete profile holder for Gson. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation reads and writes all of them. The capitalized field names
 * serve as the JSON keys, since none has a @SerializedName.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;

public class TrainingPeaksAthleteProfile {

    /**
     * Primitive, so a response without Id leaves 0.
     */
    @Expose
    private long Id;
    @Expose
    private String FirstName;
    @Expose
    private String LastName;
    @Expose
    private String Email;
    @Expose
    private String TimeZone;
    @Expose
    private String DateOfBirth;
    /**
     * Primitive long, so an absent value reads as 0 rather than null.
     */
    @Expose
    private long CoachedBy;
    /**
     * Primitive double, defaulting to 0.0 when the key is missing.
     */
    @Expose
    private double Weight;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public long getCoachedBy() {
        return CoachedBy;
    }

    public void setCoachedBy(long coachedBy) {
        CoachedBy = coachedBy;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        Weight = weight;
    }

}
