/*
 * Plain holder for five string values (cover_img, m_id, title, recommend_grade, edition), each
 * with a getter and setter; the grade is kept as an unparsed string, and every field stays null
 * until set.
 */
package com.peltatix.playpiano.kinds;

public class Searchkinds {

	private String cover_img;

	private String m_id;

	private String title;

	private String recommend_grade;

	private String edition;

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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setRecommend_grade(String recommend_grade) {
		this.recommend_grade = recommend_grade;
	}

	public String getRecommend_grade() {
		return recommend_grade;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}
}
