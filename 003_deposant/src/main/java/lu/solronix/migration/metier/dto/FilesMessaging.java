package lu.solronix.migration.metier.dto;

import java.util.ArrayList;
import java.util.List;

import lu.solronix.echg.metier.dto.CodeRetour;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reponse JSON de e-file a la releve des acquittements (ack pooling) : code retour et fichiers rendus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilesMessaging {

	private CodeRetour codeRetour;
	private List<SystAcqFile> filesList = new ArrayList<SystAcqFile>();

	public CodeRetour getCodeRetour() {
		return codeRetour;
	}

	public void setCodeRetour(CodeRetour codeRetour) {
		this.codeRetour = codeRetour;
	}

	public List<SystAcqFile> getFilesList() {
		return filesList;
	}

	public void setFilesList(List<SystAcqFile> filesList) {
		this.filesList = filesList;
	}
}
