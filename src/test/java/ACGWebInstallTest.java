/*
 * Drives the install window end to end through the Sample helpers. Each test builds a web
 * application folder and a package under a temporary folder, fills the named text fields, presses
 * a button on the event thread, then checks the files on disk, the backup folder, the install log
 * and the window's text area. A watcher thread answers dialogs, so a returned message means the
 * window refused or failed. Tests that chain clicks rely on the window keeping field values
 * between them, such as the Log field an install rewrites.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the window, each as a user runs it: fields set, buttons pressed. */
class ACGWebInstallTest extends Sample {
	@TempDir
	Path tmp;

	@Test
	void startPrefillsTheFieldsFromInstallProperties() {
		ACGWebInstall w = new ACGWebInstall();
		assertEquals("ACG Web Edition - Installazione/Disinstallazione v1.1", w.getTitle());
		// A freshly built window already shows these values in the directory, script and log
		// fields, before any click.
		assertEquals("/prefill/acgweb.war", field(w, DIR).getText());
		assertEquals("/prefill/whatInstall.txt", field(w, SCRIPT).getText());
		assertEquals("/prefill/backup/", field(w, LOG).getText());
	}

	@Test
	void browseApprovedPutsThePathInTheField() throws Exception {
		File script = write(tmp.resolve("whatInstall.txt"), "").toFile();
		ACGWebInstall w = new ACGWebInstall();
		// The chooser the button opens is approved with the script file. Null means no message
		// dialog appeared, and the chosen path lands in the script field as given.
		assertNull(click(w, "JButtonWhatToInstallFileSelection", script));
		assertEquals(script.getPath(), field(w, SCRIPT).getText());
	}

	@Test
	void installProduct() throws Exception {
		Path war = webApp(tmp);
		ACGWebInstall w = install(new ACGWebInstall(), war, product(tmp));

		assertEquals("logon v2", read(war.resolve("ACGLogon.jsp")));
		assertEquals("main v1", read(war.resolve("ACGBCA3/main.jsp")));
		// Replaced files are saved under backup/<product>/product/<version>/<run>/ with their
		// relative path kept, and the merged web.xml is saved there too.
		Path backup = war.resolve("backup/ACGBCA3/product/3.2.0/0/");
		assertEquals("logon v1", read(backup.resolve("ACGLogon.jsp")));
		assertEquals(WEB_XML, read(backup.resolve("WEB-INF/web.xml")));
		// The log name joins type, product, version and run index. Each line ends in CRLF, with C:
		// for a replaced file and +: for an added one, in the order the zip lists them.
		String log = read(war.resolve("backup/product_ACGBCA3_3.2.0_0.txt"));
		assertTrue(log.contains("C:ACGLogon.jsp\r\n+:ACGBCA3/main.jsp\r\n"), log);
		assertTrue(log.contains("C:WEB-INF/classes/conf/DSPFObjectMapping.properties\r\n"), log);

		String webXml = read(war.resolve("WEB-INF/web.xml"));
		// The ACGWE_hostvar placeholder is replaced by the Host field, and the DOCTYPE line
		// survives the merge.
		assertTrue(webXml.contains("<param-value>10.1.2.3</param-value>") && webXml.contains(DOCTYPE.trim()), webXml);
		// The template servlet with id Servlet_2 replaces the target's servlet of the same id.
		// Servlet_CA3 and ServletMapping_CA3 are new ids and get added.
		assertTrue(webXml.contains("acg.ca3.Menu") && !webXml.contains("acg.MenuOld"), webXml);
		assertTrue(webXml.contains("<servlet id=\"Servlet_CA3\">") && webXml.contains("/ca3</url-pattern>"), webXml);
		// BASE001 is already in the master, so it is skipped. The ACGBCA3 lines go under a "#
		// ACGBCA3 3.2.0" header above the start marker, leaving the user block between the markers
		// as it was.
		assertEquals("BASE001=acg/base/Base001\n# ACGBCA3 3.2.0\nCA3001=acg/ca3/Ca3001\n" + START + "CUST001=my/Custom001\n" + END,
			read(war.resolve("WEB-INF/classes/conf/DSPFObjectMapping.properties")));
		// the script's last line, with no line feed, asks for this one
		assertEquals("BASE001=acg/base/Base001\n# ACGBCA3 3.2.0\nCA3UIM1=acg/ca3/Uim1\n" + START + "CUST001=my/Custom001\n" + END,
			read(war.resolve("WEB-INF/classes/conf/UIMObjectMapping.properties")));
		// Each step of the run is reported as a numbered line in the text area.
		String area = w.getJTextAreaInstallationLog().getText();
		assertTrue(area.contains("    1) Copia oggetti applicazione web completato...\n"), area);
		assertTrue(area.contains("    6) Installazione del prodotto CA3 eseguita correttamente.\n"), area);
		// After the install the Log field points to the war's backup folder, which later clicks
		// reuse.
		assertEquals(war + "/backup/", field(w, LOG).getText());
	}

