/*
 * Supplies one step of a guide overlay: a tip view whose text and placement depend on state (0, 1
 * or 2), plus a hook the host sets to hear when the user taps next. getView inflates a new view on
 * each call and wires its next button to the listener.
 */
package com.jalvivia.linaction.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.jalvivia.linaction.R;

public class TipsComponent implements Component {

    private OnNextListener mOnNextListener;

    private int state;

    public TipsComponent(int state) {
        this.state = state;
    }


    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.layer_frends, null);
        // The empty listener makes the root clickable, so taps on the tip are consumed by the root
        // and do not pass to its parent.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView textView = ll.findViewById(R.id.tv_bak);
        // A state outside 0 to 2 keeps the text from the layout.
        if (state == 0) {
            textView.setText(R.string.text_guide_state_1);
        } else if (state == 1) {
            textView.setText(R.string.text_guide_state_2);
        } else if (state == 2) {
            textView.setText(R.string.text_guide_state_3);
        }
        ll.findViewById(R.id.tv_next).setOnClickListener(v -> {
            // The listener is read at tap time, so one set after getView still fires; when none is
            // set, the tap does nothing.
            if (mOnNextListener != null) {
                mOnNextListener.onNext();
            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        // These placement values differ only between state 0 and every other state.
        return state == 0 ? 48 : 16;
    }

    @Override
    public int getXOffset() {
        return state == 0 ? 10 : 20;
    }

    @Override
    public int getYOffset() {
        return state == 0 ? 4 : 0;
    }

    public void setOnNextListener(OnNextListener onNextListener) {
        mOnNextListener = onNextListener;
    }

    public interface OnNextListener {
        void onNext();
    }
}
