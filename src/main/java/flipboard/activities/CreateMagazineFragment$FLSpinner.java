/*
 * Replaces the spinner's tap behaviour: performClick builds an AlertDialog listing the spinner's
 * own adapter through the drop-down wrapper, preselecting the current position, and onClick
 * applies the chosen row and closes the dialog.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import flipboard.app.R;

// shows the category choices in a single-choice dialog instead of a drop-down
public class CreateMagazineFragment$FLSpinner extends Spinner{

public CreateMagazineFragment$FLSpinner(Context context){
        super(context);
        }

public CreateMagazineFragment$FLSpinner(Context context,AttributeSet attrs){
        super(context,attrs);
        }

@Override
public boolean performClick(){
        AlertDialog.Builder b=new AlertDialog.Builder(this.getContext());
        b.setTitle(R.string.select_category);
        // Passing this spinner as the click listener routes the dialog's taps to onClick below.
        b.setSingleChoiceItems(new CreateMagazineFragment$FLSpinner$DropDownAdapter(this,this.getAdapter()),this.getSelectedItemPosition(),this).show();
        return false;
        }

@Override
public void onClick(DialogInterface d,int which){
        // which is the tapped row index, used directly as the spinner position because the wrapper
        // keeps positions unchanged.
        this.setSelection(which);
        d.dismiss();
        }
        }
