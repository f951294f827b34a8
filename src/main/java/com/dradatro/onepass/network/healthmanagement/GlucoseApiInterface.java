/*
 * Declares the Retrofit endpoints for glucose readings, and beside them RoboSpice request classes
 * that call those endpoints from a background worker. Every request class follows the same path: a
 * small Builder collects the call's parameters, build(Context) constructs the request, and the
 * constructor asks RoboGuice to inject the current User. loadDataFromNetwork then sends that
 * user's access token as the Authorization header to one interface method obtained from
 * getService(). Because injection happens in the constructor, a User binding must exist before any
 * request is built, and the builder values are read only when the request runs. Reads return
 * chart, week, date-list or meal-type data; writes save, update, validate, calculate or delete
 * readings.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.healthmanagement.GlucoseChartDetailObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseGridChartObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseThisWeekObject;
import com.dradatro.onepass.model.healthmanagement.WeekLevelsBean;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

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
 * Nested classes declared here without modifiers are still implicitly public and static, because
 * members of an interface always are. So every request class can be created without an instance of
 * this interface.
 */
public interface GlucoseApiInterface {

    /**
     * Fetches the list of meal types. The access token is the only input, so its builder carries
     * no fields.
     */
    public static class GetMealTypeRequest extends
            RetrofitSpiceRequest<GetMealTypeRequest.Response.List, GlucoseApiInterface> {
        /**
         * RoboGuice fills this in the constructor, and loadDataFromNetwork reads its access token.
         * A request created without that injection would throw NullPointerException on the null
         * user when run.
         */
        @javax.inject.Inject
        User mUser;

        public static class Builder {
            public GetMealTypeRequest build(Context context) {
                return new GetMealTypeRequest(context);
            }
        }

        public static class Response {

            /**
             * This concrete subclass gives RoboSpice and the JSON converter a Class object that
             * keeps the element type. ArrayList<Response>.class cannot express that element type
             * because of erasure.
             */
            public static class List extends ArrayList<Response> {
            }

            public String id;
            public String name;

            /**
             * Turns server meal types into display labels, one label per entry and in the same
             * order. The seven ids matched below use localized app strings, and any other id falls
             * back to the server-supplied name. For example, ids AFTER_LUNCH and then SNACK (named
             * "Snack") give the localized after-lunch text and then "Snack". Each entry's id must
             * be non-null, because equals is called on it. An empty list gives an empty result.
             */
            public static ArrayList<String> getStringArray(ArrayList<Response> responseList, Context context) {
                ArrayList<String> stringList = new ArrayList<String>();
                for (Response res : responseList) {
                    if (res.id.equals("BEFORE_BREAKFAST")) {
                        stringList.add(context
                                .getString(R.string.health_management_glucose__meal_type_before_breakfast));
                    } else if (res.id.equals("AFTER_BREAKFAST")) {
                        stringList.add(context
                                .getString(R.string.health_management_glucose__meal_type_after_breakfast));
                    } else if (res.id.equals("BEFORE_LUNCH")) {
                        stringList.add(context
                                .getString(R.string.health_management_glucose__meal_type_before_lunch));
                    } else if (res.id.equals("AFTER_LUNCH")) {
                        stringList.add(context
                                .getString(R.string.health_management_glucose__meal_type_after_lunch));
                    } else if (res.id.equals("BEFORE_DINNER")) {
                        stringList.add(context
                                .getString(R.string.health_management_glucose__meal_type_before_dinner));
                    } else if (res.id.equals("AFTER_DINNER")) {
                        stringList.add(context
                                .getString(R.string.health_management_glucose__meal_type_after_dinner));
                    } else if (res.id.equals("BEFORE_BED")) {
                        stringList.add(context
                                .getString(R.string.health_management_glucose__meal_type_before_bed));
                    } else {
                        // Ids without a local string keep the server's own name, so those meal
                        // types still appear, untranslated.
                        stringList.add(res.name);
                    }
                }
                return stringList;
            }
        }

        public GetMealTypeRequest(Context context) {
            // The first argument is the result type RoboSpice expects back. The second tells
            // getService() which Retrofit interface to implement.
            super(GetMealTypeRequest.Response.List.class, GlucoseApiInterface.class);
            // This must run before the request executes, so that mUser is already set when
            // loadDataFromNetwork reads it.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            return getService().GetMealType(mUser.getAccessToken());
        }

    }

