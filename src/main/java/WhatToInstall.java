import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a key/value text file once and answers installation questions by looking up literal
 * "{key}" markers in its content. Every value getter re-scans the stored text.
 */
public class WhatToInstall {

  /**
  * Costruttore della classe.
  *
  * @param whatToInstallPath Percorso del file da leggere; se nullo o vuoto viene usato whatInstall.txt
  * @exception AcgwebException
  */

  public WhatToInstall(String whatToInstallPath) throws AcgwebException {

    this.whatToInstall = null;
    this.ivFServ = new AcgwebFileService();

    String whatToInstallFullFileName;
    // Only null or "" falls back to whatInstall.txt, resolved against the current working directory.
    if ( (whatToInstallPath == null) || (whatToInstallPath.equals("")) )
      whatToInstallFullFileName = this.whatToInstallFileName;
    else
      whatToInstallFullFileName = whatToInstallPath;

    System.out.println(whatToInstallFullFileName);

    FileInputStream fs = null;
    try {
      fs = new FileInputStream(whatToInstallFullFileName);
    }
    catch (FileNotFoundException e) {
      throw new AcgwebException(e.toString());
    }

    InputStreamReader isr = new InputStreamReader(fs);
    BufferedReader in = new BufferedReader(isr);

    int c;
    // Reads the whole file char by char with the platform default charset. 1000 is only the
    // initial capacity.
    StringBuffer sb = new StringBuffer(1000);
    try {
      while ((c = in.read()) > -1)
        sb.append((char) c);
      in.close();
    }
    catch (IOException e) {
      throw new AcgwebException(e.toString());
    }

    this.whatToInstall = sb.toString();
    // Keys are later found by indexOf on this trimmed text, so the file is read and kept in full.
    // A line feed is appended so that the last line ends with one too.
    whatToInstall = this.ivFServ.trimString(this.whatToInstall + '\n');


    // The type is checked at construction, so a missing or unknown installationType fails here
    // rather than in a later getter. A missing key throws from getValue. The comparison is exact
    // and case-sensitive.
    String installationType = this.getInstallationType();
    if (  ( (installationType.equals(this.PRODUCT_INSTALLATION)) ||
            (installationType.equals(this.PTF_INSTALLATION)) ) == false )
      throw new AcgwebException("valore non valido in {installationType} nel file file whatInstall.txt");

    // A ptf name is required only for ptf installations. Product installations may omit that key
    // until getPtfName is called.
    if (installationType.equals(this.PTF_INSTALLATION)) {
      String ptfNameToInstall = this.getPtfName();
      if ( ptfNameToInstall == null || ptfNameToInstall == "" || ptfNameToInstall.length() <=0)
        throw new AcgwebException("non definito {ptfNameToInstall} nel file file whatInstall.txt");
    }

  }

  public boolean isPTF() throws AcgwebException {

    String installationType = this.getInstallationType();

    return installationType.equals(this.PTF_INSTALLATION);

  }

  public String getInstallationType() throws AcgwebException {
    return this.getValue(this.installationTypeToExecute);
  }

  /**
   * Determina il nome relativo al prodotto da installare
   * @return Nome del prodotto da installare
   */
  public String getProductName() throws AcgwebException {
    return this.getValue(this.productNameToInstall);
  }

  /**
   * Determina il nome relativo alla ptf da installare
   * @return Nome della ptf da installare
   */
  public String getPtfName() throws AcgwebException {
    return this.getValue(this.ptfNameToInstall);
  }

  /**
   * Determina la corretta versione prodotto da installare
   * @return Versione del prodotto da installare
   */
  public String getProductVersion() throws AcgwebException {
    return this.getValue(this.productVersionToInstall);
  }

  /**
  * Ritorna true se va aggiornata acgweb.zip
  *
  * @exception AcgwebException
  */
  public boolean isAcgwebToUpdate() throws AcgwebException {

    boolean acgweb = false;
    // This is true only for an exact, case-sensitive "yes" after trimming. "Yes" or "y" give
    // false. The other is...ToUpdate methods follow the same rule.
    if ( (this.getValue(this.acgwebUpdate)).compareTo(this.YES) == 0 ) acgweb = true;
    return acgweb;

  }

  /**
  * Ritorna true se va aggiornato Wfapp.properties
  *
  * @exception AcgwebException
  */
  public boolean isWfappToUpdate() throws AcgwebException {

    boolean wfapp;
    if ( (this.getValue(this.wfappUpdate)).compareTo(this.YES) == 0 )
      wfapp = true;
    else
      wfapp = false;
    return wfapp;

  }

  /**
  * Ritorna true se va aggiornato DSPFObjectMapping.properties
  *
  * @exception AcgwebException
  */
  public boolean isDSPFObjectMappingToUpdate() throws AcgwebException {

    boolean dspfObjectMapping;
    if ( (this.getValue(this.dspfObjectMappingUpdate)).compareTo(this.YES) == 0 )
      dspfObjectMapping = true;
    else
      dspfObjectMapping = false;
    return dspfObjectMapping;

  }

