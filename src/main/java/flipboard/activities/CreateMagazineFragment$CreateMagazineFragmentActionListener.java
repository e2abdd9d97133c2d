/*
 * Callbacks the magazine form uses to report a saved magazine or a cancelled form.
 */
package flipboard.activities;

import android.view.View;

import flipboard.objs.Magazine;

public interface  CreateMagazineFragment$CreateMagazineFragmentActionListener{
        void onMagazineSaved(Magazine magazine);
        void onCreateMagazineCanceled(View view);
        }
