// Stand-in for Urban Airship's com.urbanairship.AirshipConfigOptions (urbanairship-core), which can't be had.
// Plain stand-in: the builder accepts the settings; nothing reads them.
package com.urbanairship;

public class AirshipConfigOptions {

	private AirshipConfigOptions() {
	}

	public static final class Builder {

		public Builder setDevelopmentAppKey(String appKey) {
			return this;
		}

		public Builder setDevelopmentAppSecret(String appSecret) {
			return this;
		}

		public Builder setProductionAppKey(String appKey) {
			return this;
		}

		public Builder setProductionAppSecret(String appSecret) {
			return this;
		}

		public Builder setInProduction(boolean inProduction) {
			return this;
		}

		public Builder setFcmSenderId(String senderId) {
			return this;
		}

		public Builder setNotificationIcon(int iconResId) {
			return this;
		}

		public Builder setNotificationAccentColor(int color) {
			return this;
		}

		public Builder setNotificationChannel(String channel) {
			return this;
		}

		public Builder setAnalyticsEnabled(boolean enabled) {
			return this;
		}

		/**
		 * Returns an object holding nothing, whereas Urban Airship's options keep each value set
		 * on the builder.
		 */
		public AirshipConfigOptions build() {
			return new AirshipConfigOptions();
		}
	}
}
