/*
 * Declares the Retrofit REST interface for the clinic, appointment, upload and dictionary
 * endpoints under /onepass, together with nested RoboSpice requests that wrap those calls. Each
 * request follows the same path: a Builder collects the parameters, and build(context) creates the
 * request. The request constructor passes the result class and this interface to
 * RetrofitSpiceRequest, injects the User through RoboGuice and keeps the Builder.
 * loadDataFromNetwork then calls the matching method through getService(), with
 * user.getAccessToken() as the Authorization header. Injection happens in the constructor, so user
 * is set before RoboSpice runs the network call.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.general.BaseClinicObjectHKHC;
import com.dradatro.onepass.model.hkhc.HKHCAppointmentObject;
import com.dradatro.onepass.model.hkhc.HKHCBrandObject;
import com.dradatro.onepass.model.hkhc.HKHCClinicDetailObject;
import com.dradatro.onepass.model.hkhc.HKHCFilterObject;
import com.dradatro.onepass.page.hkhc.HKHCFilterActivity;
import com.dradatro.onepass.user.User;

import java.io.File;
import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import roboguice.RoboGuice;

/**
 * Retrofit generates the implementation of this interface. Each method blocks and returns the
 * parsed response body, and every method sends the caller's access token as the Authorization
 * header.
 */
public interface HKHCApiInterface {

    @GET("/onepass/hkhc/clinic/filter")
    HKHCFilterObject GetFilterDictionary(
            @Header("Authorization") String accessToken
    );

    @GET("/onepass/hkhc/clinic")
    HKHCBrandObject.List GetClinicList(
            @Header("Authorization") String accessToken,
            @Query("starred") Boolean starredList,
            @Query("services") String serviceList,
            @Query("districts") String districtList,
            @Query("ascSortByName") Boolean isAscSortByName,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude
    );


    /**
     * Hits the same path as GetClinicList. The two differ only by the query parameters they send,
     * and here those are searchText and the sort flag.
     */
    @GET("/onepass/hkhc/clinic")
    HKHCBrandObject.List GetSearchResult(
            @Header("Authorization") String accessToken,
            @Query("ascSortByName") Boolean isAscSortByName,
            @Query("searchText") String searchText
    );

    @GET("/onepass/hkhc/clinic/{clinicId}")
   BaseClinicObjectHKHC GetClinicDetail(
            @Header("Authorization") String accessToken,
            @Path("clinicId") String clinicId);


    @GET("/onepass/hkhc/appointment/days-off")
    AppointmentDateResponseObject GetAppointmentDates(
            @Header("Authorization") String accessToken,
            @Query("clinicId") String clinicId
    );

    /**
     * Retrofit fills the {date} and {clinicId} placeholders by annotation name, not by parameter
     * order. So date being declared first does not change the URL.
     */
    @GET("/onepass/hkhc/clinic/{clinicId}/appointment-slots/{date}")
    AppointmentTimeResponseObject GetAppointmentTimes(
            @Header("Authorization") String accessToken,
            @Path("date") String date,
            @Path("clinicId") String clinicId
    );

    /**
     * Expects status as an upper-case word such as "CONFIRMED" and sortByDate as "ASC" or "DESC".
     * GetAppointmentListRequest.Builder produces both.
     */
    @GET("/onepass/hkhc/appointment")
    GetAppointmentListRequest.Response.List GetAppointmentList(
            @Header("Authorization") String accessToken,
            @Query("status") String status,
            @Query("sortByDate") String sortByDate
    );

    /**
     * A POST that carries the appointment id in the query string rather than in a request body.
     */
    @POST("/onepass/hkhc/appointment/cancel")
    CancelAppointmentRequest.Response CancelAppointment(
            @Header("Authorization") String accessToken,
            @Query("appointmentId") String appointmentId
    );

    @GET("/onepass/hkhc/appointment/record/info")
   HKHCClinicDetailObject GetAppointmentDetail(
            @Header("Authorization") String accessToken,
            @Query("appointmentId") String appointmentId
    );

    /**
     * Multipart upload with two parts, the file and its attachment type. It targets the
     * /onepass/hkhc/upload path, while UploadImage below targets /onepass/appointment/upload.
     */
    @Multipart
    @POST("/onepass/hkhc/upload")
    UploadImageRequesthkhc.Response UploadImagehkhc(
            @Header("Authorization") String accessToken,
            @Part("imageToUpload") TypedFile imageToUpload,
            @Part("attachmentType") TypedString attachmentType
    );

