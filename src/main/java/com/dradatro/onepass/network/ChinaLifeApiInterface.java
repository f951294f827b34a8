/*
 * Declares the promotion-information endpoint and a RoboSpice request that calls it with the
 * current user's access token as the Authorization header.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.chinalife.PromotionObject;
import com.dradatro.onepass.user.User;

import retrofit.http.GET;
import retrofit.http.Header;

import roboguice.RoboGuice;

public interface ChinaLifeApiInterface {
	/************************* CHLF Promotion Information ************************************/
	@GET("/onepass/chlf/promotionInfo/promotion")
	public PromotionObject GetPromotionInfo(@Header("Authorization")String token);


    /**
     * getPromotionInfo
     */
    public class GetPromotionInfo extends
            RetrofitSpiceRequest<PromotionObject, ChinaLifeApiInterface>
    {
        @Inject
        User user;

        /**
         * Injects the User through RoboGuice before any load; without this step user would stay
         * null when loadDataFromNetwork reads the token.
         */
        public GetPromotionInfo(Context context)
        {
            super(PromotionObject.class, ChinaLifeApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public PromotionObject loadDataFromNetwork() throws Exception
        {
            // The token is fetched when the request runs, not when it is built.
            return getService().GetPromotionInfo(user.getAccessToken());
        }

        /**
         * Holds no parameters; build only wraps the constructor, so callers use the same
         * build(context) step as other requests.
         */
        public static class Builder
        {
            public GetPromotionInfo build(Context context)
            {
                return new GetPromotionInfo(context);
            }
        }
    }
	/*****************************************************************************************/
}
