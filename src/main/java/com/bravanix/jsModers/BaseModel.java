/*
 * Serializable base for the model classes, giving each a lower-camel class name and a default
 * single page when paging info is absent.
 */
package com.bravanix.jsModers;

import java.io.Serializable;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = -6864770440339294669L;

	public String getFirstLetterLowerCaseClassName() {
		// For example, "BankModel" becomes "bankModel"; an anonymous subclass has an empty simple
		// name, so substring(0, 1) would throw.
		String name = getClass().getSimpleName();
		return name.substring(0, 1).toLowerCase() + name.substring(1, name.length());
	}

	/**
	 * 检测pageInfo，如果为null 则初始化一个 pageInfo 对它赋值，总记录数设为全部记录
	 * 
	 * @param len
	 *            记录数
	 */
	protected PageInfo checkPageInfo(PageInfo pageInfo, int len) {
		// A null argument yields one page holding all len records, e.g. len 25 gives page 1 of
		// size 25 with 25 in total; a non-null argument is returned unchanged.
		if (pageInfo == null) {
			pageInfo = new PageInfo();
			pageInfo.setCurrentPage(1);
			pageInfo.setPageSize(len);
			pageInfo.setTotalReco(len);
		}
		return pageInfo;
	}
}