    /**
     * The Builder object itself is the request body, serialized by the RestAdapter's converter.
     * The return type is Void, so any response body is not used.
     */
    @POST("/onepass/hkhc/appointment")
    Void MakeAppointment(
            @Header("Authorization") String accessToken,
            @Body MakeAppointmentRequest.Builder myDataBuilder
    );

    @GET("/onepass/dictionary/hkhc/general-service-category")
    GetServiceCategoryRequest.Response.List GetServiceCategory(
            @Header("Authorization") String accessToken
    );


    /**
     * clinicId is a long here, so it is written into the path as a decimal number.
     */
    @GET("/onepass/hkhc/appointment/services/{clinicId}")
    GetHKHCAppointmemtService.Response.List GetHKHCAppointmemtService(
            @Header("Authorization") String accessToken,
            @Path("clinicId") long clinicId
    );



    /**
     * Upload Image.
     */
    @Multipart
    @POST("/onepass/appointment/upload")
    UploadImageRequest.Response UploadImage(
            @Header("Authorization") String accessToken,
            @Part("imageToUpload") TypedFile imageToUpload,
            @Part("attachmentType") TypedString attachmentType
    );

    /**
     * Wraps UploadImage for RoboSpice. Callers set the two public Builder fields directly and then
     * call build.
     */
    class UploadImageRequest extends RetrofitSpiceRequest<UploadImageRequest.Response, HKHCApiInterface> {

        public static class Builder {
            public File imageToUpload;
            public String attachmentType;

            /**
             * Passes the Builder itself rather than a copy. Field changes made before the request
             * runs therefore change what gets uploaded.
             */
            public UploadImageRequest build(Context context) {
                return new UploadImageRequest(context, this);
            }
        }

        /**
         * Filled in by RoboGuice in the constructor. Every network call reads the access token
         * from it.
         */
        @Inject
        User user;

        Builder param;

        public UploadImageRequest(Context context, Builder param) {
            // The result class tells RoboSpice what loadDataFromNetwork returns. The interface
            // class is what getService() later resolves to a Retrofit implementation.
            super(Response.class, HKHCApiInterface.class);
            // Must run before loadDataFromNetwork, which dereferences user. Without this call,
            // user stays null.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {

            TypedFile typedFile = new TypedFile("image/*", param.imageToUpload);
            TypedString typedString = new TypedString(param.attachmentType);
            return getService().UploadImage(
                    user.getAccessToken(),
                    typedFile,
                    typedString);
        }

        /**
         * Only the id is read from the server's reply. Other JSON keys are ignored by the mapping.
         */
        public static class Response {
            public int id;
        }
    }


    /**
     * Same flow as UploadImageRequest, but it calls UploadImagehkhc, so the file goes to the
     * /onepass/hkhc/upload endpoint.
     */
    class UploadImageRequesthkhc extends RetrofitSpiceRequest<UploadImageRequesthkhc.Response, HKHCApiInterface> {

        public static class Builder {
            public File imageToUpload;
            public String attachmentType;

