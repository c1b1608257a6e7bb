import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilities for file handling like reading, writing and
 * deleting files.
 */
public class AcgwebFileService {

	private char[] charactersToTrim = {' ', 0x08, 0x09, 0x0C, 0x0D};
	private char[] charactersEndLine = {'\n'};

	/**
	 * Reads from a file and returns the trimmed contents.
	 * @param filename source file
	 * @return the content of the file
	 */
	public StringBuffer readFile(String filename) throws AcgwebException {
		// Reads line by line on '\n' and passes each line through trimString, so spaces, tabs,
		// carriage returns and characters outside 33..126 are dropped while line feeds stay.
		// Example: "a b\r\n c" gives "ab\nc\n".
		File file = new File(filename);
		FileInputStream inStr = null;
		try {
			inStr = new FileInputStream(file);
		} catch (FileNotFoundException ex) {
			throw new AcgwebException(ex.toString());
		}

		InputStreamReader inStrReader = new InputStreamReader(inStr);
		BufferedReader bufReader = new BufferedReader(inStrReader);
		StringBuffer fileContent = new StringBuffer();
		int ch;
		String line = "";

		try {
			while ((ch = bufReader.read()) > -1) {
				line += (char) ch;

				if (ch == '\n') {
					fileContent = fileContent.append(trimString(line));
					line = "";
				}
			}
			// A last line without '\n' is trimmed and gets one appended, so non-empty output
			// always ends with '\n'.
			if (line.length() > 0){
				line = trimString(line);
				fileContent = fileContent.append(line + '\n');
			}
			bufReader.close();
		} catch (IOException ex) {
			throw new AcgwebException(ex.toString());
		}
		return fileContent;
	}
	
	/**
	 * Returns the file content unchanged, character by character, decoded with the platform
	 * default charset.
	 */
	public String readFileUnchanged(String filename) throws AcgwebException {
		File file = new File(filename);
		FileInputStream inStr = null;
		try {
			inStr = new FileInputStream(file);
		} catch (FileNotFoundException ex) {
			throw new AcgwebException(ex.toString());
		}

		InputStreamReader inStrReader = new InputStreamReader(inStr);
		BufferedReader bufReader = new BufferedReader(inStrReader);
		StringBuffer fileContent = new StringBuffer();
		int ch;

		try {
			while ((ch = bufReader.read()) > -1) {
				fileContent = fileContent.append((char) ch);
			}
			bufReader.close();
		} catch (IOException ex) {
			throw new AcgwebException(ex.toString());
		}
		return fileContent.toString();
	}
	/**
	 * Writes to a file. The file is created if not existing.
	 * @param fileContent content of the file
	 * @param filename target file
	 */
	public void writeFile(String fileContent, String filename) 
	  throws AcgwebException {
		FileWriter fileWriter = null;
		try {
			// FileWriter truncates an existing file and writes in the default charset.
			fileWriter = new FileWriter(filename);
			fileWriter.write(fileContent, 0, fileContent.length());
			fileWriter.close();
		} catch (IOException ex) {
			throw new AcgwebException(ex.toString());
		}
	}
    
	
    

	/**
	 * Trims the string.
	 * @param inputString
	 * @return string keeping only the characters 33 to 126 and line feeds.
	 */
	public String trimString(String inputString) {
		// Keeps character codes 33 to 126 and line feed 10; space, tab, carriage return and
		// non-ASCII characters are dropped. Example: "a\tb c\r\n" gives "abc\n".
		char[] inputChar = inputString.toCharArray();
		String trimmedString = "";

		for (int i = 0; i < inputChar.length; i++) {
			if ((inputChar[i] >= 33) && (inputChar[i] <= 126))
				trimmedString += inputChar[i];
			if (inputChar[i] == 10)
				trimmedString += inputChar[i];
		}
		return trimmedString;
	}

