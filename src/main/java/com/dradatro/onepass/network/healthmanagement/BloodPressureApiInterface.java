/*
 * Declares the blood-pressure HTTP endpoints as a Retrofit interface, alongside nested RoboSpice
 * request classes that call them. Each request class has a mutable Builder whose build(Context)
 * constructs the request. Each constructor injects the current User through RoboGuice, so the
 * request needs a Context before it runs. When RoboSpice runs a request, loadDataFromNetwork gets
 * the Retrofit service for this interface and passes the user's access token as the Authorization
 * header. Two request classes switch on a Type enum to choose one of several period-specific
 * endpoints.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;

import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.healthmanagement.BloodPressureObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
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

/**
 * Retrofit turns each annotated method into an HTTP call. The nested classes are RoboSpice
 * requests bound to this interface through their super constructor.
 */
public interface BloodPressureApiInterface {

    /**
     * Stores blood-pressure values for one date. The Builder instance itself becomes the request
     * body of the PUT.
     */
    class PutBloodPressureRequest extends RetrofitSpiceRequest<Void, BloodPressureApiInterface> {
        public static class Builder {
            /**
             * Boxed Float rather than float, so a reading can be left unset (null) instead of
             * defaulting to zero.
             */
            public Float systolic;
            public Float diastolic;

            /**
             * dateString is not validated here. It is substituted verbatim into the {dateString}
             * path segment of PutBloodPressure.
             */
            public PutBloodPressureRequest build(Context context, String dateString) {
                return new PutBloodPressureRequest(context, dateString, this);
            }

        }

        /**
         * Filled by injectMembersWithoutViews in the constructor. It stays null if that injection
         * has not run.
         */
        @javax.inject.Inject
        User user;

        String date;
        Builder param;


        public PutBloodPressureRequest(Context context, String dateString, Builder builder) {
            // Void.class is the result type RoboSpice expects. The interface class tells RoboSpice
            // which Retrofit service getService() must return.
            super(Void.class, BloodPressureApiInterface.class);
            // Must run before loadDataFromNetwork, which dereferences user to read the access
            // token.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            date = dateString;
            param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            BloodPressureApiInterface service = getService();
            // Sends param as the JSON body, so its public fields (systolic, diastolic) are the
            // payload.
            return service.PutBloodPressure(user.getAccessToken(), date, param);
        }
    }

    /**
     * Deletes stored readings for one year, month, week or day, chosen by Builder.type.
     */
    class DeleteBloodPressureRequest extends RetrofitSpiceRequest<Void, BloodPressureApiInterface> {
        public static class Builder {
            public enum Type {
                YEAR, MONTH, WEEK, DAY
            }

            /**
             * Selects the endpoint and which of the string fields are sent: YEAR uses year; MONTH
             * uses year and month; WEEK uses year and period; DAY uses year, month and day. Unused
             * fields are ignored.
             */
            public Type type;
            public String year;
            public String month;
            public String day;
            public String period;

            public DeleteBloodPressureRequest build(Context context) {
                return new DeleteBloodPressureRequest(context, this);
            }
        }

        @javax.inject.Inject
        User user;

        Builder param;


        public DeleteBloodPressureRequest(Context context, Builder builder) {
            super(Void.class, BloodPressureApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            BloodPressureApiInterface service = getService();
            Void response = null;
            // Switching on a null type throws NullPointerException, so type must be set before
            // execution. Every enum constant has a case, so response is only null because Void
            // calls return nothing.
            switch (param.type) {
                case YEAR:
                    response = service.DeleteBloodPressureByYear(user.getAccessToken(), param.year);
                    break;
                case MONTH:
                    response = service.DeleteBloodPressureByMonth(user.getAccessToken(), param.year, param.month);
                    break;
                case WEEK:
                    // For WEEK the week is identified by the "period" query parameter, not by
                    // month.
                    response = service.DeleteBloodPressureByWeek(user.getAccessToken(), param.year, param.period);
                    break;
                case DAY:
                    response = service.DeleteBloodPressureByDay(user.getAccessToken(), param.year, param.month, param.day);
                    break;
            }
            return response;
        }
    }

    /**
     * POSTs the calculation Builder (readings, age range, level) and returns the server's
     * classification as a Response.
     */
    @POST("/onepass/health-management/blood-pressure/calculate")
    CalBloodPressureRequest.Response CalBloodPressure(
            @retrofit.http.Header("Authorization") String Authorization,
            @Body CalBloodPressureRequest.Builder body
    );

    /**
     * Takes all target dates as a single "dates" query string. The caller is responsible for its
     * format.
     */
    @DELETE("/onepass/health-management/blood-pressure")
    Void DeleteBloodPressure(
            @retrofit.http.Header("Authorization") String Authorization,
            @retrofit.http.Query("dates") String dates
    );

