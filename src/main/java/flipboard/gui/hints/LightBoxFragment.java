/*
 * Shows a non-cancelable, paged tutorial dialog of the type given to setLightBoxType, which must
 * be set before the view is created. onCreateView inflates the layout and wires the next button
 * and swipe handling. Then populate loads lightboxes.json from assets once, picks the tablet or
 * phone pages, adds a flipper child for each page without a description, and builds one dot per
 * page with the current dot in bold. The next button and horizontal swipes move pageIndex and
 * refresh the title, flipper, dots and button label. Moving onto a page that has a description
 * opens ShareActivity and closes the dialog instead.
 */
package flipboard.gui.hints;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import flipboard.activities.ShareActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.json.JSONParser;
import flipboard.objs.LightBoxes;
import flipboard.objs.LightBoxes$LightBox;
import flipboard.objs.LightBoxes$Page;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class LightBoxFragment extends FLDialogFragment implements View.OnTouchListener {


    /**
     * When set before the view is created, this replaces the default LightBoxFragment$2 handler on
     * every page button.
     */
    public View.OnClickListener onClickListener;


    /**
     * Raw screen X of the last touch down, compared with touchUpX on lift to detect a swipe.
     */
    private int touchDownX;
    private int touchUpX;
    private ViewFlipper viewFlipper;
    /**
     * Page index restored from saved state; populate resets it to 0 when it is not below
     * pageCount.
     */
    private int savedPageIndex;
    int pageIndex;
    private List<LightBoxes$Page> pages;
    int pageCount;
    private final String typeKey = "extra_lightbox_type";
    private final String pageIndexKey = "extra_lightbox_page_index";
    private LightBoxes lightBoxes;
    /**
     * One '.' per page; highlightPage bolds the character at the current index.
     */
    private StringBuffer pageMarks;
    private TextView pageCounterView;
    private LightBoxFragment$LightBoxTypes lightBoxType;
    private View contentView;
    private FLButton nextButton;
    private FLTextView titleText;


    public LightBoxFragment() {
        super();
        // Back presses and outside touches cannot cancel the dialog; only dismiss closes it.
        setCancelable(false);
    }

    /**
     * Sets the LightBox type that the fragment displays.
     *
     * @param lightBoxType LightBox type that should be displayed in the fragment
     */
    public final void setLightBoxType(LightBoxFragment$LightBoxTypes lightBoxType) {
        this.cancelOnTouchOutside = false;
        this.lightBoxType = lightBoxType;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = 2131558433;

        setDialogStyle(theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (savedInstanceState != null) {
            // The saved string comes from toString, which for this enum is the constant name, so
            // valueOf maps it back; any other string throws IllegalArgumentException.
            lightBoxType = LightBoxFragment$LightBoxTypes.valueOf(savedInstanceState.getString(typeKey));
            savedPageIndex = savedInstanceState.getInt(pageIndexKey);
        }

        // With attachToRoot true, inflate returns the container itself when it is non-null, so the
        // lookups below search the container.
        view = inflater.inflate(R.layout.light_box, container, true);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.light_box_flipper);
        pageCounterView = (TextView) view.findViewById(R.id.pages);
        contentView = view.findViewById(R.id.content);
        titleText = (FLTextView) view.findViewById(R.id.title);
        nextButton = (FLButton) view.findViewById(R.id.next_button);

        nextButton.setOnClickListener(new LightBoxFragment$1(this));

        viewFlipper.setOnTouchListener(this);

        boolean result = populate(inflater, lightBoxType);

        // When the content cannot be loaded, no view is returned and the dialog closes.
        if (!result) {
            view = null;
            dismiss();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Save LightBox instance state
        savedPageIndex = pageIndex;
        outState.putString(typeKey, lightBoxType.toString());
        outState.putInt(pageIndexKey, savedPageIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing on the last page; with 4 pages on index 1 it moves to index 2.
     */
    final void showNextPage() {

        if ((pageIndex + 1) < pageCount) {
            //Slides in next page
            pageIndex++;
            // pageIndex has already advanced by the time a described page sends the user to the
            // share screen.
            if (this.pages.get(pageIndex).pageDescription != null) {
                openShareScreen();
            } else {
                showContent();
                // Resolves the title the way getLocalizedString does, by lowercased name among
                // this package's string resources, but here a missing name throws
                // NotFoundException.
                titleText.setText(getResources().getString(getResources()
                        .getIdentifier(this.pages
                                .get(pageIndex).pageTitle.toLowerCase(Locale.US), "string", getActivity().getPackageName())));
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
                viewFlipper.showNext();
                highlightPage(pageIndex);
                // The button reads Next while a later page exists and Cancel on the last page.
                if (pageIndex + 1 < pageCount) {
                    nextButton.setText(getResources().getString(R.string.next_button));
                } else {
                    nextButton.setText(getResources().getString(R.string.cancel));
                }
            }

        }
    }

    /**
     * Parses lightboxes.json from assets on first use and caches the result. On IOException it
     * logs and returns whatever the cache holds, which is null if parsing failed.
     */
    private LightBoxes loadLightBoxes() {
        if (this.lightBoxes != null) {
            return this.lightBoxes;
        }
        LightBoxes data = null;

        boolean isChina = FlipboardManager.isChinaRelease;
        try {
            InputStream is = null;
            try {
                AssetManager assets = getActivity().getAssets();
                is = assets.open("lightboxes.json");
                data = new JSONParser(is).parseLightBoxes();
                this.lightBoxes = data;
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            Log.mainLog.error("Exception loading first launch LightBoxes");
            Log.mainLog.errorException(e);
        }
        return this.lightBoxes;
    }

    /**
     * Populates LightBox initial elements with content.
     *
     * @param inflater inflater used for getting view in onCreateView() method.
     * @return true if the pages of the given type were loaded and added, false otherwise.
     */
    private boolean populate(LayoutInflater inflater, LightBoxFragment$LightBoxTypes lightBoxtypes) {
        LightBoxes$Page page;
        Drawable img;
        //Get Light Box content
        if (this.lightBoxes == null || this.lightBoxes.lightBoxMap == null) {
            this.lightBoxes = loadLightBoxes();
            if (this.lightBoxes == null || this.lightBoxes.lightBoxMap == null) {
                return false;
            }
        }
        //Gets LightBox by Type
        LightBoxes$LightBox lightBoxByType = this.lightBoxes.lightBoxMap.get(lightBoxtypes.label);
        // Both the tablet and phone variants must exist, even though only one is shown; otherwise
        // nothing is populated.
        if (lightBoxByType == null || lightBoxByType.tabletDevice == null || lightBoxByType.phoneDevice == null) {
            return false;
        }

        if (FlipboardApplication.instance.tabletMode) {
            this.pages = lightBoxByType.tabletDevice.pages;
        } else {
            this.pages = lightBoxByType.phoneDevice.pages;
        }

        if (pages == null) {
            return false;
        } else {
            pageCount = this.pages.size();

            //Preparing page marks with size of pageCount
            pageMarks = new StringBuffer();

            //if savedPageIndex is not valid, use initial index.
            if (savedPageIndex >= pageCount) {
                savedPageIndex = 0;
            }

            pageIndex = savedPageIndex;

            // The counter and the Next label appear only with more than one page and not on the
            // last; 3 pages on index 2 show Cancel and hide the counter.
            if (this.pageCount > 1 && pageIndex < this.pageCount - 1) {
                this.nextButton.setText(getResources().getString(R.string.next_button));
                pageCounterView.setVisibility(View.VISIBLE);
            } else {
                pageCounterView.setVisibility(View.GONE);
                this.nextButton.setText(getResources().getString(R.string.cancel));
            }

            final String appPackageName = getActivity().getPackageName();

            // Show current page title

            page = this.pages.get(pageIndex);
            if (page != null) {
                // getLocalizedString gives null for a null or unknown id, and that null is passed
                // to setText.
                String title = getLocalizedString(appPackageName, page.pageTitle);
                this.titleText.setText(title);
            }

            // Pages with a description get a dot but no flipper child, so flipper positions match
            // page indices only up to the first described page.
            for (LightBoxes$Page p : this.pages) {
                if (p.pageDescription == null) {

                    //Inflate page and fill with content
                    ViewGroup pageLayout = (ViewGroup) inflater.inflate(R.layout.light_box_item, null);
                    ImageView pageImage = (ImageView) pageLayout.findViewById(R.id.dialog_image);
                    FLButton pageButton = (FLButton) pageLayout.findViewById(R.id.dialog_button);

                    // A caller-supplied listener takes precedence over the default
                    // account-creation handler.
                    if (onClickListener != null) {
                        pageButton.setOnClickListener(onClickListener);
                    } else {
                        pageButton.setOnClickListener(new LightBoxFragment$2(this));
                    }
                    FLTextView pageText = (FLTextView) pageLayout.findViewById(R.id.dialog_text);
                    pageText.setText(getLocalizedString(appPackageName, p.pageId));
                    img = getLocalizedDrawable(appPackageName, p.pageImageUrl);
                    // A missing or unloadable image fails the whole populate, and onCreateView
                    // then dismisses; pages already added stay in the flipper.
                    if (img == null) {
                        return false;
                    }
                    pageImage.setImageDrawable(img);
                    //Show custom button for specific pages
                    if (p.pageType != null) {
                        FLButton button = (FLButton) pageLayout.findViewById(R.id.dialog_button);
                        button.setText(getLocalizedString(appPackageName, p.pageType));
                        button.setVisibility(View.VISIBLE);
                    }
                    this.viewFlipper.addView(pageLayout);
                }
                pageMarks.append(".");
            }
            highlightPage(pageIndex);
            viewFlipper.setDisplayedChild(pageIndex);
            return true;
        }

    }

    /**
     * This returns a localized string resource based on the String ID passed in.
     */
    private String getLocalizedString(String appPackageName, String identifier) {
        String resource = null;
        if (identifier != null) {
            try {
                resource = getResources().getString(getResources().getIdentifier(identifier.toLowerCase(Locale.US), "string", appPackageName));
            } catch (Resources.NotFoundException e) {
                Log.mainLog.errorException(e);
            }
        }
        return resource;
    }

    /**
     * This returns a localized drawable resource based on the ID passed in.
     */
    private Drawable getLocalizedDrawable(String appPackageName, String identifier) {
        Drawable result = null;
        try {
            result = getResources().getDrawable(getResources().getIdentifier(identifier.toLowerCase(Locale.US), "drawable", appPackageName));
        } catch (Resources.NotFoundException e) {
            Log.mainLog.errorException(e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            System.gc();
            try {
                result = getResources().getDrawable(getResources().getIdentifier(identifier.toLowerCase(Locale.US), "drawable", appPackageName));
            } catch (OutOfMemoryError e) {
                // We give it last shot. Let's exit here
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Opens share activity
     */
    private void openShareScreen() {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        Bundle bundle = getArguments();
        bundle.putBoolean("create_magazine_object", true);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        // Both transition resources are do_nothing, replacing the default activity animation.
        getActivity().overridePendingTransition(R.anim.do_nothing, R.anim.do_nothing);
        dismiss();

    }

    /**
     * Shows content when user changes page
     */
    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        viewFlipper.setVisibility(View.VISIBLE);
        pageCounterView.setVisibility(View.VISIBLE);
    }

    /**
     * Make the current page number bold
     */
    private void highlightPage(int currentPage) {
        SpannableString strSpan = new SpannableString(pageMarks.toString());
        strSpan.setSpan(new StyleSpan(Typeface.BOLD), currentPage, currentPage + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageCounterView.setText(strSpan);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final int action = event.getAction();
        // Masking drops the pointer index bits so that only the action kind is compared.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remember where we started
                touchDownX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = (int) event.getRawX();

                // Movements of 25 raw pixels or less are ignored. A touch down at 100 and up at
                // 140 gives 40, which swipes to the previous page.
                if (touchUpX - touchDownX > 25) { // Swipe right (Page going left)
                    if (pageIndex > 0) {
                        pageIndex--;
                        // Swiping back onto a described page also opens the share screen.
                        if (this.pages.get(pageIndex).pageDescription != null) {
                            openShareScreen();
                        } else {
                            showContent();
                            titleText.setText(getResources().getString(getResources()
                                    .getIdentifier(this.pages
                                            .get(pageIndex).pageTitle.toLowerCase(Locale.US), "string", getActivity().getPackageName())));
                            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_from_left));

                            viewFlipper.showPrevious();
                            highlightPage(pageIndex);

                            // After moving back a later page always exists, so the button reads
                            // Next.
                            nextButton.setText(getResources().getString(R.string.next_button));

                        }

                    }
                } else if (touchDownX - touchUpX > 25) { // Swipe left (Page going right)
                    showNextPage();
                }
                break;

        }
        // Consuming every event, ACTION_DOWN included, is what lets ACTION_UP reach this listener.
        return true;
    }

}
