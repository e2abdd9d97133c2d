/*
 * Drives a form that creates a magazine or edits one passed in as JSON arguments. onCreate picks
 * the mode by parsing those arguments, onCreateView sizes the layout and sets the header, and
 * onViewCreated wires the fields, the category spinner and the buttons, prefilling them in edit
 * mode. Submitting sends either an edit or a create request with a cancellable observer and shows
 * a tagged progress dialog; the observer's callbacks post to the main thread to dismiss that
 * dialog by its tag and report the outcome. selectedCategory is shared with the category adapter,
 * which reads it to draw the spinner, and onItemSelected updates it.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextIntf;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigSetting$MagazineCategory;
import flipboard.objs.Magazine;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.Flap$CreateMagazineRequest;
import flipboard.service.Flap$EditMagazineRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user create a new magazine or edit an existing one.
 */

public class CreateMagazineFragment extends FlipboardFragment implements AdapterView.OnItemSelectedListener {
    public static final Log log = ShareActivity.log;

    FLEditText titleField;
    FLEditText descriptionField;
    CheckBox publicCheckBox;
    FLButton submitButton;

    /**
     * Magazine being edited; set only when the edit JSON parses, and the submit handler writes the
     * form values into this same object.
     */
    Magazine magazine;
    /**
     * True only after the edit arguments parsed; it selects the edit flow over the create flow in
     * onCreateView, onViewCreated and the submit handler.
     */
    boolean isEditing;
    /**
     * Section whose copy of the magazine is updated after a successful edit.
     */
    Section section;
    /**
     * Receives save and cancel events; onDestroy sets it to null, so the create result path checks
     * it before calling.
     */
    CreateMagazineFragment$CreateMagazineFragmentActionListener actionListener;
    final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Current category choice: null until the user picks one or edit mode prefills it, and an
     * entry with key no_category_selected also means no category.
     */
    ConfigSetting$MagazineCategory selectedCategory;
    private ArrayAdapter<ConfigSetting$MagazineCategory> categoryAdapter;
    private Spinner categorySpinner;
    private View privacyContainer;
    /**
     * Lets onItemSelected skip its first call, so the spinner's initial selection of position 0
     * does not overwrite a category prefilled in edit mode.
     */
    private boolean categorySpinnerReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Edit mode needs the magazine JSON; if parsing throws IOException the fragment stays
            // in create mode and magazine stays null.
            if (args.containsKey("edit_magazine_object")) {
                try {
                    JSONParser p = new JSONParser(args.getString("edit_magazine_object"));
                    magazine = p.parseMagazine();
                    section = flipboardManager.currentUser.findSectionById(args.getString("edit_magazine_sectionid"));
                    isEditing = true;
                } catch (IOException e) {
                    isEditing = false;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root has no layout params from XML; the FrameLayout
        // params set below supply its size and centering.
        View v = inflater.inflate(R.layout.create_magazine, null);

        // restrict the width on tablets, keep it centered
        FrameLayout.LayoutParams lp;
        if (FlipboardApplication.instance.tabletMode) {
            // On tablets the form is as wide as an inbox column instead of the full screen width.
            int columnSize = getResources().getDimensionPixelSize(R.dimen.inbox_column_width);
            lp = new FrameLayout.LayoutParams(columnSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        v.setLayoutParams(lp);

        // Only the header text changes here; the button label and field values are set in
        // onViewCreated once the views are bound.
        if (isEditing) {
            FLTextIntf t = (FLTextIntf) v.findViewById(R.id.header_label);
            t.setText(inflater.getContext().getResources().getString(R.string.magazine_edit_prompt));
        }

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        titleField = (FLEditText) v.findViewById(R.id.magazine_title);
        descriptionField = (FLEditText) v.findViewById(R.id.magazine_description);
        publicCheckBox = (CheckBox) v.findViewById(R.id.public_checkbox);
        submitButton = (FLButton) v.findViewById(R.id.magazine_submit);
        categorySpinner = (Spinner) v.findViewById(R.id.magazine_category);
        privacyContainer = v.findViewById(R.id.create_magazine_private_container);

        FLButton cancelButton = (FLButton) v.findViewById(R.id.magazine_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard from whichever view holds focus before the listener
                // closes the form, so the keyboard does not outlive it.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                View focusView = ((Activity) v.getContext()).getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }

                actionListener.onCreateMagazineCanceled(v);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditing) {
                    // Callbacks may arrive off the main thread, so each UI step inside is posted
                    // through runOnMainThread.
                    final Flap$CancellableJSONResultObserver observer = new Flap$CancellableJSONResultObserver() {
                        @Override
                        public final void onResult(FLObject result) {
                            flipboardManager.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                                    // The fragment may already be detached when the result
                                    // arrives; then nothing is updated or finished.
                                    if (activity == null) {
                                        return;
                                    }
                                    if (activity.resumed) {
                                        DialogFragment currentFragment = (DialogFragment) getFragmentManager().findFragmentByTag("editing_magazine");
                                        if (currentFragment != null) {
                                            currentFragment.dismiss();
                                        }
                                    }
                                    activity.getToast().showWithIcon(2130838096, activity.getResources().getString(R.string.save_magazine_button));

                                    // hand the edited magazine back as the fragment's result
                                    Intent intent = new Intent();
                                    intent.putExtra("edit_magazine_object", magazine.toString());
                                    pendingIntent = intent;
                                    pendingRequestCode = -1;
                                    // Both the section and the current user receive the same
                                    // mutated magazine object, keeping their copies consistent
                                    // with what was sent.
                                    section.updateMagazine(magazine);
                                    flipboardManager.currentUser.updateMagazine(magazine);
                                    activity.finish();
                                }
                            });
                        }

                        @Override
                        public final void onError(String err) {
                            final FlipboardActivity activity = (FlipboardActivity) getActivity();
                            if (activity != null) {
                                flipboardManager.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // check if we are in a valid state to dismiss the fragment
                                        if (activity.resumed) {
                                            DialogFragment currentFragment = (DialogFragment) getFragmentManager().findFragmentByTag("editing_magazine");
                                            if (currentFragment != null) {
                                                currentFragment.dismiss();
                                            }
                                        }
                                        // Unlike the create flow, an edit error leaves the
                                        // activity open so the user can retry.
                                        activity.getToast().showWithIcon(R.drawable.headline_checkbox_selected, getResources().getString(2131493064));
                                    }
                                });
                            }
                        }