	@Test
	void installPtfOnTopOfTheProduct() throws Exception {
		Path war = webApp(tmp);
		ACGWebInstall w = install(new ACGWebInstall(), war, product(tmp));
		set(w, SCRIPT, ptf(tmp));
		// Only the script changes. The directory, the host and the Log field the first install
		// filled stay as they were.
		assertNull(click(w, INSTALL, null));

		assertEquals("main v2", read(war.resolve("ACGBCA3/main.jsp")));
		// PTF backups go under backup/<product>/ptf/<ptf>/<run>/, here keeping the product's main
		// v1.
		assertEquals("main v1", read(war.resolve("backup/ACGBCA3/ptf/CA3200AA/0/ACGBCA3/main.jsp")));
		assertTrue(read(war.resolve("backup/ptf_ACGBCA3_CA3200AA_0.txt")).contains("C:ACGBCA3/main.jsp\r\n"));
		// CA3001 is already present, so only CA3003 is added. It goes under its own PTF header
		// directly after the product block, still above the start marker.
		assertEquals("BASE001=acg/base/Base001\n# ACGBCA3 3.2.0\nCA3001=acg/ca3/Ca3001\n# PTF CA3200AA 3.2.0\nCA3003=acg/ca3/Ca3003\n"
			+ START + "CUST001=my/Custom001\n" + END, read(war.resolve("WEB-INF/classes/conf/DSPFObjectMapping.properties")));
		// The ptf template's ServletMapping_CA3 replaces the url-pattern the product added.
		assertTrue(read(war.resolve("WEB-INF/web.xml")).contains("/ca3/*</url-pattern>"));
		assertTrue(w.getJTextAreaInstallationLog().getText().contains("Installazione della ptf CA3200AA eseguita correttamente."));
	}

	@Test
	void restoreFromTheInstallationLog() throws Exception {
		Path war = webApp(tmp);
		// snapshot skips the backup folder, so the comparison covers only the application files.
		Map<String, String> before = snapshot(war);
		ACGWebInstall w = install(new ACGWebInstall(), war, product(tmp));
		set(w, LOG, war.resolve("backup/product_ACGBCA3_3.2.0_0.txt"));
		assertNull(click(w, RESTORE, null));

		// replaced files back, added ones gone, also past the "Creating new directory" lines
		assertEquals(before, snapshot(war));
		// The restore writes its own log beside the install log, named with _uninst_ and a run
		// index, with a Ripristino line for each restored file.
		assertTrue(read(war.resolve("backup/product_ACGBCA3_3.2.0_0_uninst_0.txt")).contains("Ripristino " + war + "/ACGLogon.jsp"));
		// installing again with the Log field on that log writes the new log beside it
		assertNull(click(w, INSTALL, null));
		assertTrue(Files.exists(war.resolve("backup/product_ACGBCA3_3.2.0_1.txt")));
	}

