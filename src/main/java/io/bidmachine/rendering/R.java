package io.bidmachine.rendering;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int bm_bottom_sheet_slide_in = 2130771982;
        public static final int bm_bottom_sheet_slide_out = 2130771983;
    }

    public static final class color {
        private color() {
        }

        public static final int bm_privacy_button_ripple_color = 2131099712;
        public static final int bm_privacy_footer_text_color = 2131099714;
        public static final int bm_privacy_footer_title_color = 2131099715;
        public static final int bm_privacy_icon_ripple_color = 2131099716;
        public static final int bm_privacy_sheet_bg_color = 2131099717;
        public static final int bm_privacy_subtitle_color = 2131099718;
        public static final int bm_privacy_title_color = 2131099719;

        public static final int bm_privacy_button_bg_color = 2131099710;
        public static final int bm_privacy_button_icon_color;
        public static final int bm_privacy_button_text_color;

        static {
            bm_privacy_button_icon_color = 2131099711;
            bm_privacy_button_text_color = 2131099713;
        }
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int bm_bottom_sheet_round_radius = 2131165280;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bm_bg_privacy_divider = 2131231056;
        public static final int bm_bg_privacy_divider_small = 2131231057;
        public static final int bm_bg_ripple_circle = 2131231059;
        public static final int bm_ic_close = 2131231060;

        public static final int bm_bg_privacy_button;
        public static final int bm_bg_privacy_sheet;

        static {
            bm_bg_privacy_button = 2131231055;
            bm_bg_privacy_sheet = 2131231058;
        }
    }

    public static final class id {
        private id() {
        }

        public static final int bmPrivacySheetFooterContainer;
        public static final int bmPrivacySheetFooterText;
        public static final int bmPrivacySheetFooterTitle;
        public static final int bmPrivacySheetSubtitle;
        public static final int bmPrivacySheetTitle;
        public static final int bmPrivacySheetActionButtonsContainer;
        public static final int bmPrivacySheetClose;

        static {
            bmPrivacySheetActionButtonsContainer = 2131362021;
            bmPrivacySheetClose = 2131362022;
            bmPrivacySheetFooterContainer = 2131362023;
            bmPrivacySheetFooterText = 2131362024;
            bmPrivacySheetFooterTitle = 2131362025;
            bmPrivacySheetSubtitle = 2131362026;
            bmPrivacySheetTitle = 2131362027;
        }
    }

    public static final class integer {
        private integer() {
        }

        public static final int bm_bottom_sheet_slide_duration = 2131427331;
    }

    public static final class layout {
        private layout() {
        }

        public static final int bm_privacy_sheet;

        static {
            bm_privacy_sheet = 2131558623;
        }
    }

    public static final class style {
        private style() {
        }

        public static final int Bm_Animation_BottomSheetDialog = 2132017451;

        public static final int Bm_BottomSheetDialog;

        static {
            Bm_BottomSheetDialog = 2132017452;
        }
    }
}
