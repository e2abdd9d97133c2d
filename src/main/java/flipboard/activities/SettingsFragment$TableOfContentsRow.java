/*
 * The tap handler resolves its title from a string resource at tap time and starts the generic
 * fragment activity with it, expecting no result.
 */
package flipboard.activities;

/**
 * Settings row that opens a generic fragment screen with the string resource title and mode 2.
 */
class SettingsFragment$TableOfContentsRow extends SettingsFragment$RowItem {
   final SettingsFragment fragment;

   SettingsFragment$TableOfContentsRow(SettingsFragment fragment, String title) {
      super(fragment, title);
      this.fragment = fragment;
   }

   @Override
   final void onSelected() {
      String title = this.fragment.getString(2131492896);
      // Uses the same intent builder as the request log row.
      this.fragment.startActivity(GenericFragmentActivity.createIntent(this.fragment.getActivity(), title, 2));
   }
}
