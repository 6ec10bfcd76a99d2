// Stand-in for xUtils 2's com.lidroid.xutils.db.table.DbModel (one query row as column -> text);
// xUtils 2 is not served by any registry. Only the members the app calls.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {
	private final HashMap<String, String> dataMap = new HashMap<String, String>();

	public String getString(String columnName) {
		return dataMap.get(columnName);
	}

	public int getInt(String columnName) {
		return Integer.valueOf(dataMap.get(columnName));
	}

	public long getLong(String columnName) {
		return Long.valueOf(dataMap.get(columnName));
	}

	public void add(String columnName, String valueStr) {
		dataMap.put(columnName, valueStr);
	}
}
