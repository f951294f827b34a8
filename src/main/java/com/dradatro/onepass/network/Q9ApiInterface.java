/*
 * Declares the Retrofit 1 endpoints for the clinic, doctor and appointment API under /onepass, and
 * pairs most of them with a RoboSpice request class. A caller fills a request's Builder and calls
 * build(Context). That constructor uses RoboGuice to inject the current User, and keeps the
 * Builder as its parameters. When RoboSpice runs the request, loadDataFromNetwork calls the
 * matching interface method through getService(). The user's access token goes in as the
 * Authorization header, and the Builder fields go in as query, path or body values. The proxy
 * behind getService() exists only because RetrofitSpiceService registers this interface in its
 * onCreate.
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
 * Retrofit 1 builds an implementation of this interface at runtime. Each method is synchronous and
 * returns the parsed response body, so the request classes below call these methods from
 * loadDataFromNetwork, which RoboSpice runs off the main thread.
 */
public interface Q9ApiInterface {

	/**
	 * The long type chooses which filter dictionary the server returns;
	 * GetFilterDictionaryRequest.Builder passes it through unchanged.
	 */
	@GET("/onepass/dictionary/qosc/clinic-filter")
	THMDFilterObject GetFilterDictionary(@Header("Authorization") String authorization,
			@Query("type") long type);

	@GET("/onepass/dictionary/qosc/visit-reason")
	VisitReasonObject.List GetVisitReasons(@Header("Authorization") String authorization);

	/**
	 * This shares its path with GetClinicList, but sends only searchText and type, and its reply
	 * is parsed as BaseClinicObject.List.
	 */
	@GET("/onepass/qosc/clinic")
	BaseClinicObject.List GetSearchResult(@Header("Authorization") String authorization,
			@Query("searchText") String searchStirng, @Query("type") long searchType);

	@GET("/onepass/qosc/appointment/record/info")
	THMDClinicDetailObjectTwo GetAppointmentDetail(@Header("Authorization") String authorization,
			@Query("appointmentId") String appointmentId);

	/**
	 * This is the located overload: GetClinicListRequest calls it only when its Builder holds a
	 * LatLng, and it sends coordinates instead of a sort flag.
	 */
	@GET("/onepass/qosc/clinic")
	THMDClickObject.List GetClinicList(
			@Header("Authorization") String authorization,
			@Query("starred") boolean starred,
			@Query("serviceTypes") String serviceTypes,
			@Query("gender") String gender,
			@Query("districts") String districts,
			@Query("specialist") String specialist,
			@Query("latitude") double latitude,
			@Query("longitude") double longitude);

	/**
	 * This is the overload without coordinates, used when the Builder's LatLng is null;
	 * ascSortByName carries the caller's sort direction.
	 */
	@GET("/onepass/qosc/clinic")
	THMDClickObject.List GetClinicList(
			@Header("Authorization") String authorization,
			@Query("starred") boolean starred,
			@Query("serviceTypes") String serviceTypes,
			@Query("gender") String gender,
			@Query("districts") String districts,
			@Query("specialists") String specialist,
			@Query("ascSortByName") boolean ascSortByName);

	@GET("/onepass/qosc/clinic/{clinicId}")
	THMDClinicDetailObject GetClinicDetail(@Header("Authorization") String authorization,
			@Path("clinicId") String clinicId);

	@GET("/onepass/qosc/clinic/{clinicId}/speciality")
	THMDSpecialObject GetSpecialtyListOfClinic(@Header("Authorization") String authorization,
			@Path("clinicId") String clinicId);

	@GET("/onepass/qosc/clinic/{clinicId}/doctor")
	THMDDoctorListOfClinicObject.List GetDoctorListOfClinic(@Header("Authorization") String authorization,
			@Path("clinicId") String clinicId);


	@GET("/onepass/qosc/appointment/available/dates")
	AppointmentDateResponseObjectForTHMD GetAppointmentDates(@Header("Authorization") String authHeader,
			@Query("clinicId") String clinicId,
			@Query("doctorId") String doctorId);

	/**
	 * The date string is placed into the URL path as given, so it must not contain characters that
	 * break the path; clinicId and doctorId go as query values.
	 */
	@GET("/onepass/qosc/appointment/available/times/{date}")
	AppointmentTimeResponseObject GetAppointmentTimes(@Header("Authorization") String authHeader,
			@Path("date") String date,
			@Query("clinicId") String clinicId,
			@Query("doctorId") String doctorId);

	@Multipart
	@POST("/onepass/qosc/upload")
	UploadTHMDImageRequest.Response UploadTHMDImage(
			@Header("Authorization") String authorization,
			@Part("imageToUpload") TypedFile typedFile,
			@Part("attachmentType") TypedString typedStirng);

