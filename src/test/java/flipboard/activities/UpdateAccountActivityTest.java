/*
 * Drives the account-edit screen under Robolectric against the test server. The first test signs
 * in, edits name and bio, and feeds a camera bitmap through the avatar chooser. It waits for the
 * uploaded picture's URL, then presses the done button found by layout position and checks both
 * the saved account and a freshly inflated profile header. The second test checks the name field's
 * two error messages and that the screen stays open. The third checks that the profile shim
 * finishes at once and starts a section screen for the user's own section, which then lays out its
 * first item.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.objs.UserService;
import flipboard.service.FlipboardManager;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Profile job: the own profile opened by ProfileActivityShim, edited in UpdateAccountActivity, shown by UserProfile. */
public class UpdateAccountActivityTest extends StandInTest {

    @Test
    public void editNameBioAndPictureIsSavedAndShown() throws Exception {
        // Signing in must come before the activity is built, because the fields are filled from
        // the signed-in account during setup, as the next assertion shows.
        SignIn.as("ada", "flipflop1");
        UpdateAccountActivity edit = Robolectric.buildActivity(UpdateAccountActivity.class).setup().get();
        assertEquals("Ada Park", edit.nameField.getText().toString());
        edit.nameField.setText("Ada P. Park");
        edit.bioField.setText("Ferries at dawn.");

        // a photo from the camera, picked in the avatar chooser
        edit.findViewById(R.id.avatar).performClick();
        // Runs the queued main-looper work, so the chooser dialog posted by the click exists
        // before getLatestDialog reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Position 0 is the camera entry here: the intent started next is checked to be an image
        // capture.
        choices.performItemClick(null, 0, 0);
        // The chooser starts the camera for a result. The recorded intent is both checked and
        // reused to deliver the result back.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera hands back its picture as a Bitmap under the data extra; a small 320 by 240
        // image is enough.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, photo);
        // The upload runs asynchronously, so the test polls until the first avatar slot holds a
        // path on the server's upload route.
        waitFor(() -> edit.avatars[0] != null && edit.avatars[0].contains("/media/upload/"));
        String picture = edit.avatars[0];
        assertTrue(picture, picture.contains("/media/upload/"));

        doneButton(edit).performClick();
        // Finishing alone is not enough. The wait also needs the new display name on the current
        // user's account, which shows the save round trip has completed.
        waitFor(() -> edit.isFinishing() && "Ada P. Park".equals(FlipboardManager.instance.currentUser.getAccountByService("flipboard").service.displayName));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // the user's info from the stand-in carries the new values; the profile header shows them
        UserService me = FlipboardManager.instance.currentUser.getAccountByService("flipboard").service;
        assertEquals("Ferries at dawn.", me.description);
        assertEquals(picture, me.getAvatarUrl());
        // Inflating the profile layout with the activity as context shows the current user's
        // values, so the header must reflect the save.
        android.view.View header = LayoutInflater.from(edit).inflate(R.layout.user_profile, null);
        assertEquals("Ada P. Park", ((FLTextIntf) header.findViewById(R.id.name_label)).getText().toString());
        // The info line is the handle with an @ sign, a space, then the bio.
        assertEquals("@ada Ferries at dawn.", ((FLTextIntf) header.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void emptyOrOverlongNameIsRefused() throws Exception {
        SignIn.as("ada", "flipflop1");
        UpdateAccountActivity edit = Robolectric.buildActivity(UpdateAccountActivity.class).setup().get();
        // Whitespace alone counts as empty, so this gives the required-field error.
        edit.nameField.setText("  ");
        doneButton(edit).performClick();
        assertEquals(app.getString(R.string.required_field), String.valueOf(edit.nameField.getError()));
        // Builds a 65-character name of 'a's by replacing each NUL in a 65-char array; this length
        // gets the too-long error.
        edit.nameField.setText(new String(new char[65]).replace('\0', 'a'));
        doneButton(edit).performClick();
        assertEquals(app.getString(R.string.name_too_long), String.valueOf(edit.nameField.getError()));
        // Neither refused save closes the screen.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void profileShimOpensTheOwnProfileSection() throws Exception {
        SignIn.as("ada", "flipflop1");
        Activity shim = Robolectric.buildActivity(ProfileActivityShim.class).setup().get();
        // The shim only forwards: it finishes during setup and leaves a started intent on the
        // application.
        assertTrue(shim.isFinishing());
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(SectionTabletActivity.class.getName(), profile.getComponent().getClassName());
        // The sid is the user's own section, with the slash in user/1001 percent-encoded as %2F.
        assertEquals("flipboard/user%2F1001", profile.getStringExtra("sid"));
        // the screen it starts lays the profile out: its first item on the first page
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, profile).setup().get();
        flipboard.service.Section own = FlipboardManager.instance.currentUser.findSectionById("flipboard/user%2F1001");
        // The same id finds the section object on the current user. The wait needs its items
        // fetched and the view of its first item present in the screen's window.
        waitFor(() -> !own.getItems().isEmpty() && flipboard.testing.Reading.itemView(screen.getWindow().getDecorView(), own.getItems().get(0).id) != null);
    }

    /**
     * Finds the done button by position, as the last child of the layout that holds the bio field.
     * A layout change that moves it breaks every test using this helper.
     */
    private static android.widget.Button doneButton(UpdateAccountActivity edit) {
        android.view.ViewGroup content = (android.view.ViewGroup) edit.bioField.getParent();
        return (android.widget.Button) content.getChildAt(content.getChildCount() - 1);
    }
}
