package com.module.stock.config;

import android.Manifest;
import android.os.Environment;

/**
 * Shared constant values. The int codes are stored or compared elsewhere, so changing a value
 * breaks previously saved settings.
 */
public class Constants {

	// 패키지명: COMMODITY
	public static final String PACKAGENAME_COMMODITY = "kr.co.erin.commodity";

	// 디버깅 기본 태그
	public static final String DEBUGTAG = "STOCK-US";

	// Google 쿼트 서버 이용시
	public static final int QUOTES_SERVICE_GOOGLE = 0;

	// Yahoo 쿼트 서버 이용시
	public static final int QUOTES_SERVICE_YAHOO = 1;

    // Robinhood 쿼트 서버 이용시
    public static final int QUOTES_SERVICE_ROBINHOOD = 2;

	// 1일
	public static final int CHART_DAY = 1100;

	// 5일
	public static final int CHART_DAY5 = 1101;

	// 1개월
	public static final int CHART_MONTH = 1102;

	// 3개월
	public static final int CHART_MONTH3 = 1103;

	// 6개월
	public static final int CHART_MONTH6 = 1104;

	// 1년
	public static final int CHART_YEAR = 1105;

	// 5년
	public static final int CHART_YEAR5 = 1106;

	//외부저장장치 디렉토리 경로 가져오기
	public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	//내부저장장치 디렉토리 경로 가져오기
	public static final String INTERNAL_PATH = Environment.getDataDirectory().getAbsolutePath();
	//확장자 필터링: DB
	public static final String[] DB_EXTENSION = new String[] {"db"};

	// 백그라운드 서비스의 우선순위를 조정한다(0-높음,1-중간,2-낮음)
	public static int PRIORITY_SERVICE = 0;

	//백그라운드 서비스 고정 알림 아이디
	public static final int DEFAULT_NOTIFICATION_ONGOING_ID = 3511;

	// 쓰기 권한 요청 코드
	public static final int REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 405;

	// 읽기 권한 요청 코드
	public static final int REQUEST_PERMISSIONS_READ_EXTERNAL_STORAGE = 406;

	// 필요한 사용권한 목록
	public static final String[] REQUIRED_PERMISSIONS = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	// 인텐트 상태 전달 키 값
	public static final String KEYS_INTENT_BUNDLE = "KEY_INTENT_BUNDLE";
	/**
	 * Extras are matched by these string values, not by the constant names, so sender and receiver
	 * must use the same constant.
	 */
	public static final String KEYS_INTENT_FINISH = "KEYS_INTENT_FINISH";
	public static final String KEYS_INTENT_STOCK_ITEM = "KEYS_INTENT_STOCK_ITEM";
	public static final String KEYS_INTENT_STOCK_SYMBOL = "KEYS_INTENT_STOCK_SYMBOL";
	public static final String KEYS_INTENT_NEWS_TITLE = "KEYS_INTENT_NEWS_TITLE";
	public static final String KEYS_INTENT_NEWS_URL = "KEYS_INTENT_NEWS_URL";

	// 오토컴플리트 조회 JSON 키
	public static final String JSON_AUTOCOMLETE_COMPANYNAME = "Company Name";
	/**
	 * These must match the autocomplete JSON field names exactly, including the space in "Company
	 * Name".
	 */
	public static final String JSON_AUTOCOMLETE_SYMBOL = "Symbol";

	// Set to a server's base address (e.g. http://127.0.0.1:8080), every request to the quote
	// services goes there with the same path and query; unset, the written addresses stay.
	public static final String PROPERTY_SERVER = "stock.server";

	public static String url(String url) {
		String server = System.getProperty(PROPERTY_SERVER);
		if (server == null || server.isEmpty()) {
			return url;
		}
		return server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
	}

	// 개인정보 취급방침 주소
	public static final String PRIVACY_POLICY_URL = "https://stock-app.example/privacy_policy.html";
}
