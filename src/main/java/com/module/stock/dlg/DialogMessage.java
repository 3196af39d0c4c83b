/*
 * Shows an alert dialog whose title, message, buttons and cancelability are passed as fragment
 * arguments and read back when the dialog is built. The two create methods fill those arguments,
 * and onCreateDialog turns them into an AlertDialog. In onStart, each button that exists gets a
 * view listener, which sends the press to the click listener set through setOnClickListener. A
 * cancel is sent to the cancel listener after the fragment's own handling.
 */
package com.module.stock.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import kr.co.erin.stock_us.R;

public class DialogMessage extends DialogFragment implements DialogInterface.OnClickListener
{
  // Bundle keys
  public static final String BUNDLE_TITLE_RES_ID              = "BUNDLE_TITLE_RES_ID";
  public static final String BUNDLE_MESSAGE_RES_ID            = "BUNDLE_MESSAGE_RES_ID";
  public static final String BUNDLE_MESSAGE_STRING            = "BUNDLE_MESSAGE_STRING";
  public static final String BUNDLE_POSITIVE_BUTTON_RES_ID    = "BUNDLE_POSITIVE_BUTTON_RES_ID";
  public static final String BUNDLE_NEGATIVE_BUTTON_RES_ID    = "BUNDLE_NEGATIVE_BUTTON_RES_ID";
  public static final String BUNDLE_CANCELABLE                = "BUNDLE_CANCELABLE";


  // Member variables
  public DialogInterface.OnClickListener             m_click_listener;
  /**
   * Both listeners are plain fields, not arguments, so the Bundle does not hold them. They start
   * as null, and every place that uses them checks for null first.
   */
  public DialogInterface.OnCancelListener            m_cancel_listener;


  /**
   * A resource id of 0 means that part is left out, so passing 0 for the negative button gives a
   * dialog with only a positive button.
   */
  public static DialogMessage create(int title_resid, int message_resid, int positive_button_resid, int negative_button_resid, boolean cancelable)
  {
    DialogMessage dialog = new DialogMessage();

    Bundle args = new Bundle();
    args.putInt    (BUNDLE_TITLE_RES_ID            , title_resid);
    args.putInt    (BUNDLE_MESSAGE_RES_ID          , message_resid);
    args.putInt    (BUNDLE_POSITIVE_BUTTON_RES_ID  , positive_button_resid);
    args.putInt    (BUNDLE_NEGATIVE_BUTTON_RES_ID  , negative_button_resid);
    args.putBoolean(BUNDLE_CANCELABLE              , cancelable);
    dialog.setArguments(args);

    return dialog;
  }

  /**
   * This overload stores no message resource id, so onCreateDialog reads it back as the default 0
   * and uses only the string.
   */
  public static DialogMessage create(int title_resid, String message_string, int positive_button_resid, int negative_button_resid, boolean cancelable)
  {
    DialogMessage dialog = new DialogMessage();

    Bundle args = new Bundle();
    args.putInt    (BUNDLE_TITLE_RES_ID            , title_resid);
    args.putString(BUNDLE_MESSAGE_STRING           , message_string);
    args.putInt    (BUNDLE_POSITIVE_BUTTON_RES_ID  , positive_button_resid);
    args.putInt    (BUNDLE_NEGATIVE_BUTTON_RES_ID  , negative_button_resid);
    args.putBoolean(BUNDLE_CANCELABLE              , cancelable);
    dialog.setArguments(args);

    return dialog;
  }


  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The defaults make each missing key harmless: 0 skips a resource, an empty string skips the
    // text message, and cancelability falls back to true.
    Bundle args                 = getArguments();
    int    title_resid          = args.getInt(BUNDLE_TITLE_RES_ID, 0);
    int    message_resid        = args.getInt(BUNDLE_MESSAGE_RES_ID, 0);
    String message_string       = args.getString(BUNDLE_MESSAGE_STRING, "");
    int    positive_button_resid= args.getInt(BUNDLE_POSITIVE_BUTTON_RES_ID, 0);
    int    negative_button_resid= args.getInt(BUNDLE_NEGATIVE_BUTTON_RES_ID, 0);
    boolean cancelable          = args.getBoolean(BUNDLE_CANCELABLE, true);

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);

    if(title_resid != 0)
      builder.setTitle(title_resid);
    if(message_resid != 0)
      builder.setMessage(message_resid);
    // This runs after the resource message, so when both are present the string replaces the
    // resource text.
    if(message_string.isEmpty() == false)
      builder.setMessage(message_string);
    if(positive_button_resid != 0)
      builder.setPositiveButton(positive_button_resid, this);
    if(negative_button_resid != 0)
      builder.setNegativeButton(negative_button_resid, this);
    builder.setCancelable(cancelable);
    // The fragment applies its own flag to the dialog when shown, so it is set here too.
    setCancelable(cancelable);

    return builder.create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // This forwards the press with the original button constant, so the caller can tell positive
    // from negative.
    if(m_click_listener != null)
      m_click_listener.onClick(dialog, which);
  }

  /**
   * A button press leaves closing to the click listener, which dismisses the dialog itself, so a
   * listener can keep it open; without a listener the press closes it.
   */
  @Override
  public void onStart()
  {
    super.onStart();

    final AlertDialog dialog = (AlertDialog) getDialog();
    for(final int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
    {
      Button button = dialog.getButton(which);
      // A button whose resource id was 0 was never added to the builder, so getButton returns null
      // and that button is skipped.
      if(button != null)
        button.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            if(m_click_listener != null)
              m_click_listener.onClick(dialog, which);
            else
              dialog.dismiss();
          }
        });
    }
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // The fragment's own cancel handling runs first, and the caller's listener is notified after
    // it.
    super.onCancel(dialog);

    if(m_cancel_listener != null)
      m_cancel_listener.onCancel(dialog);
  }

  public void setOnClickListener(DialogInterface.OnClickListener listener)
  {
    m_click_listener = listener;
  }

  public void setOnCancelListener(DialogInterface.OnCancelListener listener)
  {
    m_cancel_listener = listener ;
  }
}
