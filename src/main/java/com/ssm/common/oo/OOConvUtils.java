/*
 * Fills ODT templates from a model map with JOOReports and gets the result converted by a remote
 * report service, whose settings come from a classpath properties file held in static fields.
 * resolve prepares the model by adding defaults and decoding image bytes, then merges it into the
 * zipped template. resolveAndConvert either merges locally first, when GENERATE_LOCAL is "Y", or
 * sends the raw template with its model. Either way it serializes three objects in a fixed order
 * and writes the service's reply to the output stream. Settings load once in the static
 * initializer and reload at the start of each resolveAndConvert call.
 */
package com.ssm.common.oo;

import com.ssm.common.code.CodeProviderFactory;
import com.ssm.common.oo.ws.CodeProviderFactoryService;
import com.ssm.common.oo.ws.client.OOConverterClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import net.sf.jooreports.templates.DocumentTemplate;
import net.sf.jooreports.templates.DocumentTemplateException;
import net.sf.jooreports.templates.ZippedDocumentTemplate;
import net.sf.jooreports.templates.image.RenderedImageSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;

import sun.awt.image.FileImageSource;

public class OOConvUtils {

    /**
     * Wraps the path in a File and reads it through the File overload, so a missing file surfaces
     * as the FileNotFoundException thrown there.
     */
    public static byte[] imageToByte(String imagePath) throws Exception {
        return imageToByte(new File(imagePath));
    }

    /**
     * Sizes the buffer from available() and fills it with a single read before closing, so the
     * returned length is whatever available() reported.
     */
    public static byte[] imageToByte(File imageFile) throws Exception {
        FileInputStream fis = new FileInputStream(imageFile);
        byte byteData[] = new byte[fis.available()];
        fis.read(byteData);
        fis.close();
        return byteData;
    }

    /**
     * Sample merge: the key testImage has no "_img" in it, so resolve passes the FileImageSource
     * through as given instead of decoding bytes.
     */
    public static void main(String[] args) throws Exception {
        Map model = new HashMap();
        model.put("brNumber", "000012345-S");
        model.put("testImage", new FileImageSource("D:/workspaces/CBS/Barcode/image/barcode-qrcode6.jpg"));
        String templateFile = "c:/template/test.odt";
        InputStream odtInputStream = new FileInputStream(templateFile);
        ByteArrayOutputStream odtOutputStream = new ByteArrayOutputStream();
        OOConvUtils utils = new OOConvUtils();
        utils.resolve(odtInputStream, odtOutputStream, model);

        FileOutputStream fos = new FileOutputStream("c:/template/test_out.odt");
        fos.write(odtOutputStream.toByteArray());
        fos.close();
    }

    private OOConverter ooConverter;

    private CodeProviderFactory codeProviderFactory;

    /**
     * Any value other than "Y", null included, leaves the merge to the service. The value is taken
     * from oo.generateLocal only while this field is still blank.
     */
    public static String GENERATE_LOCAL;

    /**
     * Stays 0 when the key is blank or absent. A non-numeric value throws NumberFormatException,
     * which is caught, so the settings after it are not loaded.
     */
    public static int OO_CONFIG_MAX_CONVERT;

    public static String OO_CONFIG_PATH;

    /**
     * Built by plain concatenation with no separator, so oo.config.path must end in one:
     * "/opt/oo/" plus "check.sh" gives "/opt/oo/check.sh".
     */
    public static String OO_CONFIG_CHECK_OO_FILE;

    public static String OO_CONFIG_RESTART_OO_FILE;

    /**
     * defaultString makes a missing oo.template.path the empty string rather than null.
     */
    public static String OO_CONFIG_TEMPLATE_PATH;

    /**
     * Changes the caller's map in place. Passing the same map again fails, because its "_img"
     * values are already images and no longer byte arrays.
     */
    public void resolve(InputStream odtInputStream, OutputStream odtOutputStream, Map model) throws IOException,
            DocumentTemplateException {
        // Only a missing or null locale becomes the empty string, which
        // CodeProviderFactoryService.getDesc treats as a request for the default description.
        if (model.get("locale") == null)
            model.put("locale", "");
        // Its code cache lives inside this one instance, so every lookup made while merging this
        // model shares it.
        if (model.get("CodeProviderFactory") == null)
            model.put("CodeProviderFactory", new CodeProviderFactoryService());
        
        // Matching is by substring, so "logo_img" and "x_imgY" both qualify; every key must be a
        // String, or the cast below throws.
        List listImage = new ArrayList();
        Iterator iterator = model.keySet().iterator();
        while(iterator.hasNext()){
            String key = (String) iterator.next();
            if(key.indexOf("_img") != -1){
                listImage.add(key);
            }
        }

        for(int i=0;i<listImage.size();i++){
            String key = (String) listImage.get(i);
            // Every key containing "_img" must map to a byte[]; any other value type fails this
            // cast with a ClassCastException. The image stays in the model as an ImageSource, for
            // the template's image frame named after the key.
            model.put(key, new RenderedImageSource(ImageIO.read(new ByteArrayInputStream((byte[]) model.get(key)))));
        }

        // The template stream must hold a zipped ODT; createDocument writes the merged document to
        // the given output stream.
        DocumentTemplate template = new ZippedDocumentTemplate(odtInputStream);
        template.createDocument(model, odtOutputStream);

    }

