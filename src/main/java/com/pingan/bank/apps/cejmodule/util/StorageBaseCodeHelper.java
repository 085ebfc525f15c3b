/*
 * Keeps the base-code payload (typed code entries plus key/value properties) in shared preferences
 * through ResponseCache and rebuilds a set of static in-memory indexes from it.
 * reloadFromSharePreferences or saveToSharePreferences must run first, because the lookup methods
 * only read those static lists and maps and see empty results until parseIntoCache has filled
 * them. Each parse wipes every index and rebuilds it, so the latest payload fully replaces the
 * previous one. The type constants choose which index a lookup reads.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;

import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCodePayload;
import com.pingan.bank.apps.cejmodule.resmodel.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StorageBaseCodeHelper {
	/**
	 * getListByType accepts MARKET through PROVINCE, getNameByCodeAndType only MARKET, BUSINESS
	 * and BANKCODE, and getChildrenWithParentCode only PROVINCE and CITY; any other value gives an
	 * empty list, "" or null.
	 */
	public static final int CODE_TYPE_MARKET = 0, CODE_TYPE_BUSINESS = 1,
			CODE_TYPE_BANKCODE = 2, CODE_TYPE_PROVINCE = 3, CODE_TYPE_CITY = 4;
	private static final String KEY_FOR_BASECODE = "BaseCodePayload";
	/**
	 * Maps a province code to every entry whose parent_code equals it, ignoring case; citysMap
	 * does the same for city codes.
	 */
	private static Map<String, List<BaseCode>> provinceCodesMap = new HashMap<String, List<BaseCode>>();
	private static Map<String, List<BaseCode>> citysMap = new HashMap<String, List<BaseCode>>();
	
	private static List<BaseCode> provinceCodes = new ArrayList<BaseCode>();
	private static List<BaseCode> markets = new ArrayList<BaseCode>();
	private static List<BaseCode> businesses = new ArrayList<BaseCode>();
	private static List<BaseCode> bankCodes = new ArrayList<BaseCode>();
	private static Map<String, String> codeToNameMap = new HashMap<String, String>();
	private static Map<Long, BaseCode> idToObjectMap = new HashMap<Long, BaseCode>();
	private static Map<String, String> properties = new HashMap<String, String>();
	/**
	 * Set first from the payload version and then replaced by a CODE_BASECODE_VERSION property
	 * when the payload has one.
	 */
	public static String CODE_VERSION = "";
	private StorageBaseCodeHelper() {
	};

	public static BaseCodePayload reloadFromSharePreferences(Context context) {
		BaseCodePayload baseCodePayload = (BaseCodePayload) ResponseCache
				.getDataObject(context, Constants.SHAREDPREFERENCES,
						KEY_FOR_BASECODE,
						null);
		// The version test compares strings lexicographically, so "2.0" and "2.5" pass and "1.9"
		// does not; a rejected payload is still returned, but the caches keep their earlier
		// contents.
		if (baseCodePayload != null &&
				StringUtils.isNotEmpty(baseCodePayload.getVersion()) &&
				"2.0".compareTo(baseCodePayload.getVersion()) <= 0) {
			parseIntoCache(baseCodePayload);
		}
		return baseCodePayload;
	}

	/**
	 * Saves before parsing, and unlike the reload path this one applies no version check.
	 */
	public static void saveToSharePreferences(Context context, BaseCodePayload baseCodePayload) {
		ResponseCache.saveData(context, Constants.SHAREDPREFERENCES,
				KEY_FOR_BASECODE, baseCodePayload);
		parseIntoCache(baseCodePayload);
	}

	private static void parseIntoCache(BaseCodePayload baseCodePayload) {
		// The payload must be non-null, since its getters are called without a check.
		CODE_VERSION = baseCodePayload.getVersion();
		List<BaseCode> basecodes = baseCodePayload.getBase_code_list();
		List<Properties> props = baseCodePayload.getProperties();

		// Clearing everything first makes a parse a replacement, not a merge: codes missing from
		// the new payload disappear.
		provinceCodesMap.clear();
		citysMap.clear();
		markets.clear();
		businesses.clear();
		bankCodes.clear();
		provinceCodes.clear();
		properties.clear();
		codeToNameMap.clear();
		idToObjectMap.clear();

		if (basecodes != null) {
			for (BaseCode basecode : basecodes) {
				if ("ProvinceCode".equals(basecode.getCode_type())) {
					// The child lookup scans the whole list once per province or city, so cost
					// grows with the square of the list size.
					provinceCodesMap.put(basecode.getCode(), getBasecodesByParent(basecode, basecodes));
					provinceCodes.add(basecode);
				} else if ("CityCode".equals(basecode.getCode_type())) {
					citysMap.put(basecode.getCode(), getBasecodesByParent(basecode, basecodes));
				} else if ("MarketCode".equals(basecode.getCode_type())) {
					markets.add(basecode);
				} else if ("BusinessCode".equals(basecode.getCode_type())) {
					businesses.add(basecode);
				} else if ("BankCode".equals(basecode.getCode_type())) {
					bankCodes.add(basecode);
				}
				// Every entry, whatever its type, is indexed by code and by id; for a duplicate
				// code or id the later entry overwrites the earlier one.
				codeToNameMap.put(basecode.getCode(), basecode.getName());
				idToObjectMap.put(basecode.getId(), basecode);
			}
		}

		if (props != null) {
			for (Properties prop : props) {
				// The version key is matched ignoring case, but the property map stores the key as
				// given, so getPropertiesValueByKey lookups are case-sensitive.
				if ("CODE_BASECODE_VERSION".equalsIgnoreCase(prop.getPcode())) {
					CODE_VERSION = prop.getPvalue();
				}
				properties.put(prop.getPcode(), prop.getPvalue());
			}
		}
	}

	private static List<BaseCode> getBasecodesByParent(BaseCode parentCode, List<BaseCode> basecodes) {
		List<BaseCode> newBaseCodes = new ArrayList<BaseCode>();
		for (int i = 0; i < basecodes.size(); i++) {
			// A null parent_code never matches; the parent's own code must be non-null.
			if (parentCode.getCode().equalsIgnoreCase(basecodes.get(i).getParent_code())) {
				newBaseCodes.add(basecodes.get(i));
			}
		}
		return newBaseCodes;
	}

	public static String getPropertiesValueByKey(String key) {
		String val = properties.get(key);
		// Built-in defaults apply only when the stored value is missing or empty; the first key is
		// compared case-sensitively, the other two ignoring case, and any other absent key yields
		// "".
		if (StringUtils.isEmpty(val)) {
			if ("CODE_BINARY_FILE_URL".equals(key)) {
				val = "https://files.bank.example/bolupdate/bol/upload/images";
			}else if("CODE_CONTRACT_PHONE_LOAN_PRODUCT".equalsIgnoreCase(key)) {
				val= "4000000001" ;//贷款相关的投诉电话
			}else if("CODE_CONTRACT_PHONE_FINANCIAL_PRODUCT".equalsIgnoreCase(key)){
				val = "4000000002" ; //理财和理财促销品的投诉电话
			}
		}

		return val == null ?"":val;


	}

	/**
	 * Returns the first entry whose name equals the argument exactly, or null when there is none
	 * or either argument is null.
	 */
	public static BaseCode getBaseCodeByName(String name, List<BaseCode> baseCodes) {
		BaseCode code = null;
		if(baseCodes != null && name != null) {
			for(BaseCode basecode : baseCodes) {
				if(name.equals(basecode.getName())) {
					code = basecode;
					break;
				}
			}
		}
		return code;
	}

	public static List<BaseCode> getChildrenWithParentCode(int type,String key){
		Map<String, List<BaseCode>> map = null;
		if(type == CODE_TYPE_PROVINCE){
			map = provinceCodesMap;
		}else if(type == CODE_TYPE_CITY){
			map = citysMap;
		}
		// Hands back the cached list itself rather than a copy, or null for an unknown key.
		return map != null ? map.get(key):null;
	}


	public static BaseCode getBaseCodeById(Long baseCodeId) {
		return idToObjectMap.get(baseCodeId);
	}

	public static String getNameByCodeId(Long codeId) {
		BaseCode code = getBaseCodeById(codeId);
		return code != null ? code.getName() : "";
	}

	public static String getNameByCodeForBank(String code) {
		return getNameByCodeAndType(CODE_TYPE_BANKCODE, code);
	}


	public static List<BaseCode> getListByType(int type) {
		List<BaseCode> codes = null;
		if (CODE_TYPE_MARKET == type) { //市场名称
			codes = markets;
		} else if (CODE_TYPE_BUSINESS == type) {
			codes = businesses;
		} else if (CODE_TYPE_BANKCODE == type) { //银行名称
			codes = bankCodes;
		} else if (CODE_TYPE_PROVINCE == type) { //所在地-省
			codes = provinceCodes;
		}
		// Returns a new list holding the same BaseCode objects, so callers may add or remove items
		// without touching the cache.
		return cloneToNewList(codes);
	}

	private static List<BaseCode> cloneToNewList(List<BaseCode> codes) {
		List<BaseCode> clonedLst = new ArrayList<BaseCode>();
		if (codes == null) {
			return clonedLst;
		}
		for (BaseCode code : codes) {
			clonedLst.add(code);
		}

		return clonedLst;
	}

	/**
	 * Linear scan of the chosen list; an unmatched code, a null code or the PROVINCE and CITY
	 * types all give "".
	 */
	public static String getNameByCodeAndType(int type, String code) {
		if (code == null)
			return "";
		List<BaseCode> codes = null;
		if (CODE_TYPE_MARKET == type) {
			codes = markets;
		} else if (CODE_TYPE_BUSINESS == type) {
			codes = businesses;
		} else if (CODE_TYPE_BANKCODE == type) {
			codes = bankCodes;
		}
		if (codes != null) {
			for (BaseCode basecode : codes) {
				if (code.equals(basecode.getCode())) {
					return basecode.getName();
				}
			}
		}
		return "";
	}
}
