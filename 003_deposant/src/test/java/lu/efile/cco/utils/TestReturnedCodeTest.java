/*
 * Reads a minimal e-file JSON reply into a ReportContext with Jackson and passes its return code
 * to TestReturnedCode.launchExceptionIfError: "ErrAuthentification" must raise a
 * WorkflowExecutionException whose message names the code, while "SuccesAppel" must pass without
 * raising.
 */
package lu.efile.cco.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lu.solronix.echg.metier.dto.ReportContext;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;

/**
 * Code retour d'une reponse JSON e-file, lue comme le fait ResultSendReportTask.
 */
class TestReturnedCodeTest {

	/**
	 * cdErr is pasted into the JSON as is, so it must hold no double quote or backslash; libErr
	 * and idFichDepo are fixed and play no part in the checks.
	 */
	private static ReportContext read(String cdErr) throws Exception {
		return new ObjectMapper().readValue("{\"codeRetour\":{\"cdErr\":\"" + cdErr + "\",\"libErr\":\"x\"},\"idFichDepo\":12}",
				ReportContext.class);
	}

	@Test
	void errorCodeThrows() throws Exception {
		ReportContext rc = read("ErrAuthentification");
		WorkflowExecutionException e = assertThrows(WorkflowExecutionException.class,
				() -> TestReturnedCode.launchExceptionIfError(rc.getCodeRetour(), Space.get(), getClass()));
		assertTrue(e.getMessage().contains("ErrAuthentification"));
	}

	@Test
	void succesAppelPasses() throws Exception {
		ReportContext rc = read("SuccesAppel");
		assertDoesNotThrow(() -> TestReturnedCode.launchExceptionIfError(rc.getCodeRetour(), Space.get(), getClass()));
	}
}
