/*
 * Round-trips entities through XML. DataXMLGenerator writes the rows using the Hibernate mappings
 * from the Spring context xmlutil/dataxml-context.xml, and DataXMLReader digests the text back for
 * one named table. Results are compared with equals, which Emp does field by field, so every field
 * must survive. The xml field keeps the last generated document and serves as the failure message.
 */
package com.ssm.common.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class DataXMLTest {

    /**
     * Set by readBack and shown when an assertion fails.
     */
    private String xml;

    /**
     * Fills every Emp field. hired is a different instant per id; id 1 gives 1600000001000 ms. The
     * street holds an ampersand to test escaping. dept carries only id 7, which is enough because
     * Dept compares by id.
     */
    private static Emp emp(Emp emp, long id, String name, Integer grade) {
        emp.setId(new Long(id));
        emp.setName(name);
        emp.setHired(new Date(1600000000000L + id * 1000));
        emp.setSalary(new BigDecimal("1234.50"));
        emp.setGrade(grade);
        Dept dept = new Dept();
        dept.setId(new Long(7));
        emp.setDept(dept);
        emp.setAddress(new Emp.Address());
        emp.getAddress().setStreet("Lebuh Pantai & Lebuh Bishop");
        return emp;
    }

    private List readBack(List emps) throws Exception {
        return readBack(emps, "EMP");
    }

    private List readBack(List rows, String table) throws Exception {
        // The leading "&" asks Spring for the LocalSessionFactoryBean itself, not for the
        // SessionFactory it produces.
        LocalSessionFactoryBean factory = (LocalSessionFactoryBean) new ClassPathXmlApplicationContext(
                "xmlutil/dataxml-context.xml").getBean("&sessionFactory");
        xml = new DataXMLGenerator(factory).toXmlString(rows);
        // Copied into an ArrayList so callers can index the rows and compare them as a list.
        return new ArrayList(new DataXMLReader(factory).digest(table, null,
                new ByteArrayInputStream(xml.getBytes("utf-8"))));
    }

    @Test
    public void writesEntitiesAsXmlAndReadsThemBack() throws Exception {
        Manager boss = (Manager) emp(new Manager(), 3, "Boss", new Integer(9));
        boss.setTitle("CEO");
        // The office is the same Address instance as the home address.
        boss.setOffice(boss.getAddress());
        List emps = Arrays.asList(new Object[] {emp(new Emp(), 1, "Tom & <Jerry>", null),
                emp(new Emp(), 2, "Ann", new Integer(4)), boss});

        List read = readBack(emps);
        assertEquals(xml, emps, read);
    }

    @Test
    public void readsNullComponentsWithEmptyPartsAndNullReferencesAsNull() throws Exception {
        Emp shop = emp(new Emp(), 4, "Online store", null);
        shop.setAddress(null);
        shop.setDept(null);
        Manager head = (Manager) emp(new Manager(), 5, "Head", null);
        head.setTitle("CEO");
        List emps = Arrays.asList(new Object[] {shop, head});

        List read = readBack(emps);
        // A null address and an unset office come back as empty Address objects, so the expected
        // rows are changed to match after writing. The null dept stays null.
        shop.setAddress(new Emp.Address());
        head.setOffice(new Emp.Address());
        assertEquals(xml, emps, read);
    }

    @Test
    public void writesAJoinedSubclassRowOnceWithItsTextKeyEscaped() throws Exception {
        Branch branch = new Branch();
        branch.setCode("R&D");
        branch.setHead("Ann");

        Branch read = (Branch) readBack(Arrays.asList(new Object[] {branch}), "BRANCH").get(0);
        assertEquals("R&D", read.getCode());
        // The subclass row must show its HEAD column just once in the document. The key R&D must
        // come back unescaped.
        assertEquals(xml, 1, StringUtils.countMatches(xml, "<HEAD>"));
    }

    @Test
    public void refusesARowOfAnotherTableInOneDocument() throws Exception {
        Dept dept = new Dept();
        dept.setId(new Long(8));
        try {
            // An EMP row and a DEPT row in one list; reading table EMP must fail with the exact
            // message checked below.
            readBack(Arrays.asList(new Object[] {emp(new Emp(), 6, "Ann", null), dept}));
            fail();
        } catch (Exception e) {
            assertEquals("Cannot find table DEPT in the document.", e.getMessage());
        }
    }
}
