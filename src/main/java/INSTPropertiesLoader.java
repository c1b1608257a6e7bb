import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

/**
 * Class INSTPropertiesLoader
 * 
 * This class loads property information from the install.properties file.
 * 
*/

public class INSTPropertiesLoader{

   private static final String COPYRIGHT ="// 5744-G01 (C) Copyright Example Corp. 2004 All Rights Reserved  LICENSED MATERIAL - PROPERTY OF EXAMPLE CORP ";

   private static boolean dataLoaded = false;
   private static boolean searchExecuted = false;

   private static java.util.Properties props;
   
   /**
     * PROPERTY_FILE maintains the name of the property file to load.
     */
    
    public static final String PROPERTY_FILE = "install.properties";
   
   /**
   * This method is in charge of loading information from the install.properties 
   * property file
   */
   private static void loadProperties() throws java.io.IOException{
  
      // The lookup runs at most once; after a failed load, later calls neither retry nor throw,
      // and getProperty reads an empty Properties and returns null.
      if (searchExecuted) {
         return ;
      }
      searchExecuted = true;
   
      props = new Properties();
   
      // usa il classloader del thread corrente
      java.net.URL url =  Thread.currentThread().getContextClassLoader().getResource(PROPERTY_FILE);
      if (url==null){
         System.out.println("Unable to load " +  PROPERTY_FILE  + ".");
         throw new java.io.IOException("File " + PROPERTY_FILE +  " not found");      
      }
      try (java.io.InputStream in = url.openStream()) {
         props.load(in);
      }
      dataLoaded = true; 
      info(PROPERTY_FILE + " loaded.");
   }    
   
   /**
     * Returns the value of the property in install.properties
     */
   public static String getProperty(String property) throws java.io.IOException{
      if (!dataLoaded) {
         loadProperties();   
      }
      return props.getProperty(property);
   }
   
   /**
    * Same as getProperty, but returns null when the file can't be loaded.
    */
   public static String getACGProperty(String property)  {
      try {
         return getProperty(property);
      } catch (IOException ex) {
        return null;
      }   
   }
   
   public static boolean isDebugActive() {
     
       // DEBUG defaults to true; only an exact "true" or "false" changes it, and any other value
       // or a load failure keeps true.
       boolean debugActive = true;
       try {
         String dA = getProperty("DEBUG");
         if ( dA != null &&  ((dA.equals("true") || dA.equals("false")))) {
            debugActive = new Boolean(dA).booleanValue();
           
         }
       }  catch (IOException e) {}
       return debugActive;
     }      

    private static  void info(String s) {   
         System.out.println("INSTPropertiesLoader - " + new Date() + " - " + s);}   
}
