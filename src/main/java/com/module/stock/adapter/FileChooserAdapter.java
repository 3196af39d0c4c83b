/*
 * Renders LocalFileData items held in the ArrayAdapter's own storage as rows showing a folder or
 * file icon and the file path. Row views are inflated only when convertView is null and are
 * otherwise reused.
 */
package com.module.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.module.stock.data.LocalFileData;

import kr.co.erin.stock_us.R;

public class FileChooserAdapter extends ArrayAdapter<LocalFileData> {

    /**
     * Kept to fetch the layout inflater service in getView.
     */
    public Context m_context;

    public FileChooserAdapter(@NonNull Context context, @LayoutRes int resource) {
        super(context, resource);
        m_context = context;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params on the layout's root are not applied.
            view = inflater.inflate(R.layout.listview_popupitem_filechooser, null);
        }
        LocalFileData data = getItem(position);
        // A null item returns the view untouched, so a reused view keeps its previous icon and
        // path.
        if (data == null)
            return view;
        ImageView imageView = view.findViewById(R.id.popupsubtitleopen_iv_type);
        TextView textView = view.findViewById(R.id.popupsubtitleopen_tv_file);
        // Only a getDir() value of exactly 1 picks the folder icon; every other value shows the
        // file icon.
        if(data.getDir() == 1)
            imageView.setImageResource(R.drawable.ic_type_folder_blue);
        else
            imageView.setImageResource(R.drawable.ic_type_file_blue);
        textView.setText(data.getFilePath());
        return view;
    }
}
