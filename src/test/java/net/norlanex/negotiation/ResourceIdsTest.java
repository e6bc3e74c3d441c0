/*
 * Reads the path of the aapt-generated R.txt from build.properties on the test classpath, then
 * checks each plain int resource line in it against the same-named static field of the committed R
 * class, found by reflection.
 */
package net.norlanex.negotiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** aapt must give every resource the id that the committed R class holds for it. */
public class ResourceIdsTest {

	@Test
	public void aaptIdsMatchCommittedR() throws Exception {
		Properties build = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/build.properties")) {
			build.load(in);
		}
		List<String> lines = Files.readAllLines(Paths.get(build.getProperty("r.txt")));
		int checked = 0;
		for (String line : lines) {
			String[] parts = line.split(" ", 4);
			// Lines whose first word is not exactly "int" (such as "int[]" arrays) and all
			// styleable entries are skipped.
			if (!parts[0].equals("int") || parts[1].equals("styleable")) {
				continue;
			}
			Class<?> type = Class.forName("net.norlanex.negotiation.R$" + parts[1]);
			int committed = type.getField(parts[2]).getInt(null);
			assertEquals(parts[1] + "/" + parts[2], Integer.decode(parts[3]).intValue(), committed);
			checked++;
		}
		// Keeps an empty or wrong R.txt from passing with nothing compared.
		assertTrue("R.txt names no resource", checked > 0);
	}
}
