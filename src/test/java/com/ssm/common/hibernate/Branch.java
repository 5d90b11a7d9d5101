/*
 * Region subtype with a head name, read back from table BRANCH in DataXMLTest.
 */
package com.ssm.common.hibernate;

public class Branch extends Region {
    private String head;

    public String getHead() { return head; }
    public void setHead(String head) { this.head = head; }
}
