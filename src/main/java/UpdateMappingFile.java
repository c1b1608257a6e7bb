import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Modifica del file con gli arc di collegamento del botto. 
 */
public class UpdateMappingFile {
	// Nome del prodotto caricato
	private String productName = "";
	// Versione del prodotto caricato
	private String productVersion = "";
	// Nome ptf
	private String ptfName = "";
	// Directory di acgweb
	private String acgwebDir = "";
	// filename con il file di arc di fermi pubblici.	
	private String fname1 = "";
	// filename con il file di arc di fermi personalizzati.	
	private String fname2 = "";
	// nome del file contenente gli arc.
	private String mappingFile;
	// Fine personalizzazione utente.	
	private final String endUserCustomizationLine;
	// Inizio personalizzazione utente.
	private String beginUserCustomizationLine = "";
	// Linea contenente il nome del prodotto e la versione;
	private String productLine = "";
	// carattere <LF>
	private char lineFeed = (char)10;
	// rif. al servizio per il file system
	private AcgwebFileService ivFService;

	/**
	 * Metodo costruttore
	 * @param String acgwebDir: directory di acgweb.
	 * @param String mappingFile: nome del file contenente l'arc di fermi.
	 */
	public UpdateMappingFile(String acgwebDir, String mappingFile) {
		// acgwebDir is only used as a path prefix; no separator check is made, so it must not end
		// with "/".
		this.acgwebDir = acgwebDir;
		ivFService = new AcgwebFileService();
		this.mappingFile = mappingFile;
		// Markers are normalized with the same trimString used on file lines, so the comparisons
		// in searchProductLine match like with like.
		beginUserCustomizationLine = ivFService.trimString("# inizio personalizzazione utente");
		endUserCustomizationLine = ivFService.trimString("# fine personalizzazione utente");
	}

	/**
	 * Installazione del file contenente gli archi di fermi del prodotto base
	 * 
	 * @param String productName: Nome del prodotto base.
	 * @param String productVersion: versione del prodotto base.
	 * @throws AcgwebException
	 */
	public void installProduct(String productName, String productVersion) throws AcgwebException {
		this.productName = productName.trim();
		this.productVersion = productVersion.trim();
		// Product level reads conf/<product>/<mappingFile> and merges it into the shared
		// conf/<mappingFile>.
		fname1 = acgwebDir+"/WEB-INF/classes/conf/"+this.productName+"/"+mappingFile;
		fname2 = acgwebDir+"/WEB-INF/classes/conf/"+mappingFile;
		install();
	}

	/**
	 * Fase operativa corrispondente agli interventi su dominio di ptf del file
	 * contenente gli archi degli applicativi caricati.
	 * 
	 * @param String productName: Nome del prodotto.
	 * @param String productVersion: versione del prodotto.
	 * @param String ptfName: Nome della ptf.
	 * @throws AcgwebException
	 */
	public void installPtf(String productName, String productVersion, String ptfName) throws AcgwebException {
		// ptfName stays set on this instance, so a later installProduct on the same object still
		// writes a "# PTF" header.
		this.productName = productName.trim();
		this.productVersion = productVersion.trim();
		this.ptfName = ptfName.trim();
		fname1 = acgwebDir+"/WEB-INF/classes/conf/"+this.productName+"/"+this.ptfName+"/"+mappingFile;
		fname2 = acgwebDir+"/WEB-INF/classes/conf/"+mappingFile;	
		install();
	}
		
	/**
	 * Installazione del file contenente gli archi degli applicativi.
	 */
	public void install() throws AcgwebException{
		// Il file degli archi da inserire
		FileReader fr = null;
		try{
			fr = new FileReader(fname1);
		} catch (FileNotFoundException ev) {
			throw new AcgwebException(ev.toString());
		}
		// Collects, in input order, only the source lines not already present in the master file.
		StringBuffer updates = new StringBuffer();
		String s = ivFService.readFile(fname2).toString();
		// Scorro il file di input e verifico se gli archi in input sono gia' presenti nel master
		int c;
		String line = "";
		try{
			// Reads char by char and cuts at LF (10), so a CR before it stays inside the line
			// passed to filterLine.
			while((c = fr.read()) > -1){
				line += (char)c;
				if(c == lineFeed){
					filterLine(line, s, updates);	
					line = "";		
				}							
			}
			// ATTENZIONE!!! devo filtrare anche l'ultima linea se non ha terminatore di riga
			if( line.length()>0) {
				// A final line without LF gets one appended, so it is compared and written like
				// every other line.
				line += lineFeed;
				filterLine(line, s, updates);
			}			
			fr.close();
		} catch (IOException ev) {
			throw new AcgwebException(ev.toString());
		}
		// Pronto per l'insert nel file di destinazione.
		String fname3 = fname2 + ".new";
		// Inserire updates alla stringa con id endUserCustomizationLine
		insert(fname2, fname3, updates);
		// cancellare fname2
		ivFService.deleteFile(fname2);
		// copia fname3 in fname2
		ivFService.copyFile(fname3, fname2);
		// cancello fname3
		ivFService.deleteFile(fname3);		
	}
	
