/*
 * Renders a list of Content items, each in one row_catalogmenucontentlist row that holds four
 * sections: general, image, contact and attribute. Binding hides all four and reveals one, chosen
 * by getChildContentType(); general and contact items then pick heading, description or both
 * through getDisplayType(). Image items, and general items in "both" mode that have pictures, get
 * a nested vertical list driven by ContentImageListAdapter. Attribute items get a nested
 * WaterCatalogFormAdapter, whose getSaveData() result is written back onto the Content so a caller
 * can read it through getUpdatedData(). The layout manager, list and adapter fields are replaced
 * on each bind and refer only to the row bound most recently.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.Content;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.ContentPicture;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.ArrayList;
import java.util.List;

public class CatalogMenuContentAdapter extends RecyclerView.Adapter<CatalogMenuContentAdapter.ViewHolder> {
    private List<Content> DataList;
    private Context mContext;
    private customitemclicklistener listener;
    /**
     * A fresh LayoutManager is built on each bind that needs one, because a LayoutManager can be
     * attached to only one RecyclerView at a time and these nested lists belong to different rows.
     */
    LinearLayoutManager llm_content_image;
    LinearLayoutManager llm_content_attribute;
    ContentImageListAdapter contentImageListAdapter;
    List<ContentPicture> contentPictureList;
    List<CatalogAttribute> catalogAttributeList;
    WaterCatalogFormAdapter catalogFormAdapter;
    Boolean is_above_general_heade = false;
    /**
     * tf_child is the extra-bold font, used for a contact sub-item heading that has no
     * description; tf_sub_child is the regular font used for the others.
     */
    Typeface tf_child, tf_sub_child;

    public CatalogMenuContentAdapter(Context mContext, List<Content> data, customitemclicklistener listener) {
        this.DataList = data;
        this.mContext = mContext;
        this.listener = listener;
        // Fonts are loaded once here, so each bind reuses them instead of loading them again.
        tf_child = ResourcesCompat.getFont(mContext, R.font.montserrat_extrabold); // bold
        tf_sub_child = ResourcesCompat.getFont(mContext, R.font.montserrat_regular);
    }

    /**
     * Every row carries all four sections and their children; binding only switches which section
     * is visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_row_contenttype_general;
        AppCompatTextView tv_genral_type_heading;
        AppCompatTextView tv_genral_type_description;
        LinearLayout ll_row_contenttype_image;
        RecyclerView rv_content_image;
        LinearLayout ll_row_contenttype_contact;
        AppCompatTextView tv_contact_type_heading;
        AppCompatTextView tv_contact_type_description;
        LinearLayout ll_contenttype_contact_subitem;
        AppCompatTextView contenttype_contact_subitem_heading;
        AppCompatTextView contenttype_contact_subitem_description;
        LinearLayout ll_row_contenttype_attribute;
        RecyclerView rv_content_attribute;
        View mainview;

        ViewHolder(View itemView) {
            super(itemView);
            ll_row_contenttype_general = itemView.findViewById(R.id.ll_row_contenttype_general);
            ll_row_contenttype_image = itemView.findViewById(R.id.ll_row_contenttype_image);
            ll_row_contenttype_contact = itemView.findViewById(R.id.ll_row_contenttype_contact);
            ll_row_contenttype_attribute = itemView.findViewById(R.id.ll_row_contenttype_attribute);
            tv_genral_type_heading = itemView.findViewById(R.id.tv_genral_type_heading);
            tv_genral_type_description = itemView.findViewById(R.id.tv_genral_type_description);
            rv_content_image = itemView.findViewById(R.id.rv_content_image);
            tv_contact_type_heading = itemView.findViewById(R.id.tv_contact_type_heading);
            tv_contact_type_description = itemView.findViewById(R.id.tv_contact_type_description);
            ll_contenttype_contact_subitem = itemView.findViewById(R.id.ll_contenttype_contact_subitem);
            contenttype_contact_subitem_heading = itemView.findViewById(R.id.contenttype_contact_subitem_heading);
            contenttype_contact_subitem_description = itemView.findViewById(R.id.contenttype_contact_subitem_description);
            rv_content_attribute = itemView.findViewById(R.id.rv_content_attribute);
            mainview = itemView;

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_catalogmenucontentlist, viewGroup, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final CatalogMenuContentAdapter.ViewHolder holder, final int position) {
        // All sections start hidden so a reused holder shows only the section chosen below; a
        // child content type outside the four handled values leaves every section hidden.
        holder.ll_row_contenttype_general.setVisibility(View.GONE);
        holder.ll_row_contenttype_image.setVisibility(View.GONE);
        holder.ll_row_contenttype_contact.setVisibility(View.GONE);
        holder.ll_row_contenttype_attribute.setVisibility(View.GONE);
        // getChildContentType() and getDisplayType() are called on directly, so both must be
        // non-null; matching ignores case, so "General" also matches.
        if (DataList.get(position).getChildContentType().equalsIgnoreCase("general")) {
            holder.ll_row_contenttype_general.setVisibility(View.VISIBLE);
            // Both texts are hidden and then reopened by display type; a display type other than
            // "both", "heading" or "description" leaves both hidden.
            holder.tv_genral_type_heading.setVisibility(View.GONE);
            holder.tv_genral_type_description.setVisibility(View.GONE);
            if (DataList.get(position).getDisplayType().equalsIgnoreCase("both")) {
                holder.tv_genral_type_heading.setVisibility(View.VISIBLE);
                holder.tv_genral_type_description.setVisibility(View.VISIBLE);
                // Pictures appear here only in "both" mode, and getPictures() must be non-null; a
                // general item in "heading" mode with two pictures shows its heading but no
                // pictures.
                if (DataList.get(position).getPictures().size() > 0) {
                    holder.ll_row_contenttype_image.setVisibility(View.VISIBLE);
                    llm_content_image = new LinearLayoutManager(mContext);
                    llm_content_image.setOrientation(LinearLayoutManager.VERTICAL);
                    holder.rv_content_image.setLayoutManager(llm_content_image);
                    contentPictureList = new ArrayList<>();
                    if (DataList.get(position).getPictures().size() > 0) {
                        // The nested adapter is given the item's own picture list.
                        contentPictureList = DataList.get(position).getPictures();
                    }
                    // Picture taps go to a listener with an empty body, so tapping a picture does
                    // nothing; getPicturesPlacement() is passed on unchanged.
                    contentImageListAdapter = new ContentImageListAdapter(mContext, contentPictureList, DataList.get(position).getPicturesPlacement(), new customitemclicklistener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });
                    holder.rv_content_image.setAdapter(contentImageListAdapter);
                }
                String heading = DataList.get(position).getHeading();
                String description = DataList.get(position).getDescription();
                // Both texts are set in every mode, even when one is hidden, so either view holds
                // this item's data rather than data from a previous item.
                holder.tv_genral_type_heading.setText(heading);
                holder.tv_genral_type_description.setText(description);

                // Gravity is set to START on every bind, so a reused holder cannot keep another
                // alignment.
                holder.tv_genral_type_heading.setGravity(Gravity.START);
                holder.tv_genral_type_description.setGravity(Gravity.START);
            } else if (DataList.get(position).getDisplayType().equalsIgnoreCase("heading")) {
                holder.tv_genral_type_heading.setVisibility(View.VISIBLE);
                String heading = DataList.get(position).getHeading();
                String description = DataList.get(position).getDescription();
                holder.tv_genral_type_heading.setText(heading);
                holder.tv_genral_type_description.setText(description);

                holder.tv_genral_type_heading.setGravity(Gravity.START);
                holder.tv_genral_type_description.setGravity(Gravity.START);
            } else if (DataList.get(position).getDisplayType().equalsIgnoreCase("description")) {
                holder.tv_genral_type_description.setVisibility(View.VISIBLE);
                String heading = DataList.get(position).getHeading();
                String description = DataList.get(position).getDescription();
                holder.tv_genral_type_heading.setText(heading);
                holder.tv_genral_type_description.setText(description);

                holder.tv_genral_type_heading.setGravity(Gravity.START);
                holder.tv_genral_type_description.setGravity(Gravity.START);
            }
            is_above_general_heade = true;
        } else if (DataList.get(position).getChildContentType().equalsIgnoreCase("image")) {
            // Unlike the general path, this ignores the display type and shows the section even
            // when the picture list is empty; the nested list then has no rows.
            holder.ll_row_contenttype_image.setVisibility(View.VISIBLE);
            llm_content_image = new LinearLayoutManager(mContext);
            llm_content_image.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rv_content_image.setLayoutManager(llm_content_image);
            contentPictureList = new ArrayList<>();
            if (DataList.get(position).getPictures().size() > 0) {
                contentPictureList = DataList.get(position).getPictures();
            }
            contentImageListAdapter = new ContentImageListAdapter(mContext, contentPictureList, DataList.get(position).getPicturesPlacement(), new customitemclicklistener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            holder.rv_content_image.setAdapter(contentImageListAdapter);

        } else if (DataList.get(position).getChildContentType().equalsIgnoreCase("contact")) {
            holder.ll_row_contenttype_contact.setVisibility(View.VISIBLE);
            holder.contenttype_contact_subitem_heading.setVisibility(View.GONE);
            holder.contenttype_contact_subitem_description.setVisibility(View.GONE);
            // The description color is reset to c_white on every contact bind, so each reused
            // holder starts from the same color.
            holder.contenttype_contact_subitem_description.setTextColor(mContext.getResources().getColor(R.color.c_white));
            holder.ll_contenttype_contact_subitem.setVisibility(View.GONE);
            holder.tv_contact_type_heading.setVisibility(View.GONE);
            holder.tv_contact_type_description.setVisibility(View.GONE);
            // A parent id of 0 marks a top-level contact entry, which uses the contact heading and
            // description views; any other parent id uses the sub-item views instead.
            if (DataList.get(position).getParentId() == 0) {
                if (DataList.get(position).getDisplayType().equalsIgnoreCase("both")) {
                    holder.tv_contact_type_heading.setVisibility(View.VISIBLE);
                    holder.tv_contact_type_heading.setText(DataList.get(position).getHeading());
                    holder.tv_contact_type_description.setVisibility(View.VISIBLE);
                    holder.tv_contact_type_description.setText(DataList.get(position).getDescription());

                } else if (DataList.get(position).getDisplayType().equalsIgnoreCase("heading")) {
                    holder.tv_contact_type_heading.setVisibility(View.VISIBLE);
                    holder.tv_contact_type_heading.setText(DataList.get(position).getHeading());
                } else if (DataList.get(position).getDisplayType().equalsIgnoreCase("description")) {
                    holder.tv_contact_type_description.setVisibility(View.VISIBLE);
                    holder.tv_contact_type_description.setText(DataList.get(position).getDescription());
                }
                // The top margin of _4sdp goes on the sub-item container, which stays hidden for a
                // top-level entry; child entries reset the margin to 0 below.
                setMargins(holder.ll_contenttype_contact_subitem, 0, (int) mContext.getResources().getDimension(R.dimen._4sdp), 0, 0);
            } else {
                // Both texts start empty, so in "heading" mode the description stays empty and the
                // underline step below is skipped.
                String description = "";
                String heading = "";
                if (DataList.get(position).getDisplayType().equalsIgnoreCase("both")) {
                    holder.contenttype_contact_subitem_heading.setVisibility(View.VISIBLE);
                    holder.contenttype_contact_subitem_description.setVisibility(View.VISIBLE);
                    heading = DataList.get(position).getHeading();
                    description = DataList.get(position).getDescription();
                    holder.contenttype_contact_subitem_heading.setText(heading);
                    // The regular font is set before the check because a reused holder may still
                    // have the extra-bold font.
                    holder.contenttype_contact_subitem_heading.setTypeface(tf_sub_child);
                    // A description that is empty or only whitespace makes the heading extra-bold
                    // and hides the description; for example, a heading of "Phone" with a
                    // description of "  " shows a bold "Phone" alone.
                    if (description.trim().equalsIgnoreCase("")) {
                        holder.contenttype_contact_subitem_heading.setTypeface(tf_child);
                        holder.contenttype_contact_subitem_description.setVisibility(View.GONE);
                        holder.contenttype_contact_subitem_description.setText(description);
                    } else {
                        holder.contenttype_contact_subitem_description.setVisibility(View.VISIBLE);
                        holder.contenttype_contact_subitem_description.setText(description);
                    }
                } else if (DataList.get(position).getDisplayType().equalsIgnoreCase("heading")) {
                    holder.contenttype_contact_subitem_heading.setVisibility(View.VISIBLE);
                    holder.contenttype_contact_subitem_description.setVisibility(View.GONE);
                    heading = DataList.get(position).getHeading();
                    holder.contenttype_contact_subitem_heading.setText(heading);
                } else if (DataList.get(position).getDisplayType().equalsIgnoreCase("description")) {
                    holder.contenttype_contact_subitem_heading.setVisibility(View.GONE);
                    holder.contenttype_contact_subitem_description.setVisibility(View.VISIBLE);
                    description = DataList.get(position).getDescription();
                    holder.contenttype_contact_subitem_description.setText(description);
                }
                holder.ll_contenttype_contact_subitem.setVisibility(View.VISIBLE);
                // Child entries reset the container margin to zero, undoing the top margin a
                // top-level entry may have left on this holder.
                setMargins(holder.ll_contenttype_contact_subitem, 0, 0, 0, 0);

                // Underlining needs a non-empty description and a heading equal to "URL" or
                // "Email", ignoring case; getHeading() must be non-null here, because it is called
                // on even in "description" mode.
                if (!description.equalsIgnoreCase("")) {
                    if (DataList.get(position).getHeading().equalsIgnoreCase("URL") || DataList.get(position).getHeading().equalsIgnoreCase("Email")) {
                        setUnderLine(holder.contenttype_contact_subitem_description, description);
                    }
                }

            }
        } else if (DataList.get(position).getChildContentType().equalsIgnoreCase("attribute")) {
            holder.ll_row_contenttype_attribute.setVisibility(View.VISIBLE);
            llm_content_attribute = new LinearLayoutManager(mContext);
            llm_content_attribute.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rv_content_attribute.setLayoutManager(llm_content_attribute);
            catalogAttributeList = new ArrayList<>();
            // The form adapter receives the item's own attribute list.
            catalogAttributeList = DataList.get(position).getCatalogAttributeList();
            // Any tap inside the form reports the outer content position, not in_position, so the
            // listener learns which content row was used.
            catalogFormAdapter = new WaterCatalogFormAdapter(mContext, catalogAttributeList, new customitemclicklistener() {
                @Override
                public void onItemClick(View view, int in_position) {
                    listener.onItemClick(view, position);
                }
            });
            holder.rv_content_attribute.setAdapter(catalogFormAdapter);
            // getSaveData() is read right after the form adapter is created and stored on the
            // Content, so the caller can read it through getUpdatedData().
            DataList.get(position).setSavecatalogAttributeList(catalogFormAdapter.getSaveData());
        }

    }

    /**
     * Returns the list given to the constructor; only attribute items that have been bound at
     * least once carry a saved attribute list.
     */
    public List<Content> getUpdatedData() {
        return DataList;
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }

    /**
     * Only views whose layout params support margins are changed; requestLayout is needed because
     * editing the params alone does not trigger a new layout pass.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * The underline covers the whole string, from index 0 to its length, and replaces any text set
     * earlier.
     */
    private void setUnderLine(AppCompatTextView textView, String stringdata) {
        SpannableString content = new SpannableString(stringdata);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    private void call_now(String stringdata) {
        // ACTION_DIAL opens the dialer with the number filled in from the tel: URI, but does not
        // place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + stringdata));
        mContext.startActivity(callIntent);
    }

    private void openEmail(String stringdata) {
        // ACTION_SENDTO with a mailto: URI sends the address to apps that handle that scheme.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + stringdata));
        mContext.startActivity(emailIntent);
    }

    private void startwebact(String stringdata) {
        Uri uri;
        if (!stringdata.startsWith("http")) {
            uri = Uri.parse("http://" + stringdata);
        } else {
            uri = Uri.parse(stringdata);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // CATEGORY_BROWSABLE limits the intent to handlers that can be opened from a browser link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        mContext.startActivity(intent);
    }
}
