/*
 * Drives FirstRunActivity under Robolectric against the test server and follows it through to the
 * TOC. groups() pins both A/B groups and the minimum selection count by reflection before start()
 * builds the activity. tiles() walks the view tree to collect the category tiles, and
 * waitForStart() idles the main looper until the app starts another activity or shows an alert.
 * Every test pins its groups before building the activity, and the @After hook clears them again.
 * The tests cover the full build to the TOC, the tile label colours, the minimum-selection rule,
 * the sign-in and sign-up entry points, and the failure dialog when the server is down.
 */
package flipboard.activities;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.abtest.testcase.FirstLaunchCategories;
import flipboard.abtest.testcase.FirstLaunchCategories$TestGroup;
import flipboard.abtest.testcase.ForcedAccountCreation;
import flipboard.abtest.testcase.ForcedAccountCreation$TestGroup;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.SocialFormatter;
import flipboard.gui.toc.CoverStoryTileContainer;
import flipboard.objs.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.testing.StandInTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** First-run job: categories are picked, the TOC is built against the stand-in, then home. */
public class FirstRunActivityTest extends StandInTest {

    /**
     * Puts the device in the given A/B groups. Its udid (so its groups) is random under Robolectric,
     * and the groups and the raised minimum are kept for the whole process.
     */
    static void groups(FirstLaunchCategories$TestGroup categories, ForcedAccountCreation$TestGroup account) throws Exception {
        setStatic(FirstLaunchCategories.class, "testGroup", categories);
        setStatic(ForcedAccountCreation.class, "testGroup", account);
        // Written on every call, the null reset included, so the field reads 1 after each call
        // however an earlier test left it.
        setStatic(FirstRunActivity.class, "minSelectedCount", 1);
    }

    /** Later tests draw the groups again from their own udid. */
    @After
    public void drawGroupsAgain() throws Exception {
        // Null for both groups clears what the test pinned, and the minimum is written back to 1
        // as well.
        groups(null, null);
    }

