import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: builds a web application folder and install packages in a temporary folder, and
 * drives the window by the names its fields and buttons are given.
 */
class Sample {
	/**
	 * The window names its components this way. A renamed one makes field return null, and set
	 * fails.
	 */
	static final String DIR = "JTextFieldAcgwebDir", SCRIPT = "JTextFieldWhatToInstallFile",
		HOST = "JTextFieldiSeriesAddress", LOG = "JTextFieldBackupDir",
		INSTALL = "JButtonInstallationExecute", RESTORE = "JButtonUninstallationExecute";
	/**
	 * The markers around the user's own block carry line feeds, and tests compare whole files with
	 * them.
	 */
	static final String START = "# inizio personalizzazione utente\n", END = "# fine personalizzazione utente\n";
	static final String MAPPING = "BASE001=acg/base/Base001\n" + START + "CUST001=my/Custom001\n" + END;
	static final String DOCTYPE = "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN\""
		+ " \"http://java.sun.com/j2ee/dtds/web-app_2_2.dtd\">\n";
	/**
	 * Installs act on Servlet_2, the ACGWE_hostvar placeholder and the welcome-file-list anchor.
	 */
	static final String WEB_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + DOCTYPE
		+ "<web-app id=\"WebApp_1\">\n"
		+ "  <servlet id=\"Servlet_1\"><servlet-name>Logon</servlet-name><param-value>ACGWE_hostvar</param-value></servlet>\n"
		+ "  <servlet id=\"Servlet_2\"><servlet-name>Menu</servlet-name><servlet-class>acg.MenuOld</servlet-class></servlet>\n"
		+ "  <servlet-mapping id=\"ServletMapping_1\"><servlet-name>Logon</servlet-name></servlet-mapping>\n"
		+ "  <welcome-file-list id=\"WelcomeFileList_1\"><welcome-file>ACGLogon.jsp</welcome-file></welcome-file-list>\n"
		+ "</web-app>\n";

	/** A deployed web application folder under installedApps. */
	static Path webApp(Path root) throws IOException {
		// The path runs through installedApps, which the window requires in the folder path.
		Path war = root.resolve("WebSphere/installedApps/cell01/acgweb.ear/acgweb.war");
		write(war.resolve("ACGLogon.jsp"), "logon v1");
		write(war.resolve("WEB-INF/web.xml"), WEB_XML);
		write(war.resolve("WEB-INF/classes/conf/DSPFObjectMapping.properties"), MAPPING);
		write(war.resolve("WEB-INF/classes/conf/UIMObjectMapping.properties"), MAPPING);
		return war;
	}

	/** An install script of ACGBCA3 3.2.0, product when ptf is empty; its last line has no line feed. */
	static String script(String ptf) {
		// The last line has no line feed on purpose. Wfapp.properties is yes only for a product.
		return "{installationType}=" + (ptf.isEmpty() ? "product" : "ptf") + "\n{productNameToInstall}=ACGBCA3\n"
			+ "{ptfNameToInstall}=" + ptf + "\n{productVersion}=3.2.0\n{acgweb.zip}=yes\n"
			+ "{Wfapp.properties}=" + (ptf.isEmpty() ? "yes" : "no") + "\n{DSPFObjectMapping.properties}=yes\n"
			+ "{web.xml}=yes\n{UIMObjectMapping.properties}=yes";
	}

	/**
	 * The product package: a new file in a new folder comes first, ahead of a replaced one; a new
	 * web.xml two levels deep is no template.
	 */
	static Path product(Path root) throws IOException {
		String conf = "WEB-INF/classes/conf/ACGBCA3/";
		// NEW/a.jsp comes first, so a new directory is created before any file is replaced.
		// ACGBCA3/web.xml lies outside conf and is copied as a plain file.
		return pkg(root.resolve("pkg/ACGBCA3"), script(""), "acgweb.zip",
			"NEW/a.jsp", "new", "ACGLogon.jsp", "logon v2", "ACGBCA3/main.jsp", "main v1", "ACGBCA3/web.xml", "<web-app/>",
			conf + "DSPFObjectMapping.properties", "BASE001=acg/base/Base001\nCA3001=acg/ca3/Ca3001\n",
			conf + "UIMObjectMapping.properties", "CA3UIM1=acg/ca3/Uim1\n",
			conf + "web.xml", "<web-app>\n<servlet id=\"Servlet_2\"><servlet-class>acg.ca3.Menu</servlet-class></servlet>\n"
				+ "<servlet id=\"Servlet_CA3\"><servlet-class>acg.ca3.Ca3Servlet</servlet-class></servlet>\n"
				+ "<servlet-mapping id=\"ServletMapping_CA3\"><url-pattern>/ca3</url-pattern></servlet-mapping>\n</web-app>\n");
	}

