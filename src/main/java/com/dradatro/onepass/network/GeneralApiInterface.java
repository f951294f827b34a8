/*
 * A caller fills a nested Builder and calls build, passing a Context when the request needs the
 * logged-in User; the constructor has RoboGuice inject that User at once. RoboSpice later runs
 * loadDataFromNetwork on its worker, which calls the matching method here through getService() and
 * passes user.getAccessToken() as the Authorization value. User is the shared state: LoginRequest
 * writes tokens and profile into it, GetUserInfoRequest and GetOnePassIDRequest update parts of
 * it, and the other token calls only read it. A token must already be in User before those calls
 * carry one.
 */
package com.dradatro.onepass.network;

import android.content.Context;

import com.google.inject.Inject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.dradatro.onepass.model.chinalife.CrisisProtectionDto;
import com.dradatro.onepass.model.chinalife.EducationFundDto;
import com.dradatro.onepass.model.chinalife.LifeProtectionDto;
import com.dradatro.onepass.model.chinalife.RetirementDto;
import com.dradatro.onepass.model.general.AccountBuCardObject;
import com.dradatro.onepass.model.general.AccountInfoObject;
import com.dradatro.onepass.model.general.AgeRangeObject;
import com.dradatro.onepass.model.general.BindingCardIdDtoObject;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.DateAppointmentObject;
import com.dradatro.onepass.model.general.MessageDetailObject;
import com.dradatro.onepass.model.general.MessageListObject;
import com.dradatro.onepass.model.general.SmartSearchObject;
import com.dradatro.onepass.model.general.VersionObject;
import com.dradatro.onepass.model.healthmanagement.DailyDataObject;
import com.dradatro.onepass.model.healthmanagement.PromotionInfoObject;
import com.dradatro.onepass.user.User;

import java.io.File;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import roboguice.RoboGuice;

/**
 * Retrofit interface for the endpoints that belong to no single BU: login and the account, the
 * BU list, stars (likes), coupons, messages, the calendar, the smart search, membership cards,
 * push devices, and a few shared saves (eye test, China Life protection, health records). Each
 * call has a RoboSpice request class below. Requests built with a Context send the user's access
 * token in the Authorization header (Retrofit leaves the header out while it is null); those built
 * without one are the calls made before login.
 */
public interface GeneralApiInterface {

    /************************* Login and account ************************************************/

    /**
     * Login and token refresh share the token path and differ by grant_type, as an OAuth2 token
     * endpoint does. A failure answers 400/401 with error and error_description.
     */
    @FormUrlEncoded
    @POST("/onepass/oauth/token")
    LoginRequest.Response Login(@Field("grant_type") String grantType,
                                @Field("username") String username,
                                @Field("password") String password);

    /**
     * Same token path as Login, told apart by grant_type. RefreshTokenRequest always passes the
     * literal "refresh_token", and the answer reuses LoginRequest.Response with its two token
     * fields.
     */
    @FormUrlEncoded
    @POST("/onepass/oauth/token")
    LoginRequest.Response RefreshToken(@Field("grant_type") String grantType,
                                       @Field("refresh_token") String refreshToken);

    /**
     * No Authorization parameter, since the account does not exist yet. The Builder object itself
     * is the body, so renaming one of its public fields changes what the server receives.
     */
    @POST("/onepass/user/register")
    RegisterRequest.Response Register(@Body RegisterRequest.Builder body);

    /**
     * No token either. The Builder's email and pin fields make up the body; GetActivatePin is the
     * call that asks for that PIN to be sent again.
     */
    @POST("/onepass/user/activation")
    ActivateAccountRequest.Response ActivateAccount(@Body ActivateAccountRequest.Builder body);

    /**
     * Void result: only success or failure counts. Retrofit throws on a failed call, which
     * RoboSpice reports to the request's listener.
     */
    @POST("/onepass/user/activation/pin")
    Void GetActivatePin(@Body GetActivatePinRequest.Builder body);

    /**
     * The caller has already turned '+' into %2B, so the value goes out as given.
     */
    @FormUrlEncoded
    @POST("/onepass/user/password/forgot")
    Object ForgotPassword(@Field(value = "email", encodeValue = false) String email);

    /**
     * The Builder's oldPassword and newPassword fields are the body. Object leaves the answer's
     * shape untyped, so nothing depends on what the server returns.
     */
    @PUT("/onepass/user/password")
    Object ChangePassword(@Header("Authorization") String accessToken,
                          @Body ChangePasswordRequest.Builder body);

    /**
     * Used with the stored token by GetUserInfoRequest, and by LoginRequest with a freshly built
     * "Bearer " value before User holds any token.
     */
    @GET("/onepass/user/profile")
    AccountInfoObject GetUserInfo(@Header("Authorization") String accessToken);

    /**
     * The body is EditUserInfoRequest.Builder, which is an AccountInfoObject, so the profile is
     * sent in the same shape that GetUserInfo answers with.
     */
    @PUT("/onepass/user/profile")
    Object EditUserInfo(@Header("Authorization") String accessToken,
                        @Body EditUserInfoRequest.Builder body);

    @Multipart
    @POST("/onepass/user/profile/image")
    Void UploadImage(@Header("Authorization") String accessToken,
                     @Part("image") TypedFile image);

    /**
     * The locale code is wrapped in a ValueBody, so "en" goes out as {"value": "en"}.
     */
    @PUT("/onepass/user/profile/locale")
    Void UpdateLocale(@Header("Authorization") String accessToken,
                      @Body ValueBody body);

    /**
     * The answer is a single {"value": ...} object. GetOnePassIDRequest copies that value into
     * User before returning it.
     */
    @GET("/onepass/user/profile/onepass-id")
    GetOnePassIDRequest.Response GetOnePassID(@Header("Authorization") String accessToken);

    /**
     * The Builder's oldOnePassId, newOnePassId and pin fields are the body. The token header ties
     * the change to the logged-in account.
     */
    @PUT("/onepass/user/profile/onepass-id")
    Object ReplaceVirtualCard(@Header("Authorization") String accessToken,
                              @Body ReplaceVirtualCardRequest.Builder body);

    /**
     * Sends the PIN that ReplaceVirtualCard asks for. The body is empty ({}): Retrofit needs one
     * on a POST.
     */
    @POST("/onepass/user/profile/onepass-id/verify")
    Object VerifyVirtualCard(@Header("Authorization") String accessToken, @Body ValueBody body);

