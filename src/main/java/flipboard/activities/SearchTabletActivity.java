/*
 * Hosts FLSearchView as a modal search screen for tablets. onCreate passes the view an origin
 * section id from the intent, restores pending state and handles the search request, and
 * onNewIntent handles later requests the same way. Back presses the search view does not consume,
 * taps outside and prepareNavigation all finish the activity with the modal fade. The view saves
 * and restores its own state through the activity's bundle callbacks, and its listeners are
 * detached on destroy.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLSearchView;

public class SearchTabletActivity extends ContentDrawerActivity {

    protected FLSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content view already exists while the
        // superclass sets up.
        setContentView(R.layout.search_layout);
        super.onCreate(savedInstanceState);
        searchView = (FLSearchView) findViewById(R.id.search_container);
        Intent i = getIntent();
        if (i != null) {
            String originSectionId = i.getStringExtra("extra_origin_section_id");
            if (originSectionId != null) {
                searchView.setOriginSectionId(originSectionId);
            }
        }
        restorePendingState(savedInstanceState);
        handleSearchIntent(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search view's active time is reset on every resume, not only on first creation.
        searchView.setActiveTimeInMills(System.currentTimeMillis());
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        handleSearchIntent(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onBackPressedDone() {
        overridePendingTransition(R.anim.modal_fade_in, R.anim.hold);
    }

    @Override
    public void onBackPressed() {
        // The search view returns true when it handled the back press itself; only otherwise does
        // the screen close.
        if (!searchView.onBackPressed()) {
            prepareNavigation();
        }
    }

    public void onClickOutside(View v) {
        prepareNavigation();
    }

    @Override
    public final void prepareNavigation() {
        finish();
        overridePendingTransition(R.anim.modal_fade_in, R.anim.hold);
    }

    @Override
    protected final boolean isAccountSelection() {
        return false;
    }

    @Override
    protected final String getSelectionPathRoot() {
        // Returns null, with isAccountSelection false, as this screen selects no account.
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        searchView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        searchView.restoreState(savedInstanceState);
    }

    private void handleSearchIntent(Intent i) {
        Bundle extras = i.getExtras();
        // A missing bundle, or a missing or false search_requested flag, leaves the search view
        // unchanged.
        if (extras != null && extras.getBoolean("search_requested")) {
            String searchQuery = extras.getString("search_term");
            if (searchQuery != null) {
                searchView.setSearchQuery(searchQuery);
            } else {
                // With no search term, the view is only focused so the user can type.
                searchView.onFocused();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are detached after the superclass has torn down.
        searchView.detachListeners();
    }

}
