/*
 * Lays out image uploads in rows of three, inflating a row from item_imageevent only when every
 * slot in the existing rows is taken. The count numberOfImages drives placement: dividing it by
 * three picks the row, and the remainder picks slot image_a, image_b or image_c. Because of this,
 * addImage, clearRemaining and getViewForNextPosition must all advance the count in step. clear
 * resets the count but keeps the rows for reuse, and clicks on any image go to the listener most
 * recently passed to addImage.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarovel.selfie.R;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;

import java.util.ArrayList;
import java.util.List;

public class ThreeImageLayout extends LinearLayout implements View.OnClickListener {

  private static final int IMAGES_PER_ROW = 3;

  public interface OnImageClickListener {
    boolean getPrivatePermitted(SelfieUser selfieUser);

    void onImageClicked(ImageUpload image, boolean privatePermitted);
  }


  private int numberOfImages = 0;
  private List<String> imageIds = new ArrayList<String>();
  /**
   * Every addImage call overwrites this, so all images, including earlier ones, report clicks to
   * the last listener passed in.
   */
  private OnImageClickListener listener;

  public ThreeImageLayout(Context context) {
    super(context);
  }

  public ThreeImageLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ThreeImageLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The listener must not be null, because it is asked for the uploader's private permission
   * before the view is filled.
   */
  public void addImage(ImageUpload image, OnImageClickListener listener){
    // set listener
    this.listener = listener;

    // allocate row if needed
    if(getImagesLeft() == 0){
      allocateRow();
    }
    // A row reused after clear() was hidden there.
    getChildAt(getCurrentRowIndex()).setVisibility(VISIBLE);

    // get imageview to fill
    boolean privatePermitted = listener.getPrivatePermitted(image.getUploader());
    FramedImageView nextImageView = getViewForNextPosition();
    nextImageView.setPrivatePermitted(privatePermitted);
    nextImageView.setImage(image);
    nextImageView.setVisible(true);
    nextImageView.setOnClickListener(this);
    nextImageView.setTag(image);
    nextImageView.setTag(R.id.user, image.getUploader());

    imageIds.add(image.getObjectId());
    numberOfImages++;
  }

  public void clear() {
    // Inflated rows stay as children, so getImagesLeft counts them as free slots and addImage
    // reuses them from row 0 before inflating more. Until then they are hidden, so rows the next
    // images don't reach show nothing of the previous ones.
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setVisibility(GONE);
    }
    numberOfImages = 0;
    imageIds.clear();
  }

  private int getImagesLeft(){
    int childCount = getChildCount();
    if(childCount == 0){
      return 0;
    }
    // After clear with two rows kept, this gives 2 * 3 - 0 = 6 free slots, so no row is inflated
    // until the seventh image.
    return (childCount * IMAGES_PER_ROW) - numberOfImages;
  }

  public int getImagesLeftRow() {
    return IMAGES_PER_ROW - (numberOfImages % IMAGES_PER_ROW);
  }

  public int getCurrentRowIndex() {
    return numberOfImages / IMAGES_PER_ROW;
  }

  private void allocateRow(){
    addView(LayoutInflater.from(getContext()).inflate(R.layout.item_imageevent, this, false));
  }

  private FramedImageView getViewForNextPosition() {
    int id = 0;
    // With four images shown, the row is 4 / 3 = 1 and 3 - 1 = 2 slots are left, so the fifth
    // image goes into image_b of the second row.
    switch (getImagesLeftRow()) {
      case 1:
        id = R.id.image_c;
        break;
      case 2:
        id = R.id.image_b;
        break;
      case 3:
        id = R.id.image_a;
        break;
      default:{
        throw new IllegalArgumentException("invalid items left in row: left = "+getImagesLeftRow());
      }
    }
    FramedImageView imageView = getChildAt(getCurrentRowIndex()).findViewById(id);
    imageView.setVisibility(VISIBLE);
    return imageView;
  }

  public void clearRemaining() {
    if(numberOfImages % IMAGES_PER_ROW == 0){
      return;
    }
    for(int i = getImagesLeftRow(); i > 0; i--){
      FramedImageView viewForNextPosition = getViewForNextPosition();
      // Each pass fills the next free slot with an empty placeholder and counts it, so four images
      // become six and the next addImage starts a fresh row. INVISIBLE rather than GONE keeps the
      // slot's layout space.
      viewForNextPosition.setVisibility(INVISIBLE);
      viewForNextPosition.clearImage();
      numberOfImages++;
    }
  }

  @Override public void onClick(View v) {
    // get image and onclick listener
    ImageUpload image = (ImageUpload) v.getTag();
    SelfieUser user = (SelfieUser) v.getTag(R.id.user);
    OnImageClickListener listener = this.listener;

    // trigger delivered callback
    if(listener != null) listener.onImageClicked(image, listener.getPrivatePermitted(image.getUploader()));
  }
}
