/*
 * Converts office documents into other formats such as PDF for remote callers. convert2Format
 * unzips a serialized parameter stream, takes the document bytes or loads a named template, fills
 * the template from a map when one is given, and runs the converter. Before each conversion it
 * restarts the external office process through a configured command file if isOORunning finds no
 * "soffice" line or the shared counter has reached the configured maximum. After a PDF conversion
 * it restarts and converts once more if isHasDejaVuSansFont finds a DejaVu font. The converter,
 * helper and counter are static, so all instances share them.
 */
package com.ssm.common.oo.ws;

import com.ssm.common.io.util.ZipUtil;
import com.ssm.common.oo.OOConvUtils;
import com.ssm.common.oo.OOConverter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;

public class OOConvService {

	/**
	 * Built lazily in convert2Format and set to null after a down or over-limit restart, so the
	 * next conversion creates a new one.
	 */
	static OOConverter ooConverter;
	
	static OOConvUtils convUtils;
	
	/**
	 * Successful conversions since the last down or over-limit restart; each call adds one, even
	 * when it converted twice.
	 */
	public static int totalHasBeenConvert=0;
	
	
	/**
	 * Serializes a local document, an empty map and "pdf", passes them to convert2Format and
	 * writes the returned bytes, which are the serialized reply and not a bare PDF.
	 */
	public static void main(String[] args) throws Exception {
		
		FileInputStream fis = new FileInputStream("c:/template/test.odt");
		byte[] byteData = new byte[fis.available()];
		fis.read(byteData);
		fis.close();
		byteData = ZipUtil.makeZipByteData(byteData);
		Map mapData = new HashMap();
		convUtils = new OOConvUtils();		
		
		OOConvService convService = new OOConvService();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(byteData);
		oos.writeObject(mapData);
		oos.writeObject("pdf");
		oos.close();
				
		byte[] output = convService.convert2Format(baos.toByteArray());
		
		FileOutputStream fos = new FileOutputStream("c:/template/test.pdf");
		fos.write(output);
		fos.close();
	}
	
	
	/**
	 * Expects zipped bytes of an object stream holding, in order, the document (a byte array, or a
	 * String naming a file in the template folder), a Map or null, and the format String. It
	 * returns an object stream of "N" and the converted bytes, or of "Y" and the exception, or
	 * null if even that cannot be written. Calls on one instance run one at a time.
	 */
	public synchronized  byte[] convert2Format( byte[] byteDataParameters){
		
		String message ="";
		String baseIP = "";
		// The caller's address only feeds the log; if it cannot be read, the error is printed and
		// the conversion goes on.
		try{				
			if ("Y".equals(OOConvUtils.GENERATE_LOCAL)) {
				baseIP = "localhost";
			} else {
				MessageContext context = MessageContext.getCurrentContext();
				HttpServletRequest servletReq = (HttpServletRequest) context.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);				
				baseIP = servletReq.getRemoteAddr(); 
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		message = new StringBuffer(message)
						.append("BaseIP:").append(baseIP).append("\n")
				.toString();			
		
		try{						
			byte[] unzipByteData = ZipUtil.unzipByteData( byteDataParameters );
			ByteArrayInputStream bais = new ByteArrayInputStream(unzipByteData);		
			// This stream loads only classes under PARAMETER_PACKAGES and primitive arrays, so all
			// three parameters must be of such types.
			ObjectInputStream ois = createParameterInputStream(bais);
			Object document = ois.readObject();
			byte[] byteData = null;			
			if( document instanceof byte[] ){
				byteData = (byte[]) document;
			} else{
				String fileName = (String) document;
				//from local storage: a file in the template folder, never outside it
				File templateFile = new File(OOConvUtils.OO_CONFIG_TEMPLATE_PATH + fileName);
				// Both paths are canonical before the prefix test, so "../x.odt", which resolves
				// above the folder, is refused. The trailing separator stops a sibling folder
				// whose name begins with the folder's name from matching.
				if (!templateFile.getCanonicalPath().startsWith(new File(OOConvUtils.OO_CONFIG_TEMPLATE_PATH).getCanonicalPath() + File.separator)) {
					throw new FileNotFoundException(new StringBuffer("Not in the template folder:").append(fileName).toString());
				}
				FileInputStream in = new FileInputStream(templateFile);
				byteData = IOUtils.toByteArray(in);
				in.close();				
				message = new StringBuffer(message)
						.append("LocalTemplate:").append(fileName).append("\n")
				.toString();			
			}
			
			Map mapData = (Map) ois.readObject();
			String format =(String) ois.readObject();
			
			// After a restart the converter and helper are dropped, so the checks below recreate
			// them.
			if(!isOORunning()){
				restartOO();
				ooConverter = null;
				convUtils = null;
				totalHasBeenConvert=0;
			}
						
			// Example: with a maximum of 100, the call that finds the counter at 100 restarts
			// first, resets it to 0, and leaves it at 1 after converting.
			if(totalHasBeenConvert>=OOConvUtils.OO_CONFIG_MAX_CONVERT){
				System.out.println( new StringBuffer("Exceed total limit convert:").append(totalHasBeenConvert).
						append(" MAX:").append(OOConvUtils.OO_CONFIG_MAX_CONVERT)
				);
				restartOO();
				ooConverter = null;
				convUtils = null;
				totalHasBeenConvert=0;
			}
			if( ooConverter==null){
				ooConverter = new OOConverter();
			}
			
			if(convUtils==null){
				convUtils = new OOConvUtils();
			}
			
			ooConverter.setIsGenerateLocal("Y");
			long start = System.currentTimeMillis();					
			ByteArrayInputStream baisOdtResolve = null;
			// An empty but non-null map, as main sends, still goes through resolve; only null
			// skips it.
			if( mapData!=null ){				
				//resolve at odt server
				message = new StringBuffer(message)
					.append("Resolve at ODT Server\n")
				.toString();			
				
				ByteArrayInputStream baisOdtTemplate = new ByteArrayInputStream( byteData );
				ByteArrayOutputStream baosOdtResolve = new ByteArrayOutputStream();
				convUtils.resolve(baisOdtTemplate, baosOdtResolve, mapData);			
				// byteData now holds the filled document, so the reconversion below starts from
				// the same input as the first pass.
				byteData = baosOdtResolve.toByteArray();
				baisOdtResolve = new ByteArrayInputStream(byteData);
			}
			else{	
				//resolved at client OpenOffice site
				message = new StringBuffer(message)
				.append("Resolve at Local\n")
			.toString();					
				baisOdtResolve = new ByteArrayInputStream(byteData);						
			}
			
			ByteArrayOutputStream baosConvert = new ByteArrayOutputStream();		
			ooConverter.convert(baisOdtResolve, baosConvert, format);	
			message = new StringBuffer(message)
				.append("Finish in:").append(System.currentTimeMillis()-start).append("\n")
			.toString();			
			System.out.println(message);

			byte[] convertByte = baosConvert.toByteArray();
			// The second conversion uses a new converter and helper; its result is returned
			// without checking the fonts again, and the counter is not reset.
			if( "pdf".equals(format) && isHasDejaVuSansFont(convertByte) ){
				//reconvert font err
				restartOO();
				ooConverter = new OOConverter();
				ooConverter.setIsGenerateLocal("Y");				
				convUtils = new OOConvUtils();
				start = System.currentTimeMillis();					
				System.out.println("Starting back to reconvert");				
				baisOdtResolve = new ByteArrayInputStream(byteData);						
				baosConvert = new ByteArrayOutputStream();		
				ooConverter.convert(baisOdtResolve, baosConvert, format);	
				message = new StringBuffer(message)
					.append("Finish in:").append(System.currentTimeMillis()-start).append("\n")
				.toString();			
				System.out.println(message);
				convertByte = baosConvert.toByteArray();
				
			}			
			totalHasBeenConvert+=1;
			System.out.println(new StringBuffer("Total Convert:").append(totalHasBeenConvert).toString());
			ByteArrayOutputStream baosResultParam = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baosResultParam);
			// The flag comes first so the client knows whether the next object is the bytes or an
			// exception.
			oos.writeObject("N");
			oos.writeObject(convertByte);
			return baosResultParam.toByteArray();
			
		}catch (Exception e) {
			e.printStackTrace();
			try{
				ByteArrayOutputStream baosResultParam = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baosResultParam);
				oos.writeObject("Y");				
				oos.writeObject(e);
				return baosResultParam.toByteArray();
			}catch (Exception e2) {
				e2.printStackTrace();
			}
			return null;
		}		
	}	
	
	
	private static final String[] PARAMETER_PACKAGES = {
		"java.lang.", "java.util.", "java.math.", "java.sql."
	};

	/**
	 * Checks each class descriptor before loading. Array names are stripped to their element: "[B"
	 * leaves the single letter "B", a primitive array, while "[Ljava.lang.String;" becomes
	 * "java.lang.String", which matches a prefix. Anything else, and any proxy, throws
	 * InvalidClassException.
	 */
	private static ObjectInputStream createParameterInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				String component = name;
				while (component.startsWith("[")) {
					component = component.substring(1);
				}
				if (component.length() == 1 && name.startsWith("[")) {
					return super.resolveClass(desc);
				}
				if (component.startsWith("L") && component.endsWith(";")) {
					component = component.substring(1, component.length() - 1);
				}
				for (int i = 0; i < PARAMETER_PACKAGES.length; i++) {
					if (component.startsWith(PARAMETER_PACKAGES[i])) {
						return super.resolveClass(desc);
					}
				}
				throw new InvalidClassException(name, "Unsupported parameter type");
			}

			protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Proxy", "Unsupported parameter type");
			}
		};
	}

	/**
	 * Executes the configured check file as a command. Only exit code 0 together with an output
	 * line containing "soffice" gives true; any exception is printed and gives false.
	 */
	public static boolean isOORunning() throws Exception{

		boolean isOoRuning = false;

		try{
			
			String cmd = readFileCmd(OOConvUtils.OO_CONFIG_CHECK_OO_FILE);
			System.out.println(new StringBuffer("Command:").append(cmd).toString());

			Process process = Runtime.getRuntime().exec(OOConvUtils.OO_CONFIG_CHECK_OO_FILE);
			// the listing is read before waiting, so a long one cannot fill the pipe and stop the command
			byte[] output = IOUtils.toByteArray(process.getInputStream());
			int code = process.waitFor();
			
			//if != 0 mean had an error
			if( code == 0 ){
				
				BufferedReader brCleanUp =new BufferedReader(new InputStreamReader (new ByteArrayInputStream(output)));
				String line;
				while ((line = brCleanUp.readLine()) != null) {
					if( line.indexOf("soffice")!=-1 ){
						isOoRuning = true;
						break;
					}
				}
				
				brCleanUp.close();

				if( isOoRuning ){
					System.out.println("OO is running");
				}else{
					System.out.println("OO not running");
				}
			}
			System.out.println(new StringBuffer("CODE:").append(code).toString());

		}catch (Exception e) {
			e.printStackTrace();
		}
		return isOoRuning;
	}	


	/**
	 * Starts the configured restart file without waiting for it, then sleeps five seconds. Any
	 * failure is only printed, so the caller carries on as if the process were up.
	 */
	public static void restartOO() throws Exception{
		try{
			System.out.println("Trying to restart OO");
			String lineSep = System.getProperty("line.separator");
			System.out.println(new StringBuffer("Reading file:").append(OOConvUtils.OO_CONFIG_RESTART_OO_FILE).toString() );
			System.out.println("File Content START");
			System.out.println( readFileCmd( OOConvUtils.OO_CONFIG_RESTART_OO_FILE) );
			System.out.println("File Content END");
			Runtime.getRuntime().exec( OOConvUtils.OO_CONFIG_RESTART_OO_FILE);
			Thread.sleep(5000);
			System.out.println("OO Service Started");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Ends every line with "\n", so a two-line file gives "a\nb\n" whatever its own line endings;
	 * a missing file throws FileNotFoundException.
	 */
	public static String readFileCmd(String path) throws Exception{
		
		BufferedReader br = new BufferedReader(new FileReader(path)); 
		String nextLine ="";
		StringBuffer sb = new StringBuffer();			
		while ((nextLine = br.readLine()) != null) {
		    sb.append(new StringBuffer(nextLine).append("\n").toString());
		}
		br.close();
		return sb.toString();
	}
	
	/**
	 * Walks every page's font resources and stops at the first base font name containing "DejaVu";
	 * a PDF with no pages gives false.
	 */
	public boolean isHasDejaVuSansFont( byte[] pdfByteData ) throws Exception{
		ByteArrayInputStream bais = null;
		PDDocument pdDocument = null;					
		PDDocumentCatalog catalog = null;
		List pages = null;
		boolean hasDejaVu = false;
		bais = new ByteArrayInputStream(pdfByteData);
		pdDocument = PDDocument.load(bais, true);
		catalog = pdDocument.getDocumentCatalog();
		pages = catalog.getAllPages();
		
		if(pages!=null && pages.size()>0){
			for(int i=0; i<pages.size(); i++ ){
				PDPage page = (PDPage) pages.get(i);				
				Map fonts = page.getResources().getFonts();
				for(Iterator iterator = fonts.keySet().iterator() ; iterator.hasNext() ; ){
					String key = (String) iterator.next();
					PDSimpleFont font = (PDSimpleFont) fonts.get(key);
					if(font.getBaseFont().indexOf("DejaVu")!=-1){
						System.out.println("DejaVu font detected");
						hasDejaVu = true;
						break;
					}
				}					
				if(hasDejaVu){
					break;
				}
			}
		}
		pdDocument.close();
		return hasDejaVu;
	}
		
	/**
	 * Returns the caller's address, a colon, the text and a newline; a null address is written as
	 * "null".
	 */
	public String echo( String send ) throws Exception{
						
		StringBuffer sb = new StringBuffer();
		MessageContext messageContext = MessageContext.getCurrentContext();
		String ipAddress = messageContext.getStrProp("remoteaddr");
		System.out.println(new StringBuffer("ipAddress:").append(ipAddress)
				.append(" send:").append(send)				
				.toString()
		);
		sb.append(new StringBuffer(String.valueOf(ipAddress)).append(":").append(send).append("\n").toString() );
		return sb.toString();
	}	
	
	
}