                        @Override
                        public void cancel() {
                            final FlipboardActivity activity = (FlipboardActivity) getActivity();
                            if (activity != null) {
                                flipboardManager.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // check if we are in a valid state to dismiss the fragment
                                        if (activity.resumed) {
                                            DialogFragment currentFragment = (DialogFragment) getFragmentManager().findFragmentByTag("editing_magazine");
                                            if (currentFragment != null) {
                                                currentFragment.dismiss();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };

                    // The form values go into the shared magazine object before sending; the title
                    // is stored in magazineKey, which onViewCreated also reads back into the title
                    // field.
                    Magazine m = magazine;

                    m.magazineKey = String.valueOf(titleField.getText());
                    m.magazineDescription = String.valueOf(descriptionField.getText());
                    m.magazineVisibility = publicCheckBox.isChecked() ? "public" : "private";
                    // The sentinel entry and a null selection both send a null feed URL, clearing
                    // any earlier category.
                    if (selectedCategory != null && !selectedCategory.key.equals("no_category_selected")) {
                        m.magazineFeedUrl = selectedCategory.key;
                    } else {
                        m.magazineFeedUrl = null;
                    }

                    User user = flipboardManager.currentUser;
                    user.updateMagazine(m);

                    Flap$EditMagazineRequest req = new Flap$EditMagazineRequest(user.flipboardManager, user);
                    req.send(m.magazineId, m.magazineVisibility, m.magazineKey, m.magazineDescription, m.magazineFeedUrl, observer);
                    // The dialog is shown after the request is sent, and its tag editing_magazine
                    // is what the observer callbacks use to find and dismiss it.
                    FLProgressDialogFragment df = new FLProgressDialogFragment();
                    df.setMessageRes(R.string.editing_magazine_progress);

                    df.response = new FLDialogAdapter() {
                        @Override
                        public void onCancel(DialogFragment dialog) {
                            // Cancelling the dialog also calls observer.cancel, whose own dismiss
                            // finds nothing once the dialog is gone.
                            dialog.dismiss();
                            observer.cancel();
                        }
                    };

                    df.show(getFragmentManager(), "editing_magazine");
                    // Returning here keeps the edit flow from falling through into the create
                    // request below.
                    return;
                }

                // Captured before the request so the title sent matches what was typed at submit
                // time.
                final String titleStr = String.valueOf(titleField.getText());
                Flap$CancellableJSONResultObserver observer = new Flap$CancellableJSONResultObserver() {
                    @Override
                    public final void onResult(FLObject result) {
                        // Only the dialog dismissal is posted to the main thread; parsing, adding
                        // to the user and the listener call run on whichever thread delivers
                        // onResult.
                        flipboardManager.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                FlipboardActivity activity = (FlipboardActivity) getActivity();
                                if (activity != null && activity.resumed) {
                                    DialogFragment currentFragment = (DialogFragment) getFragmentManager().findFragmentByTag("creating_magazine");
                                    if (currentFragment != null) {
                                        currentFragment.dismiss();
                                    }
                                }
                            }
                        });

                        // This local shadows the magazine field; it stays null when the response
                        // has no magazine object or parsing fails, and the listener still receives
                        // that null.
                        Magazine magazine = null;
                        try {
                            FLObject obj = result.getObject("magazine");
                            if (obj != null) {
                                magazine = new JSONParser(obj.toString()).parseMagazine();
                                flipboardManager.currentUser.addMagazine(magazine);
                                Bundle arguments = getArguments();
                                // Usage is logged with the screen the user came from, or null when
                                // the fragment has no arguments.
                                AndroidUtil.logMagazineUsage(magazine, arguments != null ? arguments.getString("flipboard.extra.navigating.from") : null);
                            }
                        } catch (IOException e) {
                            Log.mainLog.errorException(e);
                        }

                        // The listener is null after onDestroy, so a result arriving later is
                        // parsed and stored but not reported.
                        if (actionListener != null) {
                            actionListener.onMagazineSaved(magazine);
                        }
                    }

