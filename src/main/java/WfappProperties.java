import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Modifica il file web.xml di acgweb inserendo lo host name.
 */
public class WfappProperties {
	// directory di acgweb
	private String acgwebDir = "";
	private final String hostReference = "ACGWE_hostvar";
	public WfappProperties(String acgwebDir){
		this.acgwebDir = acgwebDir;
	}
	
	/**
	 * Sostituisce la stringa ACGWE_hostvar nel file web.xml di acgweb
	 * con lo host name fornito.
	 * @param hostName  host name dell'acgb
	 * @throws AcgwebException
	 */
	public void updateWFAppHostName(String hostName) throws AcgwebException {

		String fname2 = acgwebDir+"/WEB-INF/web.xml";
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(fname2);
		} catch (FileNotFoundException ev){
			throw new AcgwebException(ev.toString());
		}
		// The platform default charset is used for both reading and writing.
		InputStreamReader inputStreamReader = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer(1000);
		int c;
		try{
			while ((c = br.read()) > -1)
				sb.append((char) c);
			br.close();
		}catch(IOException ev) {
			throw new AcgwebException(ev.toString());
		}		
		String toParse = sb.toString();
		// Only the first occurrence of the placeholder is replaced.
		int index = toParse.indexOf(hostReference);
		if(index>=0 && index < toParse.length()){
			String substring = toParse.substring(index + hostReference.length());
			toParse = toParse.substring(0, index) + hostName + substring;
		}else
			throw new AcgwebException("Stringa "+hostReference+" non trovata nel file "+fname2);
		// Si scrive il file sovrascrivendo il precedente
		FileOutputStream fos = null;
		try {
			// false truncates the file; the content is already fully in memory and the read stream
			// closed.
			fos = new FileOutputStream(fname2, false);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
			outputStreamWriter.write(toParse);
			outputStreamWriter.close();			
		} catch (IOException ev1) {
			throw new AcgwebException(ev1.toString());
		}
	}
	public static void main(String args[]){
		WfappProperties wfp = new WfappProperties("C:/Share/ACGWE33");
		try {
			wfp.updateWFAppHostName("127.0.0.0");
		} catch (AcgwebException ev) {
			System.out.println(ev);
		}		
	}
}
