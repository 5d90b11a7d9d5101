package com.ssm.common.db;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.transaction.TransactionManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.orm.hibernate3.support.AbstractLobType;

/**
 * <p>
 * Function: 处理文件类型
 * </p>
 * 使用时在hibernate配置文件中hibernate-mapping 标签下添加
 * <typedef name="file" class="com.ssm.common.db.FileType" />
 */
public class FileType extends AbstractLobType {
    private static final Log log = LogFactory.getLog(FileType.class);

    /**Default constructor*/
    public FileType() {
        super();
    }

    protected FileType(LobHandler lobHandler, TransactionManager jtaTransactionManager){
        super(lobHandler, jtaTransactionManager);
    }

    /**
     * Reads the single BLOB column into a temporary file and returns that File, or null for a NULL
     * BLOB. A names array of any other length is rejected.
     */
    protected Object nullSafeGetInternal(ResultSet rs, String[] names, Object owner, LobHandler lobHandler) 
    	throws SQLException, IOException, HibernateException {
        File file = null;
        if (names == null || names.length != 1){
            throw new HibernateException("Only one column name can be used for the " + getClass() + " user type");
        } else {
            File tmpdir = checkTempDirectory(rs, names, owner);
            file = createTemporaryFile(tmpdir, rs, names, owner);
            InputStream blob = lobHandler.getBlobAsBinaryStream(rs, names[0]);
            if (blob == null) {
                return null;
            }
            BufferedInputStream bin = new BufferedInputStream(blob);
            OutputStream bout = new BufferedOutputStream(new FileOutputStream(file));
            int val = -1;
            while((val = bin.read()) != -1) {
                bout.write(val);
            }
            bout.flush();
            bout.close();
            bin.close();
        }
        return file;
    }

    protected File checkTempDirectory(ResultSet rs, String[] names, Object owner) throws IOException {
        File tmpdir = new File(System.getProperty("java.io.tmpdir"));
        log.debug("Using temporary directory " + tmpdir.getAbsolutePath());
        if (!tmpdir.exists()) {
            log.info("Creating temporary directory " + tmpdir.getAbsolutePath());
            tmpdir.mkdirs();
        }
        return tmpdir;
    }

    /**
     * The file name starts with the owner's hash code, so owner must be non-null; each call
     * creates a new file, so two columns or owners with equal hash codes never share one.
     */
    protected File createTemporaryFile(File tmpdir, ResultSet rs, String[] names, Object owner) throws IOException {
        String filename = "" + owner.hashCode() + "_";
        File file = File.createTempFile(filename, null, tmpdir);
        log.debug("Creating temporary file at " + file.getAbsolutePath());
        // Removal is only scheduled for JVM exit, so each loaded value stays on disk until then.
        file.deleteOnExit();
        return file;
    }

    /**
     * Expects value to be a java.io.File or null and writes its contents into the BLOB parameter
     * at index.
     */
    protected void nullSafeSetInternal(PreparedStatement st, int index, Object value, LobCreator lobCreator) 
    	throws SQLException, HibernateException, IOException {
        if (value == null) {
            lobCreator.setBlobAsBytes(st, index, null);
        } else if (((File)value).length() >= Integer.MAX_VALUE){    // Check that the file size fits in one byte array
            throw new HibernateException("File size exceeds " + Integer.MAX_VALUE + " in length.");
        } else {
            // Read whole, so the file is closed before the statement runs.
            lobCreator.setBlobAsBytes(st, index, FileUtils.readFileToByteArray((File)value));
        }
    }

    /**
     * One BLOB column, matching the single column name required when reading.
     */
    public int[] sqlTypes() {
        return new int[]{ Types.BLOB };
    }

    public Class returnedClass() {
        return File.class;
    }

    public boolean isMutable() {
        return true;
    }

}
