/*
 * Builds its whole view in code: a single text view on a white card, showing the template
 * serialized by JavaUtil.toJson.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.SectionPageTemplate;
import flipboard.util.JavaUtil;

/**
 * Shows the JSON of the layout template tapped in DebugLayoutActivity.
 */
public class DebugLayoutActivity$TemplateFragment extends FlipboardFragment {
    /** Set before the fragment is added; a recreated fragment would have it null. */
    SectionPageTemplate template;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FLStaticTextView text = new FLStaticTextView(inflater.getContext());
        text.setBackgroundResource(R.drawable.white_card);
        // The text is set only when the view is created, so changing template afterwards has no
        // effect until the view is built again. A null template is passed to toJson as it is.
        text.setText(JavaUtil.toJson(template));
        return text;
    }
}
