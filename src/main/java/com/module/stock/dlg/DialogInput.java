/*
 * Shows a single-line text input dialog whose title, hint, input type and button labels are passed
 * as fragment arguments by create and read back in onCreateDialog. After a short delay it selects
 * the text and opens the soft keyboard. The positive button is enabled only while the text is
 * non-empty, and it is rechecked on resume and on every text change. A button click hides the
 * keyboard and hands the current text to the registered listener.
 */
package com.module.stock.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import kr.co.erin.stock_us.R;

public class DialogInput extends DialogFragment implements TextWatcher, DialogInterface.OnClickListener
{
    public static final String BUNDLE_TITLE_RES_ID = "BUNDLE_TITLE_RES_ID";
    public static final String BUNDLE_MESSAGE_RES_ID = "BUNDLE_MESSAGE_RES_ID";
    public static final String BUNDLE_POSITIVE_BUTTON_RES_ID = "BUNDLE_POSITIVE_BUTTON_RES_ID";
    public static final String BUNDLE_NEGATIVE_BUTTON_RES_ID = "BUNDLE_NEGATIVE_BUTTON_RES_ID";
    public static final String BUNDLE_INPUT_INIT_TEXT = "BUNDLE_INPUT_INIT_TEXT";
    public static final String BUNDLE_INPUT_HINT_TEXT = "BUNDLE_INPUT_HINT_TEXT";
    public static final String BUNDLE_INPUT_TYPE = "BUNDLE_INPUT_TYPE";
    public static final String BUNDLE_SELECTION = "BUNDLE_SELECTION";

    /**
     * This listener receives the entered text along with the clicked button; with no listener set,
     * clicks only hide the keyboard.
     */
    public OnClickListener m_click_listener;

    public EditText editText;

    public interface OnClickListener
    {
        void onClick(DialogInterface dialogInterface, int which, String text);
    }

    public void setOnClickListener(OnClickListener listener)
    {
        this.m_click_listener = listener;
    }

    /**
     * Packs every setting into the argument Bundle so the dialog can be rebuilt from it when the
     * fragment is re-created. A resource id of 0 means that part is left out.
     */
    public static DialogInput create(int titleresid, String initialtext, int hintresid, int inputtype,  int positiveresid, int negativeresid, boolean isselect)
    {
        DialogInput dlg = new DialogInput();

        Bundle b = new Bundle();
        b.putInt(BUNDLE_TITLE_RES_ID, titleresid);
        b.putString(BUNDLE_INPUT_INIT_TEXT, initialtext);
        b.putInt(BUNDLE_INPUT_HINT_TEXT, hintresid);
        b.putInt(BUNDLE_INPUT_TYPE, inputtype);
        b.putInt(BUNDLE_POSITIVE_BUTTON_RES_ID, positiveresid);
        b.putInt(BUNDLE_NEGATIVE_BUTTON_RES_ID, negativeresid);
        b.putBoolean(BUNDLE_SELECTION, isselect);
        dlg.setArguments(b);

        return dlg;
    }

    @NonNull
    @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);

        Bundle b = getArguments();
        int titleresid = b.getInt(BUNDLE_TITLE_RES_ID);
        int messageresid = b.getInt(BUNDLE_MESSAGE_RES_ID, 0);
        int positiveresid = b.getInt(BUNDLE_POSITIVE_BUTTON_RES_ID, 0);
        int negativeresid = b.getInt(BUNDLE_NEGATIVE_BUTTON_RES_ID, 0);
        String initialtext = b.getString(BUNDLE_INPUT_INIT_TEXT);
        int hintresid = b.getInt(BUNDLE_INPUT_HINT_TEXT, 0);
        int inputtype = b.getInt(BUNDLE_INPUT_TYPE, 0);
        boolean isselect = b.getBoolean(BUNDLE_SELECTION, false);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dlg_input, null, false);

        editText = view.findViewById(R.id.edittext);

        editText.setText(initialtext);
        // initialtext must not be null, because its length places the cursor at the end.
        editText.setSelection(initialtext.length());
        if (hintresid != 0) editText.setHint(hintresid);
        if (inputtype != 0) editText.setInputType(inputtype);
        // Stops the keyboard from opening its full-screen extract editor, for example in
        // landscape, so the dialog stays visible.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.requestFocus();

        // Waits 300 ms so the dialog window is showing before it selects all the text and requests
        // the keyboard.
        editText.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The fragment may be detached by the time this runs, and getActivity would then
                // return null.
                if (!isAdded()) return;

                editText.setSelection(0, editText.getText().length());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 300);

        editText.addTextChangedListener(this);

        builder.setView(view);
        if (titleresid != 0) builder.setTitle(titleresid);
        if (messageresid != 0) builder.setMessage(messageresid);
        if (positiveresid != 0) builder.setPositiveButton(positiveresid, this);
        if (negativeresid != 0) builder.setNegativeButton(negativeresid, this);

        return builder.create();
    }

    @Override public void onResume()
    {
        super.onResume();

        updatePositiveButtonEnabled();
    }

    /**
     * getButton returns null until the dialog is shown or when no positive label was set, so both
     * checks are needed; this is also why it runs from onResume and not during creation.
     */
    private void updatePositiveButtonEnabled()
    {
        AlertDialog dlg = (AlertDialog)getDialog();
        if (dlg != null)
        {
            Button positive_button = dlg.getButton(Dialog.BUTTON_POSITIVE);
            if (positive_button != null)
            {
                positive_button.setEnabled(editText.getText().length() > 0);
            }
        }
    }

    @Override public void onClick(DialogInterface dialogInterface, int which)
    {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        if (m_click_listener != null)
        {
            // The same text is passed for either button, so the listener must check which.
            String inputtext = null;
            if (editText != null)
            {
                inputtext = editText.getText().toString();
            }

            m_click_listener.onClick(dialogInterface, which, inputtext);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        updatePositiveButtonEnabled();
    }

    @Override public void afterTextChanged(Editable s)
    {
    }

    /**
     * Detaches the watcher so later text changes no longer try to update a dismissed dialog's
     * button.
     */
    @Override public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        editText.removeTextChangedListener(this);
    }

}
