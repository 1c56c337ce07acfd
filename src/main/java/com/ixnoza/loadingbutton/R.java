package com.ixnoza.loadingbutton;

public final class R {
    private R() {}

    public static final class attr {
        public static final int disableClickOnLoading = 2130968949;
        /**
         * 底部Drawable的高
         */
        public static final int drawableBottomHeight = 2130968964;
        /**
         * 底部Drawable的宽
         */
        public static final int drawableBottomWidth = 2130968965;
        /**
         * 尾部Drawable的高
         */
        public static final int drawableEndHeight = 2130968967;
        /**
         * 尾部Drawable的宽
         */
        public static final int drawableEndWidth = 2130968968;
        /**
         * 头部Drawable的高
         */
        public static final int drawableStartHeight = 2130968973;
        /**
         * 头部Drawable的宽
         */
        public static final int drawableStartWidth = 2130968974;
        /**
         * 顶部Drawable的高
         */
        public static final int drawableTopHeight = 2130968978;
        /**
         * 顶部Drawable的宽
         */
        public static final int drawableTopWidth = 2130968979;
        /**
         * 是否开启全部居中
         */
        public static final int enableCenterDrawables = 2130968995;
        /**
         * 是否需要缩小效果
         */
        public static final int enableShrink = 2130968997;
        /**
         * 是否开启文字居中
         */
        public static final int enableTextInCenter = 2130968998;
        /**
         * 结束时完成完成显示的图标
         */
        public static final int endCompleteDrawable = 2130968999;
        public static final int endDrawableAppearTime = 2130969000;
        public static final int endDrawableDuration = 2130969001;
        public static final int endFailDrawable = 2130969002;
        /**
         * 过渡时loadingDrawable的颜色
         */
        public static final int loadingDrawableColor = 2130969335;
        /**
         * Drawable在控件位置
         */
        public static final int loadingDrawablePosition = 2130969336;
        public static final int loadingEndDrawableSize = 2130969337;
        public static final int restoreTextWhenEnd = 2130969568;
        public static final int shrinkDuration = 2130969631;

        private attr() {}
    }

    public static final class id {
        public static final int Bottom = 2131296263;
        public static final int End = 2131296265;
        public static final int Start = 2131296278;
        public static final int Top = 2131296281;

