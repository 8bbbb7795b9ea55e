/*
 * Maps the app's user record onto the Parse user class: each getter and setter reads or writes one
 * server column named by a KEY_ constant, and changes stay local until a save call such as
 * saveInBackground or saveEventually sends them. Static factories build ParseQuery objects for
 * user search, and the add*SearchParams helpers narrow such a query by age, gender and location
 * before it runs. getCurrentSelfieUser returns the signed-in user or, when there is none, an
 * unsaved placeholder, so callers always get an object. A static map of block decisions, filled by
 * toggleBlockUser and emptied by onLogout, is checked before the saved blockedUsers list.
 */
package com.quarovel.selfie.model;

import android.app.Activity;
import android.location.Address;
import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.ListUtil;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.SecHelper;
import com.quarovel.selfie.util.ViewUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Binds this subclass to the built-in Parse user class, so the current user and results of queries
 * on SelfieUser.class come back as this type.
 */
@ParseClassName("_User")
public class SelfieUser extends ParseUser {
	
	private static final String TAG = SelfieUser.class.getSimpleName();
	
	/**
	 * Column names on the server; the public ones can also be read from outside this class to
	 * build queries or read fields.
	 */
	private static final String KEY_STATUS = "status";
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_INSTALLATION_ID = "installation_id";
	private static final String KEY_IMAGE_THUMBNAIL = "imageThird";
	private static final String KEY_IMAGE_MODIFIED = "imageModified";
	public static final String KEY_LASTUSERSEARCHES = "lastUserSearches";
	public static final String KEY_LASTIMAGESEARCHES = "lastImageSearches";
	private static final String KEY_ACCEPTED_PUSHES = "acceptedPushes";
	public static final String KEY_CALLS_ACCEPTED = "callsAccepted";
	private static final String KEY_LASTTIMEONLINE = "lastTimeOnline";
	private static final String KEY_SKILLS = "skills";
	private static final String KEY_PRIVACYMODE = "privacyMode";
	private static final String KEY_HOME = "home";
	private static final String KEY_LOCALITY = "locality";
	private static final String KEY_BIRTHDAY = "birthday";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_RATE = "rate";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_COUNTRY = "country";
	private static final String KEY_SUBSCRIBES = "subscribes";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_GOOGLE_EMAIL = "googleEmail";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_AUTH_DATA = "authData";
	public static final String KEY_IMAGE = "image";
	private static final String KEY_PHONENUMBER = "phoneNumber";
	public static final String KEY_NUMBER_IS_VERIFIED = "numberIsVerified";
	private static final String KEY_COUNTRYCODE = "countryCode";
	private static final String KEY_NUMBER_VERIFICATION_TIMER = "numberVerificationTimer";
	private static final String KEY_NUMBER_VERIFICATION_PIN = "numberVerificationPIN";
	private static final String KEY_BLOCKED = "blocked";
	private static final String KEY_CAN_SEE_VIDEO_USERS = "canSeeVideoUsers";
	private static final String KEY_DATEFSKCHECK = "dateFskCheck";
	private static final String KEY_IDCARDIMAGE = "idCardImage";
	private static final String KEY_PORTRAITIMAGE = "portraitImage";
	public static final String KEY_CHAT_USER = "chatUser";
	public static final String KEY_HASCONTENT = "hasContent";
	private static final String KEY_VALIDATED_IMAGE = "validatedImage";
	private static final String KEY_FSKCHECKCOMPLETED = "fskCheckCompleted";
	private static final String KEY_IOS_USER = "iosUser";
	private static final String KEY_REGISTERED_APP = "registeredApp";
	private static final String KEY_BLOCKED_USERS = "blockedUsers";
	private static final String KEY_ABSTRACTS_DELETED = "deletedAbstracts";
	private static final String KEY_EMAIL_NOTIFICATIONS = "emailNotificationEnabled";
	public static final String KEY_CAMPOINT = "campoint";

	/**
	 * Radius in kilometers that addLocationSearch applies around the given point.
	 */
	private static final double DISTANCE_IN_KILOMETERS = 15.0;
	/**
	 * Five minutes in milliseconds, the largest cache age accepted by createByObjectIdQuery.
	 */
	private static final long CACHE_AGE = TimeUnit.MINUTES.toMillis(5L);

	/**
	 * Block decisions made in this session, keyed by objectId, with true meaning blocked.
	 * isPartnerBlocked checks it before the saved blockedUsers list, so a toggle takes effect at
	 * once. Being static, it is shared by every instance and is reset only by onLogout.
	 */
	private static Map<String, Boolean> blockedUserIds = new HashMap<>();