    /**
     * partyType is clinic, brand or specialist; partyGroup the BU code (ab, drvio, hkhc, thmd,
     * hvec, qosc). The HKO shop star sits beside it, in HKOApiInterface.
     */
    @PUT("/onepass/user/profile/starred/{partyType}/{partyGroup}/{id}")
    LikePartyRequest.Response LikeParty(@Header("Authorization") String accessToken,
                                        @Path("partyType") String partyType,
                                        @Path("partyGroup") String partyGroup,
                                        @Path("id") String id,
                                        @Body ValueBody body);

    /**
     * The Builder's single token field is the whole body, giving {"token": ...}.
     */
    @POST("/onepass/user/device")
    RegisterDeviceRequest.Response RegisterDevice(@Header("Authorization") String accessToken,
                                                  @Body RegisterDeviceRequest.Builder body);

    /**
     * id goes into the path as an int, so no body is sent; it is the id that RegisterDevice
     * answered.
     */
    @DELETE("/onepass/user/device/{id}")
    Void DeleteDevice(@Header("Authorization") String accessToken, @Path("id") int id);

    /************************* BU list, dictionaries, versions ***********************************/

    /**
     * The BUs the logged-in account belongs to.
     */
    @GET("/onepass/user/bu")
    BuListObject.List GetBuList(@Header("Authorization") String accessToken);

    /**
     * Same BuListObject.List shape as GetBuList, read from a general path that takes no header at
     * all.
     */
    @GET("/onepass/general/bu")
    BuListObject.List GetBuListNoLogin();

    /**
     * A dictionary read with no header, like the other calls made before login.
     */
    @GET("/onepass/dictionary/age-range")
    AgeRangeObject.List GetAgeRangeOptions();

    /**
     * The version of a BU's clinic list, which the BU screens compare with their cached copy.
     */
    @GET("/onepass/system/version/{id}")
    VersionObject GetVersion(@Header("Authorization") String accessToken, @Path("id") long id);

    /**
     * Sent without an Authorization header. The body holds name, email, phoneNumber and content as
     * they were typed.
     */
    @POST("/onepass/general/feedback")
    Void Feedback(@Body FeedbackRequest.Builder body);

    /************************* Membership cards **************************************************/

    @GET("/onepass/user/membership")
    AccountBuCardObject GetAccountBuCardList(@Header("Authorization") String accessToken);

    /**
     * The BindingCardIdDtoObject itself is the body. A GET on the same path lists the cards, and a
     * DELETE on it removes cards by binding id.
     */
    @POST("/onepass/user/membership")
    Void BindingCard(@Header("Authorization") String accessToken,
                     @Body BindingCardIdDtoObject body);

    /**
     * bindingIds is a comma-separated list, e.g. "12,15".
     */
    @DELETE("/onepass/user/membership")
    Void DeleteAccountBuCard(@Header("Authorization") String accessToken,
                             @Query("bindingIds") String bindingIds);

    /************************* Coupons ***********************************************************/

    /**
     * filter is the position picked in the coupon list's filter spinner (0 all, 1 new,
     * 2 collected, then one BU each). A null businessUnitId is left out of the query.
     */
    @GET("/onepass/coupon")
    CouponObject.List GetCouponList(@Header("Authorization") String accessToken,
                                    @Query("filter") int filter,
                                    @Query("ascSortByExpireDate") boolean ascSortByExpireDate,
                                    @Query("businessUnitId") Integer businessUnitId);

    /**
     * Null status and businessUnitId are left out of the query.
     */
    @GET("/onepass/coupon/featured")
    CouponObject.List GetCouponListSort(@Header("Authorization") String accessToken,
                                        @Query("isNew") boolean isNew,
                                        @Query("status") String status,
                                        @Query("businessUnitId") Integer businessUnitId,
                                        @Query("ascSortByExpireDate") boolean ascSortByExpireDate);

    /**
     * The coupons the user can use when booking with the BU.
     */
    @GET("/onepass/coupon/business-unit/{businessUnitId}")
    CouponObject.List GetClinicCouponList(@Header("Authorization") String accessToken,
                                          @Path("businessUnitId") int businessUnitId);

    /**
     * The user's own coupons, with no filter parameters. DeleteMyCoupons works on the same path.
     */
    @GET("/onepass/coupon/mine")
    CouponObject.List GetMyCoupon(@Header("Authorization") String accessToken);

    /**
     * ids is a comma-separated list of coupon ids.
     */
    @DELETE("/onepass/coupon/mine")
    Void DeleteMyCoupons(@Header("Authorization") String accessToken, @Query("ids") String ids);

    /**
     * couponId travels as a String path segment, the same form that SetCouponStatus takes.
     */
    @GET("/onepass/coupon/detail/{couponId}")
    CouponObject GetCouponDetail(@Header("Authorization") String accessToken,
                                 @Path("couponId") String couponId);

    /**
     * value is the new status: VIEWED, UNCOLLECTED or COLLECTED.
     */
    @PUT("/onepass/coupon/detail/{couponId}/status")
    Void SetCouponStatus(@Header("Authorization") String accessToken,
                         @Path("couponId") String couponId,
                         @Body ValueBody body);

    /************************* Messages **********************************************************/

    @GET("/onepass/message")
    MessageListObject.List GetMessageList(@Header("Authorization") String accessToken,
                                          @Query("keyword") String keyword);

    /**
     * One call answers two counts, newMessageCount and newCouponCount, so callers that need both
     * make a single request.
     */
    @GET("/onepass/message/new-count")
    NewMessageCountRequest.Response GetNewMessageCount(@Header("Authorization") String accessToken);

    /**
     * id is the int id of a MessageListObject entry, placed in the path.
     */
    @GET("/onepass/message/{id}")
    MessageDetailObject GetMessageDetail(@Header("Authorization") String accessToken,
                                         @Path("id") int id);

    /**
     * The body is {"value": true}.
     */
    @PUT("/onepass/message/{id}/read")
    Void SetMessageRead(@Header("Authorization") String accessToken, @Path("id") int id,
                        @Body ValueBody body);

    /************************* Calendar and search ***********************************************/

    /**
     * Every day (yyyyMMdd) on which the user has an appointment, in any BU.
     */
    @GET("/onepass/appointment/dates")
    String[] GetAppointmentDates(@Header("Authorization") String accessToken);

