/*
 * Application-wide constants, mutable static state shared between screens, and helpers for
 * preferences and date strings. The preference helpers read and write the file named by valraLix.
 * Tab counts go to a separate file named by skoolapptabcount. Every helper without a Context
 * argument reaches that storage through the static activity field, so activity has to be assigned
 * before any of them runs. The date helpers write into static scratch fields such as
 * formattedDate, covertdate and date before returning, and each call overwrites what the previous
 * call left there.
 */
package com.valralix.decorgroup.gravitywealth.helper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.NotificationCompat;

import com.google.gson.JsonArray;
import com.valralix.decorgroup.gravitywealth.network.response.RouteResponse;
import com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu.SchoolTab;
import com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu.schoolappmenudata;
import com.valralix.decorgroup.gravitywealth.network.response.SkapSchoolSetting;
import com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist.Record;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.AppointmentListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.CatalogMenuListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientInvoiceData;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientQuotationData;
import com.valralix.decorgroup.gravitywealth.network.response.crmleadinventory.crm_lead_inventory_response;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.Event;
import com.valralix.decorgroup.gravitywealth.network.response.favmenudata;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.JobMasterDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.mastersdataresponse;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.referrerlist;
import com.valralix.decorgroup.gravitywealth.network.response.reportdata.ReportDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.roledata;
import com.valralix.decorgroup.gravitywealth.network.response.schoolclassdetails;
import com.valralix.decorgroup.gravitywealth.network.response.schoolfavouritemenu;
import com.valralix.decorgroup.gravitywealth.network.response.schoollist;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenuitemread;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenusnameandcount;
import com.valralix.decorgroup.gravitywealth.network.response.schoolsection;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.response.studentdetails;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.valralix.ui.leadquote.model.CheckListItem;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.TripHistoryItem;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so each value exists once per process and is seen by every caller. The
 * mutable fields keep whatever was last assigned until the process ends or someone resets them.
 */
