/*
 * Static helpers for emptiness checks, number and money formatting, masking, coloured or sized
 * text spans and click throttling. The two click checks share AppConfig.lastClickTime. When
 * areAllNotEmpty finds an empty input, it shows a dialog on the current activity.
 */
package com.cynetia.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.constant.AppConfig;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;

public class StringUtils {

	
	/**
	 * 所有为空的检测
	 * @param obj
	 * @return
	 */
		public static boolean isEmpty3(Object obj) {
			if (obj == null)
				return true;
			// Uses obj's own equals, so a String whose text is "null" counts as empty.
			if (obj.equals("null"))
				return true;
			if (obj instanceof CharSequence)
				return ((CharSequence) obj).length() == 0;
			if (obj instanceof Collection)
				return ((Collection<?>) obj).isEmpty();
			if (obj instanceof Map)
				return ((Map<?, ?>) obj).isEmpty();
			// An array is empty when every element is blank by isBlank's rules: {null, ""} gives
			// true, {"a"} gives false, and an empty array gives true.
			if (obj instanceof Object[]) {
				Object[] object = (Object[]) obj;
				boolean empty = true;
				for (int i = 0; i < object.length; i++) {
					if (!isBlank(object[i])) {
						empty = false;
						break;
					}
				}
				return empty;
			}
			// Any other type, such as a number, counts as non-empty.
			return false;
		}
	
