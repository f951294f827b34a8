/*
 * Sends a list of stress ids to the health-management API, either to have a score calculated or to
 * store a score as current. Each request class keeps its Builder and injects the User through
 * RoboGuice when it is constructed. When executed, it posts or puts that Builder as the request
 * body, with the user's access token in the Authorization header.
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

import roboguice.RoboGuice;

public interface StressApiInterface {
    @POST("/onepass/health-management/stress/calculate")
    public CalStressRequest.Response CalStress(@Header("Authorization") String token, @Body CalStressRequest.Builder body);

    /**
     * The calculate call answers with an int score plus lastSaved, percent text, paragraphs and a
     * colour; its Response is Serializable.
     */
    class CalStressRequest extends RetrofitSpiceRequest<CalStressRequest.Response, StressApiInterface> {

        public static class Builder {

            /**
             * These ids go into the body as a plain list of integers.
             */
            public ArrayList<Integer> stressPositiveIds;

            public CalStressRequest build(Context context) {
                return new CalStressRequest(context, this);
            }

            public static class StressPositiveId {
                public int id;
                public int meanValue;
            }
        }

        public static class Response implements Serializable {
            public int score;
            public String lastSaved;
            public String percent;
            public ArrayList<String> paragraphs;
            public String color;
        }

        @Inject
        User user;
        Builder param;

        /**
         * The Context only reaches the injector that fills user; the Builder is kept whole because
         * it becomes the request body.
         */
        public CalStressRequest(Context context, Builder param) {
            super(Response.class, StressApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().CalStress(user.getAccessToken(), param);
        }
    }

    /**
     * This is a PUT to the current stress endpoint. Unlike the calculate body, its Builder carries
     * the score itself alongside the ids.
     */
    @PUT("/onepass/health-management/stress/current")
    public PutStressRequest.Response PutStress(@Header("Authorization") String token, @Body PutStressRequest.Builder body);

    class PutStressRequest extends RetrofitSpiceRequest<PutStressRequest.Response, StressApiInterface> {
        public static class Builder {
            /**
             * The score is a primitive int, so it is sent as 0 if the caller never sets it.
             */
            public int score;

            public ArrayList<Integer> stressPositiveIds;

            public PutStressRequest build(Context context) {
                return new PutStressRequest(context, this);
            }

            public static class StressPositiveId {
                public int id;
                public int meanValue;
            }
        }

        /**
         * The server returns the id as a String here, unlike the int ids in the obesity responses.
         */
        public static class Response {
            public String id;
        }

        @Inject
        User user;
        Builder param;


        public PutStressRequest(Context context, Builder param) {
            super(Response.class, StressApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().PutStress(user.getAccessToken(), param);
        }
    }
}
