package com.module.stock.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * SharedPreference
 */
public class Prefs {

    // 쿼트 갱신 서비스의 ON/OFF 설정값 키
    public static final String PREF_SET_QUOTES_UPDATE = "PREF_SET_QUOTES_UPDATE";

    // 쿼트 갱신 서비스의 지연시간 설정값 키
    public static final String PREF_SET_UPDATE_PERIOD = "PREF_SET_UPDATE_PERIOD";

	// 쿼트 서비스(Google/Yahoo/Samsung) 설정값 키
	public static final String PREF_SET_QUOTES_SERVICE = "PREF_SET_QUOTES_SERVICE";

    // 차트 주기 설정값 키
    public static final String PREF_SET_CHART_PERIOD = "PREF_SET_CHART_PERIOD";

    // ADS: 비디오 광고를 시청한 마지막 시간을 키로 지정한다
    public static final String PREF_SHOW_AD_VIDEO_TIME = "PREF_SHOW_AD_VIDEO_TIME";

	// 종목에 대해 접속 권한 설정 요청 여부
	public static final String PREF_SHOW_ACCESS_RIGHTS = "PREF_SHOW_ACCESS_RIGHTS";

    // 쿼트 리스트 순서 저장 키
    public static final String PREF_SET_SYMBOL_INDEX = "PREF_SET_SYMBOL_INDEX";

    // 그룹 아이디 저장 키
    public static final String PREF_SET_GROUP_ID = "PREF_SET_GROUP_ID";

	// 현재 포트폴리오를 저장 키
	public static final String PREF_SELECTED_GROUP_ID = "PREF_SELECTED_GROUP_ID";

	// 화면 모드
	public static final String PREF_SET_THEME = "PREF_SET_THEME";

    /**
     * Every setting lives in the private "SYSTEM_PREFS" file. Renaming a key string leaves its old
     * stored value unreadable.
     */
    public static SharedPreferences get(@NonNull Context context) {
        return context.getSharedPreferences("SYSTEM_PREFS", Context.MODE_PRIVATE);
    }

    /* 쿼트 갱신 서비스의 ON/OFF 설정값 불러오기 */
    public static boolean isQuotesUpdate(Context context) {
        // The default is false, so updating stays off until setQuotesUpdate(true) has been stored.
        return get(context).getBoolean(PREF_SET_QUOTES_UPDATE, false);
    }

    /* 쿼트 갱신 서비스의 ON/OFF 설정값 저장하기 */
    public static void setQuotesUpdate(Context context, boolean set) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putBoolean(PREF_SET_QUOTES_UPDATE, set);
        // commit() writes synchronously on the calling thread. Its boolean result is ignored, so a
        // failed write goes unnoticed.
        editor.commit();
    }

    /* 쿼트 갱신 서비스의 지연시간 설정값 불러오기 */
    public static int getUpdatePeriod(Context context) {
        // Returns 60 when nothing has been stored yet.
        return get(context).getInt(PREF_SET_UPDATE_PERIOD, 60);
    }

    /* 쿼트 갱신 서비스의 지연시간 설정값 저장하기 */
    public static void setUpdatePeriod(Context context, int set) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putInt(PREF_SET_UPDATE_PERIOD, set);
        editor.commit();
    }

    /* 차트 주기 설정값 불러오기 */
    public static int getChartPeriod(Context context) {
        // The stored value is expected to be one of Constants.CHART_DAY through CHART_YEAR5. Any
        // other stored int is returned unchanged.
        return get(context).getInt(PREF_SET_CHART_PERIOD, Constants.CHART_DAY);
    }

    /* 차트 주기 설정값 저장하기 */
    public static void setChartPeriod(Context context, int set) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putInt(PREF_SET_CHART_PERIOD, set);
        editor.commit();
    }
	/* 종목에 대해 접속 권한 설정 요청 여부 불러오기 */
	public static boolean isShowAccessRights(Context context) {
		return get(context).getBoolean(PREF_SHOW_ACCESS_RIGHTS, false);
	}

	/* 종목에 대해 접속 권한 설정 요청 여부 저장하기 */
	public static void setShowAccessRights(Context context, boolean set) {
		SharedPreferences.Editor editor = get(context).edit();
		editor.putBoolean(PREF_SHOW_ACCESS_RIGHTS, set);
		editor.commit();
	}

    /* 쿼트 리스트 순서 불러오기 */
    public static int getSymbolIndex(Context context) {
        // Returns 0 when no index has been stored.
        return get(context).getInt(PREF_SET_SYMBOL_INDEX, 0);
    }

    /* 쿼트 리스트 순서 저장하기 */
    public static void setSymbolIndex(Context context, int set) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putInt(PREF_SET_SYMBOL_INDEX, set);
        editor.commit();
    }

    /* 그룹 정보 불러오기 */
    public static int getGroupId(Context context) {
        // The default here is 1, while getSelectedGroupId defaults to 0.
        return get(context).getInt(PREF_SET_GROUP_ID, 1);
    }

    /* 그룹 정보 저장하기 */
    public static void setGroupId(Context context, int set) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putInt(PREF_SET_GROUP_ID, set);
        editor.commit();
    }

	/* 현재 포트폴리오를 불러오기 */
	public static int getSelectedGroupId(Context context) {
		// 초기 그룹 아이디는 0(All)으로 지정한다
		return get(context).getInt(PREF_SELECTED_GROUP_ID, 0);
	}

	/* 현재 포트폴리오를 저장하기 */
	public static void setSelectedGroupId(Context context, int set) {
		SharedPreferences.Editor editor = get(context).edit();
		editor.putInt(PREF_SELECTED_GROUP_ID, set);
		editor.commit();
	}

    /* 보상광고의 시청시간 불러오기 */
    public static long getShowAdVideoTime(Context context) {
        // Returns 0 until a viewing time has been stored.
        return get(context).getLong(PREF_SHOW_AD_VIDEO_TIME, (long) 0);
    }

    /* 보상광고의 시청시간 저장하기 */
    public static void setShowAdVideoTime(Context context, long set) {
        SharedPreferences.Editor editor = get(context).edit();
        editor.putLong(PREF_SHOW_AD_VIDEO_TIME, set);
        editor.commit();
    }

	/* 화면 모드*/
	public static int getTheme(Context context) {
		// When unset, the default depends on the device API level: 2 for levels above P, 0 for P
		// and below.
		return get(context).getInt(PREF_SET_THEME, Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? 2 : 0);
	}

	public static void setTheme(Context context, int set) {
		SharedPreferences.Editor editor = get(context).edit();
		editor.putInt(PREF_SET_THEME, set);
		editor.commit();
	}
}