                    @Override
                    public final void onError(String err) {
                        final FlipboardActivity activity = (FlipboardActivity) getActivity();
                        if (activity != null) {
                            flipboardManager.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // check if we are in a valid state to dismiss the fragment
                                    if (activity.resumed) {
                                        DialogFragment currentFragment = (DialogFragment) getFragmentManager().findFragmentByTag("creating_magazine");
                                        if (currentFragment != null) {
                                            currentFragment.dismiss();
                                        }
                                    }
                                    activity.getToast().showWithIcon(R.drawable.headline_checkbox_selected, getResources().getString(R.string.couldnt_make_magazine));
                                    // A failed create closes the whole activity after the toast,
                                    // not just the dialog.
                                    activity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                };

                // Same public or private mapping as the edit flow; an unchecked box makes the
                // magazine private.
                String visibility = publicCheckBox.isChecked() ? "public" : "private";
                String category = null;
                if (selectedCategory != null && !selectedCategory.key.equals("no_category_selected")) {
                    category = selectedCategory.key;
                }
                FlipboardManager manager = flipboardManager;
                User user = flipboardManager.currentUser;
                String description = String.valueOf(descriptionField.getText());
                Flap$CreateMagazineRequest req = new Flap$CreateMagazineRequest(manager, user);
                req.send(titleStr, description, visibility, category, observer);

                FLProgressDialogFragment df = new FLProgressDialogFragment();
                df.setMessageRes(R.string.creating_magazine_progress);
                df.response = new FLDialogAdapter() {
                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismiss();
                        observer.cancel();
                    }
                };
                // Tag creating_magazine must match the lookups in onResult and onError, or the
                // progress dialog stays on screen.
                df.show(getFragmentManager(), "creating_magazine");
            }
        });

        titleField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only for a non-empty title; setText in edit mode fires this
                // too, so a prefilled title enables the button.
                submitButton.setEnabled(titleField.getText().length() > 0);
            }
        });

        descriptionField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The sentinel no-category entry always sits at position 0, so config categories start at
        // 1: three configured categories give four rows, and position 1 is the first configured
        // one.
        List<ConfigSetting$MagazineCategory> categories = new ArrayList<ConfigSetting$MagazineCategory>();
        ConfigSetting$MagazineCategory noCategory = new ConfigSetting$MagazineCategory();
        categories.add(noCategory);
        noCategory.key = "no_category_selected";
        noCategory.name = getActivity().getResources().getString(R.string.customize_guide_no_category_header);
        // A missing config list leaves only the sentinel, so the spinner still offers a
        // no-category choice.
        if (flipboardManager.getConfigSetting().magazineCategories != null) {
            categories.addAll(flipboardManager.getConfigSetting().magazineCategories);
        }
        categoryAdapter = new CreateMagazineFragment$MagazineCategoryAdapter(this, getActivity(), categories);
        categoryAdapter.setDropDownViewResource(R.layout.customize_guide_item);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(this);

        if (isEditing) {
            submitButton.setText(getActivity().getResources().getString(R.string.save_magazine_button));

            titleField.setText(magazine.magazineKey);
            descriptionField.setText(magazine.magazineDescription);

            // The privacy checkbox is shown only for magazines flagged isPrivate; a null
            // visibility counts as public and checks the box, and other magazines hide the privacy
            // container entirely.
            if (magazine.isPrivate) {
                publicCheckBox.setChecked(magazine.magazineVisibility == null || magazine.magazineVisibility.equals("public"));
            } else {
                privacyContainer.setVisibility(View.GONE);
            }

            // findCategory searches only the configured list, so the sentinel never matches and a
            // magazine without a category leaves selectedCategory null.
            selectedCategory = findCategory(magazine.magazineFeedUrl);
            if (selectedCategory != null) {
                // Only the adapter is refreshed; the spinner's selected position stays at 0, but
                // the collapsed view reads selectedCategory and so shows the prefilled name.
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops request callbacks that arrive after destruction from calling
        // into the host.
        actionListener = null;
    }

    /**
     * Returns the configured category whose key equals the given key, or null. Also returns null
     * when the config list is null.
     */
    private ConfigSetting$MagazineCategory findCategory(String key) {
        if (flipboardManager.getConfigSetting().magazineCategories == null) {
            return null;
        }
        for (ConfigSetting$MagazineCategory c: flipboardManager.getConfigSetting().magazineCategories) {
            // With a null key, equals returns false for each non-null c.key, so an uncategorized
            // magazine yields null.
            if (c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (categorySpinnerReady) {
            // Stores the row object itself, the sentinel included, so the adapter's reference
            // comparison marks exactly this row as checked.
            selectedCategory = categoryAdapter.getItem(position);
            // Redraws both the collapsed label and the drop-down checkmarks, which read
            // selectedCategory only when their views are rebuilt.
            categoryAdapter.notifyDataSetChanged();
        } else {
            // The first call only sets the flag and keeps any prefilled selectedCategory; every
            // later call replaces it.
            categorySpinnerReady = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
