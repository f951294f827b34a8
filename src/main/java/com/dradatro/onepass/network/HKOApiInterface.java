/*
 * Defines a Retrofit interface for the HKO shop, filter, service and starring endpoints, plus one
 * RoboSpice request class per call. Each request class has RoboGuice inject a User in its
 * constructor. When RoboSpice runs loadDataFromNetwork, the request sends user.getAccessToken() as
 * the Authorization header along with values read from its Builder. Callers fill a Builder and
 * call build(context) to get the request. The request keeps that same Builder as its parameter
 * holder, so Builder fields changed after build are still what gets sent.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.hko.HKOLocationFilterObject;
import com.dradatro.onepass.model.hko.HKOLocationObject;
import com.dradatro.onepass.model.hko.HKOServiceObject;
import com.dradatro.onepass.model.hko.HKOShopObject;
import com.dradatro.onepass.page.hko.HKOLocationFilterActivity;
import com.dradatro.onepass.user.User;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import roboguice.RoboGuice;

public interface HKOApiInterface {

    @GET("/onepass/hko/shop/filter")
    public HKOLocationFilterObject GetHKOLocationFilterDictionary(
            @Header("Authorization") String authHeader
    );

    /**
     * Shares its path with GetSearchResult but takes a different set of query parameters; Retrofit
     * leaves out any query whose argument is null, so a call can omit districts or the
     * coordinates.
     */
    @GET("/onepass/hko/shop")
    public ABBrandObject.List GetHKOLocationList(
            @Header("Authorization") String authHeader,
            @Query("starred") Boolean starred,
            @Query("districts") String districts,
            @Query("ascSortByName") Boolean ascSortByName,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude
    );

    /**
     * The id is substituted into the path, and a null isSpecial drops that query parameter from
     * the URL.
     */
    @GET("/onepass/hko/shop/{id}")
    public HKOLocationObject GetBrandDetail(
            @Header("Authorization") String authHeader,
            @Path("id") String brandId,
            @Query("isSpecial") Boolean isSpecial
    );

    @GET("/onepass/hko/shop")
    public ABBrandObject.List GetSearchResult(
            @Header("Authorization") String authHeader,
            @Query("searchText") String searchText
    );

    @GET("/onepass/hko/service")
    public HKOServiceObject.List GetService(@Header("Authorization") String authHeader);

    /**
     * Looks up a shop by code rather than id, with the code placed in the path segment.
     */
    @GET("/onepass/hko/shop/findByCode/{code}")
    public HKOShopObject GetHKOShop(
            @Header("Authorization") String authHeader,
            @Path("code") String code
    );

    /**
     * PUT with a JSON body; the Void return type means only success or failure matters to callers.
     */
    @Headers("Content-Type: application/json")
    @PUT("/onepass/user/profile/starred/shop/hko/{id}")
    public Void HKOLikeParty(
            @Header("Authorization") String authHeader,
            @Path("id") String id,
            @Body HKOLikePartyRequest.RequestObject body
    );

    /**
     * Takes no parameters, so its Builder is empty and only forwards the context.
     */
    public static class GetFilterDictionaryRequest
            extends RetrofitSpiceRequest<HKOLocationFilterObject, HKOApiInterface> {

        @Inject
        User user;

        public GetFilterDictionaryRequest(Context context) {
            // The first argument is the result type RoboSpice expects; the second is the interface
            // RoboSpice turns into the service that getService() returns.
            super(HKOLocationFilterObject.class, HKOApiInterface.class);
            // Injection must happen here, before RoboSpice calls loadDataFromNetwork; otherwise
            // user stays null and reading the access token throws a NullPointerException.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public HKOLocationFilterObject loadDataFromNetwork() throws Exception {
            HKOApiInterface service = getService();
            return service.GetHKOLocationFilterDictionary(user.getAccessToken());
        }

        public static class Builder {

            public Builder() {
            }

            public GetFilterDictionaryRequest build(Context context) {
                return new GetFilterDictionaryRequest(context);
            }
        }
    }

    /**
     * Loads the shop list for the filter screen. Its query is built from a saved filter, a
     * name-sort flag and an optional location.
     */
    public static class GetHKOLocationList
            extends RetrofitSpiceRequest<ABBrandObject.List, HKOApiInterface> {

        @Inject
        User user;
        /**
         * Holds the Builder itself rather than a copy, so its fields are read only when the
         * network call runs.
         */
        Builder param;

        public GetHKOLocationList(Context context, Builder params) {
            super(ABBrandObject.List.class, HKOApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = params;
        }

        @Override
        public ABBrandObject.List loadDataFromNetwork() throws Exception {
            HKOApiInterface service = getService();
            // With no location, both coordinates are passed as null so Retrofit omits them, and
            // the caller's sort flag is sent as given. For example, with starred=false and
            // ascSortByName=false the URL carries starred=false and ascSortByName=false with no
            // latitude or longitude.
            if (param.latLng == null) {
                return service.GetHKOLocationList(
                        user.getAccessToken(), param.starred,
                        param.districts,
                        param.isAscSortByName,
                        null, null
                );
            } else {
                // With a location, ascSortByName is always sent as true along with the coordinates
                return service.GetHKOLocationList(
                        user.getAccessToken(),
                        param.starred,
                        param.districts,
                        true,
                        param.latLng.latitude,
                        param.latLng.longitude
                );
            }
        }

        public static class Builder {

            /**
             * Primitive booleans are never null, so starred and ascSortByName are always present
             * in the query.
             */
            boolean isAscSortByName;
            boolean starred;
            String districts;
            LatLng latLng;

            /**
             * A null filterObject falls back to not-starred and an empty districts string.
             * Otherwise districts comes from the filter's joined district query string. The
             * location is stored as given and may be null.
             */
            public Builder(HKOLocationFilterActivity.SelectedFilterObject filterObject, boolean ascSortByName, LatLng configLatLng) {
                latLng = configLatLng;
                if (filterObject == null) {
                    starred = false;
                    districts = "";
                } else {
                    starred = filterObject.isFavourite;
                    districts = filterObject.getDistrictJoinedQueryString();
                }
                isAscSortByName = ascSortByName;
            }

            public GetHKOLocationList build(Context context) {
                return new GetHKOLocationList(context, this);
            }
        }
    }

    /**
     * Fetches one shop's detail by id.
     */
    public static class GetBrandDetailRequest
            extends RetrofitSpiceRequest<HKOLocationObject, HKOApiInterface> {

        @Inject
        User user;

        Builder param;

        public GetBrandDetailRequest(Context context, Builder params) {
            super(HKOLocationObject.class, HKOApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = params;
        }

        @Override
        public HKOLocationObject loadDataFromNetwork() throws Exception {
            HKOApiInterface service = getService();
            return service.GetBrandDetail(user.getAccessToken(), param.brandId, param.isSpecial);
        }

        public static class Builder {

            String brandId;
            Boolean isSpecial;

            /**
             * isSpecial is a boxed Boolean, so passing null here leaves the isSpecial query out of
             * the request.
             */
            public Builder(String brandIdd, Boolean isSpecialIn) {
                brandId = brandIdd;
                isSpecial = isSpecialIn;
            }

            public GetBrandDetailRequest build(Context context) {
                return new GetBrandDetailRequest(context, this);
            }
        }
    }


    /**
     * Runs a free-text shop search against the same shop endpoint, sending only the searchText
     * query.
     */
    public static class GetSearchResultRequest
            extends RetrofitSpiceRequest<ABBrandObject.List, HKOApiInterface> {

        @Inject
        User user;

        Builder param;

        public GetSearchResultRequest(Context context, Builder params) {
            super(ABBrandObject.List.class, HKOApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = params;
        }

        @Override
        public ABBrandObject.List loadDataFromNetwork() throws Exception {
            HKOApiInterface service = getService();
            return service.GetSearchResult(user.getAccessToken(), param.searchString);
        }

        public static class Builder {

            String searchString;

            public Builder(String searchStringIn) {
                searchString = searchStringIn;
            }

            public GetSearchResultRequest build(Context context) {
                return new GetSearchResultRequest(context, this);
            }
        }
    }

    /**
     * Fetches the service list. It needs only the access token, so its Builder carries no fields.
     */
    public static class GetService
            extends RetrofitSpiceRequest<HKOServiceObject.List, HKOApiInterface> {

        @Inject
        User user;

        public GetService(Context context) {
            super(HKOServiceObject.List.class, HKOApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public HKOServiceObject.List loadDataFromNetwork() throws Exception {
            HKOApiInterface service = getService();
            return service.GetService(user.getAccessToken());
        }

        public static class Builder {

            public Builder() {

            }

            public GetService build(Context context) {
                return new GetService(context);
            }
        }
    }

    /**
     * Resolves a shop from a code.
     */
    public static class GetHKOShopRequest
            extends RetrofitSpiceRequest<HKOShopObject, HKOApiInterface> {

        @Inject
        User user;

        Builder param;

        public GetHKOShopRequest(Context context, Builder params) {
            super(HKOShopObject.class, HKOApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = params;
        }

        @Override
        public HKOShopObject loadDataFromNetwork() throws Exception {
            HKOApiInterface service = getService();
            // The Builder's brandId field is sent as the code path segment of findByCode.
            return service.GetHKOShop(user.getAccessToken(), param.brandId);
        }

        public static class Builder {

            String brandId;

            public Builder(String brandIdd) {
                brandId = brandIdd;
            }

            public GetHKOShopRequest build(Context context) {
                return new GetHKOShopRequest(context, this);
            }
        }
    }

    /**
     * Sets or clears the user's star on a shop by sending a PUT with the desired state.
     */
    public static class HKOLikePartyRequest extends RetrofitSpiceRequest<Void, HKOApiInterface> {
        @Inject
        User user;
        Builder param;

        public HKOLikePartyRequest(Context context, Builder params) {
            super(Void.class, HKOApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            param = params;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The starred flag is wrapped in a new RequestObject for each run, so the body carries
            // it in a field named value.
            return getService().HKOLikeParty(user.getAccessToken(), param.shopId, new RequestObject(param.starred));
        }

        public static class Builder {
            String shopId;
            boolean starred;

            public HKOLikePartyRequest build(Context context) {
                return new HKOLikePartyRequest(context, this);
            }

            /**
             * partyId becomes the shop id in the URL path, and isLike becomes the starred value
             * sent in the body.
             */
            public Builder(String partyId, boolean isLike) {
                shopId = partyId;
                starred = isLike;
            }
        }

        /**
         * Declared as an inner, non-static class, so it can only be created through an enclosing
         * HKOLikePartyRequest instance, as loadDataFromNetwork does.
         */
        public class RequestObject {
            boolean value;

            public RequestObject(boolean isLike) {
                value = isLike;
            }
        }
    }
}
