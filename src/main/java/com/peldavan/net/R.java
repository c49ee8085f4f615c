package com.peldavan.net;

public final class R {

    public static final class string {

        public static final int app_name = 2131165221;
    }

    public static final class drawable {

        public static final int ic_launcher = 2130837618;
    }
}
