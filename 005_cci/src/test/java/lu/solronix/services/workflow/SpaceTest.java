/*
 * Checks the lookup rules of Space. A plain read sees only its own space, read with true walks up
 * the father chain, and a value written locally shadows an ancestor's. The global space is shared,
 * is not seen by plain reads, and take removes the value from it.
 */
package lu.solronix.services.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SpaceTest {

	/**
	 * The tests mix this Entry, new EntryImpl instances and the bare string REPORT as keys, and
	 * they expect all three to find the same value.
	 */
	private static final Entry REPORT = new EntryImpl<String>("REPORT");

	@Test
	void readLooksInFatherSpacesOnlyWhenAsked() {
		Space grandFather = Space.get();
		Space father = Space.get();
		Space space = Space.get();
		father.setFatherSpace(grandFather);
		space.setFatherSpace(father);
		grandFather.write(REPORT, "of the workflow");

		assertNull(space.read(REPORT));
		assertEquals("of the workflow", space.read(new EntryImpl<String>("REPORT"), true));
		space.write("REPORT", "own");
		assertEquals("own", space.read(REPORT, true));
	}

	@Test
	void globalSpaceIsSharedAndTakeRemoves() {
		// The global space outlives each test, so the take at the end also clears what this write
		// left behind.
		Space.getGlobalSpace().write("MSGACK", "table");
		Space space = Space.get();

		assertNull(space.read("MSGACK"));
		assertEquals("table", space.readInGlobalSpace("MSGACK"));
		assertEquals("table", Space.getGlobalSpace().take(new EntryImpl<String>("MSGACK")));
		assertNull(space.readInGlobalSpace(new EntryImpl<String>("MSGACK")));
	}
}
