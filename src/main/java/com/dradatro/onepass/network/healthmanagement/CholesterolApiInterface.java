/*
 * Declares the cholesterol endpoints as a Retrofit service and pairs most of them with a RoboSpice
 * request class that calls it. Each request class gets the signed-in User injected by RoboGuice in
 * its constructor and keeps its parameters, often its own Builder. When RoboSpice runs the
 * request, loadDataFromNetwork gets the Retrofit proxy from getService() and passes the user's
 * access token as the Authorization header. The caller fills a Builder, calls build(context) (some
 * builds also take a date) and hands the request to a SpiceManager, which delivers the typed
 * result or the thrown exception.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.healthmanagement.CholesterolCaculateResultObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolCalendarChartGeneralObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolGridChartObject;
import com.dradatro.onepass.model.healthmanagement.CholesterolObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.model.healthmanagement.ZoneObject;
import com.dradatro.onepass.user.User;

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

public interface CholesterolApiInterface {
    /**
     * Returns the dates, as strings, for which the server has cholesterol chart data around the
     * given date string.
     */
    @GET("/onepass/health-management/cholesterol/available/{date}")
    public String[] GetCholesterolChartDateList(@Header("Authorization") String authorization, @Path("date")String date);

    /**
     * The Builder object itself (its type and level fields) is serialized as the JSON body.
     */
    @PUT("/onepass/health-management/cholesterol/{dateString}")
    public Void PutCholesterol(@Header("Authorization") String authorization, @Path("dateString")String dateString, @Body PutCholesterolRequest.Builder param);

    /**
     * The zone list for one cholesterol type is wrapped in the Response object's value field.
     */
    @GET("/onepass/health-management/cholesterol/zone/{type}")
    public GetCholesterolZoneRequest.Response GetCholesterolZone(@Header("Authorization") String authorization, @Path("type")String type);

    /**
     * Same path and query as GetCholesterolByDay; only the type the response is mapped to differs.
     */
    @GET("/onepass/health-management/cholesterol/daily")
    public CholesterolGridChartObject GetCholesterolGridChart(@Header("Authorization") String authorization,
                                                              @Query("year") int year,
                                                              @Query("month") int month,
                                                              @Query("day") int day);
    /**
     * Int variant of DeleteCholesterolByDay on the same path; DeleteCholesterol uses this one.
     */
    @DELETE("/onepass/health-management/cholesterol/day")
    public Void DeleteCholesterol(@Header("Authorization") String authorization, @Query("type") String type, @Query("year") int year,
                                  @Query("month") int month,@Query("day")  int day);
    @GET("/onepass/health-management/cholesterol/data")
    public GenerThisWeekObject.ListGenerThisWeekObject GetCholesterolThisWeek(@Header("Authorization") String authorization);

    /**
     * The body is a JSON array of type/level pairs, and the server returns the computed result
     * without saving it.
     */
    @PUT("/onepass/health-management/cholesterol/calculate/{date}")
    public CholesterolCaculateResultObject CalculateCholesterol(@Header("Authorization") String authorization,
                                                                @Path("date") String date,@Body ArrayList<CalculateCholesterolRequest.Builder.CholesterolTypeAndLevel>param);
    /**
     * Same body shape as CalculateCholesterol but a different path; the response has no body.
     */
    @PUT("/onepass/health-management/cholesterol/save/{date}")
    public Void SaveCholesterol(@Header("Authorization") String authorization,@Path("date") String date,
                                @Body ArrayList<SaveCholesterolRequest.Builder.CholesterolTypeAndLevel> param);
    /**
     * The server's verdict comes back in the boolean value field of
     * ValidateCholesterolRequest.Response.
     */
    @POST("/onepass/health-management/cholesterol/validation")
    public ValidateCholesterolRequest.Response ValidateCholesterol(@Header("Authorization") String authorization, @Body
    ValidateCholesterolRequest.Builder param);
    @GET("/onepass/health-management/cholesterol/daily")
    public CholesterolCalendarChartGeneralObject GetCholesterolByDay(@Header("Authorization") String authorization,
                                                                     @Query("year") int year, @Query("month") int month,
                                                                     @Query("day") int day);
    /**
     * The weekly series is chosen by year and month only, with no week number.
     */
    @GET("/onepass/health-management/cholesterol/weekly")
    public CholesterolCalendarChartGeneralObject GetCholesterolByWeek(@Header("Authorization") String authorization,
                                                                      @Query("year") int year,
                                                                      @Query("month") int month);
    /**
     * The monthly series takes only the year.
     */
    @GET("/onepass/health-management/cholesterol/monthly")
    public CholesterolCalendarChartGeneralObject GetCholesterolByMonth(@Header("Authorization") String authorization,
                                                                       @Query("year") int year);
    @GET("/onepass/health-management/cholesterol/yearly")
    public CholesterolCalendarChartGeneralObject GetCholesterolByYear(@Header("Authorization") String authorization,
                                                                      @Query("year") int year);
    /**
     * Takes its date parts as strings, so they go into the query exactly as the caller formatted
     * them.
     */
    @DELETE("/onepass/health-management/cholesterol/day")
    public Void DeleteCholesterolByDay(@Header("Authorization") String authorization,
                                       @Query("type") String type, @Query("year") String year,
                                       @Query("month") String month, @Query("day") String day);
    @DELETE("/onepass/health-management/cholesterol/month")
    public Void DeleteCholesterolByMonth(@Header("Authorization") String authorization,
                                         @Query("type") String type, @Query("year") String year,
                                         @Query("month") String month);
    /**
     * Loads one calendar chart series, picking the daily, weekly, monthly or yearly endpoint from
     * param.time.
     */
    public class GetCholesterolRequest extends RetrofitSpiceRequest<CholesterolCalendarChartGeneralObject,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        Builder param;
        public GetCholesterolRequest(Context context,Builder param) {
            super(CholesterolCalendarChartGeneralObject.class, CholesterolApiInterface.class);
            // Fills the @Inject user field; the constructor must run this, or user is null when
            // loadDataFromNetwork reads the token.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public CholesterolCalendarChartGeneralObject loadDataFromNetwork() throws Exception {
            CholesterolCalendarChartGeneralObject data=null;
            // time: 0 = year, 1 = month, 2 = week, 3 = day
            switch (param.time){
                case 0:
                    data=getService().GetCholesterolByYear(user.getAccessToken(),param.year);
                    break;
                case 1:
                    data=getService().GetCholesterolByMonth(user.getAccessToken(),param.year);
                    break;
                case 2:
                    data=getService().GetCholesterolByWeek(user.getAccessToken(),param.year,param.month);
                    break;
                case 3:
                    data=getService().GetCholesterolByDay(user.getAccessToken(),param.year,param.month,param.day);
                    break;
            }
            // A time value outside 0 to 3 matches no case, so null is returned and no request is
            // made.
            return data;
        }
        public static class Response{
            public CholesterolObject.List value;
        }
        /**
         * Plain field holder; the caller sets time and then the fields that the chosen endpoint
         * reads.
         */
        public static class Builder{
            public int year;
            public int month;
            public int week;
            public int day;
            public int time;

            public GetCholesterolRequest build(Context context){
                return new GetCholesterolRequest(context,this);
            }
        }
    }

    /**
     * Fetches the zone list for the cholesterol type named in the builder.
     */
    public class GetCholesterolZoneRequest extends RetrofitSpiceRequest<GetCholesterolZoneRequest.Response,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        GetCholesterolZoneRequest.Builder param;
        public GetCholesterolZoneRequest(Context context,GetCholesterolZoneRequest.Builder param) {
            super(GetCholesterolZoneRequest.Response.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public GetCholesterolZoneRequest.Response loadDataFromNetwork() throws Exception {
            return getService().GetCholesterolZone(user.getAccessToken(),param.type);
        }
        public static class Response{
            public ZoneObject.List value;
        }
        public static class Builder{
            public String type;

            public GetCholesterolZoneRequest build(Context context){
                return new GetCholesterolZoneRequest(context,this);
            }
        }
    }

    /**
     * Writes one type/level reading for the date given to build.
     */
    public class PutCholesterolRequest extends RetrofitSpiceRequest<Void,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        String date;
        PutCholesterolRequest.Builder param;
        public PutCholesterolRequest(Context context,String date,PutCholesterolRequest.Builder param) {
            super(Void.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The date string goes into the path as given, so its format must be one the server
            // accepts.
            return getService().PutCholesterol(user.getAccessToken(),date,param);
        }

        public static class Builder {
            public String type;
            public float level;
            /**
             * The date is not stored on the builder; it is handed straight to the request.
             */
            public PutCholesterolRequest build(Context context,String date){
                return new PutCholesterolRequest(context,date,this);
            }
        }
    }
    /**
     * Deletes the readings of one type for a whole month or a single day, depending on bytype.
     */
    public class DeleteCholesterolRequest extends RetrofitSpiceRequest<Void,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        Builder param;
        public DeleteCholesterolRequest(Context context, Builder param) {
            super(Void.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }
        @Override
        public Void loadDataFromNetwork() throws Exception {
            Void data=null;
            // bytype must be set, because switching on a null enum throws NullPointerException,
            // and with MONTH the day field is not sent.
            switch (param.bytype){

                case MONTH:
                    data=getService().DeleteCholesterolByMonth(user.getAccessToken(),param.type,param.year,param.month);
                    break;
                case DAY:
                    data=getService().DeleteCholesterolByDay(user.getAccessToken(),param.type,param.year,param.month,
                            param.day);
                    break;
            }
            return data;
        }
        public static class Builder{
            /**
             * Picks which delete endpoint is used: MONTH calls the month path and DAY the day
             * path.
             */
            public enum Type{MONTH,DAY}
            public Type bytype;

            public String type;
            public String year;
            public String month;

            public String day;


            public DeleteCholesterolRequest build(Context context){
                return new DeleteCholesterolRequest(context,this);
            }
        }
    }

    /**
     * Deletes one day's readings of a type, with the date given as ints, through the day delete
     * endpoint.
     */
    public class DeleteCholesterol extends RetrofitSpiceRequest<Void,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        Builder param;
        public DeleteCholesterol(Context context, Builder param) {
            super(Void.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The ints become query values, so month=3 is sent as "3".
            return getService().DeleteCholesterol(user.getAccessToken(),param.type,param.year,param.month,param.day);
        }
        public static class Builder{
            public String type;
            public int year;
            public int month;
            public int day;

            /**
             * All four values are required at construction, unlike the field-only builders
             * elsewhere in this file.
             */
            public Builder(String type,int year,int month,int day){
                this.type=type;
                this.year=year;
                this.month=month;
                this.day=day;
            }
            public DeleteCholesterol build(Context context){
                return new DeleteCholesterol(context,this);
            }
        }
    }

    /**
     * Asks the server whether one type/level value is acceptable.
     */
    public class ValidateCholesterolRequest extends RetrofitSpiceRequest<ValidateCholesterolRequest.Response,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        Builder param;
        public ValidateCholesterolRequest(Context context, Builder param) {
            super(Response.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The builder is the POST body, so its type and level fields become the JSON keys.
            return getService().ValidateCholesterol(user.getAccessToken(),param);
        }
        public static class Response {
            public boolean value;
        }
        /**
         * These fields are package-private with no setters, so only code in this package can fill
         * them.
         */
        public static class Builder {
            String type;
            Integer level;

            public ValidateCholesterolRequest build(Context context){
                return new ValidateCholesterolRequest(context,this);
            }
        }

    }
    /**
     * Fetches the daily grid chart for one date from the daily endpoint.
     */
    public class GetCholesterolGridChartRequest extends RetrofitSpiceRequest<CholesterolGridChartObject,CholesterolApiInterface>{
        @Inject
        User user;
        Builder param;
        public GetCholesterolGridChartRequest(Context context, Builder param) {
            super(CholesterolGridChartObject.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public CholesterolGridChartObject loadDataFromNetwork() throws Exception {
            // Logs the builder as JSON at verbose level before the call.
            Log.v("glucosegridchart",new Gson().toJson(param));
            return getService().GetCholesterolGridChart(user.getAccessToken(),param.year,param.month,param.day);
        }
        public static class Builder{
            public int year;
            public int month;
            public int day;

            public Builder(int year,int month,int day){
                this.year=year;
                this.month=month;
                this.day=day;
            }
            public GetCholesterolGridChartRequest build(Context context){
                return new GetCholesterolGridChartRequest(context,this);
            }
        }
    }
    /**
     * Sends a list of type/level pairs for a date and returns the server's computed result.
     */
    public class CalculateCholesterolRequest extends RetrofitSpiceRequest<CholesterolCaculateResultObject,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        /**
         * Holds the list passed in, not a copy, so changes made to it before the request runs are
         * sent too.
         */
        ArrayList<Builder.CholesterolTypeAndLevel> param;
        String date;
        public CalculateCholesterolRequest(Context context,String date, ArrayList<Builder.CholesterolTypeAndLevel> param) {
            super(CholesterolCaculateResultObject.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }

        @Override
        public CholesterolCaculateResultObject loadDataFromNetwork() throws Exception {
            // Logs the outgoing list as JSON at verbose level.
            Log.v("loaddatafrom",new Gson().toJson(param));
            return getService().CalculateCholesterol(user.getAccessToken(),date,param);
        }
        public static class Builder{
            public ArrayList<CholesterolTypeAndLevel> list;

            public Builder(ArrayList<CholesterolTypeAndLevel> list){
                this.list=list;
            }

            /**
             * Passes the builder's list, not the builder, so the body is a bare JSON array of
             * pairs.
             */
            public CalculateCholesterolRequest build(Context context, String date){
                return new CalculateCholesterolRequest(context,date,list);
            }
            /**
             * One entry of the body: a cholesterol type name and its level as a float.
             */
            public static class CholesterolTypeAndLevel{
                public String type;
                public float level;
            }
        }
    }
    /**
     * Fetches this week's cholesterol data; it needs no parameters beyond the token.
     */
    public class GetCholesterolThisWeedRequest extends RetrofitSpiceRequest<GenerThisWeekObject.ListGenerThisWeekObject,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        public GetCholesterolThisWeedRequest(Context context) {
            super(GenerThisWeekObject.ListGenerThisWeekObject.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public GenerThisWeekObject.ListGenerThisWeekObject loadDataFromNetwork() throws Exception {
            return getService().GetCholesterolThisWeek(user.getAccessToken());
        }
        public static class Builder{
            public GetCholesterolThisWeedRequest build(Context context){
                return new GetCholesterolThisWeedRequest(context);
            }
        }
    }
    /**
     * Saves a list of type/level pairs for the given date; the call returns no data.
     */
    public class SaveCholesterolRequest extends RetrofitSpiceRequest<Void,CholesterolApiInterface>{
        @javax.inject.Inject
        User user;
        String date;
        ArrayList<Builder.CholesterolTypeAndLevel>param;
        public SaveCholesterolRequest(Context context, String date, ArrayList<Builder.CholesterolTypeAndLevel>param) {
            super(Void.class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            Log.v("loaddatafrom",new Gson().toJson(param));
            // The list is logged, then sent as the PUT body under the date in the path.
            return getService().SaveCholesterol(user.getAccessToken(),date,param);
        }
        public static class Builder{
            public ArrayList<CholesterolTypeAndLevel> list;

            public Builder(ArrayList<CholesterolTypeAndLevel> list){
                this.list=list;
            }
            public SaveCholesterolRequest build(Context context, String date){
                return new SaveCholesterolRequest(context,date,list);
            }
            /**
             * Has the same fields as the Calculate pair class but is a separate type, so the two
             * lists cannot be swapped.
             */
            public static class CholesterolTypeAndLevel{
                public String type;
                public float level;
            }
        }
    }
    /**
     * Requests the list of chart dates for one date string and returns it as a String array.
     */
    public class GetCholesterolChartDateListRequest extends RetrofitSpiceRequest<String[],CholesterolApiInterface>{
        @Inject
        User user;
        Builder param;
        public GetCholesterolChartDateListRequest(Context context, Builder param) {
            super(String[].class, CholesterolApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public String[] loadDataFromNetwork() throws Exception {
            // The date goes into the path unchanged, so it must not contain path separators.
            return getService().GetCholesterolChartDateList(user.getAccessToken(),param.date);
        }
        public static class Builder{
            public String date;

            public Builder( String date){
                this.date=date;
            }
            public GetCholesterolChartDateListRequest build(Context context){
                return new GetCholesterolChartDateListRequest(context,this);
            }
        }
    }
}