    /**
     * Same as the five-argument form, with a null code-type set.
     */
    public void resolveAndConvert(InputStream odtTemplateInputStream, OutputStream odtOutputStream, Map model,
                                  String outputFileExt) throws Exception {
        resolveAndConvert(odtTemplateInputStream, odtOutputStream, model, null, outputFileExt);
    }

    static{
        // Runs once on class load, so the static settings are filled before any method is used;
        // errors are printed, not thrown, which leaves the fields at their defaults.
        initPropertiesFile();
    }

    /**
     * Reads OOConfig.properties from this class's package on the classpath. If the file is absent,
     * getResourceAsStream returns null, load throws, and the catch below handles it.
     */
    public static void initPropertiesFile() {
        Properties prop = new Properties();
        try {
            prop.load(OOConvUtils.class.getResourceAsStream("OOConfig.properties"));
            // These two are filled only while blank, so an earlier value wins over the file on
            // later reloads. That includes a value set by OOConverter.convert through its service
            // URL.
            if(StringUtils.isNotBlank(prop.getProperty("oo.endpoint")) && StringUtils.isBlank(OOConverterClient.END_POINT)){
                OOConverterClient.END_POINT = prop.getProperty("oo.endpoint");
            }
            if(StringUtils.isNotBlank(prop.getProperty("oo.generateLocal")) && StringUtils.isBlank(GENERATE_LOCAL)){
                GENERATE_LOCAL = prop.getProperty("oo.generateLocal");
            }
            if (StringUtils.isNotBlank(prop.getProperty("oo.config.max.convert"))) {
                OO_CONFIG_MAX_CONVERT = Integer.parseInt(prop.getProperty("oo.config.max.convert"));
            }
            // Unlike the two above, these are overwritten on every call.
            OO_CONFIG_PATH = prop.getProperty("oo.config.path");
            OO_CONFIG_CHECK_OO_FILE = OO_CONFIG_PATH + prop.getProperty("oo.config.check.oo.file");
            OO_CONFIG_RESTART_OO_FILE = OO_CONFIG_PATH + prop.getProperty("oo.config.restart.oo.file");
            OO_CONFIG_TEMPLATE_PATH = StringUtils.defaultString(prop.getProperty("oo.template.path"));
        } catch (Exception e) {
            System.out.println("OOsConfig.properties error");
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring test on os.name: "Windows 10" lowercases to "windows 10", which
     * contains "win".
     */
    public static boolean isWindows() {

        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("win") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches names containing "nix" or "nux", such as Linux; "Mac OS X" matches neither, so this
     * and isWindows can both be false.
     */
    public static boolean isUnix() {

        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public void resolveAndConvert(InputStream odtTemplateInputStream, OutputStream odtOutputStream, Map model,
                                  Set setCodeType, String outputFileExt) throws Exception {
        // Reloads endpoint and paths, but GENERATE_LOCAL keeps any non-blank value it already has.
        initPropertiesFile();
        byte[] byteOdt = null;
        // When the merge is done here, the model is set to null afterwards, so the service
        // receives a finished document and nothing to merge.
        if("Y".equals(OOConvUtils.GENERATE_LOCAL)){
            ByteArrayOutputStream baosResolver = new ByteArrayOutputStream();
            resolve(odtTemplateInputStream, baosResolver, model);
            byteOdt = baosResolver.toByteArray();
            model = null;
        }else{
            // The whole template is read, whatever available() tells.
            byteOdt = IOUtils.toByteArray(odtTemplateInputStream);
        }

        ByteArrayOutputStream baosParameter = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baosParameter);
        // The order of writes is the order the service reads: document bytes first, then model,
        // then format.
        oos.writeObject(byteOdt); //index=0
        oos.writeObject(model); //index=1
        oos.writeObject(outputFileExt); //index=2
        oos.close();

        // Whatever callOOReportService returns is written to the output stream in one write, and
        // the stream is left open.
        byte[] byteData = OOConverterClient.callOOReportService(baosParameter.toByteArray());
        odtOutputStream.write(byteData);

    }

    /**
     * This form sends the file input string in place of document bytes: the name of a template in
     * the service's template folder (oo.template.path); the model must be serializable.
     */
    public void resolveAndConvert(String fileInput, OutputStream odtOutputStream, Map model, Set setCodeType, String outputFileExt)
            throws Exception {
        initPropertiesFile();
        ByteArrayOutputStream baosParameter = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baosParameter);
        // Whatever GENERATE_LOCAL is, no local merge happens here. A model value that cannot be
        // serialized makes writeObject throw before the service is called.
        oos.writeObject(fileInput); //index=0, fileInput
        oos.writeObject(model); //index=1
        oos.writeObject(outputFileExt); //index=2
        oos.close();

        byte[] byteData = OOConverterClient.callOOReportService(baosParameter.toByteArray());
        odtOutputStream.write(byteData);

    }

    public void setOoConverter(OOConverter ooConverter) {
        this.ooConverter = ooConverter;
    }

    public void setCodeProviderFactory(CodeProviderFactory codeProviderFactory) {
        this.codeProviderFactory = codeProviderFactory;
    }

}
