/*
 * Parses install scripts built by Sample.script, checking which values WhatToInstall refuses and
 * how it reads yes flags.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the install script. */
class WhatToInstallTest extends Sample {
	@TempDir
	Path tmp;

	private WhatToInstall read(String script) throws Exception {
		return new WhatToInstall(write(tmp.resolve("whatInstall.txt"), script).toString());
	}

	@Test
	void ptfWithoutNameOrUnknownTypeIsRefused() {
		// Type ptf with an empty ptf name is refused, and so is an unknown type.
		assertThrows(AcgwebException.class, () -> read(script("").replace("=product", "=ptf")));
		assertThrows(AcgwebException.class, () -> read(script("").replace("=product", "=fix")));
	}

	@Test
	void onlyAnExactYesIsYes() throws Exception {
		WhatToInstall script = read(script("").replace("{acgweb.zip}=yes", "{acgweb.zip}=Yes"));
		// The capitalised Yes counts as no.
		assertFalse(script.isAcgwebToUpdate());
		// the last line has no line feed
		assertTrue(script.isUIMObjectMappingToUpdate());
	}
}
