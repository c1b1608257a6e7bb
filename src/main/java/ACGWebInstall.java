/*
 * Builds a Swing window that collects an install directory, an install script, a host address and
 * an installation log path, then runs an install or a restore from them. The Installa button
 * parses the script with WhatToInstall, checks the directory and address, and then runs the steps
 * in a fixed order: AcgwebZip unzip, WfappProperties host update, the two UpdateMappingFile passes
 * around the WebXml pass. Each finished step is numbered in the shared log area through
 * displayInformation and the installationStep counter. The Ripristina button reads an installation
 * log and uses AcgwebFileService to copy replaced files back and delete added ones, mirroring each
 * line into a new uninstall log through the shared logWriter. Every component is created lazily by
 * its getter, so all code reaches the same instance.
 */
import java.awt.Cursor;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Classe principale che implementa l'installatore dei prodotti/ptf acg.
 */
public class ACGWebInstall extends javax.swing.JFrame implements java.awt.event.ActionListener {
	private javax.swing.JPanel frameContentPane = null;
	private javax.swing.JPanel formPanel = null;
	private javax.swing.JLabel acgwebDirLabel = null;
	private javax.swing.JLabel whatToInstallFileLabel = null;
	private javax.swing.JLabel iSeriesAddressLabel = null;
	private javax.swing.JLabel promptLabel = null;
	/**
	 * Created only by the no-argument constructor; the restore handler uses it for every copy and
	 * delete.
	 */
	private AcgwebFileService fileService;
	private javax.swing.JLabel uninstallLabel = null;
	private javax.swing.JTextField acgwebDirField = null;
	private javax.swing.JTextField whatToInstallFileField = null;
	private javax.swing.JTextField iSeriesAddressField = null;
	private javax.swing.JButton acgwebDirButton = null;
	private javax.swing.JButton whatToInstallFileButton = null;
	
	private javax.swing.JTextField  backupDirField  = null;
	private javax.swing.JButton backupDirButton = null;
	
	private javax.swing.JButton installButton = null;
	private javax.swing.JButton uninstallButton = null;
	private javax.swing.JScrollPane scrollPane = null;
	private javax.swing.JTextArea logArea = null;
	/**
	 * Step message for the log area, added after the error dialog when an install step fails.
	 */
	private static final String INSTALLATION_ABEND =  "Installazione terminata in modo anomalo.\n";
	/**
	 * Indented prefix put in front of an exception's text when restore writes it to the log.
	 */
	private static final String ERROR =  "        errore: ";
	/**
	 * Starting content of the log area, also written back into the area at the start of each
	 * install; empty unless the titled constructor set it.
	 */
	private String textAreaLog = "";
	/**
	 * Parsed install script from the most recent install run; later checks in the same run query
	 * it for which steps to perform.
	 */
	WhatToInstall whatToInstall;
	