            public UploadImageRequesthkhc build(Context context) {
                return new UploadImageRequesthkhc(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public UploadImageRequesthkhc(Context context, Builder param) {
            super(Response.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {

            TypedFile typedFile = new TypedFile("image/*", param.imageToUpload);
            TypedString typedString = new TypedString(param.attachmentType);
            return getService().UploadImagehkhc(
                    user.getAccessToken(),
                    typedFile,
                    typedString);
        }

        public static class Response {
            public int id;
        }
    }





    /**
     * Cancels one appointment by id. The id comes from the Builder and is sent as a query
     * parameter.
     */
    class CancelAppointmentRequest extends RetrofitSpiceRequest<CancelAppointmentRequest.Response, HKHCApiInterface> {

        public static class Builder {
            String appointmentId;

            /**
             * The id is kept as a String and sent unchanged. Any number format is decided by the
             * caller.
             */
            public Builder(String appointmentId) {
                this.appointmentId = appointmentId;
            }

            public CancelAppointmentRequest build(Context context) {
                return new CancelAppointmentRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public CancelAppointmentRequest(Context context, Builder param) {
            super(Response.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception  {

            // Returns whatever the server answers. Only its id field is mapped.
            return getService().CancelAppointment(
                    user.getAccessToken(),
                    param.appointmentId);
        }

        public static class Response {
            public int id;
        }
    }

    /**
     * Fetches one appointment record with its clinic's details.
     */
    class GetAppointmentDetailRequest extends RetrofitSpiceRequest<HKHCClinicDetailObject, HKHCApiInterface> {

        /**
         * Holds only the appointment id. build hands this same Builder to the request.
         */
        public static class Builder {
            String appointmentId;

            public Builder(String appointmentId) {
                this.appointmentId = appointmentId;
            }

            public GetAppointmentDetailRequest build(Context context) {
                return new GetAppointmentDetailRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetAppointmentDetailRequest(Context context, Builder param) {
            super(HKHCClinicDetailObject.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public HKHCClinicDetailObject loadDataFromNetwork() throws Exception {
            // Sends the id as the appointmentId query parameter to the record info path.
            return getService().GetAppointmentDetail(user.getAccessToken(), param.appointmentId);
        }
    }









    /**
     * Loads the user's appointments filtered by one status and ordered by date. The Builder turns
     * an int status code and a Boolean into the strings the server expects.
     */
    class GetAppointmentListRequest extends RetrofitSpiceRequest<GetAppointmentListRequest.Response.List, HKHCApiInterface> {

        /**
         * Adds patient, clinic and date fields on top of HKHCAppointmentObject. The date fields
         * stay as the server's strings and are not parsed here.
         */
        public static class Response extends HKHCAppointmentObject {

            public String patientSurname;

            public String patientFirstname;

            public int id;

            public String requestDate;

            public String category;

            public String clinic;

            public String requestedDateTime;

            public String creationDate;

            /**
             * A concrete subclass is needed because Java has no class literal for
             * ArrayList<Response>. The constructor passes Response.List.class to RoboSpice
             * instead.
             */
            public static class List extends ArrayList<Response> {
            }
        }

        public static class Builder {
            String status;
            String sortByDate;

            /**
             * sortByDate is unboxed, so it must not be null. A null value throws
             * NullPointerException before the request is built.
             */
            public Builder(int status, Boolean sortByDate) {

                this.status = getStatusString(status);
                // true asks for newest first ("DESC") and false for oldest first ("ASC").
                this.sortByDate = (sortByDate? "DESC" : "ASC");
            }

            /**
             * Maps codes 1 to 6 to status words; for example, 3 gives "CONFIRMED". Any other code
             * returns null, so Retrofit 1 drops the status parameter entirely.
             */
            private String getStatusString(int status) {
                switch (status) {
                    case 1: return "PENDING";
                    case 2: return "CANCELLED";
                    case 3: return "CONFIRMED";
                    case 4: return "COMPLETED";
                    case 5: return "MISSED";
                    case 6: return "RESCHEDULED";
                }
                return null;
            }

            public GetAppointmentListRequest build(Context context) {
                return new GetAppointmentListRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetAppointmentListRequest(Context context, Builder param) {
            super(Response.List.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentList(
                    user.getAccessToken(),
                    param.status,
                    param.sortByDate
                  );
        }

    }

    /**
     * Fetches the days-off dates for a clinic. Only the clinic id and the token are sent to the
     * server.
     */
    class GetAppointmentDatesRequest extends RetrofitSpiceRequest<AppointmentDateResponseObject, HKHCApiInterface> {

        public static class Builder {
            String month;
            String clinicId;

            public Builder(
                    String month,
                    String clinicId) {
                this.month = month;
                this.clinicId = clinicId;
            }

            public GetAppointmentDatesRequest build(Context context) {
                return new GetAppointmentDatesRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetAppointmentDatesRequest(Context context, Builder param) {
            super(AppointmentDateResponseObject.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public AppointmentDateResponseObject loadDataFromNetwork() throws Exception {
            // Calls GetAppointmentDates with the clinic id as a query parameter.
            return getService().GetAppointmentDates(
                    user.getAccessToken(),
                    param.clinicId);
        }
    }

    /**
     * Fetches the bookable time slots of one clinic on one date. Both values are strings placed
     * into the URL path.
     */
    class GetAppointmentTimesRequest extends RetrofitSpiceRequest<AppointmentTimeResponseObject, HKHCApiInterface> {

        public static class Builder {
            String date;
            String clinicId;

            public Builder(String date, String clinicId) {
                // The date string goes into the path as given. Its format must match what the
                // server expects.
                this.date = date;
                this.clinicId = clinicId;
            }

            public GetAppointmentTimesRequest build(Context context) {
                return new GetAppointmentTimesRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetAppointmentTimesRequest(Context context, Builder param) {
            super(AppointmentTimeResponseObject.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public AppointmentTimeResponseObject loadDataFromNetwork() throws Exception {
            // Arguments follow the interface order, date before clinicId. The annotations then
            // place each into its named placeholder.
            return getService().GetAppointmentTimes(
                    user.getAccessToken(),
                    param.date,
                    param.clinicId);
        }
    }

    /**
     * Books an appointment. The Builder's public fields form the JSON body, and the Void result
     * means success is judged only by the call not throwing.
     */
    class MakeAppointmentRequest extends RetrofitSpiceRequest<Void, HKHCApiInterface> {

        public static class Builder {

            public String firstName;
            public String lastName;
            public String phoneNumber;
            public String category;
            public Integer districtId;
            public Integer clinicId;
            public ArrayList<Integer> attachmentIds;
            public ArrayList<Integer> imageIds;
            public String couponId;
            public String preferredDate;

            /**
             * Lets callers create an empty Builder and set the public fields directly, including
             * clinicId, which the other constructor never sets.
             */
            public Builder() {}

            /**
             * Fields are stored under different names than the parameters. couponRemarks goes to
             * couponId, imageIds to attachmentIds, and imageIdstwo to imageIds. clinicId is left
             * null.
             */
            public Builder(String firstName ,
                           String lastName,
                           String phoneNumber ,
                           String serviceCategory,
                           Integer districtId,
                           String couponRemarks,
                           ArrayList<Integer> imageIds ,
                           ArrayList<Integer> imageIdstwo,
                           String appointmentDate
            ) {
                this.firstName = firstName;
                this.lastName = lastName;
                this.phoneNumber = phoneNumber;
                this.category = serviceCategory;
                this.districtId = districtId;
                this.couponId = couponRemarks;
                this.attachmentIds = imageIds;
                this.imageIds = imageIdstwo;
                this.preferredDate = appointmentDate;
            }

            public MakeAppointmentRequest build(Context context) {
                return new MakeAppointmentRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public MakeAppointmentRequest(Context context, Builder param) {
            super(Void.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // Because the Builder is the body, renaming any of its fields changes the JSON keys
            // the server receives.
            return getService().MakeAppointment(
                    user.getAccessToken(),
                    param);
        }
    }

    /**
     * Loads the service category dictionary. The request needs no parameters beyond the token.
     */
    class GetServiceCategoryRequest extends RetrofitSpiceRequest<GetServiceCategoryRequest.Response.List, HKHCApiInterface> {

        public static class Response {
            public String id;
            public String name;

            /**
             * Returns the category names in list order. Duplicate names are kept, an empty list
             * gives an empty result, and a null list throws NullPointerException.
             */
            public static ArrayList<String> getStringArray(ArrayList<Response> responseList) {
                ArrayList<String> categoryList = new ArrayList<>();

                for (Response cat : responseList) {
                    categoryList.add(cat.name);
                }

                return categoryList;
            }

            public static class List extends ArrayList<Response> {}
        }

        public static class Builder {
            public GetServiceCategoryRequest build(Context context) {
                return new GetServiceCategoryRequest(context);
            }
        }

        @Inject
        User user;

        /**
         * Unlike the other requests, it keeps no Builder, because the endpoint takes only the
         * token.
         */
        public GetServiceCategoryRequest(Context context) {
            super(Response.List.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            return getService().GetServiceCategory(user.getAccessToken());
        }
    }

    /**
     * Loads the services a given clinic offers for appointments. The result has the same id and
     * name shape as the service categories.
     */
    class GetHKHCAppointmemtService extends RetrofitSpiceRequest<GetHKHCAppointmemtService.Response.List, HKHCApiInterface> {

        public static class Response {
            public String id;
            public String name;

            /**
             * Extracts the names in order, like GetServiceCategoryRequest.Response.getStringArray.
             * It throws on a null list.
             */
            public static ArrayList<String> getStringArray(ArrayList<Response> responseList) {
                ArrayList<String> categoryList = new ArrayList<>();

                for (Response cat : responseList) {
                    categoryList.add(cat.name);
                }

                return categoryList;
            }

            public static class List extends ArrayList<Response> {}
        }

        public static class Builder {
            long clinicId;
            /**
             * Writes clinicId into this Builder and shares it with the new request. Building again
             * from the same Builder with another id changes the id of an earlier request that has
             * not yet run.
             */
            public GetHKHCAppointmemtService build(Context context, long clinicId) {
                this.clinicId = clinicId;
                return new GetHKHCAppointmemtService(context, this);
            }
        }

        @Inject
        User user;
        Builder param;

        public GetHKHCAppointmemtService(Context context, Builder param) {
            super(Response.List.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            // The long clinicId becomes the {clinicId} path segment, for example
            // /onepass/hkhc/appointment/services/42 for 42.
            return getService().GetHKHCAppointmemtService(user.getAccessToken(), param.clinicId);
        }
    }

    /**
     * Fetches the filter dictionary, meaning the choices offered when filtering the clinic list.
     * Only the token is sent.
     */
    class GetFilterDictionaryRequest extends RetrofitSpiceRequest<HKHCFilterObject, HKHCApiInterface> {

        public static class Builder {
            public GetFilterDictionaryRequest build(Context context) {
                return new GetFilterDictionaryRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetFilterDictionaryRequest(Context context, Builder param) {
            super(HKHCFilterObject.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public HKHCFilterObject loadDataFromNetwork() throws Exception {
            return getService().GetFilterDictionary(user.getAccessToken());
        }
    }

    /**
     * Fetches one clinic by id. The string id is placed into the /onepass/hkhc/clinic/{clinicId}
     * path.
     */
    class GetClinicDetailRequest extends RetrofitSpiceRequest<BaseClinicObjectHKHC, HKHCApiInterface> {

        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetClinicDetailRequest build(Context context) {
                return new GetClinicDetailRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetClinicDetailRequest(Context context, Builder param) {
            super(BaseClinicObjectHKHC.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public BaseClinicObjectHKHC loadDataFromNetwork() throws Exception {
            return getService().GetClinicDetail(user.getAccessToken(), param.clinicId);
        }
    }


    /**
     * Runs a text search over clinics. It reuses the clinic list path with the searchText query.
     */
    class GetSearchResultRequest extends RetrofitSpiceRequest<HKHCBrandObject.List,HKHCApiInterface>{

        public static class Builder {
            String searchStr;

            public Builder(String searchStr) {
                this.searchStr = searchStr;
            }

            public GetSearchResultRequest build(Context context) {
                return new GetSearchResultRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetSearchResultRequest(Context context, Builder param) {
            super(HKHCBrandObject.List.class,HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public HKHCBrandObject.List loadDataFromNetwork() throws Exception {
            // Results are always requested in ascending name order, because the sort flag is
            // hard-coded to true.
            return getService().GetSearchResult(user.getAccessToken(), true, param.searchStr);
        }
    }

    /**
     * Loads the clinic list, optionally filtered by favourites, services and districts, sorted by
     * name and optionally located by coordinates.
     */
    class GetClinicListRequest extends RetrofitSpiceRequest<HKHCBrandObject.List, HKHCApiInterface> {

        public static class Builder {
            Boolean starred;
            String services;
            String districts;
            boolean isAscSortByName;
            LatLng latLng;

            public Builder(
                    HKHCFilterActivity.SelectedFilterObject selectedFilterObject,
                    boolean isAscSortByName,
                    LatLng latLng) {
                // With no filter object, all three filters are null and Retrofit omits them, so
                // the server applies no filtering.
                if (selectedFilterObject == null) {
                    this.starred = null;
                    this.services = null;
                    this.districts = null;
                }
                else {
                    // isFavourite is copied as a Boolean. The service and district query strings
                    // come from the filter object's own formatting methods.
                    this.starred = selectedFilterObject.isFavourite;
                    this.services = selectedFilterObject.getQueryServiceType();
                    this.districts = selectedFilterObject.getQueryDistrict();
                }
                this.isAscSortByName = isAscSortByName;
                this.latLng = latLng;
            }

            public GetClinicListRequest build(Context context) {
                return new GetClinicListRequest(context, this);
            }
        }

        @Inject
        User user;

        Builder param;

        public GetClinicListRequest(Context context, Builder param) {
            super(HKHCBrandObject.List.class, HKHCApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Override
        public HKHCBrandObject.List loadDataFromNetwork() throws Exception {
            HKHCBrandObject.List list;
            // Without a location, latitude and longitude are passed as null, so neither appears in
            // the URL. With a LatLng, both coordinates are sent together.
            if (param.latLng == null) {
                list = getService().GetClinicList(
                        user.getAccessToken(),
                        param.starred,
                        param.services,
                        param.districts,
                        param.isAscSortByName,
                        null,
                        null);
            }
            else {
                list = getService().GetClinicList(
                        user.getAccessToken(),
                        param.starred,
                        param.services,
                        param.districts,
                        param.isAscSortByName,
                        param.latLng.latitude,
                        param.latLng.longitude);
            }
            return list;
        }
    }
}
