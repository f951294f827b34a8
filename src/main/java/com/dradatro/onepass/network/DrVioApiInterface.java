/*
 * Declares the Retrofit endpoints for doctor and clinic search, doctor and clinic details, the
 * filter and visit-reason dictionaries, appointment dates, times, booking, cancelling and listing,
 * and image upload, and pairs each endpoint with a RoboSpice request class. A caller fills a
 * request's nested Builder and calls build(context). The constructor injects the current User
 * through RoboGuice and, where the builder carries parameters, keeps it. When RoboSpice runs the
 * request, loadDataFromNetwork reads the builder fields, takes the access token from User and
 * calls the matching interface method through getService(). These interface methods are
 * synchronous: each call blocks its thread and either returns the converted reply or throws
 * RetrofitError on a network or HTTP failure, which RoboSpice reports as a failed request.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.drvio.DrVioAppointmentDetailObject;
import com.dradatro.onepass.model.drvio.DrVioAppointmentObject;
import com.dradatro.onepass.model.drvio.DrVioClinicDetailObject;
import com.dradatro.onepass.model.drvio.DrVioClinicWithDoctorsObject;
import com.dradatro.onepass.model.drvio.DrVioDoctorAndClinicResponseObject;
import com.dradatro.onepass.model.drvio.DrVioDoctorDetailObject;
import com.dradatro.onepass.model.drvio.DrVioFilterObject;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.general.VisitReasonObject;
import com.dradatro.onepass.page.drvio.DrVioFilterActivity;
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
 * Every method sends the given token in the Authorization header. The request classes pass
 * user.getAccessToken() unchanged, so any prefix the server expects must already be part of that
 * string.
 */
public interface DrVioApiInterface {

    /**
     * Free-text search. searchStr travels as a query parameter that Retrofit encodes, and the
     * reply uses the same doctor-and-clinic response type as GetDoctorList.
     */
    @GET("/onepass/drvio/search/detailed")
    DrVioDoctorAndClinicResponseObject GetSearchResult(@Header("Authorization") String accessToken,
                                                       @Query("searchStr") String searchStr);

    /**
     * Filtered doctor list with no location. Each filter is one string, filled by
     * GetDoctorListRequest.Builder either from the filter object's joined query strings or from
     * empty strings. Only this overload sends ascSortByName.
     */
    @GET("/onepass/drvio/doctor/clinic")
    DrVioDoctorAndClinicResponseObject GetDoctorList(@Header("Authorization") String accessToken,
                                                     @Query("starred") boolean starred,
                                                     @Query("gender") String gender,
                                                     @Query("serviceType") String serviceType,
                                                     @Query("specialist") String specialist,
                                                     @Query("districts") String districts,
                                                     @Query("dates") String dates,
                                                     @Query("appointmentTime") String appointmentTime,
                                                     @Query("ascSortByName") boolean ascSortByName);

    /**
     * Same path as the overload above, with latitude and longitude added. A double parameter
     * cannot be null, so the other overload is how the coordinates are left out.
     * GetDoctorListRequest picks this overload only when its LatLng is non-null. It takes no
     * ascSortByName, so the sort flag is not sent when a location is given.
     */
    @GET("/onepass/drvio/doctor/clinic")
    DrVioDoctorAndClinicResponseObject GetDoctorList(@Header("Authorization") String accessToken,
                                                     @Query("starred") boolean starred,
                                                     @Query("gender") String gender,
                                                     @Query("serviceType") String serviceType,
                                                     @Query("specialist") String specialist,
                                                     @Query("districts") String districts,
                                                     @Query("dates") String dates,
                                                     @Query("appointmentTime") String appointmentTime,
                                                     @Query("latitude") double latitude,
                                                     @Query("longitude") double longitude);

    /**
     * Clinics with their doctors, filtered by the same values as GetDoctorList but with no sort
     * flag. This overload sends no coordinates.
     */
    @GET("/onepass/drvio/clinic/location")
    DrVioClinicWithDoctorsObject.List GetClinicWithDoctors(@Header("Authorization") String accessToken,
                                                           @Query("starred") boolean starred,
                                                           @Query("gender") String gender,
                                                           @Query("serviceType") String serviceType,
                                                           @Query("specialist") String specialist,
                                                           @Query("districts") String districts,
                                                           @Query("dates") String dates,
                                                           @Query("appointmentTime") String appointmentTime);

