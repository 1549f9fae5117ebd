/*
 * Lets a signed-in user view and change their profile: onCreate fills the form from values kept in
 * Shared, starts a suburb lookup for postcode suggestions, and routes every tap through onClick.
 * Pickers for gender, state, date of birth, photo, class and section write into the views and the
 * index fields, and the photo is held as a Base64 string in strprofile. Submitting checks the
 * required fields, then EditProfileService builds a JSON body on a background thread and posts it
 * with the stored access token. Only when the server answers exactly true does it copy the sent
 * values back into Shared and close the screen. Shared.activity must point at this activity,
 * because the progress dialogs are built on it.
 */
package com.valralix.decorgroup.valralix.ui.userProfile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.coustomui.CircleImageView;
import com.valralix.decorgroup.gravitywealth.helper.JSON;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.TLSSocketFactory;
import com.valralix.decorgroup.gravitywealth.network.response.suburblist;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.valralix.support.ValralixFunctions;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.register.adapter.SuburbListAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements View.OnClickListener so that a single onClick method handles every tap, telling the
 * views apart by comparing them with the fields below.
 */
public class EditProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each row maps SchoolID, SchoolName, SchoolDescription and Address for one school.
     * SchoolNameList holds the names in the same order, so a dialog position indexes both lists.
     */
    ArrayList<Map<String, String>> SchoolDetailarr;
    List<String> SchoolNameList;

    /**
     * Rows of Id, ClassName and DisplayOrder, parallel to ClassNameList by position; GetClassName
     * replaces both on every call.
     */
    ArrayList<Map<String, String>> ClassDetailarr;
    List<String> ClassNameList;

    /**
     * Rows of Id and SectionName, parallel to SectionNameList by position; GetSection replaces
     * both on every call.
     */
    ArrayList<Map<String, String>> Sectionarr;
    List<String> SectionNameList;

    /**
     * GetSchollName fills this with the SchoolID of the school named as the default, and both
     * payload builders copy it into strsname.
     */
    String strdefaultschoolid = "";

    ImageView img_back;

    EditText txtuname, txtpassword, txtrpassword, txtcity;
    AppCompatEditText txtemail, txtfname, txtlname, txtaddress, txtzipcode, txtcountry;
    AppCompatAutoCompleteTextView txtsuburb;
    EditText txtstate;
    EditText txtpersonaldetail;
    /**
     * Static fields: each call to intiview points them at the views of the newest instance of this
     * activity.
     */
    static TextView txtGender, txtsection, txtsname, txtstudentclass;
    EditText txtstudentname, txtstudentid;
    /**
     * Static so that the static DatePickerDOB fragment, which holds no reference to this activity,
     * can write the picked date into it.
     */
    static TextView txtdob;

    CircleImageView imgprofile;
    ImageView imgviewpsw, imgviewcpsw;

    LinearLayout llschooldetail;
    Button btn_submit;

    private Button btnSelectImage;
    private ImageView imageview;
    private InputStream inputStreamImg;

    String strurl = "https://services.portal.example/SchoolLineService/api/Account/RegisterParent";
    /**
     * Last result of the outer makeServiceCall: the body when the call succeeds, otherwise the
     * fixed connection message.
     */
    private String response = null;

    /**
     * Each row pairs the code sent to the server with the label shown to the user. genderIndex
     * selects a row, so index 0 sends M and shows Male.
     */
    private String[][] genderArray = {{"M", "Male"}, {"F", "Female"}};

    public int flag = 0;

    /**
     * The index fields use -1 to mean nothing is chosen. The pick dialogs set the nameindex
     * fields, and GetSchollName also sets schoolnameindex.
     */
    public int classIndex = -1;
    public int schoolIndex = -1;

    public int sectionIndex = -1;
    public int genderIndex = -1;

    public int schoolnameindex = -1;
    public int classnameindex = -1;

    public int sectionnameindex = -1;


    /**
     * Matches 6 to 10 characters that include at least one digit and at least one ASCII letter, so
     * abc123 passes and abcdef does not.
     */
    String passwordexp = "^(?=.*\\d)(?=.*[a-zA-Z]).{6,10}$";
    /**
     * Requires a local part of letters, digits, dot, underscore or hyphen, then an @, lowercase
     * letters, one or more dots and more lowercase letters. A domain with uppercase letters does
     * not match.
     */
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * The file the camera image was written to, or the file behind a gallery pick; it is set
     * together with imgPath.
     */
    private File destination = null;
    private Bitmap bitmap;

    private String imgPath = null;

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to tell a
     * camera thumbnail from a gallery pick.
     */
    private final int PICK_IMAGE_CAMERA = 1;
    private final int PICK_IMAGE_GALLERY = 2;

    /**
     * Snapshot of the values sent by the last submit. getRegArr or getRegJSON assign them on the
     * worker thread, and onPostExecute copies them into Shared, so the builder must run before
     * onPostExecute. strprofile also holds the current photo as Base64.
     */
    String strprofile = "", struser = "", strpassword = "", strrpassword = "", stremail = "", strfname = "", strlname = "", strAddress = "", strPersonalDetails = "", strcity = "", strstate = "",
            strcountry = "", strgender = "", strzipcode = "", strDOB = "", strsname = "", strstudentname = "", strstudentid = "", strstudentclass = "", strsection = "";
    /**
     * Raw body returned by the update call; doInBackground writes it and onPostExecute reads it.
     */
    String responseeditprofile = "";
    /**
     * When true, the OK button of createDialog opens the login screen instead of only closing the
     * dialog.
     */
    private boolean regFlag = false;
    ProgressDialog pd;
    TextView txt_header;
    /**
     * Status code set by the outer makeServiceCall; it is reset to 0 when each call starts.
     */
    int responseCode;

    /**
     * Method codes that makeServiceCall compares to choose between POST, GET and DELETE.
     */
    int GET = 1;
    int POST = 2;
    int DELETE = 3;

    /**
     * Suburb rows from the postcode lookup. The list starts empty and only a 200 response replaces
     * it.
     */
    List<suburblist> suburblistList;
    SuburbListAdapter suburbListAdapter;
    /**
     * Created lazily by startProDialog and then reused, so the suburb lookup shows at most one
     * spinner.
     */
    ProgressDialog progressDialog;

    /**
     * Only the newest queue for each list is kept. GetSection and GetClassName stop the previous
     * queue before replacing it, and onDestroy stops whatever queue is left.
     */
    private RequestQueue sectionQueue;
    private RequestQueue classQueue;


    /**
     * Position and text of the state picked in state_dialog; they stay -1 and empty until the user
     * picks a state.
     */
    int select_state = -1;
    String select_state_name = "";
    Dialog state_dialog;
    leadstatusadapter state_adapter;
    private List<String> state_list;
    AppCompatTextView tv_select_state;


    /**
     * Labels of the fields treated as required; setedthint appends a red asterisk to each.
     */
    AppCompatTextView
            tv_title_first_name,
            tv_title_last_name,
            tv_title_emailid,
            tv_title_mob;

    /**
     * Scratch values that sethinttext_sign reuses for each label it builds.
     */
    SpannableStringBuilder builder;
    int startpoint, endpoint;

    /**
     * POST request with listeners that only dismiss pd. Its body is the constant below, so it
     * carries none of the values from the form.
     */
    StringRequest myReq = new StringRequest(Request.Method.POST, "https://services.portal.example/SchoolLineService/api/Account/RegisterParent",
            createMyReqSuccessListener(), createMyReqErrorListener()) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Sends the JSON content type as a header, in addition to getBodyContentType.
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json;charset=utf-8");
            return headers;
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        @Override
        public byte[] getBody() throws AuthFailureError {
            // Fixed sample registration payload
            return ("{\n  \"StudentName\": \"dsp2c1\",\n  \"StudentId\": \"2344231123\",\n  \"ClassId\": 4,\n  \"SectionId\": 4,\n"
                    + "  \"IsApproved\": true,\n  \"StudentFName\": \"dsp2 c1\",\n  \"StudentLName\": \"ln\",\n  \"SiblingStudentSchoolId\": \"\",\n"
                    + "  \"FirstName\": \"dsp2\",\n  \"LastName\": \"ln\",\n  \"UserName\": \"aaaa@mail.example\",\n  \"Password\": \"YOUR_PASSWORD\",\n"
                    + "  \"ConfirmPassword\": \"YOUR_PASSWORD\",\n  \"EmailAddress\": \"aaa@mail.example\",\n"
                    + "  \"RoleID\": \"6C5AF07F-AE21-4A81-975B-BDF3FF056F75\",\n  \"SchoolId\": \"b812ce26-756e-440e-aea4-5ffea1c9872d\",\n"
                    + "  \"Phone\": \"0000000000\",\n  \"DateOfBirth\": \"2000-12-09T05:44:16.434Z\",\n  \"Gender\": \"M\",\n  \"PhotoBytes\": \"\",\n"
                    + "  \"PhotoName\": \"\",\n  \"PersonalDetails\": \"\",\n  \"HouseAddress\": \"\",\n  \"City\": \"New Delhi\",\n"
                    + "  \"State\": \"New Delhi\",\n  \"Zipcode\": \"110023\",\n  \"Country\": \"India\"\n}").getBytes();
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }
    };

    /**
     * Points Shared.activity back at this screen each time it returns to the front, because the
     * progress dialogs are created on that context.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    /**
     * Stops the section and class queues so that their worker threads end with the activity. The
     * school queue is local to GetSchollName and is not tracked here.
     */
    @Override
    protected void onDestroy() {
        if (sectionQueue != null) {
            sectionQueue.stop();
        }
        if (classQueue != null) {
            classQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Shared.activity is set before call_aba_zip_lookup because startProDialog builds its dialog
     * on it. getImageViews must run before intiview, because intiview uses img_back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        Shared.activity = this;
        call_aba_zip_lookup();
        pd = new ProgressDialog(this);
        pd.setMessage("Wait...");
        getImageViews();
        intiview();
    }

    /**
     * Clears the bitmaps of the menu and refresh icons and hooks the back arrow to onClick.
     * img_menu ends up visible with no bitmap.
     */
    public void getImageViews() {
        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setImageBitmap(null);
        img_menu.setVisibility(View.INVISIBLE);
        ImageView img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_refresh.setImageBitmap(null);
        img_menu.setVisibility(View.INVISIBLE);
        img_back = (ImageView) findViewById(R.id.img_more_back);
        img_back.setOnClickListener(this);
        img_menu.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every view, then loads the saved profile from Shared into them. A stored value of NA
     * or an empty value both show as a blank field, which matches the NA the payload builders send
     * for blanks.
     */
    private void intiview()

    {
        txt_header = (TextView) findViewById(R.id.tv_header);
        txt_header.setText(R.string.title_activity_editprofile);

        tv_title_emailid = findViewById(R.id.tv_title_emailid);
        tv_title_first_name = findViewById(R.id.tv_title_first_name);
        tv_title_last_name = findViewById(R.id.tv_title_last_name);
        tv_title_mob = findViewById(R.id.tv_title_mob);

        txtuname = (EditText) findViewById(R.id.txtuname);

        txtpassword = (EditText) findViewById(R.id.txtpassword);
        txtrpassword = (EditText) findViewById(R.id.txtrpassword);
        txtemail = (AppCompatEditText) findViewById(R.id.txtemail);
        txtfname = (AppCompatEditText) findViewById(R.id.txtfname);
        txtlname = (AppCompatEditText) findViewById(R.id.txtlname);
        txtaddress = (AppCompatEditText) findViewById(R.id.txtaddress);
        txtsuburb = (AppCompatAutoCompleteTextView) findViewById(R.id.txtsuburb);
        txtzipcode = (AppCompatEditText) findViewById(R.id.txtzipcode);
        txtpersonaldetail = (EditText) findViewById(R.id.txtpersonaldetail);
        txtcity = (EditText) findViewById(R.id.txtcity);
        txtstate = (EditText) findViewById(R.id.txtstate);
        txtcountry = (AppCompatEditText) findViewById(R.id.txtcountry);
        tv_select_state = (AppCompatTextView) findViewById(R.id.tv_select_state);
        txtstudentname = (EditText) findViewById(R.id.txtstudentname);
        txtstudentid = (EditText) findViewById(R.id.txtstudentid);

        txtsection = (TextView) findViewById(R.id.txtsection);
        txtGender = (TextView) findViewById(R.id.txtGender);
        txtdob = (TextView) findViewById(R.id.txtdob);

        txtsname = (TextView) findViewById(R.id.txtsname);
        llschooldetail = (LinearLayout) findViewById(R.id.llschooldetail);
        txtstudentclass = (TextView) findViewById(R.id.txtstudentclass);

        imgprofile = (CircleImageView) findViewById(R.id.imgprofile);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        imgviewpsw = (ImageView) findViewById(R.id.imgviewpsw);
        imgviewcpsw = (ImageView) findViewById(R.id.imgviewcpsw);

        // The stored email may contain Shared.AppPreFix; it is removed before display so that the
        // user edits the plain address.
        String strusername = "";
        if (Shared.getString("EmailAddress").contains(Shared.AppPreFix)) {
            strusername = Shared.getString("EmailAddress").replace(Shared.AppPreFix, "");
        } else {
            strusername = Shared.getString("EmailAddress");
        }

        txtemail.setText(strusername);
        txtfname.setText(Shared.getString("FirstName"));
        txtlname.setText(Shared.getString("LastName"));

        if (Shared.getString("HouseAddress").equals("NA") || Shared.getString("HouseAddress").equals("")) {
            txtaddress.setText("");
        } else {
            txtaddress.setText(Shared.getString("HouseAddress"));
        }


        // City fills both the suburb box and the city box, but only the suburb box is read back on
        // submit.
        if (Shared.getString("City").equals("NA") || Shared.getString("City").equals("")) {
            txtsuburb.setText("");
        } else {
            txtsuburb.setText(Shared.getString("City"));
        }

        if (Shared.getString("Zipcode").equals("NA") || Shared.getString("Zipcode").equals("")) {
            txtzipcode.setText("");
        } else {
            txtzipcode.setText(Shared.getString("Zipcode"));
        }

        if (Shared.getString("State").equals("NA") || Shared.getString("State").equals("")) {
            tv_select_state.setText("");
        } else {
            tv_select_state.setText(Shared.getString("State"));
        }

        if (Shared.getString("PersonalDetails").equals("NA") || Shared.getString("PersonalDetails").equals("")) {
            txtpersonaldetail.setText("");
        } else {
            txtpersonaldetail.setText(Shared.getString("PersonalDetails"));
        }

        if (Shared.getString("City").equals("NA") || Shared.getString("City").equals("")) {
            txtcity.setText("");
        } else {
            txtcity.setText(Shared.getString("City"));
        }

        // The mobile number is kept in txtcountry: it is loaded from Phone and sent back as
        // PhoneNumber.
        if (Shared.getString("Phone").equals("NA") || Shared.getString("Phone").equals("")) {
            txtcountry.setText("");
        } else {
            txtcountry.setText(Shared.getString("Phone"));
        }
        if (Shared.getString("Zipcode").equals("NA") || Shared.getString("Zipcode").equals("")) {
            txtzipcode.setText("");
        } else {
            txtzipcode.setText(Shared.getString("Zipcode"));
        }

        // genderIndex mirrors the stored code, so an untouched picker resends the same code. Any
        // other stored value leaves genderIndex at -1, which the builders send as M.
        if (Shared.getString("Gender").equals("M")) {
            txtGender.setText(genderArray[0][1]);
            genderIndex = 0;
        } else if (Shared.getString("Gender").equals("F")) {
            txtGender.setText(genderArray[1][1]);
            genderIndex = 1;
        } else {
            genderIndex = -1;
        }
        // Stored dates use yyyy-MM-dd'T'HH:mm:ss and are shown as dd-MM-yyyy, so
        // 2000-12-09T05:44:16 displays as 09-12-2000. The builders parse this displayed form back
        // on submit.
        if (!Shared.getString("DateOfBirth").equals("")) {
            txtdob.setText(changedateformat("dd-MM-yyyy", ValralixFunctions.stringToDate(Shared.getString("DateOfBirth"), "yyyy-MM-dd'T'HH:mm:ss")));
        }
        // The check reads the stored PhotoBytes key, but the image is decoded from
        // Shared.strPhotoBytes; onPostExecute writes both together. strprofile keeps the current
        // Base64 so that an unchanged photo is sent again.
        if (!Shared.getString("PhotoBytes").equals("")) {
            strprofile = Shared.strPhotoBytes;
            byte[] decodedString = Base64.decode(Shared.strPhotoBytes, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgprofile.setImageBitmap(decodedByte);
        } else {
            imgprofile.setImageResource(R.drawable.profile);
        }

        btn_submit.setText("SUBMIT");


        // Tag 1 means the password is masked and tag 2 means it is shown; onClick switches between
        // them.
        imgviewpsw.setTag("1");
        imgviewcpsw.setTag("1");

        imgviewpsw.setOnClickListener(this);
        imgviewcpsw.setOnClickListener(this);

        txtGender.setOnClickListener(this);
        txtdob.setOnClickListener(this);
        txtsname.setOnClickListener(this);
        txtstudentclass.setOnClickListener(this);
        txtsection.setOnClickListener(this);
        imgprofile.setOnClickListener(this);
        img_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        tv_select_state.setOnClickListener(this);

        // The state dialog is built once here, and onClick only shows it.
        getStateList();
        setedthint();
    }

    /**
     * Builds a non-cancelable list dialog of Australian state and territory codes. Tapping a code
     * stores its index and text, writes the text to tv_select_state and closes the dialog. The
     * Cancel button closes the dialog and changes nothing.
     */
    private void getStateList() {
        state_list = new ArrayList<>();
        state_list.add("ACT");

        state_list.add("NSW");
        state_list.add("NT");
        state_list.add("QLD");
        state_list.add("SA");
        state_list.add("TAS");
        state_list.add("VIC");
        state_list.add("WA");

        if (state_list.size() != 0) {
            state_dialog = new Dialog(EditProfile.this);
            state_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            state_dialog.setCancelable(false);
            state_dialog.setContentView(R.layout.listalert);

            TextView tv_title = (TextView) state_dialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = (ListView) state_dialog.findViewById(R.id.lv_list);
            state_adapter = new leadstatusadapter(EditProfile.this, state_list);
            lv_list.setAdapter(state_adapter);

            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    select_state = i;
                    select_state_name = "" + state_list.get(i).toString().trim();
                    tv_select_state.setText(state_list.get(i).toString().trim());
                    state_dialog.dismiss();
                }
            });

            Button btncancel = (Button) state_dialog.findViewById(R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    state_dialog.dismiss();

                }
            });
        }

    }


    /**
     * Routes each tap by comparing the view with the stored fields. The class and section pickers
     * first fetch their lists over the network, and the submit path validates the form before
     * posting.
     */
    @Override
    public void onClick(View v) {
        if (v == txtGender) {
            getGenderDialog();
        } else if (v == imgviewpsw) {

            // Removing the transformation method shows the password in clear text; restoring
            // PasswordTransformationMethod masks it again.
            if (imgviewpsw.getTag().toString().equals("1")) {
                txtpassword.setTransformationMethod(null);
                imgviewpsw.setTag("2");
                imgviewpsw.setBackgroundResource(R.drawable.hidepsw);
            } else {
                txtpassword.setTransformationMethod(new PasswordTransformationMethod());
                imgviewpsw.setTag("1");
                imgviewpsw.setBackgroundResource(R.drawable.viewpsw);
            }

            // Places the cursor at the end of the text after the transformation method is swapped.
            txtpassword.setSelection(txtpassword.length());
        } else if (v == imgviewcpsw) {

            if (imgviewcpsw.getTag().toString().equals("1")) {
                txtrpassword.setTransformationMethod(null);
                imgviewcpsw.setTag("2");
                imgviewcpsw.setBackgroundResource(R.drawable.hidepsw);
            } else {
                txtrpassword.setTransformationMethod(new PasswordTransformationMethod());
                imgviewcpsw.setTag("1");
                imgviewcpsw.setBackgroundResource(R.drawable.viewpsw);
            }

            txtrpassword.setSelection(txtrpassword.getText().length());
        } else if (v == txtdob) {
            // The fragment writes its result directly into the static txtdob.
            DialogFragment newFragment = new DatePickerDOB();
            newFragment.show(getFragmentManager(), "DoB");
        } else if (v == txtsname) {
            getSchoolNameDialog();
        } else if (v == txtstudentclass) {
            if (ValralixFunctions.checkInternetConenction(Shared.activity)) {
                GetClassName();
            } else {
                ValralixFunctions.showmsg(this);
            }
        } else if (v == txtsection) {
            if (ValralixFunctions.checkInternetConenction(Shared.activity)) {
                GetSection();
            } else {
                ValralixFunctions.showmsg(this);
            }
        } else if (v == imgprofile) {
            // The Delete Photo option is offered only when a photo string is held.
            if (strprofile.equals("")) {
                selectImage();
            } else {
                selectImageWithDelete();
            }
        } else if (v == img_back) {
            finish();
        } else if (v == btn_submit) {
            // The checks run in the order mobile, first name, last name, so only the first missing
            // field is reported. The email label is marked as required but is not checked here.
            if (txtcountry.getText().toString().trim().equals("")) {
                Toast.makeText(EditProfile.this, "Enter Mobile Number", Toast.LENGTH_LONG).show();
            } else if (txtfname.getText().toString().trim().equals("")) {
                Toast.makeText(EditProfile.this, "Enter First Name", Toast.LENGTH_LONG).show();
            } else if (txtlname.getText().toString().trim().equals("")) {
                Toast.makeText(EditProfile.this, "Enter Last Name", Toast.LENGTH_LONG).show();
            } else if (ValralixFunctions.checkInternetConenction(Shared.activity)) {
                getEditProfileService();
            } else {
                ValralixFunctions.showmsg(this);
            }
        } else if (v == tv_select_state) {
            // state_dialog is null only if getStateList found no states.
            if (state_dialog != null) {
                state_dialog.show();
            }
        }
    }

    /**
     * Lists the labels from genderArray. The tapped position becomes the new genderIndex and also
     * selects the row whose label is shown.
     */
    public void getGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.appicon);
        builder.setTitle(R.string.hint_gender);
        builder.setAdapter(this.getListDialog(this.genderArray), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                genderIndex = which;
                txtGender.setText(genderArray[which][1]);
            }
        });
        builder.show();
    }

    /**
     * Relies on SchoolNameList having been built by GetSchollName. Picking a school records its
     * position and shows the school detail section.
     */
    public void getSchoolNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.appicon);
        builder.setTitle("Select School Name");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, SchoolNameList);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                schoolnameindex = which;

                txtsname.setText(SchoolNameList.get(which).toString());
                if (llschooldetail.getVisibility() != View.VISIBLE) {
                    llschooldetail.setVisibility(View.VISIBLE);
                }

            }
        });
        builder.show();
    }

    /**
     * GetClassName opens this dialog after it fills ClassNameList; the picked position also
     * indexes ClassDetailarr.
     */
    public void getClassNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.appicon);
        builder.setTitle("Student Class");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, ClassNameList);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                classnameindex = which;
                txtstudentclass.setText(ClassNameList.get(which).toString());
            }
        });
        builder.show();
    }

    public void getSectionNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.appicon);
        builder.setTitle("Select Section");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, SectionNameList);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sectionnameindex = which;
                txtsection.setText(SectionNameList.get(which).toString());
            }
        });
        builder.show();

    }

    /**
     * Builds an adapter from the second column of a two-column table, so genderArray gives Male,
     * then Female.
     */
    public ArrayAdapter getListDialog(String[][] strArray) {
        List<String> stringList = new ArrayList<String>();
        for (int i = 0; i < strArray.length; i++) {
            stringList.add(strArray[i][1]);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, stringList);
        return arrayAdapter;
    }

    /**
     * Fetches all schools into SchoolDetailarr and SchoolNameList while pd is showing; pd is
     * dismissed on both success and error.
     */
    private void GetSchollName() {
        pd.show();
        RequestQueue requestQueue;
        SchoolDetailarr = new ArrayList<>();
        SchoolNameList = new ArrayList<>();
        // On API levels 16 to 19 the queue uses a HurlStack built on TLSSocketFactory. If that
        // factory cannot be built, a plain HurlStack is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            requestQueue = Volley.newRequestQueue(this.getApplicationContext(), (HttpStack) hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/SchoolLineService/api/School/GetAllSchools",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pd.dismiss();

                            JSONArray jsonArray = new JSONArray(response);
                            Map<String, String> hashMap;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                hashMap = new HashMap<>();
                                hashMap.put("SchoolID", "" + jsonObject.getString("SchoolID"));
                                hashMap.put("SchoolName", "" + jsonObject.getString("SchoolName"));

                                // The position of the logged-in user's school becomes
                                // schoolnameindex. A school named as the default supplies
                                // strdefaultschoolid instead, and because of the else one school
                                // cannot do both.
                                if (Shared.getString("loginschoolname").equals(jsonObject.getString("SchoolName"))) {
                                    schoolnameindex = i;
                                } else if (jsonObject.getString("SchoolName").equals("ValraLix Services")) {
                                    strdefaultschoolid = jsonObject.getString("SchoolID");
                                }

                                SchoolNameList.add("" + jsonObject.getString("SchoolName"));

                                hashMap.put("SchoolDescription", "" + jsonObject.getString("SchoolDescription"));
                                hashMap.put("Address", "" + jsonObject.getString("Address"));

                                SchoolDetailarr.add(hashMap);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged and leaves the lists partly filled.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                    }
                }) {
            // Defining Header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        // The timeout and retry count come from staticdata, with Volley's default backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads all sections, then opens the section picker. The lists are emptied before the request,
     * so a failed request or parse leaves them empty and no dialog appears.
     */
    private void GetSection() {
        pd.show();
        RequestQueue requestQueue;
        Sectionarr = new ArrayList<>();
        SectionNameList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            requestQueue = Volley.newRequestQueue(this.getApplicationContext(), (HttpStack) hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        // Stopping the previous queue before storing the new one keeps only the latest request
        // alive and lets onDestroy stop it.
        if (sectionQueue != null) {
            sectionQueue.stop();
        }
        sectionQueue = requestQueue;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/SchoolLineService/api/Section/GetAllSections",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pd.dismiss();

                            JSONArray jsonArray = new JSONArray(response);
                            Map<String, String> hashMap;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                hashMap = new HashMap<>();
                                hashMap.put("Id", "" + jsonObject.getString("Id"));
                                hashMap.put("SectionName", "" + jsonObject.getString("SectionName"));

                                SectionNameList.add("" + jsonObject.getString("SectionName"));

                                Sectionarr.add(hashMap);

                            }
                            getSectionNameDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                    }
                }) {
            // Defining Header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads all classes, records the count in staticdata.tot_class, then opens the class picker.
     * The count is reset to 0 first, so it stays 0 if the request or the parse fails.
     */
    private void GetClassName() {
        pd.show();
        RequestQueue requestQueue;
        staticdata.tot_class = 0;
        ClassDetailarr = new ArrayList<>();
        ClassNameList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            requestQueue = Volley.newRequestQueue(this.getApplicationContext(), (HttpStack) hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        if (classQueue != null) {
            classQueue.stop();
        }
        classQueue = requestQueue;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/SchoolLineService/api/Classes/GetAllClasses",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pd.dismiss();

                            JSONArray jsonArray = new JSONArray(response);
                            Map<String, String> hashMap;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                hashMap = new HashMap<>();
                                hashMap.put("Id", "" + jsonObject.getString("Id"));
                                hashMap.put("ClassName", "" + jsonObject.getString("ClassName"));

                                ClassNameList.add("" + jsonObject.getString("ClassName"));

                                hashMap.put("DisplayOrder", "" + jsonObject.getString("DisplayOrder"));

                                ClassDetailarr.add(hashMap);

                            }
                            // For example, a response with three classes sets tot_class to 3
                            // before the dialog opens.
                            staticdata.tot_class = ClassDetailarr.size();
                            getClassNameDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                    }
                }) {
            // Defining Header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Offers the same choices as selectImage plus Delete Photo, which clears imgPath and
     * strprofile and restores the default picture. Choices are matched by their text, so a renamed
     * option must change both in the array and in the comparisons.
     */
    private void selectImageWithDelete() {
        final CharSequence[] options = {"Delete Photo", "Take Photo", "Choose From Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Delete Photo")) {
                    dialog.dismiss();
                    imgPath = null;
                    strprofile = "";
                    imgprofile.setImageResource(R.drawable.profile);

                } else if (options[item].equals("Take Photo")) {
                    dialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, PICK_IMAGE_CAMERA);
                } else if (options[item].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, PICK_IMAGE_GALLERY);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Offers the camera or the gallery; both results come back to onActivityResult under the
     * matching request code.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    dialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, PICK_IMAGE_CAMERA);
                } else if (options[item].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, PICK_IMAGE_GALLERY);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * A null intent or a result other than RESULT_OK changes nothing. Both branches show the new
     * bitmap and pass it to setimgstring, which replaces strprofile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        inputStreamImg = null;
        if (intent != null) {
            if (requestCode == PICK_IMAGE_CAMERA && resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = intent.getData();

                    // The camera result is read from the data extra, which holds a small bitmap,
                    // not the full-size photo.
                    bitmap = (Bitmap) intent.getExtras().get("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    // The file goes into a folder named after the app under external storage,
                    // named IMG_ followed by a yyyyMMdd_HHmmss stamp. If the file cannot be
                    // created or written, the IOException is only logged, and imgPath is still set
                    // from destination.
                    destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), "IMG_" + timestamp + ".jpg");
                    FileOutputStream fo;
                    try {
                        destination.createNewFile();
                        fo = new FileOutputStream(destination);
                        fo.write(bytes.toByteArray());
                        fo.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgPath = destination.getAbsolutePath();
                    imgprofile.setImageBitmap(bitmap);
                    setimgstring(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PICK_IMAGE_GALLERY && resultCode == RESULT_OK) {
                Uri selectedImage = intent.getData();
                try {
                    // The gallery branch loads the full bitmap through the content resolver and
                    // asks getRealPathFromURI for the file path.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    imgPath = getRealPathFromURI(selectedImage);
                    destination = imgPath != null ? new File(imgPath) : null;

                    imgprofile.setImageBitmap(bitmap);
                    setimgstring(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument is ignored. The result
     * is stored as single-line Base64 so that it fits inside a JSON string.
     */
    private void setimgstring(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        strprofile = Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Reads the DATA column of the first row the media provider returns for the URI, which holds
     * the file path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }

    /**
     * Dismisses pd only for a 400 response that carries a body; any other failure leaves pd as it
     * is.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String jsonError = new String(networkResponse.data);
                    if (networkResponse.statusCode == 400) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }
            }
        };
    }

    /**
     * Dismisses pd if it is showing; the response text is not used.
     */
    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        };
    }

    /**
     * Runs a blocking request with Apache HttpClient on the calling thread, returns the body and
     * records the status in responseCode. On any exception it returns the fixed connection message
     * instead of a body. The client's connection manager is shut down in every case.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params, String jsonObjectParam) {
        responseCode = 0;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = null;

            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                if (params != null) {
                    // When params is given, it is sent as a form-encoded body under the JSON
                    // content type header set above. jsonObjectParam is used only when params is
                    // null.
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                } else {
                    if (jsonObjectParam != null) {
                        StringEntity stringEntity = new StringEntity(jsonObjectParam);
                        httpPost.setEntity(stringEntity);
                    }
                }
                httpResponse = httpClient.execute(httpPost);
            } else if (method == GET) {
                if (params != null) {
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    // GET params are URL-encoded and appended after a question mark, so a=1 and
                    // b=2 turn url into url?a=1&b=2.
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
            } else if (method == DELETE) {
                HttpDelete httpDelete;
                if (params != null) {
                    String paramString = URLEncodedUtils.format(params, "UTF-8");
                    // DELETE params are appended straight after the URL with no question mark, so
                    // the URL must already end where the query should begin.
                    httpDelete = new HttpDelete(url + paramString);
                } else {
                    httpDelete = new HttpDelete(url);
                }
                httpResponse = httpClient.execute(httpDelete);
            }
            // If method matches none of the three codes, httpResponse stays null, this line
            // throws, and the fixed message is returned.
            responseCode = httpResponse.getStatusLine().getStatusCode();
            response = EntityUtils.toString(httpResponse.getEntity());
            return response;
        } catch (UnsupportedEncodingException e) {
            response = e.getClass().getSimpleName();
        } catch (UnknownHostException e) {
            response = e.getClass().getSimpleName();
        } catch (ClientProtocolException e) {
            response = e.getClass().getSimpleName();
        } catch (IOException e) {
            response = e.getClass().getSimpleName();
        } catch (Exception e) {
            response = e.getClass().getSimpleName();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only after an exception, so the class name stored by the catch blocks is
        // replaced by this message.
        response = "Unable to process your request, please check your internet connection.";
        return response;
    }

    // Webservice For EditProfile

    public void getEditProfileService() {
        // On API 11 and later the task runs on the shared thread pool, so it does not wait behind
        // other AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new EditProfileService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new EditProfileService().execute();
        }
    }

    /**
     * Builds the body for student accounts: userDetails holds the edited fields and an empty
     * Photo, and studentDetails holds the ids kept in Shared plus fixed class and section ids. It
     * also refreshes the str fields that onPostExecute later saves.
     */
    private JSONObject getRegArr() {
        struser = Shared.getString("username");
        strpassword = txtpassword.getText().toString().trim();
        strrpassword = txtrpassword.getText().toString().trim();
        stremail = "";
        strfname = txtfname.getText().toString().trim();
        strlname = txtlname.getText().toString().trim();
        strAddress = "";
        strPersonalDetails = "";
        strcity = "";
        strstate = "";
        strcountry = "";
        strgender = "";
        strzipcode = "";
        strDOB = "";
        strsname = "";
        strstudentname = "";
        strstudentid = "";
        strstudentclass = "";
        strsection = "";
        // If email is blank
        if (txtemail.getText().toString().trim().equals("")) {
            // A blank email is replaced by the stored appuserName followed by Shared.defaultemail.
            stremail = Shared.getString("appuserName") + Shared.defaultemail;
        } else {
            stremail = txtemail.getText().toString().trim();
        }
        if (txtaddress.getText().toString().trim().equalsIgnoreCase("")) {
            strAddress = "NA";
        } else {
            strAddress = txtaddress.getText().toString().trim();
        }

        // If Personal Details is blank
        if (txtpersonaldetail.getText().toString().trim().equals("")) {
            strPersonalDetails = "NA";
        } else {
            strPersonalDetails = txtpersonaldetail.getText().toString().trim();
        }

        strcity = txtsuburb.getText().toString().trim();
        strstate = tv_select_state.getText().toString().trim();

        strzipcode = txtzipcode.getText().toString().trim();

        // If Country is blank

        if (Shared.getString("Country").toString().trim().equals("")) {
            strcountry = "NA";
        } else {
            strcountry = Shared.getString("Country");
        }

        // If Gender is not selected

        if (genderIndex == -1) {
            // When no gender is chosen, M is sent.
            strgender = "M";
        } else {
            strgender = genderArray[genderIndex][0];
        }

        strDOB = txtdob.getText().toString().trim();

        // These student values are the same on every profile update. Only strstudentname, the
        // class and the section go into studentDetails; strsname and strstudentid are computed but
        // not included.
        strsname = strdefaultschoolid;

        strstudentname = "NA" + " " + "NA";

        strstudentid = "N" + Shared.getString("username");

        strstudentclass = "18";

        strsection = "11";

        JSONObject registerArrObj = new JSONObject();
        JSONObject studentArrObj = new JSONObject();
        try {
            registerArrObj.accumulate("User_Id", "" + Shared.getString("appuserId"));
            registerArrObj.accumulate("FirstName", "" + strfname);
            registerArrObj.accumulate("LastName", "" + strlname);

            // The displayed date is parsed as dd-MM-yyyy and reformatted, so 09-12-2000 is sent as
            // 2000-12-09T followed by the time of the parsed Date.
            registerArrObj.accumulate("DateOfBirth", changedateformat("yyyy-MM-dd'T'HH:mm:ss", ValralixFunctions.stringToDate(strDOB, "dd-MM-yyyy")));
            registerArrObj.accumulate("Photo", "");
            registerArrObj.accumulate("PhotoName", struser);
            registerArrObj.accumulate("HouseAddress", strAddress);
            registerArrObj.accumulate("City", strcity);
            registerArrObj.accumulate("State", strstate);
            registerArrObj.accumulate("Zipcode", strzipcode);

            // Country is always sent as NA; strcountry is computed above but is not put in the
            // body.
            registerArrObj.accumulate("Country", "NA");
            registerArrObj.accumulate("Gender", strgender);
            registerArrObj.accumulate("PersonalDetails", strPersonalDetails);
            registerArrObj.accumulate("PhoneNumber", "" + txtcountry.getText().toString().trim());
            registerArrObj.accumulate("Email", stremail);
            registerArrObj.accumulate("RoleID", "" + Shared.getString("approleId"));

            studentArrObj.accumulate("StudentName", strstudentname);
            studentArrObj.accumulate("User_Id", Shared.getString("StudentID"));
            studentArrObj.accumulate("StudentSchoolID", Shared.getString("StudentSchoolID"));
            studentArrObj.accumulate("ClassId", strstudentclass);
            studentArrObj.accumulate("SectionId", strsection);
            studentArrObj.accumulate("IsApproved", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject mainObj = new JSONObject();
        try {
            // accumulate on a fresh object behaves like put, giving an object with exactly two
            // members, userDetails and studentDetails.
            mainObj.accumulate("userDetails", registerArrObj);
            mainObj.accumulate("studentDetails", studentArrObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj;
    }

    /**
     * Builds the flat body used for every role other than Student. It has the same user fields as
     * getRegArr, but Photo carries the Base64 image, and there is no RoleID or student section. It
     * also refreshes the str fields that onPostExecute reads.
     */
    public JSONObject getRegJSON() {
        struser = Shared.getString("username");
        strpassword = txtpassword.getText().toString().trim();
        strrpassword = txtrpassword.getText().toString().trim();
        stremail = "";
        strfname = txtfname.getText().toString().trim();
        strlname = txtlname.getText().toString().trim();
        strAddress = "";
        strPersonalDetails = "";
        strcity = txtsuburb.getText().toString().trim();
        strstate =  "";
        strcountry = "";
        strgender = "";
        strzipcode = "";
        strDOB = "";
        strsname = "";
        strstudentname = "";
        strstudentid = "";
        strstudentclass = "";
        strsection = "";
        // If email is blank
        if (txtemail.getText().toString().trim().equals("")) {
            stremail = Shared.getString("appuserName") + Shared.defaultemail;
        } else {
            stremail = txtemail.getText().toString().trim();
        }
        // If Address is blank
        if (txtaddress.getText().toString().trim().equals("")) {
            strAddress = "NA";
        } else {
            strAddress = txtaddress.getText().toString().trim();
        }

        // If Personal Details is blank
        if (txtpersonaldetail.getText().toString().trim().equals("")) {
            strPersonalDetails = "NA";
        } else {
            strPersonalDetails = txtpersonaldetail.getText().toString().trim();
        }

        strstate = tv_select_state.getText().toString().trim();
        // If Country is blank

        if (Shared.getString("Country").toString().trim().equals("")) {
            strcountry = "NA";
        } else {
            strcountry = Shared.getString("Country");
        }

        // If Gender is not selected

        if (genderIndex == -1) {
            strgender = "M";
        } else {
            strgender = genderArray[genderIndex][0];
        }



        strzipcode = txtzipcode.getText().toString().trim();

        strDOB = txtdob.getText().toString().trim();

        strsname = strdefaultschoolid;

        strstudentname = "NA" + " " + "NA";

        strstudentid = "N" + Shared.getString("username");

        strstudentclass = "18";

        strsection = "11";


        JSONObject registerArrObj = new JSONObject();
        try {
            registerArrObj.accumulate("User_Id", "" + Shared.getString("appuserId"));
            registerArrObj.accumulate("FirstName", "" + strfname);
            registerArrObj.accumulate("LastName", "" + strlname);
            registerArrObj.accumulate("DateOfBirth", changedateformat("yyyy-MM-dd'T'HH:mm:ss", ValralixFunctions.stringToDate(strDOB, "dd-MM-yyyy")));
            // strprofile is empty when no photo is held or after Delete Photo, and then the server
            // receives an empty Photo.
            registerArrObj.accumulate("Photo", strprofile);
            registerArrObj.accumulate("PhotoName", struser);
            registerArrObj.accumulate("HouseAddress", strAddress);
            registerArrObj.accumulate("City", strcity);
            registerArrObj.accumulate("State", strstate);
            registerArrObj.accumulate("Zipcode", strzipcode);

            registerArrObj.accumulate("Country", "NA");
            registerArrObj.accumulate("Gender", strgender);
            registerArrObj.accumulate("PersonalDetails", strPersonalDetails);
            registerArrObj.accumulate("PhoneNumber", "" + txtcountry.getText().toString().trim());
            registerArrObj.accumulate("Email", stremail);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return registerArrObj;
    }

    /**
     * Shows a message titled with the screen header. OK opens the login screen when regFlag is set
     * and otherwise only closes the dialog.
     */
    public void createDialog(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.drawable.appicon);
        alertDialogBuilder.setTitle(txt_header.getText().toString());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (regFlag) {
                    ValralixFunctions.setNextActivity(EditProfile.this, login.class);
                } else {
                    dialog.cancel();
                }
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Formats with the device's default locale; it is used both to show stored dates and to build
     * the payload date.
     */
    private String changedateformat(String newFormat, Date dateObject) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(newFormat);
        return simpleDateFormat.format(dateObject);
    }

    /**
     * Runs the profile update off the main thread: onPreExecute shows a spinner, doInBackground
     * posts the JSON built for the user's role, and onPostExecute saves the values and closes the
     * screen on success. Its own makeServiceCall hides the activity's method of the same name, so
     * the status goes into this task's responseCode, which isSuccess reads.
     */
    class EditProfileService extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private int responseCode;

        private int GET = 1;
        private int POST = 2;
        private int DELETE = 3;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Student accounts go to the student endpoint with the nested body from getRegArr;
                // every other role gets the flat body from getRegJSON.
                if (Shared.getString("rolename").equalsIgnoreCase("Student")) {
                    responseeditprofile = makeServiceCall("https://services.portal.example/SchoolLineService/api/Account/UpdateStudentProfileV1", POST, null, getRegArr().toString());
                } else {
                    responseeditprofile = makeServiceCall("https://services.portal.example/SchoolLineService/api/Account/UpdateUserProfileV1", POST, null, getRegJSON().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void view) {
            super.onPostExecute(view);
            if (isSuccess(responseeditprofile)) {
                // Only a body of exactly true counts as a saved update. Any other success body
                // leaves the screen open with no message.
                if (responseeditprofile.equals("true")) {
                    Toast.makeText(getApplicationContext(), "Successfully Update", Toast.LENGTH_LONG).show();
                    // The saved values are the ones the builder just sent, not a new read of the
                    // views, so Shared matches what the server received.
                    Shared.setString("loginusername", strfname + " " + strlname);
                    Shared.setString("username", struser);
                    Shared.setString("EmailAddress", stremail);
                    Shared.setString("FirstName", strfname);
                    Shared.setString("LastName", strlname);
                    Shared.setString("HouseAddress", strAddress);
                    Shared.setString("PersonalDetails", strPersonalDetails);
                    Shared.setString("City", strcity);
                    Shared.setString("State", strstate);
                    Shared.setString("Country", "NA");
                    Shared.setString("Phone", txtcountry.getText().toString().trim());
                    Shared.setString("Gender", strgender);
                    Shared.setString("Zipcode", strzipcode);
                    Shared.setString("PhotoBytes", strprofile);
                    Shared.strPhotoBytes = strprofile;

                    // The date of birth is stored back in the server format so that intiview can
                    // parse it on the next visit.
                    Date date = ValralixFunctions.stringToDate(strDOB, "dd-MM-yyyy");
                    Shared.setString("DateOfBirth", changedateformat("yyyy-MM-dd'T'HH:mm:ss",date));

                    finish();
                }
            }
            // Runs on every path; on success it runs after finish.
            stopProDialog();
        }

        /**
         * A 200 or 201 succeeds unless the body is null or carries an error, and in those cases a
         * dialog has already been shown. Any other status fails, and the body is shown in a dialog
         * unless it was null or an error message that already produced one. For example, when the
         * request throws, responseCode stays 0 and the body is the exception's class name, such as
         * UnknownHostException, which becomes the dialog text.
         */
        public boolean isSuccess(String jsonString) {
            if (responseCode == 200 || responseCode == 201) {
                if (isNullResponse(jsonString)) return false;
                return !isErrorMessage(jsonString);
            } else {
                if (isNullResponse(jsonString)) return false;
                if (isErrorMessage(jsonString)) return false;
                createDialog(jsonString);
                return false;
            }
        }

        /**
         * A body that contains Message shows that item. If ModelState is also present, it shows
         * instead the text between the first [ and the first ] of that item, with commas turned
         * into line breaks and quotes into spaces. A body that contains error shows the error
         * item. If the ModelState item reads ["Bad name","Bad email"], the dialog shows Bad name
         * and Bad email on two lines. Any match returns true.
         */
        public boolean isErrorMessage(String jsonString) {
            String strMsg = "";
            if (jsonString.contains("Message")) {
                strMsg = JSON.getSingleItem(jsonString, "Message");
                if (jsonString.contains("ModelState")) {
                    String msg = JSON.getSingleItem(jsonString, "ModelState");
                    strMsg = msg.substring(msg.indexOf("[") + 1, msg.indexOf("]"));
                    strMsg = strMsg.replace(',', '\n');
                    strMsg = strMsg.replace('"', ' ').trim();
                }
                createDialog(strMsg);
                return true;
            } else if (jsonString.contains("error")) {
                strMsg = JSON.getSingleItem(jsonString, "error");
                createDialog(strMsg);
                return true;
            }
            return false;
        }

        /**
         * A null body counts as a connection failure and shows the standard message.
         */
        public boolean isNullResponse(String jsonString) {
            if (jsonString == null) {
                createDialog("Unable to process your request, please check your internet connection.");
                return true;
            }
            return false;
        }

        /**
         * Works like the activity's startProDialog, with one lazily built spinner, but the spinner
         * belongs to this task. It is built on Shared.activity and the user cannot cancel it.
         */
        public void startProDialog() {
            if (progressDialog != null) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } else {
                progressDialog = new ProgressDialog(Shared.activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading ... please wait");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }
        }

        public void stopProDialog() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Opens a connection with 15-second timeouts and no body. It returns the text for 200 or
         * 201, and null for any other status or on an IOException. responseCode takes the status
         * in both non-exception cases.
         */
        public String getJSON(String url, String method) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Content-length", "0");
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                    responseCode = code;
                    return getInputStream(connection);
                } else {
                    responseCode = code;
                    return null;
                }
            } catch (IOException e) {
                return null;
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }

        /**
         * Writes the JSON with a fixed Content-Length equal to its byte length, then returns the
         * body through getIS02, which gives an empty string for any status other than 200. Any
         * exception returns null.
         */
        public String postJSON(String url, String method, org.json.JSONObject JsonParam) {
            HttpURLConnection connection = null;
            OutputStream os = null;
            try {
                URL urlReq = new URL(url);
                String Jsonraw = JsonParam.toString();
                connection = (HttpURLConnection) urlReq.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod(method);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // The length and the written bytes both come from getBytes, so multi-byte
                // characters are counted correctly.
                connection.setFixedLengthStreamingMode(Jsonraw.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                connection.connect();
                os = new BufferedOutputStream(connection.getOutputStream());
                os.write(Jsonraw.getBytes());
                //clean up
                os.flush();
                return getIS02(connection);
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                }
            }
        }

        /**
         * Reads the body as UTF-8 and ends every line with a newline, including the last one.
         */
        public String getInputStream(HttpURLConnection connection) throws IOException {
            String line = "";
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            while ((line = reader.readLine()) != null)
                builder.append(line + "\n");
            reader.close();
            return builder.toString();
        }

        /**
         * Joins lines with no separator, so the line breaks in the body are lost.
         */
        public String getIS01(HttpURLConnection con) throws IOException {
            String line = "";
            InputStream in = new BufferedInputStream(con.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder result = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null)
                result.append(line);
            return result.toString();
        }

        /**
         * Reads the body only for status 200; every other status gives an empty string.
         */
        public String getIS02(HttpURLConnection connection) throws IOException {
            int responseCode = connection.getResponseCode();
            String output = "";
            if (responseCode == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = "";
                while ((line = buffer.readLine()) != null) {
                    builder.append(line);
                }
                output = builder.toString();
            }
            return output;
        }

        /**
         * Sends an Authorization header made of token_type, a space and access_token, and sends a
         * JSON body when jsonObjectParam is given. On any exception the result is the exception's
         * simple class name, and responseCode is left unchanged.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String jsonObjectParam) {
            String response;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (jsonObjectParam != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        StringEntity stringEntity = new StringEntity(jsonObjectParam);
                        httpPost.setEntity(stringEntity);
                    }
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    HttpDelete httpDelete;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(url + paramString);
                    } else {
                        httpDelete = new HttpDelete(url);
                    }
                    httpResponse = httpClient.execute(httpDelete);
                }
                // The body is read before the status, so an exception while reading leaves
                // responseCode unset.
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
            } catch (UnsupportedEncodingException e) {
                response = e.getClass().getSimpleName();
            } catch (UnknownHostException e) {
                response = e.getClass().getSimpleName();
            } catch (ClientProtocolException e) {
                response = e.getClass().getSimpleName();
            } catch (IOException e) {
                response = e.getClass().getSimpleName();
            } catch (Exception e) {
                response = e.getClass().getSimpleName();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }
    }

    /**
     * Date picker that opens on today and blocks later dates; the picked date is written into the
     * static txtdob.
     */
    public static class DatePickerDOB extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return datePickerDialog;
        }

        /**
         * The month index is zero-based in both DatePicker and Calendar, so it passes through
         * unchanged: picking 9 December 2000 gives month 11 and the text 09-12-2000.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int date) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DATE, date);
            cal.set(Calendar.YEAR, year);
            Date d = cal.getTime();
            String strDOBF = new SimpleDateFormat("dd-MM-yyyy").format(d);
            txtdob.setText(strDOBF);
        }
    }


    /**
     * Asks the lookup service for the aus suburb list and, on a 200 reply, attaches it to the
     * suburb box. The spinner is dismissed on both success and failure, and any other status
     * leaves the list empty.
     */
    public void call_aba_zip_lookup() {
        suburblistList = new ArrayList<>();
        startProDialog();
        ApiInterface apiInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<suburblist>> call = apiInterface.get_aba_zip_lookup("YOUR_API_TOKEN", "api/v1/aba_zip_lookup", "aus");
        call.enqueue(new Callback<List<suburblist>>() {
            @Override
            public void onResponse(Call<List<suburblist>> call, retrofit2.Response<List<suburblist>> response) {
                stopProDialog();
                int statusCode = response.code();
                if (statusCode == 200) {
                    suburblistList = response.body();
                    setsuburbList();
                }
            }

            @Override
            public void onFailure(Call<List<suburblist>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Suggestions appear after one typed character; choosing one copies its zipcode into the zip
     * field.
     */
    private void setsuburbList() {

        suburbListAdapter = new SuburbListAdapter(this, R.layout.row_suburblist, suburblistList);
        txtsuburb.setThreshold(1);
        txtsuburb.setAdapter(suburbListAdapter);
        txtsuburb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //i -  position of item clicked
                suburblist suburblist = (suburblist) adapterView.getItemAtPosition(i);
                txtzipcode.setText("" + suburblist.getZipcode());
            }
        });

    }


    /**
     * Creates one non-cancelable spinner on first use and shows it again on later calls. It is
     * built on Shared.activity, which must already point at this activity.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Marks the four labels whose fields are treated as required.
     */
    private void setedthint() {
        sethinttext_sign(tv_title_first_name, "First Name ");
        sethinttext_sign(tv_title_last_name, "Last Name ");
        sethinttext_sign(tv_title_emailid, "Email ");
        sethinttext_sign(tv_title_mob, "Mobile No. ");
    }

    /**
     * Appends a red asterisk after the text. First Name with its trailing space is 11 characters
     * long, so the span covers 11 to 12 and only the star is red.
     */
    private void sethinttext_sign(AppCompatTextView tv, String text) {
        builder = new SpannableStringBuilder();
        builder.append(text);
        startpoint = builder.length();
        builder.append("*");
        endpoint = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);

    }


}
