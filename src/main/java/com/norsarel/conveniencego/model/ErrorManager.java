/*
 * Maps ResultCode values to string resource ids and turns codes into user-facing messages and
 * alert dialogs. getInstance builds the singleton with the map already filled. setContext must run
 * before messages can resolve, because resources are only assigned there. The two static helpers
 * turn a name or a numeric value into a ResultCode and fall back to GenericError when nothing
 * matches.
 */
package com.norsarel.conveniencego.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class ErrorManager {
  private final String tag = ErrorManager.class.getSimpleName();
  private static ErrorManager instance;
  /**
   * Filled once in the constructor; codes absent from it get the generic application error text in
   * getMessage.
   */
  private Map<ResultCode, Integer> resultMessages = new HashMap<ResultCode, Integer>();
  private Context context;
  private Resources resources;

  private ErrorManager() {
    initResultMessages();
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized ErrorManager getInstance() {
    if (instance == null) {
      instance = new ErrorManager();
    }
    return instance;
  }

  /**
   * An Activity is swapped for its application context so the stored context is not tied to that
   * activity; any other Context type throws.
   */
  public void setContext(Context context) {
    if (context instanceof Application) {
      this.context = context;
    } else if (context instanceof Activity) {
      this.context = ((Activity) context).getApplicationContext();
    } else {
      throw new RuntimeException("Context must be Application or Activity");
    }
    // Resources come from the argument passed in, not from the stored context.
    resources = context.getResources();
  }


  private void initResultMessages() {
    resultMessages.put(ResultCode.GenericError, R.string.congo_error_code_genericerror);
    resultMessages.put(ResultCode.TransactionCanceledAtPump, R.string.congo_error_code_transactioncanceledatpump);
    resultMessages.put(ResultCode.TransactionTimeoutAtPump, R.string.congo_error_code_transactiontimeoutatpump);
    resultMessages.put(ResultCode.PumpError, R.string.congo_error_code_pumperror);
    resultMessages.put(ResultCode.TransactionAlreadyInProgress, R.string.congo_error_code_transactionalreadyinprogress);
    resultMessages.put(ResultCode.PumpInWrongState, R.string.congo_error_code_pumpinwrongstate);
    resultMessages.put(ResultCode.FailedToPrintReceipt, R.string.congo_error_code_failedtoprintreceipt);
    resultMessages.put(ResultCode.SiteError, R.string.congo_error_code_siteerror);
    resultMessages.put(ResultCode.BadParameter, R.string.congo_error_code_badparameter);
    resultMessages.put(ResultCode.EncryptionFailure, R.string.congo_error_code_encryptionfailure);
    resultMessages.put(ResultCode.PaymentError, R.string.congo_error_code_paymenterror);
    resultMessages.put(ResultCode.UpgradeRequired, R.string.congo_error_code_upgraderequired);
    resultMessages.put(ResultCode.SiteOffline, R.string.congo_error_code_siteoffline);
    resultMessages.put(ResultCode.SiteDisabled, R.string.congo_error_code_sitedisabled);
    resultMessages.put(ResultCode.SiteNotFound, R.string.congo_error_code_sitenotfound);
    resultMessages.put(ResultCode.SiteNotInRange, R.string.congo_error_code_sitenotinrange);
    resultMessages.put(ResultCode.ItemNotFound, R.string.congo_error_code_itemnotfound);
    resultMessages.put(ResultCode.ItemUnavailable, R.string.congo_error_code_itemunavailable);
    resultMessages.put(ResultCode.FailedToAddItemToTransaction, R.string.congo_error_code_failedtoadditemtotransaction);
    resultMessages.put(ResultCode.FailedToRemoveItemFromTransaction, R.string.congo_error_code_failedtoremoveitemfromtransaction);
    resultMessages.put(ResultCode.CompanyNotFound, R.string.congo_error_company_not_found);
    resultMessages.put(ResultCode.NO_NETWORK_CONNECTION, R.string.congo_error_code_network_connection);
    resultMessages.put(ResultCode.APPLICATION_ERROR, R.string.congo_error_code_applicationerror);
    resultMessages.put(ResultCode.SERVICE_ERROR, R.string.congo_error_code_network_connection_service);
    resultMessages.put(ResultCode.ITEM_ERROR_UNKNOWN, R.string.congo_error_code_item_error_uknown);
    resultMessages.put(ResultCode.ITEM_ERROR_UNAVAILABLE, R.string.congo_error_code_item_error_unavailable);
    resultMessages.put(ResultCode.ITEM_ERROR_AUTH_FUELING, R.string.congo_error_code_item_error_auth_fueling);
    resultMessages.put(ResultCode.ITEM_ERROR_AUTH_FUELED, R.string.congo_error_code_item_error_auth_fueled);
    resultMessages.put(ResultCode.ITEM_ERROR_RESTRICTED, R.string.congo_error_code_item_error_restricted);
    resultMessages.put(ResultCode.TRANSACTION_NO_LONGER_AVAILABLE, R.string.congo_error_transaction_no_longer_available);
    resultMessages.put(ResultCode.INVALID_EMAIL, R.string.congo_error_invalid_email);
    resultMessages.put(ResultCode.NO_CARDS_SETUP, R.string.congo_no_cards_configure);
    resultMessages.put(ResultCode.NO_PAYMENT_CARDS_SETUP, R.string.congo_no_payment_cards_configure);
    resultMessages.put(ResultCode.ERROR_SENDING_EMAIL, R.string.congo_error_sending_email);
    resultMessages.put(ResultCode.DEMO_QR_CODE, R.string.congo_error_demo_qr_code);
  }

  /**
   * Matches the enum constant name exactly and case-sensitively: "SiteOffline" gives SiteOffline,
   * while "siteoffline", null or any exception from valueOf gives GenericError.
   */
  public static ResultCode parseResultCode(String code) {
    ResultCode resCode = null;
    if (code != null) {
      try {
        resCode = ResultCode.valueOf(code);
      } catch (Exception ex) {
        return ResultCode.GenericError;
      }
      if (resCode != null) {
        return resCode;
      }
    }
    return ResultCode.GenericError;
  }

  /**
   * Linear scan over all constants comparing getValue; if values repeat, the first in declaration
   * order wins, and no match gives GenericError.
   */
  public static ResultCode fromCode(int value) {

    try {
      for (ResultCode obj : ResultCode.values()) {
        if (obj.getValue() == value) {
          return obj;
        }
      }
    } catch (Exception e) {
      return ResultCode.GenericError;
    }
    return ResultCode.GenericError;
  }

  public AlertDialog.Builder buildErrorDialog(ResultCode resultCode, Activity parentActivity) {
    // Build the error dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
    // Only the message is set here, so the caller adds the title and buttons and shows the dialog.
    builder.setMessage(getMessage(resultCode));
    return builder;
  }

  /**
   * A mapped code gives its localized string once resources are set, or the literal "Error" before
   * setContext. An unmapped code, including null since HashMap.get(null) returns null, reads the
   * application error string and needs resources already set, because that branch dereferences
   * them unchecked.
   */
  public String getMessage(ResultCode code) {
    if (resultMessages.get(code) != null) {
      if (resources != null) {
        return resources.getString(resultMessages.get(code));
      }
    } else {
      return resources.getString(R.string.congo_error_code_applicationerror);
    }
    return "Error";
  }
}
