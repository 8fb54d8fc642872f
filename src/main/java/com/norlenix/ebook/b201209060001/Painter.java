/*
 * Mutable record of one drawn stroke: the page it was made on, its color, width, brush type and
 * Path, set by the constructor and read or replaced through getters and setters.
 */
package com.norlenix.ebook.b201209060001;

import android.graphics.Path;

public class Painter {
	private int Page;// 记录划线路径，在第几页画的
	private int Color;// 记录划线颜色
	private int Width;// 记录画笔宽度
	private int Type;// 记录画笔类型
	private Path Path;// 最后保存的是Path

	/**
	 * The Path is kept by reference, not copied, so later edits to it by the caller show here too.
	 */
	public Painter(int page, int color, int width, int type, Path path) {
		this.Page = page;
		this.Color = color;
		this.Width = width;
		this.Type = type;
		this.Path = path;
	}

	public void setPage(int page) {
		this.Page = page;
	}

	public int getPage() {
		return this.Page;
	}

	public void setColor(int c) {
		this.Color = c;
	}

	public int getColor() {
		return this.Color;
	}

	public void setWidth(int w) {
		this.Width = w;
	}

	public int getWidth() {
		return this.Width;
	}

	public void setType(int t) {
		this.Type = t;
	}

	public int getType() {
		return this.Type;
	}

	public void setPath(Path p) {
		this.Path = p;
	}

	public Path getPath() {
		return this.Path;
	}
}
