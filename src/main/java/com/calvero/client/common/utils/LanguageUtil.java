/*
 * Maps the device's configured locale to one of five language tags and falls back to "zh-CN" for
 * anything else. getLanguage looks for script or language substrings in the locale's text form,
 * otherwise builds a "language-COUNTRY" tag, then checks the result against supportLangArray.
 */
package com.calvero.client.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.calvero.client.api.util.LogUtil;

import java.util.Locale;

/**
 * 获取语言，获取系统语言设置
 */
public class LanguageUtil {
	private static final String TAG = "[LanguageUtil]";
	private static String LANG_HANS = "Hans"; // 简体中文
	private static String LANG_HANT = "Hant";// 繁体中文
	private static String LANG_EN = "en"; // 英文
	private static String LANG_KO = "ko"; // 韩语

	public static String LANGUAGE_ZH_CN = "zh-CN";
	public static String LANGUAGE_EN_US = "en-US";
	public static String LANGUAGE_ZH_TW = "zh-TW";
	public static String LANGUAGE_ZH_HK = "zh-HK";
	public static String LANGUAGE_KO_KR = "ko-KR";
	/**
	 * getLanguage selects results by index, so reordering this array changes what it returns.
	 */
	public static String[] supportLangArray = {LANGUAGE_ZH_CN,LANGUAGE_EN_US,LANGUAGE_ZH_TW,LANGUAGE_ZH_HK,LANGUAGE_KO_KR};
	
	private static boolean isContainLang(String lang)
	{
        for (String language: supportLangArray)
        {
        	if (lang.equals(language))
                return true;
        }
        return false;
	}
	
	/**
	 * <Pre>
	 * 返回的字符串的是zh-CN
	 * 						中文简体==> Locale.ENGLISH.CHINESE.language="zh"; Local.ENGLISH.CHINESE.COUNTRY="CN" 中国
	 * 						中文繁体==> Locale.ENGLISH.CHINESE.language="zh"; Local.ENGLISH.TAIWAN.COUNTRY="TW" 台湾
	 * 													   		           Local.ENGLISH.CHINESE.COUNTRY="HK" 保留给港澳繁体的            不是繁体，像香港、澳门等地的汉字
	 * 						英文简体==> Locale.ENGLISH.language="en"; Local.ENGLISH.COUNTRY="US"
	 * 						韩文简体==> Locale.ENGLISH.language="ko"; Local.ENGLISH.KOREA.COUNTRY="KR"
	 * </Pre>
	 *
	 * @param context 获取上下文
	 * @return 获取当前系统语言
	 */
	public static String getLanguage(Context context) {
		Configuration config = context.getResources().getConfiguration();
		Locale sysLocale = config.locale;
		String lang = sysLocale.toString();
		LogUtil.i(TAG, "lang=" + lang);
		// Matching runs on the whole toString text, so order matters: Hant is tested before Hans,
		// and any text containing "en" maps to en-US, e.g. en_GB gives "en-US".
		if (lang.contains(LANG_HANT)) {
			lang = supportLangArray[2];
		} else if (lang.contains(LANG_HANS)) {
			lang = supportLangArray[0];
		} else if (lang.contains(LANG_EN)) {
			lang = supportLangArray[1];
		} else if (lang.contains(LANG_KO)){
			lang = supportLangArray[4];
		} else {//其他的语言转换为 语言-国家 的形式
			String tmpLang = sysLocale.getLanguage().toLowerCase();
			// E.g. fr_FR becomes "fr-FR", which is not supported and so ends as "zh-CN", while
			// zh_TW without a script gives "zh-TW" and is kept.
			lang = tmpLang+"-"+sysLocale.getCountry().toUpperCase();
		}
		LogUtil.i(TAG, "final lang = ", lang);
		if(!isContainLang(lang))
		    return LANGUAGE_ZH_CN;
		
		return lang;
	}

}