public class Shared {
    /**
     * Six distinct int codes, 10 through 15, declared out of numeric order: VEHICLE_LOGIN is the
     * lowest and LOGOUT the highest.
     */
    public static final int POSTING = 13;
    public static final int RESTART = 14;
    public static final int LOGOUT = 15;
    public static final int START = 11;
    public static final int STOP = 12;
    public static final int VEHICLE_LOGIN  = 10;
    /**
     * dtFormat and anotherdateformat hold the identical pattern, so text produced with one parses
     * with the other.
     */
    public static final String dtFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String anotherdateformat = "yyyy-MM-dd HH:mm:ss";
    /**
     * The quoted 'T' is a literal letter between date and time, not a pattern letter, so the text
     * has the form date, T, then HH:mm:ss.
     */
    public static final String publishdateformat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * hh counts hours 1 to 12 and a adds the AM/PM marker, so 14:30 renders as 02:30 PM in an
     * English locale.
     */
    public static final String attendancdateformat = "hh:mm a";
    public static final String token = "token";
    public static final String password = "password";
    public static final String registerId = "registrionID";
    public static final String status = "status";
    public static final String expires = "expires";
    public static final String expires_in = "expires_in";
    public static final String token_type = "token_type";
    public static final String tripID = "TripID";
    public static final String webPage = "WebPage";
    public static final String viewURL = "ViewUrl";
    public static final String pageForgot = "https://services.lineapp.example/SchoolLineService/api/Account/ResetPasswordMail?EmailAddress=";
    public static final String webPagetitle = "webPagetitle";
    public static final String scm_picturespath = "http://files.acmesoft.example/files/scm_pictures/";
    public static final String FileURLAttachment = "http://files.acmesoft.example/files/scm_pictures/";
    public static final String CashFlowURL = "https://interiors.acmesoft.example/wvs_admin_op_expense_management.html";
    public static final String LeadQuotesURL = "http://api.acmesoft.example/index.php?abr=content/lead_quotes/";
    public static final String LeadInvoicesURL ="http://api.acmesoft.example/index.php?abr=content/lead_invoices/";
    public static final String FileVoucherReceipt = "http://api.acmesoft.example/index.php?abr=content/voucher_receipt/";
    public static final String username = "username";
    public static final String AppNameShared = "Sample Interiors";
    public static final String stratlat = "stratlat";
    public static final String stratlong = "stratlong";
    public static final String domainProduction = "http://services.lineapp.example/";
    public static final String AppBaseURL = "http://api.acmesoft.example";
    /**
     * Built at class initialization from AppBaseURL plus one slash, so changing AppBaseURL changes
     * this value too.
     */
    public static final String Aus_FileURLComp = AppBaseURL + "/";
    public static final String FileBaseURLComp = "http://files.acmesoft.example/";
    /**
     * FileBaseURLComp already ends in a slash, and files is appended with no trailing slash, so
     * anything added after it needs its own leading slash.
     */
    public static final String FileURLComp = FileBaseURLComp + "files";
    public static final String applogopath = "applogo";
    // name of the SharedPreferences file
    public static final String valraLix         = "Decor Group";
    /**
     * Copied from AppNameShared at class initialization, so both hold the same text.
     */
    public static final String skoolAppdir		= AppNameShared;
    public static final String apptokenauth = "apptokenauth";
    public static final String app_type = "android";
    public static final String loaginusername = "loaginusername";
    public static final String loginschoolname = "loginschoolname";
    public static final String appuserId = "appuserId";
    public static final String UserSectionsId = "UserSectionsId";
    public static final String UserClassesId = "UserClassesId";
    public static final String StudentID = "StudentID";
    public static final String StudentSchoolID = "StudentSchoolID";
    public static final String StudentName = "StudentName";
    public static final String SectionId = "SectionId";
    public static final String ClassId = "ClassId";
    public static final String appuserName = "appuserName";
    public static final String eventseenid = "eventseenid";
    public static final String notificationid = "notificationid";
    public static final String tabmenuname = "Sk_";
    public static final String loginusername = "loginusername";
    public static final String usertype = "usertype";
    public static final String logintype = "logintype";
    public static final String islogin = "userlogin";
    public static final String approleId = "approleId";
    public static final String rolename = "rolename";
    public static final String PersonalDetails = "PersonalDetails";
    public static final String FirstName = "FirstName";
    public static final String LastName = "LastName";
    public static final String HouseAddress = "HouseAddress";
    public static final String Phone = "Phone";
    public static final String DateOfBirth = "DateOfBirth";
    public static final String EmailAddress = "EmailAddress";
    public static final String Country = "Country";
    public static final String Zipcode = "Zipcode";
    public static final String City = "City";
    public static final String State = "State";
    public static final String Gender = "Gender";
    public static final String PhotoBytes = "PhotoBytes";
    public static final String PhotoName = "PhotoName";
    public static final String PictureBaseURl = "http://files.acmesoft.example/";
    public static final String IsApproved = "IsApproved";
    public static final String access_token = "access_token";
    public static final String Skoolapptype = "android";
    public static final String tabmenunamecount = "tabmenunamecount";

    /**
     * Every preference helper that takes no Context calls activity.getSharedPreferences. While
     * this is still null those calls throw NullPointerException. A static reference keeps the
     * assigned Activity reachable until it is replaced.
     */
    public static Activity activity = null;
    public static boolean isLive = false;
    public static final String menutype = "menutype";
    public static final String strnotificationcount = "notificationcount";
    public static final String runningroute = "runningroute";
    public static final String istriprunning = "triprunning";
    public static final String triprunningdata = "triprunningdata";
    public static final String strtypeoftrip = "strtypeoftrip";
    public static final String routeID = "RouteID";
    public static final String routestopid = "routestopid";
    public static final String studentschoolidentity = "studentschoolidentity";
    public static final String routeresponse = "routeresponse";
    /**
     * adminid and ownnrid hold identical strings, so a comparison against either gives the same
     * answer.
     */
    public static final String adminid = "8a186472-8da2-4c5b-a947-e28553eb5124";
    public static final String ownnrid = "8a186472-8da2-4c5b-a947-e28553eb5124";
    public static final String adminname = "appadmin";
    public static final String myschoolid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";
    public static final String staff_role = "72C7D0EF-896B-41D3-9DC9-887C338817B1";
    public static final String getitemmenuatbymid = "menuiddate";
    public static String strPhotoBytes = "";

