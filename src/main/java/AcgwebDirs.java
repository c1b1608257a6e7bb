/**
 * Holds the web application's relative directory paths and path separator as shared constants;
 * main prints both directory paths.
 */
public class AcgwebDirs  {
   public static final String CONF_DIR   = "WEB-INF/classes/conf"; 
   public static final String WEBINF_DIR = "WEB-INF"; 

   public static final String SEPARATOR  = "/";

   public static void main(String []args) {
     System.out.println(AcgwebDirs.CONF_DIR);
     System.out.println(AcgwebDirs.WEBINF_DIR );
   }

}
