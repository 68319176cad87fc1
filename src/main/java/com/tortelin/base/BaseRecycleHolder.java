/*
 * Wraps a row view for BaseRecycleAdapter, caching child lookups by view id. It offers chainable
 * setters that each fetch a child through getView and return this holder.
 */
package com.tortelin.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseRecycleHolder extends RecyclerView.ViewHolder{
    private SparseArray<View> mSparseArray=new SparseArray<>();

    private Context mContext;
    private View mView;

    public BaseRecycleHolder(View itemView , Context context) {
        super(itemView);
        this.mContext = context;
        this.mView=itemView;
    }

    /**
     * The first lookup of an id searches the row with findViewById and stores the result; later
     * lookups hit the SparseArray. The cast is unchecked, so asking for the wrong view type throws
     * ClassCastException where the caller assigns the result. A missing id returns null, and the
     * setters then throw NullPointerException.
     */
    public <T extends View> T getView(int viewId) {
        View view = mSparseArray.get(viewId);
        if (view == null) {
            view = mView.findViewById(viewId);
            mSparseArray.put(viewId, view);
        }
        return (T) view;
    }


    public BaseRecycleHolder setText(@IdRes int viewId, String value) {
        TextView view=getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseRecycleHolder setTag(@IdRes int viewId,Object obj) {
        View view=getView(viewId);
        view.setTag(obj);
        return this;
    }

    public BaseRecycleHolder setMax(@IdRes int viewId,int max) {
        ProgressBar progressBar=getView(viewId);
        progressBar.setMax(max);
        return this;
    }

    public BaseRecycleHolder setProgress(@IdRes int viewId,int progress) {
        ProgressBar progressBar=getView(viewId);
        progressBar.setProgress(progress);
        return this;
    }

    public BaseRecycleHolder setChecked(@IdRes int viewId, boolean isChecked){
        CheckBox checkBox=getView(viewId);
        checkBox.setChecked(isChecked);
        return this;
    }

    /**
     * Despite its name, this takes a drawable resource id and calls setBackgroundResource rather
     * than setting a color value.
     */
    public BaseRecycleHolder setBackgroundColor(@IdRes int viewId, @DrawableRes int color) {
        View view=getView(viewId);
        view.setBackgroundResource(color);
        return this;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public BaseRecycleHolder setVisibility(@IdRes int viewId, int visibility) {
        View view=getView(viewId);
        view.setVisibility(visibility);
        return this;
    }
    public BaseRecycleHolder setEnable(@IdRes int viewId, boolean enabled) {
        View view=getView(viewId);
        view.setEnabled(enabled);
        return this;
    }
}
