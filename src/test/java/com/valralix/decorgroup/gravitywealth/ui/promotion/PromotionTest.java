/*
 * Checks the public landing screen after its data loads. The tests cover which items go to the
 * service list and the useful-information list, that a video item replaces the banner, which staff
 * are bookable, and that sign-up opens client registration. setUp launches the screen, waits until
 * Shared.BookStaffList is filled and lays the window out at a fixed size, so the lists have child
 * views to read.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterWithLead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the public landing page. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private Promotion promotion;

    @Before
    public void setUp() {
        Backend.fresh();
        // Cleared so the wait below ends on this launch's load, not a leftover list.
        Shared.BookStaffList = null;
        promotion = Robolectric.buildActivity(Promotion.class, new Intent()).setup().get();
        Backend.await(() -> Shared.BookStaffList != null);
        View root = promotion.getWindow().getDecorView();
        // names() reads only laid-out children, so the exact 1080 by 6000 size must leave room for
        // every row under test.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    @Test
    public void listsTheCatalogueAndTheBookableStaff() {
        assertEquals(List.of("Kitchen Renovation", "Window Furnishings"), names(promotion.findViewById(R.id.rv_requestservice)));
        assertEquals(List.of("Colour Consultation Tips"), names(promotion.findViewById(R.id.rv_usefulinfo)));
        // the item with a video plays as the promotion video instead of the banner
        assertEquals(View.VISIBLE, promotion.findViewById(R.id.promotion_video_view).getVisibility());
        assertEquals(View.GONE, promotion.findViewById(R.id.img_loginbg).getVisibility());
        // the company setting keeps the superuser role out of the booking list
        List<String> bookable = new ArrayList<>();
        // Collects the name of each entry in the loaded staff list.
        for (int i = 0; i < Shared.BookStaffList.size(); i++) bookable.add(Shared.BookStaffList.get(i).getName());
        // Exactly one staff member is expected to be bookable.
        assertEquals(List.of("Priya Nair"), bookable);
    }

    @Test
    public void signUpOpensTheRegistration() {
        promotion.findViewById(R.id.tv_sign_up).performClick();
        // Robolectric records the start instead of opening the registration screen.
        assertEquals(ClientRegisterWithLead.class.getName(), shadowOf(promotion).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads tv_menuname from each laid-out child, in child order.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_menuname)).getText().toString());
        }
        return out;
    }
}
