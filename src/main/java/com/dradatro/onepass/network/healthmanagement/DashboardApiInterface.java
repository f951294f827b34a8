/*
 * Declares the dashboard endpoints as a Retrofit service, each with a RoboSpice request class that
 * RoboGuice injects with the User. Every request sends the user's access token as the
 * Authorization header from loadDataFromNetwork, which RoboSpice calls through the service from
 * getService(). The summary and type requests carry no parameters, while the assessment request
 * adds a unit query. Response types are lists, nested as ArrayList subclasses, so that their
 * concrete class can be handed to the RoboSpice constructor.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.healthmanagement.AssessmentObject;
import com.dradatro.onepass.user.User;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

import roboguice.RoboGuice;

public interface DashboardApiInterface {
    @GET("/onepass/health-management/dashboard")
    public GetDashboardRequest.Response.List GetDashboard(@Header("Authorization") String authorization);

    @GET("/onepass/health-management/dashboard/assessment/types")
    public GetDashboardAssessmentTypesRequest.Response.List GetDashboardAssessmentType(@Header("Authorization") String authorization);

    @GET("/onepass/health-management/dashboard/assessment")
    public AssessmentObject.List GetDashboardAssessment(@Header("Authorization") String authorization, @Query("unit") String unit);

    /**
     * Loads the dashboard summary cards as a list of Response items.
     */
    public class GetDashboardRequest extends RetrofitSpiceRequest<GetDashboardRequest.Response.List,DashboardApiInterface> {
        @Inject
        User user;

        /**
         * The builder has no fields, so the constructor takes it only to match the other builders
         * and does not keep it.
         */
        public GetDashboardRequest(Context context,Builder param) {
            super(Response.List.class, DashboardApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public GetDashboardRequest.Response.List loadDataFromNetwork() throws Exception {
            return getService().GetDashboard(user.getAccessToken());
        }

        public static class Builder {
            public GetDashboardRequest build(Context context) {
                return new GetDashboardRequest(context, this);
            }
        }

        /**
         * One dashboard card: its color, its unit and a Data object holding the measured values.
         */
        public static class Response {
            public String color;
            public String unit;
            public Data data;
            /**
             * A named subclass so that RoboSpice has a concrete class to map the result to, which
             * a generic ArrayList cannot provide.
             */
            public static class List extends ArrayList<Response> {
            }
            /**
             * Union of every card's fields; the upper-case names match JSON keys exactly, and a
             * field a card lacks keeps its default of 0 or null.
             */
            public static class Data{
                public String lastUpdated;
                public String coronaryPercent;
                public String cardiovascularPercent;
                public int systolic;
                public int diastolic;
                public float BEFORE_BED;
                public float AFTER_DINNER;
                public float BEFORE_DINNER;
                public float CHOLESTEROL;
                public float LDL;
                public float HDL;
                public float TRIGLYCERIDES;
                public float bmi;
                public int points;
            }

        }

    }
    /**
     * Loads the list of assessment types, each with an id and a name.
     */
    public class GetDashboardAssessmentTypesRequest extends RetrofitSpiceRequest<GetDashboardAssessmentTypesRequest.Response.List,DashboardApiInterface> {
        @Inject
        User user;

        public GetDashboardAssessmentTypesRequest(Context context,Builder param) {
            super(Response.List.class, DashboardApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public GetDashboardAssessmentTypesRequest.Response.List loadDataFromNetwork() throws Exception {
            return getService().GetDashboardAssessmentType(user.getAccessToken());
        }

        public static class Builder {
            public GetDashboardAssessmentTypesRequest build(Context context) {
                return new GetDashboardAssessmentTypesRequest(context, this);
            }
        }

        public static class Response {
            public String id;
            public String name;
            /**
             * Collects the names in list order, keeping duplicates and nulls; an empty list gives
             * an empty result, and a null list throws NullPointerException.
             */
            public static ArrayList<String> getNameStringArrayList(GetDashboardAssessmentTypesRequest.Response.List list){
                ArrayList<String> nameList = new ArrayList<>();
                for(GetDashboardAssessmentTypesRequest.Response obj: list){
                    nameList.add(obj.name);
                }

                return nameList;
            }
            public static class List extends ArrayList<GetDashboardAssessmentTypesRequest.Response> {
            }

        }

    }

    /**
     * Loads assessment results, with the unit sent as a query value.
     */
    public class GetDashboardAssessmentRequest extends RetrofitSpiceRequest<AssessmentObject.List,DashboardApiInterface> {
        @Inject
        User user;
        Builder param;
        public GetDashboardAssessmentRequest(Context context,Builder param) {
            super(AssessmentObject.List.class, DashboardApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public AssessmentObject.List loadDataFromNetwork() throws Exception {
            // A null unit is sent with no unit query value, which Retrofit leaves out.
            return getService().GetDashboardAssessment(user.getAccessToken(),param.unit);
        }

        public static class Builder {
            public String unit;

            public GetDashboardAssessmentRequest build(Context context) {
                return new GetDashboardAssessmentRequest(context, this);
            }
        }
    }
}
