package com.stripe.stripeterminal.internal.common;

public final class R {
    private R() {}

    public static final class drawable {
        public static int sentry_edit_text_border = 0x7f070075;
        public static int sentry_logo_dark = 0x7f070076;
        public static int sentry_oval_button_ripple_background = 0x7f070077;
        public static int sentry_user_feedback_button_logo_24 = 0x7f070078;

        private drawable() {}
    }

    public static final class id {
        public static int sentry_dialog_user_feedback_btn_cancel = 0x7f090090;
        public static int sentry_dialog_user_feedback_btn_send = 0x7f090091;
        public static int sentry_dialog_user_feedback_edt_description = 0x7f090092;
        public static int sentry_dialog_user_feedback_edt_email = 0x7f090093;
        public static int sentry_dialog_user_feedback_edt_name = 0x7f090094;
        public static int sentry_dialog_user_feedback_layout = 0x7f090095;
        public static int sentry_dialog_user_feedback_logo = 0x7f090096;
        public static int sentry_dialog_user_feedback_title = 0x7f090097;
        public static int sentry_dialog_user_feedback_txt_description = 0x7f090098;
        public static int sentry_dialog_user_feedback_txt_email = 0x7f090099;
        public static int sentry_dialog_user_feedback_txt_name = 0x7f09009a;

        private id() {}
    }

    public static final class layout {
        public static int sentry_dialog_user_feedback = 0x7f0c0028;
        private layout() {}
    }

    public static final class styleable {
        private styleable() {}

        public static int[] SentryUserFeedbackButton = {
                0x01010098, 0x010100d4, 0x010100d5, 0x0101014f, 0x01010171,
                0x0101038c, 0x01010392
        };
        public static int SentryUserFeedbackButton_android_text = 3;
        public static int SentryUserFeedbackButton_android_background = 1;
        public static int SentryUserFeedbackButton_android_padding = 2;
        public static int SentryUserFeedbackButton_android_textColor = 0;
        public static int SentryUserFeedbackButton_android_drawablePadding = 4;
        public static int SentryUserFeedbackButton_android_textAllCaps = 5;
        public static int SentryUserFeedbackButton_android_drawableStart = 6;
    }
}
