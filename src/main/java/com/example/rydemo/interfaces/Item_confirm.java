/*
 * Callback interface with one method, doback, that takes a single string.
 */
package com.example.rydemo.interfaces;

/**
 * 列表条目回调
 */
public interface Item_confirm {
	void doback(String studArr);
}
