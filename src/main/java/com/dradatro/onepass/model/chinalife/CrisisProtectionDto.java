/*
 * Holds the inputs of a crisis protection calculation as text, with public fields mirrored by
 * plain getters and setters. Setters store values exactly as given, including null, and nothing
 * here parses numbers or checks ranges. The class is Serializable, so an instance can be passed
 * through a Java object stream.
 */
package com.dradatro.onepass.model.chinalife;

import java.io.Serializable;

public class CrisisProtectionDto implements Serializable {
    /**
     * Amounts and rates are kept as strings, so callers must convert them before doing any
     * arithmetic.
     */
    public String medicalCost;
    public String monthlyIncome;
    public String ageLimit;
    public String inflationRate;
    public String returnRate;

    public String getMedicalCost() {
        return medicalCost;
    }

    public void setMedicalCost(String medicalCost) {
        this.medicalCost = medicalCost;
    }

    public String getMonthlyIncome() {
        return monthlyIncome;
    }

    public void setMonthlyIncome(String monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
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
}
