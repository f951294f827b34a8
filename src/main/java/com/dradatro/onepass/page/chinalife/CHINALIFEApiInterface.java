/*
 * Declares the REST endpoints of a Retrofit service, plus one RoboSpice request class per endpoint
 * for screens to run. Every endpoint method is named CalObesity, so Java picks the endpoint from
 * the static type of the second argument: a String goes to the coupon scan, and each Builder type
 * goes to the endpoint declared with it. A caller fills a nested Builder, calls build(context) and
 * hands the request to a SpiceManager, which later runs loadDataFromNetwork. That method reads the
 * injected User's access token at that moment and sends it as the Authorization header, with the
 * Builder as body or query value.
 */
package com.dradatro.onepass.page.chinalife;

import android.content.Context;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.user.User;

import javax.inject.Inject;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

import roboguice.RoboGuice;

public interface CHINALIFEApiInterface {

	// 从二维码得到优惠券信息
	@GET("/onepass/coupon-center/scan")
	public CouponObject CalObesity(@Header("Authorization") String accessToken, @Query("qrcode") String qrcode);

	/**
	 * This overload is chosen when the second argument is an appVersionRequest.Builder; the
	 * Builder's fields become the PUT body and the reply maps into appVersionRequest.Response.
	 */
	@PUT("/onepass/chlf/protection/saveUsageInfo")
	public appVersionRequest.Response CalObesity(@Header("Authorization") String accessToken, @Body appVersionRequest.Builder builder);

	/**
	 * Looks up a coupon from a scanned code: the Builder's couponId is sent as the qrcode query
	 * parameter of the GET above, and the reply is a CouponObject.
	 */
	public static class QrcodeRequest extends RetrofitSpiceRequest<CouponObject, CHINALIFEApiInterface> {

		/**
		 * Set by the injector call in the constructor, not by construction itself; the token is
		 * read from it only when the request runs.
		 */
		@Inject
		User user;

		public static class Builder {
			public String couponId;

			public Builder(String couponId) {
				this.couponId = couponId;
			}

			public QrcodeRequest build(Context context) {
				return new QrcodeRequest(context, this);
			}
		}

		Builder param;

		public QrcodeRequest(Context context, Builder builder) {
			// Registers the result class and the service interface, which RoboSpice uses to create
			// the Retrofit proxy that getService() returns.
			super(CouponObject.class, CHINALIFEApiInterface.class);
			// The request is created with new, so its members are injected by hand here; without
			// this call user stays null and loadDataFromNetwork throws a NullPointerException.
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
			this.param = builder;
		}

		@Override
		public CouponObject loadDataFromNetwork() throws Exception {
			// The String second argument selects the coupon-scan overload, so couponId travels as
			// the qrcode query value.
			return getService().CalObesity(user.getAccessToken(), param.couponId);
		}

	}

	/**
	 * Selected when the second argument is a RateRequest.Builder; the Builder is passed as the
	 * body of this GET.
	 */
	@GET("/onepass/chlf/usage/rate/{type}")
	public RateRequest.Response CalObesity( @Header("Authorization") String accessToken,  @Body RateRequest.Builder builder);

	public static class RateRequest extends RetrofitSpiceRequest<RateRequest.Response, CHINALIFEApiInterface>{

		@Inject
		User user;

		public static class Builder {
			public int type;

			public RateRequest build(Context context) {
				return new RateRequest(context, this);
			}

		}

		/**
		 * Has no fields, so a caller can only learn whether the call succeeded, not any value from
		 * the reply.
		 */
		public static class Response {

		}

		Builder param;

		public RateRequest(Context context, Builder builder) {
			super(RateRequest.Response.class, CHINALIFEApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
			this.param = builder;
		}

		@Override
		public Response loadDataFromNetwork() throws Exception {
			return getService().CalObesity(user.getAccessToken(), param);
		}
	}


	//录入app统计数据的请求方式的构建
	public static class appVersionRequest extends RetrofitSpiceRequest<appVersionRequest.Response, CHINALIFEApiInterface> {

		@Inject
		User user;

		/**
		 * Collects device and app details for the saveUsageInfo PUT; each caller in this code sets
		 * only one action field, the home fragment actionEshop and the popup actionFNA, and leaves
		 * the other null.
		 */
		public static class Builder {
			public String appVersion;
			public String deviceType;
			public String deviceId;
			public String ipAddress;
			public String actionEshop;
			public String actionFNA;
			public appVersionRequest build(Context context) {
				return new appVersionRequest(context, this);
			}
		}

		public static class Response {
			/**
			 * Identifier returned by the server; the listeners in this code only log it.
			 */
			public int id;

		}

		Builder param;

		public appVersionRequest(Context context, Builder builder) {
			super(appVersionRequest.Response.class, CHINALIFEApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
			this.param = builder;
		}

		@Override
		public appVersionRequest.Response loadDataFromNetwork() throws Exception {
			// The appVersionRequest.Builder argument selects the saveUsageInfo PUT overload.
			return getService().CalObesity(user.getAccessToken(),param);
		}
	}

