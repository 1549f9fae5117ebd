/*
 * Shows the contents of the catalog menu item held in Shared.SeleteCatalogMenuListItem as a list
 * ordered by parent, lets the user fill in its attribute fields through CatalogMenuContentAdapter,
 * and sends them as a multipart lead request. initView fills the title and list.
 * setCatalogContentItem attaches matching attributes to each content entry and flattens the parent
 * and child tree into display order, and any item click runs getAttributeDate. That method gathers
 * saved values, GetCatalogData checks them and writes form parts into the static
 * Shared.logincatalogformmap and Shared.logincatalogformparts, and Submitcatelog adds the stored
 * user profile and posts everything. The selected menu item must be set in Shared before this
 * activity starts, and the activity stores itself in Shared.activity so the progress dialog has a
 * window.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.addleadsuccess;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.Content;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.CatalogMenuContentAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one selected catalog menu item. It reads its input from static state in Shared rather
 * than from intent extras, and it writes the form it builds back into Shared.
 */
public class LoginCatalogMenuContentDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Every content entry of the selected item, in server order, with attribute lists attached to
     * those of type attribute; rebuilt on each setCatalogContentItem call.
     */
    List<Content> contentList;
    /**
     * Display order handed to the adapter: each top-level entry, then each of its children, with
     * each child directly followed by its own children.
     */
    List<Content> allcontentList;
    LinearLayoutManager llm_catalog_content;
    RecyclerView rv_catalog_content;
    RelativeLayout rlback;
    AppCompatTextView tv_title,tv_nodata;
    /**
     * Created in setCatalogContentItem; getAttributeDate reads the user's edits back through its
     * getUpdatedData.
     */
    CatalogMenuContentAdapter catalogMenuContentAdapter;
    /**
     * Created lazily by startProDialog and reused for every later submission from this screen.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_menu_content_details);
        // Must run before any submission, because startProDialog builds its dialog on
        // Shared.activity and not on this.
        Shared.activity = this;
        initView();
    }
    private void initView()
    {
        // Vertical linear layout, so entries stack in the flattened order built in
        // setCatalogContentItem.
        llm_catalog_content = new LinearLayoutManager(this);
        llm_catalog_content.setOrientation(RecyclerView.VERTICAL);
        tv_title = findViewById(R.id.tv_title);
        // Relies on Shared.SeleteCatalogMenuListItem having been set by the launching screen; a
        // null item throws here.
        String value = Shared.SeleteCatalogMenuListItem.getName();
        tv_title.setText(value);
        // Stores the full pictures location in Shared by prefixing the item's own pictures path
        // with a fixed host. It is written before the adapter is created, because
        // setCatalogContentItem runs last in this method.
        Shared.content_pictures_path = "http://files.example/"+Shared.SeleteCatalogMenuListItem.getContentPicturesPath();
        rlback = findViewById(R.id.rlback);
        tv_nodata =findViewById(R.id.tv_nodata);
        rv_catalog_content = findViewById(R.id.rv_catalog_content);
        rv_catalog_content.setLayoutManager(llm_catalog_content);
        // The activity itself handles the back tap, in onClick.
        rlback.setOnClickListener(this);
        // Runs last because it needs tv_nodata and rv_catalog_content, which are looked up above.
        setCatalogContentItem();
    }
    private void setCatalogContentItem()
    {
        // Recreated on each call so entries are not added twice if the list is rebuilt.
        contentList = new ArrayList<>();
        if (Shared.SeleteCatalogMenuListItem.getContents() != null)
        {
            for (int i=0;i<Shared.SeleteCatalogMenuListItem.getContents().size();i++)
            {
                // Type matching ignores case, and a null type would throw. Attribute entries get
                // their matching attribute definitions attached before being kept; all other
                // entries are kept as they are.
                if(Shared.SeleteCatalogMenuListItem.getContents().get(i).getChildContentType().equalsIgnoreCase("attribute"))
                {
                    List<CatalogAttribute> listattributes = new ArrayList<>();
                    // getAttribute matches by label against this entry's heading, so the resulting
                    // list may be empty.
                    listattributes= getAttribute(Shared.SeleteCatalogMenuListItem.getContents().get(i));
                    // Changes the content object inside Shared.SeleteCatalogMenuListItem itself,
                    // so the attached list stays on the shared item.
                    Shared.SeleteCatalogMenuListItem.getContents().get(i).setCatalogAttributeList(listattributes);
                    contentList.add(Shared.SeleteCatalogMenuListItem.getContents().get(i));
                }
                else
                {
                    contentList.add(Shared.SeleteCatalogMenuListItem.getContents().get(i));
                }

            }
        }
        List<Content> mResults = new ArrayList<>();
        List<Content> mSubResults = new ArrayList<>();


        // Flattened in three passes: collect top-level entries, then for each one append its
        // direct children, and after each child append its own children.
        allcontentList = new ArrayList<>();
        for(int k=0;k<contentList.size();k++)
        {
            // A parent id of 0 marks a top-level entry; the boxed id is unboxed for this
            // comparison, so a null parent id throws.
            if (contentList.get(k).getParentId() == 0)
            {
                mResults.add(contentList.get(k));
            }
        }
        // Top-level items followed by their children and grandchildren
        for (int i=0;i<mResults.size();i++)
        {

            // Worked example: entries A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 2) and
            // D(id 4, parent 3) give A, B, C. D sits three levels down and is left out, as is any
            // entry whose parent chain never reaches 0.
            allcontentList.add(mResults.get(i));
            for(int l=0;l<contentList.size();l++)
            {
                // equals compares the two Long values. Using == on two boxed Longs would compare
                // references, which differ for ids outside the small cached range.
                if(contentList.get(l).getParentId().equals(mResults.get(i).getId()))
                {
                    Long key = contentList.get(l).getId();
                    allcontentList.add(contentList.get(l));
                    // A fresh list for each child, so the grandchildren of one child are not
                    // appended again under the next child.
                    mSubResults=new ArrayList<>();
                    for(int m=0;m<contentList.size();m++)
                    {
                        if(contentList.get(m).getParentId().equals(key))
                        {
                            mSubResults.add(contentList.get(m));
                        }
                    }
                    if(mSubResults.size()>0)
                    {
                        allcontentList.addAll(mSubResults);
                    }
                }
            }

        }
        for(int v=0;v<allcontentList.size();v++)
        {

        }
        // The empty message shows only when nothing survived the flattening, which includes an
        // item whose contents list is null.
        if(allcontentList.size()>0)
        {
            tv_nodata.setVisibility(View.GONE);
        }
        else
        {
            tv_nodata.setVisibility(View.VISIBLE);
        }

        // Any item click starts collecting and submitting the whole form through getAttributeDate.
        catalogMenuContentAdapter = new CatalogMenuContentAdapter(LoginCatalogMenuContentDetails.this, allcontentList, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                getAttributeDate();
            }
        });
        rv_catalog_content.setAdapter(catalogMenuContentAdapter);
    }

    /**
     * Gathers saved attribute values from every attribute-type entry in the adapter's current data
     * and submits them. If the adapter returns null or no values are found, nothing happens and no
     * message is shown. Each attribute entry's getSavecatalogAttributeList must be non-null,
     * because addAll throws on null.
     */
    private void getAttributeDate()
    {
        List<Content> data = catalogMenuContentAdapter.getUpdatedData();
        List<CatalogAttribute> listattributes = new ArrayList<>();
        if(data != null)
        {
            for(int i=0;i<data.size();i++)
            {
                // Only entries of type attribute contribute values; all other entries in the list
                // are skipped.
                if(data.get(i).getChildContentType().equalsIgnoreCase("attribute"))
                {
                    listattributes.addAll(data.get(i).getSavecatalogAttributeList());
                }
            }
        }
        if(listattributes.size()>0)
        {
            GetCatalogData(listattributes);
        }

    }

    /**
     * Checks each attribute in order and writes it into Shared.logincatalogformmap as a text part,
     * or into Shared.logincatalogformparts as a file part. Keys are cia_, the menu item id and the
     * attribute id, so menu item 12 with attribute 7 gives cia_12_7. The first required field left
     * empty shows a toast and ends the loop, and then nothing is submitted. Fields whose first
     * help text is Button, and unknown field types, add nothing. When every field passes, three
     * fixed lead fields are added and Submitcatelog sends the request.
     */
    private void GetCatalogData(List<CatalogAttribute> listattributes)
    {
        // The menu item's id goes into every attribute key and into scm_item_id.
        int id = Shared.SeleteCatalogMenuListItem.getId();
        String key ="cia_"+id+"_";
        // Both collections are replaced on each attempt, so entries left from a failed or earlier
        // attempt never reach a later request.
        Shared.logincatalogformmap = new HashMap<>();
        Shared.logincatalogformparts = new ArrayList<>();
        // Set to false by any failing required field; only true lets the request go out.
        Boolean goform = true;
        for(int i=0;i<listattributes.size();i++)
        {
            // Reset on every pass because the booking branches append the attribute id and an
            // underscore to key. Without the reset, the next field's key would carry the previous
            // prefix.
            key = "cia_"+id+"_";
            // Entries whose first help text equals Button, in any letter case, are skipped
            // entirely.
            if(!listattributes.get(i).getAttributeHelpText1().equalsIgnoreCase("Button"))
            {
                if( listattributes.get(i).getFieldType().equalsIgnoreCase("single_line_text"))
                {
                    // A getIsMandatory value of 1 means required. Any other value sends the text
                    // as it stands, even when it is empty.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getSinglelinevalue()));
                    }
                    else
                    {
                        // Required text must be non-empty. Otherwise the first help text is shown
                        // as the message and the loop ends.
                        if(!listattributes.get(i).getSinglelinevalue().equalsIgnoreCase(""))
                        {
                            Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getSinglelinevalue()));
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            goform = false;
                            break;
                        }
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("multi_line_text"))
                {
                    // Follows the same rule as single-line text, using the multi-line value; the
                    // dropdown branch below does the same with its dropdown value.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getMultilinevalue()));
                    }
                    else
                    {
                        if(!listattributes.get(i).getMultilinevalue().equalsIgnoreCase(""))
                        {
                            Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getMultilinevalue()));
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            goform = false;
                            break;
                        }
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("options_dropdown"))
                {
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getDropdownvalue()));
                    }
                    else
                    {
                        if(!listattributes.get(i).getDropdownvalue().equalsIgnoreCase(""))
                        {
                            Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getDropdownvalue()));
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            goform = false;
                            break;
                        }
                    }
                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("options_checkbox"))
                {
                    // Checkbox values go out as one part per ticked option, numbered from 0 over
                    // ticked options only. For options ticked, unticked, ticked, the keys are
                    // cia_12_7[0] and cia_12_7[1], carrying the first and third names.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        if (listattributes.get(i).getChecksavedata() != null)
                        {
                            int index=0;
                            for (int d = 0; d < listattributes.get(i).getChecksavedata().size(); d++)
                            {

                                if (listattributes.get(i).getChecksavedata().get(d).getCheckitem())
                                {
                                    Shared.logincatalogformmap.put(key + listattributes.get(i).getId() + "[" + index + "]", RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getChecksavedata().get(d).getName()));
                                    index++;
                                }

                            }
                        }
                    }
                    else
                    {
                        // A required checkbox fails only when its saved list is null or empty. A
                        // non-empty list with no option ticked passes and sends no parts.
                        if(listattributes.get(i).getChecksavedata()==null)
                        {
                            Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            goform = false;
                            break;
                        }
                        else
                        {
                            if (listattributes.get(i).getChecksavedata().size() > 0)
                            {

                                int index = 0;
                                for (int k = 0; k < listattributes.get(i).getChecksavedata().size(); k++) {

                                    if (listattributes.get(i).getChecksavedata().get(k).getCheckitem()) {
                                        Shared.logincatalogformmap.put(key + listattributes.get(i).getId() + "[" + index + "]", RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getChecksavedata().get(k).getName()));
                                        index++;
                                    }

                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }
                        }
                    }


                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("options_radio"))
                {
                    // Radio fields send the chosen option's name. An optional field with no choice
                    // sends nothing, and a required one fails.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        if (listattributes.get(i).getRadiosavedata() != null)
                        {
                            Shared.logincatalogformmap.put(key + listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getRadiosavedata().getName()));
                        }
                    }
                    else
                    {
                        if (listattributes.get(i).getRadiosavedata() != null)
                        {
                            Shared.logincatalogformmap.put(key + listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), listattributes.get(i).getRadiosavedata().getName()));
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            goform = false;
                            break;
                        }
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("toggle_switch"))
                {
                    // Both branches send the switch value as text, so a toggle is never rejected.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getSwitchvalue()));

                    }
                    else
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getSwitchvalue()));

                    }
                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("date_time"))
                {
                    // Optional date and time values are joined to an empty string, which turns a
                    // null value into the text null.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getDatetimevalue()));

                    }
                    else
                    {
                        if(!listattributes.get(i).getDatetimevalue().equalsIgnoreCase(""))
                        {
                            Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getDatetimevalue()));

                        }
                        else
                        {
                            // When no help text is set, the message falls back to Select followed
                            // by the field label.
                            if(listattributes.get(i).getAttributeHelpText1().equalsIgnoreCase(""))
                            {
                                Toast.makeText(getApplicationContext(), "Select "+listattributes.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }

                        }
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("date_only"))
                {
                    // Date-only and time-only fields repeat the date and time rule, each using its
                    // own stored value.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getDatevalue()));

                    }
                    else
                    {
                        if(!listattributes.get(i).getDatevalue().equalsIgnoreCase(""))
                        {
                            Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getDatevalue()));

                        }
                        else
                        {
                            if(listattributes.get(i).getAttributeHelpText1().equalsIgnoreCase(""))
                            {
                                Toast.makeText(getApplicationContext(), "Select "+listattributes.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }

                        }
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("time_only"))
                {
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getTimevalue()));

                    }
                    else
                    {
                        if(!listattributes.get(i).getTimevalue().equalsIgnoreCase(""))
                        {
                            Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getTimevalue()));

                        }
                        else
                        {
                            if(listattributes.get(i).getAttributeHelpText1().equalsIgnoreCase(""))
                            {
                                Toast.makeText(getApplicationContext(), "Select "+listattributes.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }

                        }
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("number_range"))
                {
                    // An optional range sends the seek bar value without a bounds check.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getSeekbarvalue()));

                    }
                    else
                    {
                        // The field options text is read as from,to. With exactly two parts, the
                        // value must lie within both bounds inclusive, so options 10,50 accept 10
                        // through 50 and reject 60. Any other part count sends the value
                        // unchecked, and a non-numeric part makes parseInt throw
                        // NumberFormatException.
                        String text = listattributes.get(i).getFieldOptions().toString();
                        String [] spit = text.split(",");
                        if(spit !=null)
                        {
                            if(spit.length ==2)
                            {
                                int from = Integer.parseInt(spit[0]);
                                int to = Integer.parseInt(spit[1]);
                                int seekbavalue = listattributes.get(i).getSeekbarvalue();
                                if(from<= seekbavalue && to>= seekbavalue)
                                {
                                    Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getSeekbarvalue()));

                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                    goform = false;
                                    break;
                                }
                            }
                            else
                            {
                                Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getSeekbarvalue()));

                            }
                        }
                        else
                        {
                            Shared.logincatalogformmap.put(key+listattributes.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), ""+listattributes.get(i).getSeekbarvalue()));

                        }


                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("doc_upload"))
                {
                    // Each attached file becomes a file part named cia_12_7[] with the file's own
                    // name and a wildcard media type, so several files share one array-style name.
                    if(listattributes.get(i).getIsMandatory()!=1)
                    {
                        if(listattributes.get(i).getAttechfiledetailsarr()!=null)
                        {
                            for(int k=0;k<listattributes.get(i).getAttechfiledetailsarr().size(); k++)
                            {
                                // The path comes from the stored attachment details; OkHttp reads
                                // the file's bytes when the request body is written, not at this
                                // point.
                                File file = new File(listattributes.get(i).getAttechfiledetailsarr().get(k).getFilespath());
                                RequestBody requestFile = RequestBody.create( MediaType.parse("*/*"), file);
                                MultipartBody.Part body = MultipartBody.Part.createFormData(key+listattributes.get(i).getId()+"[]", file.getName(), requestFile);
                                Shared.logincatalogformparts.add(body);
                            }
                        }
                    }
                    else
                    {
                        // A required upload fails when its file list is null or empty.
                        if(listattributes.get(i).getAttechfiledetailsarr()==null)
                        {
                            Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            goform = false;
                            break;
                        }
                        else
                        {
                            if (listattributes.get(i).getAttechfiledetailsarr().size() > 0)
                            {
                                for (int k = 0; k < listattributes.get(i).getAttechfiledetailsarr().size(); k++)
                                {
                                    File file = new File(listattributes.get(i).getAttechfiledetailsarr().get(k).getFilespath());
                                    RequestBody requestFile = RequestBody.create( MediaType.parse("*/*"), file);
                                    MultipartBody.Part body = MultipartBody.Part.createFormData(key+listattributes.get(i).getId()+"[]", file.getName(), requestFile);
                                    Shared.logincatalogformparts.add(body);
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), listattributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                goform = false;
                                break;
                            }
                        }

                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("single_booking"))
                {
                    // Booking fields have no optional branch: an empty booking time always fails,
                    // with a generic message.
                    if(!listattributes.get(i).getBookdatetime().equalsIgnoreCase(""))
                    {
                        String getfiledid= ""+listattributes.get(i).getId();
                        // Extends key to cia_, the menu id, the attribute id and an underscore, so
                        // the three booking parts read for example cia_12_7_staff_id,
                        // cia_12_7_appointment_start and cia_12_7_appointment_end.
                        key = key+getfiledid+"_";
                        String selecteddate = listattributes.get(i).getBookdatetime();
                        long minute = Shared.SeleteCatalogMenuListItem.getAppointmentDuration();
                        Date orderDate = Shared.stringtodate(listattributes.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                        // The end is the start plus the menu item's appointment duration in
                        // minutes. A start at 10:00:00 with a 45 minute duration ends at 10:45:00,
                        // rolling into the next day if it passes midnight.
                        orderDate.setTime(orderDate.getTime() + TimeUnit.MINUTES.toMillis(minute));
                        String newdate = Shared.datetostring(orderDate, "yyyy-MM-dd HH:mm:ss");
                        // Single and multiple bookings send the fixed lead owner value as the
                        // staff id; only the specific staff booking below sends a chosen staff id.
                        Shared.logincatalogformmap.put(key+"staff_id", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_LEAD_OWNER_ID"));
                        Shared.logincatalogformmap.put(key+"appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"), selecteddate));
                        Shared.logincatalogformmap.put(key+"appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"), newdate));

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        goform = false;
                        break;
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("multiple_booking"))
                {
                    if(!listattributes.get(i).getBookdatetime().equalsIgnoreCase(""))
                    {
                        String getfiledid= ""+listattributes.get(i).getId();
                        key = key+getfiledid+"_";
                        String selecteddate = listattributes.get(i).getBookdatetime();
                        long minute = Shared.SeleteCatalogMenuListItem.getAppointmentDuration();
                        Date orderDate = Shared.stringtodate(listattributes.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                        orderDate.setTime(orderDate.getTime() + TimeUnit.MINUTES.toMillis(minute));
                        String newdate = Shared.datetostring(orderDate, "yyyy-MM-dd HH:mm:ss");
                        Shared.logincatalogformmap.put(key+"staff_id", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_LEAD_OWNER_ID"));
                        Shared.logincatalogformmap.put(key+"appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"), selecteddate));
                        Shared.logincatalogformmap.put(key+"appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"), newdate));

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        goform = false;
                        break;
                    }

                }
                else if(listattributes.get(i).getFieldType().equalsIgnoreCase("specific_staff_booking"))
                {
                    // A staff booking needs both a chosen staff id and a booking time; if either
                    // is empty, it fails with the same generic message.
                    if(!listattributes.get(i).getBookstaffid().equalsIgnoreCase(""))
                    {
                        if(!listattributes.get(i).getBookdatetime().equalsIgnoreCase(""))
                        {
                            String getfiledid= ""+listattributes.get(i).getId();
                            key = key+getfiledid+"_";
                            String staffid = listattributes.get(i).getBookstaffid();
                            String selecteddate = listattributes.get(i).getBookdatetime();
                            long minute = Shared.SeleteCatalogMenuListItem.getAppointmentDuration();
                            Date orderDate = Shared.stringtodate(listattributes.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                            orderDate.setTime(orderDate.getTime() + TimeUnit.MINUTES.toMillis(minute));
                            String newdate = Shared.datetostring(orderDate, "yyyy-MM-dd HH:mm:ss");
                            Shared.logincatalogformmap.put(key+"staff_id", RequestBody.create(MediaType.parse("multipart/form-data"), staffid));
                            Shared.logincatalogformmap.put(key+"appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"), selecteddate));
                            Shared.logincatalogformmap.put(key+"appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"), newdate));

                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                            goform = false;
                            break;
                        }

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        goform = false;
                        break;
                    }
                }
            }
        }
        // Reached after the loop either ran to the end or stopped on a failed field. The fixed
        // owner, school and menu item id are added only on success.
        if(goform)
        {
            Shared.logincatalogformmap.put("lead_owner", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_LEAD_OWNER_ID"));
            Shared.logincatalogformmap.put("school_id", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_SCHOOL_ID"));
            // scm_item_id carries the selected menu item's id as text.
            Shared.logincatalogformmap.put("scm_item_id", RequestBody.create(MediaType.parse("multipart/form-data"), id+""));
            Submitcatelog();
        }

    }
    /**
     * Returns every attribute of the selected menu item whose label equals the entry's heading,
     * ignoring case. Several attributes may match. The list is empty when the item has no
     * attributes or none match, and a null label would throw.
     */
    private List<CatalogAttribute> getAttribute(Content item)
    {
        List<CatalogAttribute> listattributes = new ArrayList<>();
        if(Shared.SeleteCatalogMenuListItem.getAttributes() != null)
        {
            for(int i=0;i<Shared.SeleteCatalogMenuListItem.getAttributes().size();i++)
            {
                if(Shared.SeleteCatalogMenuListItem.getAttributes().get(i).getAttributeLabel().equalsIgnoreCase(item.getHeading()))
                {
                    listattributes.add(Shared.SeleteCatalogMenuListItem.getAttributes().get(i));
                }
            }
        }
        return listattributes;
    }

    /**
     * Shows the blocking dialog, adds the stored user's contact and address fields to the form map
     * filled by GetCatalogData, and posts the map and file parts to the create_lead path with
     * Retrofit. The call is enqueued, so this method returns before the result arrives.
     */
    private void Submitcatelog()
    {
        startProDialog();
        // Profile values are read from Shared storage under these names. The address fields are
        // joined to an empty string below, which turns a null value into the text null.
        String Phone = Shared.getString("Phone");
        String EmailAddress = Shared.getString("EmailAddress");
        String FirstName = Shared.getString("FirstName");
        String LastName = Shared.getString("LastName");
        String address = Shared.getString("HouseAddress");
        String City = Shared.getString("City");
        String State = Shared.getString("State");
        String Zipcode = Shared.getString("Zipcode");
        String Country = Shared.getString("Country");
        // The client id is the stored app user id.
        Shared.logincatalogformmap.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("appuserId")));
        Shared.logincatalogformmap.put("mobile_number", RequestBody.create(MediaType.parse("multipart/form-data"), Phone));
        Shared.logincatalogformmap.put("personal_email_id", RequestBody.create(MediaType.parse("multipart/form-data"), EmailAddress));
        Shared.logincatalogformmap.put("primary_contact_first_name", RequestBody.create(MediaType.parse("multipart/form-data"), FirstName));
        Shared.logincatalogformmap.put("primary_contact_last_name", RequestBody.create(MediaType.parse("multipart/form-data"), LastName));
        Shared.logincatalogformmap.put("lead_street", RequestBody.create(MediaType.parse("multipart/form-data"), address+""));
        Shared.logincatalogformmap.put("lead_city", RequestBody.create(MediaType.parse("multipart/form-data"), City+""));
        Shared.logincatalogformmap.put("lead_state", RequestBody.create(MediaType.parse("multipart/form-data"), State+""));
        Shared.logincatalogformmap.put("lead_zip", RequestBody.create(MediaType.parse("multipart/form-data"), Zipcode+""));
        Shared.logincatalogformmap.put("lead_country", RequestBody.create(MediaType.parse("multipart/form-data"), Country+""));
        String token = "YOUR_API_TOKEN";
        // enqueue returns at once; the dialog stays up until one of the two callbacks dismisses
        // it.
        ApiClient.getskapprodclient().create(ApiInterface.class).uploadCatalogData_to_string(token,"api/v1/scm_service_request/create_lead",Shared.logincatalogformmap, Shared.logincatalogformparts).enqueue(new Callback<addleadsuccess>() {
            @Override
            public void onResponse(Call<addleadsuccess> call, Response<addleadsuccess> response) {
                stopProDialog();
                // Only HTTP 200 shows the server message and closes the screen. Any other code, or
                // a network failure, hides the dialog, shows an error and leaves the form open for
                // another try.
                if (response.code() == 200)
                {
                    // Expects a 200 response to carry a body; a null body would throw here.
                    Toast.makeText(getApplicationContext(), ""+response.body().getMessage(), Toast.LENGTH_LONG).show();
                    // Closing the screen on success returns to the previous one. The form map
                    // stays in Shared until the next attempt replaces it.
                    finish();

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Your request could not be submitted. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            public void onFailure(Call<addleadsuccess> call, Throwable t) { stopProDialog(); Toast.makeText(getApplicationContext(), "Your request could not be submitted. Please try again.", Toast.LENGTH_LONG).show(); }
        });
    }
    /**
     * Creates the dialog on first use, with Shared.activity as its context, and reuses it
     * afterwards, showing it only when it is not already up. The user cannot cancel it, so it
     * stays until stopProDialog is called.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
    /**
     * Does nothing when no dialog exists yet or it is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, in initView; this tap closes the
        // screen without submitting.
        if(v == rlback)
        {
            finish();
        }
    }
}