	/**
	 * Held only in memory on this instance; no column is written for it, so a save does not store
	 * it and a fetch does not restore it.
	 */
	private boolean hasPremium = false;

	/**
	 * Matches users whose email equals any entry of emails, using the shared network-else-cache
	 * policy.
	 */
	public static ParseQuery<SelfieUser> createByEmailQuery(final Collection<String> emails) {
		final ParseQuery<SelfieUser> query = createSelfieUserQuery();
		query.whereContainedIn(KEY_EMAIL, emails);
		return query;
	}

	/**
	 * Builds an unsaved user that carries only the username; a value under "username" that is not
	 * a String fails the cast with ClassCastException.
	 */
	public static SelfieUser fromMap(Map<String, Object> data) {
		final SelfieUser user = new SelfieUser();
		user.setUsername((String) data.get("username"));
		return user;
	}

	/**
	 * Case-insensitive prefix search: name followed by ".*" is used as a regular expression, so
	 * any pattern characters in name act as regex syntax. Only users with a profile image match,
	 * most recently online first, and the current user's objectId is excluded.
	 */
	public static ParseQuery<SelfieUser> createByNameQuery(final String name) {
		final ParseQuery<SelfieUser> query = createSelfieUserQuery();
		query.whereMatches(KEY_USERNAME, name + ".*", "i");
		query.whereExists(KEY_IMAGE);

		query.orderByDescending(KEY_LASTTIMEONLINE);
		query.whereNotEqualTo("objectId", getCurrentSelfieUser().getObjectId());

		return query;
	}

	public static ParseQuery<SelfieUser> createByUsernamesQuery(final List<String> userNames) {
		final ParseQuery<SelfieUser> query = createSelfieUserQuery();
		query.whereContainedIn(KEY_USERNAME, userNames);
		return query;
	}

	/**
	 * All users with an image except the current one, most recently online first. The country
	 * filter is added only when the config value from searchCountryNewestVersion equals that exact
	 * string; any other value, null included, leaves country unfiltered.
	 */
	public static ParseQuery<SelfieUser> queryAll() {

		final ParseQuery<SelfieUser> query = createSelfieUserQuery();

		query.orderByDescending(KEY_LASTTIMEONLINE);
		query.whereExists(KEY_IMAGE);
		if (Objects.equals(ParseConfigUtil.searchCountryNewestVersion(), "1.9.76")) {
			query.whereEqualTo(KEY_COUNTRY, ParseConfigUtil.searchCountryCode());
		}
		query.whereNotEqualTo("objectId", getCurrentSelfieUser().getObjectId());
		return query;
	}

	/**
	 * Common base for most user queries here: the network is tried first and the local query cache
	 * is used when the request fails.
	 */
	private static ParseQuery<SelfieUser> createSelfieUserQuery() {
		final ParseQuery<SelfieUser> query = new ParseQuery<>(SelfieUser.class);
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		return query;
	}

	/**
	 * Makes a pointer-only user with just objectId set; its fields have to be fetched before the
	 * getters return data.
	 */
	public static SelfieUser createWithoutData(String objectId) {
		return ParseUser.createWithoutData(SelfieUser.class, objectId);
	}

	/**
	 * Finds users whose subscribes array contains user. It is built directly rather than through
	 * createSelfieUserQuery, so no cache policy is set; with one element, whereContainsAll acts as
	 * a plain contains.
	 */
	public static ParseQuery<SelfieUser> createSubscribersQuery(final SelfieUser user) {
		final ParseQuery<SelfieUser> subscribersQuery = new ParseQuery<>(SelfieUser.class);
		subscribersQuery.whereContainsAll(KEY_SUBSCRIBES, Arrays.asList(user));
		return subscribersQuery;
	}


	/**
	 * True only when Parse has a signed-in user; unlike getCurrentSelfieUser it does not fall back
	 * to the placeholder.
	 */
	public static boolean isLoggedIn() {
		return ParseUser.getCurrentUser() != null;
	}

	/**
	 * Never returns null: with no signed-in user it builds a fresh placeholder from
	 * createDummyUser on every call, so changes made to one placeholder are not seen by the next
	 * call.
	 */
	public static SelfieUser getCurrentSelfieUser() {
		final SelfieUser user = (SelfieUser) ParseUser.getCurrentUser();
        return (user == null) ? createDummyUser() : user;
	}

