/*
 * Tests the library's settings, option persistence, text lookup, XML state round-trips and zip
 * handling. Settings are read once before any test, and every test then works against that shared
 * static state. Each test writes data through one call and checks it comes back equal through the
 * matching read call.
 */
package hgb.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hgb.lib.xml.HGBaseXMLTools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class HGBaseLibTest {

	@BeforeAll
	static void readSettings() {
		// A static @BeforeAll method runs once before the first test, so all tests share the
		// settings it loads.
		assertEquals(0, HGBaseSettings.readSettings("/xml/settings.xml"));
	}

	@Test
	void optionsPersistAndLanguageFallsBack() {
		HGBaseConfig.set("test.text", "some value");
		HGBaseConfig.set("test.number", 42);
		HGBaseConfig.set("test.flag", true);
		// With the language option removed before saving, reading back must supply the "lan.en"
		// fallback checked at the end.
		HGBaseConfig.remove(HGBaseConfig.LANGUAGE_OPTION);
		assertEquals(0, HGBaseConfig.toFile());

		// The in-memory values are changed after saving, so the checks prove fromFile restores the
		// saved values.
		HGBaseConfig.set("test.text", "changed");
		HGBaseConfig.remove("test.number");
		assertEquals(0, HGBaseConfig.fromFile());
		assertEquals("some value", HGBaseConfig.get("test.text"));
		assertEquals(42, HGBaseConfig.getInt("test.number"));
		assertTrue(HGBaseConfig.getBoolean("test.flag"));
		// A key that was never set reads as INVALID_INT instead of failing.
		assertEquals(HGBaseTools.INVALID_INT, HGBaseConfig.getInt("test.missing"));
		assertEquals("lan.en", HGBaseConfig.get(HGBaseConfig.LANGUAGE_OPTION));
	}

	@Test
	void textsAreReadWithIncludesAndPlaceholders() {
		assertEquals(0, HGBaseText.setLanguage());
		// The ";" argument fills the placeholder in the stored message.
		assertEquals("A name must not contain ';'.", HGBaseText.getText("err.namewrong", ";"));
		assertEquals("Human", HGBaseText.getText("player.human"));
		assertEquals("The options could not be read.", HGBaseText.getText(-10703));
		// An unknown code comes back as "?: " followed by the quoted code.
		assertEquals("?: \"no.such.code\"", HGBaseText.getText("no.such.code"));
	}

	@Test
	void savedCollectionsAndMapsReadBackEqual() {
		Document doc = HGBaseXMLTools.createDocument();
		Element root = doc.createElement("state");
		doc.appendChild(root);
		List<Integer> dice = List.of(6, 2);
		Map<String, String> actions = new TreeMap<>(Map.of("12", "RELOCATE_PREY", "30", "ACTIVATE_GUARDIAN"));
		HGBaseXMLTools.writeCollection(doc, root, "rolledDice", "value", dice,
				(node, value) -> HGBaseXMLTools.setNodeValue(node, String.valueOf(value)));
		// An empty collection must also survive the round trip and read back empty.
		HGBaseXMLTools.writeCollection(doc, root, "empty", "position", List.<String>of(), HGBaseXMLTools::setNodeValue);
		HGBaseXMLTools.writeMap(doc, root, "positionHiddenAction", actions, HGBaseXMLTools::setNodeValue,
				HGBaseXMLTools::setNodeValue);
		assertEquals(0, HGBaseXMLTools.writeXML(doc, "xml-test.xml"));

		Element read = HGBaseXMLTools.readXML("xml-test.xml");
		Collection<Integer> readDice = HGBaseXMLTools.readCollection(read, "rolledDice", "value", ArrayList::new,
				node -> Integer.valueOf(HGBaseXMLTools.getNodeValue(node)));
		// Comparing a List with the read ArrayList also checks that element order is kept.
		assertEquals(dice, readDice);
		assertTrue(HGBaseXMLTools.readCollection(read, "empty", "position", ArrayList::new,
				HGBaseXMLTools::getNodeValue).isEmpty());
		assertEquals(actions, HGBaseXMLTools.readMap(read, "positionHiddenAction", TreeMap<String, String>::new,
				HGBaseXMLTools::getNodeValue, HGBaseXMLTools::getNodeValue));
	}

	@Test
	void fileToolsHandleDottedFoldersNestedZipFoldersAndStreamedZips() throws Exception {
		// The dot in "dir.v1" must not be taken for an extension.
		assertEquals("file", HGBaseFileTools.getBaseName("dir.v1/file"));
		// written as a stream, so the entries carry no size
		File zip = new File("nested.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// An explicit directory entry precedes the file inside it.
			out.putNextEntry(new ZipEntry("a/b/"));
			out.putNextEntry(new ZipEntry("a/b/c.txt"));
			out.write("text".getBytes());
		}
		File target = Files.createTempDirectory("unzipped").toFile();
		assertEquals(1, HGBaseFileTools.extractZipFile(new ZipFile(zip), target, null));
		assertEquals("text", Files.readString(new File(target, "a/b/c.txt").toPath()));
		// The entry is fetched by name from a file URL and lands directly in the target, without
		// its "a/b" folders.
		assertTrue(HGBaseFileTools.downloadFileFromZip(zip.toURI().toURL().toString(), target, "c.txt"));
		assertEquals("text", Files.readString(new File(target, "c.txt").toPath()));
	}
}
