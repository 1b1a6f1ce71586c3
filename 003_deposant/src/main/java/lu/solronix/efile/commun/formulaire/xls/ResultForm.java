/*
 * Holds the XLS workbook bytes written by GenerateXLSManager.genereFormXls, keeping the stream it
 * was given.
 */
package lu.solronix.efile.commun.formulaire.xls;

import java.io.ByteArrayOutputStream;

/**
 * Formulaire XLS genere.
 */
public class ResultForm {

	private final ByteArrayOutputStream outputStream;

	public ResultForm(ByteArrayOutputStream outputStream) {
		this.outputStream = outputStream;
	}

	/** Contenu du classeur XLS. */
	public ByteArrayOutputStream getOutputStream() {
		// Hands out the stored stream itself, not a copy.
		return outputStream;
	}
}
