package com.velrodex.nextsms.views.attachment;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Makes a presenter by class name. A short name is looked for in the attachment, views and sms.ui
 * packages in that order, and the first class that is a Presenter with a public constructor taking
 * this context, view and model is used.
 */
public class PresenterFactory {
    private static final String[] PACKAGES = {
            "com.velrodex.nextsms.views.attachment.",
            "com.velrodex.nextsms.views.",
            "com.velrodex.sms.ui.",
    };

    private PresenterFactory() {
    }

    public static Presenter getPresenter(String className, Context context, Object view, Object model) {
        String[] names = className.indexOf('.') >= 0 ? new String[] {className} : new String[PACKAGES.length];
        if (className.indexOf('.') < 0) {
            for (int i = 0; i < PACKAGES.length; i++) {
                names[i] = PACKAGES[i] + className;
            }
        }
        for (String name : names) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!Presenter.class.isAssignableFrom(type)) {
                continue;
            }
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 3 && params[0].isInstance(context) && params[1].isInstance(view)
                        && params[2].isInstance(model)) {
                    try {
                        return (Presenter) constructor.newInstance(context, view, model);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create " + name, e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("No presenter " + className + " for " + view + " and " + model);
    }
}
