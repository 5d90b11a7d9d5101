/*
 * Converts an ODT document to another format, either in-process through JODConverter and a socket
 * connection to OpenOffice, or through the remote report service. In convert, isGenerateLocal "Y"
 * takes the local path; any other value, the default "N" included, takes the remote one. The local
 * converter is built lazily on the first local call and reused after that. Host and port therefore
 * matter only if they are set before that first call, while ooServiceUrl is applied on every
 * remote call.
 */
package com.ssm.common.oo;

import com.artofsolving.jodconverter.DocumentFormat;
import com.artofsolving.jodconverter.XmlDocumentFormatRegistry;
import com.artofsolving.jodconverter.openoffice.connection.SocketOpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.converter.OpenOfficeDocumentConverter;
import com.ssm.common.exception.ReportGenerationException;
import com.ssm.common.oo.ws.client.OOConverterClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OOConverter {

    private static Log log = LogFactory.getLog(OOConverter.class);

    /**
     * Runs one TestMultiThread remotely, since isGenerateLocal is "N"; "finish" prints once the
     * thread starts, not when its conversion ends.
     */
    public static void main(String[] args) throws Exception {
        OOConverter ooConverter = new OOConverter();
        ooConverter.setIsGenerateLocal("N");
        for (int i = 0; i < 1; i++) {
            String input = "C:/template/test.odt";
            String output = "C:/template/test_" + i + ".pdf";
            TestMultiThread testMultiThread = new TestMultiThread(input, output, ooConverter);
            testMultiThread.start();
            System.out.println("finish:" + i);
        }

    }

    private String ooServiceUrl;

    private SocketOpenOfficeConnection connection;

    private OpenOfficeDocumentConverter converter;

    private XmlDocumentFormatRegistry documentFormatRegistry;

    private String openOfficeHost;

    private int openOfficeListeningPort;

    private String isGenerateLocal = "N";

    /**
     * Falls back to localhost:8100 only when no host is set; a host set without a port leaves the
     * port at 0.
     */
    private void init() throws IOException {
        if (StringUtils.isBlank(openOfficeHost)) {
            setOpenOfficeHost("localhost");
            setOpenOfficeListeningPort(8100);
        }
        connection = new SocketOpenOfficeConnection(openOfficeHost, openOfficeListeningPort);
        // The format lookups in convert all rely on this document-formats.xml, read from this
        // class's package.
        documentFormatRegistry = new XmlDocumentFormatRegistry(OOConverter.class
                .getResourceAsStream("document-formats.xml"));
        converter = new OpenOfficeDocumentConverter(connection, documentFormatRegistry);
    }

    public void convert(InputStream odtInputStream, OutputStream outputStream, String outputFileExt) throws Exception {
        if ("Y".equals(isGenerateLocal)) {
            // converter is assigned last in init, so an init that throws leaves it null and the
            // next call tries again.
            if (converter == null) {
                try {
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            // Formats are looked up by extension, such as "pdf", and the input is always treated
            // as odt; an unknown output extension throws ReportGenerationException carrying that
            // extension.
            DocumentFormat outputFormat = documentFormatRegistry.getFormatByFileExtension(outputFileExt);
            DocumentFormat inputFormat = documentFormatRegistry.getFormatByFileExtension("odt");
            if (outputFormat == null) {
                throw new ReportGenerationException("err.report.unsupported.format", outputFileExt);
            }
            // use JOD converter to convert the odt input to the requested format
            converter.convert(odtInputStream, inputFormat, outputStream, outputFormat);
        } else {
            // Otherwise the conversion web service at ooServiceUrl (when set, else the client's
            // END_POINT) converts the document as it is.
            byte[] byteInput = IOUtils.toByteArray(odtInputStream);
            // Same three-slot layout as OOConvUtils: document bytes, a null model because the
            // document is already final, then the extension.
            ByteArrayOutputStream parameters = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(parameters);
            oos.writeObject(byteInput);
            oos.writeObject(null);
            oos.writeObject(outputFileExt);
            oos.close();
            // END_POINT is static, so this changes the endpoint for every user of
            // OOConverterClient in the JVM, not just this instance.
            if (ooServiceUrl != null) {
                OOConverterClient.END_POINT = ooServiceUrl;
            }
            outputStream.write(OOConverterClient.callOOReportService(parameters.toByteArray()));

        }
    }

    public void setOpenOfficeHost(String openOfficeHost) {
        this.openOfficeHost = openOfficeHost;
    }

    public void setOpenOfficeListeningPort(int openOfficeListeningPort) {
        this.openOfficeListeningPort = openOfficeListeningPort;
    }

    public void setIsGenerateLocal(String isGenerateLocal) {
        this.isGenerateLocal = isGenerateLocal;
    }

    public void setOoServiceUrl(String ooServiceUrl) {
        this.ooServiceUrl = ooServiceUrl;
    }

}
