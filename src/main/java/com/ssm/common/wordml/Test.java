/*
 * Hand-run entry points that exercise TemplateResolver against WordML templates read from fixed
 * local paths, plus one that launches and stops a headless office process. main2 shows the full
 * call order: load the template into a DOM, validate and format it, and collect the simple and
 * iterator parameters. It then feeds each iterator parameter to populateDataMap with the sample
 * data, resolves all tags and serializes the modified DOM. main5 takes the one-call route through
 * genResolveXml and writes the produced bytes to disk. The sample data maps are keyed by names
 * starting with '$' and are built by the two private helpers.
 */
package com.ssm.common.wordml;

import com.ssm.common.menu.MenuItem;
import com.ssm.common.openoffice.Bootstrap;
import com.ssm.common.report.IteratorParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;


public class Test {
    /**
     * Only runs Bootstrap.bootstrap(), with no template work.
     */
    public static void main4(String[] args) throws Exception{
        Bootstrap.bootstrap();
    }
    public static void main(String[] args) throws Exception {
         TemplateResolver tr = new TemplateResolver();
        InputStream is = new FileInputStream("C:/template/sijilD.xml");
       
        prepareSijilDData();
        String exportFormat = "PDF";
        Document doc =  tr.loadTemplate(is);
        // Selects every w:fldSimple under a paragraph anywhere in the body whose w:instr attribute
        // contains both 'DOCVARIABLE' and 'solver'.
        String XPATH_ALL_TAG_DOCVARIABLE_FIELD = "w:wordDocument/w:body//w:p/w:fldSimple[contains(@w:instr,'DOCVARIABLE') and contains(@w:instr,'solver')]";
        NodeList nodeList = XPathAPI.selectNodeList(doc, XPATH_ALL_TAG_DOCVARIABLE_FIELD);
        for (int i = 0; i < nodeList.getLength(); i++) {
        
        }
    }
    
    public static void main5(String[] args) throws Exception {
         TemplateResolver tr = new TemplateResolver();
        InputStream is = new FileInputStream("C:/template/sijilD.xml");
       
        Map data =  prepareSijilDData();
        String exportFormat = "PDF";
        ByteArrayOutputStream osXml = new ByteArrayOutputStream();
        // The whole template stream, an in-memory buffer and the sample map go to genResolveXml;
        // the buffer's bytes are then copied to an output file.
        tr.genResolveXml(is, osXml, data);
        
              FileOutputStream fosXml = new FileOutputStream("C:/template/Doc1Out.xml");
                    fosXml.write(osXml.toByteArray());
                    fosXml.close();
        boolean generateLocal = false;
    }

    /**
     * Sample values for the sijilD template run, each a plain String under a '$'-prefixed key.
     */
    private static Map prepareSijilDData() {
        Map map = new HashMap();
        map.put("$RegistrationNumber", "88556");
        map.put("$BusinessName","Bisnes Kopok");
        map.put("$PostAddress", "Lot 4249 /n Jln Kambing Ijau");
        
        map.put("$EndBusinessDate", "17 Dec 1996");
        map.put("$MainAddress", "Lot 4249 /n Jln Kambing Ijau");
        map.put("$BranchAdd", "Lot 4249 /n Jln Kambing Ijau");
        
        map.put("$BusinessDescription", "Menjual kopok yg sedap2");
        
        map.put("$Branch","no branch");
        map.put("$CurrentDt", "17-07-2008");
        map.put("$ApprovedBy", "Officer A");
        
        map.put("$UserInfo", "testuser");
        
        return map;
    }
    /**
     * Starts the office executable headless, accepting UNO connections on localhost port 2002,
     * waits five seconds, then ends soffice processes by name with the Windows tskill command.
     */
    public static void main3(String[] args) throws Exception {
         String startOO = "\"C:/Program Files/OpenOffice.org 2.4/program/soffice.exe\" "+
       "-headless -nologo -nodefault -norestore -nocrashreport -nolockcheck "+
            "-accept=socket,host=localhost,port=2002;urp;";
         Runtime.getRuntime().exec(startOO);
         System.out.println("start");
         Thread.sleep(5000);
         Runtime.getRuntime().exec("tskill soffice");
    }
    
    
    public static void main2(String[] args) {
        try {
            
           FileInputStream in = new FileInputStream("C:/Doc1.xml");
            TemplateResolver tr = new TemplateResolver();
            Document doc = tr.loadTemplate(in);
            
            // The source wraps the same Document that the calls below modify, so the transform at
            // the end writes the resolved content, not the template as loaded.
            Source source = new DOMSource(doc);
            File file = new File("C:/Doc1Out.xml");
            Result result = new StreamResult(new FileOutputStream(file));
            tr.templateValidation(doc);
            tr.formatDocument(doc);
            Map data = prepareData();
            tr.getSimpleParameters(doc);
            Set iterParam = tr.getIteratorParameters(doc);
            Iterator iter = iterParam.iterator();
            // Each iterator parameter is matched against the data map, with a null third argument,
            // before resolveAllTag runs.
            while (iter.hasNext()) {
                IteratorParameter itePa = (IteratorParameter) iter.next();
                tr.populateDataMap(itePa, data, null);
            }
            String startOO = "\"C:/Program Files/OpenOffice.org 2.0/program/soffice.exe\" "+
           "-headless -nologo -nodefault -norestore -nocrashreport -nolockcheck "+
                "-accept=socket,host=localhost,port=2002;urp;";
            tr.resolveAllTag(doc, data);
            // A Transformer built with no stylesheet copies the DOM unchanged into the output
            // file.
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.transform(source, result);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

    /**
     * '$mi' holds one MenuItem and '$facList' holds a list with the same MenuItem instance four
     * times, so a change to one entry shows in all four.
     */
    private static Map prepareData() {
        Map map = new HashMap();
        map.put("$fullName", "testuser");
       
        MenuItem mi2 = new MenuItem();
        mi2.setAction("Action");
        mi2.setType("type a");
        map.put("$mi", mi2); 
        
        
        List list = new ArrayList();
        MenuItem mi = new MenuItem();
        mi.setActive("XX");
        list.add(mi);
        list.add(mi);
        list.add(mi);
        list.add(mi);
        
        map.put("$facList", list);
        return map;
    }
    
}