  /**
  * Ritorna true se va aggiornato web.xml
  *
  * @exception AcgwebException
  */
  public boolean isWebToUpdate() throws AcgwebException {

    boolean web;
    if ( (this.getValue(this.webUpdate)).compareTo(this.YES) == 0 )
      web = true;
    else
      web = false;
    return web;

  }

  /**
  * Ritorna true se va aggiornato UIMObjectMapping.properties
  *
  * @exception AcgwebException
  */
  public boolean isUIMObjectMappingToUpdate() throws AcgwebException {

    boolean uimObjectMapping;
    if ( (this.getValue(this.uimUpdate)).compareTo(this.YES) == 0 )
      uimObjectMapping = true;
    else
      uimObjectMapping = false;
    return uimObjectMapping;

  }

  /**
  * Cerca una chiave nel contenuto letto e ritorna il valore che la segue fino a fine riga
  *
  * @exception AcgwebException
  */
  private String getValue(String key) throws AcgwebException {

    boolean esci;
    char c;
    String value = null;
    // indexOf returns the first occurrence. If the key text also appears earlier, for example
    // inside another value, that earlier spot is used.
    int valueIndex = whatToInstall.indexOf(key);
    if ( (valueIndex < 0) || (valueIndex >= whatToInstall.length() ) )
      throw new AcgwebException("Stringa " + key + " non trovata nel file " +
                                 WhatToInstall.this.whatToInstallFileName);
    esci = false;
    // The scan for the end of line starts one char past the key start, so it stops at the first
    // '\n' after the key.
    int i = valueIndex + 1;
    while ( (i < whatToInstall.length()) && (esci == false) ) {
      c = whatToInstall.charAt(i);
      for (int j=0; j<charactersEndLine.length; j++) {
        if (c == charactersEndLine[j]) {
          // The value skips the key plus one separator char. For example, "{productVersion}=7.1\n"
          // has a key length of 16, so the value starts at valueIndex+17 and is "7.1".
          value = whatToInstall.substring(valueIndex+key.length()+1, i);
          esci = true;
          break;
        }
      }
      i++;
    }

    value = this.ivFServ.trimString(value);

    return value;

  }

  /**
  * Verifica l'esistenza della directory specificata
  *
  * @param acgwebDirectory Nome della directory di acgweb da verificare
  * @exception AcgwebException
  */
   public boolean verifyAcgwebDir(String acgwebDirectory) throws AcgwebException {

    boolean iReturn = false;
    File dir = null;

    // Verifica l'esistenza del file ACGLogon.jsp
    String catchString = acgwebDirectory + "/ACGLogon.jsp";
    dir = new File(catchString);
    // The directory counts as valid only if ACGLogon.jsp exists directly inside it.
    if ( dir.exists() )
      iReturn = true;
    return iReturn;
  }

  // test
  public static void main(String[] args) {

    try {

      WhatToInstall toInst = new WhatToInstall("c:/luiacg/acgweb");

      System.out.println (toInst.getInstallationType());
      System.out.println (toInst.getInstallationType().length());
      System.out.println ("ProductNameToInstall............." + toInst.getProductName());
      System.out.println ("PtfNameToInstall................." + toInst.getPtfName());
      System.out.println ("ProductVersionToInstall.........." + toInst.getProductVersion());
      System.out.println ("Wfapp.properties................."  + toInst.isWfappToUpdate() );
      System.out.println ("DSPFObjectMapping.properties....." + toInst.isDSPFObjectMappingToUpdate() );
      System.out.println ("web.xml.........................." + toInst.isWebToUpdate() );
      System.out.println ("consistenza acgweb dir..........." + toInst.verifyAcgwebDir("c:/luiacg/acgweb.war") );

    }
    catch (AcgwebException ae) {
      System.out.println (ae);
    }

  }

  // Variabili
  private final String whatToInstallFileName       = "whatInstall.txt";
  private final String installationTypeToExecute   = "{installationType}";
  private final String productNameToInstall        = "{productNameToInstall}";
  private final String ptfNameToInstall            = "{ptfNameToInstall}";
  private final String productVersionToInstall     = "{productVersion}";
  private final String acgwebUpdate                = "{acgweb.zip}";
  private final String wfappUpdate                 = "{Wfapp.properties}";
  private final String dspfObjectMappingUpdate     = "{DSPFObjectMapping.properties}";
  private final String webUpdate                   = "{web.xml}";
  private final String uimUpdate                   = "{UIMObjectMapping.properties}";

  public static final String PRODUCT_INSTALLATION  = "product";
  public static final String PTF_INSTALLATION      = "ptf";
  public static final String YES                   = "yes";

  private String whatToInstall;
  private AcgwebFileService ivFServ;
  /**
   * Only '\n' ends a value. With CRLF line endings the '\r' is kept in the substring and must be
   * removed by trimString.
   */
  private char [] charactersEndLine = { '\n' };

}
