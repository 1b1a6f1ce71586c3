/*
 * Exercises the file connections against folders under a JUnit temporary directory. The plain,
 * deep, zip and zip-copy variants each receive the files their include and exclude filters accept,
 * and the tests check what stays, is renamed or is rewritten in the remote and work folders.
 * props() builds the shared configuration, and dir(), write() and zip() lay out the input.
 * contents() and names() turn a received record and a folder listing into the maps and sets the
 * assertions compare.
 */
package lu.solronix.services.cci.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.ZipFileRecord;

/**
 * Lecture et écriture des connexions fichiers sur des répertoires temporaires.
 */
class FileConnectionsTest {

	@TempDir
	Path tmp;

	@Test
	void fileConnectionReceivesFilteredFilesThenSendsThemTimestamped() throws Exception {
		// in holds the source files, out receives the written files, and work is the temp
		// directory for both connections.
		File in = dir("in");
		File out = dir("out");
		File work = dir("work");
		write(in, "rep_1.xml", "<a/>");
		write(in, "rep_2.xml", "<b/>");
		write(in, "notes.txt", "hors filtre");
		write(in, "old_3.xml", "<exclu/>");

		// Only .xml files not starting with old_ are expected: notes.txt fails the include filter
		// and old_3.xml matches the exclude filter.
		Properties readProps = props(in, work, ".*\\.xml", "old_.*");
		readProps.setProperty("extLock", ".lock");
		readProps.setProperty("extRead", ".trt");
		readProps.setProperty("timestamp", "_yyyyMMddHHmmss");
		ConnectionFile reader = new ConnectionFile("in", readProps);
		assertTrue(reader.isCorrect(false));
		reader.init();

		Record received = reader.receive();
		assertEquals(Map.of("rep_1.xml", "<a/>", "rep_2.xml", "<b/>"), contents(received));
		// les fichiers lus sont marqués lus (horodatage avant l'extension de lecture), les autres restent
		Set<String> remote = names(in);
		assertTrue(remote.remove("notes.txt") && remote.remove("old_3.xml"));
		assertEquals(2, remote.size());
		// Each read file keeps its full name, then gets the stamp and then the read extension, for
		// example rep_1.xml_ followed by 14 digits for yyyyMMddHHmmss, then .trt.
		assertTrue(remote.stream().allMatch(n -> n.matches("rep_[12]\\.xml_\\d{14}\\.trt")), remote.toString());
		// The read files were renamed, so a second receive finds nothing and returns null.
		assertNull(reader.receive());

		Properties writeProps = props(out, work, null, null);
		writeProps.setProperty("extLock", ".lock");
		writeProps.setProperty("timestamp", "default");
		new ConnectionFile("out", writeProps).send(received);

		Map<String, String> written = new HashMap<String, String>();
		for (File f : out.listFiles()) {
			// With the default stamp, written files carry 17 digits between the base name and the
			// extension. The first five characters, rep_1 or rep_2, key the content check.
			assertTrue(f.getName().matches("rep_[12]_\\d{17}\\.xml"), f.getName());
			written.put(f.getName().substring(0, 5), read(f));
		}
		assertEquals(Map.of("rep_1", "<a/>", "rep_2", "<b/>"), written);
		// plus de fichier temporaire d'écriture
		assertTrue(Arrays.stream(work.listFiles()).noneMatch(File::isFile));
	}

	@Test
	void zipFileConnectionReadsLooseFilesAndZipContentOnce() throws Exception {
		File in = dir("in");
		write(in, "loose.xml", "<l/>");
		zip(in, "pack.zip", "a.xml", "b.xml", "c.txt");

		Properties p = props(in, dir("work"), ".*\\.xml", null);
		p.setProperty("timestamp", "no");
		ConnectionZipFile conn = new ConnectionZipFile("zip", p);

		Record received = conn.receive();
		Map<String, String> zipOf = new HashMap<String, String>();
		for (Record r : received.getRecords().values()) {
			ZipFileRecord zr = (ZipFileRecord) r;
			zipOf.put(zr.getFilename(), String.valueOf(zr.getZipFileName()));
		}
		// A loose file has no zip name, so String.valueOf gives "null". c.txt fails the include
		// filter and is not received.
		assertEquals(Map.of("loose.xml", "null", "a.xml", "pack.zip", "b.xml", "pack.zip"), zipOf);
		assertEquals("<a.xml/>", contents(received).get("a.xml"));
		// The archive is expected to be unpacked into a folder named after it in the same
		// directory, with the two .xml entries ending in .ok and the filtered-out c.txt left
		// unchanged.
		assertEquals(Set.of("a.xml.ok", "b.xml.ok", "c.txt"), names(new File(in, "pack")));
		assertNull(conn.receive());
	}

