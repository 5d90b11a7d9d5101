/*
 * Exercises file, zip and stream helpers inside a JUnit temporary folder. FileUtil writes, copies
 * and lists files, and ZipUtil builds and extracts archives from streams and byte arrays.
 * GenericOutputStream and HttpOutputStream write streamed data; the latter runs through an
 * embedded Jetty server on a local port. MIME mapping, PrintStreamUtil, InetAddressUtil and
 * ByteStrConverter get spot checks.
 */
package com.ssm.common.io.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ssm.common.applet.ByteStrConverter;
import com.ssm.common.io.writer.GenericOutputStream;
import com.ssm.common.util.FileTypeMimeTypeMap;
import com.ssm.common.util.FileUtil;
import com.ssm.common.util.InetAddressUtil;
import com.ssm.common.util.PrintStreamUtil;
import com.ssm.common.web.io.HttpOutputStream;

public class FilesAndStreamsTest {

    /**
     * Gives each test a fresh directory, removed after the test, so files never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesZipsAndStreamsFiles() throws Exception {
        File dir = folder.newFolder("files");
        String doc = new File(dir, "doc.txt").getPath();
        FileUtil.printlnToFile(doc, "file column\n", FileUtil.UTF_8);
        // The sub directory does not exist yet, so the copy also has to create it.
        FileUtil.copyFile(doc, new File(dir, "sub/copy.txt").getPath());
        // Names come back relative to the given directory, with the platform separator. The
        // listing order is not fixed, so it is sorted before comparing.
        String[] files = FileUtil.getFileRecursivelyInDirectory(dir.getPath(), false);
        Arrays.sort(files);
        assertArrayEquals(new String[] {"doc.txt", "sub" + File.separator + "copy.txt"}, files);
        // A trailing separator on the directory must yield the same relative names.
        String[] named = FileUtil.getFileRecursivelyInDirectory(dir.getPath() + File.separator, false);
        Arrays.sort(named);
        assertArrayEquals(files, named);
        // getInputStream takes the classpath resource name xmlutil/doc.txt here and a file path on
        // the next line. The resource must hold the same text as the file written above.
        assertEquals(FileUtils.readFileToString(new File(doc)), IOUtils.toString(IOUtil.getInputStream("xmlutil/doc.txt")));
        assertEquals("file column\n", IOUtils.toString(IOUtil.getInputStream(doc)));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Entry names pair with the streams by index; one name, one stream.
        ZipUtil.makeZip(new String[] {"a/doc.txt"}, new InputStream[] {IOUtil.getInputStream(doc)}, zip);
        File unzipped = folder.newFolder("unzipped");
        ZipUtil.outputZipFile(zip.toByteArray(), unzipped.getPath());
        assertEquals("file column\n", FileUtils.readFileToString(new File(unzipped, "a/doc.txt")));
        // makeZipByteData and unzipByteData must invert each other for raw bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, ZipUtil.unzipByteData(ZipUtil.makeZipByteData(new byte[] {1, 2, 3})));

        assertEquals("pdf", FileTypeMimeTypeMap.getFileExtension("application/pdf"));
        // As this test expects, the XLS report format maps to text/plain.
        assertEquals("text/plain", FileTypeMimeTypeMap.getMimeTypeByReportFormat("XLS"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GenericOutputStream(out).outputData(new ByteArrayInputStream("abc".getBytes()));
        PrintStream ps = new PrintStream(out, true);
        PrintStreamUtil.spaces(ps, 2);
        PrintStreamUtil.tabs(ps, 1);
        PrintStreamUtil.newLine(ps);
        // "abc" from outputData, then two spaces, one tab, and newLine writing CR LF whatever the
        // platform.
        assertEquals("abc  \t\r\n", out.toString());
        assertEquals("127.0.0.1", InetAddressUtil.format(InetAddressUtil.parse("127.0.0.1")));
        // The address equals both the start and the end, and it does not exceed the range, so both
        // bounds count as inside.
        assertFalse(InetAddressUtil.isExceedIpRange("127.0.0.1", "127.0.0.1", "127.0.0.1"));
        assertTrue(InetAddressUtil.ipTestAgainstSubnetMask("127.0.0.1", "255.0.0.0"));
        // 255 does not fit a signed byte and is stored as 255 - 256 = -1. byteToString prints
        // signed values, giving "1,-1".
        assertEquals("1,-1", ByteStrConverter.byteToString(ByteStrConverter.stringToByte("1,255")));
    }

    @Test
    public void keepsWrittenBytesAcrossOutputData() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GenericOutputStream stream = new GenericOutputStream(out);
        stream.write("head ".getBytes());
        stream.outputData(new ByteArrayInputStream("body".getBytes()));
        stream.flush();
        // The bytes given to write end up after the outputData body once flushed: "head " and
        // "body" yield "bodyhead ".
        assertEquals("bodyhead ", out.toString());
    }

    @Test
    public void unzipsAnArchiveWithFolderEntries() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Names ending in "/" are folder entries with empty content. Extraction must handle them
        // and still write the nested file.
        ZipUtil.makeZip(new String[] {"invoices/", "invoices/2024/", "invoices/2024/inv-1.txt"},
                new byte[][] {{}, {}, "inv".getBytes()}, zip);
        File unzipped = folder.newFolder("tree");
        ZipUtil.outputZipFile(zip.toByteArray(), unzipped.getPath());
        assertEquals("inv", FileUtils.readFileToString(new File(unzipped, "invoices/2024/inv-1.txt")));
    }

    @Test
    public void writesAResponseBodyWithItsTypeAndLength() throws Exception {
        // No port is set, so the connector binds a free one; getLocalPort reads it after start.
        Server server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                HttpOutputStream out = new HttpOutputStream(response);
                // The client checks the body, the type text/plain and a length of 5 for "hello",
                // so outputData must also send Content-Length.
                out.setMime("text/plain");
                out.outputData(new ByteArrayInputStream("hello".getBytes()));
            }
        }), "/");
        server.setHandler(context);
        server.start();
        try {
            URLConnection connection = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/").openConnection();
            assertEquals("hello", IOUtils.toString(connection.getInputStream()));
            assertEquals("text/plain", connection.getContentType());
            assertEquals(5, connection.getContentLength());
        } finally {
            // Runs in finally so a failed assertion still releases the port.
            server.stop();
        }
    }
}
