/*
 * Installs a zip archive's entries under the install directory after saving copies of the files
 * they replace. unzip builds a backup folder for each run from the product name, the PTF or
 * product mode, the PTF name or version, and the first free number below 100. It also opens a text
 * log, named after that path, in the backup base. It then checks that each entry resolves inside
 * the install directory, backs up the existing target, and overwrites the target with the entry's
 * bytes. log sends each message to the installer object and to that run log.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file into the install directory, backing up the
 * files it replaces.
 */
public class AcgwebZip {

    /**
     * Performs the file copies that save replaced files into the backup tree.
     */
    AcgwebFileService ivFService = new AcgwebFileService();
    
    /**
     * Supplies the backup directory setting and the installation log text, and receives every
     * message passed to log.
     */
    ACGWebInstall acginst   = null;
    
    FileWriter filewriterlog   = null;     
    /**
     * Both writers are opened by unzip. Until then they are null, so log's write fails quietly and
     * early messages reach only the installer.
     */
    BufferedWriter bufferedwriter  =  null;

    /**
     * Install root: every entry path is prefixed with it and must resolve inside it.
     */
    private String acgwebDir = null;

    /**
     * Neither argument is checked, but unzip and log both dereference acginst.
     */
    public AcgwebZip(String acgdir, ACGWebInstall acginst) {
        this.acgwebDir = acgdir;
        this.acginst   = acginst;
    }
    
    /**
     * The installer always gets the message first. Any failure writing to the run log is
     * swallowed, so logging never stops the install.
     */
    public void log(String m) {
        acginst.log(m);
        try {
            bufferedwriter.write(m + "\r\n");
        } catch ( Exception e) { }
    }

