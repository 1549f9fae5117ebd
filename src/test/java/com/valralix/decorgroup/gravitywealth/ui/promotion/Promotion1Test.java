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
public class Promotion1Test {

    @Before
    public void setUp() {
        Backend.fresh();
    }

    @Test
    public void startsAndListsTheCatalogue() {
        Shared.BookStaffList = null;
        Promotion1 screen = Robolectric.buildActivity(Promotion1.class, new Intent()).setup().get();
        Backend.await(() -> Shared.BookStaffList != null);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);

        // active items without a video ask for a service; inactive ones are useful information
        assertEquals(List.of("Kitchen Renovation", "Window Furnishings", "Registration"), names(screen.findViewById(R.id.rv_requestservice)));
        assertEquals(List.of("Colour Consultation Tips"), names(screen.findViewById(R.id.rv_usefulinfo)));
        // the item with a video plays instead of the banner
        assertEquals(View.VISIBLE, screen.findViewById(R.id.promotion_video_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_loginbg).getVisibility());
    }

    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_requesttitle)).getText().toString());
        }
        return out;
    }
}
