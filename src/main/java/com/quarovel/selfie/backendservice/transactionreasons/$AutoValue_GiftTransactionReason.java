/*
 * Immutable value for a gift between two users, holding sender and receiver strings; equals,
 * hashCode and toString use both.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_GiftTransactionReason extends GiftTransactionReason {

  private final String sender;
  private final String receiver;

  $AutoValue_GiftTransactionReason(
      String sender,
      String receiver) {
    this.sender = sender;
    this.receiver = receiver;
  }

  /**
   * The sender is bound to the JSON key "receiver", and the receiver below is bound to "user"; any
   * code reading or writing this JSON has to use these keys as given.
   */
  @SerializedName("receiver")
  @Override
  public String sender() {
    return sender;
  }

  @SerializedName("user")
  @Override
  public String receiver() {
    return receiver;
  }

  @Override
  public String toString() {
    return "GiftTransactionReason{"
        + "sender=" + sender + ", "
        + "receiver=" + receiver
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GiftTransactionReason) {
      GiftTransactionReason that = (GiftTransactionReason) o;
      // Both strings must match, with null equal only to null; the other object is read through
      // its accessors.
      return ((this.sender == null) ? (that.sender() == null) : this.sender.equals(that.sender()))
          && ((this.receiver == null) ? (that.receiver() == null) : this.receiver.equals(that.receiver()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (sender == null) ? 0 : sender.hashCode();
    h *= 1000003;
    h ^= (receiver == null) ? 0 : receiver.hashCode();
    return h;
  }

}
