/*
 * Test entity whose equals and hashCode compare all fields by reflection, up through superclasses.
 * A read-back Emp therefore equals the written one only if every field matches: dept by its id,
 * address field by field, and a Manager's own fields as well.
 */
package com.ssm.common.hibernate;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Emp {
    private Long id;
    private String name;
    private Date hired;
    /**
     * BigDecimal equality counts scale, so 1234.50 must come back with two decimals.
     */
    private BigDecimal salary;
    private Integer grade;
    private Dept dept;
    private Address address;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Date getHired() { return hired; }
    public void setHired(Date hired) { this.hired = hired; }
    public BigDecimal getSalary() { return salary; }
    public void setSalary(BigDecimal salary) { this.salary = salary; }
    public Integer getGrade() { return grade; }
    public void setGrade(Integer grade) { this.grade = grade; }
    public Dept getDept() { return dept; }
    public void setDept(Dept dept) { this.dept = dept; }
    public Address getAddress() { return address; }
    public void setAddress(Address address) { this.address = address; }

    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Value component with street and city, also compared by reflection.
     */
    public static class Address {
        private String street;
        private String city;

        public String getStreet() { return street; }
        public void setStreet(String street) { this.street = street; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }

        public boolean equals(Object o) {
            return EqualsBuilder.reflectionEquals(this, o);
        }

        public int hashCode() {
            return HashCodeBuilder.reflectionHashCode(this);
        }
    }
}
