/*
 * Checks where UpdateMappingFile puts template lines in a master DSPFObjectMapping.properties.
 * merge writes the master and a template under conf/<product>/<ptf>/, runs a product or ptf
 * install with version 1.0 and returns the rewritten master.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where the template lines go in the master mapping file. */
class UpdateMappingFileTest extends Sample {
	@TempDir
	Path war;

	private String merge(String master, String product, String ptf, String template) throws Exception {
		Path conf = war.resolve("WEB-INF/classes/conf");
		write(conf.resolve("DSPFObjectMapping.properties"), master);
		// With an empty ptf the template sits directly in the product folder.
		write(conf.resolve(product + "/" + ptf + "/DSPFObjectMapping.properties"), template);
		UpdateMappingFile update = new UpdateMappingFile(war.toString(), "DSPFObjectMapping.properties");
		if (ptf.isEmpty())
			update.installProduct(product, "1.0");
		else
			update.installPtf(product, "1.0", ptf);
		return read(conf.resolve("DSPFObjectMapping.properties"));
	}

	@Test
	void otherProductBelowTheStartMarkerItsPtfAboveTheEndMarker() throws Exception {
		String master = "A=1\n" + START + "C=3\n" + END;
		// For atClient the product block goes right after the start marker, and A=1, already in
		// the master, is dropped.
		assertEquals("A=1\n" + START + "# atClient 1.0\nX=9\nC=3\n" + END, merge(master, "atClient", "", "A=1\nX=9\n"));
		// a line already in the master is not repeated
		assertEquals("A=1\n" + START + "C=3\n# PTF PT01 1.0\nX=9\n" + END, merge(master, "atClient", "PT01", "X=9\nC=3\n"));
	}

	@Test
	void masterWithoutLineFeedAtTheEnd() throws Exception {
		// The master ends on the end marker with no line feed, and the result keeps it that way.
		String master = "A=1\n" + START + "C=3\n" + END.trim();
		assertEquals("A=1\n" + START + "C=3\n# PTF PT01 1.0\nX=9\n" + END.trim(), merge(master, "atClient", "PT01", "X=9"));
	}

	@Test
	void masterWithoutMarkerFails() {
		assertThrows(AcgwebException.class, () -> merge("A=1\n", "atClient", "PT01", "X=9\n"));
	}
}
