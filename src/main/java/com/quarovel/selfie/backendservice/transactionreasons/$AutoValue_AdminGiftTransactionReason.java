/*
 * Immutable value holding the one reason string of an admin gift: the constructor stores it,
 * reason() returns it under the JSON key "reason", and equals, hashCode and toString use only that
 * string, with two nulls counted as equal.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_AdminGiftTransactionReason extends AdminGiftTransactionReason {

  private final String reason;

  $AutoValue_AdminGiftTransactionReason(
      String reason) {
    this.reason = reason;
  }

  @SerializedName("reason")
  @Override
  public String reason() {
    return reason;
  }

  @Override
  public String toString() {
    return "AdminGiftTransactionReason{"
        + "reason=" + reason
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AdminGiftTransactionReason) {
      AdminGiftTransactionReason that = (AdminGiftTransactionReason) o;
      return (this.reason == null) ? (that.reason() == null) : this.reason.equals(that.reason());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, h becomes 1000003 and is XORed with the string's hash; a null reason leaves
    // it at 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (reason == null) ? 0 : reason.hashCode();
    return h;
  }

}
