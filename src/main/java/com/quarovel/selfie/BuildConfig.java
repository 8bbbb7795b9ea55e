/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.quarovel.selfie;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quarovel.selfie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selfie";
  public static final int VERSION_CODE = 2010;
  public static final String VERSION_NAME = "1.9.76";
  // Field from default config.
  public static final String CALL_API_URL = "http://127.0.0.1:1337/";
  // Field from default config.
  public static final String APP_CENTER_APP_SECRET = "";
  // Field from default config.
  public static final String CALL_API_PASSWORD = "selfie-calls";
  // Field from default config.
  public static final boolean CHATABSTRACT_DELETE = true;
  // Field from default config.
  public static final boolean CHATMSG_DELETE = true;
  // Field from default config.
  public static final int DEFAULT_RATE_MEN = 9;
  // Field from default config.
  public static final int DEFAULT_RATE_WOMEN = 9;
  // Field from default config.
  public static final boolean DISABLE_FSK18 = false;
  // Field from default config.
  public static final boolean ENABLE_ARBITRARY_FILE_TYPES_AS_IMAGEUPLOAD = true;
  // Field from default config.
  public static final boolean ENABLE_CALL_COSTS_FOR_NON_MODERATOR_USERS = true;
  // Field from default config.
  public static final boolean ENABLE_EXCHANGEABLE_STARS_FOR_NON_MODERATOR_USERS = true;
  // Field from default config.
  public static final boolean ENABLE_IMAGE_WITH_COSTS_FOR_NON_MODERATOR_USERS = true;
  // Field from default config.
  public static final boolean ENABLE_NEW_BUYING = true;
  // Field from default config.
  public static final boolean ENABLE_NEW_FSK18 = true;
  // Field from default config.
  public static final boolean ENABLE_NEW_LIKES = true;
  // Field from default config.
  public static final boolean ENABLE_PHONECALLS = true;
  // Field from default config.
  public static final boolean ENABLE_PRIVACY_MODE = true;
  // Field from default config.
  public static final boolean ENABLE_SEND_PURCHASE_VIA_MAIL = true;
  // Field from default config.
  public static final boolean ENABLE_SUPERSONIC = true;
  // Field from default config.
  public static final boolean ENABLE_TAGS = true;
  // Field from default config.
  public static final boolean ENABLE_VOUCHER = true;
  // Field from default config.
  public static final boolean EXTSEARCH_ENABLED = true;
  // Field from default config.
  public static final String KOCHAVA_APP_GUID = "koselfie-local";
  // Field from default config.
  public static final String GEOCODE_URL = "http://127.0.0.1:1337/geocode/json";
  // Field from default config.
  public static final boolean MODERATOR_ONLY_PAYS_CONNECTION_COSTS = false;
  // Field from default config.
  public static final boolean MODERATOR_SHOW_FAN_OF = true;
  // Field from default config.
  public static final boolean MODERATOR_SHOW_PRIVATE_IMAGES = true;
  // Field from default config.
  public static final boolean PAID_CHAT = true;
  // Field from default config.
  public static final String PARSE_APPLICATION_ID = "selfie-app-stand-in-for-the-app-server";
  // Field from default config.
  public static final String PARSE_CLIENT_KEY = "selfie-client";
  // Field from default config.
  public static final String PARSE_SERVER_URL = "http://127.0.0.1:1337/parse/";
  // Field from default config.
  public static final String PLAY_BILLING_PUBLIC_KEY = "";
  // Field from default config.
  public static final String SELFIE_API_URL = "http://127.0.0.1:1337/";
  // Field from default config.
  public static final String SENTRY_DSN = "";
  // Field from default config.
  public static final boolean SHOW_CUSTOM_TITLE_FOR_MODERATORS = true;
  // Field from default config.
  public static final String STRIPE_PUBLISHABLE_KEY = "pk_test_selfie";
  // Field from default config.
  public static final boolean USERSEARCH_SHOW_ONLY_MODERATORS = false;
  // Field from default config.
  public static final boolean USERSEARCH_SHOW_USERS_WITHOUT_CONTENT = false;
  // Field from default config.
  public static final boolean USER_CAN_VISIT_NON_MODERATOR_PROFILE = true;
  // Field from default config.
  public static final boolean USER_SHOW_OTHER_ACTIVITIES = true;
  // Field from default config.
  public static final boolean USER_SHOW_OWN_FANS = true;
  // Field from default config.
  public static final boolean VIDEO_ENABLED = true;
}
