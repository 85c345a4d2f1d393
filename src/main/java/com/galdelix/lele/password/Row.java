package com.galdelix.lele.password;

/**
 * One stored entry of the list, or one icon of the add and edit grids (then only the image name is
 * set). Rows sort by title, ignoring case.
 */
public class Row implements Comparable<Row> {

	private int _id;
	private String title;
	private String password;
	private String image;
	private String user;
	private String account;
	private String description;
	private String www;

	public Row(int _id, String title, String password, String image, String user, String account,
			String description, String www) {
		this._id = _id;
		this.title = title;
		this.password = password;
		this.image = image;
		this.user = user;
		this.account = account;
		this.description = description;
		this.www = www;
	}

	public Row(String image) {
		this.image = image;
	}

	public int get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getPassword() {
		return password;
	}

	public String getImage() {
		return image;
	}

	public String getUser() {
		return user;
	}

	public String getAccount() {
		return account;
	}

	public String getDescription() {
		return description;
	}

	public String getWww() {
		return www;
	}

	@Override
	public int compareTo(Row other) {
		return title.compareToIgnoreCase(other.title);
	}
}
