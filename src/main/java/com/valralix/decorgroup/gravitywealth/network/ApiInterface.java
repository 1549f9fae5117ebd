/*
 * Declares the Retrofit service that turns each Java method into one HTTP request. Callers get
 * back a Call that they execute or enqueue, and the response is converted into the declared type
 * by whatever converters the Retrofit instance was built with. Every path constant is relative, so
 * the SchoolLineService paths, index.php, the static JSON file and the directions path are all
 * resolved against that instance's base URL. All methods on INDEX share the path index.php and
 * differ only in HTTP method, query parameters and body. Calls that send an Authorization header
 * take its value as an argument; nothing here stores or adds it.
 */
package com.valralix.decorgroup.gravitywealth.network;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.gravitywealth.network.response.DashBoardData;
import com.valralix.decorgroup.gravitywealth.network.response.RouteResponse;
import com.valralix.decorgroup.gravitywealth.network.response.SCMCatalogItem;
import com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu.schoolappmenudata;
import com.valralix.decorgroup.gravitywealth.network.response.SkapSchoolSetting;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.addleadsuccess;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.addnewdocdata;
import com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist.AllExtraUserlistResponse;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.AppointmentListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.authtokenresponse;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.CatalogMenuListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.chatdata;
import com.valralix.decorgroup.gravitywealth.network.response.clientsurvey;
import com.valralix.decorgroup.gravitywealth.network.response.crmleadinventory.crm_lead_inventory_response;
import com.valralix.decorgroup.gravitywealth.network.response.crmstatusaction;
import com.valralix.decorgroup.gravitywealth.network.response.emailattachment;
import com.valralix.decorgroup.gravitywealth.network.response.emailtemplates;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.EventData;
import com.valralix.decorgroup.gravitywealth.network.response.favmenudata;
import com.valralix.decorgroup.gravitywealth.network.response.getparentinfo;
import com.valralix.decorgroup.gravitywealth.network.response.joblistdata.JobListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.JobMasterDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.mapapiresponse.directionsresponse;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.mastersdataresponse;
import com.valralix.decorgroup.gravitywealth.network.response.menuitemdata.menuitemdata;
import com.valralix.decorgroup.gravitywealth.network.response.notificationid.notificationid;
import com.valralix.decorgroup.gravitywealth.network.response.parties;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.referrerlist;
import com.valralix.decorgroup.gravitywealth.network.response.reportdata.ReportDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.roledata;
import com.valralix.decorgroup.gravitywealth.network.response.routelocationresponse;
import com.valralix.decorgroup.gravitywealth.network.response.routestopdata.routedetails;
import com.valralix.decorgroup.gravitywealth.network.response.routestopdata.starttrip;
import com.valralix.decorgroup.gravitywealth.network.response.school_pattern.schoolpatterndata;
import com.valralix.decorgroup.gravitywealth.network.response.schoolclassdetails;
import com.valralix.decorgroup.gravitywealth.network.response.schooldetails;
import com.valralix.decorgroup.gravitywealth.network.response.schoolfavouritemenu;
import com.valralix.decorgroup.gravitywealth.network.response.schoollist;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenu;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenuitemread;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenusnameandcount;
import com.valralix.decorgroup.gravitywealth.network.response.schoolsection;
import com.valralix.decorgroup.gravitywealth.network.response.schoolstudentdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.response.studentdetails;
import com.valralix.decorgroup.gravitywealth.network.response.suburblist;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.gravitywealth.network.response.userinforesponse.userinforesponse;
import com.valralix.decorgroup.valralix.ui.dashboard.modal.policiesprocedures.PoliciesProceduresResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit builds each request from the annotations of the method called. Overloaded methods such
 * as getallclasses, get_apt_appointment and uploadstatusdoc are separate service methods, each
 * with its own parameter set.
 */
