/*
 * Immutable value for a video stream charge: an int duration and session id, plus three strings
 * naming the streamer, the viewer and the streamer's object id. The constructor stores all five.
 * equals and hashCode walk them in the same order, so values with equal fields hash alike here.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_VideoTransactionReason extends VideoTransactionReason {

  private final int duration;
  private final int sessionId;
  private final String videoStreamUserName;
  private final String videoStreamViewerName;
  private final String videoStreamUserObjectId;

  $AutoValue_VideoTransactionReason(
      int duration,
      int sessionId,
      String videoStreamUserName,
      String videoStreamViewerName,
      String videoStreamUserObjectId) {
    this.duration = duration;
    this.sessionId = sessionId;
    this.videoStreamUserName = videoStreamUserName;
    this.videoStreamViewerName = videoStreamViewerName;
    this.videoStreamUserObjectId = videoStreamUserObjectId;
  }

  /**
   * duration and session_id use the same JSON keys as in CallTransactionReason.
   */
  @SerializedName("duration")
  @Override
  public int duration() {
    return duration;
  }

  @SerializedName("session_id")
  @Override
  public int sessionId() {
    return sessionId;
  }

  /**
   * The streamer name uses the key "client", the viewer name uses "user" and the object id uses
   * "receiver".
   */
  @SerializedName("client")
  @Override
  public String videoStreamUserName() {
    return videoStreamUserName;
  }

  @SerializedName("user")
  @Override
  public String videoStreamViewerName() {
    return videoStreamViewerName;
  }

  @SerializedName("receiver")
  @Override
  public String videoStreamUserObjectId() {
    return videoStreamUserObjectId;
  }

  @Override
  public String toString() {
    return "VideoTransactionReason{"
        + "duration=" + duration + ", "
        + "sessionId=" + sessionId + ", "
        + "videoStreamUserName=" + videoStreamUserName + ", "
        + "videoStreamViewerName=" + videoStreamViewerName + ", "
        + "videoStreamUserObjectId=" + videoStreamUserObjectId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VideoTransactionReason) {
      VideoTransactionReason that = (VideoTransactionReason) o;
      // The ints are compared first with ==, so a different duration or session id stops the check
      // before any string is compared.
      return this.duration == that.duration()
          && this.sessionId == that.sessionId()
          && ((this.videoStreamUserName == null) ? (that.videoStreamUserName() == null) : this.videoStreamUserName.equals(that.videoStreamUserName()))
          && ((this.videoStreamViewerName == null) ? (that.videoStreamViewerName() == null) : this.videoStreamViewerName.equals(that.videoStreamViewerName()))
          && ((this.videoStreamUserObjectId == null) ? (that.videoStreamUserObjectId() == null) : this.videoStreamUserObjectId.equals(that.videoStreamUserObjectId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Five rounds of multiplying by 1000003 and then XORing: ints go in as they are and strings go
    // in as their hash, or 0 when null, so a null string and a string whose hash is 0 contribute
    // the same.
    int h = 1;
    h *= 1000003;
    h ^= duration;
    h *= 1000003;
    h ^= sessionId;
    h *= 1000003;
    h ^= (videoStreamUserName == null) ? 0 : videoStreamUserName.hashCode();
    h *= 1000003;
    h ^= (videoStreamViewerName == null) ? 0 : videoStreamViewerName.hashCode();
    h *= 1000003;
    h ^= (videoStreamUserObjectId == null) ? 0 : videoStreamUserObjectId.hashCode();
    return h;
  }

}
