/*
 * Runs the first-launch flow as a flip-view sequence: a cover page at index 0, followed by
 * category-selection pages. On phones, the cover gets a tag cloud of category names that scrolls
 * upward in a loop and three chevrons that pulse one after another. Flip notifications from
 * FlipUtil pause the scroll when a flip starts and resume it once flips go idle on the cover. On
 * tablets, a timer task nudges the cover with hops until the first touch. Lifecycle callbacks
 * save, restart or cancel the animators and timer tasks, attach/detach register and release a
 * watcher on config.json that refreshes the footer text, and page changes send exit/enter usage
 * events.
 */
package flipboard.gui.firstrun;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import flipboard.abtest.testcase.ForcedAccountCreation$TestGroup;
import flipboard.abtest.testcase.ForcedAccountCreation;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlipUtil;
import flipboard.gui.flipping.FlipUtil$FlippingMessages;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.FirstRunSection;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FirstRunView extends FlipTransitionViews implements flipboard.util.Observer {
    /**
     * Periodic hop task, scheduled only in tablet mode; it is cancelled on the first touch, on
     * leaving index 0, on pause and on detach.
     */
    private final FlipTransitionViews.HopTask autoHopTask;
    private FlippingContainer container;
    private View footerView;
    /**
     * This timer is shared with the manager, so each task here is cancelled on its own rather than
     * cancelling the timer.
     */
    private final Timer timer = FlipboardManager.instance.sharedTimer;

    /**
     * Set after the first inflated row is measured; every later row is assumed to have that same
     * rowHeight.
     */
    boolean measured = false;
    int rowHeight;
    String[] categoryNames;
    ScrollingLinearLayout scrollLayout;
    ObjectAnimator scrollAnimator;
    private ObjectAnimator topChevronAnimator;
    private ObjectAnimator middleChevronAnimator;
    private ObjectAnimator bottomChevronAnimator;
    /**
     * Six rows, one full cycle of the name pattern, because the rows repeat every six.
     */
    int scrollDistance;
    /**
     * Volatile because autoHopTask.run reads it on the timer thread while touches set it on the
     * main thread.
     */
    volatile boolean touched = false;
    /**
     * Checked once without a lock and again inside synchronized(this), so at most one hint task is
     * scheduled.
     */
    private volatile TimerTask hintTask;
    private RemoteWatchedFile configWatcher;
    private RemoteWatchedFile$Observer configObserver;
    /**
     * Holds the play position of the scroll animator only; the chevrons restart from their
     * beginning.
     */
    private long savedPlayTime;

    /**
     * Tells pauseAnimator/resumeAnimator whether to save and restore the play position.
     */
    private static enum AnimatorType {
        SCROLLING_TAG_CLOUD_ANIMATOR,
        CHEVRON_ANIMATOR
    }

    private Button continueButton;
    private PageType pageType;

    /**
     * Index 0 maps to cover; every other index maps to category_selector.
     */
    public enum PageType {
        cover, category_selector
    }

    @Override
    public final void onUpdate(Object o, Object arg, Object data) {
        // Does nothing until scrollAnimator exists, which happens only in phone mode after the
        // first layout; the work is posted to the main thread, where the animators were created.
        FlipUtil$FlippingMessages message = (FlipUtil$FlippingMessages) arg;
        if (scrollAnimator != null) {
            if (message == FlipUtil$FlippingMessages.flipStarted) {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelHint();
                        pauseAnimator(scrollAnimator, AnimatorType.SCROLLING_TAG_CLOUD_ANIMATOR);
                    }
                });
            } else if (message == FlipUtil$FlippingMessages.flipsIdle) {
                // On category pages the scroll stays paused; it resumes with no delay only when
                // flips settle on the cover.
                if (getCurrentPageType() == PageType.cover) {
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            resumeAnimator(scrollAnimator, AnimatorType.SCROLLING_TAG_CLOUD_ANIMATOR, 0L);
                        }
                    });
                }
            }
        }
    }

    /**
     * Fades alpha between 0.1 and 0.7 over 1000 ms, reversing and repeating forever; alpha is set
     * to 0.1 first so the image is dim during the start delay.
     */
    static private ObjectAnimator createPulseAnimator(ImageView image, long startDelay) {
        image.setAlpha(0.1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(image, "alpha", .1f, .7f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setStartDelay(startDelay);
        animator.start();

        return animator;
    }

    public FirstRunView(Context context) {
        super(context);

        // flipFeatureEnabled is set to false for this view.
        flipFeatureEnabled = false;
        View coverView = View.inflate(context, R.layout.first_run_view_cover, null);

        if (FlipboardApplication.instance.tabletMode) {
            FLTextView termsLink = (FLTextView) coverView.findViewById(R.id.terms_link);
            termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (FlipboardManager.isSamsungStore) {
            ((ImageView) coverView.findViewById(R.id.samsung_image)).setImageResource(R.drawable.samsung_category_vertical);
        }

        // The cover is added first and marked as the first page, so it sits at index 0, which
        // getCurrentPageType treats as the cover.
        container = addFlippableView(-1, coverView);
        container.isFirstPage = true;

        if (FlipboardApplication.instance.isPhoneMode()) {
            FlipUtil.addObserver((Observer) this);
            // The comma-separated list needs at least 30 names, because the cells read indices 0
            // through 29.
            categoryNames = FlipboardApplication.instance.getString(R.string.category_names).split(",");
            scrollLayout = (ScrollingLinearLayout) coverView.findViewById(R.id.category_name_area);
            final RelativeLayout mainCoverView = (RelativeLayout) coverView.findViewById(R.id.main_layout);

            // set the click listener for the sign in link
            FLTextView signInLabel = (FLTextView) mainCoverView.findViewById(R.id.social_account_signin_label);
            String signinText = FlipboardApplication.instance.getString(R.string.text_for_signin_link_on_first_run_cover_page);
            String signinLinkText = FlipboardApplication.instance.getString(R.string.label_for_signin_link_on_first_run_cover_page);
            // The link text must end baseText, since both spans run from length minus link length
            // to the end; for example, with 30 characters and a 7-character link, the spans cover
            // 23 to 30.
            String baseText = Format.format(signinText, signinLinkText);
            SpannableString spannableSignInText = new SpannableString(baseText);
            ClickableSpan clickableSigninSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    FirstRunActivity firstRunActivity = (FirstRunActivity) context;
                    firstRunActivity.onSignInClicked(v);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Turns off the default link underline; the dark gray colour comes from the
                    // ForegroundColorSpan.
                    ds.setUnderlineText(false);
                }
            };

            spannableSignInText.setSpan(new ForegroundColorSpan(FlipboardApplication.instance.getResources().getColor(R.color.dark_gray)), baseText.length() - signinLinkText.length(),
                    baseText.length() - signinLinkText.length() + signinLinkText.length(), 0);
            spannableSignInText.setSpan(clickableSigninSpan, baseText.length() - signinLinkText.length(), baseText.length() - signinLinkText.length() + signinLinkText.length(), 0);
            // Without LinkMovementMethod the ClickableSpan gets no clicks.
            signInLabel.setMovementMethod(LinkMovementMethod.getInstance());
            signInLabel.setText(spannableSignInText, TextView.BufferType.SPANNABLE);

            // set the to animation for the chevrons
            ImageView topChevron = (ImageView) mainCoverView.findViewById(R.id.top_chevron);
            ImageView middleChevron = (ImageView) mainCoverView.findViewById(R.id.middle_chevron);
            ImageView bottomChevron = (ImageView) mainCoverView.findViewById(R.id.bottom_chevron);

            // The delays are 1200 ms for bottom, 1500 for middle and 1800 for top, so the pulse
            // travels upward.
            topChevronAnimator = createPulseAnimator(topChevron, 1800);
            middleChevronAnimator = createPulseAnimator(middleChevron, 1500);
            bottomChevronAnimator = createPulseAnimator(bottomChevron, 1200);

            // Waits for layout so that scrollLayout.layoutHeight is known; the listener removes
            // itself and therefore runs once.
            scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    LinearLayout innerRow;
                    int totalHeight = 0;
                    // Content twice the visible height keeps the area filled while it scrolls up
                    // by scrollDistance.
                    int minimumSize = 2 * scrollLayout.layoutHeight;

                    // fill the tag cloud with rows until it is twice the layout's height
                    inflate:
                    while (totalHeight < minimumSize) {
                        // Each batch has six rows of five names; row r shows names (r%6)*5 through
                        // (r%6)*5+4, so row 2 shows indices 10 to 14.
                        for (int rowCount = 0; rowCount < 6; rowCount++) {
                            innerRow = (LinearLayout) layoutInflater.inflate(R.layout.first_run_view_dynamic_tag_inner_row, null);
                            for (int textViewCount = 0, categoryOffset = rowCount; textViewCount < 5; textViewCount++) {
                                TextView categoryView = (TextView) layoutInflater.inflate(R.layout.first_run_view_dynamic_tag_view, innerRow, false);
                                innerRow.addView(categoryView);
                                int mod = categoryOffset % 6;
                                categoryView.setText(categoryNames[mod * 5 + textViewCount]);
                            }

                            // Only the first row is measured, and its height is used for every
                            // row.
                            if (!measured) {
                                measured = true;
                                innerRow.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                rowHeight = innerRow.getMeasuredHeight();
                            }

                            scrollLayout.addView(innerRow);
                            totalHeight += rowHeight;
                            // The labeled break leaves both loops as soon as the height target is
                            // reached, even partway through a batch.
                            if (totalHeight >= minimumSize) {
                                break inflate;
                            }
                        }
                    }

                    scrollDistance = 6 * rowHeight;

                    // Moves y from the current top to minus six rows over 15 s at a constant
                    // speed, repeating without end.
                    scrollAnimator = ObjectAnimator.ofFloat(scrollLayout, "y", new float[]{scrollLayout.getTop(), -1 * scrollDistance});
                    scrollAnimator.setInterpolator(new LinearInterpolator());
                    scrollAnimator.setRepeatCount(-1);
                    scrollAnimator.setDuration(15000);
                    scrollAnimator.setStartDelay(500);
                    // setFrameDelay is static, so this frame delay applies to every animator in
                    // the process.
                    ObjectAnimator.setFrameDelay(0);
                    scrollAnimator.start();
                    ((FrameLayout.LayoutParams) mainCoverView.getLayoutParams()).height = scrollLayout.layoutHeight;
                    mainCoverView.requestLayout();

                    // Centers the gradient horizontally and a quarter of the way down, with a
                    // radius of half the width plus 50.
                    GradientDrawable radialGradient = (GradientDrawable) getResources().getDrawable(R.drawable.cover_page_radial_gradient);
                    radialGradient.setGradientCenter(0.5f, 0.25f);
                    radialGradient.setGradientRadius(50 + scrollLayout.layoutWidth / 2);
                    radialGradient.setSize(scrollLayout.layoutWidth, scrollLayout.layoutHeight);
                    mainCoverView.setBackgroundDrawable(radialGradient);
                }
            });
        }

        // run fires on the timer thread; while the screenshot creator exists and there has been no
        // touch, it posts scheduleHop(65, 1500) to the main thread and keeps the result, so stop
        // and cancel also reach that pending hop.
        autoHopTask = new FlipTransitionViews.HopTask() {
            FlipTransitionViews.HopTask pendingHop;

            @Override
            public void run() {
                if (ViewScreenshotCreator.instance != null && !touched) {
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            pendingHop = scheduleHop(65, 1500);
                        }
                    });
                }
            }

            @Override
            public final void stop() {
                if (pendingHop != null) {
                    pendingHop.stop();
                }
                super.stop();
            }

            @Override
            public boolean cancel() {
                if (pendingHop != null) {
                    pendingHop.cancel();
                    pendingHop = null;
                }
                return super.cancel();
            }
        };

        if (FlipboardApplication.instance.tabletMode) {
            // Runs first after 1 s and then every 5 s.
            timer.schedule(autoHopTask, 1000, 5000);
        }
        enableZoomedOut();

        // Records the starting page type, which onFlipsIdle compares against to detect page
        // changes.
        pageType = getCurrentPageType();
    }

    /**
     * Adds the category pages, grouping the categories into a maximum of 18 per page.
     */
    @TargetApi(13)
    public final void populateSections(ConfigFirstLaunch config, Set<FirstRunSection> lastSelectedSet) {
        // A null config adds no category pages.
        if (config != null) {
            int gridViewCountPerScreen = 18;
            int i = 0;
            // Pages needed at 18 sections each; for example, 40 sections give 3 pages holding 18,
            // 18 and 4.
            int numFirstRunGrids = (int) Math.ceil((double) config.sections.size() / gridViewCountPerScreen);
            SelectCategoriesGrid sectionsGridView = null;

            for (FirstRunSection section : config.sections) {
                // Every 18th section, counting from 0, starts a new page.
                if ((i % gridViewCountPerScreen) == 0) {
                    final View firstRunSectionGridLayout = inflate(getContext(), R.layout.first_run_view_sections, null);
                    sectionsGridView = (SelectCategoriesGrid) firstRunSectionGridLayout.findViewById(R.id.section_grid);
                    View rightChevron = firstRunSectionGridLayout.findViewById(R.id.right_chevron);
                    // Gives 1 for i=0, 2 for i=18 and 3 for i=36; pages before the last show the
                    // right chevron, and the last gets the continue button and footer.
                    int currentPageNum = (int) ((double) i / gridViewCountPerScreen + 1);

                    if (currentPageNum < numFirstRunGrids) {
                        rightChevron.setVisibility(View.VISIBLE);
                    } else {
                        continueButton = (Button) firstRunSectionGridLayout.findViewById(R.id.button_continue);
                        // Only the FORCED test group changes the button label; it stays visible
                        // either way.
                        if (ForcedAccountCreation.getTestGroup() == ForcedAccountCreation$TestGroup.FORCED) {
                            continueButton.setText(R.string.sign_in_join_button);
                        }
                        continueButton.setVisibility(View.VISIBLE);
                        // Kept so updateFooterText can fill in the privacy and EULA text, now and
                        // again when config.json loads.
                        footerView = firstRunSectionGridLayout;
                        updateFooterText();
                    }
                    addFlippableView(-1, firstRunSectionGridLayout);
                }
                i++;

                // lastSelectedSet must not be null.
                final boolean shouldSelect = lastSelectedSet.contains(section);
                final View cellView = SelectCategoriesGrid.inflate(sectionsGridView.getContext(), R.layout.grid_item_first_run_sections, null);
                cellView.setTag(section);

                // Writes into the shared section object, replacing every "mask" in the name with
                // "active"; for example, "news_mask" becomes "news_active".
                if (section.imageURL == null && section.maskImageName != null) {
                    // derive the icon image from the mask image when no icon is set
                    String iconUrl = section.maskImageName.replace("mask", "active");
                    section.imageURL = iconUrl;
                }
                final SelectCategoriesGrid proxy = sectionsGridView;
                // The grid's context must be a FirstRunActivity, or this cast throws.
                final FirstRunActivity firstRunActivity = (FirstRunActivity) proxy.getContext();

                // set the labels
                final FLStaticTextView label = (FLStaticTextView) cellView.findViewById(R.id.label);
                label.setText(section.title);

                // add the view item
                sectionsGridView.addView(cellView);

                // hide the icon border if the grid asks for it, then set up the cell's selection state
                if (sectionsGridView.hideIconBorders) {
                	cellView.findViewById(R.id.icon_border_image).setVisibility(View.GONE);
                }
                // Applies the selection carried over from lastSelectedSet to the new tile.
                SelectCategoriesGrid.setTileSelected(firstRunActivity, cellView, label, section, shouldSelect);
            }
        }
    }

    @Override
    public void setCurrentViewIndex(int currentViewIndex) {
        super.setCurrentViewIndex(currentViewIndex);
        // The auto hop ends once the user has touched or the view leaves the cover.
        if (touched || !(currentViewIndex == 0)) {
            autoHopTask.cancel();
        }
        pageType = getCurrentPageType();
    }

    /**
     * Does nothing on tablets or while the data-use dialog is due; on the cover it shows the hint
     * toast after 14 s and then every 14 s, and on any other page it cancels the hint.
     */
    public final void enableZoomedOut() {
        if (FlipboardApplication.instance.tabletMode || FlipboardManager.instance.shouldShowDataUseDialog) {
            return;
        }

        if (getCurrentViewIndex() == 0) {
            if (hintTask == null) {
                synchronized (this) {
                    // Rechecked under the lock so two callers cannot both schedule a task.
                    if (getCurrentViewIndex() == 0 && hintTask == null) {
                        hintTask = new TimerTask() {
                            @Override
                            public void run() {
                                FLToast.showToast(((FlipboardActivity) getContext()), getResources().getString(R.string.front_page_help_hint_text));
                            }
                        };
                        timer.schedule(hintTask, 14000, 14000);
                    }
                }
            }
        } else {
            cancelHint();
        }
    }

    /**
     * Same double check as in enableZoomedOut, so cancelling and scheduling do not race.
     */
    void cancelHint() {
        if (hintTask != null) {
            synchronized (this) {
                if (hintTask != null) {
                    hintTask.cancel();
                    hintTask = null;
                }
            }
        }
    }

    @Override
    public final void onFlipFinished(FlipTransitionBase$Direction direction) {
        super.onFlipFinished(direction);
        // Re-evaluates the hint after each flip, starting it on the cover and stopping it
        // elsewhere.
        enableZoomedOut();
    }

    @Override
    public final void onFlipsIdle() {
        super.onFlipsIdle();
        PageType newPageType = getCurrentPageType();
        // On a page-type change, sends exit for the old type and enter for the new one; for
        // example, going from cover to categories sends exit type cover with success 1, then enter
        // category_selector; leaving categories sends success 0.
        if (pageType != newPageType) {
            UsageEventV2 exitEvent = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
            exitEvent.setCommonValue(UsageEventV2$CommonEventData.type, pageType);
            if (pageType == PageType.category_selector) {
                exitEvent.setCommonValue(UsageEventV2$CommonEventData.success, 0);
            } else if (pageType == PageType.cover) {
                exitEvent.setCommonValue(UsageEventV2$CommonEventData.success, 1);
            }
            exitEvent.sendInBackground();

            UsageEventV2 enterEvent = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch);
            enterEvent.setCommonValue(UsageEventV2$CommonEventData.type, newPageType);
            enterEvent.sendInBackground();
            pageType = newPageType;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs only on the first touch: it marks the view touched, stops the auto hop, and splits
        // the offset from the center into touchOffset and touchRemainder.
        if (!touched) {
            touched = true;
            autoHopTask.cancel();
            float total, progress;
            if (vertical) {
                total = viewHeight / 2;
                progress = ev.getY();
            } else {
                total = viewWidth / 2;
                progress = ev.getX();
            }
            // For example, with viewWidth 1000 the total is 500; x=600 gives progress 100, offset
            // max(100,250)=250 and remainder -150, while x=100 gives progress -400, offset -400
            // and remainder 0.
            progress = JavaUtil.clamp(progress - total, -total, total);
            if (progress >= 0) {
                touchOffset = Math.max(progress, total / 2); // clamped to at least half
            } else {
                touchOffset = Math.min(progress, total / -2); // clamped to at most minus half
            }
            touchRemainder = progress - touchOffset; // Remaining allowed range
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public synchronized void onDetachedFromWindow() {
        // Also sets touched, so a timer run that is already queued does nothing; the null check
        // makes a second detach a no-op.
        super.onDetachedFromWindow();
        // The flip observer added in the constructor is released when the view leaves its window.
        FlipUtil.removeObserver((Observer) this);
        autoHopTask.cancel();
        cancelHint();
        touched = true;
        if (configObserver != null) {
            configWatcher.removeObserver(configObserver);
            configObserver = null;
            configWatcher = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onLoaded posts updateFooterText to the main thread; errors and maintenance are ignored.
        configObserver = new RemoteWatchedFile$Observer() {

            @Override
            public final void onLoaded(String filename, byte[] data, boolean freshlyDownloaded) {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFooterText();
                    }
                });
            }

            @Override
            public final void onError(String filename) {
            }

            @Override
            public final void onMaintenance(String filename) {
            }
        };

        // The watcher is kept so onDetachedFromWindow can remove this observer.
        configWatcher = FlipboardManager.instance.watchRemoteFile("config.json", configObserver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        enableZoomedOut();

        // Null animators, on tablets or before the first layout, are skipped; the chevrons use the
        // same staggered delays they were created with.
        resumeAnimator(scrollAnimator, AnimatorType.SCROLLING_TAG_CLOUD_ANIMATOR, 1000L);
        resumeAnimator(topChevronAnimator, AnimatorType.CHEVRON_ANIMATOR, 1800);
        resumeAnimator(middleChevronAnimator, AnimatorType.CHEVRON_ANIMATOR, 1500);
        resumeAnimator(bottomChevronAnimator, AnimatorType.CHEVRON_ANIMATOR, 1200);
    }

    @Override
    public final void onPause() {
        super.onPause();
        autoHopTask.cancel();
        cancelHint();

        // Saves the scroll position before stopping, so onResume can continue from there.
        pauseAnimator(scrollAnimator, AnimatorType.SCROLLING_TAG_CLOUD_ANIMATOR);
        pauseAnimator(topChevronAnimator, AnimatorType.CHEVRON_ANIMATOR);
        pauseAnimator(middleChevronAnimator, AnimatorType.CHEVRON_ANIMATOR);
        pauseAnimator(bottomChevronAnimator, AnimatorType.CHEVRON_ANIMATOR);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels without saving a play position.
        cancelAnimator(scrollAnimator);
        cancelAnimator(topChevronAnimator);
        cancelAnimator(middleChevronAnimator);
        cancelAnimator(bottomChevronAnimator);
    }

    static private void cancelAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void pauseAnimator(ObjectAnimator animator, AnimatorType type) {
        if (animator != null) {
            if (type == AnimatorType.SCROLLING_TAG_CLOUD_ANIMATOR) {
                // There is a single saved slot, so each scroll pause overwrites the previous one.
                savedPlayTime = animator.getCurrentPlayTime();
            }
            animator.cancel();
        }
    }

    private void resumeAnimator(ObjectAnimator animator, AnimatorType type, long startDelay) {
        if (animator != null) {
            animator.setStartDelay(startDelay);
            // start comes before the seek, so setCurrentPlayTime moves the restarted scroll back
            // to where it was paused instead of the top.
            animator.start();

            if (type == AnimatorType.SCROLLING_TAG_CLOUD_ANIMATOR) {
                animator.setCurrentPlayTime(savedPlayTime);
            }
        }
    }

    public final void setContinueEnabled(boolean enabled) {
        // Requires populateSections to have built the last page, since only that sets
        // continueButton.
        continueButton.setEnabled(enabled);
    }

    public void setTouched(boolean touched) {
        // Stops the hop task whatever value is passed.
        autoHopTask.stop();
        this.touched = touched;
    }

    /**
     * "Get started" on the cover: the auto hop stops and the first page of categories flips in.
     */
    public final void onGetStarted() {
        setTouched(true);
        // Index 1 is the first category page.
        flipToView(1, true);
    }

    void updateFooterText() {
        // Does nothing until the last category page exists; it then formats the privacy and EULA
        // addresses from the current config into the HTML text.
        if (footerView != null) {
            String privacyAddress = FlipboardManager.instance.getConfigSetting().privacyAddress;
            String eulaAddress = FlipboardManager.instance.getConfigSetting().eulaAddress;
            FLTextView privacyEULAView = (FLTextView) footerView.findViewById(R.id.first_run_eula_view_text);
            privacyEULAView.setVisibility(View.VISIBLE);
            AndroidUtil.setHtmlText(privacyEULAView, Format.format(getResources().getString(R.string.flipping_sign_in_eula_and_privacy_statement), privacyAddress, eulaAddress));
        }
    }

    public final PageType getCurrentPageType() {
        PageType type = PageType.category_selector;
        // Only index 0 is the cover; any other index, including out-of-range ones, gives
        // category_selector.
        switch (currentIndex) {
            case 0:
                type = PageType.cover;
                break;
        }
        return type;
    }
}