        private id() {}
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a DrawableTextView.
         * <p>
         * 下面是所有属性标识的索引.
         * <p>
         * includes the following attributes:
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr><td>{@link #DrawableTextView_drawableBottomHeight com.ixnoza.loadingbutton:drawableBottomHeight}</td><td>底部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableBottomWidth com.ixnoza.loadingbutton:drawableBottomWidth}</td><td>底部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableEndHeight com.ixnoza.loadingbutton:drawableEndHeight}</td><td>尾部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableEndWidth com.ixnoza.loadingbutton:drawableEndWidth}</td><td>尾部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableStartHeight com.ixnoza.loadingbutton:drawableStartHeight}</td><td>头部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableStartWidth com.ixnoza.loadingbutton:drawableStartWidth}</td><td>头部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableTopHeight com.ixnoza.loadingbutton:drawableTopHeight}</td><td>顶部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableTopWidth com.ixnoza.loadingbutton:drawableTopWidth}</td><td>顶部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_enableCenterDrawables com.ixnoza.loadingbutton:enableCenterDrawables}</td><td>是否开启全部居中</td></tr>
         * <tr><td>{@link #DrawableTextView_enableTextInCenter com.ixnoza.loadingbutton:enableTextInCenter}</td><td>是否开启文字居中</td></tr>
         * </table>
         * @see #DrawableTextView_drawableBottomHeight
         * @see #DrawableTextView_drawableBottomWidth
         * @see #DrawableTextView_drawableEndHeight
         * @see #DrawableTextView_drawableEndWidth
         * @see #DrawableTextView_drawableStartHeight
         * @see #DrawableTextView_drawableStartWidth
         * @see #DrawableTextView_drawableTopHeight
         * @see #DrawableTextView_drawableTopWidth
         * @see #DrawableTextView_enableCenterDrawables
         * @see #DrawableTextView_enableTextInCenter
         */
        public static final int[] DrawableTextView = {
                0x7f040184, 0x7f040185, 0x7f040187, 0x7f040188,
                0x7f04018d, 0x7f04018e, 0x7f040192, 0x7f040193,
                0x7f0401a3, 0x7f0401a6
        };
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableBottomHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>底部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableBottomHeight
         */
        public static final int DrawableTextView_drawableBottomHeight = 0;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableBottomWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>底部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableBottomWidth
         */
        public static final int DrawableTextView_drawableBottomWidth = 1;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableEndHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>尾部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableEndHeight
         */
        public static final int DrawableTextView_drawableEndHeight = 2;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableEndWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>尾部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableEndWidth
         */
        public static final int DrawableTextView_drawableEndWidth = 3;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableStartHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>头部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableStartHeight
         */
        public static final int DrawableTextView_drawableStartHeight = 4;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableStartWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>头部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableStartWidth
         */
        public static final int DrawableTextView_drawableStartWidth = 5;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableTopHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>顶部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableTopHeight
         */
        public static final int DrawableTextView_drawableTopHeight = 6;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#drawableTopWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>顶部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:drawableTopWidth
         */
        public static final int DrawableTextView_drawableTopWidth = 7;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#enableCenterDrawables}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>是否开启全部居中
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:enableCenterDrawables
         */
        public static final int DrawableTextView_enableCenterDrawables = 8;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#enableTextInCenter}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>是否开启文字居中
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.loadingbutton:enableTextInCenter
         */
        public static final int DrawableTextView_enableTextInCenter = 9;
        /**
         * Attributes that can be used with a LoadingButton.
         * <p>
         * 下面是所有属性标识的索引.
         * <p>
         * includes the following attributes:
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr><td>{@link #LoadingButton_disableClickOnLoading com.ixnoza.loadingbutton:disableClickOnLoading}</td><td></td></tr>
         * <tr><td>{@link #LoadingButton_enableShrink com.ixnoza.loadingbutton:enableShrink}</td><td>是否需要缩小效果</td></tr>
         * <tr><td>{@link #LoadingButton_endCompleteDrawable com.ixnoza.loadingbutton:endCompleteDrawable}</td><td>结束时完成完成显示的图标</td></tr>
         * <tr><td>{@link #LoadingButton_endDrawableAppearTime com.ixnoza.loadingbutton:endDrawableAppearTime}</td><td></td></tr>
         * <tr><td>{@link #LoadingButton_endDrawableDuration com.ixnoza.loadingbutton:endDrawableDuration}</td><td></td></tr>
         * <tr><td>{@link #LoadingButton_endFailDrawable com.ixnoza.loadingbutton:endFailDrawable}</td><td></td></tr>
         * <tr><td>{@link #LoadingButton_loadingDrawableColor com.ixnoza.loadingbutton:loadingDrawableColor}</td><td>过渡时loadingDrawable的颜色</td></tr>
         * <tr><td>{@link #LoadingButton_loadingDrawablePosition com.ixnoza.loadingbutton:loadingDrawablePosition}</td><td>Drawable在控件位置</td></tr>
         * <tr><td>{@link #LoadingButton_loadingEndDrawableSize com.ixnoza.loadingbutton:loadingEndDrawableSize}</td><td></td></tr>
         * <tr><td>{@link #LoadingButton_restoreTextWhenEnd com.ixnoza.loadingbutton:restoreTextWhenEnd}</td><td></td></tr>
         * <tr><td>{@link #LoadingButton_shrinkDuration com.ixnoza.loadingbutton:shrinkDuration}</td><td></td></tr>
         * </table>
         * @see #LoadingButton_disableClickOnLoading
         * @see #LoadingButton_enableShrink
         * @see #LoadingButton_endCompleteDrawable
         * @see #LoadingButton_endDrawableAppearTime
         * @see #LoadingButton_endDrawableDuration
         * @see #LoadingButton_endFailDrawable
         * @see #LoadingButton_loadingDrawableColor
         * @see #LoadingButton_loadingDrawablePosition
         * @see #LoadingButton_loadingEndDrawableSize
         * @see #LoadingButton_restoreTextWhenEnd
         * @see #LoadingButton_shrinkDuration
         */
        public static final int[] LoadingButton = {
                0x7f040175, 0x7f0401a5, 0x7f0401a7, 0x7f0401a8,
                0x7f0401a9, 0x7f0401aa, 0x7f0402f7, 0x7f0402f8,
                0x7f0402f9, 0x7f0403e0, 0x7f04041f
        };
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#disableClickOnLoading}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:disableClickOnLoading
         */
        public static final int LoadingButton_disableClickOnLoading = 0;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#enableShrink}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * <p>是否需要缩小效果
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:enableShrink
         */
        public static final int LoadingButton_enableShrink = 1;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#endCompleteDrawable}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * <p>结束时完成完成显示的图标
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:endCompleteDrawable
         */
        public static final int LoadingButton_endCompleteDrawable = 2;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#endDrawableAppearTime}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:endDrawableAppearTime
         */
        public static final int LoadingButton_endDrawableAppearTime = 3;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#endDrawableDuration}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:endDrawableDuration
         */
        public static final int LoadingButton_endDrawableDuration = 4;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#endFailDrawable}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:endFailDrawable
         */
        public static final int LoadingButton_endFailDrawable = 5;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#loadingDrawableColor}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * <p>过渡时loadingDrawable的颜色
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:loadingDrawableColor
         */
        public static final int LoadingButton_loadingDrawableColor = 6;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#loadingDrawablePosition}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * <p>Drawable在控件位置
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:loadingDrawablePosition
         */
        public static final int LoadingButton_loadingDrawablePosition = 7;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#loadingEndDrawableSize}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:loadingEndDrawableSize
         */
        public static final int LoadingButton_loadingEndDrawableSize = 8;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#restoreTextWhenEnd}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:restoreTextWhenEnd
         */
        public static final int LoadingButton_restoreTextWhenEnd = 9;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.loadingbutton.R.attr#shrinkDuration}
         * attribute's value can be found in the {@link #LoadingButton} array.
         *
         * @see #LoadingButton
         * @attr name com.ixnoza.loadingbutton:shrinkDuration
         */
        public static final int LoadingButton_shrinkDuration = 10;

        private styleable() {}
    }
}
