/*
 * Emp subtype adding a title and an office Address. Emp's reflective equals compares these fields
 * too.
 */
package com.ssm.common.hibernate;

public class Manager extends Emp {
    private String title;
    private Address office;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Address getOffice() { return office; }
    public void setOffice(Address office) { this.office = office; }
}