	@Test
	void restoreFailuresAreShown() throws Exception {
		ACGWebInstall w = new ACGWebInstall();
		set(w, LOG, tmp.resolve("none.txt"));
		String message = click(w, RESTORE, null);
		assertTrue(message != null && message.contains("none.txt"), message);
		// a copy back onto a full disk fails instead of retrying the write for ever
		Path src = write(tmp.resolve("a.jsp"), "a");
		// Writes to /dev/full fail with no space left, so copyFile must give up with
		// AcgwebException within ten seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(10),
			() -> assertThrows(AcgwebException.class, () -> new AcgwebFileService().copyFile(src.toString(), "/dev/full")));
	}

	@Test
	void inputChecksRefuseAndChangeNothing() throws Exception {
		Path war = webApp(tmp);
		Path script = product(tmp);
		// A folder under a tomcat path with no ACGLogon.jsp in it.
		Path noLogon = Files.createDirectories(tmp.resolve("tomcat/webapps/acgweb"));
		Map<String, String> before = snapshot(war);
		ACGWebInstall w = new ACGWebInstall();
		set(w, LOG, "");
		refuse(w, "", script, "h", INSTALL, "Indicare il percorso della directory");
		refuse(w, war, "", "h", INSTALL, "Selezionare il file di testo");
		refuse(w, war, tmp.resolve("missing.txt"), "h", INSTALL, "non e' valido");
		refuse(w, noLogon, script, "h", INSTALL, "File ACGLogon.jsp non trovato");
		refuse(w, war, script, "", INSTALL, "Indicare indirizzo TCP-IP");
		// The temporary root itself is not under an installedApps folder, so the message quotes
		// that folder name.
		refuse(w, tmp, script, "h", INSTALL, "(\"installedApps\")");
		// refuse puts "nolog" in the Log field, which lacks the .txt ending restore asks for.
		refuse(w, war, script, "h", RESTORE, "Indicare un log di installazione .txt");
		// Every refusal happens before any write, so the files are unchanged and no backup folder
		// exists.
		assertEquals(before, snapshot(war));
		assertFalse(Files.exists(war.resolve("backup")));
	}

	@Test
	void zipEntryOutsideTheFolderOrDamagedIsRefused() throws Exception {
		Path war = webApp(tmp);
		// The package zip holds one entry whose name climbs out of the target folder.
		Path script = pkg(tmp.resolve("pkg"), script(""), "acgweb.zip", "../evil.jsp", "x");
		ACGWebInstall w = new ACGWebInstall();
		set(w, LOG, "");
		refuse(w, war, script, "h", INSTALL, "Invalid zip entry: ../evil.jsp");
		// Nothing was written beside the war folder.
		assertFalse(Files.exists(war.resolveSibling("evil.jsp")));
		// the entry's first deflate block gets the reserved type 3
		Path damaged = pkg(tmp.resolve("damaged"), script(""), "acgweb.zip", "ACGLogon.jsp", "logon v2");
		byte[] zip = Files.readAllBytes(damaged.resolveSibling("acgweb.zip"));
		// A ZIP local file header has a 30-byte fixed part, with the name length at offset 26 and
		// the extra field length at 28, so this index is the first byte of the entry's data. Only
		// the low bytes are read, which holds for these short names.
		zip[30 + (zip[26] & 0xFF) + (zip[28] & 0xFF)] = (byte) 0xFF;
		Files.write(damaged.resolveSibling("acgweb.zip"), zip);
		// The damaged data stops the install, and the message shows a ZipException.
		refuse(w, war, damaged, "h", INSTALL, "ZipException");
	}

	@Test
	void installGoesOnWhenItsLogCannotBeWritten() throws Exception {
		Path war = webApp(tmp);
		Path script = pkg(tmp.resolve("pkg"), script(""), "acgweb.zip", "NEW/a.jsp", "new");
		ACGWebInstall w = new ACGWebInstall();
		set(w, LOG, tmp.resolve("no/such/"));
		// The package carries only NEW/a.jsp, so the run fails later on the missing mapping
		// template the script asks for.
		refuse(w, war, script, "h", INSTALL, "conf/ACGBCA3/DSPFObjectMapping.properties");
		// The copy step still completed and was reported before that failure.
		assertTrue(w.getJTextAreaInstallationLog().getText().contains("1) Copia oggetti applicazione web completato"));
	}

	/**
	 * Sets directory, script and host from any value through String.valueOf, presses the button
	 * and requires a message containing error. A null message fails the assertion.
	 */
	private static void refuse(ACGWebInstall w, Object dir, Object script, String host, String button, String error) throws Exception {
		set(w, DIR, dir);
		set(w, SCRIPT, script);
		set(w, HOST, host);
		if (button.equals(RESTORE))
			set(w, LOG, "nolog");
		String message = click(w, button, null);
		assertTrue(message != null && message.contains(error), message);
	}
}
