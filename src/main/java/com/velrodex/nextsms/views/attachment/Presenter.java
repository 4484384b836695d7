/*
 * Base presenter tying an ObservableModel to a ResettableSize view: the constructor registers
 * itself as the model's observer, and subclasses implement present to push the model into the
 * view.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;

import com.velrodex.sms.model.ModelChangeListener;
import com.velrodex.sms.model.ObservableModel;
import com.velrodex.sms.ui.ResettableSize;

public abstract class Presenter implements ModelChangeListener {
    protected final Context mContext;
    protected ResettableSize view;
    protected ObservableModel model;
    protected final int viewWidth;
    protected final int viewHeight;

    public Presenter(Context context, ResettableSize view, ObservableModel model) {
        mContext = context;
        this.view = view;
        // Size is read only once, here; setView swaps the view later but keeps these values from
        // the first one.
        this.viewWidth = view.getWidth();
        this.viewHeight = view.getHeight();
        this.model = model;
        // model must be non-null here, and registering happens before any subclass constructor
        // body runs.
        this.model.addObserver(this);
    }

    public ResettableSize getView() {
        return view;
    }

    public void setView(ResettableSize size) {
        view = size;
    }

    public ObservableModel getModel() {
        return model;
    }

    public abstract void present();
}
