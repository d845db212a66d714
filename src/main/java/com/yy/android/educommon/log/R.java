package com.yy.android.educommon.log;

@SuppressWarnings("UnusedDeclaration")
public final class R {
    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689531;
    }

}
