/*
 * Starts from empty preferences, where SetupActivity finishes and starts SelectModelActivity. The
 * helpers pop the latest recorded start intent and build the activity it names. The model
 * RecyclerView is laid out so that each row's view holder exists before it is clicked. The tests
 * then check the listed names, and for a clicked row what is saved in AppPreferences and which
 * activity starts.
 */
package com.valvoro.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValvoRo.R;
import com.valvoro.ui.setup.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.shell.AppPreferences;
import host.Host;

/** A first start lists the models; an accepted one is saved and opens Welcome, the other one the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class SelectModelActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /**
     * Each call removes the oldest recorded start from the application's shadow, so the next call
     * returns the one after it, or null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds and sets up the activity named in the next recorded intent, passing that intent so
     * its extras reach onCreate.
     */
    static Activity startNext() throws Exception {
        Intent next = nextStarted();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** Lays the list out as a screen would and returns the row views. */
    public static List<View> rows(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null. Rows beyond the 2000 px height would also
        // have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private Activity selectModelOnFirstStart() throws Exception {
        // With fresh preferences, SetupActivity finishes right after it starts the next screen.
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertTrue(setup.isFinishing());
        Activity select = startNext();
        assertTrue(select instanceof SelectModelActivity);
        return select;
    }

    @Test
    public void everyModelIsListedAndAnAcceptedOneIsSavedAndOpensWelcome() throws Exception {
        List<View> rows = rows(selectModelOnFirstStart().findViewById(R.id.rv_model_list));
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(((TextView) row.findViewById(R.id.tv_model_name)).getText().toString());
        }
        assertEquals(Arrays.asList("S", "SR", "DS", "DSR", "FX", "FXS", "FXE", "SR/F"), names);

        // Row 5 is FXS in the list checked above.
        rows.get(5).performClick();

        assertTrue(AppPreferences.INSTANCE.isCanUseThisApp());
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theModelNotAcceptedOpensDifferentAppWhoseButtonOpensThePlayStore() throws Exception {
        // Row 7 is SR/F, the last model listed.
        rows(selectModelOnFirstStart().findViewById(R.id.rv_model_list)).get(7).performClick();

        assertFalse(AppPreferences.INSTANCE.isCanUseThisApp());
        Activity differentApp = startNext();
        assertTrue(differentApp instanceof DifferentAppActivity);
        differentApp.findViewById(R.id.btn_go_to_app_store).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("play.google.com", store.getData().getHost());
    }
}
