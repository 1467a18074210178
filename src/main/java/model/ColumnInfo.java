/*
 * Pairs a date with a list of ColumnProductInfo, and reformats the date each time it is read.
 */
package model;

import android.text.TextUtils;

import java.util.ArrayList;

import utils.DateUtil;

public class ColumnInfo {
private String date;
private ArrayList<ColumnProductInfo> list;
public String getDate() {
	return tranDate(date);
}
public void setDate(String date) {
	this.date = date;
}
public ArrayList<ColumnProductInfo> getList() {
	return list;
}
public void setList(ArrayList<ColumnProductInfo> list) {
	this.list = list;
}

/**
 * A null or empty date gives ""; otherwise DateUtil converts it from the "yyyy-MM-dd HH:mm"
 * pattern to "dd MMMM", while setDate keeps the raw text.
 */
private String tranDate(String date) {
	String result = "";
	result =TextUtils.isEmpty(date)?"":DateUtil.getEngFormat(date, "yyyy-MM-dd HH:mm", "dd MMMM");
	return result;
}
}
