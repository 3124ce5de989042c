/*
 * One banner entry for ImageCycleView: url is an image address or, for the draw type, a drawable
 * id written as text and parsed with Integer.parseInt.
 */
package com.example.rydemo.bean;

/**
 * 轮播图信息
 */
public class ADInfo {

	private String url;// 图片地址（本地图片为资源id）
	private String content;// 链接或说明
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
