package com.example.rydemo.adapters;

/**
 * 轮播图适配器（仅作字段类型）
 */
public class BannerViewPagerAdapter {
}
