/*
 * Shows a feed event's header: the actor's avatar, the event date, and a sentence made of the
 * actor's name and the action text. Each user name in that sentence is a clickable span. setTitle
 * builds the sentence in a SpannableStringBuilder kept in ssb, and both the avatar click and the
 * spans report to the listener passed to setTitle. On detach the spans lose their listeners and
 * are removed, so the text stays blank until setTitle runs again.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Event;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.DateUtil;

import java.lang.ref.WeakReference;

public class TitleView extends FrameLayout implements View.OnClickListener {


  public interface OnUserClickListener {
    void onUserClicked(SelfieUser user);
  }

  private TextView userNameAndActionTV;
  private TextView dateTV;
  private ImageView userImage;
  private OnUserClickListener listener;
  /**
   * Weak so the view does not keep the actor alive; once nothing else holds it, get returns null
   * and onClick passes null to the listener.
   */
  private WeakReference<SelfieUser> userRef;
  private SpannableStringBuilder ssb;

  public TitleView(Context context) {
    super(context);
    init();
  }

  public TitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init(){
    inflate(getContext(), R.layout.title_view, this);
    userImage = findViewById(R.id.user_image);
    userNameAndActionTV = findViewById(R.id.user_name);
    dateTV = findViewById(R.id.user_action);
  }

  /**
   * Only UPLOAD, LIKE and COMMENT events are shown. Any other type returns after replacing the
   * listener but before touching the views, so the previous event's text, date and image remain.
   */
  public void setTitle(final Event event, OnUserClickListener listener){
    this.listener = listener;
    Event.Type type = event.getType();
    SelfieUser actor = event.getActor();
    CharSequence dateS = DateUtil.formatDateLists(event.getUpdatedAt());

    // get correct action string resource id
    final int actionStringResId;
    switch (type){
      case UPLOAD: actionStringResId = R.string.action_uploaded_a_picture; break;
      case LIKE: actionStringResId = R.string.action_liked_a_picture_with_user; break;
      case COMMENT: actionStringResId = R.string.action_commented_a_picture_with_user; break;
      default:
        // do nothing
        return;
    }

    // load action
    String action = getContext().getString(actionStringResId);
    String actorUsername = actor.getUsername();

    // show action, if upload get user otherwise get affected user
    dateTV.setText(dateS);
    if(type == Event.Type.UPLOAD){
      // create span and add it
      ssb = new SpannableStringBuilder(actorUsername + " " + action);
      UserClickableSpan span = new UserClickableSpan(this.listener, actor, getResources());
      // Only the leading actor name is clickable; the action text after it carries no span.
      ssb.setSpan(span, 0, actor.getUsername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      // finally show it
      userNameAndActionTV.setText(ssb);
    } else{
      // get user and username if existing (unknown otherwise)
      SelfieUser user = event.getAffects();
      String username = user != null ? user.getUsername() : getContext().getString(R.string.unknown);

      // insert affected username into the action text
      ssb = new SpannableStringBuilder(actorUsername + " " + String.format(action, username));

      if(user != null){
        // create span and add it
        UserClickableSpan span = new UserClickableSpan(this.listener, user, getResources());
        // The start is the actor name's length, plus one for the joining space, plus the
        // placeholder's position. With actor "ann" and action "liked %1$s's picture" it is 3 + 1 +
        // 6 = 10, which is where the affected name starts in the formatted text. This holds only
        // if the action string contains "%1$s" and nothing before it changes length when
        // formatted.
        int affectedUsernameIndex = actorUsername.length() + 1 + action.indexOf("%1$s");
        ssb.setSpan(span, affectedUsernameIndex, affectedUsernameIndex+username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // in every case create user span and add it
      UserClickableSpan span = new UserClickableSpan(this.listener, actor, getResources());
      ssb.setSpan(span, 0, actor.getUsername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      // finally show it
      userNameAndActionTV.setText(ssb);
    }

    // enable movement method, otherwise clicks don't work
    userNameAndActionTV.setMovementMethod(LinkMovementMethod.getInstance());

    // load user image into view
    String url = actor.getUserThumbImageUrl();
    // Without a thumbnail URL, a bundled avatar chosen by the actor's gender is shown, with no
    // center crop applied.
    if(url != null){
      Glide.with(getContext())
          .asDrawable()
          .load(url)
          .apply(RequestOptions.centerCropTransform())
          .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
          .into(userImage);
    } else{
      Glide.with(getContext())
          .asDrawable()
          .load(actor.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big)
          .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
          .into(userImage);
    }

    // hold reference to user
    userRef = new WeakReference<SelfieUser>(actor);
    userImage.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    if(listener != null) listener.onUserClicked(userRef.get());
  }


  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // clear text and release the listeners held by the clickable spans
    userNameAndActionTV.setText(null);
    if(ssb != null){
      int length = ssb.length()-1;
      UserClickableSpan[] spans = ssb.getSpans(0, length, UserClickableSpan.class);
      for(UserClickableSpan span : spans){
        span.setListener(null);
        ssb.removeSpan(span);
      }
      ssb = null;
    }
  }

  /**
   * Colours a user name and forwards taps on it to the listener, together with the user it was
   * built for. It is static, so it holds no reference to the enclosing view.
   */
  private static class UserClickableSpan extends ClickableSpan{

    private OnUserClickListener listener;
    private SelfieUser user;
    private Resources resources;

    public UserClickableSpan(OnUserClickListener listener, SelfieUser user, final Resources resources) {
      this.listener = listener;
      this.user = user;
      this.resources = resources;
    }

    /**
     * Does nothing after setListener(null), which onDetachedFromWindow calls for each span it
     * finds.
     */
    @Override public void onClick(View widget) {
      if(listener != null) listener.onUserClicked(user);
    }

    @Override public void updateDrawState(TextPaint ds) {
      // update text color
      ds.setColor(resources.getColor(com.quarovel.selfie.R.color.textcolor_primary));

      // remove underline
      ds.setUnderlineText(false);
    }

    public void setListener(final OnUserClickListener listener) {
      this.listener = listener;
    }
  }
}
