/*
 * Shared base for the app's screens. On creation it colours the status bar, and on request it
 * installs a support toolbar. It tints menu and action-mode icons white and maps the home button
 * to finish(). After onCreate it builds an anchored adaptive banner in the view with id ad_banner,
 * sized to the screen width, then pauses, resumes and destroys it with the lifecycle and rebuilds
 * it on configuration changes. Subclasses call setContentView in their own onCreate, which runs
 * before onPostCreate, so the banner and toolbar views can be found by id.
 */
package com.module.stock.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdSize;
import com.module.stock.utils.AdUtils;
import com.module.stock.utils.TintUtils;

import kr.co.erin.stock_us.R;

public class BaseActivity extends AppCompatActivity {

	public boolean m_b_adrequest = true;

	public Toolbar m_toolbar;

	public AdUtils m_ad;

	/**
	 * 초기화 툴바
	 */
	public void initToolbar(int p_ri_id) {
		// The content view must already be set, because the toolbar is looked up by id inside it.
		m_toolbar = findViewById(p_ri_id);
		setSupportActionBar(m_toolbar);
	}

	/**
	 * 툴바 반환
	 * @return 툴바
	 */
	public Toolbar getToolbar() {
		return m_toolbar;
	}

	public void setAdRequest(boolean p_b_adrequest) {
		m_b_adrequest = p_b_adrequest;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 상태 표시줄 배경색 지정
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Without this flag setStatusBarColor has no effect, and the version gate keeps these
			// API 21 calls off older devices.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
		}
	}

	@Override
	public void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Built here rather than in onCreate so that the subclass layout, set in its onCreate,
		// already holds the banner view.
		m_ad = new AdUtils(this, findViewById(R.id.ad_banner), getAdSize());
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		TintUtils.tintMenuIcons(menu, ResourcesCompat.getColor(getResources(), android.R.color.white, null));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSupportActionModeStarted(@NonNull ActionMode mode) {
		super.onSupportActionModeStarted(mode);
		if (mode.getMenu() != null) {
			TintUtils.tintMenuIcons(mode.getMenu(), ResourcesCompat.getColor(getResources(), android.R.color.white, null));
		}
	}

	@Override
	public void onPause() {
		// m_ad stays null until onPostCreate has run, so each lifecycle hook checks it before use.
		if (m_ad != null) {
			m_ad.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (m_ad != null) {
			m_ad.resume();
		}
	}

	/* Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if(m_ad != null) {
			m_ad.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(m_ad != null) {
			// The old banner is destroyed and replaced because the screen width, and with it the
			// adaptive size, changes with orientation.
			m_ad.destroy();
			m_ad = null;
		}
		m_ad = new AdUtils(this, findViewById(R.id.ad_banner), getAdSize());
	}

	/**
	 * 화면 너비에 맞는 적응형 배너 광고 크기 반환
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Pixels divided by density gives dp, the unit the adaptive size call takes; for example
		// 1080 px at density 2.625 gives 411 dp.
		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
}