public interface ApiInterface {
    /**
     * There is no leading slash, so Retrofit appends this path to the base URL's own path instead
     * of replacing it. Every constant below works the same way.
     */
    String AUTHTOKEN = "SchoolLineService/token";
    String GETROLE = "SchoolLineService/api/Role/GetAllRoles";
    /**
     * Only updatelocation posts here, sending a caller-built String body under a fixed JSON
     * Content-Type.
     */
    String PostLocation="SchoolLineService/api/VehicleTrack/PostLocation";
    /**
     * Two methods share this path and differ only in whether a datetime query is added.
     */
    String GetSchoolRoutesLocation = "SchoolLineService/api/VehicleTrack/GetLocation";
    String REGISTER="SchoolLineService/api/VehicleRoute/Add";
    String GETSCHOOLID="SchoolLineService/api/School/GetSchool";
    String GETUSERINFO="SchoolLineService/api/Account/GetUserInfo";
    String GETROUTEID="SchoolLineService/api/VehicleRoute/GetRouteId";
    String STARTTRIP="SchoolLineService/api/VehicleTrack/StartTrip";
    String STOPTRIP="SchoolLineService/api/VehicleTrack/StopTrip";
    String GETROUTE="SchoolLineService/api/VehicleRoute/GetRoute";
    String GetSchoolRoutes="SchoolLineService/api/VehicleRoute/GetSchoolRoutes";
    String GETALLSCHOOLS="SchoolLineService/api/School/GetAllSchools";
    String GETALLCLASSES="SchoolLineService/api/Classes/GetAllClasses";
    String GETALLSECTIONS="SchoolLineService/api/Section/GetAllSections";
    String GETSTUDENTDETAILS="SchoolLineService/api/School/GetStudentDetails";
    String GETSCHOOLUSERS="SchoolLineService/api/School/GetSchoolUsers";
    String GETSCHOOLUSERSONLY="SchoolLineService/api/School/GetSchoolUsersOnly";
    String GETSCHOOLMENU="SchoolLineService/api/Menus/GetSchoolMenu";
    String GETSCHOOLSTUDENTS="SchoolLineService/api/SchoolStudent/GetSchoolStudents";
    String GETSCHOOLMENUSNAMEANDCOUNT="SchoolLineService/api/Menus/GetSchoolMenusNameAndCount";
    /**
     * Both arrivalnotify and addwithfilter post to this path. They differ in body type (JsonObject
     * versus String) and in whether Content-Type and Authorization are passed as headers.
     */
    String ADDWITHFILTER="SchoolLineService/api/Items/AddWithFilter";
    String GETITEMSOFMENU="SchoolLineService/api/Menus/GetItemsOfMenu";
    String LOGOUTTRIP="SchoolLineService/api/VehicleRoute/Logout";
    String DEVICEREGISTER="SchoolLineService/api/UserDevice/Add";
    /**
     * This is the path for most methods below. Because it never changes, nothing in the URL path
     * separates one index.php operation from another; only the HTTP method, query strings and body
     * do.
     */
    String INDEX="index.php";
    String GETTRIPHISTORY="index.php";
    String POSTTRIPDATA="index.php";
    String GETPARENTINFO = "SchoolLineService/api/Account/GetParentInfo";
    String GETCLIENTSURVEY="index.php";
    String GETOTP="index.php";
    String OTHER="static/parties.json";
    /**
     * Relative like the rest, so getdirectionspoint reaches a directions service only when its
     * Retrofit instance has a base URL for such a host.
     */
    String MAPDIRECTIONSAPI="maps/api/directions/json";

    @FormUrlEncoded
    @POST(AUTHTOKEN)
    Call<authtokenresponse> authtoken(@Field("username")String username,
                                                                 @Field("password")String password,
                                                                 @Field("grant_type")String grant_type,
                                                                 @Field("client_id")String client_id,
                                                                 @Field("client_secret")String client_secret);

    /**
     * The fixed header becomes the media type of the String body. The caller supplies the whole
     * payload as one string, and how that string is written depends on the converter registered
     * for String.
     */
    @Headers("Content-Type: application/json")
    @POST(PostLocation)
    Call<String> updatelocation(@Body String body);

    /**
     * Only tripId is sent; this method adds no Authorization header.
     */
    @GET(GetSchoolRoutesLocation)
    Call<List<routelocationresponse>> GetSchoolRoutesLocation(@Query("tripId") String tripId);

    /**
     * The Authorization value is sent exactly as passed, so any scheme prefix the server expects
     * must already be part of the argument.
     */
    @GET(GETUSERINFO)
    Call<userinforesponse> getuserinfo(@Header("Authorization")String authtoken,@Query("userId") String userid);

    /**
     * This hits the same path as GetSchoolRoutesLocation with an extra datetime query. Retrofit
     * drops a null datetime, so passing null gives exactly the same URL as the one-argument
     * method.
     */
    @GET(GetSchoolRoutesLocation)
    Call<List<routelocationresponse>> GetSchoolRoutesLocationwithdate(@Query("tripId") String tripid, @Query("datetime") String datetime);

    /**
     * Content-Type is a per-call argument here. Retrofit applies it as the body's media type
     * rather than as a plain header, and it throws when building the request if the value is not a
     * parseable media type.
     */
    @POST(REGISTER)
    Call<String> userregister(@Header("Authorization")String auth_token,@Header("Content-Type")String content_type, @Body String body);

    @GET(GETSCHOOLID)
    Call<schooldetails> getschoolid(@Query("schoolId")String schoolid);

