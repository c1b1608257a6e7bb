/*
 * When a parsed document names the web-app 2.2 DTD by its system identifier, the parser is pointed
 * at a local copy of that DTD.
 */
import java.io.FileReader;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AcgwebEntityResolver implements EntityResolver {

   private String dtdSystemId = "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd";
   private String dtdFName = "web-app_2_2.dtd";

   public InputSource resolveEntity (String publicId, String systemId) 
     throws SAXException, IOException {   
       if (systemId.equals(dtdSystemId)) {
          // The relative file name is resolved against the working directory.
          FileReader fr = new FileReader(dtdFName );
          InputSource is = new InputSource(fr);
          is.setPublicId(publicId);
          return is;
       }
       // Returning null lets the parser resolve any other entity itself.
       return null;
      }
	
    public static void main(String []args) {
      AcgwebEntityResolver iter = new AcgwebEntityResolver();	
    }
}
