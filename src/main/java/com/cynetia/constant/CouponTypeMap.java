/*
 * Maps coupon type codes "0" to "2" to Chinese display labels, filled in the constructor.
 */
package com.cynetia.constant;

import java.util.HashMap;

/**
 * 描述:优惠券类型
 */
final class CouponTypeMap extends HashMap<String, String>{
	private static final long serialVersionUID = 1L;
	CouponTypeMap() {
		this.put("0", "现金红包");
		this.put("1", "满抵券");
		this.put("2", "体验金");
	}
}