    /**
     * Credentials go in a form-encoded body, and the reply is taken as a plain String rather than
     * a parsed object.
     */
    @FormUrlEncoded
    @POST(GETROUTEID)
    Call<String> getrouteid(@Field("username")String username,@Field("password")String password);

    /**
     * routeId goes in the query string. A POST needs a body, so Retrofit sends an empty one.
     */
    @POST(STARTTRIP)
    Call<starttrip> starttrip(@Query("routeId")String routeId);

    /**
     * This call is keyed by tripId, while starttrip and logouttrip are keyed by routeId, so ending
     * a trip needs the trip identifier rather than the route one.
     */
    @POST(STOPTRIP)
    Call<String> stoptrip(@Query("tripId")String tripId);

    /**
     * This uses the VehicleRoute path rather than VehicleTrack, and like the two trip calls it
     * sends only a query with an empty POST body.
     */
    @POST(LOGOUTTRIP)
    Call<String> logouttrip(@Query("routeId")String routeId);

    @GET(GETROUTE)
    Call<routedetails> getroutestop(@Query("id")String routeId);

    /**
     * The school's routes come back as a list of RouteResponse, keyed only by schoolId.
     */
    @GET(GetSchoolRoutes)
    Call<List<RouteResponse>> GetSchoolRoutes(@Query("schoolId")String schoolid);

    @GET(GETALLSCHOOLS)
    Call<List<schoollist>> getallschools();

    /**
     * This overload sends schoolId. The overload below sends the same path with no query at all.
     */
    @GET(GETALLCLASSES)
    Call<List<schoolclassdetails>> getallclasses(@Query("schoolId")String schoolid);

    /**
     * With no argument the URL has no query string, so whatever the server returns for an
     * unfiltered request is what arrives here.
     */
    @GET(GETALLCLASSES)
    Call<List<schoolclassdetails>> getallclasses();

    @GET(GETALLSECTIONS)
    Call<List<schoolsection>> getallsections();

    /**
     * All three filters are query parameters, and Retrofit drops any that are null. For example,
     * classId null and sectionId null with schoolId "5" sends only schoolId=5, the same URL
     * getallstudent builds for "5".
     */
    @GET(GETSCHOOLSTUDENTS)
    Call<List<studentdetails>> getstudent(@Query("classId")String classid,@Query("sectionId")String sectionId,@Query("schoolId")String schoolId);

    @GET(GETSCHOOLSTUDENTS)
    Call<List<studentdetails>> getallstudent(@Query("schoolId")String schoolId);

    @GET(GETROLE)
    Call<List<roledata>> getallrole();

    /**
     * This returns one schoolstudentdetails object for the given userId, not a list.
     */
    @GET(GETSTUDENTDETAILS)
    Call<schoolstudentdetails> getstudentdetails(@Query("userId")String userId);

    /**
     * schoolusers is imported from the network package, while the other response types come from
     * network.response.
     */
    @GET(GETSCHOOLUSERS)
    Call<List<schoolusers>> getschoolusers(@Query("schoolId")String schoolId);

    /**
     * The GetSchoolUsersOnly path maps to staffdetails elements. getschoolusers above uses
     * GetSchoolUsers with a different element type.
     */
    @GET(GETSCHOOLUSERSONLY)
    Call<List<staffdetails>> getallstaff(@Query("schoolId")String schoolId);

    @GET(GETSCHOOLMENU)
    Call<List<schoolmenu>> getschoolmenu(@Query("schoolId")String schoolId);

    /**
     * The Authorization header is the only input; no school or user id is sent.
     */
    @GET(GETSCHOOLMENUSNAMEANDCOUNT)
    Call<List<schoolmenusnameandcount>> getschoolmenusnameandcount(@Header("Authorization")String auth_token);

    /**
     * Both flags travel as query strings, and the converter serializes the JsonObject body. Unlike
     * addwithfilter on the same path, no Authorization or Content-Type argument is taken.
     */
    @POST(ADDWITHFILTER)
    Call<String> arrivalnotify(@Query("PushNotified")String PushNotified,@Query("sendSMS")String sendSMS,@Body JsonObject body);

    /**
     * The menu is chosen by the menuId query, and the Authorization value is passed through
     * unchanged.
     */
    @GET(GETITEMSOFMENU)
    Call<menuitemdata> getitemsofmenu(@Header("Authorization")String auth_token,@Query("menuId")String menuId);

    /**
     * This adds a date query to getitemsofmenu. A null date is dropped, giving the same request as
     * the overload above.
     */
    @GET(GETITEMSOFMENU)
    Call<menuitemdata> getitemsofmenubydate(@Header("Authorization")String auth_token,@Query("menuId")String menuId,@Query("date")String date);

