/*
 * Resolves Android layout resource ids and root-view tags to the matching data binding classes for
 * this app's 51 layouts. A static SparseIntArray turns each R.layout id into a local number from 1
 * to 51. getDataBinder switches on that number, checks that the root view's tag equals the
 * expected "layout/<name>_0" string, and constructs the matching BindingImpl. getLayoutId goes the
 * other way, from tag string to R.layout id, through a HashMap in a nested holder class, while
 * convertBrIdToString maps binding variable ids to names. collectDependencies returns one more
 * mapper that a caller can consult alongside this one.
 */
package com.quarovel.selfie;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.databinding.ActivityBecomePremiumBindingImpl;
import com.quarovel.selfie.databinding.ActivityFskCheckBindingImpl;
import com.quarovel.selfie.databinding.ActivityFullscreenVideoStreamBindingImpl;
import com.quarovel.selfie.databinding.ActivityLoginBindingImpl;
import com.quarovel.selfie.databinding.ActivityMainBindingImpl;
import com.quarovel.selfie.databinding.ActivityPaymentWebViewBindingImpl;
import com.quarovel.selfie.databinding.ActivityPrivateRequestBindingImpl;
import com.quarovel.selfie.databinding.ActivityStartBindingImpl;
import com.quarovel.selfie.databinding.ActivityWebviewBindingImpl;
import com.quarovel.selfie.databinding.FragmentAccountingBindingImpl;
import com.quarovel.selfie.databinding.FragmentChatAbstractsBindingImpl;
import com.quarovel.selfie.databinding.FragmentChatattachmentBindingImpl;
import com.quarovel.selfie.databinding.FragmentCreditCardInputBindingImpl;
import com.quarovel.selfie.databinding.FragmentCurrencyPackagesBindingImpl;
import com.quarovel.selfie.databinding.FragmentEditPayPalDataBindingImpl;
import com.quarovel.selfie.databinding.FragmentEditaccountinformationBindingImpl;
import com.quarovel.selfie.databinding.FragmentEditpersonaldataBindingImpl;
import com.quarovel.selfie.databinding.FragmentEventsBindingImpl;
import com.quarovel.selfie.databinding.FragmentEventsListBindingImpl;
import com.quarovel.selfie.databinding.FragmentExtendedUserSearchBindingImpl;
import com.quarovel.selfie.databinding.FragmentPackagesListBindingImpl;
import com.quarovel.selfie.databinding.FragmentPaymentBuyImageBindingImpl;
import com.quarovel.selfie.databinding.FragmentPaymentGiftStartPopupBindingImpl;
import com.quarovel.selfie.databinding.FragmentPaymentPhoneCallBindingImpl;
import com.quarovel.selfie.databinding.FragmentPersonalSettingsBindingImpl;
import com.quarovel.selfie.databinding.FragmentPushSettingsBindingImpl;
import com.quarovel.selfie.databinding.FragmentRepaymentFirstStepBindingImpl;
import com.quarovel.selfie.databinding.FragmentRepaymentSecondStepBindingImpl;
import com.quarovel.selfie.databinding.FragmentRepaymentSuccessScreenBindingImpl;
import com.quarovel.selfie.databinding.FragmentReportContentBindingImpl;
import com.quarovel.selfie.databinding.FragmentRequestPrivatePicturesPopupBindingImpl;
import com.quarovel.selfie.databinding.FragmentSelectPaymentProviderBindingImpl;
import com.quarovel.selfie.databinding.FragmentSettingsBindingImpl;
import com.quarovel.selfie.databinding.FragmentSubscriptionsBindingImpl;
import com.quarovel.selfie.databinding.FragmentTakeImageBindingImpl;
import com.quarovel.selfie.databinding.FragmentTransactionsListBindingImpl;
import com.quarovel.selfie.databinding.FragmentTwotooneexchangeBindingImpl;
import com.quarovel.selfie.databinding.FragmentUserCreateBindingImpl;
import com.quarovel.selfie.databinding.FragmentVerifyPhoneNumberBindingImpl;
import com.quarovel.selfie.databinding.FragmentVoucherBindingImpl;
import com.quarovel.selfie.databinding.GridviewUsersBindingImpl;
import com.quarovel.selfie.databinding.ListitemActivitiesBindingImpl;
import com.quarovel.selfie.databinding.ListitemMoreBindingReadyBindingImpl;
import com.quarovel.selfie.databinding.ListitemPackageBindingImpl;
import com.quarovel.selfie.databinding.ListitemPopupWindowMultiselectionBindingImpl;
import com.quarovel.selfie.databinding.ListitemSourceSelectBindingImpl;
import com.quarovel.selfie.databinding.ListitemSubscribersBindingImpl;
import com.quarovel.selfie.databinding.ListitemTransactionBindingImpl;
import com.quarovel.selfie.databinding.PaymentButtonBindingImpl;
import com.quarovel.selfie.databinding.SpinnerItemBindableBindingImpl;
import com.quarovel.selfie.databinding.SpinnerItemCreditcardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once in static initializers, so all
 * instances share the same lookups. Four places list the layouts: the constants,
 * INTERNAL_LAYOUT_ID_LOOKUP, the switch in getDataBinder and InnerLayoutIdLookup. They must stay
 * in step. A layout present in only some of them is either passed over, with getDataBinder
 * returning null, or rejected with an exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers start at 1 rather than 0 because SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder treats 0 as "not a layout of this mapper". A constant of 0
   * would make its layout unreachable.
   */
  private static final int LAYOUT_ACTIVITYBECOMEPREMIUM = 1;

  private static final int LAYOUT_ACTIVITYFSKCHECK = 2;

  private static final int LAYOUT_ACTIVITYFULLSCREENVIDEOSTREAM = 3;

  private static final int LAYOUT_ACTIVITYLOGIN = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYPAYMENTWEBVIEW = 6;

  private static final int LAYOUT_ACTIVITYPRIVATEREQUEST = 7;

  private static final int LAYOUT_ACTIVITYSTART = 8;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 9;

  /**
   * Fragment layouts continue the sequence at 10, after the nine activity layouts. The values are
   * only used inside this class, so renumbering is harmless as long as each stays unique and
   * positive and the switch cases keep using the constant names.
   */
  private static final int LAYOUT_FRAGMENTACCOUNTING = 10;

  private static final int LAYOUT_FRAGMENTCHATABSTRACTS = 11;

  private static final int LAYOUT_FRAGMENTCHATATTACHMENT = 12;

  private static final int LAYOUT_FRAGMENTCREDITCARDINPUT = 13;

  private static final int LAYOUT_FRAGMENTCURRENCYPACKAGES = 14;

  private static final int LAYOUT_FRAGMENTEDITPAYPALDATA = 15;

  private static final int LAYOUT_FRAGMENTEDITACCOUNTINFORMATION = 16;

  private static final int LAYOUT_FRAGMENTEDITPERSONALDATA = 17;

  private static final int LAYOUT_FRAGMENTEVENTS = 18;

  private static final int LAYOUT_FRAGMENTEVENTSLIST = 19;

  private static final int LAYOUT_FRAGMENTEXTENDEDUSERSEARCH = 20;

  private static final int LAYOUT_FRAGMENTPACKAGESLIST = 21;

  private static final int LAYOUT_FRAGMENTPAYMENTBUYIMAGE = 22;

  private static final int LAYOUT_FRAGMENTPAYMENTGIFTSTARTPOPUP = 23;

  private static final int LAYOUT_FRAGMENTPAYMENTPHONECALL = 24;

  private static final int LAYOUT_FRAGMENTPERSONALSETTINGS = 25;

  private static final int LAYOUT_FRAGMENTPUSHSETTINGS = 26;

  private static final int LAYOUT_FRAGMENTREPAYMENTFIRSTSTEP = 27;

  private static final int LAYOUT_FRAGMENTREPAYMENTSECONDSTEP = 28;

  private static final int LAYOUT_FRAGMENTREPAYMENTSUCCESSSCREEN = 29;

  private static final int LAYOUT_FRAGMENTREPORTCONTENT = 30;

  private static final int LAYOUT_FRAGMENTREQUESTPRIVATEPICTURESPOPUP = 31;

  private static final int LAYOUT_FRAGMENTSELECTPAYMENTPROVIDER = 32;

  private static final int LAYOUT_FRAGMENTSETTINGS = 33;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONS = 34;

  private static final int LAYOUT_FRAGMENTTAKEIMAGE = 35;

  private static final int LAYOUT_FRAGMENTTRANSACTIONSLIST = 36;

  private static final int LAYOUT_FRAGMENTTWOTOONEEXCHANGE = 37;

  private static final int LAYOUT_FRAGMENTUSERCREATE = 38;

  private static final int LAYOUT_FRAGMENTVERIFYPHONENUMBER = 39;

  private static final int LAYOUT_FRAGMENTVOUCHER = 40;

  /**
   * Grid, list-item, button and spinner layouts (41 to 51) go through the same tag checks as the
   * activity and fragment layouts; this mapper makes no distinction between them.
   */
  private static final int LAYOUT_GRIDVIEWUSERS = 41;

  private static final int LAYOUT_LISTITEMACTIVITIES = 42;

  private static final int LAYOUT_LISTITEMMOREBINDINGREADY = 43;

  private static final int LAYOUT_LISTITEMPACKAGE = 44;

  private static final int LAYOUT_LISTITEMPOPUPWINDOWMULTISELECTION = 45;

  private static final int LAYOUT_LISTITEMSOURCESELECT = 46;

  private static final int LAYOUT_LISTITEMSUBSCRIBERS = 47;

  private static final int LAYOUT_LISTITEMTRANSACTION = 48;

  private static final int LAYOUT_PAYMENTBUTTON = 49;

  private static final int LAYOUT_SPINNERITEMBINDABLE = 50;

  /**
   * Highest local number; it equals the count of layouts, which is also the initial capacity given
   * to both lookup tables below. Growing the list past 51 only costs a resize, not correctness.
   */
  private static final int LAYOUT_SPINNERITEMCREDITCARD = 51;

  /**
   * Maps an R.layout resource id (key) to a local number (value). The initial capacity of 51
   * matches the entries put in the static block. SparseIntArray keeps keys sorted and finds them
   * by binary search, so get costs O(log n) and does not box the int keys.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(51);

  static {
    // Each put pairs a resource id with its local number. If two puts used the same resource id,
    // the later one would overwrite the earlier, so each R.layout id must appear once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_become_premium, LAYOUT_ACTIVITYBECOMEPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_fsk_check, LAYOUT_ACTIVITYFSKCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_fullscreen_video_stream, LAYOUT_ACTIVITYFULLSCREENVIDEOSTREAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_payment_web_view, LAYOUT_ACTIVITYPAYMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_private_request, LAYOUT_ACTIVITYPRIVATEREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_accounting, LAYOUT_FRAGMENTACCOUNTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_chat_abstracts, LAYOUT_FRAGMENTCHATABSTRACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_chatattachment, LAYOUT_FRAGMENTCHATATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_credit_card_input, LAYOUT_FRAGMENTCREDITCARDINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_currency_packages, LAYOUT_FRAGMENTCURRENCYPACKAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_edit_pay_pal_data, LAYOUT_FRAGMENTEDITPAYPALDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_editaccountinformation, LAYOUT_FRAGMENTEDITACCOUNTINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_editpersonaldata, LAYOUT_FRAGMENTEDITPERSONALDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_events, LAYOUT_FRAGMENTEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_events_list, LAYOUT_FRAGMENTEVENTSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_extended_user_search, LAYOUT_FRAGMENTEXTENDEDUSERSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_packages_list, LAYOUT_FRAGMENTPACKAGESLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_payment_buy_image, LAYOUT_FRAGMENTPAYMENTBUYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_payment_gift_start_popup, LAYOUT_FRAGMENTPAYMENTGIFTSTARTPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_payment_phone_call, LAYOUT_FRAGMENTPAYMENTPHONECALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_personal_settings, LAYOUT_FRAGMENTPERSONALSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_push_settings, LAYOUT_FRAGMENTPUSHSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_repayment_first_step, LAYOUT_FRAGMENTREPAYMENTFIRSTSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_repayment_second_step, LAYOUT_FRAGMENTREPAYMENTSECONDSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_repayment_success_screen, LAYOUT_FRAGMENTREPAYMENTSUCCESSSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_report_content, LAYOUT_FRAGMENTREPORTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_request_private_pictures_popup, LAYOUT_FRAGMENTREQUESTPRIVATEPICTURESPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_select_payment_provider, LAYOUT_FRAGMENTSELECTPAYMENTPROVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_subscriptions, LAYOUT_FRAGMENTSUBSCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_take_image, LAYOUT_FRAGMENTTAKEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_transactions_list, LAYOUT_FRAGMENTTRANSACTIONSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_twotooneexchange, LAYOUT_FRAGMENTTWOTOONEEXCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_user_create, LAYOUT_FRAGMENTUSERCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_verify_phone_number, LAYOUT_FRAGMENTVERIFYPHONENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.fragment_voucher, LAYOUT_FRAGMENTVOUCHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.gridview_users, LAYOUT_GRIDVIEWUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.listitem_activities, LAYOUT_LISTITEMACTIVITIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.listitem_more_binding_ready, LAYOUT_LISTITEMMOREBINDINGREADY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.listitem_package, LAYOUT_LISTITEMPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.listitem_popup_window_multiselection, LAYOUT_LISTITEMPOPUPWINDOWMULTISELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.listitem_source_select, LAYOUT_LISTITEMSOURCESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.listitem_subscribers, LAYOUT_LISTITEMSUBSCRIBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.listitem_transaction, LAYOUT_LISTITEMTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.payment_button, LAYOUT_PAYMENTBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.spinner_item_bindable, LAYOUT_SPINNERITEMBINDABLE);
    // After this block the table is only read, by both getDataBinder overloads; nothing in the
    // class writes to it again.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quarovel.selfie.R.layout.spinner_item_creditcard, LAYOUT_SPINNERITEMCREDITCARD);
  }

  /**
   * Creates the binding for a single root view inflated from layoutId. Returns null when layoutId
   * is not one of the 51 layouts known here. For a known layout it either returns a new
   * BindingImpl built from component and view or throws, so a known id does not produce null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId missing from the table yields 0, for example the id of a layout this mapper does
    // not list. The branch below is then skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every stored local number is at least 1, so > 0 separates table hits from misses; negative
    // values cannot occur because none are stored.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views of unlisted
      // layouts are not required to carry a tag.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to a binding class. This is
      // raised as an error instead of returning null, which would look the same as an unknown
      // layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one fixed string and builds one binding class, with no
      // fallback to another case. Since every case returns or throws, control leaves the switch
      // only for a local number that has no case.
      switch(localizedLayoutId) {
        // Worked example: for R.layout.activity_become_premium the table yields 1 and this case
        // runs. The view's tag must equal "layout/activity_become_premium_0"; any other value,
        // including a non-String object, fails equals and reaches the throw.
        case  LAYOUT_ACTIVITYBECOMEPREMIUM: {
          // Calling equals on the literal rather than on tag works for any tag type; a tag that
          // is, say, an Integer simply compares unequal instead of failing the call.
          if ("layout/activity_become_premium_0".equals(tag)) {
            // component is passed through unchanged; this method does not inspect it.
            return new ActivityBecomePremiumBindingImpl(component, view);
          }
          // The message includes the received tag, so a log shows which stray or mismatched tag
          // reached this case.
          throw new IllegalArgumentException("The tag for activity_become_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFSKCHECK: {
          if ("layout/activity_fsk_check_0".equals(tag)) {
            return new ActivityFskCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fsk_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSCREENVIDEOSTREAM: {
          if ("layout/activity_fullscreen_video_stream_0".equals(tag)) {
            return new ActivityFullscreenVideoStreamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fullscreen_video_stream is invalid. Received: " + tag);
        }
        // Example trace: getDataBinder(c, v, R.layout.activity_login) looks up 4, reads v's tag,
        // and returns new ActivityLoginBindingImpl(c, v) only when the tag is exactly
        // "layout/activity_login_0". A tag of "layout/activity_main_0" throws here even though
        // activity_main is also known, because the case is chosen by layoutId, not by the tag.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENTWEBVIEW: {
          if ("layout/activity_payment_web_view_0".equals(tag)) {
            return new ActivityPaymentWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVATEREQUEST: {
          if ("layout/activity_private_request_0".equals(tag)) {
            return new ActivityPrivateRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_request is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTING: {
          if ("layout/fragment_accounting_0".equals(tag)) {
            return new FragmentAccountingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_accounting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATABSTRACTS: {
          if ("layout/fragment_chat_abstracts_0".equals(tag)) {
            return new FragmentChatAbstractsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_abstracts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATATTACHMENT: {
          if ("layout/fragment_chatattachment_0".equals(tag)) {
            return new FragmentChatattachmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chatattachment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREDITCARDINPUT: {
          if ("layout/fragment_credit_card_input_0".equals(tag)) {
            return new FragmentCreditCardInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_credit_card_input is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCURRENCYPACKAGES: {
          if ("layout/fragment_currency_packages_0".equals(tag)) {
            return new FragmentCurrencyPackagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_currency_packages is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPAYPALDATA: {
          if ("layout/fragment_edit_pay_pal_data_0".equals(tag)) {
            return new FragmentEditPayPalDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_pay_pal_data is invalid. Received: " + tag);
        }
        // The tag string follows the layout resource name, not the binding class name. The same
        // string must also appear as a key in InnerLayoutIdLookup so that getLayoutId can map it
        // back to this layout.
        case  LAYOUT_FRAGMENTEDITACCOUNTINFORMATION: {
          if ("layout/fragment_editaccountinformation_0".equals(tag)) {
            return new FragmentEditaccountinformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_editaccountinformation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPERSONALDATA: {
          if ("layout/fragment_editpersonaldata_0".equals(tag)) {
            return new FragmentEditpersonaldataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_editpersonaldata is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTS: {
          if ("layout/fragment_events_0".equals(tag)) {
            return new FragmentEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_events is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTSLIST: {
          if ("layout/fragment_events_list_0".equals(tag)) {
            return new FragmentEventsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_events_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXTENDEDUSERSEARCH: {
          if ("layout/fragment_extended_user_search_0".equals(tag)) {
            return new FragmentExtendedUserSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_extended_user_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPACKAGESLIST: {
          if ("layout/fragment_packages_list_0".equals(tag)) {
            return new FragmentPackagesListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_packages_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTBUYIMAGE: {
          if ("layout/fragment_payment_buy_image_0".equals(tag)) {
            return new FragmentPaymentBuyImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_buy_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTGIFTSTARTPOPUP: {
          if ("layout/fragment_payment_gift_start_popup_0".equals(tag)) {
            return new FragmentPaymentGiftStartPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_gift_start_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTPHONECALL: {
          if ("layout/fragment_payment_phone_call_0".equals(tag)) {
            return new FragmentPaymentPhoneCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_phone_call is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERSONALSETTINGS: {
          if ("layout/fragment_personal_settings_0".equals(tag)) {
            return new FragmentPersonalSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_personal_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPUSHSETTINGS: {
          if ("layout/fragment_push_settings_0".equals(tag)) {
            return new FragmentPushSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_push_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPAYMENTFIRSTSTEP: {
          if ("layout/fragment_repayment_first_step_0".equals(tag)) {
            return new FragmentRepaymentFirstStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_repayment_first_step is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPAYMENTSECONDSTEP: {
          if ("layout/fragment_repayment_second_step_0".equals(tag)) {
            return new FragmentRepaymentSecondStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_repayment_second_step is invalid. Received: " + tag);
        }
        // The three repayment layouts each have their own local number and case; folding them into
        // one case would construct the wrong binding class for two of them.
        case  LAYOUT_FRAGMENTREPAYMENTSUCCESSSCREEN: {
          if ("layout/fragment_repayment_success_screen_0".equals(tag)) {
            return new FragmentRepaymentSuccessScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_repayment_success_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTCONTENT: {
          if ("layout/fragment_report_content_0".equals(tag)) {
            return new FragmentReportContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREQUESTPRIVATEPICTURESPOPUP: {
          if ("layout/fragment_request_private_pictures_popup_0".equals(tag)) {
            return new FragmentRequestPrivatePicturesPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_request_private_pictures_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTPAYMENTPROVIDER: {
          if ("layout/fragment_select_payment_provider_0".equals(tag)) {
            return new FragmentSelectPaymentProviderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_payment_provider is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTIONS: {
          if ("layout/fragment_subscriptions_0".equals(tag)) {
            return new FragmentSubscriptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscriptions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAKEIMAGE: {
          if ("layout/fragment_take_image_0".equals(tag)) {
            return new FragmentTakeImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_take_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSACTIONSLIST: {
          if ("layout/fragment_transactions_list_0".equals(tag)) {
            return new FragmentTransactionsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transactions_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTWOTOONEEXCHANGE: {
          if ("layout/fragment_twotooneexchange_0".equals(tag)) {
            return new FragmentTwotooneexchangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_twotooneexchange is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERCREATE: {
          if ("layout/fragment_user_create_0".equals(tag)) {
            return new FragmentUserCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_create is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYPHONENUMBER: {
          if ("layout/fragment_verify_phone_number_0".equals(tag)) {
            return new FragmentVerifyPhoneNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verify_phone_number is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVOUCHER: {
          if ("layout/fragment_voucher_0".equals(tag)) {
            return new FragmentVoucherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_voucher is invalid. Received: " + tag);
        }
        // Each call builds a fresh binding object for the given view. Nothing is cached in this
        // mapper, so a layout inflated many times gets one binding per call.
        case  LAYOUT_GRIDVIEWUSERS: {
          if ("layout/gridview_users_0".equals(tag)) {
            return new GridviewUsersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gridview_users is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMACTIVITIES: {
          if ("layout/listitem_activities_0".equals(tag)) {
            return new ListitemActivitiesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_activities is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMOREBINDINGREADY: {
          if ("layout/listitem_more_binding_ready_0".equals(tag)) {
            return new ListitemMoreBindingReadyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_more_binding_ready is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPACKAGE: {
          if ("layout/listitem_package_0".equals(tag)) {
            return new ListitemPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_package is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPOPUPWINDOWMULTISELECTION: {
          if ("layout/listitem_popup_window_multiselection_0".equals(tag)) {
            return new ListitemPopupWindowMultiselectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_popup_window_multiselection is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSOURCESELECT: {
          if ("layout/listitem_source_select_0".equals(tag)) {
            return new ListitemSourceSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_source_select is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSUBSCRIBERS: {
          if ("layout/listitem_subscribers_0".equals(tag)) {
            return new ListitemSubscribersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_subscribers is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTRANSACTION: {
          if ("layout/listitem_transaction_0".equals(tag)) {
            return new ListitemTransactionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_transaction is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYMENTBUTTON: {
          if ("layout/payment_button_0".equals(tag)) {
            return new PaymentButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for payment_button is invalid. Received: " + tag);
        }
        case  LAYOUT_SPINNERITEMBINDABLE: {
          if ("layout/spinner_item_bindable_0".equals(tag)) {
            return new SpinnerItemBindableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for spinner_item_bindable is invalid. Received: " + tag);
        }
        // Last case. A local number outside 1..51 cannot come from the table, so falling past this
        // case only happens when a constant is stored in the table without a matching case.
        case  LAYOUT_SPINNERITEMCREDITCARD: {
          if ("layout/spinner_item_creditcard_0".equals(tag)) {
            return new SpinnerItemCreditcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for spinner_item_creditcard is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids missing from the table and for any known local number without a
    // switch case; callers must handle null.
    return null;
  }

  /**
   * Overload for a binding that spans several root views. The first view's tag is checked as in
   * the single-view overload, but no layout has a case here. Every path therefore either throws or
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, since there is no element to
    // read a tag from.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table as the single-view overload; 0 again means the layout is not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the other elements of the array are not read.
      final Object tag = views[0].getTag();
      // A known layout whose first view has no tag still throws, matching the single-view rule,
      // even though a tagged view would get null back.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for unknown layouts and for known layouts whose first view has a tag.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to its R.layout id, for example
   * "layout/fragment_voucher_0" to R.layout.fragment_voucher. Returns 0 for a null tag or one not
   * listed, so 0 means "not handled by this mapper".
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get(null) would also find nothing here, since no null key is stored. The early
    // return gives the same 0 without loading the holder class.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup triggers its static initializer, so the 51-entry map is
    // built on the first tag lookup rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a miss is turned into 0 before
    // the implicit unboxing on return.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name: 0 to "_all", 1 to "colors", 2 to "packageItem". Any
   * other id, such as 3 or -1, returns null because SparseArray.get yields null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Reading sKeys initializes InnerBrLookup on first call, the same on-demand pattern as the
    // layout lookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // The value is returned as found, null included, so callers must handle a missing name.
    return tmpVal;
  }

  /**
   * Returns the mappers to use in addition to this one: a single mapper from the androidx data
   * binding base adapters package. A new list and a new mapper instance are created on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below; adding more would only grow the list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // This class does not forward any of its own lookups to this dependency. Ids missing from the
    // tables here are resolved by it only if the caller consults it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder for the variable-id-to-name table. As a nested class, its table is built only
   * when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 3 equals the three entries below. Keys must stay unique, because a repeated key
     * would overwrite the earlier name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "colors");
      sKeys.put(2, "packageItem");
    }
  }

  /**
   * Holder for the tag-to-layout-id map used only by getLayoutId. The tag strings here must match
   * the literals tested in getDataBinder character for character. Otherwise a tag could resolve to
   * a layout id whose binding case then rejects that same tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 51 with the default load factor 0.75 gives a 64-slot table with threshold 48, so
     * the map resizes once while filling (51 > 48). This affects only the cost of building the
     * map, not lookup results.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(51);

    static {
      // Keys are full tag strings and values are R.layout ids. The list follows the same layouts
      // as INTERNAL_LAYOUT_ID_LOOKUP, though insertion order has no effect on either map.
      sKeys.put("layout/activity_become_premium_0", com.quarovel.selfie.R.layout.activity_become_premium);
      sKeys.put("layout/activity_fsk_check_0", com.quarovel.selfie.R.layout.activity_fsk_check);
      sKeys.put("layout/activity_fullscreen_video_stream_0", com.quarovel.selfie.R.layout.activity_fullscreen_video_stream);
      sKeys.put("layout/activity_login_0", com.quarovel.selfie.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", com.quarovel.selfie.R.layout.activity_main);
      sKeys.put("layout/activity_payment_web_view_0", com.quarovel.selfie.R.layout.activity_payment_web_view);
      sKeys.put("layout/activity_private_request_0", com.quarovel.selfie.R.layout.activity_private_request);
      sKeys.put("layout/activity_start_0", com.quarovel.selfie.R.layout.activity_start);
      sKeys.put("layout/activity_webview_0", com.quarovel.selfie.R.layout.activity_webview);
      sKeys.put("layout/fragment_accounting_0", com.quarovel.selfie.R.layout.fragment_accounting);
      sKeys.put("layout/fragment_chat_abstracts_0", com.quarovel.selfie.R.layout.fragment_chat_abstracts);
      sKeys.put("layout/fragment_chatattachment_0", com.quarovel.selfie.R.layout.fragment_chatattachment);
      sKeys.put("layout/fragment_credit_card_input_0", com.quarovel.selfie.R.layout.fragment_credit_card_input);
      sKeys.put("layout/fragment_currency_packages_0", com.quarovel.selfie.R.layout.fragment_currency_packages);
      sKeys.put("layout/fragment_edit_pay_pal_data_0", com.quarovel.selfie.R.layout.fragment_edit_pay_pal_data);
      sKeys.put("layout/fragment_editaccountinformation_0", com.quarovel.selfie.R.layout.fragment_editaccountinformation);
      sKeys.put("layout/fragment_editpersonaldata_0", com.quarovel.selfie.R.layout.fragment_editpersonaldata);
      sKeys.put("layout/fragment_events_0", com.quarovel.selfie.R.layout.fragment_events);
      sKeys.put("layout/fragment_events_list_0", com.quarovel.selfie.R.layout.fragment_events_list);
      sKeys.put("layout/fragment_extended_user_search_0", com.quarovel.selfie.R.layout.fragment_extended_user_search);
      sKeys.put("layout/fragment_packages_list_0", com.quarovel.selfie.R.layout.fragment_packages_list);
      sKeys.put("layout/fragment_payment_buy_image_0", com.quarovel.selfie.R.layout.fragment_payment_buy_image);
      sKeys.put("layout/fragment_payment_gift_start_popup_0", com.quarovel.selfie.R.layout.fragment_payment_gift_start_popup);
      sKeys.put("layout/fragment_payment_phone_call_0", com.quarovel.selfie.R.layout.fragment_payment_phone_call);
      sKeys.put("layout/fragment_personal_settings_0", com.quarovel.selfie.R.layout.fragment_personal_settings);
      sKeys.put("layout/fragment_push_settings_0", com.quarovel.selfie.R.layout.fragment_push_settings);
      sKeys.put("layout/fragment_repayment_first_step_0", com.quarovel.selfie.R.layout.fragment_repayment_first_step);
      sKeys.put("layout/fragment_repayment_second_step_0", com.quarovel.selfie.R.layout.fragment_repayment_second_step);
      sKeys.put("layout/fragment_repayment_success_screen_0", com.quarovel.selfie.R.layout.fragment_repayment_success_screen);
      sKeys.put("layout/fragment_report_content_0", com.quarovel.selfie.R.layout.fragment_report_content);
      sKeys.put("layout/fragment_request_private_pictures_popup_0", com.quarovel.selfie.R.layout.fragment_request_private_pictures_popup);
      sKeys.put("layout/fragment_select_payment_provider_0", com.quarovel.selfie.R.layout.fragment_select_payment_provider);
      sKeys.put("layout/fragment_settings_0", com.quarovel.selfie.R.layout.fragment_settings);
      sKeys.put("layout/fragment_subscriptions_0", com.quarovel.selfie.R.layout.fragment_subscriptions);
      sKeys.put("layout/fragment_take_image_0", com.quarovel.selfie.R.layout.fragment_take_image);
      sKeys.put("layout/fragment_transactions_list_0", com.quarovel.selfie.R.layout.fragment_transactions_list);
      sKeys.put("layout/fragment_twotooneexchange_0", com.quarovel.selfie.R.layout.fragment_twotooneexchange);
      sKeys.put("layout/fragment_user_create_0", com.quarovel.selfie.R.layout.fragment_user_create);
      sKeys.put("layout/fragment_verify_phone_number_0", com.quarovel.selfie.R.layout.fragment_verify_phone_number);
      sKeys.put("layout/fragment_voucher_0", com.quarovel.selfie.R.layout.fragment_voucher);
      sKeys.put("layout/gridview_users_0", com.quarovel.selfie.R.layout.gridview_users);
      sKeys.put("layout/listitem_activities_0", com.quarovel.selfie.R.layout.listitem_activities);
      sKeys.put("layout/listitem_more_binding_ready_0", com.quarovel.selfie.R.layout.listitem_more_binding_ready);
      sKeys.put("layout/listitem_package_0", com.quarovel.selfie.R.layout.listitem_package);
      sKeys.put("layout/listitem_popup_window_multiselection_0", com.quarovel.selfie.R.layout.listitem_popup_window_multiselection);
      sKeys.put("layout/listitem_source_select_0", com.quarovel.selfie.R.layout.listitem_source_select);
      sKeys.put("layout/listitem_subscribers_0", com.quarovel.selfie.R.layout.listitem_subscribers);
      sKeys.put("layout/listitem_transaction_0", com.quarovel.selfie.R.layout.listitem_transaction);
      sKeys.put("layout/payment_button_0", com.quarovel.selfie.R.layout.payment_button);
      sKeys.put("layout/spinner_item_bindable_0", com.quarovel.selfie.R.layout.spinner_item_bindable);
      // Last entry. Each tag literal tested in getDataBinder appears as a key in this map, so any
      // tag that getDataBinder accepts also maps back through getLayoutId.
      sKeys.put("layout/spinner_item_creditcard_0", com.quarovel.selfie.R.layout.spinner_item_creditcard);
    }
  }
}
