/*
 * Immutable value holding the name for a moderator payout under the JSON key "name"; equals,
 * hashCode and toString depend on that string alone.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_ModeratorPayoutReason extends ModeratorPayoutReason {

  private final String name;

  $AutoValue_ModeratorPayoutReason(
      String name) {
    this.name = name;
  }

  @SerializedName("name")
  @Override
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "ModeratorPayoutReason{"
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModeratorPayoutReason) {
      ModeratorPayoutReason that = (ModeratorPayoutReason) o;
      return (this.name == null) ? (that.name() == null) : this.name.equals(that.name());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For a null name the hash is 1000003; otherwise it is 1000003 XORed with the name's hash.
    int h = 1;
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    return h;
  }

}