    /**
     * RoleId and RegisterRoleId hold the same string.
     */
    public static final String RoleId = "6C5AF07F-AE21-4A81-975B-BDF3FF056F75";
    public static final String RegisterRoleId = "6C5AF07F-AE21-4A81-975B-BDF3FF056F75";

    public static final String saveusername= "saveusername";
    public static final String wardentitle= "wardentitle";
    public static final String wardennumber= "wardennumber";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    /**
     * Rewritten by every getcopyrighttext call and returned from it.
     */
    static String strcopyright;
    public static final String coptyrighttext = " Acme Soft";
    public static final String call_countmenu = "call_countmenu";
    public static final String lastmenudate = "lastmenudate";
    public static final String NOTIFICATIONCOUNT = "NOTIFICATIONCOUNT";
    public static final String finnancialservicesguide = "http://www.advisory.example/uploads/2/9/5/1/29518633/fsg_mar_2019.pdf";
    public static final String policyurl = "http://acmesoft.example/privacy-policy/";
    public static final String tclurl = "http://acmesoft.example/terms-and-conditions/";
    public static final String isGCM = "IsGCM";
    public static final String gcmToken = "gcmToken";
    public static final String remember = "remember";
    public static final String showshareimageview = "showshareimageview";
    public static final String notifycreatedby = "notifycreatedby";
    public static final String notifylastmodifiedby = "notifylastmodifiedby";

    public static String bje_attachment_files = "";
    public static String content_pictures_path = "";
    public static String Sign_pic_path = "";
    /**
     * Both arrays start null and stay null until assigned, so a reader must check for null first.
     */
    public static JSONArray jsonArray = null;
    public static JSONArray locationsArray = null;
    public static boolean tripStatus =false;
    public static boolean isPosting =false;
    public static boolean postStatus =false;
    public static final String tripId = "tripId";
    public static final String homePosition = "HomeIndex";
    public static final String mostPosition = "MostIndex";
    public static final String itemsPosition = "ItemIndex";
    public static final String sliderPosition = "SliderIndex";
    public static final String homeValue = "HomeValues";
    public static final String mostValue = "MostValues";
    public static final String itemsValue = "ItemValue";
    public static final String sliderValue = "SliderValue";
    /**
     * These list and model fields start null and are filled elsewhere at runtime, so every reader
     * has to handle the null case.
     */
    public static List<schoollist> appschoollist = null;
    public static List<schoolclassdetails> appclasslist = null;

    public static List<schoolsection> appsectionlist = null;
    public static List<SchoolTab> appschooltabarr = null;
    public static List<roledata> approlllist = null;
    public static schoolappmenudata appschoolappmenudata = null;
    public static List<schoolfavouritemenu> appschoolfavouritemenu = null;

    public static List<studentdetails> appstudentlist = null;
    public static List<SkapSchoolSetting> appSkapSchoolSetting = null;

    public static List<favmenudata> appfavmenulist = null;

    public static List<schoolmenuitemread> appsschoolmenuitemread = null;
    public static List<schoolmenusnameandcount> appschoolmenusnameandcount = null;
    public static List<staffdetails> appstaffdetails = null;
    public static List<String> appnotificationlist = null;
    public static List<MultipartBody.Part> logincatalogformparts = null;
    public static Map<String,RequestBody> logincatalogformmap = null;
    public static AppointmentListResponse appointmentdata = null;
    public static leaddata appleaddata = null;

    public static List<CatalogMenuListResponse> CatalogMenuListWithAttibute = null;
    public static CatalogMenuListResponse SeleteCatalogMenuListItem = null;
    public static CatalogMenuListResponse registercatalogdata = null;
    public static AppCompatCheckBox chk_checkall = null;
    public static AppCompatCheckBox chk_clientcheckall = null;
    public static AppCompatCheckBox chk_sfattcheckall = null;