	/**
	 * Copies a source file to a target file
	 * @param src source file
	 * @param dst target file
	 */
	public void copyFile (String src, String dst) 
	  throws AcgwebException {
		FileInputStream inStr = null;
		FileOutputStream outStr = null;
		try {
			// A missing source or a target that can't be opened raises AcgwebException before
			// anything is copied.
			inStr = new FileInputStream(src);
			outStr = new FileOutputStream(dst);
		} catch (FileNotFoundException ex) {
			throw new AcgwebException(ex.toString());
		}

		byte[] buf = new byte[1024];
		int len = 0;

		try {
			len = inStr.read(buf, 0, buf.length);
		} catch (IOException ex) {
			System.out.println("Error while reading input file");
			throw new AcgwebException(ex.toString());
		}
		while (len != -1) {
			try {
				outStr.write(buf, 0, len);
				len = inStr.read(buf, 0, buf.length);
			} catch (IOException ex) {
				System.out.println("Error while writing output file");
				throw new AcgwebException(ex.toString());
			}
		}

		try {
			outStr.close();
			inStr.close();
		} catch (IOException ex) {
			throw new AcgwebException(ex.toString());
		}
	}
	
	/**
     * Deletes a file from the file system
     * @param filename name of file to be deleted
     * @return true if file was deleted successfully
     */
	public boolean deleteFile(String filename)
        throws AcgwebException {
		File deleteFile = new File(filename);
		// Returns true whenever the file existed, whatever delete() reports.
		if (deleteFile.exists()) {
			deleteFile.delete();
			return true;
		}
		return false;    
	}
 
	/**
	 * Writes the xml document to a file.
   * @param doc      XML document to be written
   * @param filename XML file to be created
	 */
	public void writeXmlFile(Document doc, String filename) 
	  throws AcgwebException {
		DOMSource domSource;
		Transformer transformer;
		TransformerFactory transformerFactory;
		File file;
		StreamResult result;
		
		try {
			domSource = new DOMSource(doc);
			file = new File(filename);
			result = new StreamResult(file);
			// Default transformer: the DOM is written as is, with no indentation or output
			// properties set.
			transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			transformer.transform(domSource, result);
		} catch (TransformerConfigurationException e1) {
			throw new AcgwebException(e1.toString());
		} catch (TransformerException e2) {
			throw new AcgwebException(e2.toString());
		}
	}                       

	/**
	 * Translate strings with slash separated names to backslash
	 * separated names
	 */
	private String transformToBackslash(String filename){
		String resultString = new String();

		for(int i=0;i<filename.length();i++){
			char nextChar = filename.charAt(i);
			if(nextChar == '/')
				resultString += "\\";
			else
				resultString += nextChar;
		}

		return resultString;
	}

	/**
	 * This method prints all tags from an DOM object
	 * Used for debugging purpose
	 * @param node
	 */
	public void printDOMTree(Node node) {
		// Node types not listed print nothing; elements recurse into their children before their
		// closing tag.
		int type = node.getNodeType();

		switch (type) {
			
			case Node.DOCUMENT_NODE:
				System.out.println("<?xml version=\"1.0\" ?>");
				printDOMTree(((Document) node).getDocumentElement());
				break;

			case Node.ELEMENT_NODE:
				System.out.print('<');
				System.out.print(node.getNodeName());
				NamedNodeMap attrs = node.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					Node attr = attrs.item(i);
					System.out.print(
							" " + attr.getNodeName() +
							"=\"" + attr.getNodeValue() +
							"\"");
				}
				System.out.println('>');

				NodeList childNodes = node.getChildNodes();
				if (childNodes != null) {
					int len = childNodes.getLength();
					for (int i = 0; i < len; i++)
						printDOMTree(childNodes.item(i));
				}
				break;

			case Node.ENTITY_REFERENCE_NODE:
				System.out.print('&');
				System.out.print(node.getNodeName());
				System.out.print(';');
				break;

			case Node.CDATA_SECTION_NODE:
				System.out.print("<![CDATA[");
				System.out.print(node.getNodeValue());
				System.out.print("]]>");
				break;

			case Node.TEXT_NODE:
				System.out.print(node.getNodeValue());
				break;

			case Node.PROCESSING_INSTRUCTION_NODE:
				System.out.print("<?");
				System.out.print(node.getNodeName());
				String data = node.getNodeValue();
				{
					System.out.print(" ");
					System.out.print(data);
				}
				System.out.print("?>");
				break;
		}

		// The closing tag goes on its own line after all children.
		if (type == Node.ELEMENT_NODE) {
			System.out.println();
			System.out.print("</");
			System.out.print(node.getNodeName());
			System.out.print('>');
		}
	}

	public static void main(String[] args) {
		AcgwebFileService aMgr = new AcgwebFileService();
	}

}