	@POST("/onepass/qosc/appointment")
	Void MakeAppointment(@Header("Authorization") String authorization,
			@Body MakeAppointmentRequest.Builder parameters);

	/**
	 * This POST declares no body and carries the id only in the query; RetrofitSpiceService's
	 * client sends it with an empty body.
	 */
	@POST("/onepass/qosc/appointment/cancel")
	CancelAppointmentRequest.Response CancelAppointment(@Header("Authorization") String authorization,
			@Query("appointmentId") String appointmentId);

	/**
	 * The Builder may pass status as null; the call is still made with the other two values.
	 */
	@GET("/onepass/qosc/appointment")
	GetAppointmentListRequest.Response.List GetAppointmentList(
			@Header("Authorization") String authorization,
			@Query("status") String status,
			@Query("sortByRequestDate") String sortByRequestDate,
			@Query("type") long type);

	@GET("/onepass/qosc/appointment/doctors/{clinicId}")
	GetSelectDoctorListRequest.Response.List GetSelectDoctorList(@Header("Authorization") String authorization,
			@Path("clinicId") String clinicId);


	/**
	 * This request and each one below follow the same pattern: the Builder holds the parameters,
	 * build(Context) creates the request, and loadDataFromNetwork makes the single interface call.
	 */
	class GetFilterDictionaryRequest extends
			RetrofitSpiceRequest<THMDFilterObject, Q9ApiInterface> {
		/**
		 * RoboGuice fills this field during construction; it supplies the access token for the
		 * Authorization header.
		 */
		@Inject User user;
		Builder param;

		public GetFilterDictionaryRequest(Context context, Builder builder) {
			super(THMDFilterObject.class, Q9ApiInterface.class);
			// Injection has to happen in the constructor, before RoboSpice calls
			// loadDataFromNetwork. Without it, user stays null and user.getAccessToken() throws
			// NullPointerException.
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public THMDFilterObject loadDataFromNetwork() throws Exception {
			// The token is passed as the whole Authorization header value; no scheme prefix is
			// added here.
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

	class GetVisitReasonsRequest extends
			RetrofitSpiceRequest<VisitReasonObject.List, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		/**
		 * Visit reasons take no parameters, so the constructor takes only the Context that
		 * injection needs.
		 */
		public GetVisitReasonsRequest(Context context) {
			super(VisitReasonObject.List.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		}

		@Override
		public VisitReasonObject.List loadDataFromNetwork() throws Exception {
			return getService().GetVisitReasons(user.getAccessToken());
		}

		public static class Builder {
			public GetVisitReasonsRequest build(Context context) {
				return new GetVisitReasonsRequest(context);
			}
		}
	}

	class UploadTHMDImageRequest extends
			RetrofitSpiceRequest<UploadTHMDImageRequest.Response, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public UploadTHMDImageRequest(Context context, Builder builder) {
			super(Response.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public Response loadDataFromNetwork() throws Exception {
			TypedFile typedFile = new TypedFile("image/*", param.imageToUpload);
			// attachmentType travels as a plain text part next to the image part.
			TypedString typedStirng = new TypedString(param.attachmentType);

			return getService().UploadTHMDImage(
					user.getAccessToken(), typedFile, typedStirng);
		}

		/**
		 * This is the JSON reply of the upload, reduced to the integer id it contains.
		 */
		public static class Response {
			public int id;
		}

		public static class Builder {
			/**
			 * Both fields are public and no constructor is provided, so the caller assigns them
			 * directly before calling build.
			 */
			public File imageToUpload;
			public String attachmentType;

			public UploadTHMDImageRequest build(Context context) {
				return new UploadTHMDImageRequest(context, this);
			}
		}
	}

	class GetAppointmentDatesRequest extends
			RetrofitSpiceRequest<AppointmentDateResponseObjectForTHMD, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetAppointmentDatesRequest(Context context, Builder builder) {
			super(AppointmentDateResponseObjectForTHMD.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public AppointmentDateResponseObjectForTHMD loadDataFromNetwork() throws Exception {
			return getService().GetAppointmentDates(user.getAccessToken(), param.clinicId, param.doctorId);
		}

		public static class Builder {
			String clinicId;
			String doctorId;

			/**
			 * The arguments come in the order clinicId, doctorId, while the fields are assigned in
			 * the reverse order; only the parameter names decide which value goes where.
			 */
			public Builder(String clinicId, String doctorId) {
				this.doctorId = doctorId;
				this.clinicId = clinicId;
			}

			public GetAppointmentDatesRequest build(Context context) {
				return new GetAppointmentDatesRequest(context, this);
			}
		}
	}

	class GetAppointmentTimesRequest extends
			RetrofitSpiceRequest<AppointmentTimeResponseObject, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetAppointmentTimesRequest(Context context, Builder builder) {
			super(AppointmentTimeResponseObject.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public AppointmentTimeResponseObject loadDataFromNetwork() throws Exception {
			return getService().GetAppointmentTimes(
					user.getAccessToken(), param.date, param.clinicId, param.doctorId);
		}

		public static class Builder {
			String date;
			String clinicId;
			String doctorId;

			/**
			 * The date comes first; it becomes the path segment of GetAppointmentTimes.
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
	}

	class MakeAppointmentRequest extends
			RetrofitSpiceRequest<Void, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public MakeAppointmentRequest(Context context, Builder builder) {
			super(Void.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public Void loadDataFromNetwork() throws Exception {
			// The Builder itself is the body, and the Void result means the caller gets no parsed
			// data back, only success or failure.
			return getService().MakeAppointment(user.getAccessToken(), param);
		}

		/**
		 * Every public field here is part of the appointment body sent by MakeAppointment.
		 */
		public static class Builder {
			public int doctorId;
			public int clinicId;
			public String couponId;
			public String preferredDate;
			public String firstName;
			public String lastName;
			public String phoneNumber;
			public String visitReason;
			public ArrayList<Integer> imageIds;

			/**
			 * Only doctorId is set. clinicId stays 0 and the object fields stay null until the
			 * caller assigns them, because the fields are public.
			 */
			public Builder(int doctorId) {
				this.doctorId = doctorId;
			}

			/**
			 * Neither constructor touches imageIds, so a caller that attaches images assigns the
			 * list directly.
			 */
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

	class GetAppointmentListRequest extends
			RetrofitSpiceRequest<GetAppointmentListRequest.Response.List, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetAppointmentListRequest(Context context, Builder builder) {
			super(Response.List.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			this.param = builder;
		}

		@Override
		public Response.List loadDataFromNetwork() throws Exception {
			// The three Builder values go out in the order the interface declares: status, sort
			// order, type.
			return getService().GetAppointmentList(user.getAccessToken(), param.status, param.sortByDate, param.type);
		}

		public static class Request {
			public long type;

			public Request(long type) {
				this.type = type;
			}
		}

		/**
		 * The API returns a JSON array of these objects. The nested List subclass gives RoboSpice
		 * a concrete class literal, Response.List.class, since ArrayList<Response>.class cannot be
		 * written in Java.
		 */
		public static class Response extends AppointmentObject {
			public int id;
			public String requestDate;
			public String creationDate;
			public String patient;
			public String doctor;
			public String specialityType;
			public String clinic;
			public String date;
			public String time;

			public static class List extends ArrayList<Response> {}
		}

		public static class Builder {
			String status;
			String sortByDate;
			long type;

			/**
			 * The status code becomes a name, and the Boolean becomes the sort direction. For
			 * example, Builder(3, true, 2) yields status "CONFIRMED", sortByRequestDate "ASC" and
			 * type 2. sortByDate must not be null, because unboxing a null Boolean throws
			 * NullPointerException.
			 */
			public Builder(int status, Boolean sortByDate, long type) {
				this.sortByDate = sortByDate ? "ASC" : "DESC";
				this.type = type;

				this.status = getStatusString(status);
			}

			/**
			 * Codes 1 to 6 map to the six names in order; any other code, such as 0 or 7, returns
			 * null.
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
						// A null status makes the request without a status filter; Retrofit 1
						// leaves a query parameter with a null value out of the URL.
						return null;
				}
			}

			public GetAppointmentListRequest build(Context context) {
				return new GetAppointmentListRequest(context, this);
			}
		}
	}

	class CancelAppointmentRequest extends
			RetrofitSpiceRequest<CancelAppointmentRequest.Response, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public CancelAppointmentRequest(Context context, Builder builder) {
			super(Response.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			this.param = builder;
		}

		@Override
		public Response loadDataFromNetwork() throws Exception {
			// The appointment id goes as a query parameter even though the call is a POST.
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

	class GetSelectDoctorListRequest extends
			RetrofitSpiceRequest<GetSelectDoctorListRequest.Response.List, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetSelectDoctorListRequest(Context context, Builder builder) {
			super(Response.List.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public Response.List loadDataFromNetwork() throws Exception {
			return getService().GetSelectDoctorList(user.getAccessToken(), param.clinicId);
		}

		/**
		 * Each object in the doctor-selection reply is parsed into these fields. serviceType is a
		 * nested filter object rather than a string, and credentials is an array.
		 */
		public static class Response {
			public int id;
			public String name;
			public boolean starred;
			public String gender;
			public BaseFilterObject.FilterSubObjectString serviceType;
			public String speciality;
			public String[] credentials;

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

	class GetClinicListRequest extends
			RetrofitSpiceRequest<THMDClickObject.List, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetClinicListRequest(Context context, Builder builder) {
			super(THMDClickObject.List.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public THMDClickObject.List loadDataFromNetwork() throws Exception {
			// The branch picks the overload. With no LatLng, the sorted query is used. With a
			// LatLng, the located query is used, and isAscSortByName is not sent at all.
			if (param.latLng == null) {
				return getService().GetClinicList(
						user.getAccessToken(),
						param.starred,
						param.serviceType,
						param.gender,
						param.district,
						param.specialist,
						param.isAscSortByName);
			} else {
				return getService().GetClinicList(
						user.getAccessToken(),
						param.starred,
						param.serviceType,
						param.gender,
						param.district,
						param.specialist,
						param.latLng.latitude,
						param.latLng.longitude);
			}
		}

		public static class Builder {
			boolean starred;
			String serviceType;
			String gender;
			String district;
			String specialist;
			boolean isAscSortByName;
			LatLng latLng;

			/**
			 * A null filterObject means no filters: starred false and every filter string empty.
			 * Otherwise each category comes from the SelectedFilterObject as one joined query
			 * string.
			 */
			public Builder(THMDFilterActivity.SelectedFilterObject filterObject, boolean isAscSortByName, LatLng latLng) {
				this.latLng = latLng;

				if (filterObject == null) {
					starred = false;
					serviceType = "";
					gender = "";
					specialist = "";
					district = "";
				} else {
					starred = filterObject.isFavourite;
					serviceType = filterObject.getServiceTypeJoinedQueryString();
					gender = filterObject.getGenderJoinedQueryString();
					district = filterObject.getDistrictJoinedQueryString();
					specialist = filterObject.getSpecialistJoinedQueryString();
				}

				// The sort flag is stored in both cases, but only the no-location branch of
				// loadDataFromNetwork sends it.
				this.isAscSortByName = isAscSortByName;
			}

			public GetClinicListRequest build(Context context) {
				return new GetClinicListRequest(context, this);
			}
		}
	}

	class GetClinicDetailRequest extends
			RetrofitSpiceRequest<THMDClinicDetailObject, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetClinicDetailRequest(Context context, Builder builder) {
			super(THMDClinicDetailObject.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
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

	class GetAppointmentDetailRequest extends
			RetrofitSpiceRequest<THMDClinicDetailObjectTwo, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetAppointmentDetailRequest(Context context, Builder builder) {
			super(THMDClinicDetailObjectTwo.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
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

	class GetSearchResultRequest extends
			RetrofitSpiceRequest<BaseClinicObject.List, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetSearchResultRequest(Context context, Builder builder) {
			super(BaseClinicObject.List.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public BaseClinicObject.List loadDataFromNetwork() throws Exception {
			// The search text and the type are sent unchanged as query values; the reply is a
			// plain list of clinics.
			return getService().GetSearchResult(user.getAccessToken(), param.searchString, param.type);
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

	/**
	 * Takes a clinic id and fetches that clinic's specialties, parsed as THMDSpecialObject.
	 */
	class GetSpecialtyListOfClinicReqeust extends
			RetrofitSpiceRequest<THMDSpecialObject, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetSpecialtyListOfClinicReqeust(Context context, Builder builder) {
			super(THMDSpecialObject.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public THMDSpecialObject loadDataFromNetwork() throws Exception {
			return getService().GetSpecialtyListOfClinic(user.getAccessToken(), param.clinicId);
		}

		public static class Response extends ArrayList<String> {}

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
	 * Takes a clinic id and fetches the doctors listed for that clinic, parsed as a
	 * THMDDoctorListOfClinicObject list.
	 */
	class GetDoctorListOfClinicReqeust extends
			RetrofitSpiceRequest<THMDDoctorListOfClinicObject.List, Q9ApiInterface> {
		@Inject User user;
		Builder param;

		public GetDoctorListOfClinicReqeust(Context context, Builder builder) {
			super(THMDDoctorListOfClinicObject.List.class, Q9ApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);

			param = builder;
		}

		@Override
		public THMDDoctorListOfClinicObject.List loadDataFromNetwork() throws Exception {
			return getService().GetDoctorListOfClinic(user.getAccessToken(), param.clinicId);
		}

		public static class Builder {
			String clinicId;

			public Builder(String clinicId) {
				this.clinicId = clinicId;
			}

			public GetDoctorListOfClinicReqeust build(Context context) {
				return new GetDoctorListOfClinicReqeust(context, this);
			}
		}
	}
}