	/** The PTF CA3200AA of ACGBCA3. */
	static Path ptf(Path root) throws IOException {
		String conf = "WEB-INF/classes/conf/ACGBCA3/CA3200AA/";
		return pkg(root.resolve("pkg/CA3200AA"), script("CA3200AA"), "CA3200AA.zip",
			"ACGBCA3/main.jsp", "main v2",
			conf + "DSPFObjectMapping.properties", "CA3003=acg/ca3/Ca3003\nCA3001=acg/ca3/Ca3001\n",
			conf + "UIMObjectMapping.properties", "CA3UIM1=acg/ca3/Uim1\n",
			conf + "web.xml", "<web-app>\n<servlet-mapping id=\"ServletMapping_CA3\"><url-pattern>/ca3/*</url-pattern></servlet-mapping>\n</web-app>\n");
	}

	/** Writes whatInstall.txt and beside it a zip of the name/content pairs, in their order, with no directory entries. */
	static Path pkg(Path dir, String script, String zipName, String... entries) throws IOException {
		Path whatInstall = write(dir.resolve("whatInstall.txt"), script);
		// ZipOutputStream defaults to DEFLATED, so every entry's data opens with a deflate block
		// header. No directory entries are written, so an extractor must create parent folders
		// itself.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve(zipName).toFile()))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				// getBytes uses the platform charset, which is harmless while contents stay ASCII.
				zip.write(entries[i + 1].getBytes());
			}
		}
		return whatInstall;
	}

	static Path write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		// Files.writeString writes UTF-8 and returns the file, so calls can be chained.
		return Files.writeString(file, text);
	}

	static String read(Path file) throws IOException {
		return Files.readString(file);
	}

	/** Relative path to content of every file in the folder, the backup folder left out. */
	static Map<String, String> snapshot(Path war) throws IOException {
		// TreeMap sorts the keys, so a failed map comparison lists paths in a stable order.
		Map<String, String> files = new TreeMap<>();
		try (Stream<Path> all = Files.walk(war)) {
			// Path.startsWith matches whole name elements: only backup/… is skipped, while backupX
			// would count.
			for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator)
				if (!war.relativize(p).startsWith("backup"))
					files.put(war.relativize(p).toString(), read(p));
		}
		return files;
	}

	static Component find(Container c, Predicate<Component> p) {
		for (Component child : c.getComponents()) {
			if (p.test(child))
				return child;
			// The search is depth first and stops at the first match. A component is tested before
			// its children.
			Component found = child instanceof Container ? find((Container) child, p) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static JTextField field(ACGWebInstall w, String name) {
		// Throws ClassCastException if the named component is not a text field.
		return (JTextField) find(w, c -> name.equals(c.getName()));
	}

	static void set(ACGWebInstall w, String name, Object value) {
		field(w, name).setText(String.valueOf(value));
	}

	/** Fills the fields and presses "Installa", which must show no dialog. */
	static ACGWebInstall install(ACGWebInstall w, Path war, Path script) throws Exception {
		set(w, DIR, war);
		set(w, SCRIPT, script);
		set(w, HOST, "10.1.2.3");
		set(w, LOG, "");
		if (click(w, INSTALL, null) != null)
			throw new AssertionError("dialog on install");
		return w;
	}

	/**
	 * Presses the named button on the event thread. A file chooser it opens is approved with
	 * choose; a message dialog is closed and its message returned. Null when no message showed.
	 */
	static String click(ACGWebInstall w, String button, File choose) throws Exception {
		AtomicReference<String> message = new AtomicReference<>();
		AtomicBoolean done = new AtomicBoolean();
		// doClick runs on the event thread and blocks inside any modal dialog, so a second thread
		// must answer it. The answer still goes through invokeLater, which the dialog's nested
		// event loop runs.
		Thread watcher = new Thread(() -> {
			while (!done.get()) {
				for (Window d : Window.getWindows())
					if (d instanceof JDialog && d.isShowing())
						SwingUtilities.invokeLater(() -> answer((JDialog) d, choose, message));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.start();
		// invokeAndWait returns only when the handler is done, including any modal dialogs it
		// opened.
		SwingUtilities.invokeAndWait(((JButton) find(w, c -> button.equals(c.getName())))::doClick);
		done.set(true);
		watcher.join();
		// If several dialogs showed, only the last message is kept.
		return message.get();
	}

	private static void answer(JDialog d, File choose, AtomicReference<String> message) {
		if (!d.isShowing())
			return;
		JFileChooser chooser = (JFileChooser) find(d, c -> c instanceof JFileChooser);
		if (chooser != null) {
			chooser.setSelectedFile(choose);
			chooser.approveSelection();
			return;
		}
		// A dialog without a chooser is taken to hold a JOptionPane. String.valueOf turns a
		// non-String message into text.
		message.set(String.valueOf(((JOptionPane) find(d, c -> c instanceof JOptionPane)).getMessage()));
		d.dispose();
	}
}
