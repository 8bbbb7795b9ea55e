/*
 * Maps a user-online reply to an OnlineStatus that carries the drawable and string resources for
 * showing availability. A status of 1 marks a usable reply.
 */
package com.quarovel.selfie.backendservice.calls;

import com.google.gson.annotations.SerializedName;
import com.quarovel.selfie.R;

public class VideoUserOnlineResponse {

	private static final String STATUS_ONLINE = "online";

	@SerializedName( "status" )
	private int responseStatus;

	@SerializedName( "user" )
	private String userStatus;

	public boolean isResponseOk() {
		return responseStatus == 1;
	}

	public OnlineStatus getUserStatus() {
		return OnlineStatus.getStatusFromResponse( userStatus );
	}

	public enum OnlineStatus {
		ONLINE( VideoUserOnlineResponse.STATUS_ONLINE, R.drawable.ic_video_available, R.string.video_online ),
		OFFLINE( "", R.drawable.ic_video_not_available, R.string.video_offline );

		private final String statusResponseText;
		public final int statusIcon;
		public final int statusText;

		OnlineStatus( String statusResponseText, int statusIcon, int statusText ) {
			this.statusResponseText = statusResponseText;
			this.statusIcon = statusIcon;
			this.statusText = statusText;
		}

		public static OnlineStatus getStatusFromResponse( final String responseText ) {
			// Only ONLINE's text is compared, with the constant as receiver. A null, empty or
			// unknown user value therefore yields OFFLINE without throwing.
			return ONLINE.statusResponseText.equals( responseText ) ? ONLINE : OFFLINE;
		}
	}
}
