/*
 * Holds the inputs of an education fund calculation: the child's age and age limit, yearly costs,
 * rates and the country of study. Fields are private and reached only through getters and setters
 * that store and return values unchanged. No validation or numeric parsing takes place, so a value
 * such as "abc" for age is accepted. Serializable lets the object pass through a Java object
 * stream.
 */
package com.dradatro.onepass.model.chinalife;

import java.io.Serializable;

public class EducationFundDto implements Serializable{

    private String age;
    private String ageLimit;
    private String tuitionFees;
    private String livingExpenses;
    private String inflationRate;
    private String returnRate;
    /**
     * Free text; nothing here checks it against a list of countries.
     */
    private String studyCountry;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public String getTuitionFees() {
        return tuitionFees;
    }

    public void setTuitionFees(String tuitionFees) {
        this.tuitionFees = tuitionFees;
    }

    public String getLivingExpenses() {
        return livingExpenses;
    }

    public void setLivingExpenses(String livingExpenses) {
        this.livingExpenses = livingExpenses;
    }

    public String getInflationRate() {
        return inflationRate;
    }

    public void setInflationRate(String inflationRate) {
        this.inflationRate = inflationRate;
    }

    public String getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(String returnRate) {
        this.returnRate = returnRate;
    }

    public String getStudyCountry() {
        return studyCountry;
    }

    public void setStudyCountry(String studyCountry) {
        this.studyCountry = studyCountry;
    }
}
