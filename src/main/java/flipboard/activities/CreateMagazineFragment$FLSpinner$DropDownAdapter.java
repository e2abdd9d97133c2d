/*
 * Wraps a spinner's SpinnerAdapter as a ListAdapter so its rows can fill a dialog list. Each data
 * query forwards to the wrapped adapter and falls back to a neutral value (0, null, -1 or false)
 * when that adapter is null. Both view methods render the wrapped adapter's drop-down rows, and
 * every row has one view type and is enabled.
 */
package flipboard.activities;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

@SuppressWarnings("ALL")
class CreateMagazineFragment$FLSpinner$DropDownAdapter implements ListAdapter,SpinnerAdapter{
        final CreateMagazineFragment$FLSpinner spinner;
        private SpinnerAdapter adapter;

public CreateMagazineFragment$FLSpinner$DropDownAdapter(CreateMagazineFragment$FLSpinner spinner,SpinnerAdapter adapter){
        this.spinner=spinner;
        this.adapter=adapter;
        }

/**
 * Reports 0 rows when nothing is wrapped, so the dialog list is empty rather than failing.
 */
public int getCount(){
        int temp=0;
        SpinnerAdapter adapter = this.adapter;
        if(this.adapter==null){
        }else{
        temp=adapter.getCount();
        }
        return temp;
        }

public Object getItem(int position){
        Object temp=null;
        SpinnerAdapter adapter = this.adapter;
        if(this.adapter==null){
        }else{
        temp=adapter.getItem(position);
        }
        return temp;
        }

/**
 * -1 is the fallback id when no adapter is wrapped.
 */
public long getItemId(int position){
        long temp=(long)-1;
        SpinnerAdapter adapter = this.adapter;
        if(this.adapter==null){
        }else{
        temp=adapter.getItemId(position);
        }
        return temp;
        }

/**
 * A single type for every position matches getViewTypeCount returning 1, so recycled rows are
 * always the same layout.
 */
public int getItemViewType(int position){
        return 0;
        }

public View getView(int position,View convertView,ViewGroup parent){
        // The dialog shows drop-down rows, not the spinner's collapsed view, for every position.
        return this.getDropDownView(position,convertView,parent);
        }

public int getViewTypeCount(){
        return 1;
        }

public boolean hasStableIds(){
        boolean temp=false;
        SpinnerAdapter adapter = this.adapter;
        if(this.adapter==null){
        }else{
        temp=adapter.hasStableIds();
        }
        return temp;
        }

public boolean isEmpty(){
        boolean temp=false;
        // Derived from getCount, so a missing adapter also counts as empty.
        int temp2=this.getCount();
        if(temp2==0){
        temp=true;
        }
        return temp;
        }

public void registerDataSetObserver(DataSetObserver observer){
        SpinnerAdapter adapter=this.adapter;
        if(this.adapter!=null){
        // Observers attach to the wrapped adapter, so its notifyDataSetChanged refreshes the
        // dialog list; with no adapter the registration is dropped.
        adapter.registerDataSetObserver(observer);
        }
        }

public void unregisterDataSetObserver(DataSetObserver observer){
        SpinnerAdapter adapter=this.adapter;
        if(this.adapter!=null){
        adapter.unregisterDataSetObserver(observer);
        }
        }

public View getDropDownView(int position,View convertView,ViewGroup parent){
        View temp=null;
        SpinnerAdapter adapter = this.adapter;
        if(this.adapter==null){
        }else{
        temp=adapter.getDropDownView(position,convertView,parent);
        }
        return temp;
        }

public boolean areAllItemsEnabled(){
        // Every row is selectable; the wrapped adapter's own enabled flags are never consulted.
        return true;
        }

public boolean isEnabled(int position){
        return true;
        }
        }