    /**
     * Location overload of GetClinicWithDoctors. For a LatLng of (22.3, 114.2), the query gains
     * latitude=22.3 and longitude=114.2 after the filter parameters.
     */
    @GET("/onepass/drvio/clinic/location")
    DrVioClinicWithDoctorsObject.List GetClinicWithDoctors(@Header("Authorization") String accessToken,
                                                           @Query("starred") boolean starred,
                                                           @Query("gender") String gender,
                                                           @Query("serviceType") String serviceType,
                                                           @Query("specialist") String specialist,
                                                           @Query("districts") String districts,
                                                           @Query("dates") String dates,
                                                           @Query("appointmentTime") String appointmentTime,
                                                           @Query("latitude") double latitude,
                                                           @Query("longitude") double longitude);

    /**
     * doctorId fills the {doctorId} path segment, while clinicId travels as a query parameter.
     */
    @GET("/onepass/drvio/doctor/{doctorId}")
    DrVioDoctorDetailObject GetDoctorDetail(@Header("Authorization") String accessToken,
                                            @Path("doctorId") String doctorId,
                                            @Query("clinicId") String clinicId);

    /**
     * clinicId fills the {clinicId} path segment, and no query parameters are sent.
     */
    @GET("/onepass/drvio/clinic/{clinicId}")
    DrVioClinicDetailObject GetClinicDetail(@Header("Authorization") String accessToken,
                                            @Path("clinicId") String clinicId);

    /**
     * Takes only the token and returns the DrVioFilterObject dictionary.
     */
    @GET("/onepass/dictionary/drvio/doctor-filter")
    DrVioFilterObject GetFilterDictionary(@Header("Authorization") String accessToken);

    /**
     * The reply is mapped onto CheckAppointmentPendingRequest.Response, which is a present flag
     * plus a message, for the given doctorId and clinicId.
     */
    @GET("/onepass/drvio/appointment/pending")
    CheckAppointmentPendingRequest.Response CheckAppointmentPending(@Header("Authorization") String accessToken,
                                                                    @Query("doctorId") String doctorId,
                                                                    @Query("clinicId") String clinicId);

    /**
     * status is one of the words produced by GetAppointmentListRequest.Builder.getStatusString, or
     * null. Retrofit 1 leaves out any query parameter whose value is null, and the same holds for
     * the boxed sortByDate.
     */
    @GET("/onepass/drvio/appointment/record/list/info")
    DrVioAppointmentObject.List GetAppointmentList(@Header("Authorization") String accessToken,
                                                   @Query("status") String status,
                                                   @Query("sortByDate") Boolean sortByDate);

    /**
     * The appointmentId travels as a query parameter, not as a path segment.
     */
    @GET("/onepass/drvio/appointment/record/info")
    DrVioAppointmentDetailObject GetAppointmentDetail(@Header("Authorization") String accessToken,
                                                      @Query("appointmentId") String appointmentId);

    /**
     * A POST whose body is the CancelAppointmentRequest.Builder itself. Its id field is what the
     * converter writes into the body, so renaming or adding fields there changes what the server
     * receives.
     */
    @POST("/onepass/drvio/appointment/booking/cancel")
    CancelAppointmentRequest.Response CancelAppointment(@Header("Authorization") String accessToken,
                                                        @Body CancelAppointmentRequest.Builder cancelAppointmentRequestBuilder);

    /**
     * Only doctorId and clinicId are sent as query parameters. The reply lists dates for that
     * pair.
     */
    @GET("/onepass/drvio/appointment/available/dates")
    AppointmentDateResponseObject GetAppointmentDates(@Header("Authorization") String accessToken,
                                                      @Query("doctorId") String doctorId,
                                                      @Query("clinicId") String clinicId);

