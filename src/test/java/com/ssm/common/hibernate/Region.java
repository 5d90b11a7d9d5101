/*
 * Base entity with a text code; Branch extends it and sets the code R&D.
 */
package com.ssm.common.hibernate;

public class Region {
    private String code;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
