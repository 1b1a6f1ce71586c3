/*
 * Holds four report counters and converts them to and from an Integer array in a fixed order:
 * files to process, generated reports, sent reports, total reports.
 */
package lu.solronix.api.deposant.tasks;

public class FilesWorking {
	
	private int nbFilesToProcess	= 0;
	
	private int nbGeneratedReport	= 0;
	
	private int nbSendReporte		= 0;
	
	private int nbTotalReport		= 0;
	
	/**
	 * The array needs at least four entries and none may be null, since each is unboxed to int.
	 * For example, {3, 2, 1, 5} sets the counters in that order.
	 */
	public FilesWorking(Integer[] value) {
		nbFilesToProcess	= value[0];
		nbGeneratedReport	= value[1];
		nbSendReporte		= value[2];
		nbTotalReport		= value[3];
	}
	
	
	/**
	 * Uses the same order as the constructor, so new FilesWorking(x.toArray()) recreates the same
	 * counts.
	 */
	public final Integer[] toArray() {
		return new Integer[] { nbFilesToProcess, nbGeneratedReport, nbSendReporte, nbTotalReport };
	}


	public final int getNbFilesToProcess() {
		return nbFilesToProcess;
	}


	public final void setNbFilesToProcess(int nbFilesToProcess) {
		this.nbFilesToProcess = nbFilesToProcess;
	}


	public final int getNbGeneratedReport() {
		return nbGeneratedReport;
	}


	public final void setNbGeneratedReport(int nbGeneratedReport) {
		this.nbGeneratedReport = nbGeneratedReport;
	}


	public final int getNbSendReporte() {
		return nbSendReporte;
	}


	public final void setNbSendReporte(int nbSendReporte) {
		this.nbSendReporte = nbSendReporte;
	}


	public final int getNbTotalReport() {
		return nbTotalReport;
	}


	public final void setNbTotalReport(int nbTotalReport) {
		this.nbTotalReport = nbTotalReport;
	}
}
