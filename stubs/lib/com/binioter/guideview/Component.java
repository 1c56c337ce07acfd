/* Stand-in for com.binioter.guideview.Component (GuideView), which no registry here serves: one layer of a guide overlay. */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
