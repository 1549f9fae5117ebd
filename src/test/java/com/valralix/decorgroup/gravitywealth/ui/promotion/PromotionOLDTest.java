/*
 * Checks that the older landing screen lists the whole catalogue, active and inactive items alike,
 * once the staff list has loaded.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An older copy of the landing page (nothing in the app opens it): it starts and lists the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class PromotionOLDTest {

    @Before
    public void setUp() {
        Backend.fresh();
    }

    @Test
    public void startsAndListsTheWholeCatalogue() {
        // Cleared so the wait ends on this launch's own load.
        Shared.BookStaffList = null;
        PromotionOLD screen = Robolectric.buildActivity(PromotionOLD.class, new Intent()).setup().get();
        Backend.await(() -> Shared.BookStaffList != null);
        View root = screen.getWindow().getDecorView();
        // Exact 4000 by 6000 pixels give each item a child view. getChildCount counts only
        // laid-out children, so a narrower width could leave items unbound and missing from the
        // list.
        root.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 4000, 6000);

        // every item, active or not, in two rows filled column by column
        RecyclerView rv = screen.findViewById(R.id.rv_requestservice);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Titles are read from tv_requesttitle in child order.
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_requesttitle)).getText().toString());
        }
        assertEquals(List.of("Kitchen Renovation", "Window Furnishings", "Colour Consultation Tips", "Showroom Tour", "Registration"), names);
    }
}
