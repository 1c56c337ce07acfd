/*
 * Shows an agreement prompt that can't be cancelled, whose text has two clickable links, and
 * reports the user's choice through mOnDialogListener. onCreate sizes the dialog, initView wires
 * the cancel and confirm views, and initData builds the spanned text. Confirm reports index 1, the
 * other wired view reports 0, and the dialog closes after either one.
 */
package com.jalvivia.xm_login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.util.LinkUtil;

public class FirstStartDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvText;

    public FirstStartDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DialogParams params = getDefaultParams();
        // Sets the width to 83% of the screen. On a 1080-pixel screen, 1080 / 10 * 8.3 = 896.4,
        // which is truncated to 896.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) / 10F * 8.3F);
        setParams(params);
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps don't close it. Leaving always goes
        // through onClick, which reports a choice.
        setCancelable(false);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_first_xieyi;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(1);
            }
        } else {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(0);
            }
        }
        dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
        mTvText = findViewById(R.id.tv_text);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String agreement = getContext().getString(R.string.text_first_xieyi_tips);

        String privacy = getContext().getString(R.string.text_register_agreement1),
                service = getContext().getString(R.string.text_register_agreement2);

        // The tips text holds two placeholders, filled in order with the privacy and service
        // names.
        agreement = String.format(agreement, privacy, service);//占位符填入内容
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(agreement);

        // types[i] pairs with sp[i], and the number for each name is what LinkUtil.toWebLink
        // receives when that name is tapped.
        int[] types = new int[]{10, 9};
        String[] sp = new String[]{privacy, service};
        int[] index = new int[sp.length];
        // Each span covers the first occurrence of its name in the formatted text. Both names must
        // appear there, because otherwise indexOf returns -1.
        index[0] = agreement.indexOf(sp[0]);
        index[1] = agreement.indexOf(sp[1]);
        for (int i = 0; i < sp.length; i++) {
            // t copies i into an effectively final local, so each anonymous span keeps its own
            // index.
            int t = i;
            MyClickSpan clickSpan = new MyClickSpan(getContext(), getContext().getResources().getColor(R.color.color_theme), false) {
                @Override
                public void onClick(View widget) {
                    LoadingDialog.showDialog(getContext());
                    LinkUtil.toWebLink(getContext(), types[t]);
                }
            };
            span.setSpan(clickSpan, index[i], index[i] + sp[i].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        mTvText.setMovementMethod(LinkMovementMethod.getInstance());
        mTvText.setText(span);
    }

    /**
     * Styles the link text. colorId holds a resolved color value (a getColor result), not a
     * resource id. The base onClick is empty, and each use overrides it.
     */
    private class MyClickSpan extends ClickableSpan {
        private int colorId;
        private boolean isUnderline;
        private Context context;

        public MyClickSpan(Context context, int colorId, boolean isUnderline) {
            super();
            this.context = context;
            this.colorId = colorId;
            this.isUnderline = isUnderline;
        }

        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(colorId);
            ds.setUnderlineText(isUnderline);
        }
    }
}