    /**
     * date is yyyyMMdd.
     */
    @GET("/onepass/appointment/date/{date}")
    DateAppointmentObject.List GetDateAppointment(@Header("Authorization") String accessToken,
                                                  @Path("date") String date);

    /**
     * Every appointment of the user, sorted by date; sort is "asc" or "desc".
     */
    @GET("/onepass/appointment")
    DateAppointmentObject.List GetDateAppointmentList(@Header("Authorization") String accessToken,
                                                      @Query("sort") String sort);

    /**
     * searchText goes out as a query parameter that Retrofit URL-encodes, so spaces and non-Latin
     * text need no escaping by the caller. A null searchText drops the parameter.
     */
    @GET("/onepass/search")
    SmartSearchObject.List GetSmartSearchResult(@Header("Authorization") String accessToken,
                                                @Query("searchText") String searchText);

    /************************* Shared saves ******************************************************/

    @POST("/onepass/hko/eye-test")
    Void EyeTest(@Header("Authorization") String accessToken, @Body EyeTest.Builder body);

    /**
     * One body carries the contact fields, gender and all four planning DTOs.
     */
    @POST("/onepass/chlf/protection")
    ProtectionSave.Response ProtectionSave(@Header("Authorization") String accessToken,
                                           @Body ProtectionSave.Builder body);

    /**
     * type is the statement number ("1", "2", "3") that the China Life form links to.
     */
    @GET("/onepass/chlf/promotionInfo/statement")
    PromotionInfoObject GetPromotionInfo(@Header("Authorization") String accessToken,
                                         @Query("type") String type);

    /**
     * category is obesity, cholesterol, blood-pressure or glucose. The answer groups the records
     * by month (groupDate yyyyMMdd), each with its days.
     */
    @GET("/onepass/health-management/{category}/records")
    DailyDataObject.List GetHMDailyData(@Header("Authorization") String accessToken,
                                        @Path("category") String category,
                                        @Query("type") String type);

    /**
     * dates is a comma-separated list of yyyyMMdd days whose records are deleted.
     */
    @DELETE("/onepass/health-management/{category}/records")
    Void DeleteHMDailyData(@Header("Authorization") String accessToken,
                           @Path("category") String category,
                           @Query("dates") String dates);


    /**
     * A body holding one value, sent as {"value": ...}; a null value gives {}.
     */
    public static class ValueBody {
        /**
         * Typed Object, so the one wrapper can carry a String, a boxed Boolean or null, and the
         * converter writes whatever it holds.
         */
        Object value;

        /**
         * Used in this interface by UpdateLocale and SetCouponStatus (a String), by LikeParty and
         * SetMessageRead (a boolean, boxed) and by VerifyVirtualCard (null).
         */
        public ValueBody(Object value) {
            this.value = value;
        }
    }

    /**
     * Gets the tokens with the password grant and stores them in User, with the profile, since the
     * booking forms read the name and phone number from User.
     */
    public static class LoginRequest extends RetrofitSpiceRequest<LoginRequest.Response, GeneralApiInterface> {

        /**
         * Injected in the constructor. This request writes the tokens and the profile into it.
         */
        @Inject User user;
        /**
         * The typed email and password; they are read only when the request runs.
         */
        Builder param;

        /**
         * Injection happens here at construction and the Context is not kept, so the Context is
         * needed only until build returns.
         */
        public LoginRequest(Context context, Builder builder) {
            super(Response.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The fixed grant_type "password" selects the login flow. A 400 or 401 answer throws
            // here, so nothing below runs.
            Response response = getService().Login("password", param.email, param.password);
            // The profile is read with the new token before anything is stored, so a failed
            // login leaves User as it was.
            AccountInfoObject info = getService().GetUserInfo("Bearer " + response.access_token);
            user.setRefreshToken(response.refresh_token);
            // The access token is stored as received, without the "Bearer " prefix used for the
            // profile call above.
            user.setAccessToken(response.access_token);
            user.updateUserInfo(info);
            // The token pair is returned as well, so a listener can read it directly.
            return response;
        }

        /**
         * Holds the login form values. build needs a Context only for the injection in the
         * constructor.
         */
        public static class Builder {
            String email;
            String password;

            public Builder(String email, String password) {
                this.email = email;
                this.password = password;
            }

            public LoginRequest build(Context context) {
                return new LoginRequest(context, this);
            }
        }

        /**
         * Only the two token fields are declared. RefreshTokenRequest answers with this same
         * class.
         */
        public static class Response {
            public String access_token;
            public String refresh_token;
        }
    }

    /**
     * Trades the refresh token for new tokens. It stores nothing; OnePassApplication.refreshToken()
     * puts the answer in User.
     */
    public static class RefreshTokenRequest extends RetrofitSpiceRequest<LoginRequest.Response, GeneralApiInterface> {

        /**
         * The refresh token comes from the Builder, not from User, so this request reads no stored
         * state.
         */
        Builder param;

        /**
         * No injection and no Context: nothing in this request touches User.
         */
        public RefreshTokenRequest(Builder builder) {
            super(LoginRequest.Response.class, GeneralApiInterface.class);
            this.param = builder;
        }

        @Override
        public LoginRequest.Response loadDataFromNetwork() throws Exception {
            // The literal grant_type "refresh_token" makes the endpoint trade param.refreshToken
            // for new tokens. A rejected refresh token throws, just as a failed login does.
            return getService().RefreshToken("refresh_token", param.refreshToken);
        }

        /**
         * Takes the refresh token that the caller has read.
         */
        public static class Builder {
            String refreshToken;

            public Builder(String refreshToken) {
                this.refreshToken = refreshToken;
            }

            /**
             * The Context is not needed (no token is sent); it keeps the other builders' form.
             */
            public RefreshTokenRequest build(Context context) {
                return new RefreshTokenRequest(this);
            }
        }
    }

    /**
     * The Builder's public fields are the request body.
     */
    public static class RegisterRequest extends RetrofitSpiceRequest<RegisterRequest.Response, GeneralApiInterface> {

        /**
         * The Builder that is also the body.
         */
        Builder param;

        /**
         * No Context, no User: registration happens before login.
         */
        public RegisterRequest(Builder builder) {
            super(Response.class, GeneralApiInterface.class);
            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The Builder object is passed whole. Its int fields birthDay, birthMonth and
            // ageRangeId are 0 unless the caller set them.
            return getService().Register(param);
        }

