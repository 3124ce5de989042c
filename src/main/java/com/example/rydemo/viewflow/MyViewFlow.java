package com.example.rydemo.viewflow;

/**
 * 图片滑动控件（仅作字段类型）
 */
public class MyViewFlow {
}