	/**
	 * 字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty2(String str) {
		return str == null || str.equals("");
	}

	/**
	 * 字符串是否为数字，如只输入了小数点则不是
	 */
	public static boolean isNumber(String str) {
		try {
			// parseDouble also accepts surrounding whitespace, exponents such as "1e3", and "NaN".
			// A lone "." fails to parse and gives false, while null throws NullPointerException,
			// which is not caught.
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * @param obj
	 *            字符串|集合|数组|Map
	 * @return 长度为0,或所有元素都为空(null, "").
	 */
	public static boolean isBlank(Object obj) {
		if (obj == null)
			return true;
		if ("null".equals(obj))
			return true;
		// Unlike isEmpty3, this also counts the literal text "[]" as empty.
		if("[]".equals(obj))
			return true;
		if (obj instanceof CharSequence)
			return ((CharSequence) obj).length() == 0;
		if (obj instanceof Collection)
			return ((Collection<?>) obj).isEmpty();
		if (obj instanceof Map)
			return ((Map<?, ?>) obj).isEmpty();
		if (obj instanceof Object[]) {
			Object[] object = (Object[]) obj;
			boolean empty = true;
			for (int i = 0; i < object.length; i++) {
				if (!isBlank(object[i])) {
					empty = false;
					break;
				}
			}
			return empty;
		}
		return false;
	}
	/**
	 * 检查是否存在为空的输入框，存在提示，不存在不作处理
	 * @param strings
	 * @return
	 */
	public static boolean areAllNotEmpty(String... strings) {
		// Stops at the first null or "" argument and shows the dialog once. A call with no
		// arguments returns true.
		for (String str : strings) {
			if (isEmpty2(str)) {
				String message = BaseAplication.getInstance().getCurrentActivity().getString(R.string.input_not_null);
				DialogHelper.showOneButtonFinishDialog(message, null);
				return false;
			}
		}
		return true;
	}
	/**
	 * 身份证号码和银行卡号码掩盖中间几位字符
	 * @param cardno
	 * @return
	 */
	public static String maskString(String cardno){
		if(cardno==null){
			cardno="-";
		}else{
			// Strings of 7 or more characters keep their first 3 and last 4 characters around
			// "****": "ABCDEFGHIJ" becomes "ABC****GHIJ", and a 7-character input comes back
			// longer. Shorter strings are returned unchanged, and null becomes "-".
			if(cardno.length()>=7){
				cardno=new StringBuffer(cardno.subSequence(0, 3)).append("****").append(cardno.substring(cardno.length()-4,cardno.length())).toString();
			}
		}
		return cardno;
	}
	/**
	 * 金额格式化
	 * @return
	 */
	public static DecimalFormat newPriceFormat(){
		// Gives two fixed decimals and at least one integer digit, so 3.5 becomes "3.50".
		return new DecimalFormat("#0.00");
	}
	/**
	 * 通过Span控件控制字符串的颜色
	 * @param content  颜色设置字符串
	 * @param start  开始坐标
	 * @param end	  结束坐标
	 * @param color   颜色值
	 */
	public static SpannableString colorSpan(String content,int start,int end,int color){
		SpannableString spanString=new SpannableString(content);
		// start is inclusive and end exclusive. EXCLUSIVE_EXCLUSIVE keeps text later inserted at
		// either edge uncoloured.
		spanString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	/**
	 * 设置水波效果背景
	 * @param textView
	 */
	public static void setRippleBackground(TextView textView){
			// A TextView matches none of isBlank's type checks, so only null returns early.
			if(isBlank(textView) ) return;
			if(AppConfig.hasUnreadNotices){
				textView.setBackgroundResource(R.drawable.ripple4);
			}else{
				textView.setBackgroundResource(R.drawable.ripple3);
			}
	}
	/**
	 * 百分比的格式化  控制符号"%"的放大
	 * @param str 格式化字符串
	 */
	public static SpannableString percentSpan(String str){
		float fraction=Float.parseFloat(str);
		// Appends "0" to the float's text: "0.5" gives 50.0 and then "50.00%". The "%" sign, as
		// the last character, is then sized to 17 dip.
		String percentText=fraction*100+"0"+"%";
		SpannableString spanString=new SpannableString(percentText);
		spanString.setSpan(new AbsoluteSizeSpan(17, true), percentText.length()-1, percentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	/**
	 * 收入总覆盖 格式为整型
	 * @param money 格式化数值
	 */
	public static String formatInteger(int money){
		// A boxed number matches no isBlank case, so formatting always happens. ",###,###" groups
		// digits by three with no fraction digits: 1234567 becomes "1,234,567".
		return isBlank(money)?"":new DecimalFormat(",###,###").format(money);
	}
	/**
	 * 收入总额 格式为纯小数
	 * @param payday 格式化数值
	 */
	public static String formatDecimal(double payday){
		// The pattern has no fraction digits, so the value is rounded: 1234.56 gives "1,235".
		return isBlank(payday)?"":new DecimalFormat(",###,###").format(payday);
	}
	/**
	 * 当前收益
	 */
	public static String formatDecimal2(double currentIncome){
		return isBlank(currentIncome)?"":new DecimalFormat(",###,###").format(currentIncome);
	}
	/**
	 * 累计收益
	 */
	public static String formatDecimal3(double sumUpIncome){
		return isBlank(sumUpIncome)?"":new DecimalFormat(",###,###").format(sumUpIncome);
	}
	/**
	 * 防止连续点击
	 * @return
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();   
		// Only accepted clicks update the timestamp, so repeated rejected taps do not extend the
		// wait.
		if ( time - AppConfig.lastClickTime <= AppConfig.INTERVAL_MILLIS ) {   
			return true;
		}   
		AppConfig.lastClickTime = time;   
		return false;   
	}
	/**
	 * 事件点击太快BUG
	 * @return
	 */
	public static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		// Shares lastClickTime with isFastClick, so a call to either one resets the window for
		// both.
		if (time - AppConfig.lastClickTime <= 200 ) {
			return true;
		}
		AppConfig.lastClickTime = time;
		return false;
	}
	/**
	 * 正则 替换字符串和小写转大写
	 * @return
	 */
	public static String toUpper(String param){
		String temp=param.replaceAll("","");
		// toUpperCase uses the default locale.
		return temp.toUpperCase();
	}
}