    /**
     * Both Content-Type and Authorization come from the caller. The Content-Type value replaces
     * the String body's media type, and the two flags are query strings as in arrivalnotify.
     */
    @POST(ADDWITHFILTER)
    Call<String> addwithfilter(@Header("Content-Type")String content_type,@Header("Authorization")String authtoken,@Query("PushNotified")String PushNotified,@Query("sendSMS")String sendSMS,@Body String body);

    /**
     * This method fixes no field names: the caller's map is handed to the converter whole, so its
     * keys decide the body's contents.
     */
    @POST(DEVICEREGISTER)
    Call<String> deviceregister(@Header("Authorization")String authtoken,@Body HashMap<String, Object> data);

    /**
     * Every value is a query string, and the result is parsed into a list of suburblist.
     */
    @GET(INDEX)
    Call<List<suburblist>> get_aba_zip_lookup(@Query("apikey") String apikey, @Query("abr") String abr, @Query("country") String country);

    /**
     * This returns one leadstatusdata object rather than a list.
     */
    @GET(INDEX)
    Call<leadstatusdata> getstatuslist(@Query("apikey")String apikey,@Query("abr")String abr,@Query("school_id")String schoolid);

    /**
     * There are six query parameters, and any null argument is left out of the URL, so the request
     * carries only the filters the caller supplies.
     */
    @GET(INDEX)
    Call<List<ReportDataResponse>>getsdmreport(@Query("apikey")String apikey, @Query("abr")String abr, @Query("user_id")String userId,@Query("school_id")String schoolid,@Query("project_id")String projectId,@Query("inspection_item_id")String inspectionItemID);