    /**
     * Decides from the birthday column whether the current user is at least 18, using
     * DateUtil.currentTimeMillis as today; no birthday means false. The age starts as the
     * difference of calendar years and drops by one when the birthday's day of year is more than
     * three days after today's, or its month is later than today's, or its day is later within the
     * same month.
     */
    public static boolean fsk18AllowedForCurrentUser() {
        final SelfieUser user = getCurrentSelfieUser();

        final Calendar today = Calendar.getInstance();
        final Calendar birthday = Calendar.getInstance();

        final Date birthdayOfCurrentUser = user.getBithday();

        if(birthdayOfCurrentUser == null) {
            return false;
        }

        today.setTimeInMillis(DateUtil.currentTimeMillis());
        birthday.setTime(user.getBithday());

        final int years = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        final int difference = birthday.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);

        int age = years;
        // Example: a year difference of 18, birthday on day 10 of month 6 and today on day 5 of
        // month 6 give a day-of-year difference of 5, so age becomes 17 and the result is false;
        // with today on day 10 the age stays 18 and the result is true.
        if(difference > 3
                || (birthday.get(Calendar.MONTH) > today.get(Calendar.MONTH))
                || (birthday.get(Calendar.MONTH) == today.get(Calendar.MONTH) && (birthday.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)))) {
            age--;
        }

        return (age >= 18);

    }

	public boolean canSeeVideoUsers() {
		return getBoolean(KEY_CAN_SEE_VIDEO_USERS);
	}

	/**
	 * Moderator status is stored in the chatUser column; setSkills writes only when this is true.
	 */
	public boolean isModerator() {
		return getBoolean(KEY_CHAT_USER);
	}

	public void setNumberIsVerified(boolean value) {
		put(KEY_NUMBER_IS_VERIFIED, value);
	}

	public boolean isPhoneNumberVerified() {
		return getBoolean(KEY_NUMBER_IS_VERIFIED);
	}

	/**
	 * Marks the PIN column for removal; this reaches the server with the next save.
	 */
	public void removeNumberVerificationPIN() {
		remove(KEY_NUMBER_VERIFICATION_PIN);
	}

	public boolean hasPremium() {
		return hasPremium;
	}

	public void setHasPremium(boolean hasPremium) {
		this.hasPremium = hasPremium;
	}

	@Override
	public String getUsername() { return getString(KEY_USERNAME); }

	public String getInstallationId() {
		return getString(KEY_INSTALLATION_ID);
	}

	public String getDeviceId () {
		return getString(KEY_DEVICE_ID);
	}

	public CharSequence getStatus() {
		return getString(KEY_STATUS);
	}

	public boolean isEmailNotificationEnabled() {
		return getBoolean(KEY_EMAIL_NOTIFICATIONS);
	}

	public void setEmailNotificationEnabled(boolean enabled) {
		put(KEY_EMAIL_NOTIFICATIONS, enabled);
	}

	/**
	 * Stores the enum constant's name, which getGender and addGenderSearchParams compare against;
	 * a null gender throws NullPointerException on name().
	 */
	public void setGender(final Gender gender) {
		put(KEY_GENDER, gender.name());
	}

	public Gender getGender() {
		return Gender.byName(getString(KEY_GENDER));
	}

	/**
	 * Returns an empty string instead of null when the column is missing or empty, so callers need
	 * no null check.
	 */
	public String getCountry() {
		final String country = getString(KEY_COUNTRY);
		return TextUtils.isEmpty(country) ? "" : country;
	}

	public void setCountry(final String paramCountryName) {
		put(KEY_COUNTRY, paramCountryName);
	}

    public void setLanguage (final String language) {
        put (KEY_LANGUAGE, language);
    }

    public String getLanguage () {
        return getString(KEY_LANGUAGE);
    }

    /**
     * Stores the default locale's language upper-cased with Locale.US rules, so "en" becomes "EN"
     * whatever the device's own casing rules are. With eventually true the change is queued
     * through saveEventually, which retries when the network is back; otherwise the caller has to
     * save.
     */
    public void setLanguageToSelectedLocale (final boolean eventually) {
        setLanguage(Locale.getDefault().getLanguage().toUpperCase(Locale.US));
        if (eventually) {
            saveEventually();
        }
    }

	public void setBirthday(Date birthday) {
		put(KEY_BIRTHDAY, birthday);
	}

    /**
     * Writes false to iosUser; saveEventually runs only when setEventually is true.
     */
    public void setNotIosUser(boolean setEventually) {
        put(KEY_IOS_USER, false);
        if(setEventually) saveEventually();
    }


	/**
	 * Returns null when the column is absent, or when Parse throws IllegalStateException because
	 * this instance holds no data for the key, as with a pointer that was never fetched.
	 */
	public Date getBithday() {
		try {
			return containsKey(KEY_BIRTHDAY) ? getDate(KEY_BIRTHDAY) : null;
		} catch (IllegalStateException e) {
			return null;
		}
	}

	/**
	 * Stores the point in the home column, which addLocationSearch filters on.
	 */
	private void setPosition(double latitude, double longitude) {
		ParseGeoPoint home = new ParseGeoPoint(latitude, longitude);
		put(KEY_HOME, home);
	}

	public List<ModeratorSkill> getSkills() {
		return getList(KEY_SKILLS);
	}

	public void setPrivacyMode(final boolean privacyMode) {
		put(KEY_PRIVACYMODE, privacyMode);
	}

	public boolean isInPrivacyMode() {
		return getBoolean(KEY_PRIVACYMODE);
	}

	/**
	 * Flips the local value and returns the new state; a missing column reads as false, so the
	 * first toggle turns privacy on. Nothing is saved here.
	 */
	public boolean togglePrivacy() {
		final boolean privacyMode = isInPrivacyMode();
		setPrivacyMode(!privacyMode);
		return !privacyMode;
	}

	/**
	 * False when the column is missing or null, true only for a stored true.
	 */
	public boolean isAcceptingCalls() {
		return has(KEY_CALLS_ACCEPTED) && getBoolean(KEY_CALLS_ACCEPTED);
	}

	public void setAcceptCalls(final boolean acceptCalls) {
		put(KEY_CALLS_ACCEPTED, acceptCalls);
	}

	/**
	 * Limits writes: it stamps the current time and saves in the background only when no time is
	 * stored or the stored one is more than 60 seconds old. Example: stored 90 s ago gives 90 >
	 * 60, so it writes; stored 45 s ago does nothing. Integer division truncates, so 60.9 s counts
	 * as 60 and is skipped.
	 */
	public void updateLastTimeOnline() {
		final Date lastTimeOnline = getDate(KEY_LASTTIMEONLINE);
		final long now = DateUtil.currentTimeMillis();
		if (lastTimeOnline != null) {
			final long secondsSinceLastOnline = (now - lastTimeOnline.getTime()) / 1000;
			if (secondsSinceLastOnline > 60) {
				put(KEY_LASTTIMEONLINE, new Date(DateUtil.currentTimeMillis()));
				saveInBackground();
			}
		} else {
			put(KEY_LASTTIMEONLINE, new Date(DateUtil.currentTimeMillis()));
			saveInBackground();
		}
	}

	public Date getLastTimeOnline() {
		return getDate(KEY_LASTTIMEONLINE);
	}

	//sets an IDCard img. using mime-type jpeg
	public void setIdCardImage(byte[] data) {
		// Null or empty data is ignored and the current file stays; the new ParseFile is uploaded
		// together with the next save of this user.
		if (data != null && data.length != 0) {
			ParseFile parseFile = new ParseFile("IDCardImg.jpg", data, "image/jpeg");
			put(KEY_IDCARDIMAGE, parseFile);
		}
	}

	/**
	 * Same rules as setIdCardImage, written to the portrait column.
	 */
	public void setUserPortrait(byte[] data) {
		if (data != null && data.length != 0) {
			ParseFile parseFile = new ParseFile("PortraitImg.jpg", data, "image/jpeg");
			put(KEY_PORTRAITIMAGE, parseFile);
		}
	}

    public void setFSKCheckCompleted(boolean value) {
        put(KEY_FSKCHECKCOMPLETED, value);
    }

    //resets to boolean value false
    public void resetFSKCheckCompleted() {
        remove(KEY_FSKCHECKCOMPLETED);
    }


    public boolean hasFSKCheckCompleted() {
        return getBoolean(KEY_FSKCHECKCOMPLETED);
    }

    public void setDateFSKCheck(Date date) {
        put(KEY_DATEFSKCHECK, date);
    }

    public Date getDateFSKCheck() {
        return getDate(KEY_DATEFSKCHECK);
    }

    /**
     * Null or empty data is ignored. The full image is returned by getUserImage only to the
     * record's owner; other users read validatedImage.
     */
    public void setUserImage(byte[] data) {
		if (data != null && data.length != 0) {
			ParseFile parseFile = new ParseFile("ProfileImg.jpg", data, "image/jpeg");
			put(KEY_IMAGE, parseFile);
		}
	}

	/**
	 * Null when no file is stored in the column that getUserImage picks.
	 */
	public String getUserImageUrl() {
		final ParseFile profilePic = getUserImage();
		return profilePic != null ? profilePic.getUrl() : null;
	}

	/**
	 * Removes all three image columns, so both getUserImageUrl and getUserThumbImageUrl return
	 * null until a new image is set.
	 */
	public void deleteUserImage () {
		remove (KEY_IMAGE);
		remove (KEY_IMAGE_THUMBNAIL);
		remove (KEY_VALIDATED_IMAGE);
	}

	/**
	 * The owner, matched by objectId against the current user, gets the raw image column; everyone
	 * else gets validatedImage. A user with a null objectId always takes the validated branch.
	 */
	private ParseFile getUserImage() {
		// Current user has access to profile image
		if (getObjectId() != null && getCurrentSelfieUser() != null && getObjectId().equals(getCurrentSelfieUser().getObjectId()))
			return getParseFile(KEY_IMAGE);
		else
			return getParseFile(KEY_VALIDATED_IMAGE);
	}

	public String getUserThumbImageUrl() {
		final ParseFile profilePic = getUserThumbImage();
		return profilePic != null ? profilePic.getUrl() : null;
	}

	/**
	 * For the owner the full image stands in for the thumbnail only while imageModified is true;
	 * otherwise, and for all other users, the imageThird column is read.
	 */
	private ParseFile getUserThumbImage() {
		// Current user has access to profile image
		if (getObjectId() != null && getObjectId().equals(getCurrentSelfieUser().getObjectId()) && getBoolean(KEY_IMAGE_MODIFIED))
			return getParseFile(KEY_IMAGE);
		else
			return getParseFile(KEY_IMAGE_THUMBNAIL);
	}

	public void setUserStatus(String status) {
		put(KEY_STATUS, status);
	}

	public String getPhoneNumber() { return getString(KEY_PHONENUMBER); }

	public void setPhoneNumber (String phoneNumber) {
		put (KEY_PHONENUMBER, phoneNumber);
	}

	public void setRate(int rate) {
		put(KEY_RATE, rate);
	}

	/**
	 * A stored 0 or a missing column means unset, so a build-time default is chosen by gender:
	 * FEMALE gets DEFAULT_RATE_WOMEN and every other gender, UNDEFINED included, gets
	 * DEFAULT_RATE_MEN. getGender is dereferenced here, so it must not return null.
	 */
	public int getRate() {
		int rate = getInt(KEY_RATE);
		if (rate == 0) {
			if (getGender().equals(Gender.FEMALE)) {
				rate = BuildConfig.DEFAULT_RATE_WOMEN;
			} else {
				rate = BuildConfig.DEFAULT_RATE_MEN;
			}

		}
		return rate;
	}

	/**
	 * Ignored without notice unless isModerator is true.
	 */
	public void setSkills(List<ModeratorSkill> skills) {
		if(isModerator()) put(KEY_SKILLS, skills);
	}

	public void setAcceptedPushes(List<Integer> acceptedPushes) {
		put(KEY_ACCEPTED_PUSHES, acceptedPushes);
	}

	public List<Integer> getAcceptedPushes() {
		return getList(KEY_ACCEPTED_PUSHES);
	}

	/**
	 * addUnique appends only when the value is not already in the array, so repeated calls keep a
	 * single copy.
	 */
	public void setAcceptedPush(int acceptedPush) {
		addUnique(KEY_ACCEPTED_PUSHES, acceptedPush);
	}

	/**
	 * Removes every occurrence of the value from the array.
	 */
	public void unsetAcceptedPush(int acceptedPush) {
		removeAll(KEY_ACCEPTED_PUSHES, Arrays.asList(acceptedPush));
	}

	public void setCountryCode (String countryCode) { put (KEY_COUNTRYCODE, countryCode); }

	public String getCountryCode() { return getString (KEY_COUNTRYCODE); }

	public Date getNumberVerificationTimer() { return getDate (KEY_NUMBER_VERIFICATION_TIMER); }

	public void resetNumberVerificationTimer() { remove (KEY_NUMBER_VERIFICATION_TIMER); }

	public String getLocality() {
		return getString(KEY_LOCALITY);
	}

	/**
	 * Puts the postal code and a space in front when one is given: postal code "12345" with
	 * locality "Springfield" stores "12345 Springfield"; a null or empty postal code stores the
	 * locality alone.
	 */
	public void setLocality(String postalCode, String locality) {
		locality = !TextUtils.isEmpty(postalCode) ? postalCode + " " + locality : locality;
		put(KEY_LOCALITY, locality);
	}

	public <V> Map<String, V> getAuthData() {
		return getMap(KEY_AUTH_DATA);
	}

	/**
	 * authData holds one map per login provider; this reads the google entry's email and returns
	 * null when either level is missing.
	 */
	public String getGoogleEmailFromAuthData() {
		final Map<String, Map<String, String>> authData = getAuthData();
		if (authData != null) {
			Map<String, String> googleAuthData = authData.get("google");
			if (googleAuthData != null) {
				return googleAuthData.get("email");
			}
		}

		return null;
	}

	/**
	 * ListUtil.addToList combines the stored list with userName, with 10 as its size argument, and
	 * the result replaces the column.
	 */
	public void addToLastUserSearches(String userName) {
		List<String> list = ListUtil.addToList(getList(KEY_LASTUSERSEARCHES), userName, 10);
		put(KEY_LASTUSERSEARCHES, list);
	}

	/**
	 * Same as addToLastUserSearches, applied to the image search column.
	 */
	public void addToLastImageSearches(String imageUid) {
		List<String> list = ListUtil.addToList(getList(KEY_LASTIMAGESEARCHES), imageUid, 10);
		put(KEY_LASTIMAGESEARCHES, list);
	}

	public void resetSearchHistory() {
		remove(KEY_LASTIMAGESEARCHES);
		remove(KEY_LASTUSERSEARCHES);
	}

	/**
	 * Null is ignored. Coordinates are written only when both latitude and longitude are present,
	 * and locality only when the address has one, so a partial address updates just the matching
	 * columns.
	 */
	public void setAddress(final Address address) {
		if(address == null) {
			return;
		}
		if (address.hasLongitude() && address.hasLatitude())
			setPosition(address.getLatitude(), address.getLongitude());
		if (!TextUtils.isEmpty(address.getLocality()))
			setLocality(address.getPostalCode(), address.getLocality());
	}

	public void setGoogleEmail (String googleEmail) {
		put (KEY_GOOGLE_EMAIL, googleEmail);
	}

	public boolean isBlocked() {
		return getBoolean(KEY_BLOCKED);
	}

    public String getCampointId () {
        return getString (KEY_CAMPOINT);
    }

	/**
	 * Uses CACHE_THEN_NETWORK, so a find callback can run twice, first with cached results and
	 * then with network ones; cached results older than CACHE_AGE are not used. Results are sorted
	 * by username ascending.
	 */
	public static ParseQuery<SelfieUser> createByObjectIdQuery(final List<String> objectIds) {

		final ParseQuery<SelfieUser> query = ParseQuery.getQuery(SelfieUser.class);
		query.whereContainedIn("objectId", objectIds);
		query.orderByAscending(KEY_USERNAME);

		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.setMaxCacheAge(CACHE_AGE);

		return query;
	}

	/**
	 * -1 means no bound on that side, and with both -1 the query is left unchanged. Each given
	 * bound becomes a limit on birthday, and whereExists then leaves out users who have no
	 * birthday.
	 */
	public static void addAgeSearchParams(ParseQuery<SelfieUser> query, int minAge, int maxAge) {
		Timber.d("addAgeSearchParams: maxAge = %d minAge = %d", maxAge, minAge);

		if (minAge == -1 && maxAge == -1 ) {
			return;
		}	else {

			// Oldest allowed birth date: go back maxAge + 1 years, forward one day, and to hour
			// and minute zero, then require a later birthday. Example: maxAge 30 goes back 31
			// years and forward a day, so only people younger than 31 match.
			if (maxAge != -1) {
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.roll(Calendar.YEAR, -(maxAge + 1));
				calendar.add(Calendar.DAY_OF_YEAR, +1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				query.whereGreaterThan(KEY_BIRTHDAY, calendar.getTime());

				Timber.d("addAgeSearchParams: maxAge = %d max Date > %s", maxAge, DateUtil.formatDateTime(calendar.getTime()));
			} else {
				Timber.d("addAgeSearchParams: no max age given");
			}

			// Latest allowed birth date is the current time moved back minAge years, inclusive.
			// Example: minAge 18 matches birthdays at or before this moment 18 years ago.
			if (minAge != -1) {
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.roll(Calendar.YEAR, -minAge);
				query.whereLessThanOrEqualTo(KEY_BIRTHDAY, calendar.getTime());
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);

				Timber.d("addAgeSearchParams: minAge = %d min Date <= %s", minAge, DateUtil.formatDateTime(calendar.getTime()));
			} else {
				Timber.d("addAgeSearchParams: no min age given");
			}


			query.whereExists(KEY_BIRTHDAY);


		}
	}

	/**
	 * Null or UNDEFINED means any gender, so no constraint is added; otherwise it matches the enum
	 * name as written by setGender.
	 */
	public static void addGenderSearchParams(ParseQuery<SelfieUser> query, Gender gender) {
		if(gender == null || gender == Gender.UNDEFINED) {
			return;
		}

		query.whereEqualTo(KEY_GENDER, gender.name());
	}

	/**
	 * -1 for either coordinate turns the filter off; otherwise users whose home point lies within
	 * DISTANCE_IN_KILOMETERS, 15 km, of the point match.
	 */
	public static void addLocationSearch (ParseQuery<SelfieUser> query, double latitude, double longitude) {
		if ((latitude != -1) && (longitude != -1)) {
			query.whereWithinKilometers("home", new ParseGeoPoint(latitude, longitude), DISTANCE_IN_KILOMETERS);
		}
	}

	@Override
	public String toString() {
		return "objectId = " + getObjectId() + " name = " + getUsername();
	}

	/**
	 * Fetches the server copy into this instance in the background and only logs the
	 * fskCheckCompleted value when the fetch returns; callers get no notice.
	 */
	public void refreshUserForCheck () {
		fetchInBackground((object, e) -> {
			Timber.d("fetchInBackground: user refreshed fskCheck = %s", Boolean.toString (getBoolean(SelfieUser.KEY_FSKCHECKCOMPLETED)));
		});
	}

    /**
     * Placeholder for the logged-out case: objectId "0", empty username, UNDEFINED gender,
     * birthday at epoch zero and FSK check false, so the getters for these columns find data on
     * it. It is never saved.
     */
    private static SelfieUser createDummyUser() {
        final SelfieUser user = new SelfieUser();
        user.setObjectId("0");
        user.put(KEY_USERNAME, "");
        user.put(KEY_GENDER, Gender.UNDEFINED.name());
        user.put(KEY_BIRTHDAY, new Date(0L));
        user.put(KEY_FSKCHECKCOMPLETED, false);

        return user;
    }

    /**
     * A null or empty device id removes the column instead of storing an empty value; the change
     * needs a save.
     */
    public void setDeviceIDToUser() {
		final String deviceID = SecHelper.getDeviceID(SelfieApp.INSTANCE);
		if(TextUtils.isEmpty(deviceID)) {
			remove(KEY_DEVICE_ID);
		} else {
			put(KEY_DEVICE_ID, deviceID);
		}
    }

	/**
	 * Copies the current installation's objectId; when there is no installation or it has no
	 * objectId yet, it only logs and leaves the column unchanged.
	 */
	public void setInstallationIdToUser() {
		final SelfieInstallation selfieInstallation = SelfieInstallation.getCurrentSelfieInstallation();

		if (selfieInstallation == null || selfieInstallation.getObjectId() == null) {
			Timber.e("Installation is null or installation id is empty");
		} else {
			put(KEY_INSTALLATION_ID, selfieInstallation.getObjectId());
		}
	}
	public void setRegisteredApp(String source) {
		put(KEY_REGISTERED_APP, source);
	}

	/**
	 * The column holds a JSON object as text, keyed by user objectId with millisecond times as
	 * values, as read by getAbstractDeletedAt. Missing, empty or unparsable text yields an empty
	 * object, never null.
	 */
	public JSONObject getDeletedAbstracts() {
		final JSONObject deletedAbstracts = new JSONObject();

		if(TextUtils.isEmpty(getString(KEY_ABSTRACTS_DELETED))) {
			return deletedAbstracts;
		}

		try {
			return new JSONObject(getString(KEY_ABSTRACTS_DELETED));
		} catch (JSONException e) {
			return deletedAbstracts;
		}
	}

	/**
	 * Null is stored as an empty string, which getDeletedAbstracts reads back as an empty object.
	 */
	public void setDeletedAbstracts(final JSONObject deletes) {
		put(KEY_ABSTRACTS_DELETED, (deletes == null) ? "" : deletes.toString());
	}

	/**
	 * Returns the time stored under user's objectId in the deleted-abstracts JSON; a null user or
	 * no entry gives epoch zero. Example: {"abc": 1500} with a user whose objectId is "abc"
	 * returns new Date(1500).
	 */
	public Date getAbstractDeletedAt(final SelfieUser user) {
		final Date defaultDate = new Date(0L);

		if(user == null) {
			return defaultDate;
		}

		final JSONObject deletes = getDeletedAbstracts();
		if(deletes == null) {
			return defaultDate;
		}

		try {
			final Long time = deletes.optLong(user.getObjectId(), 0L);
			return new Date(time);
		}catch(Exception e) {
			Timber.e(e, "deletedByMeAt(): ERROR");
		}

		return defaultDate;
	}


	
	/**
	 * The session map wins when it has an entry, so a toggle shows at once and a stored false
	 * there overrides a listed id. Without an entry, the current user's blockedUsers list of
	 * objectIds decides, and a missing list means false. partner must not be null.
	 */
	public static boolean isPartnerBlocked (SelfieUser partner) {
		SelfieUser me = SelfieUser.getCurrentSelfieUser();
		if (blockedUserIds.containsKey(partner.getObjectId()))
			return blockedUserIds.get(partner.getObjectId());
		else if (me.containsKey(KEY_BLOCKED_USERS)) {
			List<String> blockedUsers = me.getList(KEY_BLOCKED_USERS);
			return blockedUsers.contains(partner.getObjectId());
		}
		else return false;
	}

	/**
	 * Delegates to callCloudFunction; the activity supplies strings and toasts, and with a null
	 * activity nothing happens.
	 */
	public static void toggleBlockUser(final SelfieUser user, Activity activity) {
		callCloudFunction(user, activity);
	}

	/**
	 * Toggles in advance: it reads the current state, records the opposite in blockedUserIds
	 * before the cloud call, then asks the blockOrUnblockPartner function to apply it. On success
	 * it shows a toast and refreshes subscriber, subscription and picture request data for both
	 * users; on failure it drops the map entry so isPartnerBlocked falls back to the saved list.
	 */
	private static void callCloudFunction(final SelfieUser user, Activity activity) {
		boolean isPartnerBlocked = isPartnerBlocked(user);
		final boolean shouldBlock = !isPartnerBlocked;

		final SelfieUser loggedUser = SelfieUser.getCurrentSelfieUser();

		if (loggedUser != null && activity != null) {

			// The message is picked from the state before the toggle: a user who is blocked now
			// gets the unblock text.
			String success = activity.getString((isPartnerBlocked) ? R.string.unblock_user_toast : R.string.block_user_toast, user.getUsername());

			blockedUserIds.put(user.getObjectId(), shouldBlock);


			final HashMap<String, Object> params = new HashMap<>();
			params.put("user", loggedUser.getObjectId());
			params.put("partner", user.getObjectId());
			// The block flag is sent as the string "true" or "false", not as a boolean.
			params.put("block", (isPartnerBlocked) ? "false" : "true");
			ParseCloud.callFunctionInBackground("blockOrUnblockPartner", params, (s, e) -> {
				if (e == null) {
					Timber.i("cloudFunction returned %s", s);
					ViewUtils.showToast(activity, success, ViewUtils.ToastType.INFO);

					SelfieApp.component().subscriptionsManager().requestSubscribersRefresh(SelfieUser.getCurrentSelfieUser());
					SelfieApp.component().subscriptionsManager().requestSubscriptionsRefresh(SelfieUser.getCurrentSelfieUser());
					SelfieApp.component().subscriptionsManager().requestSubscribersRefresh(user);
					SelfieApp.component().subscriptionsManager().requestSubscriptionsRefresh(user);

					Timber.i("Refreshing picture requests");
					SelfieApp.component().privatePictureRequestsManager().requestRefresh();

				} else {
					blockedUserIds.remove(user.getObjectId());

					ViewUtils.showToast(activity, "Failed to block/unblock User " + user.getUsername(), ViewUtils.ToastType.ERROR);
					Timber.e("Failed to block/unblock User %s\n%s", user.getUsername(), e.getMessage());
				}
			});

		}

	}

	/**
	 * Replaces the session block map so decisions made under the previous account do not carry
	 * over to the next one.
	 */
	public static void onLogout () {
		blockedUserIds = new HashMap<>();
	}

	/**
	 * Fetches the current user, then compares its stored installation and device ids with this
	 * device's. Each one that is empty or differs is rewritten, and the user is saved in the
	 * background once if anything changed, so an unchanged device causes no write.
	 */
	public static void updateDeviceAndInstallation () {
		if (getCurrentSelfieUser() != null) {
			getCurrentSelfieUser().fetchInBackground((objects, e) -> {
				SelfieUser user = getCurrentSelfieUser();
				// Uses the fetched object when the callback receives a SelfieUser; otherwise, as
				// when the fetch fails, it works on the local current user.
				if (objects instanceof SelfieUser) {
					user = (SelfieUser) objects;
				}
				final String oldInstallationId = user.getInstallationId();
				final String oldDeviceId = user.getDeviceId();
				final String currentInstallationId = (SelfieInstallation.getCurrentSelfieInstallation() != null) ? SelfieInstallation.getCurrentSelfieInstallation().getObjectId() : null;
				final String currentDeviceId = SecHelper.getDeviceID(SelfieApp.INSTANCE);
				boolean shouldSaveUser = false;
				if (TextUtils.isEmpty(oldInstallationId) || !oldInstallationId.equals(currentInstallationId)) {
					user.setInstallationIdToUser();
					shouldSaveUser = true;
				}
				if (TextUtils.isEmpty(oldDeviceId) || !oldDeviceId.equals(currentDeviceId)) {
					user.setDeviceIDToUser();
					shouldSaveUser = true;
				}
				if (shouldSaveUser) {
					user.saveInBackground();
				}
			});
		}
	}
}
