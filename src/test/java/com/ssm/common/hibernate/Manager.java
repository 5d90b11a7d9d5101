package com.ssm.common.hibernate;

public class Manager extends Emp {
    private String title;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
