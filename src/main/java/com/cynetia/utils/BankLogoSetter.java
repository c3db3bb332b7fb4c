/*
 * Picks a bank logo drawable by searching the bank name for known bank names, and falls back to a
 * generic bank image.
 */
package com.cynetia.utils;

import android.widget.ImageView;

import com.cynetia.R;

public class BankLogoSetter {

	/**
	 * Matching is by substring and the first match wins, so "中国农业银行" gets abc_img from the first
	 * test; bankName must not be null. The image is set as the view's background, not its source.
	 */
	public void setBankLogo(String bankName, ImageView logoImg) {
		if (bankName.contains("农业银行")) {
			logoImg.setBackgroundResource(R.drawable.abc_img);
		} else if (bankName.contains("中国银行")) {
			logoImg.setBackgroundResource(R.drawable.boc_img);
		} else if (bankName.contains("交通银行")) {
			logoImg.setBackgroundResource(R.drawable.bocom_img);
		} else if (bankName.contains("建设银行")) {
			logoImg.setBackgroundResource(R.drawable.ccb_img);
		} else if (bankName.contains("光大银行")) {
			logoImg.setBackgroundResource(R.drawable.ceb_img);
		} else if (bankName.contains("广发银行")) {
			logoImg.setBackgroundResource(R.drawable.cgb_img);
		} else if (bankName.contains("兴业银行")) {
			logoImg.setBackgroundResource(R.drawable.cib_img);
		} else if (bankName.contains("招商银行")) {
			logoImg.setBackgroundResource(R.drawable.cmb_img);
		} else if (bankName.contains("民生银行")) {
			logoImg.setBackgroundResource(R.drawable.cmbc_img);
		} else if (bankName.contains("中信银行")) {
			logoImg.setBackgroundResource(R.drawable.ecitic_img);
		} else if (bankName.contains("工商银行")) {
			logoImg.setBackgroundResource(R.drawable.icbc_img);
		} else if (bankName.contains("平安银行")) {
			logoImg.setBackgroundResource(R.drawable.pab_img);
		} else if (bankName.contains("浦发银行")) {
			logoImg.setBackgroundResource(R.drawable.spdb_img);
		} else {
			// Used for any name that contains none of the listed banks, including an empty string.
			logoImg.setBackgroundResource(R.drawable.bank_img);
		}
	}

}
