/*
 * Inflates every listed layout from the application context into a parent of its own, and asserts
 * that each listed id resolves beneath it. A view renamed or removed in XML then fails here, with
 * the layout and id names, rather than only when the code that reads it runs. The LAYOUTS table is
 * the whole input; the test method just walks it row by row.
 */
package com.quarovel.selfie;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each plain (non-binding) layout inflates, and holds the views its code looks up: layout first, then the ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

	/**
	 * One row per layout: element 0 is the layout resource, and the rest are the ids looked up in
	 * it. A row holding only the layout checks just that it inflates without throwing. Framework
	 * ids such as android.R.id.list or tabhost sit beside app ids and are checked the same way.
	 * Both foreign-profile variants list the same ids, so each must contain every one of those
	 * views. Adding a layout or a looked-up view means adding it here, in any order after element
	 * 0.
	 */
	private static final int[][] LAYOUTS = {
			{R.layout.activity_fullscreen, R.id.full_image},
			{R.layout.activity_redeem_voucher, R.id.app_bar, R.id.fragment_container},
			{R.layout.activity_register, R.id.app_bar, R.id.toolbar_progress, R.id.container, R.id.steps},
			{R.layout.activity_settings, R.id.app_bar, R.id.toolbar_progress, R.id.fragment_container},
			{R.layout.attachment_audio_view, R.id.close, R.id.mediacontroller, R.id.progress, R.id.visualizerView},
			{R.layout.attachment_image_view, R.id.close, R.id.image},
			{R.layout.chat_audio_view, R.id.play_btn, R.id.progress, R.id.seek_bar},
			{R.layout.fragment_alert_dialog, R.id.btn_OK, R.id.btn_cancel, R.id.text, R.id.title},
			{R.layout.fragment_audiorecord, R.id.import_button, R.id.permission_explained, R.id.permission_frame, R.id.record, R.id.settings_button, R.id.timedisplay},
			{R.layout.fragment_category, R.id.container},
			{R.layout.fragment_change_status, R.id.btn_cancel, R.id.btn_ok, R.id.status_text},
			{R.layout.fragment_chat_messages, R.id.attach_add_btn, R.id.attachment_container, R.id.audioattachview, R.id.call_container, R.id.imageattachview, R.id.message, R.id.message_layout, R.id.messages, R.id.send_button},
			{R.layout.fragment_comments, R.id.comment, R.id.comments, R.id.sendBtn},
			{R.layout.fragment_crop_image, R.id.discard_picture, R.id.layer_bottom, R.id.parent_layout, R.id.picture, R.id.use_picture},
			{R.layout.fragment_editpassword, R.id.new_password, R.id.new_password_retype, R.id.old_password, R.id.submit},
			{R.layout.fragment_forgot_password, R.id.btn_reset, R.id.email},
			{R.layout.fragment_fskcheck, R.id.image_container_document, R.id.image_container_user, R.id.layout_first_step, R.id.layout_second_step, R.id.scroll, R.id.submit, R.id.textview_document_image, R.id.textview_second_step, R.id.textview_userimage},
			{R.layout.fragment_fullscreen_image, R.id.btn_OK, R.id.selected_image, R.id.status, R.id.user_name},
			{R.layout.fragment_home_images_list, R.id.feedlist, R.id.swipe_container, R.id.userHint},
			{R.layout.fragment_image_picker, R.id.action_camera, R.id.action_gallery},
			{R.layout.fragment_image_upload, R.id.confirm_upload, R.id.image, R.id.scroll, R.id.stars, R.id.stars_text, R.id.tags, R.id.tags_layout, R.id.title, R.id.title_layout, R.id.vis_fsk18, R.id.vis_private, R.id.vis_public, R.id.visibility},
			{R.layout.fragment_images_detail, R.id.sticky_list_view, R.id.swipe_container},
			{R.layout.fragment_imports, R.id.btn_cancel, R.id.list},
			{R.layout.fragment_likes},
			{R.layout.fragment_phone_call, R.id.additionalTime, R.id.callDetails, R.id.calling, R.id.remainingTime, R.id.rowDetails, R.id.rowWaiting, R.id.status, R.id.waitingMessage},
			{R.layout.fragment_private_requests, android.R.id.tabhost, android.R.id.tabs, android.R.id.tabcontent, R.id.tabcontent},
			{R.layout.fragment_profile_foreign_calls, R.id.image, R.id.cat_chooser, R.id.cat_private, R.id.cat_public, R.id.status, R.id.given_count, R.id.received_count, R.id.call_status, R.id.call_icon, R.id.name, R.id.container, R.id.action_chat, R.id.action_pay, R.id.action_subscribe, R.id.action_subscribers, R.id.action_subscriptions, R.id.age_and_city, R.id.language, R.id.last_online, R.id.last_online_layout, R.id.status_show_more},
			{R.layout.fragment_profile_foreign_nocalls, R.id.image, R.id.cat_chooser, R.id.cat_private, R.id.cat_public, R.id.status, R.id.given_count, R.id.received_count, R.id.call_status, R.id.call_icon, R.id.name, R.id.container, R.id.action_chat, R.id.action_pay, R.id.action_subscribe, R.id.action_subscribers, R.id.action_subscriptions, R.id.age_and_city, R.id.language, R.id.last_online, R.id.last_online_layout, R.id.status_show_more},
			{R.layout.fragment_profile_images, R.id.images},
			{R.layout.fragment_profile_own_old, R.id.image, R.id.btn_roses_account_info, R.id.cat_chooser, R.id.cat_private, R.id.cat_public, R.id.cat_fsk18, R.id.status, R.id.given_count, R.id.received_count, R.id.call_status, R.id.call_icon, R.id.name, R.id.container, R.id.action_modify, R.id.action_subscribers, R.id.action_subscriptions, R.id.btn_accept_calls, R.id.btn_visits, R.id.progress},
			{R.layout.fragment_profile_visitor, android.R.id.list, android.R.id.empty},
			{R.layout.fragment_request, android.R.id.list, android.R.id.empty, R.id.load_more},
			{R.layout.fragment_request_result_popup, R.id.buttonOK, R.id.textView},
			{R.layout.fragment_search, android.R.id.tabhost, android.R.id.tabs, android.R.id.tabcontent, R.id.tabcontent},
			{R.layout.fragment_select_attachment, R.id.buttonCancel, R.id.list},
			{R.layout.fragment_supersonic, R.id.interstitial, R.id.offerwall},
			{R.layout.fragment_video, R.id.mediacontroller, R.id.progress, R.id.video},
			{R.layout.fragment_videorecord, R.id.camera_container, R.id.import_button, R.id.record, R.id.timedisplay},
			{R.layout.gridview_embedded, R.id.empty_view_text, R.id.grid, R.id.load_more, R.id.swipe_container},
			{R.layout.image_add},
			{R.layout.image_framed, R.id.arbitrary_file_title, R.id.checked_image, R.id.checked_layer, R.id.fog, R.id.fsk18_indicator, R.id.halftransparent_layer, R.id.icon_fullscreen, R.id.image, R.id.name, R.id.price, R.id.price_layout, R.id.price_text, R.id.visibility_and_price, R.id.visibility_text},
			{R.layout.image_framed_v3},
			{R.layout.image_user_framed, R.id.call_status_iv, R.id.image, R.id.name},
			{R.layout.item_imageevent, R.id.image_a, R.id.image_b, R.id.image_c},
			{R.layout.listitem_chat_abstract, R.id.chat_sender, R.id.message, R.id.messagecount, R.id.time, R.id.user_image, R.id.user_name},
			{R.layout.listitem_chat_message, R.id.chat_message, R.id.date, R.id.user_image},
			{R.layout.listitem_chat_message_flipped, R.id.chat_message, R.id.container, R.id.date},
			{R.layout.listitem_chat_message_flipped_with_audio, R.id.audio_chat_view, R.id.chat_message, R.id.container, R.id.date},
			{R.layout.listitem_chat_message_flipped_with_image, R.id.chat_message, R.id.container, R.id.date, R.id.image},
			{R.layout.listitem_chat_message_flipped_with_imageupload, R.id.framed_image, R.id.chat_message, R.id.container, R.id.date},
			{R.layout.listitem_chat_message_flipped_with_videothumb, R.id.image, R.id.chat_message, R.id.container, R.id.date},
			{R.layout.listitem_chat_message_with_audio, R.id.audio_chat_view, R.id.chat_message, R.id.date, R.id.user_image},
			{R.layout.listitem_chat_message_with_image, R.id.chat_message, R.id.date, R.id.image, R.id.user_image},
			{R.layout.listitem_chat_message_with_imageupload, R.id.framed_image, R.id.chat_message, R.id.date, R.id.user_image},
			{R.layout.listitem_chat_message_with_videothumb, R.id.chat_message, R.id.date, R.id.image, R.id.user_image},
			{R.layout.listitem_comment, R.id.content, R.id.time, R.id.user_image, R.id.user_name},
			{R.layout.listitem_homefeed, R.id.imagelargeview},
			{R.layout.listitem_image_detail, R.id.action_comments, R.id.action_like, R.id.action_likers, R.id.action_report, R.id.framedimage, R.id.name, R.id.tags, R.id.tags_layout},
			{R.layout.listitem_imageimport, R.id.icon, R.id.name},
			{R.layout.listitem_likes, R.id.time, R.id.user_image, R.id.user_name},
			{R.layout.listitem_more},
			{R.layout.listitem_private_pictures_request, R.id.accept, R.id.cancel, R.id.time, R.id.user_image, R.id.user_name},
			{R.layout.listitem_profile_visit, R.id.time, R.id.user_image, R.id.user_name},
			{R.layout.listitem_search_suggestions, R.id.suggestion_text},
			{R.layout.listitem_userevent_image, R.id.image_container, R.id.user_action, R.id.user_image, R.id.user_name},
			{R.layout.spinner_item},
			{R.layout.sticky_header_userevent, R.id.user_action, R.id.user_image, R.id.user_name},
			{R.layout.text_view},
			{R.layout.title_view, R.id.user_action, R.id.user_image, R.id.user_name},
	};

	/**
	 * assertNotNull throws on the first missing view, so the run stops there and later layouts in
	 * the table go unchecked until that one passes.
	 */
	@Test
	public void eachLayoutInflatesWithTheViewsItsCodeReads() {
		// This is the plain Application set by @Config, so the app's own application class is not
		// created. Only resources and inflation are involved.
		Context context = RuntimeEnvironment.getApplication();
		// A fresh FrameLayout for each row keeps lookups from finding views left over from an
		// earlier layout.
		for (int[] layout : LAYOUTS) {
			// attached to a parent, so the <merge> layouts of the custom views inflate too
			FrameLayout parent = new FrameLayout(context);
			// With attachToRoot true, the inflated views become children of parent. The lookups
			// below therefore search parent rather than using the return value.
			LayoutInflater.from(context).inflate(layout[0], parent, true);
			// The loop starts at 1 because index 0 is the layout. For a one-element row it does
			// nothing.
			for (int i = 1; i < layout.length; i++) {
				// The message names both entries, for example "fragment_comments: sendBtn", so a
				// failure says which layout lacks which view. findViewById searches parent and its
				// whole subtree.
				assertNotNull(context.getResources().getResourceEntryName(layout[0]) + ": "
						+ context.getResources().getResourceEntryName(layout[i]), parent.findViewById(layout[i]));
			}
		}
	}
}
