/*
 * Declares the obesity and BMI endpoints of the health-management REST API as Retrofit methods,
 * and pairs them with RoboSpice request classes that carry their parameters. A caller fills a
 * request's Builder and calls build(context) to get the request, which a RoboSpice manager then
 * executes. The request's constructor injects the User through RoboGuice. When the request runs,
 * loadDataFromNetwork calls the matching interface method on getService(), sending the user's
 * access token as the Authorization header. GetObesityRequest and DeleteObesityRequest choose
 * among several endpoints by the Builder's type field; every other request class calls exactly one
 * endpoint.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;

import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.model.healthmanagement.ObesityObject;
import com.dradatro.onepass.model.healthmanagement.ZoneObject;
import com.dradatro.onepass.user.User;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import roboguice.RoboGuice;

public interface ObesityApiInterface {
    /**
     * The response body is converted straight into a String[], and the year and month go out as
     * query values.
     */
    @GET("/onepass/health-management/obesity/month/dateList")
    public String[] GetBMIChartDateList(@Header("Authorization") String token,
                                      @Query("year") int year,
                                      @Query("month") int month);

    /**
     * String[].class is passed to the superclass so RoboSpice knows the result type it must
     * produce and cache for this request.
     */
    class GetBMIChartDateListRequest extends RetrofitSpiceRequest<String[], ObesityApiInterface> {

        /**
         * The constructor requires both year and month, so this request cannot be built without
         * its two query values.
         */
        public static class Builder {
            public int year;
            public int month;

            public Builder(int year, int month) {
                super();
                this.year = year;
                this.month = month;
            }

            /**
             * The Context is used only to reach the RoboGuice injector; the Builder itself is kept
             * as the request's parameters.
             */
            public GetBMIChartDateListRequest build(Context context) {
                return new GetBMIChartDateListRequest(context, this);
            }
        }

        @Inject
        User user;
        Builder param;

        public GetBMIChartDateListRequest(Context context, Builder param) {
            super(String[].class, ObesityApiInterface.class);
            // Injection must happen before loadDataFromNetwork runs, because user is read there
            // and stays null until the injector fills it.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public String[] loadDataFromNetwork() throws Exception {
            // The access token is read from user when the request executes, not when it is built,
            // so a token that changed in between is the one sent.
            return getService().GetBMIChartDateList(user.getAccessToken(), param.year, param.month);
        }
    }

    /**
     * Sends only the Authorization header, with no query values and no body.
     */
    @GET("/onepass/health-management/obesity/data")
    public GenerThisWeekObject.ListGenerThisWeekObject GetBMIThisWeek(
            @Header("Authorization") String token);

    /**
     * Its Builder has no fields and the constructor takes only the context, because this endpoint
     * needs nothing besides the token.
     */
    class GetBMIThisWeedRequest extends RetrofitSpiceRequest<GenerThisWeekObject.ListGenerThisWeekObject, ObesityApiInterface> {

        public static class Builder {

            public GetBMIThisWeedRequest build(Context context) {
                return new GetBMIThisWeedRequest(context);
            }
        }

        @javax.inject.Inject
        User user;

        public GetBMIThisWeedRequest(Context context) {
            super(GenerThisWeekObject.ListGenerThisWeekObject.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public GenerThisWeekObject.ListGenerThisWeekObject loadDataFromNetwork() throws Exception {
            return getService().GetBMIThisWeek(user.getAccessToken());
        }
    }

    /**
     * Every date to delete travels in the single query value dates, so the caller must put them
     * all into that one string.
     */
    @DELETE("/onepass/health-management/obesity")
    public Void DeleteBMI(
            @Header("Authorization") String token,
            @Query("dates") String dates
    );

    /**
     * The result type is Void, so a successful run carries no data; the caller learns only that
     * the call finished.
     */
    class DeleteBMI extends RetrofitSpiceRequest<Void, ObesityApiInterface> {
        public static class Builder {
            public String dates;

            public Builder(String dates) {
                super();
                this.dates = dates;
            }

            public DeleteBMI build(Context context) {
                return new DeleteBMI(context, this);
            }
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public DeleteBMI(Context context, Builder param) {
            super(Void.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            return getService().DeleteBMI(user.getAccessToken(), param.dates);
        }
    }

    /**
     * The Builder itself is the request body, so its public fields are what the converter writes.
     */
    @POST("/onepass/health-management/obesity/calculate")
    public BIMCalculateRequest.Response BIMCalculate(
            @Header("Authorization") String token,
            @Body BIMCalculateRequest.Builder body
    );

    class BIMCalculateRequest extends RetrofitSpiceRequest<BIMCalculateRequest.Response, ObesityApiInterface> {
        /**
         * There is no constructor, so any field left unset is sent with its default: 0 for the
         * floats and null for gender and the unit strings.
         */
        public static class Builder {
            public String gender;
            public float weight;
            public String weightUnit;
            public float height;
            public String heightUnit;
            public float waist;
            public String waistUnit;

            public BIMCalculateRequest build(Context context) {
                return new BIMCalculateRequest(context, this);
            }
        }

        /**
         * This is the only response class in this interface that implements Serializable, so it
         * can be stored where java.io.Serializable is required.
         */
        public static class Response implements Serializable {
            public String bmiInfo;
            public String waistInfo;
            public String bmi;
            public String bmiLevel;
            public String bmiFeedback;
            public String bmiFeedbackTitle;
            public String bmiAdvice;
            public String waistLevel;
            public String waistFeedbackTitle;
            public String waistFeedback;
            public String waistAdvice;
            public String color;

        }

        @javax.inject.Inject
        User user;
        Builder param;

        /**
         * Same wiring as the other requests: the result class goes to the superclass, the injector
         * fills user, and the Builder is kept for loadDataFromNetwork.
         */
        public BIMCalculateRequest(Context context, Builder param) {
            super(Response.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The whole Builder is passed as the body. It holds no Context, so only the
            // measurement fields reach the server.
            return getService().BIMCalculate(user.getAccessToken(), param);
        }
    }

    /**
     * This is a POST with no body; its only value is the bmi query.
     */
    @POST("/onepass/health-management/obesity/validation")
    public ValidateObesityRequest.Response ValidateObesity(
            @Header("Authorization") String token,
            @Query("bmi") Float bmi
    );

    class ValidateObesityRequest extends RetrofitSpiceRequest<ValidateObesityRequest.Response, ObesityApiInterface> {
        public static class Builder {
            /**
             * This field is public, so any caller can fill
             * it. Left alone it stays null.
             */
            public Float bmi;

            public ValidateObesityRequest build(Context context) {
                return new ValidateObesityRequest(context, this);
            }
        }

        public static class Response {
            public boolean value;
        }

        @javax.inject.Inject
        User user;
        Builder param;

        /**
         * The Builder is kept as given, so a bmi changed on it after build but before execution is
         * the value that is sent.
         */
        public ValidateObesityRequest(Context context, Builder param) {
            super(Response.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().ValidateObesity(user.getAccessToken(), param.bmi);
        }
    }

    /**
     * The daily, weekly, monthly and yearly reads all return ObesityObject.List. They differ in
     * path and in how much of the date they send: year, month and day here, year and month for
     * weekly, and year alone for monthly and yearly.
     */
    @GET("/onepass/health-management/obesity/daily")
    public ObesityObject.List GetObesityByDay(
            @Header("Authorization") String token,
            @Query("year") int year,
            @Query("month") int month,
            @Query("day") int day
    );

    @GET("/onepass/health-management/obesity/weekly")
    public ObesityObject.List GetObesityByweek(
            @Header("Authorization") String token,
            @Query("year") int year,
            @Query("month") int month
    );

    @GET("/onepass/health-management/obesity/monthly")
    public ObesityObject.List GetObesityByMonth(
            @Header("Authorization") String token,
            @Query("year") int year
    );

    @GET("/onepass/health-management/obesity/yearly")
    public ObesityObject.List GetObesityByYear(
            @Header("Authorization") String token,
            @Query("year") int year
    );

    /**
     * A single request class serves the four periodic reads; the Builder's type decides which
     * endpoint loadDataFromNetwork calls.
     */
    class GetObesityRequest extends RetrofitSpiceRequest<ObesityObject.List, ObesityApiInterface> {
        public static class Builder {
            public enum Type {
                YEAR,
                MONTH,
                WEEK,
                DAY
            };

            /**
             * This must be set before the request runs, because the switch in loadDataFromNetwork
             * throws a NullPointerException on a null type.
             */
            public Type type;
            /**
             * Which date fields are sent depends on type: YEAR and MONTH send only year, WEEK
             * sends year and month, and DAY sends all three. These are primitive ints, so any that
             * are unset are 0.
             */
            public int year;
            public int month;
            public int day;

            public GetObesityRequest build(Context context) {
                return new GetObesityRequest(context, this);
            }
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public GetObesityRequest(Context context, Builder param) {
            super(ObesityObject.List.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public ObesityObject.List loadDataFromNetwork() throws Exception {
            // For example, type DAY sends year, month and day to the daily endpoint, while type
            // MONTH sends only year to the monthly endpoint even if month and day are set.
            switch (param.type) {
                case YEAR: return getService().GetObesityByYear(user.getAccessToken(), param.year);
                case MONTH: return getService().GetObesityByMonth(user.getAccessToken(), param.year);
                case WEEK: return getService().GetObesityByweek(user.getAccessToken(), param.year, param.month);
                case DAY: return getService().GetObesityByDay(user.getAccessToken(), param.year, param.month, param.day);
                // No Type constant reaches this branch, since all four are handled above; it
                // exists so that every path returns a value.
                default: return null;
            }
        }
    }

    /**
     * The delete variants take year, month and day as Strings rather than ints, so the caller
     * supplies the exact text placed in each query value.
     */
    @DELETE("/onepass/health-management/obesity/year")
    public Void DeleteObesityByYear(
            @Header("Authorization") String token,
            @Query("year") String year
    );

    @DELETE("/onepass/health-management/obesity/month")
    public Void DeleteObesityByMonth(
            @Header("Authorization") String token,
            @Query("year") String year,
            @Query("month") String month
    );

    @DELETE("/onepass/health-management/obesity/day")
    public Void DeleteObesityByDay(
            @Header("Authorization") String token,
            @Query("year") String year,
            @Query("month") String month,
            @Query("day") String day
    );

    /**
     * Works like GetObesityRequest but for deletion, with three granularities and no WEEK type.
     */
    class DeleteObesityRequest extends RetrofitSpiceRequest<Void, ObesityApiInterface> {
        public static class Builder {
            public enum Type {
                YEAR,
                MONTH,
                DAY
            };

            /**
             * As with the read request, a null type makes the switch throw a NullPointerException.
             * YEAR sends year, MONTH sends year and month, and DAY sends all three strings.
             */
            public Type type;
            public String year;
            public String month;
            public String day;

            public DeleteObesityRequest build(Context context) {
                return new DeleteObesityRequest(context, this);
            }
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public DeleteObesityRequest(Context context, Builder param) {
            super(Void.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            switch (param.type) {
                case YEAR: return getService().DeleteObesityByYear(user.getAccessToken(), param.year);
                case MONTH: return  getService().DeleteObesityByMonth(user.getAccessToken(), param.year, param.month);
                case DAY: return getService().DeleteObesityByDay(user.getAccessToken(), param.year, param.month, param.day);
                // This branch is reached by no Type constant and exists only so that every path
                // returns a value.
                default: return null;
            }
        }
    }

    @GET("/onepass/health-management/obesity/year")
    public ZoneObject.List GetObesityZone(
            @Header("Authorization") String token
    );

    /**
     * Everything this endpoint needs comes from the injected user, so its Builder holds no values.
     */
    class GetObesityZoneRequest extends RetrofitSpiceRequest<ZoneObject.List, ObesityApiInterface> {
        public static class Builder {

            public GetObesityZoneRequest build(Context context) {
                return new GetObesityZoneRequest(context, this);
            }
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public GetObesityZoneRequest(Context context, Builder param) {
            super(ZoneObject.List.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public ZoneObject.List loadDataFromNetwork() throws Exception {
            return getService().GetObesityZone(user.getAccessToken());
        }
    }

    /**
     * Takes the same measurement fields as BIMCalculate on a different path. It answers with a
     * numeric points value, text paragraphs and a colour rather than separate BMI and waist
     * strings.
     */
    @POST("/onepass/health-management/obesity/calc")
    public CalObesityRequest.Response CalObesity(@Header("Authorization") String token,
                                                 @Body CalObesityRequest.Builder body);

    class CalObesityRequest extends RetrofitSpiceRequest<CalObesityRequest.Response, ObesityApiInterface> {
        /**
         * There is no constructor: floats left unset are sent as 0, and gender and the unit
         * strings as null.
         */
        public static class Builder {
            public String gender;
            public float weight;
            public String weightUnit;
            public float height;
            public String heightUnit;
            public float waist;
            public String waistUnit;

            public CalObesityRequest build(Context context) {
                return new CalObesityRequest(context, this);
            }
        }

        public static class Response {
            public float points;
            public String lastSaved;
            public ArrayList<String> paragraphs;
            public String color;
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public CalObesityRequest(Context context, Builder param) {
            super(Response.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The Builder is passed whole as the request body, so all seven measurement fields go
            // in one call.
            return getService().CalObesity(user.getAccessToken(), param);
        }
    }

    /**
     * The date is substituted into the URL path, while the measurements travel as query values.
     * Each measurement is a boxed Float, so it can be left null instead of defaulting to 0.
     */
    @PUT("/onepass/health-management/obesity/assessment/{date}")
    public PutAssessmentRequest.Response PutAssessment(@Header("Authorization") String token,
                                                       @Path("date") String date,
                                                       @Query("waist") Float waist,
                                                       @Query("waistUnit") String waistUnit,
                                                       @Query("bmi") Float bmi,
                                                       @Query("height") Float height,
                                                       @Query("weight") Float weight);

    class PutAssessmentRequest extends RetrofitSpiceRequest<PutAssessmentRequest.Response, ObesityApiInterface> {
        /**
         * There is no constructor, so every field, date included, starts null until the caller
         * sets it.
         */
        public static class Builder {
            public String date;
            public Float waist;
            public String waistUnit;
            public Float bmi;
            public Float height;
            public Float weight;

            public PutAssessmentRequest build(Context context) {
                return new PutAssessmentRequest(context, this);
            }
        }

        public static class Response {
            public int id;
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public PutAssessmentRequest(Context context, Builder param) {
            super(Response.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The parameters are passed in the order the interface declares them, from path date
            // to weight; swapping two Float arguments would still compile but send the wrong
            // values.
            return getService().PutAssessment(user.getAccessToken(), param.date, param.waist, param.waistUnit, param.bmi, param.height, param.weight);
        }
    }

    /**
     * Like PutAssessment, it puts the date in the path, but it sends only bmi as a query value.
     */
    @PUT("/onepass/health-management/obesity/bmi-track/{date}")
    public PutBmiTrackRequest.Response PutBmiTrack(
            @Header("Authorization") String token,
            @Path("date") String date,
            @Query("bmi") Float bmi
    );

    class PutBmiTrackRequest extends RetrofitSpiceRequest<PutBmiTrackRequest.Response, ObesityApiInterface> {
        public static class Builder {
            public String date;
            public Float bmi;

            public PutBmiTrackRequest build(Context context) {
                return new PutBmiTrackRequest(context, this);
            }
        }

        public static class Response {
            public int id;
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public PutBmiTrackRequest(Context context, Builder param) {
            super(Response.class, ObesityApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The Builder's date and bmi are read at execution time, not when build is called.
            return getService().PutBmiTrack(user.getAccessToken(), param.date, param.bmi);
        }
    }
}
