// Stand-in for React Native, the host program (see README).
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

/** A plain container; React Native lays its children out itself. */
public class ReactViewGroup extends ViewGroup {

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
