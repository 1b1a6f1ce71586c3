/*
 * Wraps a file's bytes as a named Record. The bytes are loaded once at construction or, in
 * direct-access mode, reread from the source file on each getContent call. The filename starts as
 * the Record name and can later diverge through setFilename.
 */
package lu.solronix.services.cci;

import java.io.File;
import java.io.IOException;

import lu.solronix.services.file.FileAccess;

public class FileRecord extends Record{
	
	private static final long serialVersionUID = -2637703587261239797L;

	/** When true, the content is read from the source file at each access */
	private boolean directAccess = false;
	private java.io.File sourceFile;
	private byte[] content;
	private String filename;
	
	public FileRecord(File file, boolean directAccess)throws IOException {
		super(file.getName());
		filename = file.getName();
		sourceFile = file;
		this.directAccess = directAccess;
		// Only the eager mode reads now, so a missing or unreadable file makes the constructor
		// throw IOException.
		if (!directAccess) {
			content = FileAccess.readFile(sourceFile.getAbsolutePath());
		}
	}
	
	
	/**
	 * sourceFile stays null here, so getSourceFile returns null, and directAccess being false
	 * keeps getContent from reading it.
	 */
	public FileRecord(String name, byte[] content) {
		super(name);
		this.filename = name;
		this.content = content;
		directAccess = false;
	}

	public byte[] getContent() throws IOException {
		if (directAccess) {
			// Each direct-access call replaces the cached array, so changes on disk show up and
			// read errors surface here.
			content = FileAccess.readFile(sourceFile.getAbsolutePath());
		}
		return content;
	}
	
	public String getFilename(){
		return filename;
	}
	
	public boolean isDirectAccess(){
		return directAccess;
	}
	
	public File getSourceFile(){
		return sourceFile;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}


	@Override
	public String toString() {
		return "FileRecord [filename=" + filename + "]";
	}

}
