package com.velrodex.sms.ui;

import android.content.Context;

import com.velrodex.sms.model.IModelChangedObserver;
import com.velrodex.sms.model.Model;

/**
 * The base class for presenters of data model meant to be
 * presented by a view type that implements the ViewInterface
 * interface.
 */
public abstract class Presenter implements IModelChangedObserver {
    protected final Context mContext;
    protected ViewInterface view;
    protected Model model;
    protected final int viewWidth;
    protected final int viewHeight;

    /**
     * Registers itself as an observer of the model, so the model must not be null. The view size
     * is read only here, so setView leaves viewWidth and viewHeight unchanged.
     */
    public Presenter(Context context, ViewInterface view, Model model) {
        mContext = context;
        this.view = view;
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        this.model = model;
        this.model.addObserver(this);
    }

    public ViewInterface getView() {
        return view;
    }

    public void setView(ViewInterface view) {
        this.view = view;
    }

    public Model getModel() {
        return model;
    }
    public abstract void refresh();
}
