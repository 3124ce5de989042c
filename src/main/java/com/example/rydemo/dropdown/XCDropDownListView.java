package com.example.rydemo.dropdown;

/**
 * 下拉列表（仅作字段类型）
 */
public class XCDropDownListView {
}
