/*
 * Looks up addresses on a background thread from one Address argument: with no user text in its
 * extras it reverse-geocodes the Address's coordinates, otherwise it forward-geocodes the text,
 * optionally narrowed by a country. The platform Geocoder is tried first when present. If that
 * leaves the list null, because no Geocoder is present or an IOException occurred, MyGeoCoder is
 * queried with the same coordinates or the raw text. An empty result is reported as null, so
 * result handling needs only a null check. getAddressText turns the first address into a display
 * string from string resources.
 */
package com.quarovel.selfie.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quarovel.selfie.R;
import com.quarovel.selfie.util.MyGeoCoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public abstract class SearchAddressesTask extends AsyncTask<Address, Void, List<Address>>
{
    private static final String TAG = "SearchAddressesTask";

    public static final String NUMBERS_ONLY_REGEX = "^[0-9]+$";

    public static final String KEY_USER_COUNTRY = "userCountry";
    public static final String KEY_USER_INPUT = "userInput";
    private static final String COUNTRY_PREFIX = "country:";
    private static final String POSTAL_CODE_PREFIX = "postal_code:";

    private Context localContext;

    protected SearchAddressesTask(Context context)
    {
        super();
        localContext = context;
    }

    @Override
    protected List<Address> doInBackground(final Address... locations)
    {
        // Exactly one Address is expected; only the first argument is read.
        final Address location = locations[0];

        // Without extras both values are null, so the task becomes a coordinate search.
        final String userInput = location.getExtras() != null ? location.getExtras().getString(KEY_USER_INPUT) : null;
        final String userCountry = location.getExtras() != null ? location.getExtras().getString(KEY_USER_COUNTRY) : null;
        // These stay 0 for text searches and are only used on the coordinate path.
        double longitude = 0;
        double latitude = 0;
        List<Address> addresses = null;
        // Without user input this is a search by coordinates
        if (TextUtils.isEmpty(userInput))
        {
            // A coordinate search needs both values; otherwise null is returned before any
            // geocoder is queried.
            if (!(location.hasLatitude() && location.hasLongitude()))
            {
                return null;
            }

            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // When no Geocoder is present, addresses stays null and the MyGeoCoder fallback below
        // runs.
        if (Geocoder.isPresent())
        {
            // Kept for the error message.
            double lastLatitude = latitude;
            double lastLongitude = longitude;
            try
            {
                if (TextUtils.isEmpty(userInput))
                {
                    // At most 5 results are requested here and for the text query.
                    addresses = new Geocoder(localContext, Locale.getDefault()).getFromLocation(latitude, longitude, 5);
                } else
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    // if only digits are input, identify them as postal code
                    if (userInput.matches(NUMBERS_ONLY_REGEX))
                    {
                        stringBuilder.append(POSTAL_CODE_PREFIX);
                    }
                    stringBuilder.append(userInput);
                    if (!TextUtils.isEmpty(userCountry))
                    {
                        stringBuilder.append(" " + COUNTRY_PREFIX + userCountry);
                    }
                    addresses = new Geocoder(localContext, Locale.getDefault()).getFromLocationName(stringBuilder.toString(), 5);
                }
            } catch (IOException e)
            {
                // The exception is only logged, so addresses stays null and the fallback runs.
                Timber.e(e, "IO Exception in Geocoder.getFromLocation()");
            } catch (IllegalArgumentException e)
            {
                // Unlike an IOException, an invalid argument (for example a latitude outside
                // -90..90) ends the task with null and skips the fallback.
                Timber.e(e, TextUtils.isEmpty(userInput) ? String.format(Locale.US, "Illegal arguments: Latitude %1$.8f Longitude %2$.8f", lastLatitude, lastLongitude) : "Illegal argument: Address " + userInput);
                return null;
            }
        }

        // If the Geocoder does not return any addresses, fall back to MyGeoCoder.
        if (addresses == null)
        {
            if (TextUtils.isEmpty(userInput))
            {
                addresses = MyGeoCoder.getFromLocation(latitude, longitude);
            } else
            {
                // The fallback receives the raw input, without the postal code or country
                // prefixes.
                addresses = MyGeoCoder.getFromLocationName(userInput);
            }
        }

        // An empty list is normalized to null so callers see one "nothing found" value.
        if (addresses == null || addresses.size() <= 0)
        {
            return null;
        } else
        {
            return addresses;
        }
    }

    private String getAddressText(List<Address> addresses)
    {
        if (addresses != null && addresses.size() > 0)
        {
            final Address addressObj = addresses.get(0);

            return localContext.getString(R.string.address_output_string,
                    addressObj.getMaxAddressLineIndex() >= 0 ? addressObj.getAddressLine(0) : "", addressObj.getLocality(),
                    addressObj.getCountryName());
        }

        return localContext.getString(R.string.no_address_found);
    }


}