	/**
	 * 【怡然自得】的计算公式接口
	 *
	 */
	@POST("/onepass/chlf/protection/retirement/figure")
	public RetireRequest.Response CalObesity(@Header("Authorization") String accessToken, @Body RetireRequest.Builder builder);

	public static class RetireRequest extends RetrofitSpiceRequest<RetireRequest.Response, CHINALIFEApiInterface> {

		@Inject
		User user;

		/**
		 * Inputs of the retirement calculation, all typed as String, so number formatting is up to
		 * the caller; any field left unset stays null.
		 */
		public static class Builder {
			public String clothing;
			public String currentAge;
			public String gender;
			public String inflationRate;
			public String food;
			public String housing;
			public String retirementAge;
			public String returnRate;
			public String transport;

			public RetireRequest build(Context context) {
				return new RetireRequest(context, this);
			}
		}

		/**
		 * Per-category amounts plus the yearly and total figures, all read from the reply as
		 * strings.
		 */
		public static class Response {
			public String clothingAmount;
			public String foodAmount;
			public String housingAmount;
			public String totalRequirement;
			public String transportAmount;
			public String yearlyExpenditure;
		}

		Builder param;

		public RetireRequest(Context context, Builder builder) {
			super(Response.class, CHINALIFEApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
			this.param = builder;
		}

		@Override
		public Response loadDataFromNetwork() throws Exception {
			// The RetireRequest.Builder argument selects the retirement/figure POST.
			return getService().CalObesity(user.getAccessToken(), param);
		}


	}


	/**
	 * 【子女教育基金】的计算公式接口
	 *
	 */
	@POST("/onepass/chlf/protection/educationfund/figure")
	public EducationFundRequest.Response CalObesity(@Header("Authorization") String accessToken, @Body EducationFundRequest.Builder builder);

	public static class EducationFundRequest extends RetrofitSpiceRequest<EducationFundRequest.Response, CHINALIFEApiInterface> {

		@Inject
		User user;

		/**
		 * Inputs for the education-fund figure, all strings; the result comes back as the single
		 * value field of Response.
		 */
		public static class Builder {
			public String age;
			public String ageLimit;
			public String inflationRate;
			public String livingExpenses;
			public String returnRate;
			public String tuitionFees;

			public EducationFundRequest build(Context context) {
				return new EducationFundRequest(context, this);
			}
		}

		public static class Response {
			public String value;
		}

		Builder param;

		public EducationFundRequest(Context context, Builder builder) {
			super(Response.class, CHINALIFEApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
			this.param = builder;
		}

		@Override
		public Response loadDataFromNetwork() throws Exception {
			return getService().CalObesity(user.getAccessToken(), param);
		}


	}


	/**
	 * 【生活保障】的计算公式接口
	 *
	 */
	@POST("/onepass/chlf/protection/life/figure")
	public LifeSafeguardRequest.Response CalObesity(@Header("Authorization") String accessToken, @Body LifeSafeguardRequest.Builder builder);

	public static class LifeSafeguardRequest extends RetrofitSpiceRequest<LifeSafeguardRequest.Response, CHINALIFEApiInterface> {

		@Inject
		User user;

		/**
		 * Inputs for the life/figure POST, all strings; Response again carries one value string.
		 */
		public static class Builder {
			public String ageLimit;
			public String hospiceExpense;
			public String inflationRate;
			public String monthlyIncome;
			public String mortgageLoan;
			public String returnRate;

			public LifeSafeguardRequest build(Context context) {
				return new LifeSafeguardRequest(context, this);
			}
		}

		public static class Response {
			public String value;
		}

		Builder param;

		public LifeSafeguardRequest(Context context, Builder builder) {
			super(Response.class, CHINALIFEApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
			this.param = builder;
		}

		@Override
		public Response loadDataFromNetwork() throws Exception {
			return getService().CalObesity(user.getAccessToken(), param);
		}


	}


	/**
	 * 【有备无患】的计算公式接口
	 *
	 */
	@POST("/onepass/chlf/protection/crisis/figure")
	public MakeAppointmentRequest.Response CalObesity(@Header("Authorization") String accessToken, @Body MakeAppointmentRequest.Builder builder);

	/**
	 * Posts its Builder to the crisis/figure endpoint and returns the single value string of
	 * Response.
	 */
	public static class MakeAppointmentRequest extends RetrofitSpiceRequest<MakeAppointmentRequest.Response, CHINALIFEApiInterface> {

		@Inject
		User user;

		public static class Builder {
			public String ageLimit;
			public String inflationRate;
			public String medicalCost;
			public String monthlyIncome;
			public String returnRate;

			public MakeAppointmentRequest build(Context context) {
				return new MakeAppointmentRequest(context, this);
			}
		}

		public static class Response {
			public String value;
		}

		Builder param;

		public MakeAppointmentRequest(Context context, Builder builder) {
			super(Response.class, CHINALIFEApiInterface.class);
			RoboGuice.getInjector(context).injectMembersWithoutViews(this);
			this.param = builder;
		}

		@Override
		public Response loadDataFromNetwork() throws Exception {
			// The MakeAppointmentRequest.Builder type selects the crisis/figure POST.
			return getService().CalObesity(user.getAccessToken(), param);
		}


	}
}
