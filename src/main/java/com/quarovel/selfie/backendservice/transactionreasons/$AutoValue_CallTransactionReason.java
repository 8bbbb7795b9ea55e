/*
 * Immutable value for a call charge: duration and session id as ints, plus receiver and caller
 * strings; equals, hashCode and toString cover all four fields in declaration order.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_CallTransactionReason extends CallTransactionReason {

  private final int duration;
  private final int sessionId;
  private final String callReceiver;
  private final String caller;

  $AutoValue_CallTransactionReason(
      int duration,
      int sessionId,
      String callReceiver,
      String caller) {
    this.duration = duration;
    this.sessionId = sessionId;
    this.callReceiver = callReceiver;
    this.caller = caller;
  }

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
   * The receiver uses the JSON key "client", and the caller below uses the key "user".
   */
  @SerializedName("client")
  @Override
  public String callReceiver() {
    return callReceiver;
  }

  @SerializedName("user")
  @Override
  public String caller() {
    return caller;
  }

  @Override
  public String toString() {
    return "CallTransactionReason{"
        + "duration=" + duration + ", "
        + "sessionId=" + sessionId + ", "
        + "callReceiver=" + callReceiver + ", "
        + "caller=" + caller
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CallTransactionReason) {
      CallTransactionReason that = (CallTransactionReason) o;
      // The two ints compare with ==, and the strings compare by equals, with null matching only
      // null.
      return this.duration == that.duration()
          && this.sessionId == that.sessionId()
          && ((this.callReceiver == null) ? (that.callReceiver() == null) : this.callReceiver.equals(that.callReceiver()))
          && ((this.caller == null) ? (that.caller() == null) : this.caller.equals(that.caller()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Ints are XORed in directly: with duration 5, h goes from 1000003 to 1000006 before the next
    // multiply, which overflows and wraps.
    h ^= duration;
    h *= 1000003;
    h ^= sessionId;
    h *= 1000003;
    h ^= (callReceiver == null) ? 0 : callReceiver.hashCode();
    h *= 1000003;
    h ^= (caller == null) ? 0 : caller.hashCode();
    return h;
  }

}
