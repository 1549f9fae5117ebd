/*
 * Robolectric walk through the air-conditioning quote wizard. Each screen is built from the intent
 * the previous one started, its header is checked against the expected string, one control is
 * tapped, and the newly started intent is carried forward. The route runs from catalogue through
 * number, unit, unit type and budget to the document screen, whose submit starts HomeScreen and
 * finishes the document screen itself.
 */
package com.valralix.decorgroup.valralix.ui.aircondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirConditionSelCatalogueTest {

    /** Taps the view on the screen the intent opens and returns the next screen's intent. */
    private static Intent next(Intent intent, int view, int header) {
        // The screen class comes from the intent's component, so this one helper can drive every
        // step of the route.
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        assertEquals(screen.getString(header), ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        screen.findViewById(view).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // An unknown class name fails the test as an AssertionError instead of a checked
            // exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theWizardWalksFromTheCatalogueToTheHomeScreen() {
        // The first intent names the catalogue screen directly, with the title and menuname extras
        // as its only input.
        Intent intent = new Intent().setClassName("com.valralix.decorgroup", AirConditionSelCatalogue.class.getName())
                .putExtra("title", "Air Conditioning Quote").putExtra("menuname", "aircondition");
        intent = next(intent, R.id.img_air1, R.string.select_from_catalogue);
        assertEquals(AirConditionNumber.class.getName(), intent.getComponent().getClassName());
        intent = next(intent, R.id.img_air2, R.string.air_number);
        assertEquals(AirConditionUnit.class.getName(), intent.getComponent().getClassName());
        // On the unit, unit type and budget screens, tapping btn_skip is enough to start the next
        // screen.
        intent = next(intent, R.id.btn_skip, R.string.air_unit);
        assertEquals(AirConditionUnitType.class.getName(), intent.getComponent().getClassName());
        intent = next(intent, R.id.btn_skip, R.string.air_unittype);
        assertEquals(AirConditionBudget.class.getName(), intent.getComponent().getClassName());
        intent = next(intent, R.id.btn_skip, R.string.air_budget);
        assertEquals(AirConditionDoc.class.getName(), intent.getComponent().getClassName());

        AirConditionDoc doc = Robolectric.buildActivity(AirConditionDoc.class, intent).setup().get();
        doc.findViewById(R.id.btn_submit).performClick();
        assertEquals(HomeScreen.class.getName(), shadowOf(doc).getNextStartedActivity().getComponent().getClassName());
        assertTrue(doc.isFinishing());
    }
}
