/*
 * Declares the Retrofit endpoints: station, show, RJ and housie reads, like settings for shows and
 * RJs, and the registration, confirmation, profile and user-info calls. Every method returns
 * Call<Object>, so Gson turns each response into generic maps, lists and numbers rather than the
 * model classes, and mapping into those classes is left to the caller. Paths carry no leading
 * slash, so Retrofit resolves them under the path of whichever APIClient base URL the interface is
 * created with.
 */
package fm.spice.apicall;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APInterface {

    @GET("housie")
    Call<Object> getHousieData(@Query("StationID") String StationID);

    @GET("spiceRJ")
    Call<Object> getSpiceRJ(@Query("StationID") String StationID,@Query("MobNo") String MobNo);

    @GET("shows")
    Call<Object> getShows(@Query("StationID") String StationID,
                          @Query("Date") String Date,
                          @Query("MobNo") String MobNo);

    @GET("station")
    Call<Object> getStations();

    @FormUrlEncoded
    @POST("showLike")
    Call<Object> setShowLike(@Field("ShowID") String ShowID,
                             @Field("MobNo") String MobNo,
                             @Field("Status") String Status);

    /**
     * Has the same three fields as setShowLike plus StationID and Noti; a null field is left out
     * of the body.
     */
    @FormUrlEncoded
    @POST("rjLike")
    Call<Object> setRJLike(@Field("RJID") String RJID,
                             @Field("MobNo") String MobNo,
                             @Field("Status") String Status,
                             @Field("StationID") String StationID,
                             @Field("Noti") String Noti);

    /**
     * Fetches by mobile number, date and station in a single request to api.php.
     */
    @GET("api.php")
    Call<Object> getAllData(@Query("MobNo") String MobNo,
                            @Query("Date") String Date,
                            @Query("StationID") String StationID
    );

    @FormUrlEncoded
    @POST("NewReg.asp")
    Call<Object> RegisterUserNew(
            @Field("Country") String country,
            @Field("CountryCode") String countryCode,
            @Field("Mobile") String Mobile,
            @Field("ID") String ID,
            @Field("DeviceNo") String DeviceNo,
            @Field("OS") String OS,
            @Field("BGID") String BGID,
            @Field("DeviceName") String DeviceName,
            @Field("AppVer") String AppVer);

    /**
     * Sends a Code along with the Mobile, ID and device fields that RegisterUserNew also sends;
     * Country and AppVer are not part of this form.
     */
    @FormUrlEncoded
    @POST("NewConfirm.asp")
    Call<Object> ConfirmUserNew(@Field("Mobile") String Mobile,
                                @Field("ID") String ID,
                                @Field("Code") String Code,
                                @Field("DeviceNo") String DeviceNo,
                                @Field("OS") String OS,
                                @Field("BGID") String BGID,
                                @Field("DeviceName") String DeviceName,
                                @Field("CountryCode") String CountryCode);

    /**
     * Has seventeen form fields; Retrofit pairs each value with its key by annotation, so
     * parameter order matters only to Java callers.
     */
    @FormUrlEncoded
    @POST("NewProfile.asp")
    Call<Object> SubmitProfileNew(@Field("Mobile") String Mobile,
                                  @Field("Name") String Name,
                                  @Field("Gender") String Gender,
                                  @Field("DOB") String DOB,
                                  @Field("Nation") String Nation,
                                  @Field("State") String State,
                                  @Field("District") String District,
                                  @Field("Mandal") String Mandal,
                                  @Field("Referral") String Referral,
                                  @Field("Station") String Station,
                                  @Field("ID") String ID,
                                  @Field("DeviceNo") String DeviceNo,
                                  @Field("OS") String OS,
                                  @Field("BGID") String BGID,
                                  @Field("Country") String Country,
                                  @Field("CountryCode") String CountryCode,
                                  @Field("AppVer") String AppVer);
    /**
     * Uses a lowercase mobile query key, unlike the MobNo and Mobile keys used elsewhere.
     */
    @GET("newinfo.asp")
    Call<Object> getUserInfoNew(@Query("mobile") String mobile,
                                @Query("CountryCode") String CountryCode,
                                @Query("AppVer") String AppVer);

    @GET("housieList")
    Call<Object> getHousieListData(@Query("StationID") String StationID,@Query("MobNo") String MobNo);

    /**
     * housieByNumber is used twice: this POST sends the HousieID and MobNo pair as form fields,
     * while checkHousieTicketGenerated sends the same pair as query parameters with GET.
     */
    @FormUrlEncoded
    @POST("housieByNumber")
    Call<Object> getHousieTicket(@Field("HousieID") String HousieID,
                                 @Field("MobNo") String MobNo);

    @GET("housieByNumber")
    Call<Object> checkHousieTicketGenerated(@Query("HousieID") String HousieID,@Query("MobNo") String MobNo);

    /**
     * A GET that carries HousieID and MobNo as query parameters.
     */
    @GET("deleteHousieByNumber")
    Call<Object> deleteHousieByNumber(@Query("HousieID") String HousieID,@Query("MobNo") String MobNo);

    /**
     * Takes only HousieID, with no mobile number.
     */
    @GET("housieAnnByID")
    Call<Object> getHousieAnnounceData(@Query("HousieID") String HousieID);

}
