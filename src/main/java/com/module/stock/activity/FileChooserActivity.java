/*
 * Lets the user browse local storage and pick a file whose name ends in one of the database
 * extensions from Constants. The start folder is the KEY_INTENT_DIR_START extra if it names a
 * directory, else external storage if readable, else the root. m_dirs_list holds m_f_path as path
 * segments: opening a folder appends one and the up button removes the last. After each move
 * loadFileList refills m_file_list, the adapter is refilled from it, and setCurrentDirInfo redraws
 * the path label. Picking a file returns its absolute path under KEY_INTENT_FILE_VALUE with
 * RESULT_OK.
 */
package com.module.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.module.stock.adapter.FileChooserAdapter;
import com.module.stock.config.Constants;
import com.module.stock.data.LocalFileData;
import com.module.stock.utils.Common;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.erin.stock_us.R;

public class FileChooserActivity extends BaseActivity implements View.OnClickListener {

	public static final String KEY_INTENT_CHOOSE_DIR = "KEY_INTENT_CHOOSE_DIR";
	public static final String KEY_INTENT_CHOOSE_FILE = "SELECT_FILE_ACTION";
	public static final String KEY_INTENT_CURRENT_ACTION = "KEY_INTENT_CURRENT_ACTION";
	public static final String KEY_INTENT_FILE_VALUE = "KEY_INTENT_FILE_VALUE";
	public static final String KEY_INTENT_DIR_START = "KEY_INTENT_DIR_START";

	/**
	 * Suffixes a file name must end with to be listed; folders are listed whatever their name.
	 */
	public static final String[] m_filter_db = Constants.DB_EXTENSION;

	public ArrayList<String> m_dirs_list = new ArrayList<>();
	public String m_chosen_file;
	public List<LocalFileData> m_file_list = new ArrayList<>();
	public File m_f_path = null;
	/**
	 * True when the last readable listing found no entries, in which case file taps return
	 * nothing.
	 */
	public boolean m_show_dir_empty = false;

