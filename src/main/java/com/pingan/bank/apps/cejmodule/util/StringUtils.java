/*
 * String and number helpers: money formatting that switches to scientific notation at one billion
 * and otherwise rounds to two grouped decimals, empty and blank checks, regex and parse-based
 * validation, phone-number normalization, username masking, symbol stripping, account-type label
 * lookup and serial-number generation. The methods are static and keep no shared state.
 * formatMoney picks between scientificFormatter and splitFormatter, and splitFormatter relies on
 * roundOff.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;

import com.bank.pingan.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static final double MAX_INPUT_NUMBER = 100000000.00;
	/**
	 * Threshold for formatMoney: values equal to or above it are shown in scientific notation.
	 */
	private static final double MAX_NUMBER = 1000000000.00;

	public static String formatMoney(double number) {
		// A comparison result of 1 or 0 means number is at least 1,000,000,000; anything smaller,
		// e.g. 1234.567, goes through splitFormatter and becomes "1,234.57".
		if (BigDecimalUtils.compareTo(Double.valueOf(number), Double.valueOf(MAX_NUMBER)) == 1 || BigDecimalUtils.compareTo(Double.valueOf(number), Double.valueOf(MAX_NUMBER)) == 0) {
			return scientificFormatter(number);
		}
		return splitFormatter(number);
	}

    /**
     * @param isgroupUse
     *            是否需要需要千分符
     */
    public static String getStringformatMoney(String s, boolean isgroupUse) {
        String value;
        if (isNotEmpty(s)) {
            // Non-empty text that is not a number makes the BigDecimal constructor throw
            // NumberFormatException; empty or null text yields "0.00".
            BigDecimal bigDecimal = new BigDecimal(s);
            // The default-locale number format decides the grouping and decimal symbols; with
            // grouping on, "1234.5" gives "1,234.50" in an English locale.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.HALF_UP);
            nf.setGroupingUsed(isgroupUse);
            value = nf.format(bigDecimal);
        } else {
            value = "0.00";
        }

        return value;
    }

    /**
     * @param isgroupUse
     *            是否要千分符
     */
    public static String getStringformatDanJia(String s, boolean isgroupUse) {
        String value;
        if (isNotEmpty(s)) {
            // Text the digit pattern rejects, such as "12a", gives "0.00" instead of throwing.
            if (isValidMathNumber(s)) {
                BigDecimal bigDecimal = new BigDecimal(s);
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                if (s.contains(".")) {
                    // The minimum is the count of typed decimals, and raising it above the maximum
                    // of 2 also raises the maximum, so "1.2345" keeps four places, "1.5" stays
                    // "1.5" and "3" becomes "3.00".
                    nf.setMinimumFractionDigits(s
                            .substring(s.indexOf(".") + 1).length()); //设置最小小数位
                } else {
                    nf.setMinimumFractionDigits(2);
                }
                nf.setRoundingMode(RoundingMode.HALF_UP);
                nf.setGroupingUsed(isgroupUse);
                value = nf.format(bigDecimal);
            } else {
                value = "0.00";
            }
        } else {
            value = "0.00";
        }
        return value;
    }
	
	public static String scientificFormatter(double number) {
		DecimalFormat formatter = new DecimalFormat("#.##E0");
		return formatter.format(number);
	}
	
	public static String doubleToStr(double d) {
		// No grouping and always two decimals, e.g. 1234.5 gives "1234.50".
		DecimalFormat decimalFormat = new DecimalFormat("###0.00");
		return decimalFormat.format(d);
	}

	public static String splitFormatter(double number) {
		// Zero short-circuits to "0.00" without formatting.
		if (number == 0)
			return "0.00";
		DecimalFormat formatter = new DecimalFormat(",##0.00");
		return formatter.format(roundOff(number, 2));
	}

	public static String simpleSplitFormatter(double number) {
		// Only the integer part is formatted, with digits past the point cut off, and the decimal
		// text from String.valueOf is appended unchanged, e.g. 1234.0 gives "1,234.0".
		String num = String.valueOf(number);
		if (num.contains(".")) {
			DecimalFormat intFormatter = new DecimalFormat(",###");
			intFormatter.setRoundingMode(RoundingMode.DOWN);
			StringBuilder formatMoney = new StringBuilder(
					intFormatter.format(number));
			formatMoney.append(num.substring(num.indexOf("."), num.length()));
			return formatMoney.toString();
		}
		DecimalFormat formatter = new DecimalFormat(",###");
		return formatter.format(number);
	}

	static double roundOff(double x, int position) {
		double a = x;
		// Scales, rounds to the nearest whole number and scales back: 3.14159 at position 2
		// becomes 314.159, then 314, then 3.14.
		double temp = Math.pow(10.0, position);
		a *= temp;
		a = Math.round(a);
		return (a / temp);
	}

	public static boolean isBlank(CharSequence cs) {
		int strLen;
		if ((cs == null) || ((strLen = cs.length()) == 0)) {
			return true;
		}
		for (int i = 0; i < strLen; ++i) {
			if (!(Character.isWhitespace(cs.charAt(i)))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence cs) {
		return (!(isBlank(cs)));
	}

	public static boolean isEmpty(CharSequence cs) {
		return ((cs == null) || (cs.length() == 0));
	}

	public static String nullToEmpty(CharSequence cs) {
		return isEmpty(cs) ? "" : cs.toString();
	}

	public static int getWordCount(CharSequence s) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		// Characters up to 255 count as 1 and all others as 3, so "ab" followed by one CJK
		// character counts 5.
		int maxValue = 255;
		for (int i = 0; i < s.length(); i++) {
			int codePoint = Character.codePointAt(s, i);
			if (codePoint >= 0 && codePoint <= maxValue) {
				length++;
			} else {
				length += 3;
			}
		}
		return length;
	}

	public static boolean isValidMobile(String mobile) {
		// Exactly 11 digits beginning with 1; a null argument throws.
		String MOBILE = "^1\\d{10}$";
		Pattern pattern = Pattern.compile(MOBILE);
		Matcher matcher = pattern.matcher(mobile);
		return matcher.matches();
	}

	public static boolean isValidAccount(CharSequence cs) {
		// Requires at least one character, each a letter, digit or underscore.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]+$");
		Matcher matcher = pattern.matcher(cs);
		return matcher.matches();

	}

	public static boolean isNotEmpty(CharSequence cs) {
		return (!(isEmpty(cs)));
	}
	
	/**
	 * 判断一个字符串是否是数字，如果是int型的数字，返回true；如果是double型的数字，返回false；
	 */
	public static boolean isInteger(String value) {
		boolean flag = true;
		try {
			Integer.parseInt(value);
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 判断一个字符串是否是数字，如果是double型的数字，则返回true；
	 */
	public static boolean isDouble(String value) {
		boolean flag = true;
		try {
			Double.parseDouble(value);
			// Parsable text without a decimal point is rejected, so "5" gives false and "5.0"
			// true.
			if(!value.contains(".")){
				flag = false;
			}
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}
	
	/**判断是否是数字金额值*/
	public static boolean isValidMathNumber(String val) {
		Pattern pattern = Pattern.compile("((\\d+)?(\\.\\d+)?)");
		Matcher matcher = pattern.matcher(val);
		return matcher.matches();
	}
	
	public static boolean isDigit(String value){
		// Exponent forms like "1e5" fail both checks, since they do not parse as int and contain
		// no point.
		return isInteger(value) || isDouble(value);
	}
	/**
	 * trim phonenumber<br>
	 * 1, Remove the spaces and - first<br>
	 * 2, If it starts with + and is 14 chars long, drop the first three chars (country code)<br>
	 * 3, Remove all non-digit chars<br>
	 */
	public static String saftyTrimPhoneNum(String phoneNumber){
		String ret = phoneNumber;
		if(isNotEmpty(phoneNumber)){
			String tmp = phoneNumber.replaceAll(" |-", "");
			if(tmp.startsWith("+")){
				// Only a 14-character "+" form, a plus sign, two prefix digits and 11 digits,
				// loses its first three characters; other "+" numbers just have the plus removed
				// by the next step.
				if(tmp.length() == 14){
					tmp = tmp.substring(3);
				}
			}
			ret = tmp.replaceAll("\\D", "");
		}
		return ret;
	}
	 /**
     * 处理用户名********功能..
     */
    public static String getPasswordmUserName(String mUserName) {
    	// A null name throws here; names shorter than 4 characters are returned unmasked.
    	int length = mUserName.length();
		String fristStr ;
		String lastStr ;
        if (length >= 4) {
        	int firstBit = 0;
        	int lastBits = 0;
        	if (length >= 12) {
        		firstBit = 4;
        		lastBits = 4;
            }else if (length >= 4 && length<12) {
            	// For 4 to 11 characters: length 7 gives surplus 4, so two characters are kept at
            	// each end ("ab***fg"); length 5 gives surplus 3, so two at the front and one at
            	// the end ("ab***e").
            	int surplus = length-length/2;
            	lastBits = surplus/2;
            	if(surplus % 2 == 0){
            		firstBit = lastBits;
            	}else {
            		firstBit = lastBits + 1;
				}
            	
            }
            // The prefix length works out to firstBit characters.
            fristStr = mUserName.substring(0, (length)
            		- (mUserName.substring(firstBit)).length());
            lastStr = mUserName.substring(length - lastBits, length);
            mUserName = fristStr + "***" + lastStr;
        }
		return mUserName;
        
		
	}
    
    public static String replaceStr(String character) {
		String replaceStr = character;
		if (isNotEmpty(character)) {
			// Removes - + * / ^ ( ) space & [ ] tab, carriage return, newline, the yen/yuan sign
			// and commas.
			String patternStr = "([-+*/^() &\\]\\[])|\t|\r|\n|\u00a5|,";
			Pattern pattern = Pattern.compile(patternStr);
			replaceStr = pattern.matcher(character).replaceAll("");
		}
		return replaceStr;
	}
	
	public static String getBase64Url(String id){
		String url = "";
		return url;
	}
	
	public static String getBankType(String type,Context context ){
		String[] saccountTypeArrays =  context.getResources().getStringArray(
				R.array.ce_account_type_array);
		String strType = "";
		if(isNotEmpty(type)){
			// Codes map to array slots out of order: "6" uses slot 3, "3" slot 4, "7" slot 5 and
			// "5" slot 6; any other code gives "".
			if("0".equals(type)){
				strType = saccountTypeArrays[0];
			}else if("1".equals(type)){
				strType = saccountTypeArrays[1];
			}else if("2".equals(type)){
				strType = saccountTypeArrays[2];
			}else if("6".equals(type)){
				strType = saccountTypeArrays[3];
			}else if("3".equals(type)){
				strType = saccountTypeArrays[4];
			}else if("7".equals(type)){
				strType = saccountTypeArrays[5];
			}else if("5".equals(type)){
				strType = saccountTypeArrays[6];
			}
		}
		return strType;
	}

	/**获取流水号：M + 时间戳 + 5位随机数，用于上传数据时使用*/
	public static String getSerialNumber(){
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyMMddHHmmssSSS");
		// "M" plus a 15-digit timestamp down to milliseconds plus five random digits gives 21
		// characters.
		String serialNumber = "M"+sdFormat.format(currentTime);
		Random random = new Random();
		String result= "";
		for(int i=0;i<5;i++){
			result = result+random.nextInt(10);
		}
		return serialNumber + result;
	}
}
