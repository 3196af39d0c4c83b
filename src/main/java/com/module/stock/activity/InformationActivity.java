/*
 * Shows details and news for one stock in two swipeable tabs. onCreate reads a QuotesData from the
 * intent extra KEYS_INTENT_STOCK_ITEM and titles the action bar with its symbol. When the database
 * returns a company name for the symbol, that name becomes the subtitle. A FragmentPagerAdapter
 * serves a fixed pair of pages, the detail fragment and the RSS fragment for the symbol, with
 * titles from string resources, and the TabLayout is bound to that pager.
 */
package com.module.stock.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.module.stock.data.QuotesData;
import com.module.stock.fragment.DetailFragment;
import com.module.stock.fragment.RSSFragment;
import com.module.stock.helper.Db;

import kr.co.erin.stock_us.R;

public class InformationActivity extends BaseActivity {

	public QuotesData m_quotes_data;
	public String m_symbol;

	public ViewPager m_view_pager;
	public DetailFragment m_detail_fragment;
	public FragmentPagerAdapter m_pager_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		// m_symbol is read from this extra straight away, so the screen cannot start without a
		// QuotesData in the intent.
		m_quotes_data = (QuotesData) getIntent().getSerializableExtra("KEYS_INTENT_STOCK_ITEM");
		m_symbol = m_quotes_data.getSymbol();
		m_detail_fragment = DetailFragment.newInstance(m_quotes_data);

		initToolbar(R.id.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setTitle(m_symbol);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The subtitle is set only on API 21 and above and only when the lookup finds a name.
			if(Db.getInstance().getCompanynamebySymbol(m_symbol) != null) {
				getSupportActionBar().setSubtitle(Db.getInstance().getCompanynamebySymbol(m_symbol));
			}
		}

		m_pager_adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			// Pages and titles are parallel arrays, so index 0 is the detail page under tabs_chart
			// and index 1 the news page under tabs_news; getCount follows the page array's length.
			public final Fragment[] m_fragments = new Fragment[] {
					m_detail_fragment, RSSFragment.newInstance(m_symbol),
			};
			public final String[] m_fragments_name = new String[] {
					getString(R.string.tabs_chart), getString(R.string.tabs_news),
			};

			@Override
			public Fragment getItem(int position) { return m_fragments[position];}
			@Override
			public int getCount() {
				return m_fragments.length;
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return m_fragments_name[position];
			}

		};
		m_view_pager = findViewById(R.id.information_vp_container);
		m_view_pager.setAdapter(m_pager_adapter);

		TabLayout tabLayout = findViewById(R.id.information_tl_tabs);
		tabLayout.setupWithViewPager(m_view_pager);
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF4081"));
		// The 3 dp indicator height is converted to pixels, so at density 2.0 it is 6 px.
		tabLayout.setSelectedTabIndicatorHeight((int) (3 * getResources().getDisplayMetrics().density));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