    public static JobMasterDataResponse jobmasterdataresponse = null;
    public static List<Long> myjoblist = null;
    /**
     * Unlike most list fields here, this one starts as an empty ArrayList, so items can be added
     * or counted without a null check.
     */
    public static List<HeadBreakdown> InventoryItemList = new ArrayList<>();
    public static mastersdataresponse mastersdata = null;
    public static mastersdataresponse Inventorymastersdata = null;

    public static Location MYLocation = null;
    public static List<staffdetails> notificationuser = null;
    public static List<staffdetails> Directornotificationuser = null;
    public static List<staffdetails> BookStaffList = null;
    public static List<ClientQuotationData> clientquotationlist = null;
    public static List<ClientInvoiceData> clientleadinvoicelist = null;
    public static List<String> invoice_quotation_doclist = null;
    public static List<EventAvailabilityResponse> eventAvailabilityResponse = null;
    public static CatalogResponse selectcatalogResponse = null;
    public static List<referrallist> sendmaillist = null;
    public static JsonArray staff_array = null;
    public static boolean isExists = false;
    public static ArrayList<attechfiledetail> alertattechfile = null;
    public static int Select_Shudule_JOB_Lead = 0;
    /**
     * -1 lies outside any list index, so it cannot be taken for a real position before one is
     * assigned.
     */
    public static int JOB_Postion = -1;
    public static boolean StartedJob = false;
    public static boolean fromJobList = false;
    public static String tomessage = "";

    public static List<attachment> leadattachments = null;
    public static List<ReportDataResponse> leadreportdata = null;
    public static List<RouteResponse> leadroutestaff = null;
    public static String modulename = "shops";

    public static List<TripHistoryItem> triphistorylist = null;
    public static String My_lattitude = "";
    public static String My_longitude = "";

    public static List<triphistory> triphistoriesarr = null;

    public static final String webDomain = "WebDomain";
    public static final String menuID = "MenuID";
    public static final String dbFlag = "DatabaseFlag";
    public static final String dbVersion = "DatabaseVersion";
    public static final String formFlag = "FormFlag";
    public static final String itemID = "ItemID";
    public static final String menuOut = "MenuOut";
    public static final String menuType = "MenuType";
    public static final String schoolId = "schoolId";
    public static final String webURL = "webURL";
    public static final String webtitle = "webtitle";
    public static final String galleryId = "galleryId";
    /**
     * A fixed text for failed requests, ready to be shown to the user as is.
     */
    public static final String message = "Unable to process your request, please check your internet connection.";

    public static Boolean callauthapi = false;
    public static String selectdatetype = "Monthly";
    public static final String lastgetmenudate  = "MenuDate";
    public static final String skoolapptabcount  = "decorgrouptabcount";
    public static String ApplicationName = "Sample Interiors";
    public static String AppPreFix = "sampleinteriors_";
    public static String AddPreFix = "";
    public static String defaultemail = "@sampleinteriors.example";
    public static String deleteusermsg = "Hi, it appears that your session has expired. Please login again. If you face any issue, please contact support.";
    public static boolean updatecallist = false;
    public static boolean iseditphoto = false;
    public static String editphotopath = "";
    static String iOSShareAppLink = "https://itunes.apple.com/us/app/sample-interiors/id";
    static String AndroidShareAppLink = "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME";
    public static String docattachmentpath = "";
    /**
     * Both are boxed Long values that stay null until assigned. Unboxing either into a long before
     * then throws NullPointerException.
     */
    public static Long Job_status_Not_Scheduled_id;
    public static Long Job_status_Completed_id;