    /**
     * This overload adds for_date to the overload below. Calling it with a null for_date produces
     * the same URL as the four-argument version.
     */
    @GET(INDEX)
    Call<List<AppointmentListResponse>> get_apt_appointment(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id")String schoolid, @Query("user_id")String userid, @Query("for_date")String for_date);

    @GET(INDEX)
    Call<List<AppointmentListResponse>> get_apt_appointment(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id")String schoolid, @Query("user_id")String userid);

    /**
     * All data travel in the query string; Retrofit adds an empty body because the method is POST.
     */
    @POST(INDEX)
    Call<String> stop_user_clock(@Query("apikey") String apikey, @Query("abr") String abr, @Query("user_id") String user_id, @Query("for_date") String for_date);

    /**
     * apikey and abr go in the query, the caller builds the body string, and the reply is kept as
     * a plain String. save_job_task, SaveEvent, SaveQuote, time_entry_start and time_entry_stop
     * follow the same shape.
     */
    @POST(INDEX)
    Call<String> save_crm_lead_inventory(@Query("apikey") String apikey, @Query("abr") String abr, @Body String body);

    @POST(INDEX)
    Call<String> save_job_task(@Query("apikey") String apikey, @Query("abr") String abr, @Body String body);

    /**
     * This uses POST with a String body, yet the reply is parsed into EventData rather than kept
     * as a raw String.
     */
    @POST(INDEX)
    Call<EventData> get_event_consolidated(@Query("apikey") String apikey, @Query("abr") String abr, @Body String body);

    @POST(INDEX)
    Call<String> SaveEvent(@Query("apikey") String apikey, @Query("abr") String abr, @Body String body);

    @POST(INDEX)
    Call<String> SaveQuote(@Query("apikey") String apikey, @Query("abr") String abr, @Body String body);

    /**
     * This lookup is keyed by company_id and lead_id instead of school_id.
     */
    @GET(INDEX)
    Call<crm_lead_inventory_response> get_inventory_master_items(@Query("apikey") String apikey, @Query("abr") String abr, @Query("company_id") String company_id, @Query("lead_id") String lead_id);

    /**
     * The module value is passed through as a query string next to school_id.
     */
    @GET(INDEX)
    Call<AllExtraUserlistResponse> get_all_skap_user_extra(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id") String school_id,@Query("module") String module);

    /**
     * A raw OkHttp RequestBody is sent without any converter, and the Content-Type argument
     * overrides the body's own media type.
     */
    @POST(INDEX)
    Call<addleadsuccess> creatlead(@Header("Content-Type")String content_type, @Query("apikey")String apikey, @Query("abr") String abr,@Body RequestBody req);

    @Multipart
    @POST(INDEX)
    Call<addleadsuccess> addnewlead(@Query("apikey")String apikey, @Query("abr")String abr,
                                    @Part("lead_id") RequestBody lead_id,
                                    @Part("lead_status") RequestBody lead_status,
                                    @Part("delivery_status") RequestBody delivery_status,
                                    @Part("rating") RequestBody rating,
                                    @Part("lead_owner") RequestBody lead_owner,
                                    @Part("lead_co_owner") RequestBody lead_co_owner,
                                    @Part("lead_group") RequestBody lead_group,
                                    @Part("lead_source") RequestBody lead_source,
                                    @Part("brand_name") RequestBody brand_name,
                                    @Part("skype_id") RequestBody skype_id,
                                    @Part("school_id") RequestBody school_id,
                                    @Part("by_user_id") RequestBody by_user_id,
                                    @Part("sales_comments") RequestBody sales_comments,
                                    @Part("client_comments") RequestBody client_comments,
                                    @Part("lead_shared_with") RequestBody lead_shared_with,
                                    @Part("primary_contact_first_name") RequestBody primary_contact_first_name,
                                    @Part("primary_contact_last_name") RequestBody primary_contact_last_name,
                                    @Part("mobile_number") RequestBody mobile_number,
                                    @Part("personal_email_id") RequestBody personal_email_id,
                                    @Part("lead_street") RequestBody lead_street,
                                    @Part("lead_city") RequestBody lead_city,
                                    @Part("lead_state") RequestBody lead_state,
                                    @Part("lead_zip") RequestBody lead_zip,
                                    @Part("update_type") RequestBody update_type,
                                    @Part("lead_eta") RequestBody lead_eta);

    /**
     * Leads are filtered by client_id rather than school_id.
     */
    @GET(INDEX)
    Call<List<leaddata>> getleadlist(@Query("apikey")String apikey,@Query("abr")String abr,@Query("client_id")String client_id);

    @GET(INDEX)
    Call<List<leadquotesdata>> getleadquotes(@Query("apikey")String apikey,@Query("abr")String abr,@Query("school_id")String school_id,@Query("lead_id")String lead_id);

    /**
     * All five identifiers reach the server only as query strings, and the answer is kept as a
     * plain String for the caller to interpret.
     */
    @GET(INDEX)
    Call<String> get_skap_auto_id(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id") String school_id,@Query("school_code") String school_code,@Query("year_code") String year_code,@Query("source") String source);

    /**
     * The version check returns a plain String, so reading that result is left entirely to the
     * caller.
     */
    @GET(INDEX)
    Call<String> checkappversion(@Query("apikey") String apikey, @Query("abr")String abr,@Query("app_type")String app_type,@Query("app_id")String app_id);

    /**
     * Only abr and user_id are sent; no apikey query is added here.
     */
    @GET(INDEX)
    Call<String> checkverifyotp(@Query("abr")String abr, @Query("user_id")String user_id);

    /**
     * Six query values go into one GET, and the reply is parsed into a single notificationid
     * object.
     */
    @GET(INDEX)
    Call<notificationid> getnotificationid(@Query("apikey")String apikey, @Query("abr")String abr, @Query("school_id")String school_id, @Query("user_id")String user_id, @Query("role_id")String role_id, @Query("app_type")String app_type);

    /**
     * Like checkverifyotp, this carries no apikey. Retrofit URL-encodes email_id and the other
     * values into the query.
     */
    @GET(INDEX)
    Call<String> getotp(@Query("abr")String abr, @Query("email_id")String email_id, @Query("school_id")String school_id,@Query("user_id")String user_id);

    @GET(INDEX)
    Call<List<favmenudata>> getallfav(@Query("apikey")String apikey, @Query("abr")String abr, @Query("user_id")String user_id);

    /**
     * A GET keyed by both id and user_id, with the reply parsed into successresponse.
     */
    @GET(INDEX)
    Call<successresponse> lead_disapprove_approve(@Query("apikey") String apikey, @Query("abr") String abr, @Query("id") String id, @Query("user_id") String user_id);

    /**
     * A DELETE with no body where the id goes in the query string. delete_event,
     * delete_crm_appointment and delete_attachment follow the same pattern.
     */
    @DELETE(INDEX)
    Call<successresponse> deletelead(@Query("apikey")String apikey, @Query("abr")String abr, @Query("id")String id);

    @DELETE(INDEX)
    Call<successresponse> delete_event(@Query("apikey")String apikey, @Query("abr")String abr, @Query("id")String id);

    @GET(INDEX)
    Call<List<clientsurvey>> getclientsurvey(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id")String school_id);

    @GET(INDEX)
    Call<List<crmstatusaction>> getcrmstatusaction(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id")String school_id);

    /**
     * This returns one mastersdataresponse object for the school, not a list.
     */
    @GET(INDEX)
    Call<mastersdataresponse> getmastersdata(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id")String school_id);

    /**
     * school_id, role_id, user_id and app_type all go into one query, and the reply is a single
     * schoolappmenudata object.
     */
    @GET(INDEX)
    Call<schoolappmenudata> getschoolmenudata(@Query("apikey")String apikey, @Query("abr")String abr, @Query("school_id")String school_id, @Query("role_id")String role_id, @Query("user_id")String user_id, @Query("app_type")String app_type);

    @GET(INDEX)
    Call<schoolpatterndata> getschoolpatterndata(@Query("apikey") String apikey, @Query("abr") String abr, @Query("school_id")String school_id);

    /**
     * The history is requested by route_id and arrives as a list of triphistory.
     */
    @GET(INDEX)
    Call<List<triphistory>> gettriphistory(@Query("apikey")String apikey, @Query("abr")String abr, @Query("route_id")String route_id);

    /**
     * The fixed header declares UTF-8 JSON, and Retrofit applies it as the media type of the
     * caller-built String body.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @POST(INDEX)
    Call<String> posttriplocation(@Query("apikey")String apikey, @Query("abr")String abr, @Body String body);

    /**
     * origin, destination, key and mode are sent verbatim as query names, so they must match what
     * the host behind the base URL expects. Retrofit URL-encodes each value.
     */
    @GET(MAPDIRECTIONSAPI)
    Call<directionsresponse> getdirectionspoint(@Query("origin")String origin, @Query("destination")String destination, @Query("key")String key, @Query("mode")String mode);

    /**
     * There are no parameters; the static JSON file is parsed into one parties object.
     */
    @GET(OTHER)
    Call<parties> getother();

    @DELETE(INDEX)
    Call<successresponse> delete_crm_appointment(@Query("apikey")String apikey, @Query("abr")String abr, @Query("id")String id);

    /**
     * This adds handle_qih to the usual apikey, abr and id. A null handle_qih is simply dropped
     * from the URL.
     */
    @DELETE(INDEX)
    Call<successresponse> delete_crm_lead_inventory_item(@Query("apikey")String apikey, @Query("abr")String abr, @Query("id")String id,@Query("handle_qih")String handle_qih);

    @DELETE(INDEX)
    Call<successresponse> delete_attachment(@Query("apikey")String apikey,@Query("abr")String abr,@Query("id")String id);

    /**
     * Chat entries are fetched by sd_id alone, next to apikey and abr.
     */
    @GET(INDEX)
    Call<List<chatdata>> getchatlist(@Query("apikey")String apikey, @Query("abr")String abr, @Query("sd_id")String sd_id);

    /**
     * This is the only method here on GetParentInfo, keyed by userId with no Authorization header.
     */
    @GET(GETPARENTINFO)
    Call<getparentinfo> getparentinfo(@Query("userId")String userId);

    /**
     * is_admin is sent as a String query value like the others, so the caller chooses its exact
     * text form.
     */
    @GET(INDEX)
    Call<List<referrallist>> getreferrallist(@Query("apikey")String apikey, @Query("abr")String abr,@Query("school_id")String school_id,@Query("by_user_id")String by_user_id,@Query("is_admin")String is_admin);

    @GET(INDEX)
    Call<List<referrerlist>> getreferrerlist(@Query("apikey")String apikey, @Query("abr")String abr,@Query("referrer_id")String referrer_id);

    @GET(INDEX)
    Call<List<leadoclistdata>> getleaddoclist(@Query("apikey")String apikey, @Query("abr")String abr,@Query("lead_id")String lead_id);

    @GET(INDEX)
    Call<List<schoolmenuitemread>> getschoolmenuitemsread(@Query("apikey")String apikey, @Query("abr")String abr,@Query("user_id")String user_id);

    @GET(INDEX)
    Call<List<schoolfavouritemenu>> getschoolmenufavourite(@Query("apikey")String apikey, @Query("abr")String abr,@Query("user_id")String user_id);

    /**
     * The two catalog calls take the same three parameters but parse their replies into different
     * list types.
     */
    @GET(INDEX)
    Call<List<CatalogResponse>> getCatalogData(@Query("apikey")String apikey, @Query("abr")String abr,@Query("school_id")String school_id);

    @GET(INDEX)
    Call<List<CatalogMenuListResponse>> getCatalogMenuWithContent(@Query("apikey")String apikey, @Query("abr")String abr,@Query("school_id")String school_id);

    /**
     * Each of the eighteen fields becomes its own form-data part named as in its annotation, and
     * null parts are skipped. The reply is kept as a plain String.
     */
    @Multipart
    @POST(INDEX)
    Call<String> addappointment(@Query("apikey")String apikey, @Query("abr")String abr                                ,@Part("itemAlternateNumber") RequestBody itemAlternateNumber,
                                                                                @Part("itemEmailId") RequestBody itemEmailId,
                                                                                @Part("itemFirstName") RequestBody itemFirstName,
                                                                                @Part("itemId") RequestBody itemId,
                                                                                @Part("itemLastName") RequestBody itemLastName,
                                                                                @Part("itemLeadId") RequestBody itemLeadId,
                                                                                @Part("itemMobileNumber") RequestBody itemMobileNumber,
                                                                                @Part("itemParentId") RequestBody itemParentId,
                                                                                @Part("itemPurposeId") RequestBody itemPurposeId,
                                                                                @Part("itemSchoolId") RequestBody itemSchoolId,
                                                                                @Part("itemStatus") RequestBody itemStatus,
                                                                                @Part("itemUserId") RequestBody itemUserId,
                                                                                @Part("itemVisitDate") RequestBody itemVisitDate,
                                                                                @Part("itemVisitDateTime") RequestBody itemVisitDateTime,
                                                                                @Part("itemWithWhomId") RequestBody itemWithWhomId,
                                                                                @Part("itemLeadStatus") RequestBody itemLeadStatus,
                                                                                @Part("itemVenue") RequestBody itemVenue,
                                                                                @Part("itemVisitEndDateTime") RequestBody itemVisitEndDateTime);


    /**
     * This is the generic form of uploadstatusdoc: each map key names a text part, and the list
     * supplies file parts that carry their own form-data names. Retrofit throws while building the
     * request if the map holds a null key or value.
     */
    @Multipart
    @POST(INDEX)
    Call<addnewdocdata>uploadstatusdoc(@Query("apikey") String apikey, @Query("abr") String abr,
                                                                      @PartMap Map<String, RequestBody> partMap,
                                                                      @Part List<MultipartBody.Part> files);
    /**
     * This is the fixed-field overload: six named text parts, then the file list. It produces the
     * same multipart shape as the map version when that map holds these six keys.
     */
    @Multipart
    @POST(INDEX)
    Call<addnewdocdata>uploadstatusdoc(@Query("apikey") String apikey, @Query("abr") String abr,
                                                             @Part("itemByUserId") RequestBody itemByUserId,
                                                             @Part("itemDescription") RequestBody itemDescription,
                                                             @Part("itemLeadId") RequestBody itemLeadId,
                                                             @Part("itemStatus") RequestBody itemStatus,
                                                             @Part("itemTitle") RequestBody itemTitle,
                                                             @Part("itemsdId") RequestBody itemsdId,
                                                             @Part List<MultipartBody.Part> files);

    /**
     * The JsonObject body goes through the converter, and the reply is parsed into
     * successresponse. sendnote below posts the same kind of body but keeps a String reply.
     */
    @POST(INDEX)
    Call<successresponse> save_rating(@Query("apikey") String apikey, @Query("abr") String abr, @Body JsonObject jsonObject);

    @POST(INDEX)
    Call<String> sendnote(@Query("apikey") String apikey, @Query("abr") String abr, @Body JsonObject jsonObject);

    /**
     * The attachments and templates lookups both take school_id and by_user_id, with the Java
     * parameter named userid.
     */
    @GET(INDEX)
    Call<List<emailattachment>> getemailattachment(@Query("apikey")String apikey, @Query("abr")String abr, @Query("school_id")String school_id, @Query("by_user_id")String userid);

    @GET(INDEX)
    Call<List<emailtemplates>> getemailtemplates(@Query("apikey")String apikey, @Query("abr")String abr, @Query("school_id")String school_id, @Query("by_user_id")String userid);

    @POST(INDEX)
    Call<ResponseBody> reportprint(@Query("abr")String abr, @Body String body);

    @GET(INDEX)
    Call<List<SCMCatalogItem>> scm_catalog_item(@Query("apikey")String apikey, @Query("abr")String abr,@Query("school_id")String school_id);

    /**
     * The fixed JSON Content-Type is applied to the String body, and the reply is parsed into
     * successresponse rather than kept as text.
     */
    @Headers("Content-Type: application/json")
    @POST(INDEX)
    Call<successresponse> save_send_email(@Query("apikey")String apikey, @Query("abr")String abr, @Body String body);

    @GET(INDEX)
    Call<JobMasterDataResponse> JobMasterData(@Query("apikey")String apikey, @Query("abr")String abr,@Query("company_id")String companyId);

    /**
     * JobList takes company_id, user_id and is_admin, all as String query values.
     */
    @GET(INDEX)
    Call<JobListResponse> JobList(@Query("apikey")String apikey, @Query("abr")String abr,@Query("company_id")String companyId, @Query("user_id")String userId, @Query("is_admin")String isAdmin);

    /**
     * A POST with a JSON String body whose reply is parsed into a list of
     * EventAvailabilityResponse.
     */
    @Headers("Content-Type: application/json")
    @POST(INDEX)
    Call<List<EventAvailabilityResponse>> eventavailability(@Query("apikey")String apikey, @Query("abr")String abr,@Body String body);

    /**
     * note_ids is a single String query value, so several ids can only be sent by the caller
     * joining them into that one string.
     */
    @POST(INDEX)
    Call<successresponse> readnote(@Query("apikey")String apikey, @Query("abr")String abr,@Query("note_ids")String note_ids);

    @GET(INDEX)
    Call<PoliciesProceduresResponse> get_Policies_Procedures(@Query("apikey")String apikey, @Query("abr")String abr,@Query("school_id")String school_id);

    /**
     * from_date and to_date are plain strings, so the caller decides their format; Retrofit only
     * URL-encodes them.
     */
    @GET(INDEX)
    Call<List<DashBoardData>> getDashBoadrData(@Query("apikey")String apikey, @Query("abr")String abr,
                                               @Query("school_id")String school_id,
                                               @Query("from_date")String from_date,
                                                    @Query("to_date")String to_date);

    @Multipart
    @POST(INDEX)
    Call<String> save_client_signoff(@Query("apikey") String apikey, @Query("abr") String abr, @PartMap Map<String,RequestBody> map, @Part MultipartBody.Part file);

    /**
     * This builds the same multipart request as uploadCatalogData_to_string below; only the
     * declared response type differs.
     */
    @Multipart
    @POST(INDEX)
    Call<successresponse> uploadCatalogData(@Query("apikey") String apikey, @Query("abr") String abr,
                              @PartMap  Map<String, RequestBody> map,
                              @Part List<MultipartBody.Part> files);

    /**
     * The request is identical to uploadCatalogData, but the same reply is parsed as
     * addleadsuccess instead of successresponse.
     */
    @Multipart
    @POST(INDEX)
    Call<addleadsuccess> uploadCatalogData_to_string(@Query("apikey") String apikey, @Query("abr") String abr,
                                   @PartMap  Map<String, RequestBody> map,
                                   @Part List<MultipartBody.Part> files);

    /**
     * Thirteen named text parts are followed by two unnamed file parts, attachmentFile and
     * signatureFile. Retrofit skips either file part when it is null, so a report can be posted
     * without one of them.
     */
    @Multipart
    @POST(INDEX)
    Call<successresponse> save_Report(@Query("apikey") String apikey, @Query("abr") String abr,
                                                     @Part("inspection_item_id") RequestBody inspection_item_id,
                                                     @Part("project_id") RequestBody project_id,
                                                     @Part("report_attachment_file_path") RequestBody report_attachment_file_path,
                                                     @Part("report_date") RequestBody report_date,
                                                     @Part("report_declaration") RequestBody report_declaration,
                                                     @Part("report_first_signature_name") RequestBody report_first_signature_name,
                                                     @Part("report_full_name") RequestBody report_full_name,
                                                     @Part("report_json_string") RequestBody report_json_string,
                                                     @Part("report_project_name") RequestBody report_project_name,
                                                     @Part("report_second_signature_name") RequestBody report_second_signature_name,
                                                     @Part("report_status") RequestBody report_status,
                                                     @Part("school_id") RequestBody school_id,
                                                     @Part("user_id") RequestBody user_id,
                                                     @Part MultipartBody.Part attachmentFile,
                                                     @Part MultipartBody.Part signatureFile
                                                     );


    /**
     * School settings come back as a list of SkapSchoolSetting, keyed by school_id.
     */
    @GET(INDEX)
    Call<List<SkapSchoolSetting>> skap_school_setting(@Query("apikey") String apikey, @Query("abr") String abr,
                                                      @Query("school_id") String school_id);

    @POST(INDEX)
    Call<String> time_entry_start(@Query("apikey") String apikey, @Query("abr") String abr, @Body String body);

    @POST(INDEX)
    Call<String> time_entry_stop(@Query("apikey") String apikey, @Query("abr") String abr, @Body String body);

    /**
     * This is the multipart form of time_entry_start. Every value is a text part taken from the
     * map and there is no file part, so any location data must be among the map's RequestBody
     * values.
     */
    @Multipart
    @POST(INDEX)
    Call<String> time_entry_start_with_location(
            @Query("apikey") String apikey,
            @Query("abr") String abr,
            @PartMap Map<String, RequestBody> data
    );

    /**
     * This mirrors time_entry_start_with_location for stopping. The map's keys become part names,
     * and a null key or value makes Retrofit throw.
     */
    @Multipart
    @POST(INDEX)
    Call<String> time_entry_stop_with_location(
            @Query("apikey") String apikey,
            @Query("abr") String abr,
            @PartMap Map<String, RequestBody> data
    );





}