    /**
     * Sets a private static field by name through reflection; a field that does not exist throws
     * NoSuchFieldException, so a renamed field fails the test at setup.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static FirstRunActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the tiles and the
        // Continue button are laid out when this returns.
        return Robolectric.buildActivity(FirstRunActivity.class).setup().get();
    }

    /** The category tiles of every page, in the config's order. */
    static List<View> tiles(View view, List<View> found) {
        // A view tagged with a FirstRunSection counts as a tile and is not searched further; any
        // other group's children are walked depth first in child order, so a tile's index is its
        // place in that walk.
        if (view.getTag() instanceof FirstRunSection) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    static List<View> tiles(Activity activity) {
        // Starts at the window's decor view so tiles anywhere in the window's view tree are found.
        return tiles(activity.getWindow().getDecorView(), new ArrayList<View>());
    }

    /** Waits (bounded) for the app's threads to end in a started activity or an alert. */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 seconds; the loop also stops early once any alert
        // dialog exists, and then null is returned, just as on timeout.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            // Idling runs what the background work posted to the main looper; without it, a result
            // posted there would never reach the activity.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void pickedCategoriesBuildTheTocThenHome() throws Exception {
        groups(FirstLaunchCategories$TestGroup.CONTROL, ForcedAccountCreation$TestGroup.NOT_FORCED);
        FirstRunActivity activity = start();
        List<View> tiles = tiles(activity);
        // News, Business and Technology come preselected from firstLaunchSections.json.
        assertTrue(tiles.get(0).isSelected() && tiles.get(2).isSelected() && !tiles.get(3).isSelected());
        // Tile 3 starts unselected; clicking it adds a fourth category to the three preselected
        // ones, which the title check below expects.
        tiles.get(3).performClick();
        activity.findViewById(R.id.button_continue).performClick();

        Intent home = waitForStart(activity);
        // waitForStart returns null on timeout or alert, so a failed build surfaces here as a
        // NullPointerException rather than an assertion message.
        assertEquals(TOCActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A finished build clears the first-launch flag; buildFailsWithoutTheServer checks that a
        // failed one leaves it set.
        assertFalse(LaunchActivity.isFirstLaunch());
        List<String> titles = new ArrayList<String>();
        for (Section section : FlipboardManager.instance.currentUser.sections) {
            titles.add(section.getTitle());
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("News", "Business", "Technology", "Sports")));
        assertFalse(titles.contains("Travel"));
        User user = FlipboardManager.instance.currentUser;
        // The cover section must sit at index 0 and hold items, since the cover tile below
        // summarizes its authors.
        assertSame(user.coverSection, user.sections.get(0));
        assertTrue(user.coverSection.hasItems());

        // home opens on the cover page, whose tile tells whose stories the cover items are
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class, home).setup().get();
        ViewGroup top = (ViewGroup) toc.findViewById(R.id.toc_coverpage_top_container);
        // The last child of the top container is taken to be the cover story tile.
        FLStaticTextView provenance = ((CoverStoryTileContainer) top.getChildAt(top.getChildCount() - 1)).getCoverStoryProvenanceView();
        String authors = new SocialFormatter(toc).summarizeAuthors(user.coverSection.items);
        assertFalse(authors.isEmpty());
        // Compared inside waitFor rather than once, so text set after setup still passes; the
        // expected string comes from summarizeAuthors over the cover items.
        waitFor(() -> authors.equals(String.valueOf(provenance.getText())));
    }

    @Test
    public void tileLabelFollowsItsSelection() throws Exception {
        groups(FirstLaunchCategories$TestGroup.CONTROL, ForcedAccountCreation$TestGroup.NOT_FORCED);
        FirstRunActivity activity = start();
        // Tile 3 starts unselected, so its label begins in the dark colour.
        View tile = tiles(activity).get(3);
        FLStaticTextView label = (FLStaticTextView) tile.findViewById(R.id.label);
        int dark = activity.getResources().getColor(R.color.text_selector);
        int light = activity.getResources().getColor(R.color.text_selector_inverted);
        // getPaint().getColor() reads the colour the label draws with; two clicks must switch it
        // to the inverted colour and back.
        assertEquals(dark, label.getPaint().getColor());
        tile.performClick();
        assertTrue(tile.isSelected());
        assertEquals(light, label.getPaint().getColor());
        tile.performClick();
        assertEquals(dark, label.getPaint().getColor());
    }

    @Test
    public void tooFewCategoriesAreRefused() throws Exception {
        groups(FirstLaunchCategories$TestGroup.CONTROL, ForcedAccountCreation$TestGroup.NOT_FORCED);
        FirstRunActivity activity = start();
        // Deselecting every preselected tile leaves zero selected, below the minimum of 1 that
        // groups() writes.
        for (View tile : tiles(activity)) {
            if (tile.isSelected()) {
                tile.performClick();
            }
        }
        assertFalse(activity.findViewById(R.id.button_continue).isEnabled());

        // The higher-minimum group needs four: the three preselected are not enough.
        groups(FirstLaunchCategories$TestGroup.HIGHER_MINIMUM_SELECTED, ForcedAccountCreation$TestGroup.NOT_FORCED);
        // A new activity is built so the new group's rule applies from the start.
        activity = start();
        View next = activity.findViewById(R.id.button_continue);
        assertFalse(next.isEnabled());
        // The three preselected tiles plus tile 3 make four, which enables Continue.
        tiles(activity).get(3).performClick();
        assertTrue(next.isEnabled());
    }

    @Test
    public void signInAndSignUpAreReachable() throws Exception {
        groups(FirstLaunchCategories$TestGroup.CONTROL, ForcedAccountCreation$TestGroup.FORCED);
        FirstRunActivity activity = start();
        TextView signIn = (TextView) activity.findViewById(R.id.social_account_signin_label);
        Spanned text = (Spanned) signIn.getText();
        // The sign-in label is a Spanned text; the first ClickableSpan's onClick is called
        // directly with the label as the view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(signIn);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("in_first_launch", false));

        // In the forced-account group, Continue asks for an account before building.
        activity.findViewById(R.id.button_continue).performClick();
        // getNextStartedActivity hands out started intents in order; the login intent was taken
        // above, so this is the one Continue started.
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateAccountActivity.class.getName(), signUp.getComponent().getClassName());
        User user = FlipboardManager.instance.currentUser;
        // Only the cover section is present, so no category sections were added before an account
        // exists.
        assertEquals(Arrays.asList(user.coverSection), user.sections);
    }

    @Test
    public void buildFailsWithoutTheServer() throws Exception {
        groups(FirstLaunchCategories$TestGroup.CONTROL, ForcedAccountCreation$TestGroup.NOT_FORCED);
        FirstRunActivity activity = start();
        // Stopped after start(), so only the requests made once Continue is clicked meet a server
        // that is down.
        server.stop();
        activity.findViewById(R.id.button_continue).performClick();

        // Null here means the alert ended the wait and no activity was started.
        assertNull(waitForStart(activity));
        FLTextIntf message = (FLTextIntf) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.build_flipboard_failed), message.getText().toString());
        // A failed build neither finishes the activity nor clears the first-launch flag.
        assertFalse(activity.isFinishing());
        assertTrue(LaunchActivity.isFirstLaunch());
    }
}
