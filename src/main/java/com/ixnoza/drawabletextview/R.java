package com.ixnoza.drawabletextview;

public final class R {
    private R() {}

    public static final class attr {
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
         * 是否开启文字居中
         */
        public static final int enableTextInCenter = 2130968998;

        private attr() {}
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
         * <tr><td>{@link #DrawableTextView_drawableBottomHeight com.ixnoza.drawabletextview:drawableBottomHeight}</td><td>底部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableBottomWidth com.ixnoza.drawabletextview:drawableBottomWidth}</td><td>底部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableEndHeight com.ixnoza.drawabletextview:drawableEndHeight}</td><td>尾部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableEndWidth com.ixnoza.drawabletextview:drawableEndWidth}</td><td>尾部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableStartHeight com.ixnoza.drawabletextview:drawableStartHeight}</td><td>头部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableStartWidth com.ixnoza.drawabletextview:drawableStartWidth}</td><td>头部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableTopHeight com.ixnoza.drawabletextview:drawableTopHeight}</td><td>顶部Drawable的高</td></tr>
         * <tr><td>{@link #DrawableTextView_drawableTopWidth com.ixnoza.drawabletextview:drawableTopWidth}</td><td>顶部Drawable的宽</td></tr>
         * <tr><td>{@link #DrawableTextView_enableCenterDrawables com.ixnoza.drawabletextview:enableCenterDrawables}</td><td>是否开启全部居中</td></tr>
         * <tr><td>{@link #DrawableTextView_enableTextInCenter com.ixnoza.drawabletextview:enableTextInCenter}</td><td>是否开启文字居中</td></tr>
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
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableBottomHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>底部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableBottomHeight
         */
        public static final int DrawableTextView_drawableBottomHeight = 0;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableBottomWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>底部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableBottomWidth
         */
        public static final int DrawableTextView_drawableBottomWidth = 1;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableEndHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>尾部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableEndHeight
         */
        public static final int DrawableTextView_drawableEndHeight = 2;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableEndWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>尾部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableEndWidth
         */
        public static final int DrawableTextView_drawableEndWidth = 3;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableStartHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>头部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableStartHeight
         */
        public static final int DrawableTextView_drawableStartHeight = 4;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableStartWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>头部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableStartWidth
         */
        public static final int DrawableTextView_drawableStartWidth = 5;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableTopHeight}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>顶部Drawable的高
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableTopHeight
         */
        public static final int DrawableTextView_drawableTopHeight = 6;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#drawableTopWidth}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>顶部Drawable的宽
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:drawableTopWidth
         */
        public static final int DrawableTextView_drawableTopWidth = 7;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#enableCenterDrawables}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>是否开启全部居中
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:enableCenterDrawables
         */
        public static final int DrawableTextView_enableCenterDrawables = 8;
        /**
         * <p>This symbol is the offset where the {@link com.ixnoza.drawabletextview.R.attr#enableTextInCenter}
         * attribute's value can be found in the {@link #DrawableTextView} array.
         *
         * <p>是否开启文字居中
         *
         * @see #DrawableTextView
         * @attr name com.ixnoza.drawabletextview:enableTextInCenter
         */
        public static final int DrawableTextView_enableTextInCenter = 9;

        private styleable() {}
    }
}
