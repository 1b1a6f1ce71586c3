/*
 * Writes a small configTransfers XML to a temporary directory, parses it through the generic
 * XmlObject factory, and checks that the result is the generated TransfersDocument type and passes
 * schema validation. It then walks the typed tree, from the domain's env, input, init, output and
 * ack settings down to the process's definitions, controllers, action conditions and exec, and
 * compares each getter with the literal value written in the XML.
 */
package lu.solronix.api.deposant.xmlbeans.configTransfers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.xmlbeans.XmlObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lecture d'un configTransfers.xml comme le fait ConfigTransfersAdapter (XmlObject.Factory.parse puis instanceof).
 */
class TransfersDocumentTest {

	@Test
	void parseConfigTransfers(@TempDir Path dir) throws Exception {
		// The XML holds exactly one of each repeated element, so every list accessor below reads
		// index 0. Attributes use single quotes, which XML accepts, so the Java literal needs no
		// escapes.
		File xml = Files.writeString(dir.resolve("configTransfers.xml"),
				"<transfers>"
				+ "<domain descr='CSSF'>"
				+ "<env><data name='MULTIACK' value='true'/></env>"
				+ "<input transf='p1'>"
				+ "<init><data name='CD_TYPE_DOS' value='U1.1' descr='type'/></init>"
				+ "<output connection='efile'><param name='dir' ref='OUT_DIR'/></output>"
				+ "<ack><file type='acq' xsl='ack.xsl' extension='.acq' datetime='yyyyMMdd' extensionDatetime='_HHmm'/></ack>"
				+ "<listener>L1</listener>"
				+ "</input>"
				+ "</domain>"
				+ "<processes>"
				+ "<process id='p1' type='validation' inputFormat='xml' outputFormat='xml'>"
				+ "<context><definitions><definition><extract xsl='extract.xsl'/>"
				+ "<list><data name='CD_TYPE_DOS'/></list></definition></definitions>"
				+ "<controlers><ws id='verifierNoms'><param name='nom' ref='NOM'/><return name='r' ref='RES'/></ws></controlers>"
				+ "</context>"
				+ "<actions><action>"
				+ "<conditions><condition><data name='CD_TYPE_DOS' value='U1.1'/></condition></conditions>"
				+ "<exec xsd='u11.xsd' class='lu.Check'><param name='p' value='1'/></exec>"
				+ "</action></actions>"
				+ "</process>"
				+ "</processes>"
				+ "</transfers>").toFile();

		// Given a file, XmlObject.Factory picks the generated document type from the root element
		// name. If no compiled schema type matches <transfers>, the assertInstanceOf below fails.
		XmlObject parsed = XmlObject.Factory.parse(xml);
		TransfersDocument doc = assertInstanceOf(TransfersDocument.class, parsed);
		// validate() checks the instance against the compiled schema. An element or attribute the
		// schema rejects, or a required one that is missing, fails the test here, before any
		// getter is read.
		assertTrue(doc.validate());

		DomainType domain = doc.getTransfers().getDomainList().get(0);
		assertEquals("CSSF", domain.getDescr());
		assertEquals("true", domain.getEnv().getDataList().get(0).getValue());
		InputType input = domain.getInputList().get(0);
		assertEquals("L1", input.getListener());
		assertEquals("p1", input.getTransf());
		DataType init = input.getInit().getDataList().get(0);
		assertEquals("CD_TYPE_DOS", init.getName());
		assertEquals("type", init.getDescr());
		assertEquals("efile", input.getOutput().getConnection());
		ParamType outParam = input.getOutput().getParamList().get(0);
		assertEquals("OUT_DIR", outParam.getRef());
		// The param was written with only ref, so the value attribute is absent and its getter
		// returns null, not an empty string.
		assertNull(outParam.getValue());
		FileType ack = input.getAck().getFileList().get(0);
		assertEquals("acq", ack.getType());
		assertEquals("ack.xsl", ack.getXsl());
		assertEquals(".acq", ack.getExtension());
		assertEquals("yyyyMMdd", ack.getDatetime());
		assertEquals("_HHmm", ack.getExtensionDatetime());

		ProcessType process = doc.getTransfers().getProcesses().getProcessList().get(0);
		assertEquals("p1", process.getId());
		assertEquals("validation", process.getType());
		assertEquals("xml", process.getInputFormat());
		DefinitionType definition = process.getContext().getDefinitions().getDefinitionList().get(0);
		assertEquals("extract.xsl", definition.getExtract().getXsl());
		assertEquals("CD_TYPE_DOS", definition.getList().getDataList().get(0).getName());
		WsType ws = process.getContext().getControlers().getWsList().get(0);
		assertEquals("verifierNoms", ws.getId());
		assertEquals("RES", ws.getReturnList().get(0).getRef());
		ActionType action = process.getActions().getActionList().get(0);
		assertEquals("U1.1", action.getConditions().getConditionList().get(0).getDataList().get(0).getValue());
		ExecType exec = action.getExec();
		assertEquals("u11.xsd", exec.getXsd());
		// XMLBeans exposes the class attribute as getClass1, because getClass would clash with
		// Object.getClass.
		assertEquals("lu.Check", exec.getClass1());
		assertEquals("1", exec.getParamList().get(0).getValue());
	}
}
