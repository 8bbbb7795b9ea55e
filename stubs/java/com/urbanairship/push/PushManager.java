// Stand-in for Urban Airship's com.urbanairship.push.PushManager (urbanairship-core), which can't be had.
// Plain stand-in: it only remembers the user's notification setting.
package com.urbanairship.push;

public class PushManager {

	private boolean userNotificationsEnabled;

	public boolean getUserNotificationsEnabled() {
		return userNotificationsEnabled;
	}

	public void setUserNotificationsEnabled(boolean enabled) {
		userNotificationsEnabled = enabled;
	}
}
