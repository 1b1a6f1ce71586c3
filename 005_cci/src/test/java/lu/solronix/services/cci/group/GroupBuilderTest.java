/*
 * Writes real temporary files, wraps them as FileRecord or ZipFileRecord, and groups them with
 * GroupBuilder under a prefix criterion, a same-name criterion and a same-zip criterion. The
 * groups helper turns each result into a set of sets of file names, so neither the order of groups
 * nor the order within a group affects the assertions.
 */
package lu.solronix.services.cci.group;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.ZipFileRecord;

/**
 * Regroupement de fichiers reçus selon les critères de regroupement.
 */
class GroupBuilderTest {

	@TempDir
	Path tmp;

	@Test
	void prefixCriterionGroupsOnTheFirstLetters() throws Exception {
		PrefixBasedFileGroupingCriterion prefix = new PrefixBasedFileGroupingCriterion();
		// The length value carries a leading space, and the expected groups show it is still read
		// as a 3-letter prefix: ABC and ABD split, while AB, shorter than 3, stands alone.
		prefix.init(Map.of("length", " 3"));

		// un nom plus court que le préfixe forme son propre groupe
		assertEquals(Set.of(Set.of("ABC_1.xml", "ABC_2.xml"), Set.of("ABD_1.xml"), Set.of("AB")),
				groups(prefix, records("ABC_1.xml", "ABC_2.xml", "ABD_1.xml", "AB")));
	}

	@Test
	void sameNameCriterionGroupsFilesDifferingByExtension() throws Exception {
		// un nom sans extension est un nom entier
		assertEquals(Set.of(Set.of("r1.xml", "r1.ctx"), Set.of("r1b.xml"), Set.of("r2.xml", "r2")),
				groups(new SameNameFileGroupingCriterion(), records("r1.xml", "r1.ctx", "r1b.xml", "r2.xml", "r2")));
	}

	@Test
	void sameZipCriterionGroupsOnlyFilesOfTheSameZip() throws Exception {
		List<FileRecord> records = new ArrayList<FileRecord>();
		records.add(new ZipFileRecord(file("a.xml"), false, "pack.zip"));
		// The expected result puts pack.zip and PACK.ZIP in one group, so the zip names are
		// compared without regard to case.
		records.add(new ZipFileRecord(file("b.xml"), false, "PACK.ZIP"));
		records.add(new ZipFileRecord(file("c.xml"), false, "other.zip"));
		// A record with a null zip name and a plain FileRecord each end up alone rather than
		// sharing a group.
		records.add(new ZipFileRecord(file("d.xml"), false, null));
		records.add(new FileRecord(file("e.xml"), false));

		assertEquals(Set.of(Set.of("a.xml", "b.xml"), Set.of("c.xml"), Set.of("d.xml"), Set.of("e.xml")),
				groups(new SameZipFileRecordGroupingCriterion(), records));
	}

	private static Set<Set<String>> groups(GroupingCriterion<FileRecord> criterion, List<FileRecord> records) {
		Collection<List<FileRecord>> groups = new GroupBuilder<FileRecord>(criterion).group(records);
		Set<Set<String>> result = new HashSet<Set<String>>();
		for (List<FileRecord> group : groups) {
			Set<String> names = new HashSet<String>();
			for (FileRecord fr : group) {
				names.add(fr.getFilename());
			}
			result.add(names);
		}
		return result;
	}

	private List<FileRecord> records(String... names) throws IOException {
		List<FileRecord> records = new ArrayList<FileRecord>();
		for (String name : names) {
			records.add(new FileRecord(file(name), false));
		}
		return records;
	}

	private File file(String name) throws IOException {
		// Each file's content is its own name, which only serves to make the file exist on disk
		// for the FileRecord constructor.
		return Files.write(tmp.resolve(name), name.getBytes()).toFile();
	}
}
