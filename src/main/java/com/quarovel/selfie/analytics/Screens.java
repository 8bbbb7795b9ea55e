/*
 * Static factories that turn each app screen or dialog into a Screen whose name() is a fixed
 * display string; a few take flags that choose between name variants. Each call allocates a new
 * SimpleScreen, and neither Screen nor SimpleScreen overrides equals, so two calls for the same
 * screen are distinct, unequal objects and only their name() strings match.
 */
package com.quarovel.selfie.analytics;

/**
 * The returned string is all a Screen carries, so editing one here changes the value every caller
 * of name() sees.
 */
public class Screens {

	public static Screen chat()
	{
		return new Screen.SimpleScreen("Chat");
	}

	public static Screen accounting()
	{
		return new Screen.SimpleScreen("Accounting");
	}

	/**
	 * true gives "Own Profile" and false gives "Foreign Profile", so viewing your own profile and
	 * someone else's are told apart.
	 */
	public static Screen profile(boolean ownProfile)
	{
		if(ownProfile) {
			return new Screen.SimpleScreen("Own Profile");
		}
		else {
			return new Screen.SimpleScreen("Foreign Profile");
		}
	}

	/**
	 * The flag picks the call wording over the cam wording; for example, false yields "Start Cam
	 * Dialog".
	 */
	public static Screen startCamOrCallDialog(boolean isForCall)
	{
		if(isForCall)
		{
			return new Screen.SimpleScreen("Start Call Dialog");
		}
		else
		{
			return new Screen.SimpleScreen("Start Cam Dialog");
		}
	}

	public static Screen purchasePremium()
	{
		return new Screen.SimpleScreen("Purchase Premium");
	}

	public static Screen purchaseCurrency()
	{
		return new Screen.SimpleScreen("Purchase Currency");
	}

	/**
	 * The name carries a "Dialog" suffix that the method name lacks, as do notEnoughCurrency,
	 * requestPrivatePictures and gift.
	 */
	public static Screen purchaseImage()
	{
		return new Screen.SimpleScreen("Purchase Image Dialog");
	}

	public static Screen chatAbstracts()
	{
		return new Screen.SimpleScreen("Chat Abstracts");
	}

	public static Screen editBankAccountInfo()
	{
		return new Screen.SimpleScreen("Edit Bank Info");
	}

	public static Screen editPayPalInfo()
	{
		return new Screen.SimpleScreen("Edit PayPal Info");
	}

	/**
	 * The returned name is plural ("Comments") even though the method name is singular.
	 */
	public static Screen comment()
	{
		return new Screen.SimpleScreen("Comments");
	}

	public static Screen cropImage()
	{
		return new Screen.SimpleScreen("Crop Image");
	}

	public static Screen editPassword()
	{
		return new Screen.SimpleScreen("Edit Password");
	}

	public static Screen editPersonalData()
	{
		return new Screen.SimpleScreen("Edit Personal Data");
	}

	public static Screen events()
	{
		return new Screen.SimpleScreen("Events");
	}

	public static Screen cam()
	{
		return new Screen.SimpleScreen("Cam");
	}

	public static Screen homefeed()
	{
		return new Screen.SimpleScreen("Homefeed");
	}

	public static Screen imageDetails()
	{
		return new Screen.SimpleScreen("Image Details");
	}

	public static Screen imageSearch()
	{
		return new Screen.SimpleScreen("Image Search");
	}

	public static Screen login()
	{
		return new Screen.SimpleScreen("Login");
	}

	public static Screen notEnoughCurrency()
	{
		return new Screen.SimpleScreen("Not Enough Currency Dialog");
	}

	/**
	 * The payment-provider package screens that follow share one pattern: the provider name
	 * followed by "Packages".
	 */
	public static Screen paypalPackages()
	{
		return new Screen.SimpleScreen("PayPal Packages");
	}

	public static Screen playstorePackages()
	{
		return new Screen.SimpleScreen("Playstore Packages");
	}

	public static Screen sofortPackages()
	{
		return new Screen.SimpleScreen("Sofort Packages");
	}

	public static Screen stripePackages()
	{
		return new Screen.SimpleScreen("Stripe Packages");
	}

	public static Screen stripeIdealPackages()
	{
		return new Screen.SimpleScreen("Stripe Ideal Packages");
	}

	public static Screen kanzarooPackages()
	{
		return new Screen.SimpleScreen("Kanzaroo Packages");
	}

	public static Screen paysafeCardPackages()
	{
		return new Screen.SimpleScreen("PaysafeCard Packages");
	}

	public static Screen privateRequests()
	{
		return new Screen.SimpleScreen("Private Requests");
	}

	public static Screen profileVisitors()
	{
		return new Screen.SimpleScreen("Profile Visitors");
	}

	public static Screen notificationSettings()
	{
		return new Screen.SimpleScreen("Notification Settings");
	}

	public static Screen register()
	{
		return new Screen.SimpleScreen("Register");
	}

	public static Screen requestPrivatePictures()
	{
		return new Screen.SimpleScreen("Request Private Pictures Dialog");
	}

	public static Screen settings()
	{
		return new Screen.SimpleScreen("Settings");
	}

    /**
     * The two flags give four names: ownProfile picks the "Own" prefix and fanList picks fans over
     * fan-of, so (true, false) yields "Own Fan Of List" and (false, true) yields "Fans List".
     */
    public static Screen subscriptions(boolean ownProfile, boolean fanList)
    {
        if(ownProfile) {
            if(fanList) {
                return new Screen.SimpleScreen("Own Fans List");
            }
            else {
                return new Screen.SimpleScreen("Own Fan Of List");
            }
        }
        else {
            if(fanList) {
                return new Screen.SimpleScreen("Fans List");
            }
            else {
                return new Screen.SimpleScreen("Fan Of List");
            }
        }
    }

	public static Screen supersonic()
	{
		return new Screen.SimpleScreen("Supersonic");
	}

	public static Screen takeImage()
	{
		return new Screen.SimpleScreen("Take Image");
	}

	public static Screen uploadImage()
	{
		return new Screen.SimpleScreen("Upload Image");
	}

	public static Screen gift()
	{
		return new Screen.SimpleScreen("Gift Dialog");
	}

    public static Screen userSearch()
    {
        return new Screen.SimpleScreen("User Search");
    }

    public static Screen redeemVoucher()
    {
        return new Screen.SimpleScreen("Redeem Voucher");
    }

    /**
     * Kept separate from redeemVoucher, so the two screens report different names.
     */
    public static Screen redeemVoucherMainScreen()
    {
        return new Screen.SimpleScreen("Redeem Voucher Main Screen");
    }

    public static Screen welcomeScreen()
    {
        return new Screen.SimpleScreen("Welcome Screen");
    }
}