	/**
	 * Counter behind the "n) " numbering in displayInformation; reset to zero by each install run.
	 */
	int installationStep;

/**
 * Builds the complete window: the file service first, then the components and button listeners
 * through initialize.
 */
public ACGWebInstall() {
	super();
	fileService = new AcgwebFileService();
	installationStep =0;
	initialize();
}

/**
 * Only sets the title, the starting log text and the counter; it calls neither initialize nor the
 * file service constructor.
 */
public ACGWebInstall(String title) {
	super(title);
	textAreaLog = "Log dell'installazione acgweb: \n";
	installationStep =0;
}

/**
 * Each getter returns the same button instance once created, so comparing the event source by
 * identity finds the button that fired. At most one branch matches, because each button is a
 * distinct object.
 */
public void actionPerformed(java.awt.event.ActionEvent event) {

	if (event.getSource() == this.getJButtonAcgwebDirSelection()) {
		selezionaDirAcgweb(event);
	}
	if (event.getSource() == this.getJButtonBackupDirSelection()) {
		selezionaDirBackup(event);
	}

	if (event.getSource() == this.getJButtonWhatToInstallFileSelection()) {
		selezionaWhatToInstallFile(event);
	}

	if (event.getSource() == this.getJButtonInstallationExecute()) {
		eseguiInstallazione(event);
	}
	if (event.getSource() == this.getJButtonUninstallationExecute()) {
		eseguiDisinstallazione(event);
	}
}
/**
 * Wrappers like this one send any Throwable from a handler to handleException, so a failure is
 * printed to standard output and not passed back to the event thread.
 */
private void selezionaDirAcgweb(java.awt.event.ActionEvent event) {
	try {
		JButtonAcgwebDir_ActionPerformed(event);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
private void selezionaDirBackup(java.awt.event.ActionEvent event) {
	try {
		JButtonBackupDir_ActionPerformed(event);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
private void selezionaWhatToInstallFile(java.awt.event.ActionEvent event) {
	try {
		JButtonWhatToInstallFile_ActionPerformed(event);
	} catch (java.lang.Throwable ivjExc) {
		 handleException(ivjExc);
	}
}
private void eseguiInstallazione(java.awt.event.ActionEvent event) {
	try {
		JButtonInstallationExecute_ActionPerformed(event);
	} catch (java.lang.Throwable ivjExc) {
		 handleException(ivjExc);
	}
}
private void eseguiDisinstallazione(java.awt.event.ActionEvent event) {
	try {
		JButtonUninstallationExecute_ActionPerformed(event);
	} catch (java.lang.Throwable ivjExc) {
		 handleException(ivjExc);
	}
}

/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJFrameContentPane() {
	// The form sits at the top and the scroll pane in the center, so when the window is resized,
	// the extra space goes to the log area.
	if (frameContentPane == null) {
		try {
			frameContentPane = new javax.swing.JPanel();
			frameContentPane.setName("Installazione/Disinstallazione ACGWE");
			frameContentPane.setLayout(new java.awt.BorderLayout());
			frameContentPane.add(getJPanel1(), "North");
			frameContentPane.add(getJScrollPane1(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return frameContentPane;
}
/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
	// The grid has prompt row 0, rows 1 to 3 holding label, field and chooser button, the install
	// button at column 4, row 2, and the restore group on rows 5 and 6. No component is placed in
	// row 4 or column 3, so GridBagLayout gives them no size.
	if (formPanel == null) {
		try {
			formPanel = new javax.swing.JPanel();
			formPanel.setName("JFrameContentPane");
			formPanel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJLabelPrompt = new java.awt.GridBagConstraints();
			// gridwidth 2 lets the prompt text run across both the label column and the field
			// column.
			constraintsJLabelPrompt.gridx = 0; constraintsJLabelPrompt.gridy = 0;constraintsJLabelPrompt.gridwidth = 2;
			constraintsJLabelPrompt.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLabelPrompt.anchor = java.awt.GridBagConstraints.WEST; constraintsJLabelPrompt.weighty = .5;
			constraintsJLabelPrompt.ipady = 1;constraintsJLabelPrompt.insets = new Insets(12,4,4,4);
			formPanel.add(getJLabelPrompt(), constraintsJLabelPrompt);
			java.awt.GridBagConstraints constraintsJLabelAcgwebDir = new java.awt.GridBagConstraints();
			constraintsJLabelAcgwebDir.gridx = 0; constraintsJLabelAcgwebDir.gridy = 1;
			constraintsJLabelAcgwebDir.anchor = java.awt.GridBagConstraints.WEST; constraintsJLabelAcgwebDir.weighty = .5;
			constraintsJLabelAcgwebDir.insets = new Insets(12,24,4,4); 
			formPanel.add(getJLabelAcgwebDir(), constraintsJLabelAcgwebDir);
			java.awt.GridBagConstraints constraintsJLabelWhatToInstallFile = new java.awt.GridBagConstraints();
			constraintsJLabelWhatToInstallFile.gridx = 0; constraintsJLabelWhatToInstallFile.gridy = 2;
			constraintsJLabelWhatToInstallFile.anchor = java.awt.GridBagConstraints.WEST; constraintsJLabelWhatToInstallFile.weighty = .5;
			constraintsJLabelWhatToInstallFile.insets = new Insets(4,24,4,4); 
			formPanel.add(getJLabelWhatToInstallFile(), constraintsJLabelWhatToInstallFile);
			java.awt.GridBagConstraints constraintsJLabeliSeriesAddress = new java.awt.GridBagConstraints();
			constraintsJLabeliSeriesAddress.gridx = 0; constraintsJLabeliSeriesAddress.gridy = 3;
			constraintsJLabeliSeriesAddress.anchor = java.awt.GridBagConstraints.WEST; constraintsJLabeliSeriesAddress.weighty = 1;
			// The larger bottom inset of 20 on row 3 puts a visible gap between the install group
			// and the restore group below it.
			constraintsJLabeliSeriesAddress.insets = new Insets(4,24,20,4); 
			formPanel.add(getJLabeliSeriesAddress(), constraintsJLabeliSeriesAddress);
			java.awt.GridBagConstraints constraintsJTextFieldAcgwebDir = new java.awt.GridBagConstraints();
			constraintsJTextFieldAcgwebDir.gridx = 1; constraintsJTextFieldAcgwebDir.gridy = 1;
			constraintsJTextFieldAcgwebDir.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldAcgwebDir.anchor = java.awt.GridBagConstraints.WEST; 
			// A weightx of 1.0 on the text fields gives their column all extra horizontal space,
			// so the fields widen with the window.
			constraintsJTextFieldAcgwebDir.weightx = 1.0;
			constraintsJTextFieldAcgwebDir.ipadx = 1;
			constraintsJTextFieldAcgwebDir.insets = new Insets(12,4,4,4); 
			formPanel.add(getJTextFieldAcgwebDir(), constraintsJTextFieldAcgwebDir);
			java.awt.GridBagConstraints constraintsJTextFieldWhatToInstallFile = new java.awt.GridBagConstraints();
			constraintsJTextFieldWhatToInstallFile.gridx = 1; constraintsJTextFieldWhatToInstallFile.gridy = 2;
			constraintsJTextFieldWhatToInstallFile.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldWhatToInstallFile.anchor = java.awt.GridBagConstraints.WEST; 
			constraintsJTextFieldWhatToInstallFile.weightx = 1.0;
			constraintsJTextFieldWhatToInstallFile.ipadx = 1;
			constraintsJTextFieldWhatToInstallFile.insets = new Insets(4,4,4,4); 
			formPanel.add(getJTextFieldWhatToInstallFile(), constraintsJTextFieldWhatToInstallFile);
			java.awt.GridBagConstraints constraintsJTextFieldiSeriesAddress = new java.awt.GridBagConstraints();
			constraintsJTextFieldiSeriesAddress.gridx = 1; constraintsJTextFieldiSeriesAddress.gridy = 3;
			// With no fill set, the address field keeps the 160 by 20 preferred size set in its
			// getter and does not stretch.
			constraintsJTextFieldiSeriesAddress.anchor = java.awt.GridBagConstraints.WEST; 
			constraintsJTextFieldiSeriesAddress.weightx = 1.0;
			constraintsJTextFieldiSeriesAddress.ipadx = 1;
			constraintsJTextFieldiSeriesAddress.insets = new Insets(4,4,20,4); 
			formPanel.add(getJTextFieldiSeriesAddress(), constraintsJTextFieldiSeriesAddress);
			java.awt.GridBagConstraints constraintsJButtonAcgwebDirSelection = new java.awt.GridBagConstraints();
			constraintsJButtonAcgwebDirSelection.gridx = 2; constraintsJButtonAcgwebDirSelection.gridy = 1;
			constraintsJButtonAcgwebDirSelection.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJButtonAcgwebDirSelection.insets = new Insets(4,4,4,4); 
			formPanel.add(getJButtonAcgwebDirSelection(), constraintsJButtonAcgwebDirSelection);
			java.awt.GridBagConstraints constraintsJButtonWhatToInstallFileSelection = new java.awt.GridBagConstraints();
			constraintsJButtonWhatToInstallFileSelection.gridx = 2; constraintsJButtonWhatToInstallFileSelection.gridy = 2;
			constraintsJButtonWhatToInstallFileSelection.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJButtonWhatToInstallFileSelection.insets = new Insets(4,4,4,4); 
			formPanel.add(getJButtonWhatToInstallFileSelection(), constraintsJButtonWhatToInstallFileSelection);
			java.awt.GridBagConstraints constraintsJButtonInstallationExecute = new java.awt.GridBagConstraints();
			constraintsJButtonInstallationExecute.gridx = 4; constraintsJButtonInstallationExecute.gridy = 2;
			constraintsJButtonInstallationExecute.insets = new Insets(4,4,4,4); 
			constraintsJButtonInstallationExecute.anchor = java.awt.GridBagConstraints.WEST; 
			formPanel.add(getJButtonInstallationExecute(), constraintsJButtonInstallationExecute);
					
			java.awt.GridBagConstraints constraintsJLabelUninst = new java.awt.GridBagConstraints();
			constraintsJLabelUninst.gridx = 0; constraintsJLabelUninst.gridy = 5;
			constraintsJLabelUninst.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLabelUninst.insets = new Insets(4,4,4,4); 
			formPanel.add(getJLabelUninst(), constraintsJLabelUninst);
			
			java.awt.GridBagConstraints constraintsJLabelBackupDir = new java.awt.GridBagConstraints();
			constraintsJLabelBackupDir.gridx = 0; constraintsJLabelBackupDir.gridy = 6;
			constraintsJLabelBackupDir.anchor = java.awt.GridBagConstraints.WEST; constraintsJLabelBackupDir.weighty = 1;
			constraintsJLabelBackupDir.insets = new Insets(4,24,4,4); 
			// This label is created inline and not kept in a field, so no getter can reach it
			// later.
			formPanel.add(new JLabel("Log installazione (.txt)"), constraintsJLabelBackupDir);

			java.awt.GridBagConstraints constraintsJTextFieldBackupDir = new java.awt.GridBagConstraints();
			constraintsJTextFieldBackupDir.gridx = 1; constraintsJTextFieldBackupDir.gridy = 6;
			constraintsJTextFieldBackupDir.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJTextFieldBackupDir.anchor = java.awt.GridBagConstraints.WEST; 
			constraintsJTextFieldBackupDir.weightx = 1.0;
			constraintsJTextFieldBackupDir.ipadx = 1;
			constraintsJTextFieldBackupDir.insets = new Insets(4,4,4,4); 
			formPanel.add(getJTextFieldBackupDir(), constraintsJTextFieldBackupDir);
			java.awt.GridBagConstraints constraintsJButtonBackupDirSelection = new java.awt.GridBagConstraints();
			constraintsJButtonBackupDirSelection.gridx = 2; constraintsJButtonBackupDirSelection.gridy = 6;
			constraintsJButtonBackupDirSelection.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJButtonBackupDirSelection.insets = new Insets(4,4,4,4); 
			formPanel.add(getJButtonBackupDirSelection(), constraintsJButtonBackupDirSelection);
					
			java.awt.GridBagConstraints constraintsJButtonUninstallationExecute = new java.awt.GridBagConstraints();
			constraintsJButtonUninstallationExecute.gridx = 4; constraintsJButtonUninstallationExecute.gridy = 6;
			constraintsJButtonUninstallationExecute.anchor = java.awt.GridBagConstraints.WEST;
			formPanel.add(getJButtonUninstallationExecute(), constraintsJButtonUninstallationExecute);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return formPanel;
}
/**
 * Return the JScrollPane1 property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getJScrollPane1() {
	if (scrollPane == null) {
		// Wrapping the area in a scroll pane lets a long log scroll inside the fixed layout area.
		scrollPane = new javax.swing.JScrollPane(getJTextAreaInstallationLog());
	}
	return scrollPane;
}
/**
 * Return the JLabelAcgwebDir property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelAcgwebDir() {
	if (acgwebDirLabel == null) {
		try {
			acgwebDirLabel = new javax.swing.JLabel();
			acgwebDirLabel.setName("JLabelAcgwebDir");
			acgwebDirLabel.setText("Directory di installazione di ACG WE");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return acgwebDirLabel;
}
/**
 * Return the JLabelWhatToInstallFile property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelWhatToInstallFile() {
	if (whatToInstallFileLabel == null) {
		try {
			whatToInstallFileLabel = new javax.swing.JLabel();
			whatToInstallFileLabel.setName("JLabelWhatToInstallFile");
			whatToInstallFileLabel.setText("Script di installazione (file .TXT)");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return whatToInstallFileLabel;
}
/**
 * Return the JLabeliSeriesAddress property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabeliSeriesAddress() {
	if (iSeriesAddressLabel == null) {
		try {
			iSeriesAddressLabel = new javax.swing.JLabel();
			iSeriesAddressLabel.setName("JLabeliSeriesAddress");
			iSeriesAddressLabel.setText("Indirizzo TCP/IP del sistema iSeries");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return iSeriesAddressLabel;
}
/**
 * Return the JLabelPrompt property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelPrompt() {
	if (promptLabel == null) {
		try {
			promptLabel = new javax.swing.JLabel();
			promptLabel.setName("JLabelPrompt");
			promptLabel.setText("Installazione prodotto/PTF                            (dati precaricati nel file install.properties)");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return promptLabel;
}
public String getBackupDir(){
	// The trimmed text is the path of an installation log; the install handler checks its length
	// to decide whether to prefill it.
	return getJTextFieldBackupDir().getText().trim();
}
private javax.swing.JTextField getJTextFieldBackupDir() {
	if (backupDirField == null) {
		try {
			backupDirField = new javax.swing.JTextField();
			backupDirField.setName("JTextFieldBackupDir");
			// When the property lookup returns null, the field falls back to a fixed default path;
			// the same pattern prefills the directory and script fields.
			String instDir = INSTPropertiesLoader.getProperty("BACKUPDIR");
			if (instDir != null)
				backupDirField.setText(instDir);
			else
				backupDirField.setText("D:\\_work\\_inst\\acgwe\\backup\\..");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return backupDirField;
}
/**
 * Return the JLabelUninst property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelUninst() {
	if (uninstallLabel == null) {
		try {
			uninstallLabel = new javax.swing.JLabel();
			uninstallLabel.setName("JLabelUninst");
			uninstallLabel.setText("Disinstallazione prodotto/PTF");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return uninstallLabel;
}
/**
 * Return the JTextFieldAcgwebDir property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldAcgwebDir() {
	if (acgwebDirField == null) {
		try {
			acgwebDirField = new javax.swing.JTextField();
			acgwebDirField.setName("JTextFieldAcgwebDir");
			// The install handler reads this value, trims it, and converts its backslashes before
			// using it.
			String instDir = INSTPropertiesLoader.getProperty("ACGDIR");
			if (instDir != null)
				acgwebDirField.setText(instDir);
			else
				acgwebDirField.setText("D:\\_work\\_inst\\acgwe");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return acgwebDirField;
}
/**
 * Return the JTextFieldWhatToInstallFile property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldWhatToInstallFile() {
	if (whatToInstallFileField == null) {
		try {
			whatToInstallFileField = new javax.swing.JTextField();
			whatToInstallFileField.setName("JTextFieldWhatToInstallFile");
			// The key read here is INSTDIR, but the value goes into the script file field.
			String instDir = INSTPropertiesLoader.getProperty("INSTDIR");
			if (instDir != null)
				whatToInstallFileField.setText(instDir);
			else
				whatToInstallFileField.setText("D:\\_work\\_inst\\ACGBCN3\\_prodotto\\whatInstall.txt");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return whatToInstallFileField;
}
/**
 * Return the JTextFieldiSeriesAddress property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getJTextFieldiSeriesAddress() {
	if (iSeriesAddressField == null) {
		try {
			iSeriesAddressField = new javax.swing.JTextField();
			iSeriesAddressField.setName("JTextFieldiSeriesAddress");
			// Fixed preferred and minimum sizes, because the grid cell for this field has no
			// horizontal fill.
			iSeriesAddressField.setPreferredSize(new java.awt.Dimension(160, 20));
			iSeriesAddressField.setMinimumSize(new java.awt.Dimension(160, 20));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return iSeriesAddressField;
}
/**
 * Return the JTextAreaInstallationLog property value.
 * @return javax.swing.JTextArea
 */
public javax.swing.JTextArea getJTextAreaInstallationLog() {
	if (logArea == null) {
		try {
			// The area starts with textAreaLog and is sized at 12 rows by 90 columns. It is not
			// editable, so its content changes only through log, logAndWrite, displayInformation
			// and the reset at the start of an install.
			logArea = new javax.swing.JTextArea(textAreaLog, 12, 90);
			logArea.setEditable(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return logArea;
}
/**
 * Return the JButtonAcgwebDirSelection property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonAcgwebDirSelection() {
	if (acgwebDirButton == null) {
		try {
			acgwebDirButton = new javax.swing.JButton();
			acgwebDirButton.setName("JButtonAcgwebDirSelection");
			acgwebDirButton.setText("...");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return acgwebDirButton;
}

/**
 * Return the JButtonBackupDirSelection property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonBackupDirSelection() {
	if (backupDirButton == null) {
		try {
			backupDirButton = new javax.swing.JButton();
			backupDirButton.setName("JButtonBackupDirSelection");
			backupDirButton.setText("...");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return backupDirButton;
}
/**
 * Return the JButtonWhatToInstallFileSelection property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonWhatToInstallFileSelection() {
	if (whatToInstallFileButton == null) {
		try {
			whatToInstallFileButton = new javax.swing.JButton();
			whatToInstallFileButton.setName("JButtonWhatToInstallFileSelection");
			whatToInstallFileButton.setText("...");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return whatToInstallFileButton;
}
/**
 * Return the JButtonInstallationExecute property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getJButtonInstallationExecute() {
	if (installButton == null) {
		try {
			installButton = new javax.swing.JButton();
			installButton.setName("JButtonInstallationExecute");
			installButton.setText("Installa");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return installButton;
}
private javax.swing.JButton getJButtonUninstallationExecute() {
	if (uninstallButton == null) {
		try {
			uninstallButton = new javax.swing.JButton();
			uninstallButton.setName("JButtonUninstallationExecute");
			uninstallButton.setText("Ripristina");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return uninstallButton;
}
/**
* Prints the exception to standard output.
*/
private void handleException(java.lang.Throwable exception) {
	// The exception is only printed to standard output; the user sees no dialog for it.
	System.out.println("--------- UNCAUGHT EXCEPTION ---------");
	exception.printStackTrace(System.out);
}
/**
* Initializes connections
*/
private void initConnections() throws java.lang.Exception {
	// Registers the frame on all five buttons; actionPerformed relies on this to receive every
	// click.
	getJButtonAcgwebDirSelection().addActionListener(this);
	getJButtonBackupDirSelection().addActionListener(this);
	getJButtonWhatToInstallFileSelection().addActionListener(this);
	getJButtonInstallationExecute().addActionListener(this);
	getJButtonUninstallationExecute().addActionListener(this);
	
}
/**
* Initializes the JFrame.
*/
private void initialize() {
	try {	
		// DISPOSE_ON_CLOSE only releases the window; main adds a listener that ends the process
		// when the window closes.
		setName("ACGWebInstall");
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		setSize(550, 360);
		setTitle("ACG Web Edition - Installazione/Disinstallazione v1.1");
		setContentPane(getJFrameContentPane());

		initConnections();
	} catch (AcgwebException e) {
		handleException(e);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * The chooser opens at the current field text when it is not empty. With a null parent, the dialog
 * has no owner window. Only directories can be picked; on cancel, the field keeps its old value.
 */
public void JButtonAcgwebDir_ActionPerformed(java.awt.event.ActionEvent event)  {

	javax.swing.JFileChooser chooser;
	if (this.acgwebDirField.getText() != null && !this.acgwebDirField.getText().equals("")) 
		chooser = new javax.swing.JFileChooser(this.acgwebDirField.getText());
	else
		chooser = new javax.swing.JFileChooser();
	chooser.setControlButtonsAreShown(true);
	chooser.setDialogTitle("Ricerca della directory dell'applicazione acgweb");
	chooser.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
	chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
	int returnVal = chooser.showOpenDialog(null);
	if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		File file = chooser.getSelectedFile();
		ACGWebInstall.this.getJTextFieldAcgwebDir().setText(file.getPath());
	    chooser.setVisible(true);
	}
}
/**
 * Files and directories are both allowed here, because the restore handler expects this field to
 * name an installation log file.
 */
public void JButtonBackupDir_ActionPerformed(java.awt.event.ActionEvent event)  {

	javax.swing.JFileChooser chooser;
	if (this.backupDirField.getText() != null && !this.backupDirField.getText().equals("")) 
		chooser = new javax.swing.JFileChooser(this.backupDirField.getText());
	else
		chooser = new javax.swing.JFileChooser();
	chooser.setControlButtonsAreShown(true);
	chooser.setDialogTitle("Ricerca della directory dell'applicazione acgweb");
	chooser.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
	chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
	int returnVal = chooser.showOpenDialog(null);
	if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		File file = chooser.getSelectedFile();
		ACGWebInstall.this.getJTextFieldBackupDir().setText(file.getPath());
	    chooser.setVisible(true);
	}
}
/**
 * The same chooser pattern fills the script field; the install handler later converts its
 * backslashes before parsing.
 */
public void JButtonWhatToInstallFile_ActionPerformed(java.awt.event.ActionEvent event)  {
	javax.swing.JFileChooser chooser;
	if (this.whatToInstallFileField.getText() != null && !this.whatToInstallFileField.getText().equals("")) 
		chooser = new javax.swing.JFileChooser(this.whatToInstallFileField.getText());
	else
		chooser = new javax.swing.JFileChooser();
	chooser.setControlButtonsAreShown(true);
	chooser.setDialogTitle("Ricerca file script di installazione");
	chooser.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
	chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
	int returnVal = chooser.showOpenDialog(null);
	if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
		File file = chooser.getSelectedFile();
		ACGWebInstall.this.getJTextFieldWhatToInstallFile().setText(file.getPath());
	    chooser.setVisible(true);
	}
}
/**
* Restores the files listed in the selected installation log and writes an uninstall log beside it.
*/
public void JButtonUninstallationExecute_ActionPerformed(java.awt.event.ActionEvent event)  {
	log("\n-------------------------\nDisinstallazione...");

	FileWriter fl = null;
	// The uninstall log name is derived from the installation log path by cutting at its last dot,
	// e.g. "D:/bk/inst.txt" gives "D:/bk/inst". A path with no dot makes substring(0, -1) throw,
	// which leads to the error dialog and an early return.
	String logFileUninst = getJTextFieldBackupDir().getText().trim();
	try {
		logFileUninst = logFileUninst.substring(0, logFileUninst.lastIndexOf(".")); 
	} catch (Exception e1) {
		displayError("Indicare un log di installazione .txt nella cartella di backup");
		return;
	}
	try {
		// The first free suffix from 0 to 99 is chosen, e.g. with inst_uninst_0.txt present, the
		// log becomes inst_uninst_1.txt, and setting i to 100 ends the loop. If all 100 names
		// exist, the base name without an extension is kept.
		for (int i=0; i<100; i++) {
			try {
				File fileCheck = new File(logFileUninst+"_uninst_"+i+".txt");
				if (!fileCheck.exists()) {
					logFileUninst = logFileUninst+"_uninst_"+i+".txt";
					i=100;
				}
			} catch (Exception e) {
			}			
		}
		// FileWriter creates or truncates the chosen file. logWriter is the shared field that
		// logAndWrite writes to. If opening fails, the IOException is ignored and logWriter keeps
		// its earlier value.
		fl = new FileWriter(logFileUninst);
		logWriter = new BufferedWriter(fl);
		logAndWrite("--- ACGWebInstall v1.1 ---");		
		logAndWrite("File di log DISINSTALLAZIONE:"+logFileUninst);
	} catch (IOException e) {
	}

	String warn = "";
	try{
		// The full installation log path is read again from the field here, not the base name cut
		// above.
		FileReader file = new FileReader(getJTextFieldBackupDir().getText().trim());
		BufferedReader r = new BufferedReader(file);
		String row = r.readLine();
		String bup = "";
		String fdir = "";
		while (row != null) {
			// Each line is classified by its prefix. "C:" means a file that was replaced and must
			// be copied back from the backup. "+:" means a file that was added and must be
			// deleted. Any other line, such as "Creating new directory ...", is a header.
			if (row.startsWith("C:")) {
				logAndWrite ("Ripristino "+fdir+"/"+row.substring(2));
				// bup and fdir come from the header lines, so they must appear before the first
				// 'C' or '+' line; otherwise the paths start with "" and "/". The backup path is
				// joined without a separator, so the BACKUP DIR value has to end with one. The
				// file name begins after the two-character prefix "C:" or "+:".
				fileService.copyFile(bup+row.substring(2),fdir+"/"+row.substring(2));
				// Only the last replaced file whose path contains web.xml is kept in warn, which
				// is shown once after the loop.
				if (row.indexOf("web.xml") > -1)
					warn = "ATTENZIONE ripristinare manualmente web.xml da "+fdir+"/"+row.substring(2)+" in /config/cells in caso di WAS5.";

			} else if (row.startsWith("+:")) {
				// A failed delete is logged and the loop moves on to the next line, so one missing
				// file doesn't stop the restore.
				if (fileService.deleteFile(fdir+"/"+row.substring(2)))
					logAndWrite ("Rimosso "+fdir+"/"+row.substring(2));
				else
					logAndWrite ("Fallita rimozione "+fdir+"/"+row.substring(2));
			} else {
				// Header lines are echoed to standard output only, not to the log area.
				System.out.println("-->"+row);
				// indexOf equal to 0 means the line starts with the label. The value is everything
				// after the first colon, untrimmed, e.g. "INSTALL DIR:D:/apps" gives "D:/apps". A
				// later header replaces the value for the lines that follow it.
				if (row.indexOf("BACKUP DIR") == 0) {
					bup = row.substring(row.indexOf(":")+1);
				}
				if (row.indexOf("INSTALL DIR") == 0) {
					fdir = row.substring(row.indexOf(":")+1);
				}
			}
			row = r.readLine();
		}
		System.out.println("backupdir:"+bup);
		// These closes are reached only when the whole file is read without an exception.
		r.close();
		file.close();
	} catch (Exception e) {
		// A missing log or a failed copy stops the restore and is shown, not taken as done.
		logAndWrite(ERROR + e.toString());
		displayError(e.toString());
	}
	try {
		// If the writer was never opened, close throws a NullPointerException, ignored like the
		// IOException so that the closing lines are still shown.
		logWriter.close();
		fl.close();
	} catch (Exception e) {
	}
	// When no web.xml file was restored, warn is empty and this prints just blank lines.
	log("\n"+warn+"\n");
	log("\nFine Disinstallazione\n-----------------------------");
}
/**
* Runs the installation steps described by the selected script file.
*/
public void JButtonInstallationExecute_ActionPerformed(java.awt.event.ActionEvent event)  {
	// The header is appended first, but the next line replaces the whole area content with
	// textAreaLog, so the earlier output and this header are cleared.
	log("\n-------------------------\nInstallazione...");
	getJTextAreaInstallationLog().setText(textAreaLog);

	// Resetting the counter makes the step numbering in this run start at 1.
	installationStep =0;
	String iSeriesAddress = getJTextFieldiSeriesAddress().getText().trim();
	String acgwebDir      = getJTextFieldAcgwebDir().getText().trim();
	String whatToInstallFile = getJTextFieldWhatToInstallFile().getText().trim();
	Cursor cursor = this.getCursor();
	// The old cursor is saved so that each early return below can restore it before leaving.
	setCursor(Cursor.WAIT_CURSOR);
	// parte prima dell'installazione vera e propria: 
	// si recuperano le informazioni iniziali (path di installazione, i-series address, percorso ...)
	// poi si verifica la correttezza del percorso di installazione
	
	if (acgwebDir == null || acgwebDir.equals("")){
		// path acgweb non indicato
		displayError("Indicare il percorso della directory in cui sono installati i prodotti ACG WE");
		setCursor(cursor);
		return;
	}
	try {
		// When CHECK is "1", the path must contain installedApps or webapps at index 5 or later; a
		// missing name gives -1 and fails, e.g. "D:/x/installedApps" has it at 5 and passes. A
		// null property makes equals throw, and the catch skips the check.
		if (INSTPropertiesLoader.getProperty("CHECK").equals("1"))
			if (acgwebDir.toUpperCase().indexOf("INSTALLEDAPPS") < 5)
				if (acgwebDir.toUpperCase().indexOf("WEBAPPS") < 5) {
					displayError("Indicare un percorso che contenga la cartella delle applicazioni web (\"installedApps\") \nalmeno come terza sottocartella.");
					setCursor(cursor);
					return;
				}
	} catch (Exception notUse) {
		System.out.println("WARN: file install.properties non trovato o lettura impossibile");
	}
								

	// normalizza il nome dir trasformando i back-slash in slash
	char[] acgwebDirCh = acgwebDir.toCharArray(); 
	// Backslashes become slashes, e.g. "D:\apps\x" becomes "D:/apps/x", so the directory joins
	// cleanly with "/"-separated paths later.
	for (int i = 0; i < acgwebDirCh.length; i++) {
		if (acgwebDirCh[i] == '\\')
			acgwebDirCh[i] = '/';
	}
	acgwebDir =  new String(acgwebDirCh);
	// vengono inizializzati i dati relativi al file di installazione
	if (whatToInstallFile == null || whatToInstallFile.equals("")){
		// nome file whatToInstall non indicato
		displayError("Selezionare il file di testo contenente le informazioni di installazione del prodotto/PTF.");
		setCursor(cursor);
		return;
	}
	// normalizza il nome del file trasformando i back-slash in slash
	char[] whatInstallCh = whatToInstallFile.toCharArray(); 
	for (int i = 0; i < whatInstallCh.length; i++) {
		if (whatInstallCh[i] == '\\')
			whatInstallCh[i] = '/';
	}
	String whatToInstallPath =  new String(whatInstallCh);
	// Starting values used when the script leaves them unset; ptfName stays "acgweb" for a product
	// install, so AcgwebZip gets "acgweb.zip".
	String productName    = "Product name not found";
	String productVersion = "3.x.0";
	String ptfName        = "acgweb";
	String installationType = "";
	try {
		// Any AcgwebException while parsing or reading the script fields means an invalid script;
		// the run stops before anything is changed.
		whatToInstall        = new WhatToInstall(whatToInstallPath);
		productName     = whatToInstall.getProductName();
		productVersion  = whatToInstall.getProductVersion();
		installationType    = whatToInstall.getInstallationType();
		if (installationType.equals("ptf"))
			ptfName = whatToInstall.getPtfName();
	} catch (AcgwebException e) {
		displayError("Il file di testo contenente i passi di installazione non e' valido. \nSelezionare un file differente.");
		setCursor(cursor);
    	return;
	}
	// verifica che la directory per l'installazione sia corretta
	try {
		// A false result means the directory check failed, and an exception means it couldn't be
		// performed; both stop the run before any file is written.
		if (!whatToInstall.verifyAcgwebDir(acgwebDir)) {
	    	displayError("La directory di installazione specificata e' errata.\nFile ACGLogon.jsp non trovato nella directory specificata.");
	    	setCursor(cursor);
	    	return;
		}
	} catch (AcgwebException e) {
		displayError(e.toString());
		displayInformation(INSTALLATION_ABEND);
		setCursor(cursor);
    	return;
	}
	// l'inserimento dell'indirizzo del sistema iseries e' obbligatorio
	try {
		// The host address is required only when the script asks for the host-name update.
		if (whatToInstall.isWfappToUpdate() && (iSeriesAddress == null || iSeriesAddress.equals(""))){
			displayError("Indicare indirizzo TCP-IP");
			setCursor(cursor);
	    	return;
		}
	} catch (AcgwebException e) {
		displayError(e.toString());
		displayInformation(INSTALLATION_ABEND);
		setCursor(cursor);
    	return;
	} 
	// se ho passato il controllo relativo alla correttezza della directory di installazione e dell'indirizzo del
	// server iseries, posso procedere con:
	// - copia/update oggetti applicazione web
	try {
		if (whatToInstall.isAcgwebToUpdate()) {
			// The frame is passed as the second argument, and the zip name is built from ptfName
			// plus ".zip" next to the script path.
			AcgwebZip acgwebZip= new AcgwebZip(acgwebDir, this);
			acgwebZip.unzip(whatToInstallPath, ptfName+".zip", whatToInstall);
			displayInformation("Copia oggetti applicazione web completato...");
		}
	} catch (AcgwebException e) {
		displayError(e.toString());
		displayInformation(INSTALLATION_ABEND);
		setCursor(cursor);
    	return;
	}
	try {
	// - modifica definizioni aplicative per connessione verso il sistema as400
		if (whatToInstall.isWfappToUpdate()) {
			// Unlike the other steps, a failure here is logged and the run goes on to the mapping
			// files.
			WfappProperties wfApp = new WfappProperties(acgwebDir);
			wfApp.updateWFAppHostName(iSeriesAddress);
			displayInformation("Aggiornamento indirizzo iSeries effettuato...");
		}
	} catch (AcgwebException e) {
		displayError(e.toString());
		displayInformation("Errore in aggiornamento dell\u00ec'indirizzo iSeries. L'elaborazione continua.");
	}
	try {
		// - update del file DSPFObjectMapping.properties
		if (whatToInstall.isDSPFObjectMappingToUpdate()) {
			// A type of "product" selects installProduct; any other type goes to installPtf with
			// ptfName. The same choice is repeated for web.xml and the UIM mapping file.
			UpdateMappingFile updateMappingFile = new UpdateMappingFile(acgwebDir, "DSPFObjectMapping.properties");
			if (installationType.equals("product"))
		    	updateMappingFile.installProduct(productName,productVersion);
			else
		    	updateMappingFile.installPtf(productName,productVersion,ptfName);
			displayInformation("Aggiornamento file DSPFObjectMapping.properties completato...");
		}
	} catch (AcgwebException e) {
		displayError(e.toString());
		displayInformation(INSTALLATION_ABEND);
		setCursor(cursor);
    	return;
	}
	// - update del file web.xml
	try {
		// Steps that already ran are not undone when a later one fails; the run just stops with
		// the abend message.
		if (whatToInstall.isWebToUpdate()) {
			WebXml updateWebXml = new WebXml(acgwebDir);
			if (installationType.equals("product"))
		    	updateWebXml.installProduct(productName,productVersion);
			else
		    	updateWebXml.installPtf(productName,productVersion,ptfName);
			displayInformation("Aggiornamento file web.xml completato...");
		}
	} catch (AcgwebException e) {
		displayError(e.toString());
		displayInformation(INSTALLATION_ABEND);
		setCursor(cursor);
    	return;
	}
	// - update del file UIMObjectMapping.properties
	try {
		if (whatToInstall.isUIMObjectMappingToUpdate()) {
			UpdateMappingFile updateMappingFile = new UpdateMappingFile(acgwebDir, "UIMObjectMapping.properties");
			if (installationType.equals("product"))
		    	updateMappingFile.installProduct(productName,productVersion);
			else
		    	updateMappingFile.installPtf(productName,productVersion,ptfName);
			displayInformation("Aggiornamento file UIMObjectMapping.properties completato...");
		}
	} catch (AcgwebException e) {
		displayError(e.toString());
		displayInformation(INSTALLATION_ABEND);
		setCursor(cursor);
    	return;
	}
	// Reached only when no stopping step failed, so the success line is the last numbered step.
	if (installationType.equals("ptf"))
		displayInformation("Installazione della ptf "+ ptfName+ " eseguita correttamente.");
	else {
		String productCode = productName;
		// A product name starting with "ACGB" is shortened to its characters 4 to 6, e.g.
		// "ACGBCN3x" gives "CN3". A name shorter than 7 characters is shown whole.
		if (productCode.indexOf("ACGB") == 0 && productCode.length() >= 7)
			productCode = productName.substring(4,7);
		displayInformation("Installazione del prodotto "+ productCode+ " eseguita correttamente.");
	}
	setCursor(cursor);	
	// This value is read again from the field, with backslashes unchanged, unlike acgwebDir above.
	String typedAcgwebDir = getJTextFieldAcgwebDir().getText().trim();	
	System.out.println("getBackupDir:"+getBackupDir()+":");
	// The backup field is filled in only when it is empty, and then it gets the backup base used
	// by AcgwebZip, the installation directory followed by "/backup/".
	if (getBackupDir().length() == 0)
		getJTextFieldBackupDir().setText(typedAcgwebDir+"/backup/");
}
/**
* Appends a numbered step message to the installation log.
* @param text java.lang.String
*/
public void displayInformation(String text) {
	// Increments first, so the first message in a run is numbered 1, e.g. "    1) Copia
	// oggetti...".
	installationStep++;
	logArea.append("    "+installationStep+") "+text+'\n');
}
/**
 * Appends without a number and without touching installationStep.
 */
public void log(String text) {
	logArea.append(text+'\n');
}
/**
 * The text goes to the area and also to logWriter with CRLF endings. A failed write, including a
 * null writer, is ignored, so the area still shows the line.
 */
public void logAndWrite(String text) {
	logArea.append(text+'\n');
	try {
		logWriter.write(text+"\r\n");
	} catch (Exception e) {
	}
}
public void displayError(String text) {
	// Shows a modal dialog with the window title; the handler waits until the user closes it.
	JOptionPane.showMessageDialog(ACGWebInstall.this, text, this.getTitle(), JOptionPane.ERROR_MESSAGE);
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	// Errors while building or showing the window are printed, and main returns.
	try {
		ACGWebInstall installer;
		installer = new ACGWebInstall();
		// Closing the window ends the process, in addition to the dispose set in initialize.
		installer.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			};
		});
		installer.setLocation(60,60);
		installer.show();
		java.awt.Insets insets = installer.getInsets();
		// The size grows by the window insets plus 200 in each direction, e.g. 550 wide with
		// 8-pixel side insets becomes 550 + 16 + 200 = 766.
		installer.setSize(installer.getWidth() + insets.left + insets.right + 200, installer.getHeight() + insets.top + insets.bottom + 200);
		installer.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}

/**
 * Shared writer opened by the restore handler and closed at its end; logAndWrite writes to
 * whatever writer it holds at the time.
 */
BufferedWriter logWriter = null;
}