        public static class Builder {
            public String firstName;
            public String lastName;
            public String password;
            public String gender;
            /**
             * Day and month only; this body has no birth-year field.
             */
            public int birthDay;
            public int birthMonth;
            public String email;
            public String preferredLanguage;
            public int ageRangeId;
            public String phoneNumber;
            public String onePassId;

            /**
             * Takes no Context, since nothing is injected.
             */
            public RegisterRequest build() {
                return new RegisterRequest(this);
            }
        }

        /**
         * Empty: only the success of the call is taken from the answer.
         */
        public static class Response {
        }
    }

    /**
     * Activates a registered account with the emailed PIN. It needs no token.
     */
    public static class ActivateAccountRequest extends RetrofitSpiceRequest<ActivateAccountRequest.Response, GeneralApiInterface> {

        Builder param;

        public ActivateAccountRequest(Builder builder) {
            super(Response.class, GeneralApiInterface.class);
            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The Builder, with its email and pin, is the body.
            return getService().ActivateAccount(param);
        }

        public static class Builder {
            String email;
            String pin;

            public Builder(String email, String pin) {
                this.email = email;
                this.pin = pin;
            }

            public ActivateAccountRequest build() {
                return new ActivateAccountRequest(this);
            }
        }

        /**
         * Empty, as in RegisterRequest: success is all that is read.
         */
        public static class Response {
        }
    }

    /**
     * Sends the activation PIN to the email again.
     */
    public static class GetActivatePinRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        Builder param;

        public GetActivatePinRequest(Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // On success the call yields a null Void, which RoboSpice hands to the listener.
            return getService().GetActivatePin(param);
        }

        public static class Builder {
            String email;

            public Builder(String email) {
                this.email = email;
            }

            public GetActivatePinRequest build() {
                return new GetActivatePinRequest(this);
            }
        }
    }

    /**
     * Starts the password reset for an email. No token is sent.
     */
    public static class ForgotPasswordRequest extends RetrofitSpiceRequest<Object, GeneralApiInterface> {

        Builder param;

        public ForgotPasswordRequest(Builder builder) {
            super(Object.class, GeneralApiInterface.class);
            this.param = builder;
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // The Builder passes the email unchanged, so the %2B encoding has to be done before
            // new Builder(email) is called.
            return getService().ForgotPassword(param.email);
        }

        public static class Builder {
            String email;

            public Builder(String email) {
                this.email = email;
            }

            public ForgotPasswordRequest build() {
                return new ForgotPasswordRequest(this);
            }
        }
    }

    /**
     * Needs the Context because the current token from User authorises the change.
     */
    public static class ChangePasswordRequest extends RetrofitSpiceRequest<Object, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public ChangePasswordRequest(Context context, Builder builder) {
            super(Object.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // The Builder with both passwords is the body; the token is read from User when the
            // request runs, not when it is built.
            return getService().ChangePassword(user.getAccessToken(), param);
        }

        public static class Builder {
            String oldPassword;
            String newPassword;

            public Builder(String oldPassword, String newPassword) {
                this.oldPassword = oldPassword;
                this.newPassword = newPassword;
            }

            public ChangePasswordRequest build(Context context) {
                return new ChangePasswordRequest(context, this);
            }
        }
    }

    /**
     * The profile is also kept in User, where the forms that prefill the name and phone read it.
     */
    public static class GetUserInfoRequest extends RetrofitSpiceRequest<AccountInfoObject, GeneralApiInterface> {

        @Inject User user;

        public GetUserInfoRequest(Context context) {
            super(AccountInfoObject.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public AccountInfoObject loadDataFromNetwork() throws Exception {
            // If this throws, updateUserInfo is never reached and the stored profile stays
            // unchanged.
            AccountInfoObject info = getService().GetUserInfo(user.getAccessToken());
            user.updateUserInfo(info);
            return info;
        }

        /**
         * No parameters: the token alone picks whose profile comes back.
         */
        public static class Builder {
            public GetUserInfoRequest build(Context context) {
                return new GetUserInfoRequest(context);
            }
        }
    }

    /**
     * The Builder is an AccountInfoObject, so the caller hands it to User.updateUserInfo once the
     * server has taken it. Its fields are the request body.
     */
    public static class EditUserInfoRequest extends RetrofitSpiceRequest<Object, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public EditUserInfoRequest(Context context, Builder builder) {
            super(Object.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // Unlike GetUserInfoRequest, this does not update User; the answer comes back as an
            // untyped Object.
            return getService().EditUserInfo(user.getAccessToken(), param);
        }

        /**
         * Inherits AccountInfoObject's fields, which the caller fills before build.
         */
        public static class Builder extends AccountInfoObject {
            public EditUserInfoRequest build(Context context) {
                return new EditUserInfoRequest(context, this);
            }
        }
    }

    /**
     * Uploads the profile picture.
     */
    public static class UploadImageRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public UploadImageRequest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The TypedFile is made here from the File the Builder holds, and the file is read
            // while the request is written. It must still exist when the request runs, not only
            // when it is built.
            return getService().UploadImage(user.getAccessToken(), new TypedFile("image/*", param.image));
        }

        public static class Builder {
            File image;

            public Builder(File image) {
                this.image = image;
            }

            public UploadImageRequest build(Context context) {
                return new UploadImageRequest(context, this);
            }
        }
    }

