/*
 * Holds the inputs of a retirement calculation: current and retirement age, gender, four monthly
 * expense amounts, inflation and return rates, and a grade for each expense. Every field is a
 * private string reached through plain getters and setters, which store values unchanged and do no
 * parsing, range checks or cross-field checks. For example, a retirement age lower than the
 * current age is accepted as is. Serializable lets the object travel through a Java object stream.
 */
package com.dradatro.onepass.model.chinalife;

import java.io.Serializable;

public class RetirementDto implements Serializable{
    private String currentAge;
    private String retirementAge;
    /**
     * Stored as free text; nothing here restricts its values.
     */
    private String gender;
    /**
     * The four expense amounts below each pair with the grade field of the same prefix further
     * down.
     */
    private String clothing;
    private String food;
    private String housing;
    private String transport;
    private String inflationRate;
    private String returnRate;

    /**
     * The grade fields are set independently of their amounts, so an amount can be present without
     * a grade and the other way round.
     */
    private String clothingGrade;
    private String foodGrade;
    private String housingGrade;
    private String transportGrade;

    public String getCurrentAge() {
        return currentAge;
    }

    public void setCurrentAge(String currentAge) {
        this.currentAge = currentAge;
    }

    public String getRetirementAge() {
        return retirementAge;
    }

    public void setRetirementAge(String retirementAge) {
        this.retirementAge = retirementAge;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getClothing() {
        return clothing;
    }

    public void setClothing(String clothing) {
        this.clothing = clothing;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getHousing() {
        return housing;
    }

    public void setHousing(String housing) {
        this.housing = housing;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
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

    public String getClothingGrade() {
        return clothingGrade;
    }

    public void setClothingGrade(String clothingGrade) {
        this.clothingGrade = clothingGrade;
    }

    public String getFoodGrade() {
        return foodGrade;
    }

    public void setFoodGrade(String foodGrade) {
        this.foodGrade = foodGrade;
    }

    public String getHousingGrade() {
        return housingGrade;
    }

    public void setHousingGrade(String housingGrade) {
        this.housingGrade = housingGrade;
    }

    public String getTransportGrade() {
        return transportGrade;
    }

    public void setTransportGrade(String transportGrade) {
        this.transportGrade = transportGrade;
    }
}
