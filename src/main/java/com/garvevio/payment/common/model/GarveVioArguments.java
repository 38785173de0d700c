/*
 * Carries display options for the payment UI: dialog or nested style, page style, title, text and
 * navigation colours, navigation icon, container view id and title text appearance. Instances come
 * only through Builder, which starts every field at a default. Chained setters overwrite those
 * defaults, and build copies the current values into a new object whose public fields callers then
 * read or change directly.
 */
package com.garvevio.payment.common.model;

import android.graphics.Color;

public class GarveVioArguments {
    public String title;
    public int style;
    public int pageStyle;
    public int navigationIcon;
    public int navigationColor;
    public int textColor;
    public int containerViewId;
    public int titleTextAppearance;

    /**
     * Values for style, where STYLE_DIALOG is the builder's default; PAGE_STYLE_LIST is the only
     * named page style, while the builder defaults pageStyle to -1.
     */
    public static final int STYLE_DIALOG = 0;
    public static final int STYLE_NESTED = 1;
    public static final int PAGE_STYLE_LIST = 1;

    /**
     * Package-private, so outside code must go through newBuilder; each builder field is copied
     * once, so later builder changes never reach an instance already built and one Builder can
     * produce several differing instances.
     */
    GarveVioArguments(Builder builder) {
        style = builder.style;
        pageStyle = builder.pageStyle;
        containerViewId = builder.containerViewId;
        title = builder.title;
        textColor = builder.textColor;
        navigationIcon = builder.navigationIcon;
        navigationColor = builder.navigationColor;
        titleTextAppearance = builder.titleTextAppearance;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private static final String DEFAULT_TITLE = "Payment";
        private static final int DEFAULT_STYLE = STYLE_DIALOG;
        private static final int DEFAULT_PAGE_STYLE = -1;
        /**
         * Colours are parsed once, when the Builder class is initialised: black for the navigation
         * background and white for text.
         */
        private static final int DEFAULT_NAVIGATION_BACKGROUND_COLOR = Color.parseColor("#000000");
        private static final int DEFAULT_TITLE_TEXT_APPEARANCE = 0;
        private static final int DEFAULT_CONTAINER_VIEW_ID = 0;
        /**
         * The default icon is a platform drawable, so it resolves without any resource of this
         * SDK.
         */
        private static final int DEFAULT_NAVIGATION_ICON = android.R.drawable.ic_menu_revert;
        private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#ffffff");

        String title = DEFAULT_TITLE;
        //0 dialog;1 nested
        int style = DEFAULT_STYLE;
        //-1 默认； 1 list 普通列表
        int pageStyle = DEFAULT_PAGE_STYLE;
        int containerViewId = DEFAULT_CONTAINER_VIEW_ID;
        int textColor = DEFAULT_TEXT_COLOR;
        int navigationIcon = DEFAULT_NAVIGATION_ICON;
        int navigationColor = DEFAULT_NAVIGATION_BACKGROUND_COLOR;
        int titleTextAppearance = DEFAULT_TITLE_TEXT_APPEARANCE;

        Builder() {

        }

        public final GarveVioArguments build() {
            return new GarveVioArguments(this);
        }

        /**
         * Setters store the value as given, with no range or null check, and return this builder
         * for chaining; for example newBuilder().style(STYLE_NESTED).title("Pay").build() keeps
         * every other default.
         */
        public final Builder containerViewId(int containerViewId) {
            this.containerViewId = containerViewId;
            return this;
        }

        public final Builder navigationColor(int navigationColor) {
            this.navigationColor = navigationColor;
            return this;
        }

        public final Builder navigationIcon(int navigationIcon) {
            this.navigationIcon = navigationIcon;
            return this;
        }

        public final Builder pageStyle(int pageStyle) {
            this.pageStyle = pageStyle;
            return this;
        }

        public final Builder style(int style) {
            this.style = style;
            return this;
        }

        public final Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public final Builder title(String title) {
            this.title = title;
            return this;
        }

        public final Builder titleTextAppearance(int titleTextAppearance) {
            this.titleTextAppearance = titleTextAppearance;
            return this;
        }
    }
}
