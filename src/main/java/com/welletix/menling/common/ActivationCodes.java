/*
 * Holds two fixed arrays of six activation code strings each, in the form prefix, six-digit number
 * and five letters, plus one shared NdtHelper instance, all exposed as public static constants for
 * use anywhere in the app.
 */
package com.welletix.menling.common;

import com.ndt.ppcs_api.NdtHelper;

public final class ActivationCodes {
    public static final String[] toseeCodes = {
            "TOSEE-000003-LFKRJ",
            "TOSEE-000004-YTNYR",
            "TOSEE-000005-MBYEU",
            "TOSEE-000006-WSJUZ",
            "TOSEE-000007-VLMKT",
            "TOSEE-000008-UXRKK"
    };
    public static final String[] tousaCodes = {
            "TOUSA-000003-YDTLK",
            "TOUSA-000004-FTXFF",
            "TOUSA-000005-ZMFGX",
            "TOUSA-000006-LHSNH",
            "TOUSA-000007-FUHFT",
            "TOUSA-000008-CWVRB"
    };

    /**
     * Created once when the class is first loaded and shared by every caller.
     */
    public static final NdtHelper ndtHelper = new NdtHelper();
}