    /**
     * date is placed in the {date} path segment, so it must fit in one segment and be in the form
     * the server expects.
     */
    @GET("/onepass/drvio/appointment/available/times/{date}")
    AppointmentTimeResponseObject GetAppointmentTimes(@Header("Authorization") String accessToken,
                                                      @Path("date") String date,
                                                      @Query("doctorId") String doctorId,
                                                      @Query("clinicId") String clinicId);

    /**
     * Takes only the token and returns the VisitReasonObject list.
     */
    @GET("/onepass/dictionary/drvio/visit-reason")
    VisitReasonObject.List GetVisitReasons(@Header("Authorization") String accessToken);

    /**
     * Multipart upload. The file and the attachment type each become a named part, imageToUpload
     * and attachmentType.
     */
    @Multipart
    @POST("/onepass/drvio/upload")
    UploadImageRequest.Response UploadImage(@Header("Authorization") String accessToken,
                                            @Part("imageToUpload") TypedFile imageToUpload,
                                            @Part("attachmentType") TypedString attachmentType);

    /**
     * The body is the whole MakeAppointmentRequest.Builder, so each of its public fields is
     * serialized into the booking request. The return type Object leaves the shape of the reply to
     * the converter.
     */
    @POST("/onepass/drvio/appointment/booking")
    Object MakeAppointment(@Header("Authorization") String accessToken,
                           @Body MakeAppointmentRequest.Builder makeAppointmentRequestBuilder);


    /**
     * Sends one file and its attachment type as a multipart upload. The reply is read into
     * Response.
     */
    public static class UploadImageRequest extends RetrofitSpiceRequest<UploadImageRequest.Response, DrVioApiInterface> {

        /**
         * RoboGuice fills this field in the constructor. loadDataFromNetwork reads the token from
         * it only when the request runs, not when it is built.
         */
        @Inject User user;
        /**
         * Holds the caller's builder by reference rather than a copy, so fields changed after
         * build() are still seen when the request runs.
         */
        Builder param;

        public UploadImageRequest(Context context, Builder builder) {
            // The first argument is the result class RoboSpice delivers. The second is the
            // Retrofit interface whose implementation getService() returns.
            super(Response.class, DrVioApiInterface.class);
            // Must run before the request executes. Without it user stays null and
            // loadDataFromNetwork fails on getAccessToken().
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            TypedFile typedFile = new TypedFile("image/*", param.imageToUpload);
            // The attachment type is sent as a plain text part.
            TypedString type = new TypedString(param.attachmentType);

            return getService().UploadImage(user.getAccessToken(), typedFile, type);

        }

        /**
         * Plain holder whose public fields are set directly. build(context) then wraps it in a
         * request.
         */
        public static class Builder {
            public File imageToUpload;
            public String attachmentType;

            public UploadImageRequest build(Context context) {
                return new UploadImageRequest(context, this);
            }
        }

        /**
         * Only the integer id from the upload reply is mapped here.
         */
        public static class Response {
            public int id;
        }
    }

    /**
     * Books an appointment by posting its builder as the JSON-style body. The reply is delivered
     * untyped as Object.
     */
    public static class MakeAppointmentRequest extends RetrofitSpiceRequest<Object, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public MakeAppointmentRequest(Context context, Builder builder) {
            // Object.class matches the untyped return of MakeAppointment.
            super(Object.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // param itself is the request body, so the Builder's fields, not this request object,
            // are what get serialized.
            return getService().MakeAppointment(user.getAccessToken(), param);

        }

        /**
         * All fields are public and double as the body's shape. imageIds holds integer ids, and a
         * null field is passed to the converter as it stands.
         */
        public static class Builder {
            public String firstName;
            public String lastName;

            public String phoneNumber;
            public String couponRemark;
            public String reasonVisit;

            public String clinicId;
            public String doctorId;

            public String bookDate;

            public ArrayList<Integer> imageIds;

            /**
             * Lets a caller fill fields one at a time before calling build.
             */
            public Builder() {
            }

