package com.ssm.common.util;

import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves a DOCTYPE without going to the network: a DTD shipped beside this class (looked up by
 * the file name of its system id) is read from the class path, any other resolves to an empty DTD.
 */
public class DtdResolver implements EntityResolver {

    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId != null) {
            // Only the part after the last slash is used, so a.dtd is found beside this class
            // whatever its path.
            String name = systemId.substring(systemId.lastIndexOf('/') + 1);
            InputStream in = DtdResolver.class.getResourceAsStream(name);
            if (in != null) {
                InputSource source = new InputSource(in);
                source.setPublicId(publicId);
                source.setSystemId(systemId);
                return source;
            }
        }
        // An empty DTD lets parsing go on with no declarations and no fetch of the system id.
        return new InputSource(new StringReader(""));
    }
}
