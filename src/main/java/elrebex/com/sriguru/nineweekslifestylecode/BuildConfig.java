package elrebex.com.sriguru.nineweekslifestylecode;

public final class BuildConfig {
    public static final String APPLICATION_ID = "elrebex.com.sriguru.nineweekslifestylecode";
    public static final String BASE_URL = elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings.SERVER_URL + "cosmicconnect/";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "sri_guru_prod_new";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final boolean IS_PRODUCTION = true;
    public static final int VERSION_CODE = 47;
    public static final String VERSION_NAME = "3.13";
    public static final String string_arn = "arn:aws:sns:ap-southeast-1:YOUR_AWS_ACCOUNT_ID:app/GCM/sriguru";
}
