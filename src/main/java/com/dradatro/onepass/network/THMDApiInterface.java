/*
 * Declares the Retrofit endpoints of the THMD clinic and appointment service and pairs each with a
 * RoboSpice request class that calls it off the UI thread. The request classes share one pattern:
 * a Builder collects the call's arguments, build(context) creates the request, the constructor
 * names the result type and this interface for RoboSpice and has RoboGuice inject the current
 * User, and loadDataFromNetwork reads the builder and calls the matching method on getService()
 * with the user's access token as the Authorization header. The token is read when the request
 * runs, not when it is built. Only the clinic-list and appointment-list builders transform their
 * input; the others store values as given.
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
import com.dradatro.onepass.model.thmd.THMDDoctorListOfClinicObject;
import com.dradatro.onepass.model.thmd.THMDFilterObject;
import com.dradatro.onepass.model.thmd.THMDSpecialObject;
import com.dradatro.onepass.page.thmd.THMDFilterActivity;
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
 * Synchronous Retrofit 1 declarations: each method returns the decoded body directly, so each must
 * run off the Android main thread, which the request classes below arrange through RoboSpice.
 * Every method takes the raw token string as its Authorization header value.
 */
public interface THMDApiInterface {
    /**
     * The clinic id is substituted into the URL path, which Retrofit URL-encodes, rather than sent
     * as a query value.
     */
    @GET("/onepass/thmd/clinic/{clinicId}")
    THMDClinicDetailObject GetClinicDetail(@Header("Authorization") String token,
                                           @Path("clinicId") String clinicId);

    /**
     * Uses the same clinic id path segment as GetClinicDetail and decodes into a list wrapper
     * type.
     */
    @GET("/onepass/thmd/clinic/{clinicId}/doctor")
    THMDDoctorListOfClinicObject.List GetDoctorListOfClinic(@Header("Authorization") String token,
                                                            @Path("clinicId") String clinicId);

    @GET("/onepass/thmd/clinic/{clinicId}/speciality")
    THMDSpecialObject GetSpecialtyListOfClinic(@Header("Authorization") String token, @Path("clinicId") String clinicId);

    /**
     * The type value is passed through unchanged from GetFilterDictionaryRequest.Builder.
     */
    @GET("/onepass/dictionary/thmd/clinic-filter")
    THMDFilterObject GetFilterDictionary(@Header("Authorization") String token, @Query("type") long type);

    /**
     * Same path as both GetClinicList overloads but sends only searchText and type, and decodes
     * into BaseClinicObject.List rather than THMDClickObject.List.
     */
    @GET("/onepass/thmd/clinic")
    BaseClinicObject.List GetSearchResult(@Header("Authorization") String token, @Query("searchText") String searchText, @Query("type") long type);

    /**
     * Dates are looked up with clinic and doctor ids as query values; GetAppointmentTimes takes a
     * date in its path plus the same two ids.
     */
    @GET("/onepass/thmd/appointment/available/dates")
    AppointmentDateResponseObjectForTHMD GetAppointmentDates(@Header("Authorization") String token, @Query("clinicId") String clinicId, @Query("doctorId") String doctorId);

    /**
     * The date string becomes a path segment, so its form must be one the server accepts there;
     * Retrofit URL-encodes it.
     */
    @GET("/onepass/thmd/appointment/available/times/{date}")
    AppointmentTimeResponseObject GetAppointmentTimes(@Header("Authorization") String token, @Path("date") String date, @Query("clinicId") String clinicId, @Query("doctorId") String doctorId);

    /**
     * Name-sorted variant: sends the plural specialists key and ascSortByName, and no coordinates.
     * GetClinicListRequest picks this overload when its builder has no LatLng.
     */
    @GET("/onepass/thmd/clinic")
    THMDClickObject.List GetClinicList(@Header("Authorization") String token,
                                       @Query("starred") boolean starred,
                                       @Query("serviceTypes") String serviceTypes,
                                       @Query("gender") String gender,
                                       @Query("districts") String districts,
                                       @Query("specialists") String specialists,
                                       @Query("ascSortByName") boolean ascSortByName);

