/*
 * Declares the Retrofit endpoints for brands, filter data, service natures, appointment days and
 * slots, booking, cancelling and listing appointments under /onepass/ab and
 * /onepass/dictionary/ab, and pairs each endpoint with a nested RoboSpice request class. A caller
 * fills a Builder, calls build(context), and RoboSpice then calls the request's
 * loadDataFromNetwork. Each request constructor first injects the current User through RoboGuice
 * and then keeps the Builder; loadDataFromNetwork reads the Builder fields and the user's access
 * token and calls the matching interface method through getService(). Every endpoint sends that
 * token as the Authorization header.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.aboutbeauty.ABAppointmentObject;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.aboutbeauty.ABFilterObject;
import com.dradatro.onepass.model.general.AppointmentDateResponseObject;
import com.dradatro.onepass.model.general.AppointmentTimeResponseObject;
import com.dradatro.onepass.page.aboutbeauty.ABFilterActivity;
import com.dradatro.onepass.user.User;

import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import roboguice.RoboGuice;

public interface ABApiInterface {
	/********************* Início Brand *****************************/
	/**
	 * Get brand detail by brand Id
	 */
	@GET("/onepass/ab/brand/{brandId}")
	public ABBrandObject GetBrandDetail(@Header("Authorization") String token,
			@Path("brandId") String brandId);

	/**
	 * Loads one brand; the builder's brandId fills the {brandId} path segment.
	 */
	public class GetBrandDetailRequest extends
			RetrofitSpiceRequest<ABBrandObject, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public GetBrandDetailRequest(Context context, Builder paramBuilder) {
			super(ABBrandObject.class, ABApiInterface.class);
			// Fills the @Inject user field from the context's RoboGuice injector; this must happen
			// before loadDataFromNetwork, which reads user for the token, and every request here
			// repeats the same step.
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public ABBrandObject loadDataFromNetwork() throws Exception {
			// The access token is fetched when the request runs, not when it is built.
			return getService().GetBrandDetail(user.getAccessToken(),
					param.brandId);
		}

		public static class Builder {
			String brandId;

			public Builder(String brandId) {
				this.brandId = brandId;
			}

			/**
			 * build takes a Context because the request constructor needs it for injection.
			 */
			public GetBrandDetailRequest build(Context context) {
				return new GetBrandDetailRequest(context, this);
			}
		}
	}

	/**
	 * Get All brands or search it
	 */
	@GET("/onepass/ab/brand")
	public ABBrandObject.List GetBrandList(
			@Header("Authorization") String token,
			@Query("starred") Boolean starred,
			@Query("serviceTypes") String serviceTypes,
			@Query("districts") String districts,
			@Query("ascSortByName") Boolean ascSortByName,
			@Query("latitude") Double latitude,
			@Query("longitude") Double longitude);

	/**
	 * Loads brands narrowed by the selected filter options, with a name-order flag and an optional
	 * location.
	 */
	public class GetBrandListRequest extends
			RetrofitSpiceRequest<ABBrandObject.List, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public GetBrandListRequest(Context context, Builder paramBuilder) {
			// Passes ABBrandObject.List.class, a concrete subclass, because a parameterized
			// ArrayList has no class literal to name the result type.
			super(ABBrandObject.List.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public ABBrandObject.List loadDataFromNetwork() throws Exception {
			// Without a location both coordinates are passed as null, and Retrofit leaves null
			// query values out of the URL. The booleans come from primitive fields, so starred and
			// ascSortByName are always sent, e.g. starred=false&ascSortByName=true.
			if (param.latLng == null) {
				return getService().GetBrandList(user.getAccessToken(),
						param.starred, param.serviceTypes, param.districts,
						param.isAscSortByName, null, null);
			}
			// with a location, the selected name order is requested along with the coordinates
			return getService().GetBrandList(user.getAccessToken(),
					param.starred, param.serviceTypes, param.districts,
					param.isAscSortByName, param.latLng.latitude, param.latLng.longitude);
		}

		public static class Builder {
			LatLng latLng;
			boolean starred;
			String serviceTypes;
			String districts;
			boolean isAscSortByName;

			/**
			 * A null filter gives starred false and empty strings for serviceTypes and districts;
			 * those strings are not null, so the keys are still sent, with empty values. latLng
			 * may be null, which loadDataFromNetwork treats as no location.
			 */
			public Builder(
					ABFilterActivity.SelectedFilterObject selectedFilterObject,
					boolean isAscSortByName, LatLng latLng) {
				this.latLng = latLng;
				if (selectedFilterObject == null) {
					starred = false;
					serviceTypes = "";
					districts = "";
				} else {
					starred = selectedFilterObject.isFavourite;
					// Both joined strings come from the selected filter object and are passed on
					// unchanged.
					serviceTypes = selectedFilterObject
							.getServiceTypeJoinedQueryString();
					districts = selectedFilterObject
							.getDistrictJoinedQueryString();
				}
				this.isAscSortByName = isAscSortByName;
			}

			public GetBrandListRequest build(Context context) {
				return new GetBrandListRequest(context, this);
			}
		}
	}

	/************************************************************************************************************************/

	/**
	 * Get All brands or search it
	 */
	@GET("/onepass/ab/brand")
	public ABBrandObject.List GetSearchResult(
			@Header("Authorization") String token,
			@Query("searchText") String searchText);

	/**
	 * Free-text brand search on the same path as the brand list, sending only searchText, so none
	 * of the list's filter, sort or coordinate parameters are included.
	 */
	public class GetSearchResultRequest extends
			RetrofitSpiceRequest<ABBrandObject.List, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public GetSearchResultRequest(Context context, Builder paramBuilder) {
			super(ABBrandObject.List.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public ABBrandObject.List loadDataFromNetwork() throws Exception {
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
	 * Build Filter
	 */
	@GET("/onepass/ab/brand/filter")
	public ABFilterObject GetFilterDictionary(
			@Header("Authorization") String token);

	/**
	 * Loads the options used to build the brand filter; it takes no parameters besides the token.
	 */
	public class GetFilterDictionaryRequest extends
			RetrofitSpiceRequest<ABFilterObject, ABApiInterface> {
		@Inject
		User user;

		public GetFilterDictionaryRequest(Context context) {
			super(ABFilterObject.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

		}

		@Override
		public ABFilterObject loadDataFromNetwork() throws Exception {
			return getService().GetFilterDictionary(user.getAccessToken());
		}

		/**
		 * Holds no fields; build only calls the constructor.
		 */
		public static class Builder {

			public GetFilterDictionaryRequest build(Context context) {
				return new GetFilterDictionaryRequest(context);
			}
		}
	}

	/********************* Fim Brand *****************************/

	/*********************** Início Appointment ************************************************************/
	@GET("/onepass/dictionary/ab/nature-of-service")
	public GetNatureOfServicesRequest.Response.List GetNatureOfServices(
			@Header("Authorization") String token);

	/**
	 * Loads the nature-of-service dictionary as a list of id and name pairs.
	 */
	public class GetNatureOfServicesRequest
			extends
			RetrofitSpiceRequest<GetNatureOfServicesRequest.Response.List, ABApiInterface> {

		/**
		 * One dictionary entry; its List subclass gives an array of entries a concrete class for
		 * the request's result type.
		 */
		public static class Response {
            public static class List extends ArrayList<Response>{}
            public String id;
			public String name;

            /**
             * Maps each entry to its name, keeping list order, so [{1, Hair}, {2, Nails}] gives
             * [Hair, Nails]. An empty list gives an empty result; a null list throws
             * NullPointerException.
             */
            public static ArrayList<String> getNatureOfServiceStringArray(GetNatureOfServicesRequest.Response.List reasonList)
            {
                ArrayList<String> result = new ArrayList<String>();
                for(Response nature: reasonList)
                    result.add(nature.name);
                return result;
            }
		}

		/**
		 * Has no fields, so the request sends nothing but the token.
		 */
		public static class Builder {

			public GetNatureOfServicesRequest build(Context context) {
				return new GetNatureOfServicesRequest(context, this);
			}
		}

		@Inject
		User user;

		Builder param;

		public GetNatureOfServicesRequest(Context context, Builder paramBuilder) {
			super(GetNatureOfServicesRequest.Response.List.class,
					ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public GetNatureOfServicesRequest.Response.List loadDataFromNetwork()
				throws Exception {
			// Returns the raw entry list; getNatureOfServiceStringArray can turn it into a list of
			// names.
			return getService().GetNatureOfServices(user.getAccessToken());
		}

	}

	/**
	 * Get all appointment dates
	 */
	@GET("/onepass/ab/appointment/days-off")
	public AppointmentDateResponseObject GetAppointmentDates(
			@Header("Authorization") String token,
			@Query("brandId") String brandId);

	/**
	 * Loads appointment days for one brand, sending the builder's brandId as the brandId query
	 * parameter.
	 */
	public class GetAppointmentDatesRequest extends
			RetrofitSpiceRequest<AppointmentDateResponseObject, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public GetAppointmentDatesRequest(Context context, Builder paramBuilder) {
			super(AppointmentDateResponseObject.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public AppointmentDateResponseObject loadDataFromNetwork()
				throws Exception {
			return getService().GetAppointmentDates(user.getAccessToken(),
					param.brandId);
		}

		public static class Builder {
			String month;
			String brandId;

			public Builder(String month, String brandId) {
				this.month = month;
				this.brandId = brandId;
			}

			public GetAppointmentDatesRequest build(Context context) {
				return new GetAppointmentDatesRequest(context, this);
			}
		}
	}

	/**
	 * Get Appointment Times by a selected apointment date
	 */
	@GET("/onepass/ab/brand/{brandId}/appointment-slots/{date}")
	public AppointmentTimeResponseObject GetAppointmentTimes(
			@Header("Authorization") String token,
			@Path("brandId") String brandId, @Path("date") String date);

	/**
	 * Loads the time slots for one brand on one date, both given as path segments.
	 */
	public class GetAppointmentTimesRequest
			extends
			RetrofitSpiceRequest<AppointmentTimeResponseObject, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public GetAppointmentTimesRequest(Context context, Builder paramBuilder) {
			super(AppointmentTimeResponseObject.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public AppointmentTimeResponseObject loadDataFromNetwork()
				throws Exception {
			return getService().GetAppointmentTimes(user.getAccessToken(),
					param.brandId, param.date);
		}

		public static class Builder {
			String date;
			String brandId;

			/**
			 * Arguments come in (date, brandId) order, the reverse of the endpoint's (brandId,
			 * date); loadDataFromNetwork passes them by field name, so swapping the arguments at a
			 * call site would put the date in the brand segment.
			 */
			public Builder(String date, String brandId) {
				this.date = date;
				this.brandId = brandId;
			}

			public GetAppointmentTimesRequest build(Context context) {
				return new GetAppointmentTimesRequest(context, this);
			}
		}
	}

	/**
	 * Make appointment
	 */
	@POST("/onepass/ab/appointment")
	public Object MakeAppointment(@Header("Authorization") String token,
			@Body MakeAppointmentRequest.Builder param);

	/**
	 * Books an appointment; the Builder itself is the POST body, so its public fields are the
	 * booking data, and the response is read as a plain Object.
	 */
	public class MakeAppointmentRequest extends
			RetrofitSpiceRequest<Object, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public MakeAppointmentRequest(Context context, Builder paramBuilder) {
			super(Object.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public Object loadDataFromNetwork() throws Exception {
			// The request keeps a reference to the same Builder, not a copy, so fields changed
			// after build are still sent in the body.
			return getService().MakeAppointment(user.getAccessToken(), param);
		}

		/**
		 * Callers set these public fields directly before build; any left unset stay null.
		 */
		public static class Builder {
			public Integer brandId;
			public ArrayList<Integer> services;
			public String bookingDateTime;
			public String firstName;
			public String lastName;
			public String phone;
			public String couponId;
			public String otherRemark;
			public String natureService;

			public MakeAppointmentRequest build(Context context) {
				return new MakeAppointmentRequest(context, this);
			}
		}
	}

	/**
	 * Change Status of appointment
	 */
	@POST("/onepass/ab/appointment/{appointmentId}/cancel")
	public Void CancelAppointment(@Header("Authorization") String token,
			@Path("appointmentId") String id);

	/**
	 * Cancels an appointment by id through a POST; the result type is Void, so the only possible
	 * result is null.
	 */
	public class CancelAppointmentRequest extends
			RetrofitSpiceRequest<Void, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public CancelAppointmentRequest(Context context, Builder paramBuilder) {
			super(Void.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public Void loadDataFromNetwork() throws Exception {
			return getService().CancelAppointment(user.getAccessToken(),
					param.id);
		}

		public static class Builder {
			String id;

			public Builder(String id) {
				this.id = id;
			}

			public CancelAppointmentRequest build(Context context) {
				return new CancelAppointmentRequest(context, this);
			}
		}
	}

	/************************************************************************************************/


	/********************************************************************************
	 *                   APPOINTMENT LIST
	 ********************************************************************************/
	@GET("/onepass/ab/appointment")
	public ABAppointmentObject.List GetAppointmentList(
			@Header("Authorization") String token,
			@Query("statuses") String statuses,
			@Query("sortByDate") String sortByDate);

	/**
	 * Lists appointments filtered by one status name and ordered by date.
	 */
	public class GetAppointmentListRequest extends
			RetrofitSpiceRequest<ABAppointmentObject.List, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public GetAppointmentListRequest(Context context, Builder paramBuilder) {
			super(ABAppointmentObject.List.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public ABAppointmentObject.List loadDataFromNetwork() throws Exception {
			return getService().GetAppointmentList(user.getAccessToken(),
					param.status, param.sortByDate);
		}

		public static class Builder {
			String status;
			String sortByDate;

			/**
			 * Converts the int status to its name and the flag to DESC or ASC, e.g. (3, true)
			 * gives statuses=CONFIRMED and sortByDate=DESC. sortByDateDesc is unboxed, so a null
			 * flag throws NullPointerException.
			 */
			public Builder(int status, Boolean sortByDateDesc) {
				this.status = getStatusString(status);
				this.sortByDate = sortByDateDesc ? "DESC" : "ASC";
			}

			/**
			 * Any code outside 1 to 6 returns null, and Retrofit omits null query values, so e.g.
			 * 0 sends no statuses parameter at all.
			 */
			private String getStatusString(int status) {
				switch (status) {
				case 1:
					return "PENDING";
				case 2:
					return "CANCELED";
				case 3:
					return "CONFIRMED";
				case 4:
					return "COMPLETED";
				case 5:
					return "MISSED";
				case 6:
					return "RESCHEDULED";
				}
				return null;
			}

			public GetAppointmentListRequest build(Context context) {
				return new GetAppointmentListRequest(context, this);
			}
		}
	}

	/********************************************************************************
	 *                  Appointment Detail
	 ********************************************************************************/
	@GET("/onepass/ab/appointment/{appointmentId}")
	public ABAppointmentObject GetAppointmentDetail(
			@Header("Authorization") String token,
			@Path("appointmentId") String appointmentId);

	/**
	 * Loads one appointment; the builder's appointmentId fills the {appointmentId} path segment.
	 */
	public class GetAppointmentDetailRequest extends
			RetrofitSpiceRequest<ABAppointmentObject, ABApiInterface> {
		@Inject
		User user;

		Builder param;

		public GetAppointmentDetailRequest(Context context,
				Builder paramBuilder) {
			super(ABAppointmentObject.class, ABApiInterface.class);
			RoboGuice.getInjector(context)
					.injectMembersWithoutViews(this);

			param = paramBuilder;
		}

		@Override
		public ABAppointmentObject loadDataFromNetwork() throws Exception {
			return getService().GetAppointmentDetail(user.getAccessToken(),
					param.appointmentId);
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

}
