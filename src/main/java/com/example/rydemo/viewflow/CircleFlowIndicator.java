package com.example.rydemo.viewflow;

/**
 * 圆点指示器（仅作字段类型）
 */
public class CircleFlowIndicator {
}
