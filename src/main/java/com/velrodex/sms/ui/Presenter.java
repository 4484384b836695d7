package com.velrodex.sms.ui;

import android.content.Context;

import com.velrodex.sms.model.IModelChangedObserver;
import com.velrodex.sms.model.Model;
import com.velrodex.sms.model.ObservableModel;

/**
 * The base class for presenters of data model meant to be
 * presented by a view type that implements the ResettableSize
 * interface. Its view, model and view size are those of the attachment presenter it extends.
 */
public abstract class Presenter extends com.velrodex.nextsms.views.attachment.Presenter implements IModelChangedObserver {

    /**
     * Registers itself as an observer of the model, so the model must not be null. The view size
     * is read only here, so setView leaves viewWidth and viewHeight unchanged.
     */
    public Presenter(Context context, ResettableSize view, Model model) {
        super(context, view, model);
        model.addObserver((IModelChangedObserver) this);
    }

    @Override
    public Model getModel() {
        return (Model) model;
    }
    public abstract void refresh();

    @Override
    public void present() {
        refresh();
    }

    /**
     * Changes come through onModelChanged(Model, boolean).
     */
    @Override
    public void onModelChanged(ObservableModel model, boolean dataChanged) {
    }
}
