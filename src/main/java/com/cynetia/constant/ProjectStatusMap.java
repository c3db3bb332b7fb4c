/*
 * Maps project status string codes "1" to "6" to Chinese labels; get returns null for other codes.
 */
package com.cynetia.constant;

import java.util.HashMap;

/**
 * 描述:项目状态
 */
final class ProjectStatusMap extends HashMap<String, String>{
	private static final long serialVersionUID = 1L;
	ProjectStatusMap(){
		this.put("1", "暂停销售");
		this.put("2", "招标中");
		this.put("3", "满标");
		this.put("4", "流标");
		this.put("5", "还款中");
		this.put("6", "正常结束");
	}
}