    /**
     * Deletes the readings identified by a caller-supplied dates string in one DELETE call.
     */
    class DeleteBloodPressure extends RetrofitSpiceRequest<Void, BloodPressureApiInterface> {
        public static class Builder {
            public String dates;

            /**
             * The only constructor, so the dates value must be supplied when the Builder is
             * created.
             */
            public Builder(String dates) {
                this.dates = dates;
            }

            public DeleteBloodPressure build(Context context) {
                return new DeleteBloodPressure(context, this);
            }
        }

        @javax.inject.Inject
        User user;
        Builder param;

        public DeleteBloodPressure(Context context, Builder builder) {
            super(Void.class, BloodPressureApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            BloodPressureApiInterface service = getService();
            return service.DeleteBloodPressure(user.getAccessToken(), param.dates);
        }
    }

    /**
     * Asks the server to classify a reading. The Response it returns carries a level, a color, the
     * echoed values and explanatory paragraphs.
     */
    class CalBloodPressureRequest extends RetrofitSpiceRequest<CalBloodPressureRequest.Response, BloodPressureApiInterface> {
        /**
         * Serializable, so the result can be cached or passed between components as a single
         * object.
         */
        public static class Response implements Serializable {
            public String level;
            public float diastolic;
            public float systolic;
            public String color;
            public ArrayList<String> paragraphs;
        }

        /**
         * All four fields are serialized as the POST body of CalBloodPressure. Diastolic and
         * systolic are boxed, so they may be null.
         */
        public static class Builder {
            public Float diastolic;
            public Float systolic;
            public String ageRange;
            public String level;

            public CalBloodPressureRequest build(Context context) {
                return new CalBloodPressureRequest(context, this);
            }
        }

        @javax.inject.Inject
        User user;
        Builder param;


        public CalBloodPressureRequest(Context context, Builder builder) {
            super(CalBloodPressureRequest.Response.class, BloodPressureApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = builder;
        }

        @Override
        public CalBloodPressureRequest.Response loadDataFromNetwork() throws Exception {
            BloodPressureApiInterface service = getService();
            return service.CalBloodPressure(user.getAccessToken(), param);
        }
    }

    /**
     * Fetches this week's blood-pressure data with no parameters beyond the token.
     */
    class GetBloodPressureThisWeedRequest extends RetrofitSpiceRequest<GenerThisWeekObject.ListGenerThisWeekObject, BloodPressureApiInterface> {
        /**
         * Holds no fields. build exists only to match the Builder pattern used by the other
         * requests.
         */
        public static class Builder {
            public GetBloodPressureThisWeedRequest build(Context context) {
                return new GetBloodPressureThisWeedRequest(context);
            }
        }

        @javax.inject.Inject
        User user;

