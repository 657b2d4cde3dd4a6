/*
 * One memory as a serializable bean. It is handed between screens as the "news" Intent extra and
 * is built from, and written to, the memory table. Every field is a plain get/set pair with no
 * checks, so callers keep flag parseable and paths in its separator form.
 */
package com.welrinor.xlistview;

import java.io.Serializable;

/**
 * 一条回忆记录
 */
public class News implements Serializable {
	/**
	 * Fixed, so a serialized News still reads back after fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the row id as text, set from the insert result.
	 */
	private String ID;
	private String contents;
	private String flag;// 类型 0到7
	private String times;
	private String paths;// 图片文件名, 每个后跟 _SEPARATOR_
	private int icon;
	private int pic;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getPaths() {
		return paths;
	}

	public void setPaths(String paths) {
		this.paths = paths;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}
}
