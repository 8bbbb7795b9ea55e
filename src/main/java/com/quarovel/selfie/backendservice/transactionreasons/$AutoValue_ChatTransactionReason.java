/*
 * Immutable value for a chat charge holding receiver name, sender name, a type string and an int
 * fee; the accessors in this class carry no @SerializedName key. equals, hashCode and toString
 * cover all four fields.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

abstract class $AutoValue_ChatTransactionReason extends ChatTransactionReason {

  private final String receiverName;
  private final String senderName;
  private final String type;
  private final int fee;

  $AutoValue_ChatTransactionReason(
      String receiverName,
      String senderName,
      String type,
      int fee) {
    this.receiverName = receiverName;
    this.senderName = senderName;
    this.type = type;
    this.fee = fee;
  }

  @Override
  public String receiverName() {
    return receiverName;
  }

  @Override
  public String senderName() {
    return senderName;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public int fee() {
    return fee;
  }

  @Override
  public String toString() {
    return "ChatTransactionReason{"
        + "receiverName=" + receiverName + ", "
        + "senderName=" + senderName + ", "
        + "type=" + type + ", "
        + "fee=" + fee
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChatTransactionReason) {
      ChatTransactionReason that = (ChatTransactionReason) o;
      // The fee is checked last, so two chats with the same names and type but fees 10 and 20 are
      // unequal.
      return ((this.receiverName == null) ? (that.receiverName() == null) : this.receiverName.equals(that.receiverName()))
          && ((this.senderName == null) ? (that.senderName() == null) : this.senderName.equals(that.senderName()))
          && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
          && this.fee == that.fee();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The order follows the fields: the three strings (0 when null) and then the fee, each
    // preceded by a multiply by 1000003 that may wrap.
    int h = 1;
    h *= 1000003;
    h ^= (receiverName == null) ? 0 : receiverName.hashCode();
    h *= 1000003;
    h ^= (senderName == null) ? 0 : senderName.hashCode();
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    h *= 1000003;
    h ^= fee;
    return h;
  }

}
