/*
 * Supplies a tip bubble for a guide overlay through the guideview Component interface, choosing
 * the tip text from the state passed in. The fixed anchor, fit position and offsets it returns
 * tell the library where to place the bubble relative to its target.
 */
package com.jalvivia.linaction.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.jalvivia.linaction.R;

public class LiveComponent implements Component {

    private int state;
    private TipsComponent.OnNextListener mOnNextListener;

    public LiveComponent(int state) {
        this.state = state;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layer_live, null);
        // An empty listener makes the layout clickable, so the bubble consumes taps on itself.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView tvTips = linearLayout.findViewById(R.id.tv_tips);
        if (state == 0) {
            tvTips.setText(R.string.text_guide_state_5);
        } else if (state == 1) {
            tvTips.setText(R.string.text_guide_state_6);
        }
        return linearLayout;
    }

    public void setOnNextListener(TipsComponent.OnNextListener onNextListener) {
        this.mOnNextListener = onNextListener;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    public interface OnNextListener {
        void onNext();
    }
}
