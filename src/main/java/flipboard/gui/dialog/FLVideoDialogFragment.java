/*
 * Shows a view paired with a WebChromeClient.CustomViewCallback inside a dialog. The caller sets
 * customView and customViewCallback before showing, and the view is added to the video container.
 * When the fragment stops, the view is removed and the callback is told it is hidden; with no view
 * at all, the fragment removes itself.
 */
package flipboard.gui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import flipboard.app.R;

public class FLVideoDialogFragment extends FLDialogFragment {
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    ViewGroup videoContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDialogStyle(2131558423);
        // Unlike the base class, this fragment is not retained across configuration changes.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.video_fragment, container, true);
        videoContainer = (ViewGroup) root.findViewById(R.id.video_container);

        if (customView != null) {
            videoContainer.addView(customView);
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // nothing to show, so remove this fragment again
        if (customView == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public final void hideCustomView() {
        if (customView != null) {
            videoContainer.removeView(customView);
            customView = null;
            // customViewCallback must be set whenever customView is. Clearing customView before
            // this call makes repeated calls, such as a later onStop, do nothing.
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public void onStop() {
        // Stopping the fragment ends the custom view, so it is not left in the container.
        hideCustomView();
        super.onStop();
    }
}
