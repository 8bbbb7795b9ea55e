/*
 * Immutable value holding the optional reason string for an admin removal, returned by reason()
 * under the JSON key "reason"; equals, hashCode and toString all depend on that one string only.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_AdminRemovedTransactionReason extends AdminRemovedTransactionReason {

  private final String reason;

  $AutoValue_AdminRemovedTransactionReason(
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
    return "AdminRemovedTransactionReason{"
        + "reason=" + reason
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AdminRemovedTransactionReason) {
      AdminRemovedTransactionReason that = (AdminRemovedTransactionReason) o;
      // Accepts any AdminRemovedTransactionReason and reads the other side through its accessor,
      // so a null reason matches only another null reason.
      return (this.reason == null) ? (that.reason() == null) : this.reason.equals(that.reason());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (reason == null) ? 0 : reason.hashCode();
    return h;
  }

}
