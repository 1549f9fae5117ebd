/*
 * Shows the contents of the catalog item stored in Shared.SeleteCatalogMenuListItem as a list,
 * then turns the values the user entered into multipart form data for submission. Start-up runs
 * onCreate, then initView, then setCatalogContentItem. setCatalogContentItem attaches matching
 * attributes to each attribute-type content, reorders the contents into parent-then-child order
 * and hands them to the adapter. When any row is clicked, getAttributeDate gathers the saved
 * attribute values from the adapter and passes them to GetCatalogData. GetCatalogData checks
 * required fields and fills Shared.logincatalogformmap and Shared.logincatalogformparts. Only when
 * every check passes does showrequestsubmission open a dialog leading to the registration or login
 * screen. The selected item must be set in Shared before this screen starts, because every step
 * reads it from there.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.Content;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.CatalogMenuContentAdapter;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterCatalogItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Screen that lists one catalog item's contents and collects its form; it is its own click
 * listener only so the back button can close it.
 */
public class CatalogMenuContentDetails extends AppCompatActivity implements View.OnClickListener {

    LinearLayoutManager llm_catalog_content;
    RecyclerView rv_catalog_content;

    /**
     * Contents of the selected item in server order, with attribute-type entries carrying their
     * matching attributes; it is the source that allcontentList is built from.
     */
    List<Content> contentList;
    /**
     * Contents reordered so each top-level entry is followed by its children and grandchildren;
     * this is the exact list the adapter shows.
     */
    List<Content> allcontentList;
    AppCompatTextView tv_title, tv_nodata;
    RelativeLayout rlback;
    /**
     * Kept as a field so the row-click handler can later read the values the user entered through
     * getUpdatedData.
     */
    CatalogMenuContentAdapter catalogMenuContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null for views that
        // are not yet inflated.
        setContentView(R.layout.activity_catalog_menu_content_details);
        // Shared.activity points at whichever screen ran onCreate last, until that screen is destroyed.
        Shared.activity = this;
        // Every view lookup and the list build happen here, so the screen is fully populated
        // before it first draws.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Shared.activity is cleared only if it still points to this screen, so a newer screen
        // that has since claimed it keeps its reference.
        if (Shared.activity == this) {
            Shared.activity = null;
        }
        super.onDestroy();
    }

    /**
     * Binds the views, fills the title and picture path from the selected item, and then builds
     * the list; Shared.SeleteCatalogMenuListItem must be non-null or the first read throws.
     */
    private void initView() {
        llm_catalog_content = new LinearLayoutManager(this);
        llm_catalog_content.setOrientation(LinearLayoutManager.VERTICAL);
        tv_title = findViewById(R.id.tv_title);
        tv_nodata = findViewById(R.id.tv_nodata);
        String mstr_name = Shared.SeleteCatalogMenuListItem.getName();
        tv_title.setText(mstr_name);
        // The item's pictures path is appended to a fixed base address and stored in Shared for
        // other code to read; it is set before the adapter is created further down.
        Shared.content_pictures_path = "http://content.example/" + Shared.SeleteCatalogMenuListItem.getContentPicturesPath();

        rlback = findViewById(R.id.rlback);
        rv_catalog_content = findViewById(R.id.rv_catalog_content);
        // The layout manager is attached before setCatalogContentItem sets the adapter, so rows
        // can be laid out as soon as data arrives.
        rv_catalog_content.setLayoutManager(llm_catalog_content);
        // Only the back area gets this screen as its listener; onClick checks for that view alone.
        rlback.setOnClickListener(this);

        // Runs last because it needs tv_nodata and rv_catalog_content to be already found.
        setCatalogContentItem();
    }

    /**
     * Builds contentList from the selected item and then allcontentList in tree order, toggles the
     * no-data label and installs the adapter with a click handler that submits the form.
     */
    private void setCatalogContentItem() {
        contentList = new ArrayList<>();
        // With no contents, contentList stays empty, allcontentList ends up empty, and the no-data
        // label is shown.
        if (Shared.SeleteCatalogMenuListItem.getContents() != null  ) {
            for (int i = 0; i < Shared.SeleteCatalogMenuListItem.getContents().size(); i++) {
                // The content type is compared without regard to case, so "Attribute" and
                // "ATTRIBUTE" both take this branch; a content with a null type would throw here.
                if (Shared.SeleteCatalogMenuListItem.getContents().get(i).getChildContentType().equalsIgnoreCase("attribute")){
                    List<CatalogAttribute> catalogAttributeslist2 = new ArrayList<>();
                    catalogAttributeslist2 = getAttribute(Shared.SeleteCatalogMenuListItem.getContents().get(i));
                    // The attribute list is stored on the shared content object itself, so the
                    // selected item in Shared is changed in place, not only this screen's copy.
                    Shared.SeleteCatalogMenuListItem.getContents().get(i).setCatalogAttributeList(catalogAttributeslist2);
                    contentList.add(Shared.SeleteCatalogMenuListItem.getContents().get(i));
                }else {
                    // Non-attribute contents are added unchanged; both branches keep the original
                    // server order in contentList.
                    contentList.add(Shared.SeleteCatalogMenuListItem.getContents().get(i));
                }

            }
        }

        List<Content> fatherlist = new ArrayList<>();
        List<Content> childlistall = new ArrayList<>();

        allcontentList = new ArrayList<>();

        // Top-level items have parent id 0
        for (int i = 0; i < contentList.size(); i++)
        {
            // The parent id is turned to text and parsed as an int, so a parent id that is not a
            // plain integer makes parseInt throw NumberFormatException.
            if (Integer.parseInt(contentList.get(i).getParentId().toString()) == 0)
            {
                fatherlist.add(contentList.get(i));
            }
        }
        // Each top-level item is followed by its children, each child by its own children
        for (int i = 0; i < fatherlist.size(); i++)
        {
            allcontentList.add(fatherlist.get(i));
            // Contents are nested only three levels deep. For A(id 1, parent 0), B(id 2, parent
            // 1), C(id 3, parent 2) and D(id 4, parent 0), the result is A, B, C, D; a child of C,
            // or a content whose parent is absent, never appears.
            for (int j = 0; j < contentList.size(); j++)
            {
                // Every content in contentList is scanned for each top-level item, so children
                // keep their server order under their parent.
                if (contentList.get(j).getParentId().equals(fatherlist.get(i).getId()))
                {

                    Long parentid = contentList.get(j).getId();
                    allcontentList.add(contentList.get(j));
                    List<Content> childlist = new ArrayList<>();
                    for (int ch = 0; ch < contentList.size(); ch++)
                    {
                        // The inner scan collects the grandchildren of the current child; they are
                        // appended right after that child and before the next child.
                        if (contentList.get(ch).getParentId().equals(parentid))
                        {
                            childlist.add(contentList.get(ch));
                        }
                    }
                    if (childlist.size() > 0) {
                        allcontentList.addAll(childlist);
                    }
                }
            }
        }
        for (int m = 0; m < allcontentList.size(); m++){
        }
        // The label depends on the reordered list, so contents that exist but have no top-level
        // ancestor still show as no data.
        if (allcontentList.size() > 0 ){
            tv_nodata.setVisibility(View.GONE);
        }else {
            tv_nodata.setVisibility(View.VISIBLE);
        }

        // The adapter receives allcontentList and this listener. Any row click, whatever its
        // position, starts the collection and validation of the whole form.
        catalogMenuContentAdapter = new CatalogMenuContentAdapter(this, allcontentList, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int objData) {



                // The clicked position objData is not used; every click reads the full set of
                // updated data from the adapter.
                getAttributeDate();
            }
        });
        rv_catalog_content.setAdapter(catalogMenuContentAdapter);

    }
    /**
     * Returns true as soon as any content in contentList1 has parent id parentid1, so it answers
     * whether that id has at least one child. An empty list gives false.
     */
    private Boolean ChildHasParent(Long parentid1, List<Content> contentList1){
        Boolean isparent = false;
        for (int ch = 0; ch< contentList1.size(); ch++){
            if (contentList1.get(ch).getParentId().equals(parentid1)){
                isparent = true;
                break;
            }
        }
        return isparent;
    }

    /**
     * Reads the adapter's updated contents and concatenates the saved attribute lists of
     * attribute-type entries in list order. Validation runs only if at least one attribute was
     * found; a null list or no attributes ends quietly with no message.
     */
    private void getAttributeDate() {
        List<Content> updateDatalist = new ArrayList<>();
        updateDatalist = catalogMenuContentAdapter.getUpdatedData();
        List<CatalogAttribute> catalogAttributeslist = new ArrayList<>();
        if (updateDatalist != null ){
            for (int i =0 ; i<updateDatalist.size() ; i++){
                if (updateDatalist.get(i).getChildContentType().equalsIgnoreCase("attribute")){
                    catalogAttributeslist.addAll(updateDatalist.get(i).getSavecatalogAttributeList());
                }
            }
        }
        if (catalogAttributeslist.size() >0){
            GetCatalogData(catalogAttributeslist);
        }

    }

    /**
     * Rebuilds the shared form map and parts list from scratch on each call. Every value is keyed
     * "cia_<item id>_<attribute id>", so item 12 and attribute 7 give "cia_12_7". The first
     * required field that is missing shows a toast and stops the loop.
     */
    private void  GetCatalogData(List<CatalogAttribute> catalogAttributeslist){
        int id = Shared.SeleteCatalogMenuListItem.getId();
        String str_cia = "cia_" + id + "_";
        // Fresh containers on each call mean values from an earlier attempt are not carried into
        // this one.
        Shared.logincatalogformmap = new HashMap<>();
        Shared.logincatalogformparts = new ArrayList<>();
        // Stays true while every required field has a value; the first missing one stops the loop
        Boolean isvalid = true;
        for (int i = 0; i < catalogAttributeslist.size(); i++) {
            // Attributes whose first help text is "Button" are skipped entirely and add nothing to
            // the form.
            if (!catalogAttributeslist.get(i).getAttributeHelpText1().equalsIgnoreCase("Button")) {
                if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("single_line_text")) {
                    // Only an IsMandatory value of exactly 1 makes a field required; any other
                    // value is optional, and optional text fields are sent even when empty.
                    if (catalogAttributeslist.get(i).getIsMandatory() == 1) {
                        if (catalogAttributeslist.get(i).getSinglelinevalue().equalsIgnoreCase("")) {
                            // The toast text for a missing field is the attribute's first help
                            // text.
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvalid = false;
                            break;
                        } else {
                            // Each text value becomes its own form-data request body, stored under
                            // the attribute's key.
                            Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getSinglelinevalue()));
                        }
                    } else {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getSinglelinevalue()));
                    }
                }else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("multi_line_text")) {
                    if (catalogAttributeslist.get(i).getIsMandatory() == 1) {
                        if (catalogAttributeslist.get(i).getMultilinevalue().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvalid = false;
                            break;
                        } else {
                            Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getMultilinevalue()));
                        }
                    } else {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getMultilinevalue()));

                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("options_dropdown")) {
                    if (catalogAttributeslist.get(i).getIsMandatory() == 1) {
                        if (catalogAttributeslist.get(i).getDropdownvalue().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvalid = false;
                            break;
                        } else {
                            Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getDropdownvalue()));

                        }
                    } else {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getDropdownvalue()));

                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("options_checkbox")) {
                    // The mandatory check only looks at whether the saved checkbox list is null or
                    // empty; the keys below come only from entries marked checked.
                    if (catalogAttributeslist.get(i).getIsMandatory() == 1) {
                        if (catalogAttributeslist.get(i).getChecksavedata() == null || catalogAttributeslist.get(i).getChecksavedata().size() <= 0) {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvalid = false;
                            break;
                        } else {
                            int c = 0;

                            // The index c counts only checked entries, so with the first and third
                            // of three boxes checked the keys are "cia_12_7[0]" and "cia_12_7[1]",
                            // each holding that option's name.
                            for (int ch = 0; ch < catalogAttributeslist.get(i).getChecksavedata().size(); ch++) {
                                if (catalogAttributeslist.get(i).getChecksavedata().get(ch).getCheckitem()) {
                                    Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId() + "[" + c + "]", RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getChecksavedata().get(ch).getName()));
                                    c++;
                                }
                            }
                        }
                    } else {
                        // An optional checkbox group with a null saved list adds nothing and does
                        // not stop the loop.
                        if (catalogAttributeslist.get(i).getChecksavedata() != null) {
                            int c = 0;
                            for (int ch = 0; ch < catalogAttributeslist.get(i).getChecksavedata().size(); ch++) {
                                if (catalogAttributeslist.get(i).getChecksavedata().get(ch).getCheckitem()) {
                                    Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId() + "[" + c + "]", RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getChecksavedata().get(ch).getName()));
                                    c++;
                                }
                            }
                        }
                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("options_radio")) {
                    if (catalogAttributeslist.get(i).getIsMandatory() == 1) {
                        // A required radio group passes when any saved selection object exists,
                        // and the name of that selection is sent.
                        if (catalogAttributeslist.get(i).getRadiosavedata() != null  ) {
                            Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getRadiosavedata().getName()));
                        }else {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvalid = false;
                            break;
                        }
                    } else {
                        if (catalogAttributeslist.get(i).getRadiosavedata() != null) {
                           Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), catalogAttributeslist.get(i).getRadiosavedata().getName()));
                        }
                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("toggle_switch")) {
                    // Toggle values have no required check and are always sent; the empty-string
                    // prefix turns the switch value into text.
                    Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getSwitchvalue()));
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("date_time")) {
                    // Optional date and time values are sent as they are, including an empty
                    // string.
                    if (catalogAttributeslist.get(i).getIsMandatory() != 1) {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getDatetimevalue()));
                    } else if (catalogAttributeslist.get(i).getDatetimevalue().equalsIgnoreCase("")) {
                        // A required empty value gets the message "Select " plus the attribute
                        // label when the help text is empty, and the help text otherwise.
                        if (catalogAttributeslist.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + catalogAttributeslist.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }
                        isvalid = false;
                        break;
                    } else {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getDatetimevalue()));

                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("date_only")) {
                    if (catalogAttributeslist.get(i).getIsMandatory() != 1) {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getDatevalue()));
                    } else if (catalogAttributeslist.get(i).getDatevalue().equalsIgnoreCase("")) {
                        if (catalogAttributeslist.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + catalogAttributeslist.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }
                        isvalid = false;
                        break;
                    } else {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getDatevalue()));

                    }

                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("time_only")) {
                    if (catalogAttributeslist.get(i).getIsMandatory() != 1) {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getTimevalue()));
                    } else if (catalogAttributeslist.get(i).getTimevalue().equalsIgnoreCase("")) {
                        if (catalogAttributeslist.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + catalogAttributeslist.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }
                        isvalid = false;
                        break;
                    } else {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getTimevalue()));

                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("number_range")) {
                    // An optional number range sends the seekbar value with no bounds check.
                    if (catalogAttributeslist.get(i).getIsMandatory() != 1) {
                        Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getSeekbarvalue()));
                    } else {
                        // Field options hold the allowed range as "start,end"
                        String strnumberrange = catalogAttributeslist.get(i).getFieldOptions().toString();
                        String[] data = strnumberrange.split(",");
                        if (data == null) {
                            Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getSeekbarvalue()));
                        } else if (data.length != 2) {
                            // When the options do not split into exactly two parts, the value is
                            // sent without any range check.
                            Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getSeekbarvalue()));
                        } else {
                            int startrange = Integer.parseInt(data[0]);
                            int endrange = Integer.parseInt(data[1]);
                            int inputrange = catalogAttributeslist.get(i).getSeekbarvalue();
                            // Both bounds are inclusive. With field options "1,10", the values 1
                            // through 10 pass.
                            if (startrange <= inputrange && endrange >= inputrange) {
                                Shared.logincatalogformmap.put(str_cia + catalogAttributeslist.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), "" + catalogAttributeslist.get(i).getSeekbarvalue()));
                            } else {
                                Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                isvalid = false;
                                break;
                            }
                        }
                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                    // Uploads go into logincatalogformparts instead of the map. Each file becomes
                    // a part named with the key plus "[]", such as "cia_12_7[]", and carries the
                    // file's own name.
                    if (catalogAttributeslist.get(i).getIsMandatory() != 1) {
                        if (catalogAttributeslist.get(i).getAttechfiledetailsarr() != null) {
                            for(int j = 0; j < catalogAttributeslist.get(i).getAttechfiledetailsarr().size(); j++){
                                File file = new File(catalogAttributeslist.get(i).getAttechfiledetailsarr().get(j).getFilespath());
                                // The body is given the wildcard media type, and the file is read
                                // from its stored path.
                                RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                                MultipartBody.Part part = MultipartBody.Part.createFormData(str_cia+catalogAttributeslist.get(i).getId()+"[]", file.getName(), requestBody);
                                Shared.logincatalogformparts.add(part);
                            }
                        }
                    } else {
                        // A required upload fails when the attachment list is either null or
                        // empty; both cases show the same help text.
                        if (catalogAttributeslist.get(i).getAttechfiledetailsarr() == null) {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvalid = false;
                            break;
                        } else if (catalogAttributeslist.get(i).getAttechfiledetailsarr().size() <= 0) {
                            Toast.makeText(getApplicationContext(), catalogAttributeslist.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvalid = false;
                            break;
                        } else {
                            for(int j = 0; j < catalogAttributeslist.get(i).getAttechfiledetailsarr().size(); j++){
                                File file = new File(catalogAttributeslist.get(i).getAttechfiledetailsarr().get(j).getFilespath());
                                RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                                MultipartBody.Part part = MultipartBody.Part.createFormData(str_cia+catalogAttributeslist.get(i).getId()+"[]", file.getName(), requestBody);
                                Shared.logincatalogformparts.add(part);
                            }
                        }
                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("single_booking")) {
                    // Booking times are checked no matter what the mandatory flag says. An empty
                    // one ends the whole method with a generic message, so the common fields below
                    // are not added and no dialog opens. Entries already placed in the Shared map
                    // stay there.
                    if (catalogAttributeslist.get(i).getBookdatetime().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        String attrId = String.valueOf(catalogAttributeslist.get(i).getId());
                        String separator = "_";
                        // For the booking keys below str_cia also carries this attribute's id and
                        // an underscore, and it is reset before the next attribute in this loop.
                        // For item 12 and attribute 7, the key becomes "cia_12_7_staff_id".
                        str_cia = 	str_cia +attrId+separator;
                        String startDateandTime = catalogAttributeslist.get(i).getBookdatetime();
                        long addtime = Shared.SeleteCatalogMenuListItem.getAppointmentDuration();

                        // Appointment end is the start plus the appointment duration in minutes
                        Date d2 = Shared.stringtodate(catalogAttributeslist.get(i).getBookdatetime(),"yyyy-MM-dd HH:mm:ss");

                        // The duration is added in milliseconds. A start of 09:30:00 with a
                        // duration of 45 gives an end of 10:15:00, and both times are sent as text
                        // in the same pattern.
                        d2.setTime(d2.getTime() + TimeUnit.MINUTES.toMillis(addtime));
                        String endDateandTime = Shared.datetostring(d2,"yyyy-MM-dd HH:mm:ss");
                        // For this booking type the staff id sent is the fixed value shown, not a
                        // value chosen by the user.
                        Shared.logincatalogformmap.put(str_cia+"staff_id",RequestBody.create(MediaType.parse("multipart/form-data"),"YOUR_STAFF_ID"));
                        Shared.logincatalogformmap.put(str_cia+"appointment_start",RequestBody.create(MediaType.parse("multipart/form-data"),startDateandTime));
                        Shared.logincatalogformmap.put(str_cia+"appointment_end",RequestBody.create(MediaType.parse("multipart/form-data"),endDateandTime));
                        // str_cia is reset here so that later attributes get the plain "cia_<item
                        // id>_" prefix again.
                        str_cia = "cia_" + id + "_";


                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("multiple_booking")) {
                    // A multiple booking is built exactly like a single booking, with the same
                    // three key suffixes and the same end-time calculation.
                    if (catalogAttributeslist.get(i).getBookdatetime().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        String attrId = String.valueOf(catalogAttributeslist.get(i).getId());
                        String separator = "_";
                        str_cia = 	str_cia +attrId+separator;
                        String startDateandTime = catalogAttributeslist.get(i).getBookdatetime();
                        long addtime = Shared.SeleteCatalogMenuListItem.getAppointmentDuration();

                        Date d2 = Shared.stringtodate(catalogAttributeslist.get(i).getBookdatetime(),"yyyy-MM-dd HH:mm:ss");
                        d2.setTime(d2.getTime() + TimeUnit.MINUTES.toMillis(addtime));
                        String endDateandTime = Shared.datetostring(d2,"yyyy-MM-dd HH:mm:ss");

                        Shared.logincatalogformmap.put(str_cia+"staff_id",RequestBody.create(MediaType.parse("multipart/form-data"),"YOUR_STAFF_ID"));
                        Shared.logincatalogformmap.put(str_cia+"appointment_start",RequestBody.create(MediaType.parse("multipart/form-data"),startDateandTime));
                        Shared.logincatalogformmap.put(str_cia+"appointment_end",RequestBody.create(MediaType.parse("multipart/form-data"),endDateandTime));
                        str_cia = "cia_" + id + "_";

                    }
                } else if (catalogAttributeslist.get(i).getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                    // A booking with a specific staff member needs both a chosen staff id and a
                    // booking time. Either one missing ends the method with the same generic
                    // message.
                    if (catalogAttributeslist.get(i).getBookstaffid().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        if (catalogAttributeslist.get(i).getBookdatetime().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                            return;
                        } else {

                            String attrId = String.valueOf(catalogAttributeslist.get(i).getId());
                            String separator = "_";
                            str_cia = 	str_cia +attrId+separator;
                            String staffId = catalogAttributeslist.get(i).getBookstaffid();
                            String startDateandTime = catalogAttributeslist.get(i).getBookdatetime();
                            long addtime = Shared.SeleteCatalogMenuListItem.getAppointmentDuration();
                            Date d2 = Shared.stringtodate(catalogAttributeslist.get(i).getBookdatetime(),"yyyy-MM-dd HH:mm:ss");
                            d2.setTime(d2.getTime() + TimeUnit.MINUTES.toMillis(addtime));
                            String endDateandTime = Shared.datetostring(d2,"yyyy-MM-dd HH:mm:ss");

                            // Unlike the other booking types, this one sends the staff id the user
                            // picked.
                            Shared.logincatalogformmap.put(str_cia+"staff_id",RequestBody.create(MediaType.parse("multipart/form-data"),staffId));

                            Shared.logincatalogformmap.put(str_cia+"appointment_start",RequestBody.create(MediaType.parse("multipart/form-data"),startDateandTime));
                            Shared.logincatalogformmap.put(str_cia+"appointment_end",RequestBody.create(MediaType.parse("multipart/form-data"),endDateandTime));
                            str_cia = "cia_" + id + "_";

                        }
                    }
                }
            }

        }

        // The fixed owner and school fields and the item id are added only after every attribute
        // passes. Only then does the dialog open.
        if (isvalid) {
            Shared.logincatalogformmap.put("lead_owner", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_STAFF_ID"));
            Shared.logincatalogformmap.put("school_id", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_SCHOOL_ID"));
            Shared.logincatalogformmap.put("scm_item_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + id));
            showrequestsubmission();
        }
    }

    /**
     * Returns the selected item's attributes whose label matches this content's heading, ignoring
     * case. It gives an empty list when nothing matches or the item has no attributes. Two
     * contents with the same heading get the same attribute objects.
     */
    private List<CatalogAttribute> getAttribute(Content content) {

        List<CatalogAttribute> catalogAttributeslist = new ArrayList<>();
        if (Shared.SeleteCatalogMenuListItem.getAttributes() != null  ) {
            for (int j = 0; j < Shared.SeleteCatalogMenuListItem.getAttributes().size(); j++) {
                if (Shared.SeleteCatalogMenuListItem.getAttributes().get(j).getAttributeLabel().equalsIgnoreCase(content.getHeading())){
                    catalogAttributeslist.add(Shared.SeleteCatalogMenuListItem.getAttributes().get(j));
                }
            }
        }
        return catalogAttributeslist;
    }

    /**
     * Opens a dialog that the back key and outside touches cannot dismiss. The user can close it,
     * open the registration screen or open the login screen; the collected form stays in the
     * Shared fields.
     */
    private void showrequestsubmission() {

        final Dialog dialog = new Dialog(this);
        // Both branches set the same transparent background, so the result does not depend on the
        // SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_requestsubmission);

        final AppCompatTextView tv_give_your_contact_details = dialog.findViewById(R.id.tv_give_your_contact_details);
        final AppCompatTextView tv_login = dialog.findViewById(R.id.tv_login);

        AppCompatTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        tv_give_your_contact_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the registration screen starts; this screen is not
                // finished, so it stays underneath.
                dialog.cancel();
                Intent intent = new Intent(CatalogMenuContentDetails.this, ClientRegisterCatalogItem.class);
                startActivity(intent);


            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The static flag is set to true before the login screen starts, and this screen
                // never resets it.
                staticdata.calllogincatalog = true;
                Intent intent = new Intent(CatalogMenuContentDetails.this, login.class);
                startActivity(intent);
            }
        });
        dialog.show();

    }


    @Override
    public void onClick(View v) {

        // Only the back area is handled here; finish() closes this screen and returns to the one
        // before it.
        if (v == rlback) {
            finish();
        }
    }
}
