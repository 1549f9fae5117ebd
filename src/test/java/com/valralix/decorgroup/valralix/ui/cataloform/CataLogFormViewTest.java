/*
 * Robolectric test of the read-only path of the catalogue form. It fetches the catalogue through
 * the app's own API client, stores the item named "Colour Consultation Tips" as the shared
 * selection, and launches the form with the extras the menu list passes. It then checks that the
 * header and the promotion text are shown while the submit button and the attachment area are
 * gone. setUp resets the stub backend and logs a client in first, so the catalogue call runs
 * against fresh data under a client session.
 */
package com.valralix.decorgroup.valralix.ui.cataloform;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 43: a "useful information" item opened from the catalogue menu is shown without a submit. */
@RunWith(RobolectricTestRunner.class)
public class CataLogFormViewTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginClient();
    }

    @Test
    public void usefulInformationIsShownWithoutSubmit() throws Exception {
        // Every item is scanned and the last exact name match wins; if nothing matches, the
        // selection is not set here and the header assertion fails.
        for (CatalogResponse c : ApiClient.getskapprodclient().create(ApiInterface.class)
                .getCatalogData("YOUR_API_KEY", "api/v1/scm_catalog_item", "YOUR_SCHOOL_ID").execute().body()) {
            if (c.getName().equals("Colour Consultation Tips")) Shared.selectcatalogResponse = c;
        }
        // as CataLogMenuList opens its useful information items
        Intent intent = new Intent(Shared.activity, CataLogFormView.class)
                .putExtra("showbutton", "0").putExtra("promotiontext", "How to choose a palette for your home");
        // setup() runs create, start and resume, so the views are filled from the selection and
        // extras before they are read.
        CataLogFormView view = Robolectric.buildActivity(CataLogFormView.class, intent).setup().get();
        Backend.quiet();
        assertEquals("Colour Consultation Tips", ((TextView) view.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("How to choose a palette for your home", ((TextView) view.findViewById(R.id.tv_promotion_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_promotiontext).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnsubmit).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_attachment).getVisibility());
    }
}