	/**
	 * Ricerca della linea di testo (normalizzata) nel testo e in caso di assenza
	 * aggiunge la linea originale in updates.
	 * @param line  testo da cercare e, in caso, aggiungere.
	 * @param text  testo in cui fare la ricerca.
	 * @param updates  costituisce gli updates da fare agli archi del botto.
	 */
	private void filterLine(String line, String text, StringBuffer updates){
		// Only the normalized copy is searched; the raw line, with its own terminator, is what
		// gets appended.
		boolean find = searchLine(ivFService.trimString(line), text);
		if(!find)
			updates.append(line);
	}
	
	/**
	 * Ricerca del testo nella sottostringa.
	 * @param substring  sottostringa da cercare
	 * @param text  testo in cui cercare
	 * @return  vero se la sottostringa e' stata trovata altrimenti falso
	 */
	private boolean searchLine(String substring, String text){
		boolean find = false;
		String line = "";
		// Text after the last LF is never compared; readFile ends every line of the master with one.
		for(int i=0; i<text.length(); i++){
			char c = text.charAt(i);
			line += c;
			if(c == lineFeed){
				// Exact match against a whole line including its LF; a duplicate input line is
				// appended twice if absent from the master.
				if(line.compareTo(substring) == 0){
					find = true;
					break;
				}else				
					line = "";				
			}
		}
		return find;
	}

	/**
	 * Inserimento di updates nel testo.
	 * @param String fname1 nome del file in cui detro sono contenuti gli arc.
	 * @param String fname2 nome del file in cui inserire gli arc di 
	 * fname1.
	 * @param StringBuffer updates Buffer contenente il testo da inserire in 
	 * fname2. 
	 */
	private void insert(String fname1, String fname2, StringBuffer updates) throws AcgwebException{
		String _updates = updates.toString();		
		// Inizializzazione di productLine con il nome del prodotto e versione.
		if(ptfName!=null && !ptfName.equals(""))
			productLine = "# PTF "+ptfName+" "+productVersion;
		else
			productLine = "# "+productName+" "+productVersion;
		String _productLine = ivFService.trimString(productLine);
		// Apertura dei file in lettura e scrittura
		FileReader fr = null;
		try{
			fr = new FileReader(fname1);
		} catch (FileNotFoundException fne) {
			throw new AcgwebException(fne.toString());
		}
		FileWriter fw = null;
		BufferedWriter bw = null;		
		try{
			fw = new FileWriter(fname2);
			bw = new BufferedWriter(fw);
		} catch (IOException ioe) {
			throw new AcgwebException(ioe.toString());
		}
		// lettura del file a caratteri scrittura di linee
		int c;
		String line = "";
		try{
			// Once find is true, updates were written and the rest of the file is copied verbatim,
			// so they are inserted at most once.
			boolean find = false;
			while((c = fr.read()) > -1){
				line += (char)c;
				if(c == lineFeed){
					if(find)
						bw.write(line, 0, line.length());
					else{
						int ptr = searchProductLine(line, _productLine);
						insert(line, bw, ptr, _updates, fname1);
						if(ptr == 1 || ptr == 2)
							find = true;
					}
					line = "";
				}
			}
			// ATTENZIONE!!! devo gestire anche l'assenza di <CR><LF> nell'ultima linea
			if(line.length()>0 && !find){
				int ptr = searchProductLine(line, _productLine);
				insert(line, bw, ptr, _updates, fname1);
				if(ptr == 1 || ptr == 2)
					find = true;
			}else
				bw.write(line, 0, line.length());
			fr.close();
			bw.close();
			if(!find)
				throw new AcgwebException(
					"Inconsistenza del file "+fname1 +
					"./nNon trovata la linea: "+ beginUserCustomizationLine
				);
		}catch (IOException ioe) {
			throw new AcgwebException(ioe.toString());
		}
	}	
	