	/**
	 * Extracts zipFileName from the folder part of pathToZip into the install directory. iw
	 * supplies the product name, PTF flag, PTF name and version used for the backup path. IO
	 * failures and entries that escape the install directory end in AcgwebException.
	 */
	public void unzip (String pathToZip, String zipFileName, WhatToInstall iw) 
	  throws AcgwebException {
      // Always true, so every file entry passes through the backup step before it is written.
      boolean overwritereplacedfile = true;
      ZipFile zipFile = null;
        
		try {
            System.out.println("...acgwebDir:"+acgwebDir);
            System.out.println("iw.isPTF():"+iw.isPTF());
            
            String dirbasebackup = ""; 
            // Backup base is acgwebDir/backup/ when none is configured or reading it fails; a
            // configured path ending in .txt is cut back to the folder before its last backslash
            // or slash. Example: "c:\bk\log.txt" gives "c:\bk\".
            try {
              if (acginst.getBackupDir().length() == 0)
                dirbasebackup = acgwebDir + "/backup/";                     
              else {
                dirbasebackup = acginst.getBackupDir();
                if (dirbasebackup.endsWith(".txt"))
                  dirbasebackup = dirbasebackup.substring(0,dirbasebackup.replace('\\', '/').lastIndexOf("/")+1);
                else
                  dirbasebackup = acginst.getBackupDir();  
              }
            } catch (Exception e) {
              System.out.println("WARN: " + e.getMessage());
              dirbasebackup = acgwebDir + "/backup/";
            }    
            System.out.println("...dirbasebackup:"+dirbasebackup);
                
            // /acgweb/backup
            String dirbackup = dirbasebackup;
            String file_backup_log_prefix = "";
            // mkdir makes a single level, so the base and each later level are created one after
            // another as they are appended.
            File backupDir = new File(dirbackup);
            if ( !backupDir.exists() )
                 backupDir.mkdir();
                 
            // /acgweb/backup/atClient    
            dirbackup += iw.getProductName()+ "/" ;
            backupDir = new File(dirbackup);
            if ( !backupDir.exists() )
                 backupDir.mkdir();
                 
            // Example: product atClient in PTF mode gives dirbackup .../atClient/ptf/ and log
            // prefix ptf_atClient_.
            if (iw.isPTF()) {
               dirbackup += "ptf" + "/" ;
               file_backup_log_prefix =  file_backup_log_prefix + "ptf_" + iw.getProductName() + "_";
            }
            else {
               dirbackup += "product" + "/" ;
               file_backup_log_prefix =  file_backup_log_prefix + "product_" + iw.getProductName() + "_";             
            }
            // /acgweb/backup/atClient/ptf
            backupDir = new File(dirbackup);
            if ( !backupDir.exists() )
                 backupDir.mkdir();
            
            // /acgweb/backup/atclient/ptf/DSS1234/
            
            if (iw.getPtfName().trim().length() > 0) {
               // A non-blank PTF name is used for this level instead of the version. For example,
               // DSS1234 gives .../ptf/DSS1234/ and prefix ptf_atClient_DSS1234_.
               dirbackup += iw.getPtfName() + "/";
               file_backup_log_prefix =  file_backup_log_prefix + iw.getPtfName() + "_";
            }
            else  {
               dirbackup += iw.getProductVersion() + "/";
               file_backup_log_prefix =  file_backup_log_prefix + iw.getProductVersion() + "_";
            }
            
            backupDir = new File(dirbackup);
            if ( !backupDir.exists() )
                 backupDir.mkdir();
            
            // first free numbered subdirectory becomes the backup dir of this run
            for (int i=0;i<100;i++) {
              try {
                // The loop stops by setting i to 100. Example: with 0 and 1 taken, the run uses
                // .../DSS1234/2/ and the log ptf_atClient_DSS1234_2.txt. If all 100 numbers exist,
                // dirbackup stays at the name or version level and the log name gets no number or
                // .txt suffix.
                File newNumberedDir = new File(dirbackup +i +"/");   
                if ( !newNumberedDir.exists() ) {
                  newNumberedDir.mkdir(); 
                  dirbackup += i +"/" ;
                  file_backup_log_prefix  += i + ".txt";  
                  i=100;       
                }    
              } catch (Exception e) { }
            }
            
            try {
              // The log file is created in the backup base, not in the numbered folder. If it
              // can't be opened, both writers stay null.
              filewriterlog     = new FileWriter(dirbasebackup + file_backup_log_prefix);     
              bufferedwriter    = new BufferedWriter(filewriterlog);
              // This text goes straight to the FileWriter, so it lands before anything log
              // buffers. Buffered messages reach the file only when bufferedwriter is flushed or
              // closed in the finally block.
              filewriterlog.write(acginst.getJTextAreaInstallationLog().getText());
            } catch ( IOException e ) { }    
          
            log("--- ACGWebInstall v1.1 ---");
            log("File di log INSTALLAZIONE:"+ file_backup_log_prefix );
            
            log("INSTALL DIR:" +  acgwebDir);
            log("BACKUP DIR:" +  dirbackup);
                     
            // A null or blank name falls back to acgwebZipFile.
            if ((zipFileName == null) || zipFileName.trim().equals("") )
				zipFileName = acgwebZipFile;
            
            // Only the part up to and including the last slash is kept, so c:/temp/old.zip becomes
            // c:/temp/ and c:/temp becomes c:/. A path with no slash after its first character
            // stays whole.
            if ( pathToZip.lastIndexOf("/") > 0 ) {
                pathToZip = pathToZip.substring(0, pathToZip.lastIndexOf("/") + 1 );
            }
            String fileWithPathToZip = "";
            // With an empty folder part, the zip name is resolved against the working directory.
            if ((pathToZip != null) && !pathToZip.equals("") )
              fileWithPathToZip = pathToZip + zipFileName;
            else
              fileWithPathToZip = zipFileName;

            
			zipFile = new ZipFile(fileWithPathToZip);
           
            
            
		  	String entryname;
            // totalCount counts file entries, replacedCount counts backed-up files including
            // template copies, and newCount counts entries whose target was missing.
            int totalCount,replacedCount,newCount;
            totalCount = replacedCount = newCount = 0;
			for (Enumeration entries = zipFile.entries();
				 entries.hasMoreElements();
			    ) {              
                
				ZipEntry entry = (ZipEntry) entries.nextElement();
				entryname = entry.getName();
                       
				// Zip names use slashes and are joined to the install root to form the target
				// path.
				entryname = acgwebDir + "/" + entryname;

				// Canonical paths catch names that use .. to climb out of the install directory.
				// Entries already written before such an entry stay in place.
				if (!isInsideInstallDir(entryname)) {
					log("Invalid zip entry: " + entry.getName());
					throw new AcgwebException("Invalid zip entry: " + entry.getName());
				}

				if (!entry.isDirectory()) {
                    totalCount++;
                    
                    
                    if (overwritereplacedfile) {
                        try {
                          // Copying the target to the scratch file temp throws when the target is
                          // missing, which sends the entry to the new-file branch. The same temp
                          // file is overwritten for each entry.
                          ivFService.copyFile(entryname, dirbackup + "temp");
                          //creare le dir necessarie nel dir backup
                          String temp_entryname = dirbackup;
                        
                          // The entry's parent folders are recreated level by level under
                          // dirbackup, so the backup keeps the zip's layout. For example,
                          // conf/x/a.properties makes conf/ and then conf/x/.
                          if ( entry.getName().lastIndexOf("/") > 0 ) {
                              String entryDir =  entry.getName().substring(0, entry.getName().lastIndexOf("/"));
                              
                              StringTokenizer st = new StringTokenizer(entryDir,"/");
                              while (st.hasMoreElements()) {
                                  temp_entryname = temp_entryname + st.nextToken() + "/" ;
                                  File d_zipped_file = new File(temp_entryname);
                                  if (!d_zipped_file.exists() ) {
                                      d_zipped_file.mkdir();
                                  }
                              }
                          }
                                
                          ivFService.copyFile(entryname, dirbackup +  entry.getName());
                          // "C:" marks a backed-up file in the run log.
                          log("C:"+ entry.getName());
                          replacedCount++;
                        } catch ( Exception e ) {
                            // Only a file that isn't there yet is new; an existing one that can't be
                            // backed up stops the install before it is overwritten.
                            if (new File(entryname).exists())
                                throw new AcgwebException(e.toString());
                            // "+:" marks a file that is new to the install.
                            log("+:"+ entry.getName());
                            newCount++;
                            //controllare se e' uno dei file di cui riservarsi il passaggio.
                            // A template lies under conf/<product>/ (and <ptf>/ for a PTF), with two more
                            // levels for web.xml; a shallower entry is only a new file.
                            if (((entry.getName().indexOf("/DSPFObjectMapping.properties") > 0) ||
                                (entry.getName().indexOf("/UIMObjectMapping.properties") > 0) ||
                                 
                                (entry.getName().indexOf("/web.xml") > 0)) &&
                                entry.getName().split("/").length > (iw.isPTF() ? 3 : 2) + (entry.getName().indexOf("/web.xml") > 0 ? 2 : 0)) {
                                 // copiarlo nella back dir.   
                                 int ind = entry.getName().lastIndexOf("/");
                                 // The new template is mapped to the file of the same name higher
                                 // up: the last folder is dropped, PTF mode drops one more, and
                                 // web.xml drops two beyond that. Example:
                                 // conf/atClient/UIMObjectMapping.properties, and in PTF mode
                                 // conf/atClient/DSS1234/UIMObjectMapping.properties, both become
                                 // conf/UIMObjectMapping.properties.
                                 String temp_entryname  = entry.getName().substring(0,ind);
                                   
                                 String pattern = entry.getName().substring(ind);

                                 ind = temp_entryname.lastIndexOf("/");
                                 String nameSpecialEntry = temp_entryname.substring(0,ind);
                                            
                                 nameSpecialEntry = nameSpecialEntry + pattern;
                                             
                                 if ( iw.isPTF() ) {
                                    temp_entryname = temp_entryname.substring(0 , temp_entryname.lastIndexOf("/"));
                                    ind = temp_entryname.lastIndexOf("/");
                                    nameSpecialEntry = temp_entryname.substring(0,ind);
                                    nameSpecialEntry = nameSpecialEntry + pattern;
                                 }
                                             
                                 // Example: WEB-INF/classes/conf/atClient/web.xml in product mode
                                 // becomes WEB-INF/web.xml. Both cuts start from temp_entryname,
                                 // which in PTF mode has already lost one more folder.
                                 if (nameSpecialEntry.indexOf("/web.xml") > 0) {
                                     String topPath = temp_entryname.substring(0 , temp_entryname.lastIndexOf("/"));
                                     topPath = topPath.substring(0 , topPath.lastIndexOf("/"));
                                     ind = topPath.lastIndexOf("/");
                                     nameSpecialEntry = topPath.substring(0,ind);
                                     nameSpecialEntry = nameSpecialEntry + pattern;
                                 }     
                                 System.out.println("...entryname special:"+nameSpecialEntry); 
                                 // The mapped file's folders are created under dirbackup before it
                                 // is copied, the same way as for ordinary backups.
                                 String backupEntryDir =  dirbackup;
                        
                                 String extractXDir = nameSpecialEntry.substring(0, nameSpecialEntry.lastIndexOf("/"));
                                 StringTokenizer st = new StringTokenizer(extractXDir,"/");
                                 while (st.hasMoreElements()) {
                                      backupEntryDir = backupEntryDir + st.nextToken() + "/" ;
                                      File d_zipped_file = new File(backupEntryDir);
                                      if (!d_zipped_file.exists() ) {
                                          d_zipped_file.mkdir();
                                      }
                                 }
                                             
                                 // If this copy fails, AcgwebException leaves unzip, after
                                 // newCount has already counted the entry.
                                 ivFService.copyFile(acgwebDir + "/"+  nameSpecialEntry, dirbackup +  nameSpecialEntry);
                                 log("C:"+ nameSpecialEntry);
                                 replacedCount++;  
                                        
                               }
                            
                            } 
                          
                        }
                    
                    
					InputStream is = zipFile.getInputStream(entry);
					FileOutputStream os = null;
				    try {
				    os = new FileOutputStream(entryname);
				  } catch (IOException e1) {
				      // A missing parent folder is created one level deep and the open is retried.
				      // If more levels are missing, the retry throws and unzip fails through the
				      // outer catch.
				      int ind = entryname.lastIndexOf("/");
			              	  if (ind > 0) {
				        String tmp = entryname.substring(0, ind);
				        log("Creating new directory " + tmp);
				        File dir = new File(tmp);
				        dir.mkdir();
				        os = new FileOutputStream(entryname);
				      }
				    }
					byte[] buf = new byte[1024];
					int len = 0;
                    
					// Bytes are copied in 1024-byte blocks until read returns -1. On a read or
					// write failure, both streams are closed before the exception is rethrown.
					try {
						len = is.read(buf, 0, buf.length);
					} catch (IOException ex) {
						log("Error while reading input file");
						os.close();
						is.close();
						throw new AcgwebException(ex.toString());
					}
					while (len != -1) {
						try {
							os.write(buf, 0, len);
							len = is.read(buf, 0, buf.length);
						} catch (IOException ex) {
							log("Error while writing output file " + entryname);
							os.close();
							is.close();
							throw new AcgwebException(ex.toString());
						}
					}
					os.close();
					is.close();
				} else {
                    // mkdir makes only the last level, so the entry's parent must already exist.
                    File f = new File (entryname);
                    f.mkdir();
				}
			}
			// The totals are logged only after every entry has been processed.
			log("Totale oggetti:"+totalCount+", modificati:"+replacedCount+" nuovi:"+newCount);		
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new AcgwebException(ioe.toString());
		} finally {
        // The installation log and the zip are closed also when the install stops, and when they
        // were never opened.
        try {
            bufferedwriter.close();
        }catch (Exception e3 ) {}
        try {
            zipFile.close();
        }catch (Exception e4 ) {}
		}
	}  


	public static void main(String[] args) {
		// unzip cuts c:/temp to c:/, so this run looks for c:/acgweb.zip and installs into
		// c:/temp.
		AcgwebZip aZM = new AcgwebZip("c:/temp", new ACGWebInstall());
		try {
			aZM.unzip("c:/temp", "acgweb.zip", new WhatToInstall("whatToInstall.txt"));

		} catch (AcgwebException e) {
			System.out.println(e);
		}
	}
	/**
	 * Default archive name used when unzip is given no zip name.
	 */
	private final String acgwebZipFile = "acgweb.zip";

	/**
	 * Canonical forms resolve .. and symbolic links, so a/../../x is caught. Adding the separator
	 * stops a sibling such as /opt/acgweb2 from matching the base /opt/acgweb.
	 */
	private boolean isInsideInstallDir(String path) throws IOException {
		String base = new File(acgwebDir + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

}
