/*
 * Hosts a SocialCardFragment for the activity's current item and forwards view clicks to it. It
 * finishes at once when there is no item. On first creation it builds the fragment and passes in
 * the section, the navigation source and the stream origin extras before adding it under a tag.
 * After recreation it finds the same fragment again by that tag.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.util.SocialHelper;

public class SocialCardActivity extends FeedActivity {
    SocialCardFragment socialCardFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903143);
        // Without a current item there is nothing to show, so the activity finishes.
        if (this.currentItem3 == null) {
            finish();
        } else if (savedInstanceState == null) {
            this.socialCardFragment = new SocialCardFragment();
            this.socialCardFragment.setItem(this.currentItem3);
            this.socialCardFragment.section = this.section;
            String str = getIntent().getStringExtra("extraNavFrom");
            // SocialHelper.openSocialCard passes "" when it has no navigation source.
            if (str != null && str.length() > 0) {
                // valueOf throws if the extra is not a constant name of the enum.
                this.socialCardFragment.navFrom = UsageEventV2$ItemNavFrom.valueOf(str);
            }
            // The origin section, discovery bundle and button title are copied only when the
            // stream launch flag is set. The section is looked up on the current user by id, and
            // stays null when no id was passed.
            if (getIntent().getBooleanExtra("launched_by_sstream", false)) {
                String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
                Bundle contendDiscoverySource = getIntent().getBundleExtra("extra_content_discovery_from_source");
                String flipButtonTitle = getIntent().getStringExtra("extra_flipboard_button_title");
                SocialCardFragment socialCardFragment2 = this.socialCardFragment;
                socialCardFragment2.hasNavSection = this.hasNavSection;
                socialCardFragment2.navSection = originSectionId == null ? null : socialCardFragment2.flipboardManager.currentUser.findSectionById(originSectionId);
                socialCardFragment2.navBundle = contendDiscoverySource;
                socialCardFragment2.navSource = flipButtonTitle;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, this.socialCardFragment, "social_card").commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // found again by the tag used when it was added.
            this.socialCardFragment = (SocialCardFragment) getSupportFragmentManager().findFragmentByTag("social_card");
        }
    }

    public void send(View v) {
        // Does nothing if the fragment was never created or found.
        if (this.socialCardFragment != null) {
            this.socialCardFragment.send(v);
        }
    }

    public void onAuthorClicked(View v) {
        // Only views tagged with a FeedSectionLink open the link options. Other taps are ignored.
        if (v.getTag() != null && (v.getTag() instanceof FeedSectionLink)) {
            SocialHelper.showLinkOptions(this, this.section, (FeedSectionLink) v.getTag(), this.currentItem3.getPrimaryItem(), null);
        }
    }
}
