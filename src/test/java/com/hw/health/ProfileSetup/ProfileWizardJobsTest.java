/*
 * Walks a family member's four-page health profile through ProfileSetupActivity and checks what
 * each page loads from and posts to the server's in-memory store. Each test first calls
 * signedInWithMember, which sets the shared member field that openWizard, saved and savedValue all
 * read, so it must run first. Pages load asynchronously, so each step waits for a view that exists
 * only on the next page before asserting. The last page hides Skip and finishes the activity on
 * save; skip and back change pages without posting anything.
 */
package com.hw.health.ProfileSetup;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.hw.health.AppTest;
import com.hw.health.MyFamily.FamilyJobsTest;
import com.hw.health.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member's 4-page health profile, against the web-server stand-in. */
public class ProfileWizardJobsTest extends AppTest {

    /**
     * Server id of the family member whose profile is edited; set by signedInWithMember.
     */
    private int member;

    private void signedInWithMember() {
        int me = FamilyJobsTest.customer(server, "9876543210", "ASHA RAO");
        member = FamilyJobsTest.member(server, me, "RAVI RAO", "9123456780", "Father", true);
        FamilyJobsTest.signIn(server, me);
    }

    private ProfileSetupActivity openWizard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileSetupActivity.class)
                .putExtra("UpdateInfo", 0).putExtra("memberId", member);
        // UpdateInfo 0 with the member id opens the wizard on the first page for that member.
        return Robolectric.buildActivity(ProfileSetupActivity.class, intent).setup().get();
    }

    @Test
    public void eachPageLoadsItsSavedAnswersAndSavesThem() {
        signedInWithMember();
        // Answers are seeded before the wizard opens, so each page shows them when it loads.
        saved("1", "heightft", "5", "heightin", "7", "weight", "60", "waist", "30", "bloodGroup", "B+");
        saved("2", "alcoholFrequency", "1", "smokeFrequency", "0", "exerciseFrequency", "2");
        saved("3", "fatherHypertensionStatus", "1", "motherHypertensionStatus", "0");
        saved("4", "bloodPressureStatus", "2", "bloodGlucoseStatus", "1", "cancerStatus", "1");
        ProfileSetupActivity wizard = openWizard();

        waitFor(() -> text(wizard, R.id.Heightft).equals("5"));
        assertEquals("7", text(wizard, R.id.Heightin));
        // The saved bloodGroup "B+" shows as RadioB1 checked.
        assertTrue(checked(wizard, R.id.RadioB1));
        ((EditText) wizard.findViewById(R.id.Weight)).setText("65");
        wizard.findViewById(R.id.SaveInfo).performClick();

        // Checking RadioAlcohol first keeps checked() from reading a view the second page hasn't
        // inflated yet; alcoholFrequency "1" shows as Alcohol1.
        waitFor(() -> wizard.findViewById(R.id.RadioAlcohol) != null && checked(wizard, R.id.Alcohol1));
        assertEquals("65", savedValue("1", "weight"));
        // The stored value and the button number differ: smokeFrequency "0" checks Smoke3, and
        // clicking Smoke2 below is saved as "2".
        assertTrue(checked(wizard, R.id.Smoke3) && checked(wizard, R.id.Exercise2));
        wizard.findViewById(R.id.Smoke2).performClick();
        wizard.findViewById(R.id.SaveInfo).performClick();

        waitFor(() -> wizard.findViewById(R.id.father_11) != null && wizard.findViewById(R.id.father_11).getVisibility() == View.VISIBLE);
        assertEquals("2", savedValue("2", "smokeFrequency"));
        // fatherHypertensionStatus "1" checks father_1 and motherHypertensionStatus "0" checks
        // mother_5.
        assertTrue(checked(wizard, R.id.father_1) && checked(wizard, R.id.mother_5));
        wizard.findViewById(R.id.mother_2).performClick();
        wizard.findViewById(R.id.SaveInfo).performClick();

        waitFor(() -> wizard.findViewById(R.id.RadioBP) != null && checked(wizard, R.id.RadioBP2));
        // Clicking mother_2 is posted as motherCancerStatus "1", while the untouched father answer
        // is posted back unchanged.
        assertEquals("1", savedValue("3", "motherCancerStatus"));
        assertEquals("1", savedValue("3", "fatherHypertensionStatus"));
        // bloodGlucoseStatus "1" checks RadioBG and cancerStatus "1" checks Disease_2.
        assertTrue(checked(wizard, R.id.RadioBG) && checked(wizard, R.id.Disease_2));
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.Skip_Profile).getVisibility());
        wizard.findViewById(R.id.Disease_3).performClick();
        wizard.findViewById(R.id.SaveInfo).performClick();

        // Saving the last page finishes the activity; by then page 4 has been posted, with
        // Disease_3 as cardioStatus "1".
        waitFor(wizard::isFinishing);
        assertEquals("1", savedValue("4", "cardioStatus"));
        assertEquals("2", savedValue("4", "bloodPressureStatus"));
    }

    @Test
    public void skipAndBackMoveBetweenPagesWithoutSaving() {
        signedInWithMember();
        ProfileSetupActivity wizard = openWizard();
        View skip = wizard.findViewById(R.id.Skip_Profile);

        // Three skips go from page 1 to page 4 without any save.
        skip.performClick();
        skip.performClick();
        skip.performClick();
        waitFor(() -> wizard.findViewById(R.id.RadioBP) != null);
        assertEquals(View.INVISIBLE, skip.getVisibility());

        // Both onBackPressed and the toolbar back button step back one page, and Skip shows again
        // once off the last page.
        wizard.onBackPressed();
        waitFor(() -> wizard.findViewById(R.id.father_1) != null);
        assertEquals(View.VISIBLE, skip.getVisibility());
        wizard.findViewById(R.id.img_ToolbarBackButton).performClick();
        waitFor(() -> wizard.findViewById(R.id.RadioAlcohol) != null);
        wizard.onBackPressed();
        waitFor(() -> wizard.findViewById(R.id.Heightft) != null);
        // Back on the first page closes the wizard, and nothing was posted for any page.
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
        assertTrue(server.store().person(member).profilePages.isEmpty());
    }

    @Test
    public void heightWeightAndWaistOutOfRangeAreRefused() {
        signedInWithMember();
        ProfileSetupActivity wizard = openWizard();
        waitFor(() -> wizard.findViewById(R.id.Heightft) != null);

        ((EditText) wizard.findViewById(R.id.Heightft)).setText("11");
        ((EditText) wizard.findViewById(R.id.Heightin)).setText("12");
        ((EditText) wizard.findViewById(R.id.Weight)).setText("401");
        ((EditText) wizard.findViewById(R.id.Waist)).setText("60");

        // 11 feet, 12 inches and a weight of 401 are each cleared from their fields, while a waist
        // of 60 is kept.
        assertEquals("", text(wizard, R.id.Heightft));
        assertEquals("", text(wizard, R.id.Heightin));
        assertEquals("", text(wizard, R.id.Weight));
        assertEquals("60", text(wizard, R.id.Waist));
    }

    /**
     * Replaces the whole stored page with name/value pairs, e.g. ("2", "smokeFrequency", "0")
     * stores {smokeFrequency=0} under page "2"; an odd count of names and values throws at
     * nameValues[i + 1].
     */
    private void saved(String page, String... nameValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < nameValues.length; i += 2)
            values.put(nameValues[i], nameValues[i + 1]);
        // The store is locked because the server's own threads read it.
        synchronized (server.store()) {
            server.store().person(member).profilePages.put(page, values);
        }
    }

    private String savedValue(String page, String name) {
        // Throws a NullPointerException when the page was never saved.
        return server.store().person(member).profilePages.get(page).get(name);
    }

    private static String text(ProfileSetupActivity wizard, int id) {
        return ((EditText) wizard.findViewById(id)).getText().toString();
    }

    private static boolean checked(ProfileSetupActivity wizard, int id) {
        return ((CompoundButton) wizard.findViewById(id)).isChecked();
    }
}
