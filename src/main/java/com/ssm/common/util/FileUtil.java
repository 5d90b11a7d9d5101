package com.ssm.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This object is used to store the basic functionality that has something to do
 * with file operations.
 * 
 */
public final class FileUtil {

    /**
     * A constant for the file read buffer when outputting the file in a stream.
     */
    public static final int FILE_READ_BUFFER = 1024;

    /**
     * The byte size for the data blocks.
     */
    public static final int DATA_BLOCK_SIZE = 2048;

    /** log object. */
    private static Log log = LogFactory.getLog(FileUtil.class);
    
    /**
     * ASCII
     */
    public static final String US_ASCII = "US-ASCII";
    
    /**
     * UTF-8
     */
    public static final String UTF_8 = "UTF-8";

    /**
     * UTF-16
     */
    public static final String UTF_16 = "UTF-16";

    /**
     * UTF-16BE
     */
    public static final String UTF_16BE = "UTF-16BE";

    /**
     * UTF-16LE
     */
    public static final String UTF_16LE = "UTF-16LE";


    
    /**
     * Hidden constructor.
     */
    private FileUtil() {
    }


    /**
     * Return an array of zero or more file names in a directory.
     * 
     * The returned file names does not contain the directory paths.
     * 
     * e.g. if there're two files A.txt and B.xml.
     * 
     * As the return value, the string array doesn't contain the directory path,
     * thus it should be ('A.txt','B.xml').
     * 
     * @param directoryFullPath
     *            The directory path name.
     * @return An array of zero or more file names in a directory.
     */
    public static String[] getFilesInDir(String directoryFullPath) {

        File f = new File(directoryFullPath);
        
        // File.list returns null, not an empty array, when the path is not a directory or cannot
        // be read, so callers must check for null.
        return f.list();
    }

    /**
     * Get the file size, retrieve from java.io.file object, then use the length
     * method.
     * 
     * @param fileFullPath
     *            The full path of a file.
     * @return The file size of fileFullPath.
     */
    public static long getFileSize(String fileFullPath) {

        File f = new File(fileFullPath);

        // File.length returns 0 both for an empty file and for a path that does not exist, so a
        // zero size does not prove the file is there.
        return f.length();
    }

    /**
     * Output a file to specific output stream.
     * 
     * For example, a servlet can call this method to output a file to client.
     * 
     * <br>
     * 
     * <pre>
     * FileUtil.outputFile(&quot;c:\\a.txt&quot;, response.getOutputStream());
     * 
     *  basic logic is to read the file to a byte buffer first, and then use an output stream to write those bytes
     * </pre>
     * 
     * @param fullFileName
     *            The full path of a file need to output.
     * @param output
     *            The output stream object.
     * @throws IOException
     *             if encounters any IO errors when reading the file or writing
     *             to the output stream.
     */
    public static void outputFile(String fullFileName, OutputStream output)
        throws IOException {

        InputStream input = new FileInputStream(fullFileName);

        byte[] buf = new byte[FILE_READ_BUFFER];

        int cnt;

        // The loop stops only at end of stream (-1); a read of 0 bytes writes nothing and goes
        // round again. The output stream is neither flushed nor closed here, so the caller keeps
        // ownership of it.
        while ((cnt = input.read(buf)) >= 0) {
            output.write(buf, 0, cnt);
        }

        // Close is reached only when every read and write succeeds; an exception while copying
        // leaves the input stream open.
        input.close();
    }

    
    /**
     * Get all files inside the given directory. 
     * 
     * This can be used to get a list of files 
     * that has been generated in a directory. And then iterate all files in the
     * directory to take a action (i.e. read the content of each file and save
     * to database.
     * 
     * @param directoryName
     *            The directory name, for example,
     *            "d:\\temp\\files"
     * @param includeCurrentFolderInFileName if true then result will include the current folder path for each file
     * @return A list of file names
     */
    public static String[] getFileRecursivelyInDirectory(final String directoryName, boolean includeCurrentFolderInFileName) {

        List list = new ArrayList();

        addFileInDirectoryToList(new File(directoryName), list);
        
        String[] fileNames = (String[]) list.toArray(new String[list.size()]);
        
        if (includeCurrentFolderInFileName) {
            return fileNames;
        }
        else
        {
            // The prefix length is the directory name plus one separator, e.g. "d:\temp" (7 chars)
            // strips 8 chars from "d:\temp\a.txt" and leaves "a.txt". Entries are built from the
            // name as File normalizes it, without a trailing separator, so its length is taken here.
            int index = new File(directoryName).getPath().length()+1;
            
            for (int i = 0; i < fileNames.length; i++) {
                fileNames[i] = fileNames[i].substring(index);
            }
            return fileNames;
        }
    }

    
    private static void addFileInDirectoryToList(File directory, List list) {

        // A null list means the path is not a readable directory, so that branch adds nothing
        // instead of failing the whole walk.
        String[] names = directory.list();

        if (names == null) {
            return;
        }

        for (int i = 0; i < names.length; i++) {

            File f = new File(directory, names[i]);

            if (f.isDirectory()) {
                addFileInDirectoryToList(f, list);
            } else {
                // Only regular files go into the list; directories are walked into but never
                // listed themselves.
                list.add(directory + File.separator + names[i]);
            }
        }
    }

    
    /**
     * Print a message to a specified file.
     * 
     * @param fileName
     *            The specified file name.
     * @param msg
     *            The message need to save in the file.
     * @param isAppend
     *            whether append the message to the file or not.
     * 
     * @throws IOException
     *             if any errors encountered in print.
     * 
     */
    public static void printlnToFile(String fileName, String msg,
        boolean isAppend) throws IOException

