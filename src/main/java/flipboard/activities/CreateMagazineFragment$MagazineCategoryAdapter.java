/*
 * Supplies the category spinner's views from a list of categories that is shared with the
 * ArrayAdapter superclass. The collapsed view ignores its position and always shows the owning
 * fragment's selectedCategory, or the no-category header when none is chosen. Drop-down rows show
 * each category's name and a checkmark on the selected one, so after selectedCategory changes the
 * fragment must call notifyDataSetChanged for both views to redraw.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.objs.ConfigSetting$MagazineCategory;

import java.util.List;

@SuppressWarnings("ALL")
public class CreateMagazineFragment$MagazineCategoryAdapter extends ArrayAdapter{
    final CreateMagazineFragment fragment;
    Context context;
    int dropDownResource;
    int textViewResource;
    List<ConfigSetting$MagazineCategory> categories;

/**
 * The same row layout and text view id are handed to the superclass and stored for
 * getDropDownView, so both draw from one row definition.
 */
public CreateMagazineFragment$MagazineCategoryAdapter(CreateMagazineFragment fragment, Context context, List categories) {
        super(context,R.layout.customize_guide_category_drop_down_item,2131100372,categories);
        this.fragment = fragment;
        this.context = context;
        this.dropDownResource = R.layout.customize_guide_category_drop_down_item;
        this.textViewResource = 2131100372;
        this.categories = categories;
        }

@Override
public Object getItem(int position){
        // Reads from the stored list by index; positions match the order the fragment built, with
        // the no-category entry first.
        return(ConfigSetting$MagazineCategory)this.categories.get(position);
        }

@Override
public View getView(int position,View convertView,ViewGroup parent){
        View view=convertView;
        // Inflates only when nothing is recycled; an existing view is reused and only its text
        // reset.
        if(convertView==null){
        Activity activity=(Activity)this.context;
        LayoutInflater li=activity.getLayoutInflater();
        view=li.inflate(R.layout.customize_guide_spinner_item,parent,false);
        }
        TextView label = (TextView)view.findViewById(0x1020014);
        // The sentinel key no_category_selected and a null selection both fall to the else branch,
        // so the header text shows until a real category is chosen.
        if(fragment.selectedCategory!=null&&!fragment.selectedCategory.key.equals("no_category_selected")){
        label.setText(fragment.flipboardManager.getDynamicString(fragment.selectedCategory.name));
        }
        else{
        label.setText(fragment.getActivity().getResources().getString(R.string.customize_guide_no_category_header));
        }
        return view;
        }

@Override
public View getDropDownView(int position,View convertView,ViewGroup parent){
        View view=convertView;
        CreateMagazineFragment$CategoryHolder holder;
        // A holder is created once per inflated row and stored as its tag; recycled rows fetch it
        // back instead of repeating findViewById.
        if(convertView==null){
        Activity activity=(Activity)this.context;
        LayoutInflater li=activity.getLayoutInflater();
        view=li.inflate(this.dropDownResource,parent,false);
        holder=new CreateMagazineFragment$CategoryHolder();
        holder.label=(TextView)view.findViewById(this.textViewResource);
        holder.checkmark=view.findViewById(R.id.customize_guide_category_check);
        view.setTag(holder);
        }
        else{
        holder=(CreateMagazineFragment$CategoryHolder)view.getTag();
        }
        ConfigSetting$MagazineCategory category= this.categories.get(position);
        int visibility=0;
        if(category.key.equals("no_category_selected")){
        // The sentinel's name is already a resolved string, so it skips getDynamicString, which
        // the real categories go through.
        holder.label.setText(category.name);
        // the "no category" entry is checked while nothing else is selected
        boolean checked=category!=this.fragment.selectedCategory&&this.fragment.selectedCategory!=null?false:true;
        // Example: with selectedCategory null, the sentinel row gets View.VISIBLE and each real
        // category row gets 4, leaving only the first checkmark shown.
        visibility=checked?View.VISIBLE:4;
        }
        else{
        holder.label.setText(this.fragment.flipboardManager.getDynamicString(category.name));
        // Selection is compared by reference, so only the exact object held in selectedCategory
        // shows its checkmark; 4 and 0 are the View constants INVISIBLE and VISIBLE.
        visibility=category!=this.fragment.selectedCategory?4:0;
        }

        holder.checkmark.setVisibility(visibility);
        return view;
        }
        }