	/**
	 * Ricerca della linea contenente il nome del prodotto e la versione
	 * per acgb e la linea di inizio personalizzazione per le ptf.
	 * @param line  linea letta dal file
	 * @param productLine  linea da cercare
	 * @return int codice che definisce il seguito dell'elaborazione a
	 * fronte del tipo di linea cercato.
	 * 0: la linea non e' fra quelle cercate;
	 * 1: la linea cercata e' del prodotto; <br>
	 * 2: la linea cercata e' di inizio personalizzazione ptf.
	 */
	private int searchProductLine(String line, String productLine){
		int ptr = 0;     // per default la linea non e' fra quelle cercate
		String toCompare = ivFService.trimString(line);
		// Lines keep their terminator; cutting at the first LF compares only the text before it.
		// A last line without LF is compared whole.
		int newIndex = toCompare.indexOf(lineFeed);
		String lineToCompare = "";					
		if(newIndex >= 0)
			lineToCompare = toCompare.substring(0, newIndex);
		else
			lineToCompare = toCompare;
		if(lineToCompare.compareTo(productLine) == 0){	
			// caso in cui nella linea risulta essere il nome del prodotto
			ptr = 1;
		}else if(lineToCompare.compareTo(beginUserCustomizationLine) == 0){
			// Products whose name starts with "ACGB" insert above the customization-start marker.
			if(productName.indexOf("ACGB") == 0)
				ptr = 1;							// I nuovi archi saranno inseriti a partire dalla riga successiva
			else if(ptfName.equals(""))
				ptr = 2;						// Caso di insert di nome pretf
		}else if(lineToCompare.compareTo(endUserCustomizationLine) == 0){
			// Caso di arco gia' inserito da un prodotto diverso da acgb o pretf
			if(productName.indexOf("ACGB") != 0 && !ptfName.equals(""))
				ptr = 1;	// Inserisco a partire comunque dalla linea successiva
		}
		return ptr;
	}
	
	/**
	 * Inserimento del nome del prodotto e dei nodi del documento.
	 * @param line  linea della situazione corrente
	 * @param bw   buffer per l'inserimento del nuovo documento
	 * @param ptr	indice per determinare l'area di inserimento
	 * 0: la linea non e' fra quelle cercate;<br>
	 * 1: la linea cercata e' del prodotto; <br>
	 * 2: la linea cercata e' di inizio personalizzazione ptf.
	 */
	private void insert(String line, BufferedWriter bw, int ptr, String _updates, String fname1) throws AcgwebException {
		try{
			// Unused; an empty line would throw StringIndexOutOfBoundsException here.
			String lastChar = ""+line.charAt(line.length()-1);
			switch(ptr){
				// Case 2 keeps the matched line first and writes header and updates after it.
				case 2:
					// Inserisco nella riga successiva il nome della ptf seguito dagli archi
					bw.write(line, 0, line.length());
					bw.write(productLine, 0, productLine.length());
					// aggiunge il terminatore di riga
					bw.newLine();						
					bw.write(_updates, 0, _updates.length());
					break;
				// Case 1 writes header and updates before the matched line, which follows them.
				case 1:
					// inserisco il nome del prodotto
					bw.write(productLine, 0, productLine.length());
					// aggiunge il terminatore di riga
					bw.newLine();
					bw.write(_updates, 0, _updates.length());
					bw.write(line, 0, line.length());
					break;
				case 0:
					bw.write(line, 0, line.length());
					break;
				default: 
					throw new AcgwebException(
						"inconsistenza del file "+fname1+
						" non trovata la linea: "+"# inizio personalizzazione utente"
					);
			}
		}catch (IOException ev) {
			throw new AcgwebException(ev.toString());
		}				
	}
	
	public static void main(String args[]){
		UpdateMappingFile umf = new UpdateMappingFile(
			"c:/temp/acgweb.war",
			"DSPFObjectMapping.properties"
		);
		try {
			umf.installPtf("ACGBCA3", "3.2.0", "CA3200AA");
			System.out.println("Installazione eseguita");
		} catch (AcgwebException ev) {
			System.out.println(ev);
		}
	}
}
