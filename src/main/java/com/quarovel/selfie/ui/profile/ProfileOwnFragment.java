/*
 * Adds nothing to BaseProfileOwnFragment; it only provides a concrete class.
 */
package com.quarovel.selfie.ui.profile;

public class ProfileOwnFragment extends BaseProfileOwnFragment {

}
