/*
 * Plain holder for four string values (title, cover_img, m_id, edition) with a getter and setter
 * each, no validation, and every field null until set.
 */
package com.peltatix.playpiano.kinds;

public class RecommendKinds {

	private String title;
	private String cover_img;
	private String m_id;
	private String edition;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getM_id() {
		return m_id;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}
}
