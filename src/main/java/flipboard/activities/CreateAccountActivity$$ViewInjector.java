/*
 * Binds and unbinds the three view fields of CreateAccountActivity: inject looks each one up by id
 * in the given source through the finder and casts the title and button to their widget types, and
 * reset sets all three back to null.
 */
package flipboard.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;

public class CreateAccountActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreateAccountActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_account_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.primary_button, "field 'createButton'");
    target.createButton = (Button) view;
    view = finder.findRequiredView(source, R.id.facebook_sign_into_flipboard, "field 'signInView'");
    target.signInView = view;
  }

  public static void reset(CreateAccountActivity target) {
    target.title = null;
    target.createButton = null;
    target.signInView = null;
  }
}