    // Location-based variant; note the singular "specialist" query name
    @GET("/onepass/thmd/clinic")
    THMDClickObject.List GetClinicList(@Header("Authorization") String token,
                                       @Query("starred") boolean starred,
                                       @Query("serviceTypes") String serviceTypes,
                                       @Query("gender") String gender,
                                       @Query("districts") String districts,
                                       @Query("specialist") String specialist,
                                       @Query("latitude") double latitude,
                                       @Query("longitude") double longitude);

    /**
     * Same seven parameters as the name-sorted GetClinicList but on the /clinic/list path; only
     * GetMappingClinicList calls it, and only when no location is set.
     */
    @GET("/onepass/thmd/clinic/list")
    THMDClickObject.List GetMappingClinicList(@Header("Authorization") String token,
                                              @Query("starred") boolean starred,
                                              @Query("serviceTypes") String serviceTypes,
                                              @Query("gender") String gender,
                                              @Query("districts") String districts,
                                              @Query("specialists") String specialists,
                                              @Query("ascSortByName") boolean ascSortByName);

    /**
     * Decodes into the nested Response type of GetSelectDoctorListRequest, not into
     * THMDDoctorListOfClinicObject like GetDoctorListOfClinic.
     */
    @GET("/onepass/thmd/appointment/doctors/{clinicId}")
    GetSelectDoctorListRequest.Response.List GetSelectDoctorList(@Header("Authorization") String token, @Path("clinicId") String clinicId);

    @GET("/onepass/dictionary/thmd/visit-reason")
    VisitReasonObject.List GetVisitReasons(@Header("Authorization") String token);

    /**
     * status and sortByRequestDate are the strings built by GetAppointmentListRequest.Builder: a
     * status name such as CONFIRMED, and ASC or DESC.
     */
    @GET("/onepass/thmd/appointment")
    GetAppointmentListRequest.Response.List GetAppointmentList(@Header("Authorization") String token, @Query("status") String status, @Query("sortByRequestDate") String sortByRequestDate, @Query("type") long type);

    /**
     * The appointment id travels as a query value here, unlike the path ids of the clinic calls.
     */
    @GET("/onepass/thmd/appointment/record/info")
    THMDClinicDetailObjectTwo GetAppointmentDetail(@Header("Authorization") String token, @Query("appointmentId") String appointmentId);

    /**
     * A POST whose only input is the appointmentId query; no request body is sent.
     */
    @POST("/onepass/thmd/appointment/cancel")
    CancelAppointmentRequest.Response CancelAppointment(@Header("Authorization") String token, @Query("appointmentId") String appointmentId);

    /**
     * Multipart POST with two parts, the image file and its attachment type as text; the decoded
     * response carries an id.
     */
    @Multipart
    @POST("/onepass/thmd/upload")
    UploadTHMDImageRequest.Response UploadTHMDImage(@Header("Authorization") String token,
                                                    @Part("imageToUpload") TypedFile imageToUpload,
                                                    @Part("attachmentType") TypedString attachmentType);

    /**
     * The MakeAppointmentRequest.Builder object itself is the request body, serialized by
     * Retrofit's converter, so its field names and types define the payload; renaming or adding a
     * field there changes what the server receives.
     */
    @POST("/onepass/thmd/appointment")
    Void MakeAppointment(@Header("Authorization") String token, @Body MakeAppointmentRequest.Builder request);

    /**
     * Runs GetClinicDetail through RoboSpice; the Builder only carries the clinic id into the
     * constructor.
     */
    class GetClinicDetailRequest extends RetrofitSpiceRequest<THMDClinicDetailObject, THMDApiInterface> {
        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetClinicDetailRequest build(Context context) {
                return new GetClinicDetailRequest(context, this);
            }
        }

        GetClinicDetailRequest.Builder param;

