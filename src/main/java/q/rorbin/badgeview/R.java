package q.rorbin.badgeview;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int colorBox = 2131099710;
        public static final int colorEditText = 2131099717;
        public static final int colorEditTextBox = 2131099718;
        public static final int colorEditTextBox1 = 2131099719;
        public static final int colorEditTextIcon = 2131099722;
        public static final int colorGrayTextView = 2131099723;
        public static final int colorTextView = 2131099741;
        public static final int grey_100 = 2131099848;
        public static final int grey_300 = 2131099849;
        public static final int grey_500 = 2131099850;
        public static final int roundGreen = 2131100334;
        public static final int whiteButtonTextColor = 2131100356;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131951659;
    }
}
