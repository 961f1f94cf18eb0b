/*
 * Holds shared string keys, category tags, status codes and player buffer timings as static
 * fields, so other classes read one value instead of repeating literals; several String fields
 * lack final and can be reassigned at run time.
 */
package com.bririlia.livetv;

public class Constant {
    /**
     * Name of the SharedPreferences file; LeanBackBaseActivity opens it in private mode and writes
     * under the TOKEN key.
     */
    public static String SHARE_PREF_NAME = "tvmax411";
    public static String TOKEN = "token";
    public static String LANGUAGE_CODE = "language";
    public static String LAST_CHANNEL = "lastchannel";
    public static String LAST_CHANNEL_NUMBER = "lastchannelnumber";
    public static String VTV_CHANNEL = "Kênh VTV";
    public static final String MUSIC = "music";
    public static final String LIVE = "live";
    public static final String YOUTUBE = "youtube";
    public static final String ESOPIDE = "esopide";
    public static final String VTVCAB = "vtvcab";
    public static final String CATCH = "catch";
    public static final String GUIDE = "guide";
    public static final String MOVIE = "movie";
    public static String LIVE_TV_TITLE = "Live TV";
    public static String KEY_ACTIVATE_APP = "key_activate";

    public static final int ACC_PAUSE = 401;
    public static final int ACC_CANCEL = 402;
    public static final int ACC_END = 403;
    public static final int ACC_NOTFOUND = 404;

    public static final String LOG_CHANNEL_PLAY = "CHANNEL_PLAY";
    public static final String LOG_CHANNEL_DIE_ALL = "CHANNEL_DIE_ALL";
    public static final String LOG_CHANNEL_DIE_ONE = "CHANNEL_DIE_ONE";
    public static final String LOG_CHANNEL_CATCHUP = "CHANNEL_CATCHUP";


    /*Number video from server */
    public static final String NUMBER_MOVIE_LIMIT = "150";
    /**
     * Buffer values are in milliseconds, so 20000 is 20 seconds; the start and resume thresholds
     * sit below the minimum buffer.
     */
    public static final int MIN_BUFFER_DURATION = 20000;       // 20 seconds
    public static final int MAX_BUFFER_DURATION = 50000;       // 50 seconds
    public static final int MIN_PLAYBACK_START_BUFFER = 6000;  // 6 seconds
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 7000; // 7 seconds
}