    /**
     * locale is the app language code ("en", "zh_tw" or "zh_cn").
     */
    public static class UpdateLocaleRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public UpdateLocaleRequest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The locale is wrapped so it goes out as {"value": locale}.
            return getService().UpdateLocale(user.getAccessToken(), new ValueBody(param.locale));
        }

        public static class Builder {
            String locale;

            public Builder(String locale) {
                this.locale = locale;
            }

            public UpdateLocaleRequest build(Context context) {
                return new UpdateLocaleRequest(context, this);
            }
        }
    }

    /**
     * The id is also kept in User, where the card replacement reads the old id.
     */
    public static class GetOnePassIDRequest extends RetrofitSpiceRequest<GetOnePassIDRequest.Response, GeneralApiInterface> {

        @Inject User user;

        public GetOnePassIDRequest(Context context) {
            super(Response.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The token from User authorises the read.
            Response response = getService().GetOnePassID(user.getAccessToken());
            // User gets response.value only after a successful answer, and it is passed on as
            // received.
            user.updateOnePassID(response.value);
            return response;
        }

        public static class Builder {
            public GetOnePassIDRequest build(Context context) {
                return new GetOnePassIDRequest(context);
            }
        }

        public static class Response {
            public String value;
        }
    }

    /**
     * Moves the account to a new OnePass id, checked by the PIN in the body.
     */
    public static class ReplaceVirtualCardRequest extends RetrofitSpiceRequest<Object, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public ReplaceVirtualCardRequest(Context context, Builder builder) {
            super(Object.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // The Builder with both ids and the PIN is the body.
            return getService().ReplaceVirtualCard(user.getAccessToken(), param);
        }

        public static class Builder {
            String oldOnePassId;
            String newOnePassId;
            String pin;

            public Builder(String oldOnePassId, String newOnePassId, String pin) {
                this.oldOnePassId = oldOnePassId;
                this.newOnePassId = newOnePassId;
                this.pin = pin;
            }

            public ReplaceVirtualCardRequest build(Context context) {
                return new ReplaceVirtualCardRequest(context, this);
            }
        }
    }

    public static class VerifyVirtualCardRequest extends RetrofitSpiceRequest<Object, GeneralApiInterface> {

        @Inject User user;

        public VerifyVirtualCardRequest(Context context) {
            super(Object.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // The body carries no value; the token alone tells the server whose card to verify.
            return getService().VerifyVirtualCard(user.getAccessToken(), new ValueBody(null));
        }

        /**
         * No parameters to set, so the Builder only creates the request.
         */
        public static class Builder {
            public VerifyVirtualCardRequest build(Context context) {
                return new VerifyVirtualCardRequest(context);
            }
        }
    }

    /**
     * Stars (isLike true) or unstars a clinic, brand or doctor; the answer echoes the new state.
     */
    public static class LikePartyRequest extends RetrofitSpiceRequest<LikePartyRequest.Response, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public LikePartyRequest(Context context, Builder builder) {
            super(Response.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // isLike is boxed into the ValueBody, giving {"value": true} to star and {"value":
            // false} to unstar. The three path parts pick the item.
            return getService().LikeParty(user.getAccessToken(), param.partyType, param.partyGroup,
                    param.id, new ValueBody(param.isLike));
        }

        public static class Builder {
            String partyType;
            String partyGroup;
            String id;
            boolean isLike;

            public Builder(String partyType, String partyGroup, String id, boolean isLike) {
                this.partyType = partyType;
                this.partyGroup = partyGroup;
                this.id = id;
                this.isLike = isLike;
            }

            public LikePartyRequest build(Context context) {
                return new LikePartyRequest(context, this);
            }
        }

        public static class Response {
            /**
             * The state the server now holds, which may differ from what was asked if the call
             * raced another change.
             */
            public boolean isLike;
        }
    }

    /**
     * Registers the push token; the answer's id is what DeleteDeviceRequest later removes.
     */
    public static class RegisterDeviceRequest extends RetrofitSpiceRequest<RegisterDeviceRequest.Response, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public RegisterDeviceRequest(Context context, Builder builder) {
            super(Response.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The Builder's token field is the body.
            return getService().RegisterDevice(user.getAccessToken(), param);
        }

        public static class Builder {
            String token;

            public Builder(String token) {
                this.token = token;
            }

            public RegisterDeviceRequest build(Context context) {
                return new RegisterDeviceRequest(context, this);
            }
        }

        public static class Response {
            /**
             * Kept by the caller for DeleteDeviceRequest.
             */
            public int id;
        }
    }

    public static class DeleteDeviceRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public DeleteDeviceRequest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // param.id is the int from RegisterDeviceRequest.Response.
            return getService().DeleteDevice(user.getAccessToken(), param.id);
        }

        public static class Builder {
            int id;

            public Builder(int id) {
                this.id = id;
            }

            public DeleteDeviceRequest build(Context context) {
                return new DeleteDeviceRequest(context, this);
            }
        }
    }

    /**
     * The BUs of the logged-in account, read with the stored token.
     */
    public static class GetBuListRequest extends RetrofitSpiceRequest<BuListObject.List, GeneralApiInterface> {

        @Inject User user;

        public GetBuListRequest(Context context) {
            super(BuListObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public BuListObject.List loadDataFromNetwork() throws Exception {
            // Carries the stored token; GetBuListNoLoginRequest is the variant that sends none.
            return getService().GetBuList(user.getAccessToken());
        }

        public static class Builder {
            public GetBuListRequest build(Context context) {
                return new GetBuListRequest(context);
            }
        }
    }

    public static class GetBuListNoLoginRequest extends RetrofitSpiceRequest<BuListObject.List, GeneralApiInterface> {

        public GetBuListNoLoginRequest() {
            super(BuListObject.List.class, GeneralApiInterface.class);
        }

        @Override
        public BuListObject.List loadDataFromNetwork() throws Exception {
            // No header: this call works before login.
            return getService().GetBuListNoLogin();
        }

        public static class Builder {
            /**
             * No token is sent; the Context only keeps the other builders' form.
             */
            public GetBuListNoLoginRequest build(Context context) {
                return new GetBuListNoLoginRequest();
            }
        }
    }

    /**
     * Registration options, needed before an account exists.
     */
    public static class GetAgeRangeOptionsRequest extends RetrofitSpiceRequest<AgeRangeObject.List, GeneralApiInterface> {

        public GetAgeRangeOptionsRequest() {
            super(AgeRangeObject.List.class, GeneralApiInterface.class);
        }

        @Override
        public AgeRangeObject.List loadDataFromNetwork() throws Exception {
            return getService().GetAgeRangeOptions();
        }

        public static class Builder {
            /**
             * No Context parameter, since nothing is injected and no other builder form is kept.
             */
            public GetAgeRangeOptionsRequest build() {
                return new GetAgeRangeOptionsRequest();
            }
        }
    }

    /**
     * id is the BU whose list version is asked for (as GetInVersionTool passes it).
     */
    public static class GetVersionRequest extends RetrofitSpiceRequest<VersionObject, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public GetVersionRequest(Context context, Builder builder) {
            super(VersionObject.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public VersionObject loadDataFromNetwork() throws Exception {
            // param.id is a long, placed in the path as /onepass/system/version/{id}.
            return getService().GetVersion(user.getAccessToken(), param.id);
        }

        public static class Builder {
            long id;

            public Builder(long id) {
                this.id = id;
            }

            public GetVersionRequest build(Context context) {
                return new GetVersionRequest(context, this);
            }
        }
    }

    /**
     * Sends the feedback form without a token.
     */
    public static class FeedbackRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        Builder param;

        public FeedbackRequest(Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The Builder's four String fields are the body.
            return getService().Feedback(param);
        }

        public static class Builder {
            String name;
            String email;
            String phoneNumber;
            String content;

            public Builder(String name, String email, String phoneNumber, String content) {
                this.name = name;
                this.email = email;
                this.phoneNumber = phoneNumber;
                this.content = content;
            }

            public FeedbackRequest build() {
                return new FeedbackRequest(this);
            }
        }
    }

    /**
     * The answer is a single AccountBuCardObject rather than a list type.
     */
    public static class GetAccountBuCardListRequest extends RetrofitSpiceRequest<AccountBuCardObject, GeneralApiInterface> {

        @Inject User user;

        public GetAccountBuCardListRequest(Context context) {
            super(AccountBuCardObject.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public AccountBuCardObject loadDataFromNetwork() throws Exception {
            return getService().GetAccountBuCardList(user.getAccessToken());
        }

        public static class Builder {
            public GetAccountBuCardListRequest build(Context context) {
                return new GetAccountBuCardListRequest(context);
            }
        }
    }

    /**
     * Binds a membership card to the account; the card object is the body.
     */
    public static class BindingCard extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public BindingCard(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // param.card is sent as the body as it stands; this class adds no fields of its own.
            return getService().BindingCard(user.getAccessToken(), param.card);
        }

        public static class Builder {
            BindingCardIdDtoObject card;

            public Builder(BindingCardIdDtoObject card) {
                this.card = card;
            }

            public BindingCard build(Context context) {
                return new BindingCard(context, this);
            }
        }
    }

    public static class DeleteAccountBuCardRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public DeleteAccountBuCardRequest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // bindingIds goes into the query as the caller joined it, for example "12,15".
            return getService().DeleteAccountBuCard(user.getAccessToken(), param.bindingIds);
        }

        public static class Builder {
            String bindingIds;

            public Builder(String bindingIds) {
                this.bindingIds = bindingIds;
            }

            public DeleteAccountBuCardRequest build(Context context) {
                return new DeleteAccountBuCardRequest(context, this);
            }
        }
    }

    /**
     * The general coupon list, filtered by the spinner position.
     */
    public static class CouponListRequest extends RetrofitSpiceRequest<CouponObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public CouponListRequest(Context context, Builder builder) {
            super(CouponObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public CouponObject.List loadDataFromNetwork() throws Exception {
            // businessUnitId is always null here, so the query carries only filter and
            // ascSortByExpireDate. ChinaFileCouponListRequest is the same call with a BU.
            return getService().GetCouponList(user.getAccessToken(), param.filter, param.ascSortByExpireDate, null);
        }

        public static class Builder {
            int filter;
            boolean ascSortByExpireDate;

            public Builder(int filter, boolean ascSortByExpireDate) {
                this.filter = filter;
                this.ascSortByExpireDate = ascSortByExpireDate;
            }

            public CouponListRequest build(Context context) {
                return new CouponListRequest(context, this);
            }
        }
    }

    /**
     * The China Life coupon list: the same list, with the BU the screen was opened for.
     */
    public static class ChinaFileCouponListRequest extends RetrofitSpiceRequest<CouponObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public ChinaFileCouponListRequest(Context context, Builder builder) {
            super(CouponObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public CouponObject.List loadDataFromNetwork() throws Exception {
            // Same endpoint as CouponListRequest, with the BU passed on.
            return getService().GetCouponList(user.getAccessToken(), param.filter, param.ascSortByExpireDate,
                    param.businessUnitId);
        }

        public static class Builder {
            int filter;
            boolean ascSortByExpireDate;
            /**
             * Integer, not int, so that null leaves the businessUnitId parameter out.
             */
            Integer businessUnitId;

            public Builder(int filter, boolean ascSortByExpireDate, Integer businessUnitId) {
                this.filter = filter;
                this.ascSortByExpireDate = ascSortByExpireDate;
                this.businessUnitId = businessUnitId;
            }

            public ChinaFileCouponListRequest build(Context context) {
                return new ChinaFileCouponListRequest(context, this);
            }
        }
    }

    /**
     * The featured gifts list: new coupons (isNew with status NEW) or one BU's coupons.
     */
    public static class GetCouponListSort extends RetrofitSpiceRequest<CouponObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public GetCouponListSort(Context context, Builder builder) {
            super(CouponObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public CouponObject.List loadDataFromNetwork() throws Exception {
            // The Builder's fields are passed in the method's order: isNew, status,
            // businessUnitId, then ascSortByExpireDate.
            return getService().GetCouponListSort(user.getAccessToken(), param.isNew, param.status,
                    param.businessUnitId, param.ascSortByExpireDate);
        }

        public static class Builder {
            boolean isNew;
            String status;
            /**
             * Nullable like status: null drops the parameter from the query.
             */
            Integer businessUnitId;
            boolean ascSortByExpireDate;

            public Builder(boolean isNew, String status, Integer businessUnitId, boolean ascSortByExpireDate) {
                this.isNew = isNew;
                this.status = status;
                this.businessUnitId = businessUnitId;
                this.ascSortByExpireDate = ascSortByExpireDate;
            }

            public GetCouponListSort build(Context context) {
                return new GetCouponListSort(context, this);
            }
        }
    }

    /**
     * The coupons usable for one BU's booking.
     */
    public static class GetClincCouponList extends RetrofitSpiceRequest<CouponObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public GetClincCouponList(Context context, Builder builder) {
            super(CouponObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public CouponObject.List loadDataFromNetwork() throws Exception {
            // businessUnitId is an int path segment, so unlike the list filters it cannot be left
            // out.
            return getService().GetClinicCouponList(user.getAccessToken(), param.businessUnitId);
        }

        public static class Builder {
            int businessUnitId;

            public Builder(int businessUnitId) {
                this.businessUnitId = businessUnitId;
            }

            public GetClincCouponList build(Context context) {
                return new GetClincCouponList(context, this);
            }
        }
    }

    /**
     * The user's own coupons, with nothing to set.
     */
    public static class GetMyCoupon extends RetrofitSpiceRequest<CouponObject.List, GeneralApiInterface> {

        @Inject User user;

        public GetMyCoupon(Context context) {
            super(CouponObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public CouponObject.List loadDataFromNetwork() throws Exception {
            // Only the token picks whose coupons come back.
            return getService().GetMyCoupon(user.getAccessToken());
        }

        public static class Builder {
            public GetMyCoupon build(Context context) {
                return new GetMyCoupon(context);
            }
        }
    }

    /**
     * Removes the user's own coupons by id.
     */
    public static class DeleteMyCouponds extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public DeleteMyCouponds(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // ids is a comma-joined String built by the caller and sent in the query as given.
            return getService().DeleteMyCoupons(user.getAccessToken(), param.ids);
        }

        public static class Builder {
            String ids;

            public Builder(String ids) {
                this.ids = ids;
            }

            public DeleteMyCouponds build(Context context) {
                return new DeleteMyCouponds(context, this);
            }
        }
    }

    public static class CouponDetailRequest extends RetrofitSpiceRequest<CouponObject, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public CouponDetailRequest(Context context, Builder builder) {
            super(CouponObject.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public CouponObject loadDataFromNetwork() throws Exception {
            // couponId is put in the path as given.
            return getService().GetCouponDetail(user.getAccessToken(), param.couponId);
        }

        public static class Builder {
            String couponId;

            public Builder(String couponId) {
                this.couponId = couponId;
            }

            public CouponDetailRequest build(Context context) {
                return new CouponDetailRequest(context, this);
            }
        }
    }

    /**
     * Sets one coupon's status.
     */
    public static class SetCouponStatusRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public SetCouponStatusRequest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // status is wrapped in a ValueBody, for example {"value": "COLLECTED"}.
            return getService().SetCouponStatus(user.getAccessToken(), param.couponId, new ValueBody(param.status));
        }

        public static class Builder {
            String couponId;
            String status;

            public Builder(String couponId, String status) {
                this.couponId = couponId;
                this.status = status;
            }

            public SetCouponStatusRequest build(Context context) {
                return new SetCouponStatusRequest(context, this);
            }
        }
    }

    /**
     * The message list, with an optional keyword.
     */
    public static class MessageListRequest extends RetrofitSpiceRequest<MessageListObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public MessageListRequest(Context context, Builder builder) {
            super(MessageListObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public MessageListObject.List loadDataFromNetwork() throws Exception {
            // Passed as is: a null keyword leaves the keyword query out.
            return getService().GetMessageList(user.getAccessToken(), param.keyword);
        }

        public static class Builder {
            String keyword;

            /**
             * Returns the Builder so calls can chain. Left unset, keyword stays null and the whole
             * list is asked for.
             */
            public Builder setKeyword(String keyword) {
                this.keyword = keyword;
                return this;
            }

            public MessageListRequest build(Context context) {
                return new MessageListRequest(context, this);
            }
        }
    }

    /**
     * Fetches the new-message and new-coupon counts together.
     */
    public static class NewMessageCountRequest extends RetrofitSpiceRequest<NewMessageCountRequest.Response, GeneralApiInterface> {

        @Inject User user;

        public NewMessageCountRequest(Context context) {
            super(Response.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return getService().GetNewMessageCount(user.getAccessToken());
        }

        public static class Builder {
            public NewMessageCountRequest build(Context context) {
                return new NewMessageCountRequest(context);
            }
        }

        /**
         * Both counts are ints and stay 0 when the answer lacks them.
         */
        public static class Response {
            public int newMessageCount;
            public int newCouponCount;
        }
    }

    public static class MessageDetailRequest extends RetrofitSpiceRequest<MessageDetailObject, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public MessageDetailRequest(Context context, Builder builder) {
            super(MessageDetailObject.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public MessageDetailObject loadDataFromNetwork() throws Exception {
            // param.id goes into the path.
            return getService().GetMessageDetail(user.getAccessToken(), param.id);
        }

        public static class Builder {
            int id;

            public Builder(int id) {
                this.id = id;
            }

            public MessageDetailRequest build(Context context) {
                return new MessageDetailRequest(context, this);
            }
        }
    }

    public static class SetMessageReadRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public SetMessageReadRequest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // The value is always true; this request has no way to mark a message unread.
            return getService().SetMessageRead(user.getAccessToken(), param.id, new ValueBody(true));
        }

        public static class Builder {
            int id;

            public Builder(int id) {
                this.id = id;
            }

            public SetMessageReadRequest build(Context context) {
                return new SetMessageReadRequest(context, this);
            }
        }
    }

    /**
     * The days that carry an appointment, for the calendar's marks.
     */
    public static class GetAppointmentList extends RetrofitSpiceRequest<String[], GeneralApiInterface> {

        @Inject User user;

        public GetAppointmentList(Context context) {
            super(String[].class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        }

        @Override
        public String[] loadDataFromNetwork() throws Exception {
            // The answer is a bare JSON array of date strings, hence String[] rather than a List
            // subclass.
            return getService().GetAppointmentDates(user.getAccessToken());
        }

        public static class Builder {
            public GetAppointmentList build(Context context) {
                return new GetAppointmentList(context);
            }
        }
    }

    public static class GetDateAppointment extends RetrofitSpiceRequest<DateAppointmentObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public GetDateAppointment(Context context, Builder builder) {
            super(DateAppointmentObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public DateAppointmentObject.List loadDataFromNetwork() throws Exception {
            // date goes into the path as given, so it must already be in the yyyyMMdd form the
            // endpoint takes.
            return getService().GetDateAppointment(user.getAccessToken(), param.date);
        }

        public static class Builder {
            String date;

            public Builder(String date) {
                this.date = date;
            }

            public GetDateAppointment build(Context context) {
                return new GetDateAppointment(context, this);
            }
        }
    }

    public static class GetDateAppointmentList extends RetrofitSpiceRequest<DateAppointmentObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public GetDateAppointmentList(Context context, Builder builder) {
            super(DateAppointmentObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public DateAppointmentObject.List loadDataFromNetwork() throws Exception {
            // sort is passed as given; a null sort leaves the parameter out.
            return getService().GetDateAppointmentList(user.getAccessToken(), param.sort);
        }

        public static class Builder {
            String sort;

            public Builder(String sort) {
                this.sort = sort;
            }

            public GetDateAppointmentList build(Context context) {
                return new GetDateAppointmentList(context, this);
            }
        }
    }

    /**
     * Free-text search across the BUs.
     */
    public static class GetSmartSearchResult extends RetrofitSpiceRequest<SmartSearchObject.List, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public GetSmartSearchResult(Context context, Builder builder) {
            super(SmartSearchObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public SmartSearchObject.List loadDataFromNetwork() throws Exception {
            // param.searchText is passed straight to the query.
            return getService().GetSmartSearchResult(user.getAccessToken(), param.searchText);
        }

        public static class Builder {
            String searchText;

            public Builder(String searchText) {
                this.searchText = searchText;
            }

            public GetSmartSearchResult build(Context context) {
                return new GetSmartSearchResult(context, this);
            }
        }
    }

    /**
     * Saves an HKO eye test result. send is 1 when the result goes out with contact details typed
     * in for a follow-up, 0 when it is saved to the account.
     */
    public static class EyeTest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public EyeTest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // All seven Builder fields form the body, including the contact fields when send is 0.
            return getService().EyeTest(user.getAccessToken(), param);
        }

        public static class Builder {
            String name;
            String phoneNumber;
            String email;
            /** 0 astigmatism, 1 colour vision, 2 the other games. */
            int testType;
            /** 0 when the score is the normal one, 1 otherwise. */
            int testResult;
            /**
             * The score the test produced, sent alongside testResult.
             */
            int point;
            /**
             * 1 or 0, as the class comment describes.
             */
            int send;

            public Builder(String name, String phoneNumber, String email, int testType, int testResult, int point, int send) {
                this.name = name;
                this.phoneNumber = phoneNumber;
                this.email = email;
                this.testType = testType;
                this.testResult = testResult;
                this.point = point;
                this.send = send;
            }

            public EyeTest build(Context context) {
                return new EyeTest(context, this);
            }
        }
    }

    /**
     * Sends the China Life planning figures with the contact details, for a consultant to call
     * back; the answer's id is non-zero once saved.
     */
    public static class ProtectionSave extends RetrofitSpiceRequest<ProtectionSave.Response, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public ProtectionSave(Context context, Builder builder) {
            super(Response.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            // The Builder, with its contact fields and four DTOs, is the body.
            return getService().ProtectionSave(user.getAccessToken(), param);
        }

        public static class Builder {
            String gender;
            String name;
            String phoneNumber;
            String email;
            CrisisProtectionDto crisisProtectionDto;
            EducationFundDto educationFundDto;
            LifeProtectionDto lifeProtectionDto;
            RetirementDto retirementDto;

            public Builder(String gender, String name, String phoneNumber, String email,
                           CrisisProtectionDto crisisProtectionDto, EducationFundDto educationFundDto,
                           LifeProtectionDto lifeProtectionDto, RetirementDto retirementDto) {
                this.gender = gender;
                this.name = name;
                this.phoneNumber = phoneNumber;
                this.email = email;
                this.crisisProtectionDto = crisisProtectionDto;
                this.educationFundDto = educationFundDto;
                this.lifeProtectionDto = lifeProtectionDto;
                this.retirementDto = retirementDto;
            }

            public ProtectionSave build(Context context) {
                return new ProtectionSave(context, this);
            }
        }

        public static class Response {
            /**
             * An int, so it is 0 when the answer carries no id.
             */
            public int id;
        }
    }

    /**
     * A China Life statement as HTML, in result.
     */
    public static class GetPromotionInfo extends RetrofitSpiceRequest<PromotionInfoObject, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public GetPromotionInfo(Context context, Builder builder) {
            super(PromotionInfoObject.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public PromotionInfoObject loadDataFromNetwork() throws Exception {
            // param.type is the statement number sent in the query.
            return getService().GetPromotionInfo(user.getAccessToken(), param.type);
        }

        public static class Builder {
            String type;

            public Builder(String type) {
                this.type = type;
            }

            public GetPromotionInfo build(Context context) {
                return new GetPromotionInfo(context, this);
            }
        }
    }

    /**
     * unit picks the record kind as HealthDeleteActivity numbers it: 0 BMI, 1 cholesterol,
     * 2 blood pressure, 3 glucose.
     */
    public static class GetHMDailyDataRequest extends RetrofitSpiceRequest<DailyDataObject.List, GeneralApiInterface> {

        /** The path segment of each record kind, indexed by unit. */
        static final String[] CATEGORIES = {"obesity", "cholesterol", "blood-pressure", "glucose"};

        @Inject User user;
        Builder param;

        public GetHMDailyDataRequest(Context context, Builder builder) {
            super(DailyDataObject.List.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public DailyDataObject.List loadDataFromNetwork() throws Exception {
            // CATEGORIES[param.unit] turns the unit into the path: unit 2 gives
            // /onepass/health-management/blood-pressure/records. A unit outside 0..3 throws
            // ArrayIndexOutOfBoundsException when the request runs, not when it is built.
            return getService().GetHMDailyData(user.getAccessToken(), CATEGORIES[param.unit], param.type);
        }

        public static class Builder {
            int unit;
            /** For cholesterol: CHOLESTEROL, LDL, HDL or TRIGLYCERIDES; empty for the others. */
            public String type;

            /**
             * type is left null unless set, and a null type is dropped from the query.
             */
            public Builder(int unit) {
                this.unit = unit;
            }

            public GetHMDailyDataRequest build(Context context) {
                return new GetHMDailyDataRequest(context, this);
            }
        }
    }

    public static class DeleteHMDailyDataRequest extends RetrofitSpiceRequest<Void, GeneralApiInterface> {

        @Inject User user;
        Builder param;

        public DeleteHMDailyDataRequest(Context context, Builder builder) {
            super(Void.class, GeneralApiInterface.class);
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.param = builder;
        }

        @Override
        public Void loadDataFromNetwork() throws Exception {
            // Reuses GetHMDailyDataRequest.CATEGORIES, so both requests map a unit to the same
            // path: unit 0 deletes from the obesity records.
            return getService().DeleteHMDailyData(user.getAccessToken(), GetHMDailyDataRequest.CATEGORIES[param.unit], param.dates);
        }

        public static class Builder {
            int unit;
            /** Comma-separated yyyyMMdd days. */
            public String dates;

            /**
             * dates is public and set after construction; while null, the dates parameter is left
             * out of the query.
             */
            public Builder(int unit) {
                this.unit = unit;
            }

            public DeleteHMDailyDataRequest build(Context context) {
                return new DeleteHMDailyDataRequest(context, this);
            }
        }
    }
}
