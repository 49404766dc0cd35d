/*
 * Carries a task's audience rules as raw strings: a condition, age, sex, wanted, banned and
 * required tags, keywords, a category, and package names in and out. Nothing is parsed or checked
 * here, and every field may be null.
 */
package com.ew.sdk.task.bean;

import java.io.Serializable;

/**
 * Who a task is for (the task's "user_strategy").
 */
public class TaskTactics implements Serializable {
    private static final long serialVersionUID = 1L;

    private String condition;
    private String age;
    private String sex;
    /**
     * Held as one string. If it is a comma list, TaskUtils.splitToList gives its trimmed,
     * non-empty parts, and a null or empty value gives an empty list.
     */
    private String tags;
    private String keyWords;
    private String banTags;
    private String existTags;
    private String category;
    private String pkgnameIn;
    private String pkgnameOut;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getBanTags() {
        return banTags;
    }

    public void setBanTags(String banTags) {
        this.banTags = banTags;
    }

    public String getExistTags() {
        return existTags;
    }

    public void setExistTags(String existTags) {
        this.existTags = existTags;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPkgnameIn() {
        return pkgnameIn;
    }

    public void setPkgnameIn(String pkgnameIn) {
        this.pkgnameIn = pkgnameIn;
    }

    public String getPkgnameOut() {
        return pkgnameOut;
    }

    public void setPkgnameOut(String pkgnameOut) {
        this.pkgnameOut = pkgnameOut;
    }
}
