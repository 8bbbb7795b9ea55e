package com.quarovel.selfie.util;

import android.text.TextUtils;

import com.facebook.GraphResponse;
import com.quarovel.selfie.model.Gender;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Reads profile fields from a Graph user JSON. Missing fields become "" for names and email, null
 * for birthday, location and picture URL, and UNDEFINED for gender.
 */
public class FacebookData
{
	public static final String KEY_FACEBOOK_REGISTRATION = "facebookRegistration";

	private static final String TAG = FacebookData.class.getSimpleName();

	private GraphResponse response;
	private JSONObject user;

	public FacebookData(JSONObject user, GraphResponse response)
	{
		this.user = user;
		this.response = response;

		// Both arguments must be non-null, since toString is called on each here.
		Timber.d("user %s", user.toString());
		Timber.d("response %s", response.toString());
	}

	/**
	 * @return {@String user's email address}
	 */
	public String getEmail()
	{
		try
		{
			return user.getString("email").toLowerCase(Locale.ROOT);
		}
		catch (JSONException e)
		{
			return "";
		}
	}

	/**
	 * @return {@String user's first name}
	 */
	public String getFirstName()
	{
		try
		{
			return user.getString("first_name");
		}
		catch (JSONException e)
		{
			return "";
		}
	}

	/**
	 * @return {@String user's last name}
	 */
	public String getLastName()
	{
		try
		{
			return user.getString("last_name");
		}
		catch (JSONException e)
		{
			return "";
		}
	}

	/**
	 * @return user's gender or {@link Gender#UNDEFINED} if there is no information
	 */
	public Gender getGender()
	{
		try
		{
			return Gender.byName(user.getString("gender"));
		}
		catch (JSONException e)
		{
			return Gender.UNDEFINED;
		}
	}

	/**
	 * @return user's birthday or null if there is no information
	 */
	public Date getBirthDay()
	{
		try
		{
			Timber.d("getBirthday: date = %s", user.getString("birthday"));

			// US: MM/dd/yyyy
			Date date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(user.getString("birthday"));

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			return calendar.getTime();

		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @return concatenated first_name and last_name field getted from server
	 * @see #getFirstName() ()
	 * @see #getLastName() ()
	 */
	public String getUserName()
	{
		// Lowercased with the default locale, so "Ann" and "Lee" give "ann.lee". With both names
		// missing the result is ".".
		return (getFirstName() + "." + getLastName()).toLowerCase(Locale.getDefault());
	}

	/**
	 * @return {@String user's location} or null if there is no information
	 */
	public String getLocation()
	{
		try
		{
			JSONObject location = user.getJSONObject("location");
			return location.getString("name");
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	private boolean isStringEmpty(String string)
	{
		return TextUtils.isEmpty(string);
	}

	/**
	 * @return URL of the user's large profile picture, or null if there is no facebook id
	 */
	public String getProfilePictureUrl()
	{
		String facebookId;
		try
		{
			facebookId = user.getString("id");
		}
		catch (JSONException e)
		{
			return null;
		}

		Timber.d("facebook id: %s", facebookId);

		return "http://graph.facebook.com/" + facebookId + "/picture?type=large";
	}
}
