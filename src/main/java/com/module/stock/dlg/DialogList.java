/*
 * Shows a list of strings in an AlertDialog, either as a plain list or as a single-choice list
 * with a preselected index. The factory methods store the title, items and mode in the argument
 * Bundle, and onCreateDialog reads them back to build the adapter. Item clicks go to the
 * registered listener, or dismiss the dialog when there is none.
 */
package com.module.stock.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import kr.co.erin.stock_us.R;

public class DialogList extends DialogFragment implements DialogInterface.OnClickListener
{
    public static final String BUNDLE_TITLE_RES_ID = "BUNDLE_TITLE_RES_ID";
    public static final String BUNDLE_MESSAGE_RES_ID = "BUNDLE_MESSAGE_RES_ID";
    public static final String BUNDLE_POSITIVE_BUTTON_RES_ID = "BUNDLE_POSITIVE_BUTTON_RES_ID";
    public static final String BUNDLE_NEGATIVE_BUTTON_RES_ID = "BUNDLE_NEGATIVE_BUTTON_RES_ID";
    public static final String BUNDLE_ARRAY = "BUNDLE_ARRAY";
    public static final String BUNDLE_CANCELABLE = "BUNDLE_CANCELABLE";

    public static final String BUNDLE_SINGLE_CHOICE = "BUNDLE_SINGLE_CHOICE";
    public static final String BUNDLE_SELECTED_INDEX = "BUNDLE_SELECTED_INDEX";

    public android.content.DialogInterface.OnClickListener m_click_listener;

    /**
     * Chooses the row layout from the mode and marks the selected row by checking a RadioButton
     * when the row's text1 view is one.
     */
    public class ListDialogAdapter extends ArrayAdapter<String>
    {
        /**
         * Defaults to 0, so without setSelectedPosition the first row is marked in layouts that
         * have a radio button.
         */
        public int selectedPosition;

        public ListDialogAdapter(@NonNull Context context, String[] items, boolean single)
        {
            super(context, single ? R.layout.dlg_item_single_choice : R.layout.dlg_item, android.R.id.text1, items);
        }

        public void setSelectedPosition(int pos)
        {
            selectedPosition = pos;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            View itemView = super.getView(position, convertView, parent);

            View is =  itemView.findViewById(android.R.id.text1);
            // Rows in the plain layout are not RadioButtons, so they are left as they are.
            if (is instanceof RadioButton)
            {
                RadioButton radioButton = (RadioButton)is;
                radioButton.setChecked(position == selectedPosition);
            }

            return itemView;
        }

    }

    /**
     * Sets no selected index, so onCreateDialog reads it as 0.
     */
    public static DialogList create(int titleresid, String[] array)
    {
        DialogList dlg = new DialogList();

        Bundle b = new Bundle();

        b.putInt(BUNDLE_TITLE_RES_ID, titleresid);
        b.putStringArray(BUNDLE_ARRAY, array);
        dlg.setArguments(b);

        return dlg;
    }

    /**
     * The index is used both as the adapter's marked row and as the AlertDialog's checked item.
     */
    public static DialogList createSingleChoice(int titleresid, String[] array, int index)
    {
        DialogList dlg = new DialogList();

        Bundle b = new Bundle();

        b.putBoolean(BUNDLE_SINGLE_CHOICE, true);
        b.putInt(BUNDLE_TITLE_RES_ID, titleresid);
        b.putStringArray(BUNDLE_ARRAY, array);
        b.putInt(BUNDLE_SELECTED_INDEX, index);
        dlg.setArguments(b);

        return dlg;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener)
    {
        m_click_listener = listener;
    }

    @NonNull
    @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);

        Bundle b = getArguments();
        if (b != null)
        {
            int titleresid = b.getInt(BUNDLE_TITLE_RES_ID, 0);
            String[] array = b.getStringArray(BUNDLE_ARRAY);

            // A missing index reads as 0, which the plain list also passes as its checked item.
            int selectedindex = b.getInt(BUNDLE_SELECTED_INDEX);
            boolean singlechoice = b.getBoolean(BUNDLE_SINGLE_CHOICE, false);

            if (titleresid != 0) builder.setTitle(titleresid);
            // A null or empty array adds no items, leaving only the title.
            if (array != null && array.length > 0)
            {
                if (singlechoice)
                {
                    ListDialogAdapter adapter = createAdapter(getContext(), array, true);
                    adapter.setSelectedPosition(selectedindex);
					builder.setSingleChoiceItems(adapter, selectedindex, this);
                }
                else
                {
                    builder.setSingleChoiceItems(createAdapter(getContext(), array, false), selectedindex, this);
                }
            }
        }

        return builder.create();
    }

    public ListDialogAdapter createAdapter(Context ctx, String[] array, boolean singlechoice)
    {
        return new ListDialogAdapter(ctx, array, singlechoice);
    }

    /**
     * Single-choice lists in AlertDialog do not close on a click, so a registered listener must
     * dismiss the dialog itself; which is the clicked position.
     */
    @Override public void onClick(DialogInterface dialogInterface, int which)
    {
        if (m_click_listener != null)
        {
            m_click_listener.onClick(dialogInterface, which);
        }
        else
        {
            dialogInterface.dismiss();
        }
    }

}
