/*
 * Lists the users who liked a picture, starting from a list of user object ids rather than from
 * the picture. newInstance puts the id list into the arguments, and onCreate reads it back.
 * onViewCreated attaches a FansAdapter and calls queryData, which fetches the SelfieUser records
 * for those ids in the background and gives them straight to the adapter. Each row shows the
 * user's name and thumbnail, or a gendered avatar, and opens that user's profile when ActionUtils
 * allows it. The adapter holds the fragment only weakly.
 */
package com.quarovel.selfie.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.GenericAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseException;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.ActionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows {@link com.quarovel.selfie.model.SelfieUser} who liked selected picture
 *
 */
public class LikesImagesFragmentOld extends Fragment {

  /**
   * Despite the key's name, it stores the list of liker object ids, not a query.
   */
  public static final String KEY_QUERY = "likesQuery";

  private ArrayList<String> likerIds;

  private ListView listView;

  private FansAdapter adapter;

  public static LikesImagesFragmentOld newInstance(ArrayList<String> likerIds){
    //Use bundle to pass to fragment arguments
    Bundle arguments = new Bundle();
    arguments.putStringArrayList(KEY_QUERY, likerIds);
    //Create new fragment instance
    LikesImagesFragmentOld fragment = new LikesImagesFragmentOld();
    //Set arguments (it will be available in fragment with getArguments())
    fragment.setArguments(arguments);
    //Return fragment instance
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getArguments() is non-null only when the fragment was created with newInstance.
    likerIds = getArguments().getStringArrayList(KEY_QUERY);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated root is the ListView itself. attachToRoot is false because the fragment manager
    // attaches the returned view.
    listView = (ListView) inflater.inflate(R.layout.fragment_likes, container, false);
    return listView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listView.setSelector(android.R.color.transparent);
    adapter = new FansAdapter(getActivity(), this);
    listView.setAdapter(adapter);
    // queryData runs after setAdapter, so the callback can always call setItems.
    queryData();
  }

  private void queryData() {
    // The query is built from the id list alone; no cache policy is set here, unlike the Like
    // query in LikesImagesFragment.
    SelfieUser.createByObjectIdQuery(likerIds)
            .findInBackground((likeList, e) -> {
              if (e != null) {
                // A cache miss returns without any message and leaves the list as it was. Every
                // other error is reported through SelfieApp.handleError.
                if (e.getCode() == ParseException.CACHE_MISS) {
                  // a cache miss is silently ignored
                  return;
                }
                SelfieApp.handleError(getActivity(), "Error retrieving likers list ", e, SelfieApp.ActionType.DISPLAY);
              } else {
                adapter.setItems(likeList);
              }
            });
  }

  /**
   * Items here are the users themselves, so there is no step from a Like to its user.
   */
  private static class FansAdapter extends GenericAdapter<SelfieUser> {

    /**
     * Held weakly so the adapter does not keep the fragment reachable.
     */
    private WeakReference<LikesImagesFragmentOld> weakLikesImagesFragment;

    public FansAdapter(Context context, LikesImagesFragmentOld fragment) {
      super(context);
      this.weakLikesImagesFragment = new WeakReference<>(fragment);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      SelfieUser item = getItem(position);

      ViewHolder holder;
      // A null convertView means a fresh row whose ViewHolder is stored as its tag; otherwise the
      // holder of the recycled row is reused.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.listitem_likes, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();

      }

      // show  item;
      if (weakLikesImagesFragment.get() == null) {
        // With the fragment gone there is no activity for Glide or fragment manager to use, so the
        // row is returned unfilled and may still show an earlier user.
        return convertView;
      }

      holder.userNameTV.setText(item.getUsername());

      String userThumbImageUrl = item.getUserThumbImageUrl();

      if (userThumbImageUrl != null) {
        Glide.with(weakLikesImagesFragment.get().getActivity())
                .asDrawable()
                .load(userThumbImageUrl)
                .apply(RequestOptions.centerCropTransform())
                .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                .into(holder.userImageIV);
      } else {
        // Without a thumbnail URL, FEMALE gets the woman avatar and any other gender gets the man
        // avatar, loaded through Glide so the same fade-in applies.
        Glide.with(weakLikesImagesFragment.get().getActivity())
                .asDrawable()
                .load(item.getGender().equals(Gender.FEMALE)? R.drawable.ic_avatar_woman_big: R.drawable.ic_avatar_man_big)
                .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                .into(holder.userImageIV);
      }

      // Listeners are set or cleared on every bind; otherwise a recycled row could keep the click
      // action of the user it showed before.
      if (ActionUtils.canVisitProfile(item)) {
        // A tap replaces R.id.container with this user's profile and adds a back-stack entry, so
        // Back returns to the list.
        holder.userImageIV.setOnClickListener(v -> weakLikesImagesFragment.get().getFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, BaseProfileFragment.newInstance(item))
                .commit());
        holder.userNameTV.setOnClickListener(v -> weakLikesImagesFragment.get().getFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, BaseProfileFragment.newInstance(item))
                .commit());
      } else {
        holder.userImageIV.setOnClickListener(null);
        holder.userNameTV.setOnClickListener(null);
      }
      return convertView;
    }
  }

  private static class ViewHolder {
    public final ImageView userImageIV;
    public final TextView timeTV;
    public final TextView userNameTV;

    public ViewHolder(View view) {
      userImageIV = view.findViewById(R.id.user_image);
      timeTV = view.findViewById(R.id.time);
      userNameTV = view.findViewById(R.id.user_name);
    }
  }
}
