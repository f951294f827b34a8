/*
 * Runs the RoboSpice service behind every Retrofit request in the app. onCreate registers each API
 * interface, so a request's getService() finds a proxy for it. createRestAdapterBuilder sets up
 * the shared adapter: a 60-second read timeout, an Accept-Language header on each request, and an
 * empty body for bodiless POST and PUT calls. getServerUrl supplies the base URL that paths such
 * as /onepass/qosc/clinic are appended to.
 */
package com.dradatro.onepass.network;

import android.util.Log;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.network.healthmanagement.BloodPressureApiInterface;
import com.dradatro.onepass.network.healthmanagement.CholesterolApiInterface;
import com.dradatro.onepass.network.healthmanagement.DashboardApiInterface;
import com.dradatro.onepass.network.healthmanagement.DiabetesRiskApiInterface;
import com.dradatro.onepass.network.healthmanagement.GlucoseApiInterface;
import com.dradatro.onepass.network.healthmanagement.HealthProfileApiInterface;
import com.dradatro.onepass.network.healthmanagement.HeartDiseaseRiskApiInterface;
import com.dradatro.onepass.network.healthmanagement.ObesityApiInterface;
import com.dradatro.onepass.network.healthmanagement.PreferenceApiInterface;
import com.dradatro.onepass.network.healthmanagement.StressApiInterface;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitSpiceService extends RetrofitGsonSpiceService {

	/**
	 * The interceptor runs for every request the adapter builds, and it reads the app language at
	 * that moment. A language change therefore applies from the next request on, without
	 * rebuilding the adapter.
	 */
	RequestInterceptor requestInterceptor = new RequestInterceptor() {
		@Override
		public void intercept(RequestFacade request) {
			request.addHeader("Accept-Language", OnePassApplication.getInstance().getAppLanguage());
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// An interface must appear in this list for its requests to get a service from
		// getService(); an interface left out has no proxy.
		addRetrofitInterface(GeneralApiInterface.class);
		addRetrofitInterface(DrVioApiInterface.class);
		addRetrofitInterface(ABApiInterface.class);
		addRetrofitInterface(HKHCApiInterface.class);
		addRetrofitInterface(THMDApiInterface.class);
		addRetrofitInterface(HKOApiInterface.class);
		addRetrofitInterface(HVApiInterface.class);
		addRetrofitInterface(Q9ApiInterface.class);
		addRetrofitInterface(HealthProfileApiInterface.class);
		addRetrofitInterface(DashboardApiInterface.class);
		addRetrofitInterface(PreferenceApiInterface.class);
		addRetrofitInterface(ObesityApiInterface.class);
		addRetrofitInterface(BloodPressureApiInterface.class);
		addRetrofitInterface(CholesterolApiInterface.class);
		addRetrofitInterface(GlucoseApiInterface.class);
		addRetrofitInterface(DiabetesRiskApiInterface.class);
		addRetrofitInterface(HeartDiseaseRiskApiInterface.class);
		addRetrofitInterface(StressApiInterface.class);
	}

	@Override
	protected RestAdapter.Builder createRestAdapterBuilder() {
		OkHttpClient okHttpClient = new OkHttpClient();
		// 60000 ms is 60 seconds; only the read timeout is changed here.
		okHttpClient.setReadTimeout(60000, TimeUnit.MILLISECONDS);

		// The base builder is extended rather than replaced, so the endpoint from getServerUrl and
		// the base class's converter are kept.
		RestAdapter.Builder builder = super.createRestAdapterBuilder();
		builder.setRequestInterceptor(requestInterceptor);
		builder.setClient(new OkClient(okHttpClient) {
			// OkHttp 2.7 refuses a POST or PUT without a body, which Retrofit 1 builds for the
			// methods that declare none (the cancel paths): those go with an empty body.
			@Override
			public retrofit.client.Response execute(retrofit.client.Request request) throws java.io.IOException {
				// For example, CancelAppointment is a POST that has only a query parameter, so its
				// body is null and noBody is true. A GET with a null body gives false and is sent
				// unchanged.
				boolean noBody = request.getBody() == null && ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()));
				// The request is rebuilt with the same method, URL and headers and a zero-length
				// body.
				return super.execute(noBody ? new retrofit.client.Request(request.getMethod(), request.getUrl(), request.getHeaders(), new retrofit.mime.TypedByteArray(null, new byte[0])) : request);
			}
		});

		return builder;
	}

	@Override
	protected String getServerUrl() {
		// The domain is logged at verbose level each time the base URL is requested.
		Log.v("getserver", OnePassApplication.getInstance().getDomain());
		return OnePassApplication.getInstance().getDomain();
	}
}
