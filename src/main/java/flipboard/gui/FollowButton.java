/*
 * Pair of follow and unfollow buttons for one FeedSectionLink, showing whichever matches its
 * isFollowingAuthor flag. A click follows or unfollows through the current user and stores the
 * section's resulting subscription state back on the link. While attached, the view observes the
 * current user and redraws with a fade when a following change names the same section ID.
 * setSectionLink must run before any click or such change, since both read the link.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import flipboard.app.R;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.util.Observer;

public class FollowButton extends FrameLayout implements Observer {

    private FeedSectionLink sectionLink;
    private FLButton followButton;
    private ImageButton unfollowButton;

    @Override
    public final void onUpdate(Object source, Object messageObj, Object object) {
        // The message is cast to User$Message; only FOLLOWING_CHANGED for a section whose ID
        // equals the link's triggers an animated update.
        User$Message message = (User$Message) messageObj;
        if (message.equals(User$Message.FOLLOWING_CHANGED)) {
            Section section = (Section) object;
            if (section != null && section.getSectionId().equals(sectionLink.sectionId)) {
                updateButtons(sectionLink, true);
            }
        }
    }

    public FollowButton(Context context) {
        // Inflates no layout, so the button fields and their click listeners are set only by the
        // attribute constructor.
        super(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.follow_button, this, true);
        this.followButton = (FLButton) this.findViewById(R.id.follow_button);
        this.unfollowButton = (ImageButton) this.findViewById(R.id.unfollow_button);

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFollowing(true);
            }
        });
        unfollowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFollowing(false);
            }
        });
    }

    final void setFollowing(boolean following) {
        FeedSectionLink feedSectionLink = this.sectionLink;
        // A new Section is built from the link on each click, and after the call isSubscribed() is
        // copied into the link. The buttons switch only when the observer reports the change.
        Section section = new Section(feedSectionLink);
        if (following) {
            FlipboardManager.instance.currentUser.addOrFollowSection(section, false, null);
        } else {
            FlipboardManager.instance.currentUser.unfollowSection(section);
        }
        feedSectionLink.isFollowingAuthor = section.isSubscribed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Observer registration is tied to attachment, so a detached view gets no updates.
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FlipboardManager.instance.currentUser.addObserver(this);
    }

    public void setSectionLink(FeedSectionLink sectionLink) {
        this.sectionLink = sectionLink;
        // A duration of 0 makes the initial state appear without a visible fade.
        this.updateButtons(sectionLink, false);
    }

    public final void clickVisibleButton() {
        // Clicks whichever button is visible; if neither is, nothing happens.
        if (followButton.getVisibility() == View.VISIBLE) {
            followButton.performClick();
        } else if (unfollowButton.getVisibility() == View.VISIBLE) {
            unfollowButton.performClick();
        }
    }

    private void updateButtons(FeedSectionLink feedSectionLink, boolean animate) {
        boolean following = feedSectionLink.isFollowingAuthor;
        final View incoming;
        if (following)
            incoming = unfollowButton;
        else
            incoming = followButton;
        final View outgoing = (following)?followButton:unfollowButton;

        // Example: when animated, the outgoing button fades over 0–100 ms and the incoming one
        // from 100 to 200 ms via the start offset; when not animated, both last 0 ms.
        int duration = animate ? 100 : 0;
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(duration);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The outgoing button becomes INVISIBLE, keeping its space, and stops taking
                // clicks only once its fade ends.
                outgoing.setVisibility(View.INVISIBLE);
                outgoing.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(duration);
        fadeInAnim.setStartOffset(duration);
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                incoming.setVisibility(View.VISIBLE);
                incoming.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        final Animation fadeOut = fadeOutAnim;
        final Animation fadeIn = fadeInAnim;
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                outgoing.startAnimation(fadeOut);
                incoming.startAnimation(fadeIn);
            }
        });
    }
}
