/*
 * Gathers a received envelope's identifier, its procedure identifier and the documents it carries.
 */
package lu.efile.cco.simpleobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Enveloppe e-file recue : son identifiant, celui de sa procedure et ses documents.
 */
public class Enveloppe {

	/**
	 * Boxed Integers, so both identifiers stay null until they are set.
	 */
	private Integer idEnv;
	private Integer procedureID;
	/**
	 * Starts empty so documents can be appended through the getter, which returns this same list.
	 * The setter replaces it outright.
	 */
	private List<Document> documentsList = new ArrayList<Document>();

	public Integer getIdEnv() {
		return idEnv;
	}

	public void setIdEnv(Integer idEnv) {
		this.idEnv = idEnv;
	}

	public Integer getProcedureID() {
		return procedureID;
	}

	public void setProcedureID(Integer procedureID) {
		this.procedureID = procedureID;
	}

	public List<Document> getDocumentsList() {
		return documentsList;
	}

	public void setDocumentsList(List<Document> documentsList) {
		this.documentsList = documentsList;
	}
}