        public GetClinicDetailRequest(Context context, GetClinicDetailRequest.Builder param) {
            super(THMDClinicDetailObject.class, THMDApiInterface.class);
            // Fills the @Inject user field from the context's injector; without this call user
            // stays null and loadDataFromNetwork throws a NullPointerException on the token
            // lookup.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        /**
         * Runs on a RoboSpice worker thread; a Retrofit failure propagates as the thrown
         * exception, which RoboSpice reports to the request's listener as a failure.
         */
        @Override
        public THMDClinicDetailObject loadDataFromNetwork() throws Exception {
            return getService().GetClinicDetail(user.getAccessToken(), param.clinicId);
        }
    }

    /**
     * Same shape as GetClinicDetailRequest, returning the clinic's doctor list.
     */
    class GetDoctorListOfClinicReqeust extends RetrofitSpiceRequest<THMDDoctorListOfClinicObject.List, THMDApiInterface> {
        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetDoctorListOfClinicReqeust build(Context context) {
                return new GetDoctorListOfClinicReqeust(context, this);
            }
        }

        GetDoctorListOfClinicReqeust.Builder param;

        public GetDoctorListOfClinicReqeust(Context context, GetDoctorListOfClinicReqeust.Builder param) {
            super(THMDDoctorListOfClinicObject.List.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public THMDDoctorListOfClinicObject.List loadDataFromNetwork() throws Exception {
            return getService().GetDoctorListOfClinic(user.getAccessToken(), param.clinicId);
        }
    }

    /**
     * Same shape again, for the specialties of a clinic; the result type is THMDSpecialObject, not
     * the nested Response list.
     */
    class GetSpecialtyListOfClinicReqeust extends RetrofitSpiceRequest<THMDSpecialObject, THMDApiInterface> {
        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetSpecialtyListOfClinicReqeust build(Context context) {
                return new GetSpecialtyListOfClinicReqeust(context, this);
            }
        }

        public static class Response extends ArrayList<String> {

        }


        GetSpecialtyListOfClinicReqeust.Builder param;

        public GetSpecialtyListOfClinicReqeust(Context context, GetSpecialtyListOfClinicReqeust.Builder param) {
            super(THMDSpecialObject.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public THMDSpecialObject loadDataFromNetwork() throws Exception {
            return getService().GetSpecialtyListOfClinic(user.getAccessToken(), param.clinicId);
        }
    }

    /**
     * Loads a filter dictionary; the long type goes unchanged into the type query.
     */
    class GetFilterDictionaryRequest extends RetrofitSpiceRequest<THMDFilterObject, THMDApiInterface> {
        public static class Builder {
            long type;

            public Builder(long type) {
                this.type = type;
            }

            public GetFilterDictionaryRequest build(Context context) {
                return new GetFilterDictionaryRequest(context, this);
            }
        }

        GetFilterDictionaryRequest.Builder param;

        public GetFilterDictionaryRequest(Context context, GetFilterDictionaryRequest.Builder param) {
            super(THMDFilterObject.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public THMDFilterObject loadDataFromNetwork() throws Exception {
            return getService().GetFilterDictionary(user.getAccessToken(), param.type);
        }
    }

    class GetSearchResultRequest extends RetrofitSpiceRequest<BaseClinicObject.List, THMDApiInterface> {
        public static class Builder {
            String searchString;
            long type;

            /**
             * The query string goes to searchText exactly as given; nothing here trims it or
             * checks for empty, so an empty query is still sent.
             */
            public Builder(String query, long type) {
                searchString = query;
                this.type = type;
            }

            public GetSearchResultRequest build(Context context) {
                return new GetSearchResultRequest(context, this);
            }
        }

        GetSearchResultRequest.Builder param;

        public GetSearchResultRequest(Context context, GetSearchResultRequest.Builder param) {
            super(BaseClinicObject.List.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public BaseClinicObject.List loadDataFromNetwork() throws Exception {
            return getService().GetSearchResult(user.getAccessToken(), param.searchString, param.type);
        }
    }

    class GetAppointmentDatesRequest extends RetrofitSpiceRequest<AppointmentDateResponseObjectForTHMD, THMDApiInterface> {
        public static class Builder {
            String clinicId;
            String doctorId;

            /**
             * Arguments are clinicId then doctorId even though the assignments run in the other
             * order; both are Strings, so swapping them at a call site compiles and silently
             * queries with the ids reversed.
             */
            public Builder(String clinicId, String doctorId) {
                this.doctorId = doctorId;
                this.clinicId = clinicId;
            }

            public GetAppointmentDatesRequest build(Context context) {
                return new GetAppointmentDatesRequest(context, this);
            }
        }

        GetAppointmentDatesRequest.Builder param;

        public GetAppointmentDatesRequest(Context context, GetAppointmentDatesRequest.Builder param) {
            super(AppointmentDateResponseObjectForTHMD.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public AppointmentDateResponseObjectForTHMD loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentDates(user.getAccessToken(), param.clinicId, param.doctorId);
        }
    }

    class GetAppointmentTimesRequest extends RetrofitSpiceRequest<AppointmentTimeResponseObject, THMDApiInterface> {
        public static class Builder {
            String date;
            String clinicId;
            String doctorId;

            /**
             * Argument order date, clinicId, doctorId matches the parameter order of
             * GetAppointmentTimes.
             */
            public Builder(String date, String clinicId, String doctorId) {
                this.date = date;
                this.clinicId = clinicId;
                this.doctorId = doctorId;
            }

            public GetAppointmentTimesRequest build(Context context) {
                return new GetAppointmentTimesRequest(context, this);
            }
        }

        GetAppointmentTimesRequest.Builder param;

        public GetAppointmentTimesRequest(Context context, GetAppointmentTimesRequest.Builder param) {
            super(AppointmentTimeResponseObject.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public AppointmentTimeResponseObject loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentTimes(user.getAccessToken(), param.date, param.clinicId, param.doctorId);
        }
    }

    /**
     * Loads the filtered clinic list and chooses between the two GetClinicList overloads at run
     * time by whether a location was given.
     */
    class GetClinicListRequest extends RetrofitSpiceRequest<THMDClickObject.List, THMDApiInterface> {
        public static class Builder {
            /**
             * The false initializer is always overwritten, since the constructor assigns starred
             * on both branches.
             */
            boolean starred = false;
            String serviceType;
            String gender;
            String district;
            String specialist;
            boolean isAscSortByName;
            /**
             * Null means no location; this decides which endpoint overload loadDataFromNetwork
             * uses.
             */
            LatLng latLng;

            /**
             * A null filter object means no filtering: starred false and every filter string empty
             * rather than null. Otherwise each filter string comes from the SelectedFilterObject's
             * joined-query getters. The location is stored first and untouched by the filter
             * branch, so a null filter can still be combined with a location.
             */
            public Builder(THMDFilterActivity.SelectedFilterObject fo, boolean isAscSortByName, LatLng defalutLoc) {
                this.latLng = defalutLoc;
                if (fo == null) {
                    this.starred = false;
                    this.serviceType = "";
                    this.gender = "";
                    this.specialist = "";
                    this.district = "";
                } else {
                    this.starred = fo.isFavourite;
                    this.serviceType = fo.getServiceTypeJoinedQueryString();
                    this.gender = fo.getGenderJoinedQueryString();
                    this.district = fo.getDistrictJoinedQueryString();
                    this.specialist = fo.getSpecialistJoinedQueryString();
                }
                // Stored on both paths but only sent by the location-free overload.
                this.isAscSortByName = isAscSortByName;
            }

            public GetClinicListRequest build(Context context) {
                return new GetClinicListRequest(context, this);
            }
        }

        GetClinicListRequest.Builder param;

        public GetClinicListRequest(Context context, GetClinicListRequest.Builder param) {
            super(THMDClickObject.List.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public THMDClickObject.List loadDataFromNetwork() throws Exception {

            // Example: with latLng null the call sends starred, serviceTypes, gender, districts,
            // specialists and ascSortByName; with latLng at 1.5, 2.5 it sends the same filter
            // values, the last one under specialist, plus latitude 1.5 and longitude 2.5, and no
            // sort flag.
            return param.latLng == null ? getService().GetClinicList(user.getAccessToken(), param.starred, param.serviceType, param.gender, param.district, param.specialist, param.isAscSortByName)
                    : getService().GetClinicList(user.getAccessToken(), param.starred, param.serviceType, param.gender, param.district, param.specialist, param.latLng.latitude, param.latLng.longitude);
        }

    }

    /**
     * Builder and defaults match GetClinicListRequest's; only the request sent when no location is
     * set differs.
     */
    class GetMappingClinicList extends RetrofitSpiceRequest<THMDClickObject.List, THMDApiInterface> {
        public static class Builder {
            boolean starred = false;
            String serviceType;
            String gender;
            String district;
            String specialist;
            boolean isAscSortByName;
            LatLng latLng;
            /**
             * A null filter object yields starred false and empty filter strings, and the location
             * is kept either way, exactly as in GetClinicListRequest.Builder.
             */
            public Builder(THMDFilterActivity.SelectedFilterObject fo, boolean isAscSortByName, LatLng latLng) {
                this.latLng = latLng;
                if (fo == null) {
                    this.starred = false;
                    this.serviceType = "";
                    this.gender = "";
                    this.specialist = "";
                    this.district = "";
                } else {
                    this.starred = fo.isFavourite;
                    this.serviceType = fo.getServiceTypeJoinedQueryString();
                    this.gender = fo.getGenderJoinedQueryString();
                    this.district = fo.getDistrictJoinedQueryString();
                    this.specialist = fo.getSpecialistJoinedQueryString();
                }
                this.isAscSortByName = isAscSortByName;

            }

            public GetMappingClinicList build(Context context) {
                return new GetMappingClinicList(context, this);
            }
        }

        Builder param;

        public GetMappingClinicList(Context context, Builder param) {
            super(THMDClickObject.List.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public THMDClickObject.List loadDataFromNetwork() throws Exception {

            // Without a location this calls GetMappingClinicList on /clinic/list; with one it
            // calls the location overload of GetClinicList on /clinic, the same call
            // GetClinicListRequest makes, so the two classes differ only when latLng is null.
            return param.latLng == null ? getService().GetMappingClinicList(user.getAccessToken(), param.starred, param.serviceType, param.gender, param.district, param.specialist, param.isAscSortByName)
                    : getService().GetClinicList(user.getAccessToken(), param.starred, param.serviceType, param.gender, param.district, param.specialist, param.latLng.latitude, param.latLng.longitude);
        }
    }

    /**
     * Fetches the doctors offered for booking at one clinic and decodes them into the nested
     * Response type.
     */
    class GetSelectDoctorListRequest extends RetrofitSpiceRequest<GetSelectDoctorListRequest.Response.List, THMDApiInterface> {
        public static class Builder {
            String clinicId;

            public Builder(String clinicId) {
                this.clinicId = clinicId;
            }

            public GetSelectDoctorListRequest build(Context context) {
                return new GetSelectDoctorListRequest(context, this);
            }
        }

        /**
         * The converter fills these fields by name from each element of the response array;
         * renaming a field stops it being populated.
         */
        public static class Response {
            public static class List extends ArrayList<Response> {
            }

            public int id;
            public boolean starred;
            public String name;
            public String gender;
            public String speciality;
            /**
             * Unlike the other fields, serviceType is decoded as a nested filter object rather
             * than a plain string.
             */
            public BaseFilterObject.FilterSubObjectString serviceType;
            public String[] credentials;
        }

        Builder param;

        public GetSelectDoctorListRequest(Context context, Builder param) {
            // Response.List is a concrete ArrayList subclass so its element type survives erasure
            // and can be handed to RoboSpice and the converter as a Class.
            super(Response.List.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            return getService().GetSelectDoctorList(user.getAccessToken(), param.clinicId);
        }
    }

    /**
     * Loads the visit-reason dictionary; the Builder takes no arguments and build(context) does
     * not pass it to the request.
     */
    class GetVisitReasonsRequest extends RetrofitSpiceRequest<VisitReasonObject.List, THMDApiInterface> {
        public static class Builder {
            public Builder() {

            }

            public GetVisitReasonsRequest build(Context context) {
                return new GetVisitReasonsRequest(context);
            }
        }

        Builder param;

        /**
         * No builder parameter: the only input is the injected user's token.
         */
        public GetVisitReasonsRequest(Context context) {
            super(VisitReasonObject.List.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        }

        @Inject
        User user;

        @Override
        public VisitReasonObject.List loadDataFromNetwork() throws Exception {
            return getService().GetVisitReasons(user.getAccessToken());
        }
    }

    /**
     * Loads the user's appointments filtered by status, sorted by request date, and scoped by a
     * type value.
     */
    class GetAppointmentListRequest extends RetrofitSpiceRequest<GetAppointmentListRequest.Response.List, THMDApiInterface> {
        public static class Builder {
            String status;
            String sortByDate;
            long type;

            /**
             * isAscSortByAppointmentDate is a Boolean unboxed in the ternary, so it must not be
             * null; true gives ASC and false DESC. The numeric status becomes a server name
             * through getStatusString.
             */
            public Builder(int status, Boolean isAscSortByAppointmentDate, long type) {
                this.sortByDate = isAscSortByAppointmentDate ? "ASC" : "DESC";
                this.type = type;
                this.status = getStatusString(status);
            }

            // Maps the numeric appointment state to the server's status name
            private String getStatusString(int status) {
                // Starts null so any status without a case stays null; for example 3 becomes
                // CONFIRMED, while 0 or 7 leave status null.
                String sString = null;

                switch (status) {
                    case 2:
                        sString = "CANCELLED";
                        break;
                    case 4:
                        sString = "COMPLETED";
                        break;
                    case 3:
                        sString = "CONFIRMED";
                        break;
                    case 5:
                        sString = "MISSED";
                        break;
                    case 1:
                        sString = "PENDING";
                        break;
                    case 6:
                        sString = "RESCHEDULED";
                        break;
                    default:
                        break;
                }

                return sString;
            }

            public GetAppointmentListRequest build(Context context) {
                return new GetAppointmentListRequest(context, this);
            }
        }

        public static class Request {
            public long type;

            public Request(long type) {
                this.type = type;
            }
        }

        /**
         * Extends AppointmentObject with the listing fields; dates, times and names stay as the
         * server's strings, unparsed.
         */
        public static class Response extends AppointmentObject {
            public static class List extends ArrayList<Response> {
            }

            public int id;
            public String creationDate;
            public String date;
            public String time;
            public String specialityType;
            public String patient;
            public String clinic;
            public String doctor;
            public String requestDate;
        }

        Builder param;

        public GetAppointmentListRequest(Context context, Builder param) {
            super(Response.List.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public Response.List loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentList(user.getAccessToken(), param.status, param.sortByDate, param.type);
        }
    }

    /**
     * Fetches a single appointment's record by id through GetAppointmentDetail.
     */
    class GetAppointmentDetailRequest extends RetrofitSpiceRequest<THMDClinicDetailObjectTwo, THMDApiInterface> {
        public static class Builder {
            String appointmentId;

            public Builder(String appointmentId) {
                this.appointmentId = appointmentId;
            }

            public GetAppointmentDetailRequest build(Context context) {
                return new GetAppointmentDetailRequest(context, this);
            }
        }

        Builder param;

        public GetAppointmentDetailRequest(Context context, Builder param) {
            super(THMDClinicDetailObjectTwo.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public THMDClinicDetailObjectTwo loadDataFromNetwork() throws Exception {
            return getService().GetAppointmentDetail(user.getAccessToken(), param.appointmentId);
        }
    }

    /**
     * Cancels one appointment by id; the decoded Response carries only an id.
     */
    class CancelAppointmentRequest extends RetrofitSpiceRequest<CancelAppointmentRequest.Response, THMDApiInterface> {
        public static class Builder {
            String appointmentId;

            public Builder(String appointmentId) {
                this.appointmentId = appointmentId;
            }

            public CancelAppointmentRequest build(Context context) {
                return new CancelAppointmentRequest(context, this);
            }
        }

        /**
         * Only id is read from the cancel response; any other fields in the reply are ignored by
         * this type.
         */
        public static class Response {
            public int id;
        }

        Builder param;

        public CancelAppointmentRequest(Context context, Builder param) {
            super(Response.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().CancelAppointment(user.getAccessToken(), param.appointmentId);
        }
    }

    /**
     * Uploads one image as multipart; the Builder has no constructor, so callers assign
     * imageToUpload and attachmentType directly before build.
     */
    class UploadTHMDImageRequest extends RetrofitSpiceRequest<UploadTHMDImageRequest.Response, THMDApiInterface> {
        public static class Builder {
            /**
             * Must name a readable file by the time the request runs, since the TypedFile is
             * created in loadDataFromNetwork, not in build.
             */
            public File imageToUpload;
            public String attachmentType;

            public UploadTHMDImageRequest build(Context context) {
                return new UploadTHMDImageRequest(context, this);
            }
        }

        /**
         * Only the id of the uploaded attachment is decoded from the reply.
         */
        public static class Response {
            public int id;
        }

        Builder param;

        public UploadTHMDImageRequest(Context context, Builder param) {
            super(Response.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public Response loadDataFromNetwork() throws Exception {
            TypedFile file = new TypedFile("image/*", param.imageToUpload);
            // TypedString sends the attachment type as a plain-text part.
            TypedString attachment = new TypedString(param.attachmentType);
            return getService().UploadTHMDImage(user.getAccessToken(), file, attachment);
        }
    }

    /**
     * Books an appointment by posting its own Builder as the body; success yields no data, failure
     * an exception.
     */
    class MakeAppointmentRequest extends RetrofitSpiceRequest<Void, THMDApiInterface> {
        public static class Builder {
            /**
             * These field names become the keys of the appointment body, since the whole Builder
             * is serialized.
             */
            public int doctorId;
            public int clinicId;
            public String couponId;
            public String preferredDate;
            public String firstName;
            public String lastName;
            public String phoneNumber;
            public String visitReason;
            /**
             * Neither constructor sets imageIds; it stays null unless the caller assigns it.
             */
            public ArrayList<Integer> imageIds;

            /**
             * Sets only doctorId; every other field keeps its default, 0 for clinicId and null for
             * the rest, until the caller assigns it.
             */
            public Builder(int doctorId) {
                this.doctorId = doctorId;
            }

            /**
             * visitReason is the last argument but is assigned before the three name and phone
             * fields; all values are stored as passed, with no checks.
             */
            public Builder(int doctorId, int clinicId, String couponId, String preferredDate, String firstNameET, String lastNameET, String phoneNumberET, String visitReason) {
                this.doctorId = doctorId;
                this.clinicId = clinicId;
                this.couponId = couponId;
                this.preferredDate = preferredDate;
                this.visitReason = visitReason;
                this.firstName = firstNameET;
                this.lastName = lastNameET;
                this.phoneNumber = phoneNumberET;
            }

            public MakeAppointmentRequest build(Context context) {
                return new MakeAppointmentRequest(context, this);
            }
        }

        Builder param;

        public MakeAppointmentRequest(Context context, Builder param) {
            // Void.class as the result type: the request produces no data, only completion or an
            // exception.
            super(Void.class, THMDApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);

            this.param = param;
        }

        @Inject
        User user;

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The Builder is held by reference, so whatever the caller has set on it when the
            // request runs is what gets sent.
            return getService().MakeAppointment(user.getAccessToken(), this.param);
        }
    }
}
