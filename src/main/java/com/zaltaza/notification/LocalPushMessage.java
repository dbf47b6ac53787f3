package com.zaltaza.notification;

/**
 * A local notification the game asks for: its title and text, when it shows (date "yyyy-MM-dd",
 * hour "HH" and minute "mm", in the device's time zone), whether it rings (1) or not (0), and its
 * small icon.
 */
public class LocalPushMessage {
	private String title;
	private String content;
	private String date;
	private String hour;
	private String min;
	private int ring;
	private int small_icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public int getRing() {
		return ring;
	}

	public void setRing(int ring) {
		this.ring = ring;
	}

	public int getSmall_icon() {
		return small_icon;
	}

	public void setSmall_icon(int small_icon) {
		this.small_icon = small_icon;
	}
}
