/*
 * Runs WebXml.installProduct and WfappProperties.updateWFAppHostName on a web.xml written from
 * Sample's WEB_XML. The tests check where a template taglib lands, and that a missing anchor,
 * DOCTYPE or host placeholder stops the run with AcgwebException.
 */
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Merging a template into WEB-INF/web.xml, and the host placeholder in it. */
class WebXmlTest extends Sample {
	@TempDir
	Path war;

	@Test
	void taglibGoesAfterTheWelcomeFileListWhenTheTargetHasNone() throws Exception {
		write(war.resolve("WEB-INF/web.xml"), WEB_XML);
		write(war.resolve("WEB-INF/classes/conf/P/web.xml"), "<web-app><taglib id=\"TagLib_1\"><taglib-uri>t</taglib-uri></taglib></web-app>");
		new WebXml(war.toString()).installProduct("P", "1.0");
		String xml = read(war.resolve("WEB-INF/web.xml"));
		// WEB_XML has no taglib element, so the template's taglib is placed after the
		// welcome-file-list, and the DOCTYPE stays.
		assertTrue(xml.indexOf("<taglib id=\"TagLib_1\">") > xml.indexOf("</welcome-file-list>") && xml.contains(DOCTYPE.trim()), xml);
		// Neither taglib nor welcome-file-list: a consistency error
		write(war.resolve("WEB-INF/web.xml"), WEB_XML.replaceAll("  <welcome-file-list.*\n", ""));
		assertTrue(assertThrows(AcgwebException.class, () -> new WebXml(war.toString()).installProduct("P", "1.0")).getMessage().contains("welcome-file-list"));
	}

	@Test
	void targetWithoutDoctypeFails() throws Exception {
		// Without the DOCTYPE line the merge refuses.
		write(war.resolve("WEB-INF/web.xml"), WEB_XML.replace(DOCTYPE, ""));
		write(war.resolve("WEB-INF/classes/conf/P/web.xml"), "<web-app/>");
		assertThrows(AcgwebException.class, () -> new WebXml(war.toString()).installProduct("P", "1.0"));
	}

	@Test
	void hostWithoutPlaceholderFails() throws Exception {
		// The host value is already filled in, so no ACGWE_hostvar placeholder is left to replace.
		write(war.resolve("WEB-INF/web.xml"), WEB_XML.replace("ACGWE_hostvar", "10.0.0.1"));
		assertThrows(AcgwebException.class, () -> new WfappProperties(war.toString()).updateWFAppHostName("10.1.2.3"));
	}
}
