/*
 * Sends risk inputs to four server endpoints. Two POST calls compute a coronary or a
 * cardiovascular score, and two PUT calls store a result under a date placed in the URL path.
 * Every request class follows one pattern: its Builder holds the inputs as public fields and is
 * itself sent as the JSON body, and build() wraps it in the request. The constructor injects the
 * User through RoboGuice, and loadDataFromNetwork sends the user's access token with the stored
 * Builder. Calc calls return points, a color, text paragraphs and lastSaved; the PUT calls return
 * only an id.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.user.User;

import java.io.Serializable;
import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

import roboguice.RoboGuice;

public interface HeartDiseaseRiskApiInterface {

    @POST("/onepass/health-management/heart-disease-risk/coronary/calc")
    CalCoronaryRequest.Response CalCoronary(@Header("Authorization") String token, @Body CalCoronaryRequest.Builder param);

    /**
     * date is put into the {date} segment of the path exactly as given; nothing here formats or
     * checks it.
     */
    @PUT("/onepass/health-management/heart-disease-risk/coronary/{date}")
    PutCoronaryRequest.Response PutCoronary(@Header("Authorization") String token, @Path("date") String date, @Body PutCoronaryRequest.Builder param);

    @POST("/onepass/health-management/heart-disease-risk/cardiovascular/calc")
    CalCardiovascularRequest.Response CalCardiovascular(@Header("Authorization") String token, @Body CalCardiovascularRequest.Builder param);

    @PUT("/onepass/health-management/heart-disease-risk/cardiovascular/{date}")
    PutCardiovascularRequest.Response PutCardiovascular(@Header("Authorization") String token, @Path("date") String date, @Body PutCardiovascularRequest.Builder param);

    class CalCoronaryRequest extends RetrofitSpiceRequest<CalCoronaryRequest.Response, HeartDiseaseRiskApiInterface> {

        @Inject
        User user;

        /**
         * Holds the caller's Builder by reference, not as a copy. Changes made to it after build
         * but before the request runs are what gets sent.
         */
        Builder param;

        public CalCoronaryRequest(Context context, Builder param) {
            super(Response.class, HeartDiseaseRiskApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().CalCoronary(user.getAccessToken(), param);
        }

        public static class Response {

            /**
             * Every field here is a reference type, so each stays null if the reply leaves it out.
             */
            public Float points;
            public String color;
            public ArrayList<String> paragraphs;
            public String lastSaved;
        }

        public static class Builder {
            public int age;
            public String gender;
            public float height;
            public String heightUnit;
            public float weight;
            public String weightUnit;
            public boolean smoking;
            public boolean hasHypertension;
            public boolean hasDiabetes;
            public float systolicBloodPressure;
            public float diastolicBloodPressure;
            /**
             * The cholesterol values are boxed Float here and may be left null. Height, weight and
             * the blood pressures are primitives that always hold a number, 0 if unset, and points
             * is an int that defaults to 0.
             */
            public Float totalCholesterol;
            public Float hdlCholesterol;
            public Float ldlCholesterol;
            public int points;

            public CalCoronaryRequest build(Context context) {
                return new CalCoronaryRequest(context, this);
            }
        }
    }

    class PutCoronaryRequest extends RetrofitSpiceRequest<PutCoronaryRequest.Response, HeartDiseaseRiskApiInterface>{

        @Inject
        User user;

        String date;
        Builder param;

        public PutCoronaryRequest(Context context, String date, Builder param) {
            super(Response.class, HeartDiseaseRiskApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().PutCoronary(user.getAccessToken(), date, param);
        }

        public static class Response {
            public String id;
        }

        /**
         * Same inputs as the calc Builder but with the nullability reversed. The cholesterol
         * fields are primitive and always hold a number, while points is a Float that may be left
         * null.
         */
        public static class Builder {
            public int age;
            public String gender;
            public float height;
            public String heightUnit;
            public float weight;
            public String weightUnit;
            public boolean smoking;
            public boolean hasHypertension;
            public boolean hasDiabetes;
            public float systolicBloodPressure;
            public float diastolicBloodPressure;
            public float totalCholesterol;
            public float hdlCholesterol;
            public float ldlCholesterol;
            public Float points;

            public PutCoronaryRequest build(Context context, String date) {
                return new PutCoronaryRequest(context, date, this);
            }
        }
    }

    class CalCardiovascularRequest extends RetrofitSpiceRequest<CalCardiovascularRequest.Response, HeartDiseaseRiskApiInterface> {

        @Inject
        User user;

        Builder param;

        public CalCardiovascularRequest(Context context, Builder param) {
            super(Response.class, HeartDiseaseRiskApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().CalCardiovascular(user.getAccessToken(), param);
        }

        /**
         * Unlike the coronary calc response, this one implements Serializable and adds bmi, which
         * is typed as a String rather than a number.
         */
        public static class Response implements Serializable{
            public Float points;
            public String bmi;
            public String color;
            public ArrayList<String> paragraphs;
            public String lastSaved;
        }

        /**
         * Has no diastolic pressure and no points, unlike the PUT builder for the same risk. Every
         * numeric field except age is a nullable Float.
         */
        public static class Builder implements Serializable {
            public int age;
            public String gender;
            public Float height;
            public String heightUnit;
            public Float weight;
            public String weightUnit;
            public boolean smoking;
            public boolean hasHypertension;
            public boolean hasDiabetes;
            public Float systolicBloodPressure;
            public Float totalCholesterol;
            public Float hdlCholesterol;
            public Float ldlCholesterol;

            public CalCardiovascularRequest build(Context context) {
                return new CalCardiovascularRequest(context, this);
            }
        }

    }

    class PutCardiovascularRequest extends RetrofitSpiceRequest<PutCardiovascularRequest.Response, HeartDiseaseRiskApiInterface> {

        @Inject
        User user;

        String date;
        Builder param;

        public PutCardiovascularRequest(Context context, String date, Builder param) {
            super(Response.class, HeartDiseaseRiskApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().PutCardiovascular(user.getAccessToken(), date, param);
        }

        public static class Response {
            public String id;
        }

        /**
         * Adds diastolicBloodPressure and points to the cardiovascular calc inputs. As there,
         * every numeric field except age is a nullable Float.
         */
        public static class Builder {
            public int age;
            public String gender;
            public Float height;
            public String heightUnit;
            public Float weight;
            public String weightUnit;
            public boolean smoking;
            public boolean hasHypertension;
            public boolean hasDiabetes;
            public Float systolicBloodPressure;
            public Float diastolicBloodPressure;
            public Float totalCholesterol;
            public Float hdlCholesterol;
            public Float ldlCholesterol;
            public Float points;

            /**
             * date is kept on the request and used only in the URL path, never in the body.
             */
            public PutCardiovascularRequest build(Context context, String date) {
                return new PutCardiovascularRequest(context, date, this);
            }
        }
    }


}