        public GetBloodPressureThisWeedRequest(Context context) {
            super(GenerThisWeekObject.ListGenerThisWeekObject.class, BloodPressureApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public GenerThisWeekObject.ListGenerThisWeekObject loadDataFromNetwork() throws Exception {
            BloodPressureApiInterface service = getService();
            return service.GetBloodPressureThisWeek(user.getAccessToken());
        }
    }

    /**
     * The only query input is the Authorization header; the server decides which week is returned.
     */
    @GET("/onepass/health-management/blood-pressure/data")
    GenerThisWeekObject.ListGenerThisWeekObject GetBloodPressureThisWeek(
            @retrofit.http.Header("Authorization") String Authorization
    );

    @DELETE("/onepass/health-management/blood-pressure/year")
    Void DeleteBloodPressureByYear(
            @retrofit.http.Header("Authorization") String Authorization,
            @retrofit.http.Query("year") String year
    );

    /**
     * The Java parameter is named period, but it is sent under the "month" query key.
     */
    @DELETE("/onepass/health-management/blood-pressure/month")
    Void DeleteBloodPressureByMonth(
            @retrofit.http.Header("Authorization") String Authorization,
            @retrofit.http.Query("year") String year,
            @retrofit.http.Query("month") String period
    );

    @DELETE("/onepass/health-management/blood-pressure/week")
    Void DeleteBloodPressureByWeek(
            @retrofit.http.Header("Authorization") String Authorization,
            @retrofit.http.Query("year") String year,
            @retrofit.http.Query("period") String period
    );

    @DELETE("/onepass/health-management/blood-pressure/day")
    Void DeleteBloodPressureByDay(
            @retrofit.http.Header("Authorization") String Authorization,
            @retrofit.http.Query("year") String year,
            @retrofit.http.Query("month") String period,
            @retrofit.http.Query("day") String day
    );

    @PUT("/onepass/health-management/blood-pressure/{dateString}")
    Void PutBloodPressure(
            @retrofit.http.Header("Authorization") String Authorization,
            @Path("dateString") String dateString,
            @Body PutBloodPressureRequest.Builder body
    );

    /**
     * Loads readings for a year, month, week or day. The results come wrapped in a Response that
     * can be filtered for charting.
     */
    class GetBloodPressureRequest extends RetrofitSpiceRequest<GetBloodPressureRequest.Response, BloodPressureApiInterface> {
        public static class Response {
            public BloodPressureObject.List value;

            /**
             * Copies only entries that are non-null with a non-empty color. For example, entries
             * with colors "a", null and "" yield a list of one. value must be non-null, or the
             * for-each throws.
             */
            public BloodPressureObject.List getPlottableList() {
                BloodPressureObject.List plottables = new BloodPressureObject.List();
                for (BloodPressureObject p : value)
                    if (p != null && p.color != null && !p.color.equals(""))
                        plottables.add(p);
                return plottables;
            }
        }

        public static class Builder {
            public enum Type {
                YEAR, MONTH, WEEK, DAY
            }

            /**
             * Int fields default to 0 when unset, so an unset field is still sent as 0 rather than
             * being omitted.
             */
            public Type type;
            public int year;
            public int month;
            public int day;

            public GetBloodPressureRequest build(Context context) {
                return new GetBloodPressureRequest(context, this);
            }
        }

        @javax.inject.Inject
        User user;

        Builder param;


        public GetBloodPressureRequest(Context context, Builder builder) {
            super(Response.class, BloodPressureApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            BloodPressureApiInterface service = getService();
            Response response = null;
            // Type null throws NullPointerException. YEAR and MONTH both send only year. WEEK
            // sends year and month. DAY sends year, month and day.
            switch (param.type) {
                case YEAR:
                    response = service.GetBloodPressureByYear(user.getAccessToken(), param.year);
                    break;
                case MONTH:
                    response = service.GetBloodPressureByMonth(user.getAccessToken(), param.year);
                    break;
                case WEEK:
                    response = service.GetBloodPressureByWeek(user.getAccessToken(), param.year, param.month);
                    break;
                case DAY:
                    response = service.GetBloodPressureByDay(user.getAccessToken(), param.year, param.month, param.day);
                    break;
            }
            return response;
        }
    }

    /**
     * Fetches, as a String array, the dates in a given year and month that the chart endpoint
     * lists.
     */
    class GetBloodPressChartDateListRequest extends RetrofitSpiceRequest<String[], BloodPressureApiInterface> {
        public static class Builder {
            public int year;
            public int month;

            /**
             * Both values are required at construction. They map directly onto the year and month
             * query parameters.
             */
            public Builder(int y, int m) {
                year = y;
                month = m;
            }

            public GetBloodPressChartDateListRequest build(Context context) {
                return new GetBloodPressChartDateListRequest(context, this);
            }
        }

        /**
         * Uses the Guice Inject annotation, which injectMembersWithoutViews honors just as it does
         * the javax one used elsewhere.
         */
        @Inject
        User user;

        Builder param;


        public GetBloodPressChartDateListRequest(Context context, Builder builder) {
            super(String[].class, BloodPressureApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = builder;
        }

        @Override
        public String[] loadDataFromNetwork() throws Exception {
            BloodPressureApiInterface service = getService();
            // Returns whatever array the server sends. No filtering or parsing happens here.
            return service.GetBloodPressureChartDateList(user.getAccessToken(), param.year, param.month);
        }
    }

    @GET("/onepass/health-management/blood-pressure/year")
    public GetBloodPressureRequest.Response GetBloodPressureByYear(
            @Header("Authorization") String Authorization,
            @Query("year") int year
    );

    /**
     * Only the year is sent, so the month endpoint's range is chosen by the server from that year
     * alone.
     */
    @GET("/onepass/health-management/blood-pressure/month")
    public GetBloodPressureRequest.Response GetBloodPressureByMonth(
            @Header("Authorization") String Authorization,
            @Query("year") int year
    );

    /**
     * Returns the list of dates as plain strings for the given year and month.
     */
    @GET("/onepass/health-management/blood-pressure/month/dateList")
    public String[] GetBloodPressureChartDateList(
            @Header("Authorization") String Authorization,
            @Query("year") int year,
            @Query("month") int month
    );

    /**
     * The week endpoint is queried by year and month, with no week index.
     */
    @GET("/onepass/health-management/blood-pressure/week")
    public GetBloodPressureRequest.Response GetBloodPressureByWeek(
            @Header("Authorization") String Authorization,
            @Query("year") int year,
            @Query("month") int month
    );

    /**
     * Identifies a single day by year, month and day as integer query parameters.
     */
    @GET("/onepass/health-management/blood-pressure/daily")
    public GetBloodPressureRequest.Response GetBloodPressureByDay(
            @Header("Authorization") String Authorization,
            @Query("year") int year,
            @Query("month") int month,
            @Query("day") int day
    );

}