    public static Boolean updatehomeadapter  = false;
    public static Boolean showshareoption  = false;
    public static Boolean updatenocformlist  = false;
    public static Boolean selectchange  = false;
    public static Boolean addnewQuote  = false;
    public static Boolean call_getallfvmenu  = false;
    public static String appusername  = "appusername";
    public static String downloadurl  = "";
    public static int notificationcount  = 0;
    public static String strreturn  = "";
    public static Bitmap signaturebitmap =null;
    public static Date add_appointment  = null;
    public static boolean isreferesh = false;
    public static int totnotifycount = 20;
    public static int notifycount = 1;
    public static String notificationmenuid  = "";
    public static crm_lead_inventory_response master_crm_lead_inventory_response = null;

    public static Record RatingData  = null;
    public static String searchleadstatus  = "";
    public static String searchleadjobstatus  = "";
    /**
     * Scratch fields shared by the date helpers below. Each helper resets or overwrites them on
     * entry, so their contents only reflect the most recent call.
     */
    static String formattedDate= "";
    static String todaydate= "";
    static String strcovertdate="";
    static Calendar cal;
    static Date date;
    static String currentyear;
    static SimpleDateFormat simpleDateformat;
    static SimpleDateFormat dateformatconvert;
    static Date covertdate;
    static SimpleDateFormat readDate;
    static SimpleDateFormat writeDate;
    public static boolean clickonhourtype  = false;
    public static String hourtypemsg  = "";
    public static Boolean updatenewleadlist  = true;
    public static Boolean updatereadnote  = true;
    /**
     * -1 is used as the initial value, outside any valid list index.
     */
    public static int updatereadnotepos  = -1;
    public static Boolean isuploadnewdoc  = false;
    public static String attechfilepath  = "";
    public static final String attechfilename  = "attechfilename";
    public static int selectdashboardtab  = 1;
    public static Boolean show_invoice_quotation_share = false;
    public static List<leaddata> SaveClientLeadList  = null;
    public static List<referrallist> SaveclientsurveyList  = null;
    public static leaddata selectclientlead  = null;
    public static referrallist updatelead  = null;
    public static Boolean islogouttrip  = false;
    public static List<CatalogResponse> SaveCatalogResponse  = null;
    public static  boolean uploadnewattachment = false;
    public static  boolean Show_Shudule_JOB = false;
    public static Boolean savesignaturebitmap  = false;
    public static final String Signature_Path = "files/sdm_report_pictures/";
    /**
     * Starts as an empty list, not null, so it can be added to directly.
     */
    public static List<Integer> myeventavailable = new ArrayList<>();
    public static boolean isLogin = false;
    public static ArrayList<CheckListItem> paymenttermlist  = null;
    public static ArrayList<CheckListItem> invoicepaymenttermlist  = null;
    public static  final String client_id = "client_id";
    public static  final String userclient_id = "userclient_id";
    public static leadquotesdata editinvoicedata = null;
    public static referrallist selectreferraldata = null;
    public static Event selectmeetingevent = null;
    public static referrallist selectlead = null;
    public static referrerlist selectreferrer = null;

    /**
     * Both formatters use the device's default time zone and locale and are single shared
     * instances. getTodaydate formats through serverdateFormat.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Formatters for getleadcreatedate, getchatdate and getcmsgtime. MMM gives the short month
     * name, MMMM the full name, and HH a 24-hour clock.
     */
    static SimpleDateFormat leaddocdateformat = new SimpleDateFormat("dd MMM yyyy");
    static SimpleDateFormat chatdateformat = new SimpleDateFormat("dd MMMM yyyy");
    static SimpleDateFormat chatmsgdateformat = new SimpleDateFormat("HH:mm");

    /**
     * Each preference helper reassigns these on entry, so no method depends on a value another
     * method left here.
     */
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    static NotificationCompat.Builder mBuilder;
    static NotificationChannel mChannel;
    static NotificationManager notificationManager;

    /**
     * Returns "" when the key is absent, so an absent key and a stored empty string look the same.
     * A stored text "null" comes back unchanged here, unlike in the Context overload.
     */
    public static String getString(String sKey) {
        String sValue = "";
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if( sharedPreferences.contains(sKey) ) sValue = sharedPreferences.getString(sKey, "");
        return sValue;
    }

