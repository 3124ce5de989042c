/*
 * Receives the row map that was clicked in a PPWSingleSelect or PPWLocationSelect popup.
 */
package com.example.rydemo.interfaces;

/**
 * 选择确认回调
 */
public interface Do_Confirm_Do {
	void doConfirm(Object studArr);
}
