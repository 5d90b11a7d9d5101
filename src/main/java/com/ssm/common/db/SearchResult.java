/*
 * Carries a result list and a total record count; setList resets the count to the list size, so a
 * larger paging total must be set afterwards.
 */
package com.ssm.common.db;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

	private   List	list				= new ArrayList();
	private   int totalRecordCount	= list.size();
		  
	public SearchResult() {
	}

	public List getList() {
		return list;
	}

	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setList(List items) {
		list = items;
		if (items!=null) {
			totalRecordCount = list.size();
		}
	}
	
	public void setTotalRecordCount(int count) {
		totalRecordCount = count;
	}
	
}
