/*
 * Reads and updates the health-management preferences: notice types for glucose, cholesterol,
 * blood pressure and BMI, a reminder time, and the units for weight, height and waist. Each
 * request class injects the User through RoboGuice in its constructor and sends that user's access
 * token as the Authorization header when RoboSpice runs it. The GET decodes its reply into
 * GetPreferenceRequest.Response, and the PUT sends its Builder as the request body.
 */
package com.dradatro.onepass.network.healthmanagement;

import android.content.Context;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.user.User;

import javax.inject.Inject;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PUT;

import roboguice.RoboGuice;

public interface PreferenceApiInterface {
    @GET("/onepass/health-management/prefference")
    public GetPreferenceRequest.Response GetPreference(@Header("Authorization") String token);

    /**
     * The GET sends nothing but the token, so its Builder carries no values.
     */
    class GetPreferenceRequest extends RetrofitSpiceRequest<GetPreferenceRequest.Response, PreferenceApiInterface> {

        public static class Builder {
        	
            public GetPreferenceRequest build(Context context) {
                return new GetPreferenceRequest(context, this);
            }
        }
        
        /**
         * Holds the same preference fields as PutPreferenceRequest.Builder, minus id.
         */
        public static class Response {
            public String glucoseNoticType;
            public String cholesterolNoticType;
            public String bloodPressNoticType;
            public String bmiNoticType;
            public String reminderTime;
            public String weightUnit;
            public String heightUnit;
            public String waistUnit;
        }

        @Inject
        User user;

        public GetPreferenceRequest(Context context, Builder param) {
            super(Response.class, PreferenceApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().GetPreference(user.getAccessToken());
        }
    }

    /**
     * Because the Builder is the body, the whole preference set goes in one PUT; fields the caller
     * does not set keep their null value.
     */
    @PUT("/onepass/health-management/prefference")
    public Void PutPreference(@Header("Authorization") String token, @Body PutPreferenceRequest.Builder body);

    class PutPreferenceRequest extends RetrofitSpiceRequest<Void, PreferenceApiInterface> {
        public static class Builder {
        	public String id;
        	
	        public String glucoseNoticType;
	        public String cholesterolNoticType;
	        public String bloodPressNoticType;
	        public String bmiNoticType;
	        public String reminderTime;
	        public String weightUnit;
	        public String heightUnit;
	        public String waistUnit;

            public PutPreferenceRequest build(Context context) {
                return new PutPreferenceRequest(context, this);
            }
        }

        
        @Inject
        User user;
        Builder param;

        public PutPreferenceRequest(Context context, Builder param) {
            super(Void.class, PreferenceApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The result type is Void, so success returns no data to the listener.
            return getService().PutPreference(user.getAccessToken(), param);
        }
    }

   
}