    {
        // no encoding required
        
        FileWriter fileWriter = new FileWriter(fileName, isAppend);

        // Closing the PrintWriter also closes the FileWriter it wraps, so the later close on
        // fileWriter has no further effect.
        PrintWriter pwriter = new PrintWriter(fileWriter, true);

        pwriter.println(msg);

        pwriter.close();

        fileWriter.close();
    }


    /**
     * Print a message to a specified file using the specified encoding.
     * 
     * Default is US-ASCII if not specified
     * 
     * @param fileName
     *            The specified file name.
     * @param msg
     *            The message need to save in the file.
     * @param encoding
     *            the name of the charset to write with.
     * 
     * @throws IOException
     *             if any errors encountered in print.
     * @throws UnsupportedCharsetException when unrecognized character is encountered when writing to file
     * 
     */
    public static void printlnToFile(final String fileName, final String msg,
        final String encoding) throws IOException, UnsupportedCharsetException
    {

        File file = new File(fileName);
        
        //Writing file using an encoding type
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StringUtils.isNotBlank(encoding) ? encoding : US_ASCII);
        
        writer.write(msg);
        
        writer.flush();
        
        writer.close();
        
    }
    
    /**
     * Copy a file.
     * 
     * @param fromFile
     *            the file name.
     * @param toFile
     *            the file name as the destination.
     * @throws IOException
     *             if any IO exception encountered when copying the file.
     */
    public static void copyFile(String fromFile, String toFile)
        throws IOException {

        File fileIn = new File(fromFile);

        File fileTo = new File(toFile);

        /* ensure the target directory exists */
        File parentDir = fileTo.getParentFile();
        // getParentFile is null for a bare file name, which means the current directory, so there
        // is nothing to create.
        if (parentDir != null) {
            parentDir.mkdirs();
        }

        FileInputStream fi = new FileInputStream(fromFile);

        FileOutputStream fo = new FileOutputStream(toFile);

        byte buffer[] = new byte[FILE_READ_BUFFER];

        int byteRead = 0;

        // The loop ends on any read returning 0 or less; for a FileInputStream with a non-empty
        // buffer that happens only at end of file.
        while ((byteRead = fi.read(buffer)) > 0) // read the file first
        {
            fo.write(buffer, 0, byteRead); // write to target file
        }

        fi.close();

        fo.close();
        
        // set the time stamp to be the same as original file
        fileTo.setLastModified(fileIn.lastModified());
    }

    
    /**
     * Move or rename a file (like "mv" on Unix).
     * 
     * @param fromFile
     *            the original file.
     * @param toFile
     *            the file to change to.
     * @throws IOException
     *             if errors encountered in renaming the file.
     */
    public static void moveFile(String fromFile, String toFile)
        throws IOException {

        try {

            copyFile(fromFile, toFile);

        } catch (Exception e) {

            // Only the message is kept; the cause and the original exception type are dropped.
            throw new IOException(e.getMessage());
        }

        // The source is deleted only after copyFile returns normally. The result of delete is
        // ignored, so a failed delete leaves two copies and no error is raised.
        new File(fromFile).delete();
    }

    
    /**
     * Normalize the path separators of a filename. Every run of front-slashes
     * and back-slashes is replaced by a single platform path separator; all
     * other characters are kept as they are.
     * 
     * @param filepath
     *            A filename with any path elements
     * @return the filename using the platform path separator
     */
    public static String toValidFilename(String filepath) {

        String pathSeparator = System.getProperty("file.separator");

        String result = "";

        int backSlashCount = 0;
        
        int len = filepath.length();

        for (int i = 0;i < len; i++) {

            // Every run of slashes and backslashes, in any mix, counts as one run; only its first
            // character emits a separator. For example "a\\/b" becomes "a" + separator + "b".
            if (filepath.charAt(i) == '\\')
                backSlashCount++;
            else if (filepath.charAt(i) == '/')
                backSlashCount++;
            else {
                result += filepath.charAt(i);
                // Any other character ends the run, so the next slash starts a new separator.
                backSlashCount = 0;
            }
            
            if (backSlashCount == 1)
                result += pathSeparator;
        }

        return result;
    }


}
