/*
 * Adds the stream id and the iframe HTML to the shared Result/ResultCode reply. A ResultCode of 1
 * counts as success.
 */
package com.quarovel.selfie.backendservice.calls;

import com.google.gson.annotations.SerializedName;

public class StartVideoStreamResponse extends GeneralResponse {

	@SerializedName( "iframe" )
	private String html;

	@SerializedName( "id" )
	private String streamUUID;

	public String getHtml() {
		return html;
	}

	public String getStreamUUID() {
		return streamUUID;
	}

	public boolean isResponseOk() {
		return resultCode == 1;
	}
}
