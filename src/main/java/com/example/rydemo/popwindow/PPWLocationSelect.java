/*
 * City picker popup with two columns: hot cities on the left and provinces on the right, each row
 * a map with a key name and a value code. getRemen and getShengf build these lists once from the
 * tables and cache them. getStudentPopupWindow inflates one row per entry, remembers the lists it
 * was given and marks rows through refresh. setRemen and setShengf store the code to mark and,
 * once an instance exists, refresh it at once. A row click dismisses the popup and passes that
 * row's map to doConfirm.
 */
package com.example.rydemo.popwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.rydemo.interfaces.Do_Confirm_Do;
import com.gb.gbly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市的弹窗：热门城市和省份两组，"key"是定位给出的名称，"value"是6位行政区划代码。
 * 点击一行把这一行的map交给doConfirm并关闭弹窗。
 */
public class PPWLocationSelect {

	private static final String[][] REMEN = {
		{"北京市", "110000"}, {"上海市", "310000"}, {"广州市", "440100"}, {"深圳市", "440300"},
		{"天津市", "120000"}, {"重庆市", "500000"}, {"杭州市", "330100"}, {"南京市", "320100"},
		{"武汉市", "420100"}, {"成都市", "510100"},
	};

	private static final String[][] SHENGF = {
		{"北京市", "110000"}, {"天津市", "120000"}, {"河北省", "130000"}, {"山西省", "140000"},
		{"内蒙古自治区", "150000"}, {"辽宁省", "210000"}, {"吉林省", "220000"}, {"黑龙江省", "230000"},
		{"上海市", "310000"}, {"江苏省", "320000"}, {"浙江省", "330000"}, {"安徽省", "340000"},
		{"福建省", "350000"}, {"江西省", "360000"}, {"山东省", "370000"}, {"河南省", "410000"},
		{"湖北省", "420000"}, {"湖南省", "430000"}, {"广东省", "440000"}, {"广西壮族自治区", "450000"},
		{"海南省", "460000"}, {"重庆市", "500000"}, {"四川省", "510000"}, {"贵州省", "520000"},
		{"云南省", "530000"}, {"西藏自治区", "540000"}, {"陕西省", "610000"}, {"甘肃省", "620000"},
		{"青海省", "630000"}, {"宁夏回族自治区", "640000"}, {"新疆维吾尔自治区", "650000"}, {"台湾省", "710000"},
		{"香港特别行政区", "810000"}, {"澳门特别行政区", "820000"},
	};

	/**
	 * The static marks and cached lists are shared by every popup this class builds, so a mark set
	 * once also applies to later popups.
	 */
	private static PPWLocationSelect instence;
	private static List<Map<String, String>> remen;
	private static List<Map<String, String>> shengf;
	private static String remenSelect;
	private static String shengfSelect;

	private LinearLayout left;
	private LinearLayout right;
	private List<Map<String, String>> remenShown;
	private List<Map<String, String>> shengfShown;

	public static PPWLocationSelect getinstence() {
		if (instence == null) {
			instence = new PPWLocationSelect();
		}
		return instence;
	}

	/** 热门城市 */
	public static List<Map<String, String>> getRemen() {
		if (remen == null) {
			remen = toList(REMEN);
		}
		return remen;
	}

	/** 全部省级行政区 */
	public static List<Map<String, String>> getShengf() {
		if (shengf == null) {
			shengf = toList(SHENGF);
		}
		return shengf;
	}

	/** 标记热门城市里代码为value的一项 */
	public static void setRemen(String value) {
		remenSelect = value;
		if (instence != null) {
			// Before any popup is built, left and right are null and refresh does nothing; the
			// stored code is still kept for the next popup.
			instence.refresh();
		}
	}

	/** 标记省份里代码为value的一项 */
	public static void setShengf(String value) {
		shengfSelect = value;
		if (instence != null) {
			instence.refresh();
		}
	}

	private static List<Map<String, String>> toList(String[][] items) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String[] item : items) {
			Map<String, String> map = new HashMap<String, String>();
			// The entry name goes under key and the six-digit code under value; bindRows matches
			// marks against value.
			map.put("key", item[0]);
			map.put("value", item[1]);
			list.add(map);
		}
		return list;
	}

	public PopupWindow getStudentPopupWindow(LayoutInflater inflater, Do_Confirm_Do confirm,
			List<Map<String, String>> remenList, List<Map<String, String>> shengfList) {
		View view = inflater.inflate(R.layout.pop_select_location, null);
		PopupWindow popupWindow = PPWSingleSelect.createPopupWindow(view);
		left = (LinearLayout) view.findViewById(R.id.left);
		right = (LinearLayout) view.findViewById(R.id.right);
		remenShown = remenList;
		shengfShown = shengfList;
		// Row i of each column is built from entry i of its list, and bindRows relies on this
		// order to find each row.
		addRows(inflater, left, remenList, popupWindow, confirm);
		addRows(inflater, right, shengfList, popupWindow, confirm);
		// Applies any marks that were set before the popup was built.
		refresh();
		return popupWindow;
	}

	private void addRows(LayoutInflater inflater, LinearLayout group, List<Map<String, String>> list,
			final PopupWindow popupWindow, final Do_Confirm_Do confirm) {
		for (final Map<String, String> map : list) {
			// Inflated with the column as parent for its layout parameters but not attached; it is
			// added on the next line.
			View row = inflater.inflate(R.layout.item_pop_single_select, group, false);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					if (confirm != null) {
						confirm.doConfirm(map);
					}
				}
			});
			group.addView(row);
		}
	}

	private void refresh() {
		bindRows(left, remenShown, remenSelect);
		bindRows(right, shengfShown, shengfSelect);
	}

	private static void bindRows(LinearLayout group, List<Map<String, String>> list, String chosen) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			// A row is marked when its code equals the stored one. With no code stored,
			// equals(null) is false and nothing is marked. The key name is the text shown.
			PPWSingleSelect.bindRow(group.getChildAt(i), map.get("key"), map.get("value").equals(chosen));
		}
	}
}
