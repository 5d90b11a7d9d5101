/*
 * Saves three Dept rows in one transaction: one with a file from the classpath, one with a
 * temporary file, and one with no file. It then loads them in a second transaction and compares
 * file contents, showing that a File property survives a round trip through the database. One id
 * is chosen to clash in hash code with another.
 */
package com.ssm.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import com.ssm.common.hibernate.Dept;

public class FileTypeTest {

    private static Dept dept(long id, File doc) {
        Dept dept = new Dept();
        dept.setId(new Long(id));
        dept.setDoc(doc);
        return dept;
    }

    @Test
    public void storesAFileInABlobColumnAndLoadsItBack() throws Exception {
        // The session factory and transaction manager come from xmlutil/dataxml-context.xml.
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("xmlutil/dataxml-context.xml");
        final HibernateTemplate hibernate = new HibernateTemplate((org.hibernate.SessionFactory) context.getBean("sessionFactory"));
        TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager"));
        // The resource's content is expected to be "file column\n".
        final File doc = new File(getClass().getResource("/xmlutil/doc.txt").toURI());
        // 5501 << 32 has the same hash code as 5501
        final File other = File.createTempFile("other", ".txt");
        FileUtils.writeStringToFile(other, "other file\n");
        tx.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                // The save and the reads run in separate transactions, so the gets come from a new
                // session rather than the one that saved the rows.
                hibernate.save(dept(5501, doc));
                // Long.hashCode xors the high and low 32 bits. 5501L << 32 has high word 5501 and
                // low word 0, giving 5501, so the two ids land on the same hash.
                hibernate.save(dept(5501L << 32, other));
                return hibernate.save(dept(5502, null));
            }
        });
        Dept[] read = (Dept[]) tx.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                return new Dept[] {(Dept) hibernate.get(Dept.class, new Long(5501)), (Dept) hibernate.get(Dept.class, new Long(5502)),
                        (Dept) hibernate.get(Dept.class, new Long(5501L << 32))};
            }
        });
        assertEquals("file column\n", FileUtils.readFileToString(read[0].getDoc()));
        // A row saved with a null File must load with a null File.
        assertNull(read[1].getDoc());
        // The shifted id must load its own file despite the hash clash.
        assertEquals("other file\n", FileUtils.readFileToString(read[2].getDoc()));
    }
}
