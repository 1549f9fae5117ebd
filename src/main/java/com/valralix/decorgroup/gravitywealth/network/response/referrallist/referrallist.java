/*
 * Gson maps a JSON record onto the annotated fields, using keys such as id, lead_status, tasks,
 * invoices and appointments. The unannotated fields hold extra per-item state: a selection flag, a
 * position index, search text, a venue and attached job data. No method computes anything. Every
 * getter returns the stored reference as is and every setter replaces it, so callers share, and
 * may mutate, the same list objects. Each field starts either null or with a default, and a key
 * the JSON leaves out keeps that starting value.
 */
package com.valralix.decorgroup.gravitywealth.network.response.referrallist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist.Rating;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientInvoiceData;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientQuotationData;
import com.valralix.decorgroup.gravitywealth.network.response.joblistdata.JobListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.HourType;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.servicerequested;

import java.util.ArrayList;
import java.util.List;

/**
 * The class relies on the implicit no-argument constructor, so Gson creates instances through it,
 * and the field initializers below run before any JSON values are applied.
 */
public class referrallist{

    private String Referralname;

    /**
     * This list is package-private and starts empty. It is filled only through setTaskList or
     * direct access from the same package. It is separate from the Tasks field, which receives the
     * tasks JSON array, so data put in one never shows up in the other.
     */
    List<Tasks> TaskList = new ArrayList<>();

    /**
     * Defaults to null, so getSignoffs returns null rather than an empty list when the response
     * has no signoffs key.
     */
    @SerializedName("signoffs")
    @Expose
    private List<signoffs> signoffs = null;


    /**
     * The field name happens to match the JSON key, but the annotation is what fixes the mapping,
     * so renaming the field would not change the key that is read.
     */
    @SerializedName("service_requested")
    @Expose
    private List<servicerequested> service_requested = null;

    /**
     * Returns the list Gson built or the last one set, not a copy, and null when the key was
     * absent.
     */
    public List<servicerequested> getService_requested() {
        return service_requested;
    }

    public void setService_requested(List<servicerequested> service_requested) {
        this.service_requested = service_requested;
    }

    /**
     * This field shares its name with the type Tasks. Java keeps type names and variable names
     * apart, so List<Tasks> in the declaration still names the type. It is null until the tasks
     * key or setTasks supplies a list.
     */
    @SerializedName("tasks")
    @Expose
    private List<Tasks> Tasks = null;
    /**
     * This list is separate from invoices, which holds the invoices JSON array. It starts empty
     * and is filled only by setClientInvoiceDataList or by code in the same package.
     */
    List<ClientInvoiceData> clientInvoiceDataList = new ArrayList<>();


    /**
     * This is the only JSON-mapped list that starts empty instead of null, so getInventory_items
     * returns an empty list when the key is missing. An explicit JSON null still replaces it with
     * null.
     */
    @SerializedName("inventory_items")
    @Expose
    private List<inventory_items> inventory_items=new ArrayList<>();


    /**
     * The element type is written with its full package name in the field, the getter and the
     * setter, so changing it means editing all three places.
     */
    @SerializedName("events")
    @Expose
    private List<com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.Event> events = null;



    /**
     * statusDocsCount holds a separate count, and nothing in this class keeps that count and this
     * list's size in step.
     */
    @SerializedName("status_docs")
    @Expose
    private List<leadoclistdata> status_docs = null;


    /**
     * Starts as an empty string, so getSharedWithName returns null only if a caller stores null.
     * The shared_with key goes to sharedWith, not here.
     */
    private String sharedWithName="";
    /**
     * This is a primitive int, so it reads 0 until setPosindex is called. No bound check is made
     * against any list size.
     */
    int posindex;
    /**
     * A boxed Boolean starting at false. After setIsjobstarted(null), any unboxing of
     * getIsjobstarted throws NullPointerException.
     */
    Boolean isjobstarted=false;
    /**
     * venue and SearchText start as empty strings, so string calls such as contains on them do not
     * throw until a caller stores null.
     */
    String venue="";
    String SearchText="";
    /**
     * Null when the response omits attachments.
     */
    @SerializedName("attachments")
    @Expose
    private List<attachment> attachments = null;


    /**
     * Starts at 0.0, so an absent key yields 0.0 rather than null. The key is matched exactly as
     * spelled, so the JSON must use lattitude.
     */
    @SerializedName("lattitude")
    @Expose
    private Double lattitude = 0.0;
    @SerializedName("longitude")
    @Expose
    private Double longitude = 0.0;

