/*
 * Single-choice popup that lists maps in a ListView, each row showing the map's value text. A row
 * is marked when its key equals the static select value or, while select is null, when its value
 * equals the current argument. setSelect updates select and redraws the most recently built list.
 * Clicking a row dismisses the popup and passes its map to doConfirm. PPWLocationSelect also uses
 * createPopupWindow and bindRow.
 */
package com.example.rydemo.popwindow;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rydemo.interfaces.Do_Confirm_Do;
import com.gb.gbly.R;

import java.util.List;
import java.util.Map;

/**
 * 单选弹窗：列表每行显示map的"value"，选中的行（"key"等于setSelect的值）标记出来，
 * 点击一行把这一行的map交给doConfirm并关闭弹窗。
 */
public class PPWSingleSelect {

	private static PPWSingleSelect instence;
	/**
	 * Shared by all popups; once it is non-null it overrides the current argument in every later
	 * popup until setSelect(null) is called.
	 */
	private static String select;
	/**
	 * Adapter of the most recently built popup; setSelect refreshes only this one.
	 */
	private BaseAdapter adapter;

	public static PPWSingleSelect getinstence() {
		if (instence == null) {
			instence = new PPWSingleSelect();
		}
		return instence;
	}

	/** 标记选中的一项（map的"key"） */
	public static void setSelect(String key) {
		select = key;
		if (instence != null && instence.adapter != null) {
			instence.adapter.notifyDataSetChanged();
		}
	}

	public PopupWindow getStudentPopupWindow(LayoutInflater inflater, final Do_Confirm_Do confirm,
			final List<Map<String, String>> list, final String current) {
		View view = inflater.inflate(R.layout.pop_single_select, null);
		final PopupWindow popupWindow = createPopupWindow(view);
		ListView lv_content = (ListView) view.findViewById(R.id.lv_content);
		final LayoutInflater mInflater = inflater;
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are recycled, so bindRow sets every look attribute on each call rather
					// than only those of the chosen row.
					convertView = mInflater.inflate(R.layout.item_pop_single_select, parent, false);
				}
				Map<String, String> map = list.get(position);
				// Example: with select null and current X, the row whose value is X is chosen;
				// once select is set to a key, only the row with that key is chosen.
				boolean chosen = select != null ? select.equals(map.get("key"))
						: current != null && current.equals(map.get("value"));
				bindRow(convertView, map.get("value"), chosen);
				return convertView;
			}
		};
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				if (confirm != null) {
					confirm.doConfirm(list.get(position));
				}
			}
		});
		return popupWindow;
	}

	/** 全屏半透明的弹窗，点击空白处或返回键关闭 */
	static PopupWindow createPopupWindow(View view) {
		// Full-screen and focusable, so touches and the back key reach the popup; the transparent
		// background lets an outside touch or the back key dismiss it.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		// A tap on the root view, outside any row that handles its own clicks, closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return popupWindow;
	}

	/** 一行item_pop_single_select：文字，选中的行打勾、变色 */
	static void bindRow(View row, String text, boolean chosen) {
		// The row layout must contain tv_value and ck.
		TextView tv_value = (TextView) row.findViewById(R.id.tv_value);
		CheckBox ck = (CheckBox) row.findViewById(R.id.ck);
		tv_value.setText(text);
		tv_value.setTextColor(chosen ? 0xFF1E6FD9 : 0xFF333333);
		tv_value.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
		ck.setChecked(chosen);
		row.setBackgroundColor(chosen ? 0xFFE3EEFB : 0xFFFFFFFF);
	}
}
