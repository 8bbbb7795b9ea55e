/*
 * Immutable value recording an image purchase: buyer, seller, image URL, image id and image name,
 * each a possibly null string. The constructor stores them in order and the accessors return them.
 * equals and hashCode walk all five fields in the same order, so values with equal fields hash
 * alike.
 */
package com.quarovel.selfie.backendservice.transactionreasons;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_BoughtImageTransactionReason extends BoughtImageTransactionReason {

  private final String buyer;
  private final String seller;
  private final String imageURL;
  private final String imageId;
  private final String imageName;

  $AutoValue_BoughtImageTransactionReason(
      String buyer,
      String seller,
      String imageURL,
      String imageId,
      String imageName) {
    this.buyer = buyer;
    this.seller = seller;
    this.imageURL = imageURL;
    this.imageId = imageId;
    this.imageName = imageName;
  }

  /**
   * The buyer is read and written under the key "user", not "buyer".
   */
  @SerializedName("user")
  @Override
  public String buyer() {
    return buyer;
  }

  @SerializedName("seller")
  @Override
  public String seller() {
    return seller;
  }

  @SerializedName("imageURL")
  @Override
  public String imageURL() {
    return imageURL;
  }

  @SerializedName("imageId")
  @Override
  public String imageId() {
    return imageId;
  }

  @SerializedName("imageName")
  @Override
  public String imageName() {
    return imageName;
  }

  @Override
  public String toString() {
    return "BoughtImageTransactionReason{"
        + "buyer=" + buyer + ", "
        + "seller=" + seller + ", "
        + "imageURL=" + imageURL + ", "
        + "imageId=" + imageId + ", "
        + "imageName=" + imageName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BoughtImageTransactionReason) {
      BoughtImageTransactionReason that = (BoughtImageTransactionReason) o;
      // Equal only when every one of the five strings matches, with null matching only null; the
      // other side is read through its accessors, so any BoughtImageTransactionReason with the
      // same values compares equal.
      return ((this.buyer == null) ? (that.buyer() == null) : this.buyer.equals(that.buyer()))
          && ((this.seller == null) ? (that.seller() == null) : this.seller.equals(that.seller()))
          && ((this.imageURL == null) ? (that.imageURL() == null) : this.imageURL.equals(that.imageURL()))
          && ((this.imageId == null) ? (that.imageId() == null) : this.imageId.equals(that.imageId()))
          && ((this.imageName == null) ? (that.imageName() == null) : this.imageName.equals(that.imageName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003, letting int overflow wrap, and then
    // XORing the field's hash (0 for null); the multiply between steps makes position matter, so
    // swapping the buyer and seller values generally changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= (buyer == null) ? 0 : buyer.hashCode();
    h *= 1000003;
    h ^= (seller == null) ? 0 : seller.hashCode();
    h *= 1000003;
    h ^= (imageURL == null) ? 0 : imageURL.hashCode();
    h *= 1000003;
    h ^= (imageId == null) ? 0 : imageId.hashCode();
    h *= 1000003;
    h ^= (imageName == null) ? 0 : imageName.hashCode();
    return h;
  }

}