    /**
     * quotes and invoices default to null, so callers must check them before iterating.
     */
    @SerializedName("quotes")
    @Expose
    private List<ClientQuotationData> quotes = null;

    @SerializedName("invoices")
    @Expose
    private List<ClientInvoiceData> invoices = null;


    JobListResponse jobListResponse;
    List<HourType> hourTypeList;
    Rating Userrating=null;

    /**
     * A private Boolean starting at false, reached only through getIsselect and setIsselect.
     */
    private Boolean Isselect=false;

    public Double getLattitude() {
        return lattitude;
    }

    public void setLattitude(Double lattitude) {
        this.lattitude = lattitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public List<ClientQuotationData> getQuotes() {
        return quotes;
    }

    public void setQuotes(List<ClientQuotationData> quotes) {
        this.quotes = quotes;
    }

    public List<ClientInvoiceData> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<ClientInvoiceData> invoices) {
        this.invoices = invoices;
    }

    public String getReferralname() {
        return Referralname;
    }

    public void setReferralname(String referralname) {
        Referralname = referralname;
    }

    /**
     * Returns the boxed value. A null stored through setIsselect reaches the caller and throws if
     * unboxed, for example in if (item.getIsselect()).
     */
    public Boolean getIsselect() {
        return Isselect;
    }

    public void setIsselect(Boolean isselect) {
        Isselect = isselect;
    }

