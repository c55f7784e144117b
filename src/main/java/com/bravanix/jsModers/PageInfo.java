package com.bravanix.jsModers;

/**
 * 分页信息: current page, page size and total record count.
 */
public class PageInfo {

	private int currentPage;
	private int pageSize;
	private int totalReco;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalReco() {
		return totalReco;
	}

	public void setTotalReco(int totalReco) {
		this.totalReco = totalReco;
	}
}
