/*
 * Declares two diabetes risk endpoints, calculate and save, and a RoboSpice request class for
 * each. Both requests are injected with the User by RoboGuice and send its access token as the
 * Authorization header. Each Builder holds the questionnaire answers and is serialized whole as
 * the JSON body. Calculate returns points, color, percent and text paragraphs, while saving under
 * a date returns only the new record's id.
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

public interface DiabetesRiskApiInterface {

    /**
     * POSTs the answers and returns the computed risk without storing it.
     */
    @POST(("/onepass/health-management/diabetes-risk/calc"))
    public CalDiabetesRiskRequest.Response CalDiabetesRisk(@Header("Authorization")String authorization, @Body CalDiabetesRiskRequest.Builder param);

    /**
     * PUT stores the answers under the date in the path and returns the id the server assigns.
     */
    @PUT(("/onepass/health-management/diabetes-risk/{date}"))
    public PutDiabetesRiskRequest.Response PutDiabetesRisk(@Header("Authorization")String authorization, @Path("date")String date, @Body PutDiabetesRiskRequest.Builder param);

    /**
     * Runs the risk calculation for the answers held in the builder.
     */
    public class CalDiabetesRiskRequest extends RetrofitSpiceRequest<CalDiabetesRiskRequest.Response,DiabetesRiskApiInterface>{
        @Inject
        User user;
        Builder param;

        public CalDiabetesRiskRequest(Context context, CalDiabetesRiskRequest.Builder param) {
            super(Response.class, DiabetesRiskApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }


        /**
         * Serializable so it can be carried in an Intent extra or a Bundle; every public field,
         * including unset ones holding 0, false or null, is sent in the body.
         */
        public static class Builder implements Serializable{
            public int points;
            public float waistline;
            public String waistlineMeasure;
            public boolean hasHypertension;
            public String diabetesType;
            public String diabetesAgeRange;
            public String gender;
            public String ethnicity;

            public float weight;
            public String weightUnit;
            public float height;
            public String heightUnit;

            public CalDiabetesRiskRequest build(Context context) {
                return new CalDiabetesRiskRequest(context, this);
            }
        }

        @Override
        public CalDiabetesRiskRequest.Response loadDataFromNetwork() throws Exception {
            // The whole builder is the body, so its field names are the JSON keys the server
            // reads.
            return getService().CalDiabetesRisk(user.getAccessToken(), param);
        }

        /**
         * Serializable, like the builder, so the result can be passed between screens; paragraphs
         * holds the explanatory text blocks.
         */
        public static class Response implements Serializable{
            public int points;
            public String color;
            public String percent;
            public ArrayList<String> paragraphs;
            public String lastSaved;
        }
    }

    /**
     * Saves the questionnaire answers for one date.
     */
    public class PutDiabetesRiskRequest extends RetrofitSpiceRequest<PutDiabetesRiskRequest.Response,DiabetesRiskApiInterface>{
        @Inject
        User user;
        Builder param;
        String date;

        public PutDiabetesRiskRequest(Context context, String date ,Builder param) {
            super(Response.class, DiabetesRiskApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.date = date;
            this.param = param;
        }


        /**
         * Same fields as CalDiabetesRiskRequest.Builder but not Serializable, so a calculate
         * builder must be copied field by field to save it.
         */
        public static class Builder {
            public int points;
            public float waistline;
            public String waistlineMeasure;
            public boolean hasHypertension;
            public String diabetesType;
            public String diabetesAgeRange;
            public String gender;
            public String ethnicity;

            public float weight;
            public String weightUnit;
            public float height;
            public String heightUnit;

            public PutDiabetesRiskRequest build(Context context, String date) {
                return new PutDiabetesRiskRequest(context, date, this);
            }
        }

        @Override
        public PutDiabetesRiskRequest.Response loadDataFromNetwork() throws Exception {
            // The date goes into the path and the builder into the body.
            return getService().PutDiabetesRisk(user.getAccessToken(), date, param);
        }

        /**
         * Only the id of the stored record comes back.
         */
        public static class Response {
            public String id;
        }
    }
}
