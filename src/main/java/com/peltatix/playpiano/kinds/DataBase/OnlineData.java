package com.peltatix.playpiano.kinds.DataBase;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite entity for one row of text fields: an m_id, a title, an introduction, a recommend_grade,
 * a size, an update count and two image URLs. OrmLiteOpenHelper creates and drops its table
 * together with DataPath.
 */
public class OnlineData {
    /**
     * Key generated by the database, separate from m_id. No accessor exposes it.
     */
    @DatabaseField(generatedId = true) private int id;
    @DatabaseField private String m_id;
    @DatabaseField private String title;
    @DatabaseField private String introduction;
    @DatabaseField private String recommend_grade;
    @DatabaseField private String size;
    @DatabaseField private String updateNum;
    @DatabaseField private String imgUrl;
    @DatabaseField private String cover_img;

    public String getM_id() { return m_id; }
    public void setM_id(String m_id) { this.m_id = m_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getRecommend_grade() { return recommend_grade; }
    public void setRecommend_grade(String recommend_grade) { this.recommend_grade = recommend_grade; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getUpdateNum() { return updateNum; }
    public void setUpdateNum(String updateNum) { this.updateNum = updateNum; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getCover_img() { return cover_img; }
    public void setCover_img(String cover_img) { this.cover_img = cover_img; }
}