            /**
             * Assigns all nine fields in parameter order. The imageIds list is stored by
             * reference, so later changes to that list reach the request body.
             */
            public Builder(String firstName, String lastName, String phoneNumber, String couponRemark, String reasonVisit, String clinicId, String doctorId, String bookDate, ArrayList<Integer> imageIds) {
                this.firstName = firstName;
                this.lastName = lastName;
                this.phoneNumber = phoneNumber;
                this.couponRemark = couponRemark;
                this.reasonVisit = reasonVisit;
                this.clinicId = clinicId;
                this.doctorId = doctorId;
                this.bookDate = bookDate;
                this.imageIds = imageIds;
            }

            public MakeAppointmentRequest build(Context context) {
                return new MakeAppointmentRequest(context, this);
            }
        }
    }

    /**
     * Fetches the visit reason list and needs nothing but the token.
     */
    public static class GetVisitReasonsRequest extends RetrofitSpiceRequest<VisitReasonObject.List, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        /**
         * Takes no builder because the endpoint needs only the Authorization header.
         */
        public GetVisitReasonsRequest(Context context) {
            super(VisitReasonObject.List.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public VisitReasonObject.List loadDataFromNetwork() throws Exception {
            return getService().GetVisitReasons(user.getAccessToken());

        }

        /**
         * Carries no fields. build only forwards the context to the constructor.
         */
        public static class Builder {
            public GetVisitReasonsRequest build(Context context) {
                return new GetVisitReasonsRequest(context);
            }
        }
    }

    /**
     * Fetches the times for one date, doctor and clinic.
     */
    public static class GetAppointmentTimesRequest extends RetrofitSpiceRequest<AppointmentTimeResponseObject, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetAppointmentTimesRequest(Context context, Builder builder) {
            super(AppointmentTimeResponseObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public AppointmentTimeResponseObject loadDataFromNetwork() throws Exception {
            // param.date goes into the path, while doctorId and clinicId go into the query.
            return getService().GetAppointmentTimes(user.getAccessToken(), param.date, param.doctorId, param.clinicId);

        }

        /**
         * The fields are package-private and set only through the constructor, so a built request
         * always carries all three values as given.
         */
        public static class Builder {
            String date;
            String doctorId;
            String clinicId;

            /**
             * The arguments are date, doctorId and clinicId, in that order. Swapping two Strings
             * here compiles but sends the wrong values.
             */
            public Builder(String date, String doctorId, String clinicId) {
                this.date = date;
                this.doctorId = doctorId;
                this.clinicId = clinicId;
            }

            public GetAppointmentTimesRequest build(Context context) {
                return new GetAppointmentTimesRequest(context, this);
            }
        }
    }

    /**
     * Fetches the dates for one doctor at one clinic.
     */
    public static class GetAppointmentDatesRequest extends RetrofitSpiceRequest<AppointmentDateResponseObject, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetAppointmentDatesRequest(Context context, Builder builder) {
            super(AppointmentDateResponseObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public AppointmentDateResponseObject loadDataFromNetwork() throws Exception {
            // Only doctorId and clinicId are read from the builder.
            return getService().GetAppointmentDates(user.getAccessToken(), param.doctorId, param.clinicId);

        }

        public static class Builder {
            String month;
            String doctorId;
            String clinicId;

            /**
             * The argument order is month, doctorId and clinicId.
             */
            public Builder(String month, String doctorId, String clinicId) {
                this.month = month;
                this.doctorId = doctorId;
                this.clinicId = clinicId;
            }

            public GetAppointmentDatesRequest build(Context context) {
                return new GetAppointmentDatesRequest(context, this);
            }
        }
    }

    /**
     * Cancels one appointment by posting its builder as the body. The reply is read into Response.
     */
    public static class CancelAppointmentRequest extends RetrofitSpiceRequest<CancelAppointmentRequest.Response, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public CancelAppointmentRequest(Context context, Builder builder) {
            super(Response.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // param is sent as the body, so the id given to the Builder is what identifies the
            // appointment.
            return getService().CancelAppointment(user.getAccessToken(), param);

        }

        public static class Builder {
            String id;

            /**
             * The id is a String and is serialized as the body's only field.
             */
            public Builder(String id) {
                this.id = id;
            }

            public CancelAppointmentRequest build(Context context) {
                return new CancelAppointmentRequest(context, this);
            }
        }

        /**
         * Only the integer id from the cancel reply is mapped.
         */
        public static class Response {
            public int id;
        }
    }

    /**
     * Fetches one appointment by its id.
     */
    public static class GetAppointmentDetailRequest extends RetrofitSpiceRequest<DrVioAppointmentDetailObject, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetAppointmentDetailRequest(Context context, Builder builder) {
            super(DrVioAppointmentDetailObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public DrVioAppointmentDetailObject loadDataFromNetwork() throws Exception {
            // The appointmentId reaches the interface as a query parameter.
            return getService().GetAppointmentDetail(user.getAccessToken(), param.appointmentId);

        }

        public static class Builder {
            String appointmentId;

            public Builder(String appointmentId) {
                this.appointmentId = appointmentId;
            }

            public GetAppointmentDetailRequest build(Context context) {
                return new GetAppointmentDetailRequest(context, this);
            }
        }
    }

    /**
     * Lists appointments filtered by a status word and optionally sorted by date.
     */
    public static class GetAppointmentListRequest extends RetrofitSpiceRequest<DrVioAppointmentObject.List, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetAppointmentListRequest(Context context, Builder builder) {
            super(DrVioAppointmentObject.List.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public DrVioAppointmentObject.List loadDataFromNetwork() throws Exception {
            // status may be null when the code given to the Builder was not recognized. In that
            // case the query has no status key.
            return getService().GetAppointmentList(user.getAccessToken(),
                    param.status,
                    param.sortByDate);

        }

        public static class Builder {
            String status;
            Boolean sortByDate;

            /**
             * The int status code is converted here, once, into the server's status word.
             * sortByDate is boxed, so null can be passed to leave sorting unspecified.
             */
            public Builder(int status, Boolean sortByDate) {

                this.status = getStatusString(status);
                this.sortByDate = sortByDate;
            }

            /**
             * Maps the codes 1 to 6 onto status words; for example, 3 gives "ACCEPT" and 6 gives
             * "RESCHEDULED". Any other value, such as 0 or 7, matches no case and returns null.
             */
            private String getStatusString(int status) {

                String status_str = null;

                switch (status) {
                    case 1:
                        status_str = "PENDING";
                        break;
                    case 2:
                        status_str = "CANCEL";
                        break;
                    case 3:
                        status_str = "ACCEPT";
                        break;
                    case 4:
                        status_str = "COMPLETED";
                        break;
                    case 5:
                        status_str = "MISSED";
                        break;
                    case 6:
                        status_str = "RESCHEDULED";
                        break;
                }

                return status_str;
            }

            public GetAppointmentListRequest build(Context context) {
                return new GetAppointmentListRequest(context, this);
            }
        }
    }

    /**
     * Checks the doctor and clinic pair and returns the reply's present flag and message.
     */
    public static class CheckAppointmentPendingRequest extends RetrofitSpiceRequest<CheckAppointmentPendingRequest.Response, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public CheckAppointmentPendingRequest(Context context, Builder builder) {
            super(Response.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().CheckAppointmentPending(user.getAccessToken(),
                    param.doctorId,
                    param.clinicId);

        }

        public static class Builder {
            String doctorId;
            String clinicId;

            /**
             * The arguments are doctorId and then clinicId. Both are sent as query parameters.
             */
            public Builder(String doctorId, String clinicId) {
                this.doctorId = doctorId;
                this.clinicId = clinicId;
            }

            public CheckAppointmentPendingRequest build(Context context) {
                return new CheckAppointmentPendingRequest(context, this);
            }
        }

        /**
         * Only present and message are mapped from the reply.
         */
        public static class Response {
            public boolean present;
            public String message;
        }
    }

    /**
     * Runs a free-text search with the builder's string.
     */
    public static class GetSearchResultRequest extends RetrofitSpiceRequest<DrVioDoctorAndClinicResponseObject, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetSearchResultRequest(Context context, Builder builder) {
            super(DrVioDoctorAndClinicResponseObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public DrVioDoctorAndClinicResponseObject loadDataFromNetwork() throws Exception {
            // The search string is passed unchanged. Retrofit handles its query encoding.
            return getService().GetSearchResult(user.getAccessToken(),
                    param.searchString);

        }

        public static class Builder {
            String searchString;

            public Builder(String searchString) {
                this.searchString = searchString;
            }

            public GetSearchResultRequest build(Context context) {
                return new GetSearchResultRequest(context, this);
            }
        }
    }

    /**
     * Fetches clinics with their doctors, with or without the user's location.
     */
    public static class GetClinicListWithDoctorsRequest extends RetrofitSpiceRequest<DrVioClinicWithDoctorsObject.List, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetClinicListWithDoctorsRequest(Context context, Builder builder) {
            super(DrVioClinicWithDoctorsObject.List.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public DrVioClinicWithDoctorsObject.List loadDataFromNetwork() throws Exception {
            // A null latLng selects the overload without coordinates. Otherwise latitude and
            // longitude are read from latLng. Both branches send the same seven filter values.
            return (param.latLng == null) ?
                    getService().GetClinicWithDoctors(user.getAccessToken(),
                            param.starred,
                            param.gender,
                            param.serviceType,
                            param.specialist,
                            param.districts,
                            param.dates,
                            param.appointmentTime) :
                    getService().GetClinicWithDoctors(user.getAccessToken(),
                            param.starred,
                            param.gender,
                            param.serviceType,
                            param.specialist,
                            param.districts,
                            param.dates,
                            param.appointmentTime,
                            param.latLng.latitude,
                            param.latLng.longitude);
        }

        public static class Builder {
            boolean starred;
            String gender;
            String serviceType;
            String specialist;
            String districts;
            String dates;
            String appointmentTime;

            LatLng latLng;

            /**
             * latLng may be null, and that later selects the overload without coordinates. The
             * filter object may also be null.
             */
            public Builder(DrVioFilterActivity.SelectedFilterObject selectedFilterObject, LatLng latLng) {
                this.latLng = latLng;
                // With no filter object every filter is cleared: starred becomes false and each
                // string becomes empty. Because empty strings are non-null, every filter key still
                // appears in the query.
                if (selectedFilterObject == null) {
                    starred = false;
                    gender = "";
                    serviceType = "";
                    specialist = "";
                    districts = "";
                    dates = "";
                    appointmentTime = "";
                } else {
                    // Otherwise each value comes from the filter object. Multi-choice filters use
                    // their joined query strings, and dates and time use their own query string
                    // getters.
                    starred = selectedFilterObject.isFavourite;
                    gender = selectedFilterObject.getGenderJoinedQueryString();
                    serviceType = selectedFilterObject.getServiceTypeJoinedQueryString();
                    specialist = selectedFilterObject.getSpecialistJoinedQueryString();
                    districts = selectedFilterObject.getDistrictJoinedQueryString();
                    dates = selectedFilterObject.getAppointmentDateQueryString();
                    appointmentTime = selectedFilterObject.getAppointmentTimeQueryString();
                }
            }

            public GetClinicListWithDoctorsRequest build(Context context) {
                return new GetClinicListWithDoctorsRequest(context, this);
            }
        }
    }

    /**
     * Fetches the filter dictionary. It has no builder field because the endpoint needs only the
     * token.
     */
    public static class GetFilterDictionaryRequest extends RetrofitSpiceRequest<DrVioFilterObject, DrVioApiInterface> {

        @Inject User user;

        public GetFilterDictionaryRequest(Context context) {
            super(DrVioFilterObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public DrVioFilterObject loadDataFromNetwork() throws Exception {
            return getService().GetFilterDictionary(user.getAccessToken());

        }

        /**
         * Carries no fields. build only forwards the context.
         */
        public static class Builder {
            public GetFilterDictionaryRequest build(Context context) {
                return new GetFilterDictionaryRequest(context);
            }
        }
    }

    /**
     * Fetches the details of one clinic by its id.
     */
    public static class GetClinicDetailRequest extends RetrofitSpiceRequest<DrVioClinicDetailObject, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetClinicDetailRequest(Context context, Builder builder) {
            super(DrVioClinicDetailObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public DrVioClinicDetailObject loadDataFromNetwork() throws Exception {
            return getService().GetClinicDetail(user.getAccessToken(),
                    param.clinicId);

        }

        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetClinicDetailRequest build(Context context) {
                return new GetClinicDetailRequest(context, this);
            }
        }
    }

    /**
     * Fetches the details of one doctor, with the clinic id sent alongside.
     */
    public static class GetDoctorDetailRequest extends RetrofitSpiceRequest<DrVioDoctorDetailObject, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetDoctorDetailRequest(Context context, Builder builder) {
            super(DrVioDoctorDetailObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public DrVioDoctorDetailObject loadDataFromNetwork() throws Exception {
            // doctorId becomes part of the path and clinicId a query parameter, as the interface
            // declares.
            return getService().GetDoctorDetail(user.getAccessToken(),
                    param.doctorId,
                    param.clinicId);

        }

        public static class Builder {
            String doctorId;
            String clinicId;

            public Builder(String doctorId, String clinicId) {
                this.doctorId = doctorId;
                this.clinicId = clinicId;
            }

            public GetDoctorDetailRequest build(Context context) {
                return new GetDoctorDetailRequest(context, this);
            }
        }
    }

    /**
     * Fetches the filtered doctor list, either sorted by name or anchored to the user's location.
     */
    public static class GetDoctorListRequest extends RetrofitSpiceRequest<DrVioDoctorAndClinicResponseObject, DrVioApiInterface> {

        @Inject User user;
        Builder param;

        public GetDoctorListRequest(Context context, Builder builder) {
            super(DrVioDoctorAndClinicResponseObject.class, DrVioApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = builder;
        }

        @Override
        public DrVioDoctorAndClinicResponseObject loadDataFromNetwork() throws Exception {
            // A null latLng selects the overload that sends isAscSortByName. Otherwise the
            // location overload is used, which sends latitude and longitude and has no sort
            // parameter, so the sort flag is dropped in that branch.
            return (param.latLng == null) ?
                    getService().GetDoctorList(user.getAccessToken(),
                            param.starred,
                            param.gender,
                            param.serviceType,
                            param.specialist,
                            param.districts,
                            param.dates,
                            param.appointmentTime,
                            param.isAscSortByName) :
                    getService().GetDoctorList(user.getAccessToken(),
                            param.starred,
                            param.gender,
                            param.serviceType,
                            param.specialist,
                            param.districts,
                            param.dates,
                            param.appointmentTime,
                            param.latLng.latitude,
                            param.latLng.longitude);

        }

        public static class Builder {
            boolean starred;
            String gender;
            String serviceType;
            String specialist;
            String districts;
            String dates;
            String appointmentTime;
            boolean isAscSortByName;

            LatLng latLng;

            /**
             * The arguments are filter, sort flag and location. A null latLng means no coordinates
             * and keeps the name sort, and a null filter clears all filters.
             */
            public Builder(DrVioFilterActivity.SelectedFilterObject selectedFilterObject, boolean isAscSortByName, LatLng latLng) {
                this.latLng = latLng;

                // With no filter object, starred is false and every filter string is empty. The
                // keys are still sent, only with empty values.
                if (selectedFilterObject == null) {
                    starred = false;
                    gender = "";
                    serviceType = "";
                    specialist = "";
                    districts = "";
                    dates = "";
                    appointmentTime = "";
                } else {
                    starred = selectedFilterObject.isFavourite;
                    gender = selectedFilterObject.getGenderJoinedQueryString();
                    serviceType = selectedFilterObject.getServiceTypeJoinedQueryString();
                    specialist = selectedFilterObject.getSpecialistJoinedQueryString();
                    districts = selectedFilterObject.getDistrictJoinedQueryString();
                    dates = selectedFilterObject.getAppointmentDateQueryString();
                    appointmentTime = selectedFilterObject.getAppointmentTimeQueryString();
                }

                // Set outside the if, so the sort flag is kept even when no filter object is
                // given.
                this.isAscSortByName = isAscSortByName;
            }

            public GetDoctorListRequest build(Context context) {
                return new GetDoctorListRequest(context, this);
            }
        }
    }
}