	@Test
	void zipCopyFileConnectionRewritesTheZipThenMarksItRead() throws Exception {
		File in = dir("in");
		File work = dir("work");
		zip(in, "pack.zip", "a.xml", "b.xml");

		Properties p = props(in, work, ".*\\.xml", "");
		p.setProperty("extLock", ".lock");
		p.setProperty("extRead", ".ok");
		p.setProperty("timestamp", "no");
		ConnectionZipCopyFile conn = new ConnectionZipCopyFile("zipcopy", p);

		Record received = conn.receive();
		assertEquals(Map.of("a.xml", "<a.xml/>", "b.xml", "<b.xml/>"), contents(received));
		try (ZipFile zip = new ZipFile(new File(in, "pack.zip"))) {
			// The archive itself is rewritten with its received entries renamed, and its work copy
			// is gone afterwards.
			assertEquals(Set.of("a.xml.ok", "b.xml.ok"),
					zip.stream().map(ZipEntry::getName).collect(Collectors.toSet()));
		}
		assertFalse(new File(work, "zipcopy/pack").exists());

		conn.stampContainingZips();
		// The archive in the remote folder gets the read extension only once stampContainingZips
		// is called.
		assertEquals(Set.of("pack.zip.ok"), names(in));
	}

	@Test
	void deepFileConnectionReadsSubDirectoriesDownToItsLevel() throws Exception {
		File in = dir("in");
		write(in, "a.xml", "<a/>");
		write(dir("in/sub"), "b.xml", "<b/>");
		write(dir("in/sub/deeper"), "c.xml", "<c/>");
		write(dir("in/replies"), "d.xml", "<d/>");

		Properties p = props(in, dir("work"), ".*\\.xml", "");
		p.setProperty("deeplevel", "1");
		p.setProperty("repliesDirectory", "replies");
		ConnectionDeepFile conn = new ConnectionDeepFile("deep", p);
		assertTrue(conn.isCorrect(false));

		Map<String, Object> sourceDirs = new HashMap<String, Object>();
		for (Record r : conn.receive().getRecords().values()) {
			FileRecord fr = (FileRecord) r;
			sourceDirs.put(fr.getFilename(), fr.getRecordValue(ConnectionDeepFile.SOURCE_DIR).getValue());
		}
		// deeplevel 1 reaches in/sub but not in/sub/deeper, and the replies folder is skipped.
		// SOURCE_DIR holds the folder each file came from.
		assertEquals(Map.of("a.xml", in.getPath(), "b.xml", new File(in, "sub").getPath()), sourceDirs);
	}

	@Test
	void connectionsWithoutFiltersReceiveEveryFile() throws Exception {
		// les filtres d'inclusion et d'exclusion sont facultatifs
		int i = 0;
		for (Class<? extends ConnectionFile> type : Arrays.asList(ConnectionFile.class, ConnectionDeepFile.class,
				ConnectionZipFile.class, ConnectionZipCopyFile.class)) {
			File in = dir("nofilter" + i);
			write(in, "a.xml", "<a/>");
			zip(in, "pack.zip", "b.xml");
			// Each type needs a public (String, Properties) constructor. The post-increment gives
			// every pass its own connection name, after its own input folder was made from the
			// same i.
			ConnectionFile conn = type.getConstructor(String.class, Properties.class)
					.newInstance("nofilter" + i++, props(in, dir("work"), null, null));
			assertTrue(conn.isCorrect(false), type.getName());
			assertTrue(contents(conn.receive()).containsKey("a.xml"), type.getName());
			// sans extension de lecture ni horodatage, l'archive n'est ni marquée lue ni horodatée
			if (conn instanceof ConnectionZipFile) {
				((ConnectionZipFile) conn).stampContainingZips();
				assertTrue(names(in).contains("pack.zip"), type.getName());
			} else if (conn instanceof ConnectionZipCopyFile) {
				((ConnectionZipCopyFile) conn).stampContainingZips();
				assertTrue(names(in).contains("pack.zip"), type.getName());
			}
		}
	}

	/**
	 * A null filter leaves its property unset rather than empty.
	 */
	private Properties props(File remote, File temp, String include, String exclude) {
		Properties p = new Properties();
		p.setProperty("remoteDirectory", remote.getPath());
		p.setProperty("tempDirectory", temp.getPath());
		if (include != null) {
			p.setProperty("includeFileFilter", include);
		}
		if (exclude != null) {
			p.setProperty("excludeFileFilter", exclude);
		}
		return p;
	}

	/**
	 * mkdirs also creates nested folders such as in/sub/deeper. Calling it again for work on each
	 * loop pass reuses the existing folder.
	 */
	private File dir(String name) {
		File d = tmp.resolve(name).toFile();
		d.mkdirs();
		return d;
	}

	private static void write(File dir, String name, String content) throws IOException {
		Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Archive dont chaque fichier contient son propre nom en XML */
	private static void zip(File dir, String name, String... entries) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, name)))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(("<" + entry + "/>").getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
	}

	private static Set<String> names(File dir) {
		// The set is sorted and mutable, so callers can remove names and compare it with other
		// sets.
		return new TreeSet<String>(Arrays.asList(dir.list()));
	}

	/**
	 * Maps each sub-record's file name to its content decoded as UTF-8. Every sub-record must be a
	 * FileRecord, and a repeated file name keeps the last content.
	 */
	private static Map<String, String> contents(Record record) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		for (Record r : record.getRecords().values()) {
			FileRecord fr = (FileRecord) r;
			result.put(fr.getFilename(), new String(fr.getContent(), StandardCharsets.UTF_8));
		}
		return result;
	}
}
