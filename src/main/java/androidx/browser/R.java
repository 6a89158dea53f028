package androidx.browser;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int browser_actions_bg_grey = 0x7f060027;
        public static final int browser_actions_divider_color = 0x7f060028;
        public static final int browser_actions_text_color = 0x7f060029;
        public static final int browser_actions_title_color = 0x7f06002a;

        private color() {
        }
    }

    public static final class dimen {
        public static final int browser_actions_context_menu_max_width = 0x7f070051;
        public static final int browser_actions_context_menu_min_padding = 0x7f070052;

        private dimen() {
        }
    }

    public static final class id {
        public static final int browser_actions_header_text = 0x7f0a0044;
        public static final int browser_actions_menu_item_icon = 0x7f0a0045;
        public static final int browser_actions_menu_item_text = 0x7f0a0046;
        public static final int browser_actions_menu_items = 0x7f0a0047;
        public static final int browser_actions_menu_view = 0x7f0a0048;

        private id() {
        }
    }

    public static final class layout {
        public static final int browser_actions_context_menu_page = 0x7f0d001c;
        public static final int browser_actions_context_menu_row = 0x7f0d001d;

        private layout() {
        }
    }

    public static final class string {
        public static final int copy_toast_msg = 0x7f110025;
        public static final int fallback_menu_item_copy_link = 0x7f11005f;
        public static final int fallback_menu_item_open_in_browser = 0x7f110060;
        public static final int fallback_menu_item_share_link = 0x7f110061;

        private string() {
        }
    }

    public static final class xml {
        public static final int image_share_filepaths = 0x7f140000;

        private xml() {
        }
    }
}