    /**
     * Fetches one week of glucose levels for the date string given to the builder. The date goes
     * into the URL path unchanged.
     */
    public static class GlucoseWeekRequest extends RetrofitSpiceRequest<WeekLevelsBean.WeekList, GlucoseApiInterface> {

        public static class Builder {
            public String date = null;

            public Builder(String date) {
                super();
                this.date = date;
            }

            public GlucoseWeekRequest build(Context context) {
                return new GlucoseWeekRequest(context, this);
            }

        }

        @Inject
        User user;

        Builder param;

        public GlucoseWeekRequest(Context context, Builder param) {
            super(WeekLevelsBean.WeekList.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public WeekLevelsBean.WeekList loadDataFromNetwork() throws Exception {
            // param is the builder object itself, not a copy. Changing its date after build but
            // before execution therefore changes what is sent.
            return getService().GlucoseWeek(user.getAccessToken(), param.date);
        }

    }

    /**
     * Returns this week's data for the token holder. GetGlucoseThisWeedRequest wraps this call.
     */
    @GET("/onepass/health-management/glucose/data")
    GlucoseThisWeekObject.ListGenerThisWeekObject GetGlucoseThisWeek(@Header("Authorization") String userToken);

    @GET("/onepass/health-management/glucose/meal-type")
    GetMealTypeRequest.Response.List GetMealType(@Header("Authorization") String userToken);

    /**
     * Loads chart detail at one time granularity for one reading type. The builder's time field
     * selects which of four endpoints is called.
     */
    public static class GetGlucoseRequest extends
            RetrofitSpiceRequest<GlucoseChartDetailObject.ListGlucoseChartDetailObject, GlucoseApiInterface> {
        /**
         * This is the return type of GetGlucoseByHour: the period labels, and the readings split
         * into before and after lists.
         */
        public static class Response {
            public ArrayList<String> periodRange;
            public GlucoseObject.List before;
            public GlucoseObject.List after;
        }

        public static class Builder {
            public int time;
            public int year;
            public int month;
            public int week;
            public int day;

            public Builder() {
            }

            public GetGlucoseRequest build(Context context, String type) {
                return new GetGlucoseRequest(context, type, this);
            }
        }

        @javax.inject.Inject
        User user;
        Builder param;
        String type;

        public GetGlucoseRequest(Context context, String type, Builder param) {
            super(GlucoseChartDetailObject.ListGlucoseChartDetailObject.class,
                    GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            // Logs the builder's fields as JSON at verbose level when the request is built, not
            // when it runs.
            Log.v("roboguice", new Gson().toJson(param));
            this.param = param;
            this.type = type;
        }

        @Override
        public GlucoseChartDetailObject.ListGlucoseChartDetailObject loadDataFromNetwork() throws Exception {
            GlucoseChartDetailObject.ListGlucoseChartDetailObject result = null;
            // Each branch sends only the fields its endpoint takes. The year view sends year, the
            // month view also sends only year, the week view sends year and month, and the day
            // view sends year, month and day; type always goes in the path. For example, time 2
            // with year Y, month M and type T calls weekly/T?year=Y&month=M. A time outside 0 to 3
            // matches no case, and the request returns null.
            switch (param.time) {
            // 0 表示年 , 1表示月 , 2表示周 ,3 表示日
                case 0:
                    result = getService().GetGlucoseByYear(user.getAccessToken(), param.year, type);
                    break;
                case 1:
                    result = getService().GetGlucoseByMonth(user.getAccessToken(), param.year, type);
                    break;
                case 2:
                    result = getService().GetGlucoseByWeek(user.getAccessToken(), param.year, param.month, type);
                    break;
                case 3:
                    result = getService().GetGlucoseByDay(user.getAccessToken(), param.year, param.month, param.day,
                            type);
                    break;
            }
            return result;
        }

    }

    /**
     * Fetches a string list for one year and month from the month dateList endpoint. The result is
     * a plain array, so no wrapper list type is needed.
     */
    public static class GetGlucoseChartDateListRequest extends
            RetrofitSpiceRequest<String[], GlucoseApiInterface> {
        public static class Builder {
            public int year;
            public int month;

            /**
             * The year and month are fixed when the builder is created, so a built request always
             * carries both.
             */
            public Builder(int year, int month) {
                super();
                this.year = year;
                this.month = month;
            }

            public GetGlucoseChartDateListRequest build(Context context) {
                return new GetGlucoseChartDateListRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetGlucoseChartDateListRequest(Context context, Builder param) {
            super(String[].class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public String[] loadDataFromNetwork() throws Exception {
            return getService().GetGlucoseChartDateList(user.getAccessToken(), param.year, param.month);
        }

    }

    /**
     * Fetches the daily grid chart for one calendar day. The builder's constructor requires year,
     * month and day, so all three are always present.
     */
    public static class GetGlucoseGridChart extends
            RetrofitSpiceRequest<GlucoseGridChartObject.ListGlucoseGridChartObject, GlucoseApiInterface> {
        public static class Builder {
            public int year;
            public int month;
            public int day;

            public Builder(int year, int month, int day) {
                super();
                this.year = year;
                this.month = month;
                this.day = day;
            }

            public GetGlucoseGridChart build(Context context) {
                return new GetGlucoseGridChart(context, this);
            }

        }

        @Inject
        User user;

        Builder param;

        public GetGlucoseGridChart(Context context, Builder param) {
            super(GlucoseGridChartObject.ListGlucoseGridChartObject.class,
                    GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public GlucoseGridChartObject.ListGlucoseGridChartObject loadDataFromNetwork() throws Exception {
            // Logs at execution time rather than in the constructor, so the log shows the values
            // actually sent.
            Log.v("glucosegridchart", new Gson().toJson(param));
            return getService().GetGlucoseGridChart(user.getAccessToken(), param.year, param.month,
                    param.day);
        }

    }

    /**
     * Deletes readings over a span chosen by bytype. The other builder fields are strings sent as
     * query parameters. bytype must be set, because switching on a null enum throws
     * NullPointerException. Fields that the chosen span doesn't use are ignored.
     */
    class DeleteGlucoseRequest extends RetrofitSpiceRequest<Void, GlucoseApiInterface> {
        public static class Builder {
            public Type bytype;
            public String type;
            public String year;
            public String month;
            public String period;
            public String day;
            public String hour;

            public DeleteGlucoseRequest build(Context context) {
                return new DeleteGlucoseRequest(context, this);
            }

            public enum Type {
                YEAR, MONTH, WEEK, DAY, HOUR
            };
        }

        @javax.inject.Inject
        User user;

        Builder param;

        public DeleteGlucoseRequest(Context context, Builder param) {
            super(Void.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            Void result = null;
            // Each span sends its own fields. YEAR sends type and year, and MONTH adds month. WEEK
            // sends year with period instead of month. DAY sends year, month and day, and HOUR
            // adds hour. For example, DAY with type T calls the day endpoint as
            // ?type=T&year=..&month=..&day=..; the result is always null, since every endpoint
            // returns Void.
            switch (param.bytype) {
                case YEAR:
                    result = getService().DeleteGlucoseByYear(user.getAccessToken(), param.type, param.year);
                    break;
                case MONTH:
                    result = getService().DeleteGlucoseByMonth(user.getAccessToken(), param.type, param.year,
                            param.month);
                    break;
                case WEEK:
                    result = getService().DeleteGlucoseByWeek(user.getAccessToken(), param.type, param.year,
                            param.period);
                    break;
                case DAY:
                    result = getService().DeleteGlucoseByDay(user.getAccessToken(), param.type, param.year,
                            param.month, param.day);
                    break;
                case HOUR:
                    result = getService().DeleteGlucoseByHour(user.getAccessToken(), param.type, param.year,
                            param.month, param.day, param.hour);
                    break;
            }
            return result;
        }

    }

    /**
     * Posts a list of type and level pairs to the calc endpoint. It gets back a color zone plus a
     * list of results, each holding feedback, a level and a meal type.
     */
    class CalGlucoseRequest extends RetrofitSpiceRequest<CalGlucoseRequest.Response, GlucoseApiInterface> {
        public static class Response implements Serializable {

            public static class GlucoseResult implements Serializable {
                public String feedback;
                public String glucoseLeve;
                public String mealType;
            }

            public String colorZone;
            public ArrayList<GlucoseResult> data;

        }

        public static class Builder implements Serializable {
            public static class GlucoseTypeAndLevel implements Serializable {
                public String type;
                public float level;

            }

            public ArrayList<GlucoseTypeAndLevel> glucoseTypeAndLevels;

            public Builder(ArrayList<GlucoseTypeAndLevel> param) {
                super();
                this.glucoseTypeAndLevels = param;
            }

            /**
             * Only the list is handed on and the builder itself is not kept. Reassigning the
             * builder's field afterwards has no effect on the request, but editing the list's
             * contents does, because the same list object is shared.
             */
            public CalGlucoseRequest build(Context context) {
                return new CalGlucoseRequest(context, this.glucoseTypeAndLevels);
            }
        }

        @javax.inject.Inject
        User user;

        ArrayList<Builder.GlucoseTypeAndLevel> param;

        public CalGlucoseRequest(Context context,
                ArrayList<Builder.GlucoseTypeAndLevel> param) {
            super(Response.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            // The same list is logged again in loadDataFromNetwork, so the log shows it both when
            // the request is built and when it is run.
            Log.v("param", new Gson().toJson(param));
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            Log.v("param", new Gson().toJson(param));
            return getService().CalGlucose(user.getAccessToken(), param);
        }

    }

    /**
     * Deletes the readings for one day and type, both sent as path segments. The builder's
     * constructor takes day first and then type, matching the URL order rather than the field
     * order.
     */
    class DeleteGlucose extends RetrofitSpiceRequest<Void, GlucoseApiInterface> {
        public static class Builder {
            public String type;
            public String day;

            public Builder(String day, String type) {
                super();
                this.type = type;
                this.day = day;
            }

            public DeleteGlucose build(Context context) {
                return new DeleteGlucose(context, this);
            }
        }

        @javax.inject.Inject
        User user;

        Builder param;

        public DeleteGlucose(Context context, Builder param) {
            super(Void.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            return getService().DeleteGlucose(user.getAccessToken(), param.day, param.type);
        }

    }

    /**
     * Loads this week's data. It sends no parameters beyond the token.
     */
    class GetGlucoseThisWeedRequest extends
            RetrofitSpiceRequest<GlucoseThisWeekObject.ListGenerThisWeekObject, GlucoseApiInterface> {
        public static class Builder {
            public GetGlucoseThisWeedRequest build(Context context) {
                return new GetGlucoseThisWeedRequest(context);
            }
        }

        @javax.inject.Inject
        User user;

        public GetGlucoseThisWeedRequest(Context context) {
            super(GlucoseThisWeekObject.ListGenerThisWeekObject.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public GlucoseThisWeekObject.ListGenerThisWeekObject loadDataFromNetwork() throws Exception {
            return getService().GetGlucoseThisWeek(user.getAccessToken());
        }

    }

    /**
     * Saves several readings for one date in a single PUT. The date string is given to build, not
     * to the builder, and glucoseTypeAndLevels must be assigned on the builder before build is
     * called.
     */
    class SaveGlucoseRequest extends RetrofitSpiceRequest<Void, GlucoseApiInterface> {
        public static class Builder {
            /**
             * This has the same shape as the calc builder's pair, but it is a separate class, so
             * the save and calc bodies are typed independently.
             */
            public static class GlucoseTypeAndLevel implements Serializable {
                public String type;
                public float level;
            }

            public ArrayList<GlucoseTypeAndLevel> glucoseTypeAndLevels;

            public SaveGlucoseRequest build(Context context, String dateString) {
                return new SaveGlucoseRequest(context, dateString, this.glucoseTypeAndLevels);
            }
        }

        @javax.inject.Inject
        User user;
        String date;
        ArrayList<Builder.GlucoseTypeAndLevel> param;

        public SaveGlucoseRequest(Context context, String date, ArrayList<Builder.GlucoseTypeAndLevel> param) {
            super(Void.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            return getService().SaveGlucose(user.getAccessToken(), date, param);
        }

    }

    /**
     * Asks the server whether a type and level pair is valid, and receives the answer wrapped in a
     * boolean field.
     */
    class ValidateGlucoseRequest extends
            RetrofitSpiceRequest<ValidateGlucoseRequest.Response, GlucoseApiInterface> {

        public static class Response {
            public boolean value;
        }

        public static class Builder {
            /**
             * These fields are package-private and the builder has no constructor that takes them.
             * Only code in this package can set them. The builder itself is sent as the request
             * body.
             */
            String type;
            Integer level;

            public ValidateGlucoseRequest build(Context context) {
                return new ValidateGlucoseRequest(context, this);
            }
        }

        @javax.inject.Inject
        User user;

        Builder param;

        public ValidateGlucoseRequest(Context context, Builder param) {
            super(Response.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().ValidateGlucose(user.getAccessToken(), param);
        }

    }

    /**
     * Updates a single reading for a date. It uses the same URL as SaveGlucose, but the body is
     * one type and level object, not a list.
     */
    class PutGlucoseRequest extends RetrofitSpiceRequest<Void, GlucoseApiInterface> {
        public static class Builder {
            public String type;
            /**
             * Float rather than float, so the level can be left null instead of silently
             * defaulting to zero.
             */
            public Float level;

            public PutGlucoseRequest build(Context context, String dateString) {
                return new PutGlucoseRequest(context, dateString, this);
            }
        }

        @javax.inject.Inject
        User user;

        String date;
        Builder param;

        public PutGlucoseRequest(Context context, String date, Builder param) {
            super(Void.class, GlucoseApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {

            // date goes into the URL path and the whole builder becomes the body, so type and
            // level reach the server as fields of that body.
            return getService().PutGlucose(user.getAccessToken(), date, param);
        }
    }

    /**
     * Its query values are strings, unlike the int parameters of the daily, weekly, monthly and
     * yearly chart calls below.
     */
    @GET("/onepass/health-management/glucose/hour")
    GetGlucoseRequest.Response GetGlucoseByHour(@Header("Authorization") String userToken, @Query("year") String year,
            @Query("month") String month, @Query("day") String day);

    /**
     * type fills the path, and year, month and day become query parameters. For example,
     * GetGlucoseByDay(token, y, m, d, "T") requests daily/T?year=y&month=m&day=d.
     */
    @GET("/onepass/health-management/glucose/daily/{type}")
    GlucoseChartDetailObject.ListGlucoseChartDetailObject GetGlucoseByDay(@Header("Authorization") String userToken,
            @Query("year") int year,
            @Query("month") int month, @Query("day") int day, @Path("type") String type);

    @GET("/onepass/health-management/glucose/weekly/{type}")
    GlucoseChartDetailObject.ListGlucoseChartDetailObject GetGlucoseByWeek(@Header("Authorization") String userToken,
            @Query("year") int year,
            @Query("month") int month, @Path("type") String type);

    @GET("/onepass/health-management/glucose/monthly/{type}")
    GlucoseChartDetailObject.ListGlucoseChartDetailObject GetGlucoseByMonth(@Header("Authorization") String userToken,
            @Query("year") int year,
            @Path("type") String type);

    @GET("/onepass/health-management/glucose/yearly/{type}")
    GlucoseChartDetailObject.ListGlucoseChartDetailObject GetGlucoseByYear(@Header("Authorization") String userToken,
            @Query("year") int year,
            @Path("type") String type);

    /**
     * Year and month are ints, so they are sent as their decimal text.
     */
    @GET("/onepass/health-management/glucose/month/dateList")
    String[] GetGlucoseChartDateList(@Header("Authorization") String userToken, @Query("year") int year,
            @Query("month") int month);

    /**
     * Same daily path as GetGlucoseByDay, but without the type segment and with a different result
     * type.
     */
    @GET("/onepass/health-management/glucose/daily")
    GlucoseGridChartObject.ListGlucoseGridChartObject GetGlucoseGridChart(@Header("Authorization") String userToken,
            @Query("year") int year, @Query("month") int month, @Query("day") int day);

    /**
     * PutGlucose and SaveGlucose share this method and URL. They differ only in the shape of the
     * body: one object versus a list.
     */
    @PUT("/onepass/health-management/glucose/{dateString}")
    Void PutGlucose(@Header("Authorization") String userToken, @Path("dateString") String dateString,
            @Body PutGlucoseRequest.Builder param);

    @PUT("/onepass/health-management/glucose/{dateString}")
    Void SaveGlucose(@Header("Authorization") String userToken, @Path("dateString") String dateString,
            @Body ArrayList<SaveGlucoseRequest.Builder.GlucoseTypeAndLevel> param);

    /**
     * Both the date and the type fill path segments, so they must be non-null for the URL to be
     * built.
     */
    @DELETE("/onepass/health-management/glucose/{date}/{type}")
    Void DeleteGlucose(@Header("Authorization") String userToken, @Path("date") String date, @Path("type") String type);

    /**
     * The builder object is serialized as the POST body, and the reply maps onto Response.value.
     */
    @POST("/onepass/health-management/glucose/validation")
    ValidateGlucoseRequest.Response ValidateGlucose(@Header("Authorization") String userToken,
            @Body ValidateGlucoseRequest.Builder param);

    /**
     * Every delete-by-span endpoint takes its values as query strings, including the year.
     * DeleteGlucoseRequest picks one of them by bytype.
     */
    @DELETE("/onepass/health-management/glucose/year")
    Void DeleteGlucoseByYear(@Header("Authorization") String userToken, @Query("type") String type,
            @Query("year") String year);

    @DELETE("/onepass/health-management/glucose/month")
    Void DeleteGlucoseByMonth(@Header("Authorization") String userToken, @Query("type") String type,
            @Query("year") String year,
            @Query("month") String month);

    /**
     * The Java parameter is named week, but it is sent as the query parameter period, which
     * DeleteGlucoseRequest fills from its period field.
     */
    @DELETE("/onepass/health-management/glucose/week")
    Void DeleteGlucoseByWeek(@Header("Authorization") String userToken, @Query("type") String type,
            @Query("year") String year,
            @Query("period") String week);

    @DELETE("/onepass/health-management/glucose/day")
    Void DeleteGlucoseByDay(@Header("Authorization") String userToken, @Query("type") String type,
            @Query("year") String year,
            @Query("month") String month, @Query("day") String day);

    @DELETE("/onepass/health-management/glucose/hour")
    Void DeleteGlucoseByHour(@Header("Authorization") String userToken, @Query("type") String type,
            @Query("year") String year,
            @Query("month") String month, @Query("day") String day, @Query("hour") String hour);

    /**
     * The list of pairs becomes the JSON array body, in its original order.
     */
    @POST("/onepass/health-management/glucose/calc")
    CalGlucoseRequest.Response CalGlucose(@Header("Authorization") String userToken,
            @Body ArrayList<CalGlucoseRequest.Builder.GlucoseTypeAndLevel> param);

    /**
     * The date string fills the last path segment exactly as given. No parsing or formatting
     * happens here.
     */
    @GET("/onepass//health-management/glucose/week/{date}")
    public WeekLevelsBean.WeekList GlucoseWeek(@Header("Authorization") String userToken, @Path("date") String date);
}