	public ListView m_lv_file;
	public TextView m_tv_current_folder;
	public FileChooserAdapter m_filechooser_adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_option_menu_subtitle_open);

		String m_s_dirstart = getIntent().getStringExtra(KEY_INTENT_DIR_START);
		Common.LOGD("[FileChooserActivity]DIR_START = "+m_s_dirstart);
		if(m_s_dirstart != null && m_s_dirstart.length() > 0) {
			File m_f_dir_start = new File(m_s_dirstart);
			if(m_f_dir_start.isDirectory()) {
				m_f_path = m_f_dir_start;
			}
		}

		if(m_f_path == null) {
			if (Environment.getExternalStorageDirectory().isDirectory() && Environment.getExternalStorageDirectory().canRead())
				m_f_path = Environment.getExternalStorageDirectory();
			else
				m_f_path = new File("/");
		}

		m_dirs_list.clear();
		// Java's split keeps the leading empty piece and drops trailing ones, so
		// "/storage/emulated/0" gives ["", "storage", "emulated", "0"], while "/" gives an empty
		// array, which disables the up button.
		String[] m_s_dirs_list = m_f_path.getAbsolutePath().split("/");
		for(String item : m_s_dirs_list) {
			m_dirs_list.add(item);
		}

		// The list is filled before the adapter exists, and the adapter is seeded from it once
		// created below.
		loadFileList();

		m_tv_current_folder = findViewById(R.id.popupsubtitleopen_tv_dir);
		findViewById(R.id.popupsubtitleopen_iv_up).setOnClickListener(this);

		m_lv_file = findViewById(R.id.popupsubtitleopen_lv_folder);
		m_lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Entries hold names relative to m_f_path, so the full path is rebuilt by joining
				// the two with a slash.
				m_chosen_file = m_file_list.get(position).getFilePath();
				File sel = new File(m_f_path + "/" + m_chosen_file);

				if (sel.isDirectory()) {
					if (sel.canRead()) {
						m_dirs_list.add(m_chosen_file);
						m_f_path = new File("" + sel);
						loadFileList();

						m_filechooser_adapter.clear();
						m_filechooser_adapter.addAll(m_file_list);
						m_filechooser_adapter.notifyDataSetChanged();

						setCurrentDirInfo();
					}
				} else {
					if(!(m_show_dir_empty)) {
						Intent m_intent = new Intent();
						m_intent.putExtra(KEY_INTENT_FILE_VALUE, sel.getAbsolutePath());
						setResult(RESULT_OK, m_intent);
						finish();
					}
				}
			}
		});
		m_filechooser_adapter = new FileChooserAdapter(FileChooserActivity.this, R.layout.listview_popupitem_filechooser);
		m_filechooser_adapter.addAll(m_file_list);
		m_lv_file.setAdapter(m_filechooser_adapter);
		setCurrentDirInfo();
	}

	@Override
	public void onResume() {
		// Passing 0 for both animations opens and leaves this screen without a transition.
		overridePendingTransition(0, 0);
		super.onResume();
	}

	@Override
	public void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}

	/* Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	private void setCurrentDirInfo() {
		String m_s_current_info = "/";
		// ["", "storage", "emulated", "0"] gives "/storage/emulated/0/", and ["sdcard"], opened
		// from the root, gives "/sdcard/".
		for (int i = 0; i < m_dirs_list.size(); i++) {
			if (m_dirs_list.get(i).length() > 0) m_s_current_info += m_dirs_list.get(i) + "/";
		}
		
		// An empty segment list means the root, where there is nothing to go up to, so the up
		// button is disabled there and enabled everywhere else.
		if(m_dirs_list.size() == 0 ) {
			findViewById(R.id.popupsubtitleopen_iv_up).setEnabled(false);
			m_s_current_info = "/";
		} else{
			findViewById(R.id.popupsubtitleopen_iv_up).setEnabled(true);
		}

		m_tv_current_folder.setText(m_s_current_info);
	}

	private void loadFileList() {
		try {
			m_f_path.mkdirs();
		} catch (SecurityException e) {
		}
		m_file_list.clear();

		// A missing or unreadable folder leaves m_file_list empty without changing
		// m_show_dir_empty.
		if (m_f_path.exists() && m_f_path.canRead()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					File m_f_file = new File(dir, filename);
					if(m_f_file.isFile()) {
						for(String item : m_filter_db) {
							if(m_f_file.getName().endsWith(item)) {
								return true;
							}
						}
						return false;
					} else {
						return true;
					}
				}
			};

			String[] fList = m_f_path.list(filter);
			m_show_dir_empty = false;
			// File.list returns null on an I/O error, so the loop guards against it and the folder
			// then shows as empty; folder and readable are stored as 1 or 0 flags.
			for (int i = 0; fList != null && i < fList.length; i++) {
				File sel = new File(m_f_path, fList[i]);
				m_file_list.add(i, new LocalFileData(fList[i], sel.isDirectory() ? 1 : 0, sel.canRead() ? 1 : 0));
			}

			if(m_file_list.size() == 0) {
				m_show_dir_empty = true;
			} else {
				// Collections.sort is stable, so sorting by name and then by the folder flag puts
				// folders before files, each group in case-insensitive name order. For example,
				// folders A and c with files b.db and a.db become [A, c, a.db, b.db].
				Collections.sort(m_file_list, new FileNameComparator());
				Collections.sort(m_file_list, new DirComparator());
			}
		}
	}

	public class DirComparator implements Comparator<LocalFileData> {
		private DirComparator() {}

		public int compare(LocalFileData a, LocalFileData b) {
			// Equal flags return 0 so the stable sort keeps the earlier name order, and a flag of
			// 1, a folder, sorts first.
			if (a.getDir() == b.getDir())
				return 0;
			else
				return a.getDir() == 1 ? -1 : 1;
		}
	}

	public class FileNameComparator implements Comparator<LocalFileData> {
		private FileNameComparator() {}

		public int compare(LocalFileData a, LocalFileData b) {
			// Both names are lower-cased so that "A" and "a" sort side by side rather than all
			// capitals first.
			return a.getFilePath().toLowerCase().compareTo(b.getFilePath().toLowerCase());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popupsubtitleopen_iv_up) {
			// The path is cut just before the last occurrence of the removed segment, so
			// "/storage/emulated/0" minus "0" gives "/storage/emulated/".
			String m_current_remove_dir = m_dirs_list.remove(m_dirs_list.size() - 1);
			m_f_path = new File(m_f_path.toString().substring(0, m_f_path.toString().lastIndexOf(m_current_remove_dir)));
			loadFileList();
			m_filechooser_adapter.clear();
			m_filechooser_adapter.addAll(m_file_list);
			m_filechooser_adapter.notifyDataSetChanged();

			setCurrentDirInfo();
		}
	}
}
