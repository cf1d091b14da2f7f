package com.Renrivo.android.chayns.api;

/**
 * Auto-generated file.
 */
public final class R {

    public static final class string {
        public static final int chayns_api_URL = 2131231291;
        public static final int chayns_api_URL_DEBUG = 2131231292;
        public static final int api_version = 2131231284;

        public static final int meta_data_API_VERSION = 2131231306;
        public static final int meta_data_LOCATIONID = 2131231307;

        public static final int com_tobit_android_chayns_api_SITEID1 = 2131231295;
        public static final int com_tobit_android_chayns_api_SITEID2 = 2131231296;
    }
}
