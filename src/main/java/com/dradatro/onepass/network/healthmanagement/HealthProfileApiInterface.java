/*
 * Fetches the current User's health profile over HTTP and returns it as one flat object. A caller
 * makes a GetHealthProfileRequest through its Builder and hands it to RoboSpice to run. The
 * constructor fills in the injected User. loadDataFromNetwork then calls the Retrofit GET method,
 * sending that user's access token as the Authorization header. The JSON reply becomes Response, a
 * Serializable set of public fields with matching getters and setters, so reading a field directly
 * or through its getter gives the same value.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.user.User;

import java.io.Serializable;

import javax.inject.Inject;

import retrofit.http.GET;
import retrofit.http.Header;

import roboguice.RoboGuice;

public interface HealthProfileApiInterface {
    /**
     * Retrofit builds this method's implementation. The path is relative to the server the
     * Retrofit service is set up with. The token string goes into the Authorization header exactly
     * as given, so any scheme prefix must already be part of it.
     */
    @GET("/onepass/health-management/healthprofile")
    GetHealthProfileRequest.Response GetPreference(@Header("Authorization") String token);

    /**
     * RetrofitSpiceRequest supplies getService(), a Retrofit proxy of HealthProfileApiInterface.
     * RoboSpice calls loadDataFromNetwork on a background thread when a SpiceManager executes the
     * request.
     */
    class GetHealthProfileRequest extends RetrofitSpiceRequest<GetHealthProfileRequest.Response, HealthProfileApiInterface> {

        /**
         * RoboGuice fills this in the constructor; the caller does not. If injection did not
         * happen it would stay null, and loadDataFromNetwork would then fail on getAccessToken.
         */
        @Inject
        User user;

        public GetHealthProfileRequest(Context context, Builder param) {
            // These two classes tell RoboSpice what type to deserialize the reply into and which
            // Retrofit interface getService() should build.
            super(Response.class, HealthProfileApiInterface.class);
            // Injection has to run after super() and before the request executes, because
            // loadDataFromNetwork reads user. The Builder argument has no fields, so nothing else
            // is stored.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The token is read when the request runs, not when it is built. Any network or
            // conversion error is thrown to RoboSpice, which reports it as a request failure.
            return getService().GetPreference(user.getAccessToken());
        }

        /**
         * This class has no fields because the GET takes no parameters. It lets this request be
         * built through build(context), the same way as the heart-disease-risk requests.
         */
        public static class Builder {
            public GetHealthProfileRequest build(Context context) {
                return new GetHealthProfileRequest(context, this);
            }
        }

        /**
         * Implements Serializable with no declared serialVersionUID, so Java computes one from the
         * class shape. Adding, removing or retyping a field makes copies serialized earlier
         * unreadable.
         */
        public static class Response implements Serializable{

            /**
             * id and the other String fields stay null when not set. Every numeric and boolean
             * field defaults to 0 or false instead, so a zero cannot be told apart from a value
             * that was never filled.
             */
            public String id;
            public String ethnicity;
            public String diabetesType;
            public String gender;
            /**
             * Imperial and metric copies of weight, height and waist are separate fields. Nothing
             * here converts between them, so each pair is only as consistent as the data that
             * filled it.
             */
            public float imperialWeight;
            public float imperialHeight;
            public float imperialWaist;
            /**
             * age is the only whole-number field; every other measurement and score is a float.
             */
            public int age;
            public float weight;
            public float height;
            public float waist;
            public float ldl;
            public float hdl;
            public float totalCholesterol;
            public float triglycerides;
            public float diastolic;
            public float systolic;
            public float bmi;
            public float diabetesRiskScore;
            public float stressRiskScore;
            public float cvsRiskScore;
            public float glucoseBeforeBreakfast;
            public float glucoseAfterBreakfast;
            public float glucoseBeforeLunch;
            public float glucoseAfterLunch;
            public float glucoseBeforeDinner;
            public float glucoseAfterDinner;
            public float glucoseBeforeBed;
            public boolean hasDiabetes;
            public boolean smoker;
            public boolean hasHypertension;
            public boolean eyeAstigmatismTest;
            public float eyeColourMiniGamePoints;
            public float eyeColourVisionTestNum;
            /**
             * The public no-argument constructor lets JSON converters and callers create an empty
             * instance and fill its fields afterwards.
             */
            public Response(){
            }

            /**
             * Each accessor pair below reads or writes the public field of the same name with no
             * checks or conversion. A setter therefore stores negative or out-of-range values
             * exactly as given.
             */
            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public float getBmi() {
                return bmi;
            }

            public void setBmi(float bmi) {
                this.bmi = bmi;
            }

            public float getCvsRiskScore() {
                return cvsRiskScore;
            }

            public void setCvsRiskScore(float cvsRiskScore) {
                this.cvsRiskScore = cvsRiskScore;
            }

            public float getDiabetesRiskScore() {
                return diabetesRiskScore;
            }

            public void setDiabetesRiskScore(float diabetesRiskScore) {
                this.diabetesRiskScore = diabetesRiskScore;
            }

            public String getDiabetesType() {
                return diabetesType;
            }

            public void setDiabetesType(String diabetesType) {
                this.diabetesType = diabetesType;
            }

            public float getDiastolic() {
                return diastolic;
            }

            public void setDiastolic(float diastolic) {
                this.diastolic = diastolic;
            }

            public String getEthnicity() {
                return ethnicity;
            }

            public void setEthnicity(String ethnicity) {
                this.ethnicity = ethnicity;
            }

            /**
             * Boolean getters put the JavaBean "is" prefix on the full field name, which is why
             * isHasDiabetes reads doubly. Renaming one changes the bean property name that
             * reflective tools see.
             */
            public boolean isEyeAstigmatismTest() {
                return eyeAstigmatismTest;
            }

            public void setEyeAstigmatismTest(boolean eyeAstigmatismTest) {
                this.eyeAstigmatismTest = eyeAstigmatismTest;
            }

            public float getEyeColourMiniGamePoints() {
                return eyeColourMiniGamePoints;
            }

            public void setEyeColourMiniGamePoints(float eyeColourMiniGamePoints) {
                this.eyeColourMiniGamePoints = eyeColourMiniGamePoints;
            }

            public float getEyeColourVisionTestNum() {
                return eyeColourVisionTestNum;
            }

            public void setEyeColourVisionTestNum(float eyeColourVisionTestNum) {
                this.eyeColourVisionTestNum = eyeColourVisionTestNum;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public float getGlucoseAfterBreakfast() {
                return glucoseAfterBreakfast;
            }

            public void setGlucoseAfterBreakfast(float glucoseAfterBreakfast) {
                this.glucoseAfterBreakfast = glucoseAfterBreakfast;
            }

            public float getGlucoseAfterDinner() {
                return glucoseAfterDinner;
            }

            public void setGlucoseAfterDinner(float glucoseAfterDinner) {
                this.glucoseAfterDinner = glucoseAfterDinner;
            }

            public float getGlucoseAfterLunch() {
                return glucoseAfterLunch;
            }

            public void setGlucoseAfterLunch(float glucoseAfterLunch) {
                this.glucoseAfterLunch = glucoseAfterLunch;
            }

            public float getGlucoseBeforeBed() {
                return glucoseBeforeBed;
            }

            public void setGlucoseBeforeBed(float glucoseBeforeBed) {
                this.glucoseBeforeBed = glucoseBeforeBed;
            }

            public float getGlucoseBeforeBreakfast() {
                return glucoseBeforeBreakfast;
            }

            public void setGlucoseBeforeBreakfast(float glucoseBeforeBreakfast) {
                this.glucoseBeforeBreakfast = glucoseBeforeBreakfast;
            }

            public float getGlucoseBeforeDinner() {
                return glucoseBeforeDinner;
            }

            public void setGlucoseBeforeDinner(float glucoseBeforeDinner) {
                this.glucoseBeforeDinner = glucoseBeforeDinner;
            }

            public float getGlucoseBeforeLunch() {
                return glucoseBeforeLunch;
            }

            public void setGlucoseBeforeLunch(float glucoseBeforeLunch) {
                this.glucoseBeforeLunch = glucoseBeforeLunch;
            }

            public boolean isHasDiabetes() {
                return hasDiabetes;
            }

            public void setHasDiabetes(boolean hasDiabetes) {
                this.hasDiabetes = hasDiabetes;
            }

            public boolean isHasHypertension() {
                return hasHypertension;
            }

            public void setHasHypertension(boolean hasHypertension) {
                this.hasHypertension = hasHypertension;
            }

            public float getHdl() {
                return hdl;
            }

            public void setHdl(float hdl) {
                this.hdl = hdl;
            }

            public float getHeight() {
                return height;
            }

            public void setHeight(float height) {
                this.height = height;
            }

            /**
             * The request never uses id: it finds the profile through the token alone.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public float getImperialHeight() {
                return imperialHeight;
            }

            public void setImperialHeight(float imperialHeight) {
                this.imperialHeight = imperialHeight;
            }

            public float getImperialWaist() {
                return imperialWaist;
            }

            public void setImperialWaist(float imperialWaist) {
                this.imperialWaist = imperialWaist;
            }

            public float getImperialWeight() {
                return imperialWeight;
            }

            public void setImperialWeight(float imperialWeight) {
                this.imperialWeight = imperialWeight;
            }

            public float getLdl() {
                return ldl;
            }

            public void setLdl(float ldl) {
                this.ldl = ldl;
            }

            public boolean isSmoker() {
                return smoker;
            }

            public void setSmoker(boolean smoker) {
                this.smoker = smoker;
            }

            public float getStressRiskScore() {
                return stressRiskScore;
            }

            public void setStressRiskScore(float stressRiskScore) {
                this.stressRiskScore = stressRiskScore;
            }

            public float getSystolic() {
                return systolic;
            }

            public void setSystolic(float systolic) {
                this.systolic = systolic;
            }

            public float getTotalCholesterol() {
                return totalCholesterol;
            }

            public void setTotalCholesterol(float totalCholesterol) {
                this.totalCholesterol = totalCholesterol;
            }

            public float getTriglycerides() {
                return triglycerides;
            }

            public void setTriglycerides(float triglycerides) {
                this.triglycerides = triglycerides;
            }

            public float getWaist() {
                return waist;
            }

            public void setWaist(float waist) {
                this.waist = waist;
            }

            public float getWeight() {
                return weight;
            }

            public void setWeight(float weight) {
                this.weight = weight;
            }
        }

    }
}
