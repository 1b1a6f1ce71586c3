/*
 * A FileRecord that also carries the name of a zip file, kept alongside without changing how
 * content is read.
 */
package lu.solronix.services.cci;

import java.io.File;
import java.io.IOException;

public class ZipFileRecord extends FileRecord{

	private static final long serialVersionUID = 7669717212697828647L;

	/**
	 * Name of the zip file
	 */
	private String zipFileName;
		
	/**
	 * zipFileName stays null until setZipFileName is called.
	 */
	public ZipFileRecord(File file, boolean directAccess) throws IOException {
		super(file, directAccess);
	}
	
	public ZipFileRecord(File file, boolean directAccess, String zipFileName) throws IOException {
		super(file, directAccess);
		this.setZipFileName(zipFileName);
	}

	public void setZipFileName(String zipFileName) {
		this.zipFileName = zipFileName;
	}

	public String getZipFileName() {
		return zipFileName;
	}

}