    public List<attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<attachment> attachments) {
        this.attachments = attachments;
    }

    public List<leadoclistdata> getStatus_docs() {
        return status_docs;
    }

    public void setStatus_docs(List<leadoclistdata> status_docs) {
        this.status_docs = status_docs;
    }

    /**
     * A boxed Integer that is null when id is missing, so assigning getId() to an int throws
     * NullPointerException in that case.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("lead_status")
    @Expose
    private String leadStatus;
    @SerializedName("delivery_status")
    @Expose
    private String deliveryStatus;
    /**
     * This rating is a String and is separate from the Rating object in Userrating; no code here
     * keeps the two in step.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("lead_owner")
    @Expose
    private String leadOwner;
    @SerializedName("lead_co_owner")
    @Expose
    private String leadCoOwner;
    @SerializedName("lead_group")
    @Expose
    private String leadGroup;
    @SerializedName("lead_source")
    @Expose
    private String leadSource;
    @SerializedName("sales_comments")
    @Expose
    private String salesComments;
    @SerializedName("client_comments")
    @Expose
    private String clientComments;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("brand_name")
    @Expose
    private String brandName;
    @SerializedName("primary_contact_first_name")
    @Expose
    private String primaryContactFirstName;
    @SerializedName("primary_contact_last_name")
    @Expose
    private String primaryContactLastName;
    @SerializedName("primary_contact_designation")
    @Expose
    private String primaryContactDesignation;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    @SerializedName("alternate_number")
    @Expose
    private String alternateNumber;
    @SerializedName("fax")
    @Expose
    private String fax;
    @SerializedName("personal_email_id")
    @Expose
    private String personalEmailId;
    @SerializedName("alternate_email_id")
    @Expose
    private String alternateEmailId;
    @SerializedName("skype_id")
    @Expose
    private String skypeId;
    @SerializedName("twitter")
    @Expose
    private String twitter;
    @SerializedName("website")
    @Expose
    private String website;
    @SerializedName("lead_street")
    @Expose
    private String leadStreet;
    @SerializedName("lead_city")
    @Expose
    private String leadCity;
    @SerializedName("lead_state")
    @Expose
    private String leadState;
    @SerializedName("lead_country")
    @Expose
    private String leadCountry;
    @SerializedName("lead_zip")
    @Expose
    private String leadZip;
    @SerializedName("lead_eta")
    @Expose
    private String leadEta;

    @SerializedName("industry")
    @Expose
    private String industry;
    @SerializedName("logo_picture")
    @Expose
    private String logoPicture;
    /**
     * Counts and revenues are Strings. Gson's String adapter also accepts a JSON number here and
     * keeps its text, so 1500 becomes "1500", and callers must parse the value themselves.
     */
    @SerializedName("employee_count")
    @Expose
    private String employeeCount;
    @SerializedName("student_count")
    @Expose
    private String studentCount;
    @SerializedName("one_time_revenue")
    @Expose
    private String oneTimeRevenue;
    @SerializedName("annual_revenue")
    @Expose
    private String annualRevenue;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    /**
     * Timestamps are kept as the raw text from the JSON; no parsing or time zone handling happens
     * in this class.
     */
    @SerializedName("created_datetime")
    @Expose
    private String createdDatetime;
    @SerializedName("updated_by")
    @Expose
    private String updatedBy;
    @SerializedName("last_updated_datetime")
    @Expose
    private String lastUpdatedDatetime;
    @SerializedName("school_id")
    @Expose
    private String schoolId;

    /**
     * An Integer with no default, so it is null when latlong_done is absent, even though lattitude
     * and longitude fall back to 0.0.
     */
    @SerializedName("latlong_done")
    @Expose
    private Integer latlong_done;

    @SerializedName("status_docs_count")
    @Expose
    private Integer statusDocsCount;

    /**
     * Holds the raw shared_with value. sharedWithName is a separate field that callers set.
     */
    @SerializedName("shared_with")
    @Expose
    private String sharedWith;


    /**
     * The field name differs from the JSON key appointments, so only the annotation links them.
     * The field also shares its name with its element type.
     */
    @SerializedName("appointments")
    @Expose
    private List<serviceappointments> serviceappointments = null;

    public List<serviceappointments> getServiceappointments() {
        return serviceappointments;
    }

    public void setServiceappointments(List<serviceappointments> serviceappointments) {
        this.serviceappointments = serviceappointments;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }
    public JobListResponse getJobListResponse() {
        return jobListResponse;
    }

    public void setJobListResponse(JobListResponse jobListResponse) {
        this.jobListResponse = jobListResponse;
    }

    /**
     * Returns the list from the tasks key, not TaskList. The two getters look alike but read
     * different fields.
     */
    public List<Tasks> getTasks() {
        return Tasks;
    }

    /**
     * Replaces only Tasks; TaskList keeps its previous contents.
     */
    public void setTasks(List<Tasks> tasks) {
        Tasks = tasks;
    }

    public Boolean getIsjobstarted() {
        return isjobstarted;
    }

    public void setIsjobstarted(Boolean isjobstarted) {
        this.isjobstarted = isjobstarted;
    }

    public List<HourType> getHourTypeList() {
        return hourTypeList;
    }

    public void setHourTypeList(List<HourType> hourTypeList) {
        this.hourTypeList = hourTypeList;
    }

    /**
     * Returns the stored index as is, so 0 can mean either the first position or that the index
     * was never set.
     */
    public int getPosindex() {
        return posindex;
    }

    public void setPosindex(int posindex) {
        this.posindex = posindex;
    }

    public Rating getUserrating() {
        return Userrating;
    }

    public void setUserrating(Rating userrating) {
        Userrating = userrating;
    }

    /**
     * Returns the package-level list that starts empty, unlike getInvoices, which may return null.
     */
    public List<ClientInvoiceData> getClientInvoiceDataList() {
        return clientInvoiceDataList;
    }

    public void setClientInvoiceDataList(List<ClientInvoiceData> clientInvoiceDataList) {
        this.clientInvoiceDataList = clientInvoiceDataList;
    }

    /**
     * Returns null, not 0, when the key was missing.
     */
    public Integer getLatlong_done() {
        return latlong_done;
    }

    public void setLatlong_done(Integer latlong_done) {
        this.latlong_done = latlong_done;
    }

    public String getSharedWithName() {
        return sharedWithName;
    }

    public void setSharedWithName(String sharedWithName) {
        this.sharedWithName = sharedWithName;
    }

    public List<com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.Event> getEvents() {
        return events;
    }

    public void setEvents(List<com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.Event> events) {
        this.events = events;
    }

    /**
     * Returns the initial empty list unless setTaskList replaced it; after setTaskList(null) this
     * returns null.
     */
    public List<Tasks> getTaskList() {
        return TaskList;
    }

    public void setTaskList(List<Tasks> taskList) {
        TaskList = taskList;
    }

    public List<signoffs> getSignoffs() {
        return signoffs;
    }

    public void setSignoffs(List<signoffs> signoffs) {
        this.signoffs = signoffs;
    }

    /**
     * Returns the same list instance, so adding items through it changes this object.
     */
    public List<inventory_items> getInventory_items() {
        return inventory_items;
    }

    public void setInventory_items(List<inventory_items> inventory_items) {
        this.inventory_items = inventory_items;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLeadStatus() {
        return leadStatus;
    }

    public void setLeadStatus(String leadStatus) {
        this.leadStatus = leadStatus;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLeadOwner() {
        return leadOwner;
    }

    public void setLeadOwner(String leadOwner) {
        this.leadOwner = leadOwner;
    }

    public String getLeadCoOwner() {
        return leadCoOwner;
    }

    public void setLeadCoOwner(String leadCoOwner) {
        this.leadCoOwner = leadCoOwner;
    }

    public String getLeadGroup() {
        return leadGroup;
    }

    public void setLeadGroup(String leadGroup) {
        this.leadGroup = leadGroup;
    }

    public String getLeadSource() {
        return leadSource;
    }

    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public String getSalesComments() {
        return salesComments;
    }

    public void setSalesComments(String salesComments) {
        this.salesComments = salesComments;
    }

    public String getClientComments() {
        return clientComments;
    }

    public void setClientComments(String clientComments) {
        this.clientComments = clientComments;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPrimaryContactFirstName() {
        return primaryContactFirstName;
    }

    public void setPrimaryContactFirstName(String primaryContactFirstName) {
        this.primaryContactFirstName = primaryContactFirstName;
    }

    public String getPrimaryContactLastName() {
        return primaryContactLastName;
    }

    public void setPrimaryContactLastName(String primaryContactLastName) {
        this.primaryContactLastName = primaryContactLastName;
    }

    public String getPrimaryContactDesignation() {
        return primaryContactDesignation;
    }

    public void setPrimaryContactDesignation(String primaryContactDesignation) {
        this.primaryContactDesignation = primaryContactDesignation;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPersonalEmailId() {
        return personalEmailId;
    }

    public void setPersonalEmailId(String personalEmailId) {
        this.personalEmailId = personalEmailId;
    }

    public String getAlternateEmailId() {
        return alternateEmailId;
    }

    public void setAlternateEmailId(String alternateEmailId) {
        this.alternateEmailId = alternateEmailId;
    }

    public String getSkypeId() {
        return skypeId;
    }

    public void setSkypeId(String skypeId) {
        this.skypeId = skypeId;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLeadStreet() {
        return leadStreet;
    }

    public void setLeadStreet(String leadStreet) {
        this.leadStreet = leadStreet;
    }

    public String getLeadCity() {
        return leadCity;
    }

    public void setLeadCity(String leadCity) {
        this.leadCity = leadCity;
    }

    public String getLeadState() {
        return leadState;
    }

    public void setLeadState(String leadState) {
        this.leadState = leadState;
    }

    public String getLeadCountry() {
        return leadCountry;
    }

    public void setLeadCountry(String leadCountry) {
        this.leadCountry = leadCountry;
    }

    public String getLeadZip() {
        return leadZip;
    }

    public void setLeadZip(String leadZip) {
        this.leadZip = leadZip;
    }

    public String getLeadEta() {
        return leadEta;
    }

    public void setLeadEta(String leadEta) {
        this.leadEta = leadEta;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getLogoPicture() {
        return logoPicture;
    }

    public void setLogoPicture(String logoPicture) {
        this.logoPicture = logoPicture;
    }

    public String getEmployeeCount() {
        return employeeCount;
    }

    public void setEmployeeCount(String employeeCount) {
        this.employeeCount = employeeCount;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public String getOneTimeRevenue() {
        return oneTimeRevenue;
    }

    public void setOneTimeRevenue(String oneTimeRevenue) {
        this.oneTimeRevenue = oneTimeRevenue;
    }

    public String getAnnualRevenue() {
        return annualRevenue;
    }

    public void setAnnualRevenue(String annualRevenue) {
        this.annualRevenue = annualRevenue;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getLastUpdatedDatetime() {
        return lastUpdatedDatetime;
    }

    public void setLastUpdatedDatetime(String lastUpdatedDatetime) {
        this.lastUpdatedDatetime = lastUpdatedDatetime;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * This count comes from the JSON and is not derived from getStatus_docs().size().
     */
    public Integer getStatusDocsCount() {
        return statusDocsCount;
    }

    public void setStatusDocsCount(Integer statusDocsCount) {
        this.statusDocsCount = statusDocsCount;
    }
    public String getSharedWith() {
        return sharedWith;
    }

    /**
     * Stores the value as given; sharedWithName is not updated to match.
     */
    public void setSharedWith(String sharedWith) {
        this.sharedWith = sharedWith;
    }
}
