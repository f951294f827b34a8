/*
 * Declares the Retrofit 1 endpoints of the /onepass/hvec clinic and appointment service, plus its
 * dictionary endpoints, and nests one RoboSpice request class per endpoint. A caller fills a
 * nested Builder with the call's parameters and calls build(context). The request constructor then
 * injects the current User through RoboGuice and keeps the Builder. When a SpiceManager runs the
 * request, loadDataFromNetwork reads the user's access token, sends it as the Authorization header
 * and passes the Builder's values to the matching interface method through getService(). The
 * result class handed to super must match that method's return type, because RoboSpice uses it as
 * the request's result type.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.general.AppointmentObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.BaseFilterObject;
import com.dradatro.onepass.model.general.VisitReasonObject;
import com.dradatro.onepass.model.thmd.AppointmentDateResponseObjectForTHMD;
import com.dradatro.onepass.model.thmd.THMDClickObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObject;
import com.dradatro.onepass.model.thmd.THMDClinicDetailObjectTwo;
import com.dradatro.onepass.model.thmd.THMDFilterObject;
import com.dradatro.onepass.model.thmd.THMDSpecialObject;
import com.dradatro.onepass.page.hv.HealthyVisionFilterActivity;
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

public interface HVApiInterface {
    /**
     * Name-sorted clinic list, used when no location is known. Each filter goes out as one joined
     * string, and the two booleans are sent as query values.
     */
    @GET("/onepass/hvec/clinic")
    THMDClickObject.List GetClinicList(@Header("Authorization") String accessToken,
                                       @Query("starred") boolean isStarred,
                                       @Query("serviceTypes") String serviceTypes,
                                       @Query("gender") String gender,
                                       @Query("districts") String districts,
                                       @Query("specialists") String specialists,
                                       @Query("ascSortByName") boolean ascSortByName);

    /**
     * Location variant of the same path. It sends latitude and longitude instead of the sort flag,
     * and it names the specialist filter query parameter specialist rather than specialists.
     */
    @GET("/onepass/hvec/clinic")
    THMDClickObject.List GetClinicList(@Header("Authorization") String accessToken,
                                       @Query("starred") boolean isStarred,
                                       @Query("serviceTypes") String serviceTypes,
                                       @Query("gender") String gender,
                                       @Query("districts") String districts,
                                       @Query("specialist") String specialists,
                                       @Query("latitude") double latitude,
                                       @Query("longitude") double longitude);

    @GET("/onepass/hvec/clinic/{clinicId}")
    THMDClinicDetailObject GetClinicDetail(@Header("Authorization") String accessToken,
                                           @Path("clinicId") String clinicId);

    @GET("/onepass/hvec/clinic/{clinicId}/speciality")
    THMDSpecialObject GetSpecialtyListOfClinic(@Header("Authorization") String accessToken,
                                               @Path("clinicId") String clinicId);

    /**
     * Doctors of one clinic, decoded into the list type declared in GetSelectDoctorListRequest.
     */
    @GET("/onepass/hvec/appointment/doctors/{clinicId}")
    GetSelectDoctorListRequest.Response.List GetSelectDoctorList(@Header("Authorization") String accessToken,
                                                                 @Path("clinicId") String clinicId);

    /**
     * The date goes into the path, while clinic and doctor go as query parameters, so one date
     * string serves any doctor at any clinic.
     */
    @GET("/onepass/hvec/appointment/available/times/{date}")
    AppointmentTimeResponseObject GetAppointmentTimes(@Header("Authorization") String accessToken,
                                                      @Path("date") String date,
                                                      @Query("clinicId") String clinicId,
                                                      @Query("doctorId") String doctorId);

    @GET("/onepass/hvec/appointment/available/dates")
    AppointmentDateResponseObjectForTHMD GetAppointmentDates(@Header("Authorization") String accessToken,
                                                             @Query("clinicId") String clinicId,
                                                             @Query("doctorId") String doctorId);

    /**
     * status receives a name such as PENDING from GetAppointmentListRequest.Builder, and
     * sortByRequestDate receives ASC or DESC.
     */
    @GET("/onepass/hvec/appointment")
    GetAppointmentListRequest.Response.List GetAppointmentList(@Header("Authorization") String accessToken,
                                                               @Query("status") String status,
                                                               @Query("sortByRequestDate") String sortByDate,
                                                               @Query("type") long type);

    @GET("/onepass/hvec/appointment/record/info")
    THMDClinicDetailObjectTwo GetAppointmentDetail(@Header("Authorization") String accessToken,
                                                   @Query("appointmentId") String appointmentId);

    @GET("/onepass/dictionary/hvec/visit-reason")
    VisitReasonObject.List GetVisitReasons(@Header("Authorization") String accessToken);

    /**
     * The Builder object itself is the JSON body, so renaming or adding a public field in
     * MakeAppointmentRequest.Builder changes what the server receives. The Void return means no
     * response content is decoded.
     */
    @POST("/onepass/hvec/appointment")
    Void MakeAppointment(@Header("Authorization") String accessToken,
                         @Body MakeAppointmentRequest.Builder builder);

    /**
     * The appointment id travels as a query parameter of the POST, not in a body.
     */
    @POST("/onepass/hvec/appointment/cancel")
    CancelAppointmentRequest.Response CancelAppointment(@Header("Authorization") String accessToken,
                                                        @Query("appointmentId") String appointmentId);

    /**
     * Multipart upload with exactly two parts: the image file and a plain-text attachment type.
     */
    @Multipart
    @POST("/onepass/hvec/upload")
    UploadTHMDImageRequest.Response UploadTHMDImage(@Header("Authorization") String accessToken,
                                                    @Part("imageToUpload") TypedFile image,
                                                    @Part("attachmentType") TypedString type);

    @GET("/onepass/dictionary/hvec/clinic-filter")
    THMDFilterObject GetFilterDictionary(@Header("Authorization") String accessToken,
                                         @Query("type") long type);

    /**
     * Same path as GetClinicList, but the only filter sent is searchText.
     */
    @GET("/onepass/hvec/clinic")
    BaseClinicObject.List GetSearchResult(@Header("Authorization") String accessToken,
                                          @Query("searchText") String text);

    /**
     * Loads the filtered clinic list. It picks between the two GetClinicList overloads depending
     * on whether the Builder carries a location.
     */
    public class GetClinicListRequest extends RetrofitSpiceRequest<THMDClickObject.List, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetClinicListRequest(Context context, Builder param) {
            super(THMDClickObject.List.class, HVApiInterface.class);
            // Fills the @Inject user field. loadDataFromNetwork reads user.getAccessToken(), so
            // without this step user would stay null and the call would fail.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public THMDClickObject.List loadDataFromNetwork() throws Exception {
            // A null latLng selects the name-sorted overload. Otherwise the location overload
            // runs, and isAscSortByName is not sent at all.
            if (param.latLng == null) {
                return getService().GetClinicList(user.getAccessToken(), param.starred, param.serviceType, param.gender, param.district, param.specialist, param.isAscSortByName);
            } else {
                return getService().GetClinicList(user.getAccessToken(), param.starred, param.serviceType, param.gender, param.district, param.specialist, param.latLng.latitude, param.latLng.longitude);
            }
        }

        /**
         * Turns the filter screen's result into flat query strings once, at construction time, so
         * later changes to filterResult do not reach the request.
         */
        public static class Builder {
            boolean starred;
            String serviceType;
            String gender;
            String district;
            String specialist;
            boolean isAscSortByName;
            /**
             * Null means no location, which selects the sorted overload in loadDataFromNetwork.
             */
            LatLng latLng = null;

            public Builder(HealthyVisionFilterActivity.SelectedFilterObject filterResult, boolean isAscSortByName, LatLng latLng) {
                this.latLng = latLng;
                // With no filter result the list is requested unstarred with empty strings for
                // every filter, never with nulls.
                if (filterResult == null) {
                    starred = false;
                    serviceType = "";
                    gender = "";
                    specialist = "";
                    district = "";
                } else {
                    this.starred = filterResult.isFavourite;
                    // Each multi-valued filter arrives already joined into one query string by the
                    // filter object.
                    this.serviceType = filterResult.getServiceTypeJoinedQueryString();
                    this.gender = filterResult.getGenderJoinedQueryString();
                    this.district = filterResult.getDistrictJoinedQueryString();
                    this.specialist = filterResult.getSpecialistJoinedQueryString();
                }
                this.isAscSortByName = isAscSortByName;
            }

            public GetClinicListRequest build(Context context) {
                return new GetClinicListRequest(context, this);
            }
        }
    }

    /**
     * Fetches one clinic's details by id. Like every request here, the id is passed through
     * untouched into the URL path.
     */
    public class GetClinicDetailRequest extends RetrofitSpiceRequest<THMDClinicDetailObject, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetClinicDetailRequest(Context context, Builder param) {
            super(THMDClinicDetailObject.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public THMDClinicDetailObject loadDataFromNetwork() throws Exception {
            return getService().GetClinicDetail(user.getAccessToken(), param.clinicId);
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
     * Fetches the specialities of one clinic. Its result type is THMDSpecialObject, not the nested
     * Response list.
     */
    public class GetSpecialtyListOfClinicReqeust extends RetrofitSpiceRequest<THMDSpecialObject, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetSpecialtyListOfClinicReqeust(Context context, Builder param) {
            super(THMDSpecialObject.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public THMDSpecialObject loadDataFromNetwork() throws Exception {
            return getService().GetSpecialtyListOfClinic(user.getAccessToken(), param.clinicId);
        }

        public static class Response extends ArrayList<String> {};

        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetSpecialtyListOfClinicReqeust build(Context context) {
                return new GetSpecialtyListOfClinicReqeust(context, this);
            }
        }
    }

    /**
     * Fetches the doctors of one clinic as a list of Response records.
     */
    public class GetSelectDoctorListRequest extends RetrofitSpiceRequest<GetSelectDoctorListRequest.Response.List, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetSelectDoctorListRequest(Context context, Builder param) {
            super(Response.List.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            return getService().GetSelectDoctorList(user.getAccessToken(), param.clinicId);
        }

        /**
         * One doctor as decoded from the response. The field names must match the JSON keys.
         */
        public static class Response {
            public int id;
            public String name;
            public String gender;
            public String speciality;
            public boolean starred;
            public BaseFilterObject.FilterSubObjectString serviceType;
            public String[] credentials;

            /**
             * A concrete subclass gives a Class object to hand to super. ArrayList<Response>.class
             * cannot be written in Java, because of type erasure.
             */
            public static class List extends ArrayList<Response> {}
        }

        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetSelectDoctorListRequest build(Context context) {
                return new GetSelectDoctorListRequest(context, this);
            }
        }
    }

    /**
     * Fetches the free times of one doctor at one clinic on one date string.
     */
    public class GetAppointmentTimesRequest extends RetrofitSpiceRequest<AppointmentTimeResponseObject, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetAppointmentTimesRequest(Context context, Builder param) {
            super(AppointmentTimeResponseObject.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public AppointmentTimeResponseObject loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentTimes(user.getAccessToken(), param.date, param.clinicId, param.doctorId);
        }

        public static class Builder {
            String date;
            String clinicId;
            String doctorId;

            public Builder(String date, String clinicId, String doctorId) {
                this.date = date;
                this.clinicId = clinicId;
                this.doctorId = doctorId;
            }

            public GetAppointmentTimesRequest build(Context context) {
                return new GetAppointmentTimesRequest(context, this);
            }
        }
    }

    /**
     * Fetches the dates that still have availability for a clinic and doctor pair.
     */
    public class GetAppointmentDatesRequest extends RetrofitSpiceRequest<AppointmentDateResponseObjectForTHMD, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetAppointmentDatesRequest(Context context, Builder param) {
            super(AppointmentDateResponseObjectForTHMD.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public AppointmentDateResponseObjectForTHMD loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentDates(user.getAccessToken(), param.clinicId, param.doctorId);
        }

        public static class Builder {
            String clinicId;
            String doctorId;

            public Builder(String clinicId, String doctorId) {
                this.doctorId = doctorId;
                this.clinicId = clinicId;
            }

            public GetAppointmentDatesRequest build(Context context) {
                return new GetAppointmentDatesRequest(context, this);
            }
        }
    }

    /**
     * Fetches the user's appointments filtered by status and type and ordered by request date.
     */
    public class GetAppointmentListRequest extends RetrofitSpiceRequest<GetAppointmentListRequest.Response.List, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetAppointmentListRequest(Context context, Builder param) {
            super(Response.List.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentList(user.getAccessToken(), param.status, param.sortByDate, param.type);
        }

        public static class Request {

            public long type;

            public Request(long type) {
                this.type = type;
            }
        }

        public static class Builder {
            String status;
            String sortByDate;
            long type;

            /**
             * sortByDate is a boxed Boolean that the ternary unboxes, so it must not be null. For
             * example, true gives ASC and false gives DESC.
             */
            public Builder(int status, Boolean sortByDate, long type) {
                this.sortByDate = sortByDate ? "ASC" : "DESC";
                this.type = type;
                this.status = getStatusString(status);
            }

            /**
             * Maps the screen's numeric status to the server's status name, for example 3 gives
             * CONFIRMED. Any value outside 1 to 6, such as 0, returns null.
             */
            private String getStatusString(int status) {
                switch (status) {
                    case 1:
                        return "PENDING";
                    case 2:
                        return "CANCELLED";
                    case 3:
                        return "CONFIRMED";
                    case 4:
                        return "COMPLETED";
                    case 5:
                        return "MISSED";
                    case 6:
                        return "RESCHEDULED";
                    default:
                        return null;
                }
            }

            public GetAppointmentListRequest build(Context context) {
                return new GetAppointmentListRequest(context, this);
            }
        }

        /**
         * Extends AppointmentObject with the flat fields of one appointment list entry as decoded
         * from the response.
         */
        public static class Response extends AppointmentObject {

            public String clinic;
            public String doctor;
            public String patient;
            public String date;
            public String time;
            public int id;
            public String requestDate;
            public String creationDate;
            public String specialityType;

            /**
             * Concrete list subclass so that Response.List.class can be passed to super.
             */
            public static class List extends ArrayList<Response> {
            }
        }
    }

    /**
     * Fetches the full record of one appointment, decoded into THMDClinicDetailObjectTwo.
     */
    public class GetAppointmentDetailRequest extends RetrofitSpiceRequest<THMDClinicDetailObjectTwo, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetAppointmentDetailRequest(Context context, Builder param) {
            super(THMDClinicDetailObjectTwo.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public THMDClinicDetailObjectTwo loadDataFromNetwork() throws Exception {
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
     * Fetches the visit reason dictionary. The only value sent is the token, so the constructor
     * takes no Builder.
     */
    public class GetVisitReasonsRequest extends RetrofitSpiceRequest<VisitReasonObject.List, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetVisitReasonsRequest(Context context) {
            super(VisitReasonObject.List.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public VisitReasonObject.List loadDataFromNetwork() throws Exception {
            return getService().GetVisitReasons(user.getAccessToken());
        }

        /**
         * Has no fields; it exists so this request is built the same way as the others.
         */
        public static class Builder {
            public GetVisitReasonsRequest build(Context context) {
                return new GetVisitReasonsRequest(context);
            }
        }
    }

    /**
     * Books an appointment by posting its own Builder as the request body.
     */
    public class MakeAppointmentRequest extends RetrofitSpiceRequest<Void, HVApiInterface> {

        Builder param;
        @Inject User user;

        public MakeAppointmentRequest(Context context, Builder param) {
            super(Void.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // param is the whole body, so every public field of Builder, including nulls left
            // unset, goes to the converter.
            return getService().MakeAppointment(user.getAccessToken(), param);
        }

        public static class Builder {
            public int clinicId;
            public int doctorId;
            public String couponId;
            public String preferredDate;
            public String visitReason;
            public String firstName;
            public String lastName;
            public String phoneNumber;
            /**
             * Neither constructor sets this list, so callers assign the public field before build
             * when images are attached.
             */
            public ArrayList<Integer> imageIds;

            /**
             * Sets only the doctor. clinicId stays 0 and the string fields stay null unless the
             * caller assigns the public fields afterwards.
             */
            public Builder(int doctorId) {
                this.doctorId = doctorId;
            }

            public Builder(int doctorId, int clinicId, String couponId, String preferredDate,
                           String firstName, String lastName, String phoneNumber, String visitReason) {
                this.doctorId = doctorId;
                this.clinicId = clinicId;
                this.couponId = couponId;
                this.preferredDate = preferredDate;
                this.visitReason = visitReason;
                this.firstName = firstName;
                this.lastName = lastName;
                this.phoneNumber = phoneNumber;
            }

            public MakeAppointmentRequest build(Context context) {
                return new MakeAppointmentRequest(context, this);
            }
        }
    }

    /**
     * Cancels one appointment by id and decodes a Response holding an id.
     */
    public class CancelAppointmentRequest extends RetrofitSpiceRequest<CancelAppointmentRequest.Response, HVApiInterface> {

        Builder param;
        @Inject User user;

        public CancelAppointmentRequest(Context context, Builder param) {
            super(Response.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().CancelAppointment(user.getAccessToken(), param.appointmentId);
        }

        public static class Response {

            public int id;
        }

        public static class Builder {
            String appointmentId;

            public Builder(String appointmentId) {
                this.appointmentId = appointmentId;
            }

            public CancelAppointmentRequest build(Context context) {
                return new CancelAppointmentRequest(context, this);
            }
        }
    }

    /**
     * Uploads one image file as a multipart request and decodes a Response holding an id.
     */
    public class UploadTHMDImageRequest extends RetrofitSpiceRequest<UploadTHMDImageRequest.Response, HVApiInterface> {

        Builder param;
        @Inject User user;

        public UploadTHMDImageRequest(Context context, Builder param) {
            super(Response.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            TypedFile file = new TypedFile("image/*", param.imageToUpload);
            // Despite the variable name, this part carries the Builder's attachmentType text.
            TypedString appointmentId = new TypedString(param.attachmentType);
            return getService().UploadTHMDImage(user.getAccessToken(), file, appointmentId);
        }

        public static class Response {
            public int id;
        }

        /**
         * Has no constructor, so imageToUpload and attachmentType are set directly on the public
         * fields before build.
         */
        public static class Builder {

            public File imageToUpload;
            public String attachmentType;

            public UploadTHMDImageRequest build(Context context) {
                return new UploadTHMDImageRequest(context, this);
            }
        }
    }

    /**
     * Fetches the clinic filter dictionary for one numeric type.
     */
    public class GetFilterDictionaryRequest extends RetrofitSpiceRequest<THMDFilterObject, HVApiInterface> {

        Builder param;
        @Inject User user;
        
        public GetFilterDictionaryRequest(Context context, Builder param) {
            super(THMDFilterObject.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public THMDFilterObject loadDataFromNetwork() throws Exception {
            return getService().GetFilterDictionary(user.getAccessToken(), param.type);
        }

        public static class Builder {
            long type;

            public Builder(long type) {
                this.type = type;
            }

            public GetFilterDictionaryRequest build(Context context) {
                return new GetFilterDictionaryRequest(context, this);
            }
        }
    }

    /**
     * Runs a free-text clinic search. Only searchString reaches the call, as searchText, while
     * type stays inside the Builder.
     */
    public class GetSearchResultRequest extends RetrofitSpiceRequest<BaseClinicObject.List, HVApiInterface> {

        Builder param;
        @Inject User user;

        public GetSearchResultRequest(Context context, Builder param) {
            super(BaseClinicObject.List.class, HVApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = param;
        }

        @Override
        public BaseClinicObject.List loadDataFromNetwork() throws Exception {
            return getService().GetSearchResult(user.getAccessToken(), param.searchString);
        }

        public static class Builder {
            String searchString;
            long type;

            public Builder(String searchString, long type) {
                this.searchString = searchString;
                this.type = type;
            }

            public GetSearchResultRequest build(Context context) {
                return new GetSearchResultRequest(context, this);
            }
        }
    }
}
