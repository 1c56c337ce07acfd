/*
 * Centred dialog with a title, a message, an optional warning icon and one or more coloured
 * buttons, created only through the nested Build class because both constructors are private.
 * Build collects the values, picks a layout by button count, fills in default colours when needed
 * and returns an anonymous subclass whose getters read back from the builder. On creation,
 * onCreate inflates that layout and sizes the window. initView then binds the buttons by
 * consecutive ids, so a click reports the button's position to the ProductDialogListener.
 */
package com.jalvivia.linaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.ScreenUtil;

/**
 * 根据产品样式写的一个 显示dialog的一个 对话框
 * 带取消 确定 等按钮
 * 同时有标题内容等
 **/
public abstract class ProductDialog extends Dialog implements View.OnClickListener {

    private ProductDialogListener mProductDialogListener;
    TextView[] mTextViews;
    private RelativeLayout mLayoutDialogRoot;
    /**
     * A value of 0 selects the default width of three quarters of the screen.
     */
    private int width;

    private ProductDialog(Context context) {
        super(context);
    }

    private ProductDialog(Context context, int width) {
        super(context);
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: width 0 on a 1080 px screen gives 810; any other value is used unchanged as
        // pixels.
        lp.width = width == 0 ? (int) (ScreenUtil.getScreenWidth(getContext()) * 0.75) : width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract String getTitle();

    protected abstract String getMsg();

    protected abstract int getContentType();

    protected abstract String[] getButtons();

    protected abstract int[] getButtonColors();

    protected abstract boolean isShowWarningIcon();

    public void setProductDialogListener(ProductDialogListener listener) {
        this.mProductDialogListener = listener;
    }

    private void initView() {
        mLayoutDialogRoot = findViewById(R.id.layout_dialog_root);
        String[] buttonNames = getButtons();
        mTextViews = new TextView[buttonNames.length];
        for (int i = 0; i < buttonNames.length; i++) {
            // Button views are found as tv_id1 + i, so the layout must hold one such view per
            // button, and their generated ids must be consecutive in button order.
            mTextViews[i] = findViewById(R.id.tv_id1 + i);
            mTextViews[i].setText(buttonNames[i]);
            // getButtonColors must have at least as many entries as getButtons; Build ensures the
            // lengths are equal.
            mTextViews[i].setTextColor(getButtonColors()[i]);
            mTextViews[i].setOnClickListener(this::onClick);
        }
        TextView tv2 = findViewById(R.id.tv_tips);
        // An empty or null title hides the title view; the content gravity applies to the title
        // and the message alike.
        if (TextUtils.isEmpty(getTitle())) {
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setText(getTitle());
            tv2.setGravity(getContentType());
        }
        TextView tv3 = findViewById(R.id.tv_message);
        tv3.setText(getMsg());
        tv3.setGravity(getContentType());
        // The icon is optional in the layout, so a missing iv_icon is ignored.
        if (isShowWarningIcon()) {
            ImageView iv = findViewById(R.id.iv_icon);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (mProductDialogListener != null) {
            // Reverses the id arithmetic from initView: the view with id tv_id1 + 1 gives index 1.
            // Dismissal is left to the listener.
            int index = v.getId() - R.id.tv_id1;
            try {
                mProductDialogListener.onButtonClick(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Build {
        private String title;
        private String msg;
        private String[] buttons;
        private int[] buttonColors;
        private int layoutId;
        /**
         * Defaults to left-aligned content; the value goes to setGravity, so any Gravity constant
         * fits.
         */
        private int contentType = Gravity.LEFT;
        private boolean isShowWarningIcon;

        private Context mContext;

        public Build() {
        }

        public Build buttons(String[] buttons) {
            this.buttons = buttons;
            return this;
        }

        public Build buttonColors(int[] buttonColors) {
            this.buttonColors = buttonColors;
            return this;
        }

        public Build title(String title) {
            this.title = title;
            return this;
        }

        public Build msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Build contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Build showWarningIcon(boolean isShowWarningIcon) {
            this.isShowWarningIcon = isShowWarningIcon;
            return this;
        }

        public ProductDialog build(Context context) {
            return build(context, 0);
        }

        public ProductDialog build(Context context, int width) {
            mContext = context;
            // buttons must be set before build. Only one or two buttons choose a layout; for other
            // counts layoutId keeps whatever it held, starting at 0.
            if (buttons.length == 1) {
                layoutId = R.layout.dialog_tips_1;
            } else if (buttons.length == 2) {
                layoutId = R.layout.dialog_tips_2;
            }
            // Missing colours, or a count that differs from the button count, are replaced as a
            // whole by defaults, so initView can index one colour per button.
            if (buttonColors == null || buttonColors.length != buttons.length) {
                initColors();
            }
            // The subclass reads the builder's fields at call time, and onCreate runs at the first
            // show, so changing the builder after build but before that show changes what the
            // dialog displays.
            return new ProductDialog(mContext, width) {
                @Override
                protected int getLayoutId() {
                    return layoutId;
                }


                @Override
                protected String getTitle() {
                    return Build.this.title;
                }

                @Override
                protected String getMsg() {
                    return Build.this.msg;
                }

                @Override
                protected String[] getButtons() {
                    return Build.this.buttons;
                }

                @Override
                protected int[] getButtonColors() {
                    return Build.this.buttonColors;
                }

                @Override
                protected boolean isShowWarningIcon() {
                    return Build.this.isShowWarningIcon;
                }

                @Override
                protected int getContentType() {
                    return Build.this.contentType;
                }
            };
        }

        private void initColors() {
            // One button gets the default text colour; two get the default colour and then the
            // error colour; any other count gets the default colour for every button.
            if (buttons.length == 1) {
                buttonColors = new int[]{mContext.getResources().getColor(R.color.color_text_default)};
            } else if (buttons.length == 2) {
                buttonColors = new int[]{mContext.getResources().getColor(R.color.color_text_default),
                        mContext.getResources().getColor(R.color.color_text_error)};
            } else {
                buttonColors = new int[buttons.length];
                for (int i = 0; i < buttonColors.length; i++) {
                    buttonColors[i] = mContext.getResources().getColor(R.color.color_text_default);
                }
            }
        }
    }

    /**
     * index is the zero-based position of the tapped button in the array passed to buttons().
     */
    public interface ProductDialogListener {
        void onButtonClick(int index);
    }
}
