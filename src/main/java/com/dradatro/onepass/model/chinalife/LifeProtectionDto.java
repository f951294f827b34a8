/*
 * Holds the inputs of a life protection calculation as strings: loan, hospice and income amounts
 * with an age limit and two rates. Access goes only through getters and setters, which keep values
 * exactly as given, including null or empty text, without parsing or range checks. The class is
 * Serializable, so an instance can be written to and read back from a Java object stream.
 */
package com.dradatro.onepass.model.chinalife;

import java.io.Serializable;

public class LifeProtectionDto implements Serializable{
    private String mortgageLoan;// Mortgage loan
    private String hospiceExpense;// Hospice expense
    private String monthlyIncome;// Monthly income
    private String ageLimit;// Age limit
    private String inflationRate;// Inflation rate
    private String returnRate;// Return rate

    public String getMortgageLoan() {
        return mortgageLoan;
    }

    public void setMortgageLoan(String mortgageLoan) {
        this.mortgageLoan = mortgageLoan;
    }

    public String getHospiceExpense() {
        return hospiceExpense;
    }

    public void setHospiceExpense(String hospiceExpense) {
        this.hospiceExpense = hospiceExpense;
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
