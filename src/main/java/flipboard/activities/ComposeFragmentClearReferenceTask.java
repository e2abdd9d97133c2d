/*
 * Carries out the Discard action. On the main thread it empties the compose text, drops the
 * reference link and short URL, and refreshes the reference view so the link row fades out.
 */
package flipboard.activities;

import flipboard.app.R;

import android.widget.TextView;

class ComposeFragmentClearReferenceTask implements Runnable {

    final ComposeFragment fragment;

    ComposeFragmentClearReferenceTask(ComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final TextView editText = (TextView) fragment.getView().findViewById(R.id.compose_text);
        fragment.flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                editText.setText("");
                // Reset after setText, because setText fires the fragment's text watcher, which
                // sets the flag to true.
                fragment.textEdited = false;
                fragment.referenceLink = null;
                fragment.shortUrl = null;
                fragment.updateReferenceView(fragment.getView());
            }
        });
    }
}