    /**
     * Returns 0 when the key is absent. A key that was stored with a different type makes getInt
     * throw ClassCastException.
     */
    public static int getInt(String sKey) {
        int nValue = 0;
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if( sharedPreferences.contains(sKey) ) nValue = sharedPreferences.getInt(sKey, 0);
        return nValue;
    }

    /**
     * Returns false when the key is absent. The stored value must have been saved as a boolean.
     */
    public static boolean getBoolean(String sKey) {
        boolean bValue = false;
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if( sharedPreferences.contains(sKey) ) bValue = sharedPreferences.getBoolean(sKey, false);
        return bValue;
    }
    /**
     * Returns 0 when the key is absent. The stored value must have been saved as a long.
     */
    public static long getLong(String sKey) {
        long nValue = 0;
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if( sharedPreferences.contains(sKey) ) nValue = sharedPreferences.getLong(sKey, 0);
        return nValue;
    }

    /**
     * The existing key is removed and the new value put in the same edit. apply() updates the
     * in-memory values at once and writes to disk in the background without reporting whether the
     * write succeeded.
     */
    public static void setString(String sKey, String sValue) {
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(sKey)) editor.remove(sKey);
        editor.putString(sKey, sValue);
        editor.apply();
    }

    /**
     * Same remove-then-put sequence as setString, with the same asynchronous apply().
     */
    public static void setInt(String sKey, int nValue) {
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(sKey)) editor.remove(sKey);
        editor.putInt(sKey, nValue);
        editor.apply();
    }

    /**
     * Same remove-then-put sequence as setString, for a boolean value.
     */
    public static void setBoolean(String sKey, boolean bValue) {
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(sKey)) editor.remove(sKey);
        editor.putBoolean(sKey, bValue);
        editor.apply();
    }

    /**
     * Same remove-then-put sequence as setString, for a long value.
     */
    public static void setLong(String sKey, long nValue) {
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(sKey)) editor.remove(sKey);
        editor.putLong(sKey, nValue);
        editor.apply();
    }

    /**
     * The year comes from the device clock at call time through the yyyy pattern, so the range in
     * the text always ends at the current four-digit year.
     */
    public static String getcopyrighttext()
    {
        date = new Date();
        simpleDateformat = new SimpleDateFormat("yyyy");
        currentyear = simpleDateformat.format(date);
        strcopyright = "Copyright © Acme Soft 2016-"+currentyear;
        return strcopyright;
    }

    /**
     * Parses strdate with receivedFormat and renders it with newFormat, both in the default time
     * zone, so the wall-clock time is not shifted. For example, "14:30:00" read with "HH:mm:ss"
     * and written with attendancdateformat gives "02:30 PM" in an English locale.
     */
    public static String changedateformat(String strdate, String receivedFormat, String newFormat) {
        formattedDate= "";
        try {
            // A fresh formatter is created for each call. Parsing is lenient by default, so with
            // "HH:mm" an input of "25:00" rolls over to 01:00 on the next day instead of failing.
            covertdate = new SimpleDateFormat(receivedFormat).parse(strdate);
            formattedDate = new SimpleDateFormat(newFormat).format(covertdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * The input is read as GMT and written in the device's default zone. On a device at UTC+5:30,
     * for example, "09:00" read with "HH:mm" comes out as "14:30".
     */
    public static String changedateformatGMT(String strdate, String receivedFormat, String newFormat) {
        formattedDate= "";
        try {
            readDate = new SimpleDateFormat(receivedFormat);
            readDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            covertdate = readDate.parse(strdate);
            writeDate = new SimpleDateFormat(newFormat);
            formattedDate = writeDate.format(covertdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Returns null when the text cannot be parsed, because covertdate is reset to null before the
     * attempt and the exception is swallowed.
     */
    public static Date stringtodate(String strdate, String receivedFormat) {
        formattedDate= "";
        covertdate = null;
        try {
            covertdate = new SimpleDateFormat(receivedFormat).parse(strdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return covertdate;
    }
    /**
     * Formats in the default time zone with a new formatter. Nothing is caught here, so an invalid
     * pattern propagates to the caller.
     */
    public static String datetostring(Date date,String dateformat) {
        formattedDate= "";
        formattedDate = new SimpleDateFormat(dateformat).format(date);
        if (formattedDate == null){formattedDate= "";}
        return formattedDate;
    }

    // Re-formats the local date in GMT using the same pattern.
    public static String publishdatetostring(Date date,String dateformat) {
        // The date goes out to text and back in the same pattern, so fields the pattern lacks are
        // dropped. With "HH:mm", for example, seconds and milliseconds are lost before the GMT
        // rendering. On a device at UTC+2, local 10:00 comes out as 08:00.
        String strdate = new SimpleDateFormat(dateformat).format(date);
        formattedDate= "";
        try {
            readDate = new SimpleDateFormat(dateformat);
            covertdate = readDate.parse(strdate);
            writeDate = new SimpleDateFormat(dateformat);
            writeDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            formattedDate = writeDate.format(covertdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Formats the current time in the default zone with a new formatter, and touches only
     * dateformatconvert among the shared fields.
     */
    public static String getTodayDate_(String dateformat) {
        Date currentTime = Calendar.getInstance().getTime();
        dateformatconvert = new SimpleDateFormat(dateformat);
        return dateformatconvert.format(currentTime);
    }

    /**
     * Formats the current time through the shared serverdateFormat in yyyy-MM-dd HH:mm:ss, in the
     * default zone.
     */
    public static String getTodaydate() {
        todaydate= "";
        date = new Date();
        todaydate = serverdateFormat.format(date);
        return todaydate;
    }

    /**
     * nValue is taken as seconds since the epoch and multiplied by 1000L to get milliseconds, so
     * 90 becomes 90000 ms. The result is rendered in the default zone as day, short month name and
     * four-digit year.
     */
    public static String getleadcreatedate(long nValue) {
        strcovertdate="";
        cal = Calendar.getInstance();
        cal.setTimeInMillis(nValue* 1000L );
        date=cal.getTime();
        strcovertdate = leaddocdateformat.format(date);
        return strcovertdate;
    }

    /**
     * Same seconds-to-milliseconds step as getleadcreatedate, rendered with the full month name.
     */
    public static String getchatdate(long nValue) {
        strcovertdate="";
        cal = Calendar.getInstance();
        cal.setTimeInMillis(nValue* 1000L );
        date=cal.getTime();
        strcovertdate = chatdateformat.format(date);
        return strcovertdate;
    }

    /**
     * Same seconds-to-milliseconds step, but shows only the 24-hour time. A value of 3600, for
     * example, shows 01:00 on a device at UTC and 06:30 at UTC+5:30.
     */
    public static String getcmsgtime(long nValue) {
        strcovertdate="";
        cal = Calendar.getInstance();
        cal.setTimeInMillis(nValue* 1000L );
        date=cal.getTime();
        strcovertdate = chatmsgdateformat.format(date);

        return strcovertdate;
    }

    /**
     * The signature is read through the activity-based getString, so activity must be set. When
     * both names are missing, getString returns "" for each and the text ends with " /" followed
     * by the app name.
     */
    public static String getshareapptext() {
        String textbody = "Hello from\n"+Shared.AppNameShared+" Please download our App and submit your request!\n\n" +
                "Download for iOS:\n"+iOSShareAppLink+"\n\nDownload for Android:\n" +
                AndroidShareAppLink+"\n\nRegards,\n";
        textbody = textbody +getString(FirstName)+" "+getString(LastName) +"/"+AppNameShared;
        return textbody;
    }

    /**
     * Builds the same invitation text as getshareapptext but stops after the Android link, so it
     * needs no preferences and no activity.
     */
    public static String getshareappNotLogin() {
        String textbody = "Hello from\n"+Shared.AppNameShared+" Please download our App and submit your request!\n\n" +
                "Download for iOS:\n"+iOSShareAppLink+"\n\nDownload for Android:\n" +
                AndroidShareAppLink;
        return textbody;
    }

    /**
     * Uses the given Context instead of the static activity, so it works before activity is
     * assigned. A stored text "null" is turned into "". The result passes through the shared
     * strreturn field.
     */
    public static String getString(Context context,String sKey) {
        sharedPreferences = context.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        if( sharedPreferences.contains(sKey) )  {
            strreturn = sharedPreferences.getString(sKey, "");
            if (strreturn.equals("null")){strreturn = "";}
            return strreturn;
        }
        return "";
    }

    /**
     * Writes into the main valraLix file, so deleteData also removes these counts. commit() writes
     * synchronously and its success result is discarded.
     */
    public static void setnoficationcount(Context context,String strnameOfKey, int count) {
        sharedPreferences = context.getSharedPreferences(Shared.valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(strnameOfKey)) editor.remove(strnameOfKey);
        editor.putInt(strnameOfKey, count);
        editor.commit();
    }

    /**
     * Tab counts live in their own preferences file, named by skoolapptabcount, not in valraLix.
     * deleteData leaves them alone, and cleartabcount leaves login data alone.
     */
    public static void settabcountint(String strtabname, int count) {
        sharedPreferences = activity.getSharedPreferences(Shared.skoolapptabcount, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if(sharedPreferences.contains(strtabname)) editor.remove(strtabname);
        editor.putInt(strtabname, count);
        // commit() blocks until the tab-count file is written, so a gettabcountint right after
        // this sees the new value.
        editor.commit();
    }


    /**
     * Reads from the skoolapptabcount file and returns 0 for a tab that was never stored.
     */
    public static int  gettabcountint(String strtabname) {
        sharedPreferences = activity.getSharedPreferences(Shared.skoolapptabcount, Context.MODE_PRIVATE);
        if( sharedPreferences.contains(strtabname) ) {
            return sharedPreferences.getInt(strtabname,0);
        }else {
            return 0;
        }
    }

    /**
     * Empties the whole tab-count file in one synchronous commit. The main preference file is not
     * touched.
     */
    public static void cleartabcount() {
        sharedPreferences = activity.getSharedPreferences(Shared.skoolapptabcount, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Does the same as getTodayDate_, but also overwrites the shared todaydate and date fields.
     */
    public static String getTodaydatewithformat(String dateformat) {
        SimpleDateFormat df = new SimpleDateFormat(dateformat);
        todaydate= "";
        date = new Date();
        todaydate = df.format(date);
        return todaydate;
    }

    /**
     * Clears every key in the valraLix file, including tokens and login flags. Tab counts in the
     * separate file survive. commit() makes the wipe finish before this returns.
     */
    public static void deleteData() {
        sharedPreferences = activity.getSharedPreferences(valraLix, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Calendar.getInstance() uses the default zone, so a calendar set in another zone is compared
     * by its own field values, not by the instant it represents.
     */
    public static boolean isToday(Calendar cal) {
        return isSameDay(cal, Calendar.getInstance());
    }
    /**
     * Compares era, year and day-of-year. For example, 23:59 and 00:01 of the following day differ
     * in DAY_OF_YEAR and give false. The ERA check keeps matching year numbers on either side of
     * year one from counting as equal.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Returns null both for a null input and for unparsable text, without throwing. Parsing stops
     * after the first match, so trailing text is ignored: "10:15 extra" read with "HH:mm" still
     * yields 10:15.
     */
    public static Date stringToDate(String aDate, String aFormat) {

        if(aDate==null) return null;
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        return simpledateformat.parse(aDate, pos);

    }

    /**
     * Returns the string under the "message" key of a JSON object. If the response is not valid
     * JSON or has no "message" key, JSONException is caught and "" is returned.
     */
    public static String getErrorMsg(String response) {
        String strvalue = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            strvalue =  jsonObject.getString("message");
            if (strvalue == null)
            {
                JSONArray jsonArray = jsonObject.getJSONArray("message");
                for (int a = 0; a < jsonArray.length(); a++) {
                    strvalue +=  jsonArray.get(a).toString()+"\n";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strvalue;
    }
}
