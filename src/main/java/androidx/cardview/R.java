package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130903122; // 0x7f030052
        public static final int cardCornerRadius = 2130903123; // 0x7f030053
        public static final int cardElevation = 2130903124; // 0x7f030054
        public static final int cardMaxElevation = 2130903125; // 0x7f030055
        public static final int cardPreventCornerOverlap = 2130903126; // 0x7f030056
        public static final int cardUseCompatPadding = 2130903127; // 0x7f030057
        public static final int cardViewStyle = 2130903128; // 0x7f030058
        public static final int contentPadding = 2130903183; // 0x7f03008f
        public static final int contentPaddingBottom = 2130903184; // 0x7f030090
        public static final int contentPaddingLeft = 2130903185; // 0x7f030091
        public static final int contentPaddingRight = 2130903186; // 0x7f030092
        public static final int contentPaddingTop = 2130903187; // 0x7f030093

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131034157; // 0x7f05002d
        public static final int cardview_light_background = 2131034158; // 0x7f05002e
        public static final int cardview_shadow_end_color = 2131034159; // 0x7f05002f
        public static final int cardview_shadow_start_color = 2131034160; // 0x7f050030

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099739; // 0x7f06005b
        public static final int cardview_default_elevation = 2131099740; // 0x7f06005c
        public static final int cardview_default_radius = 2131099741; // 0x7f06005d

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131689484; // 0x7f0f000c
        public static final int CardView = 2131689637; // 0x7f0f00a5
        public static final int CardView_Dark = 2131689638; // 0x7f0f00a6
        public static final int CardView_Light = 2131689639; // 0x7f0f00a7

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = {
            16843071,
            16843072,
            R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius,
            R.attr.cardElevation,
            R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding,
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingTop
        };

        private styleable() {
        }
    }
}
