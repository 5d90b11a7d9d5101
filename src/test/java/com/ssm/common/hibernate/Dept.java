/*
 * Test entity with an id, a name and a File. Equality and hash use the id alone, null-safely, so
 * any two Dept objects with the same id, or both with a null id, are equal.
 */
package com.ssm.common.hibernate;

import java.io.File;

import org.apache.commons.lang.ObjectUtils;

public class Dept {
    private Long id;
    private String name;
    private File doc;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public File getDoc() { return doc; }
    public void setDoc(File doc) { this.doc = doc; }

    public boolean equals(Object o) {
        return o instanceof Dept && ObjectUtils.equals(id, ((Dept) o).id);
    }

    public int hashCode() {
        return ObjectUtils.hashCode(id);
    }
}
