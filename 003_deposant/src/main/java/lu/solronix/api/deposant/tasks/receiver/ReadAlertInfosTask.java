package lu.solronix.api.deposant.tasks.receiver;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import lu.solronix.api.deposant.util.EnvironmentProperties;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.Record;
import lu.solronix.services.cci.http.multipart.MultiPartRecord;
import lu.solronix.services.jca.Adapter;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.Task;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.xml.XMLUtility;
import lu.efile.cco.messages.AlertInfoHttpV2;
import lu.efile.cco.messages.AlerteEnveloppeHttpV2;
import lu.efile.cco.messages.ErrorAlerteHttpV1;
import lu.efile.cco.messages.InfoDocumentCompletHttpV1;
import lu.efile.cco.messages.InfoEnveloppeHttpV1;
import lu.efile.cco.messages.InfoProcedureEnveloppeHttpV1;
import lu.efile.cco.messages.InfoProcedureHttpV1;
import lu.efile.cco.messages.ListeInfoDocumentHttpV1;
import lu.efile.cco.messages.ProcedureListEnvHttpV1;
import lu.efile.cco.simpleobject.Document;
import lu.efile.cco.simpleobject.Enveloppe;
import lu.efile.jca.tasks.TaskHelper;
import lu.efile.jca.tasks.TaskParameterInterface;
import lu.efile.workflow.EfileEntries;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * ReadAlertInfosTask
 *
 * Tete de la boucle des alertes : a chaque appel, le message XML suivant (EfileEntries.MESSAGES_XML_A_PARSER,
 * ecrit par PrepareReadAlertInfosTask) est lu et devient l'alerte courante.
 * <ul>
 * <li>&lt;ErrorAlerteHttpV1&gt; : &lt;message&gt; ;</li>
 * <li>&lt;AlerteEnveloppeHttpV2&gt; : idAler, idEnv, indicDepotReplies (O/N), et pour chaque procedure (idProc) ses
 * documents &lt;infoDocumentCompletHttpV1&gt; : nomFich, cheminFich (listener), isEncrypted et isPKCS7 (O/N),
 * cleSession et cert (base64). Le contenu d'un document est la partie multipart de son nom, sinon son element
 * fileData (base64).</li>
 * </ul>
 * Sorties : CURRENT_ALERT, EfileEntries.OBJETS_PARSES (alertes lues), ERROR_ALERT ("true" pour une alerte
 * d'erreur), EfileEntries.ENVELOPPE et EfileEntries.INDIC_DEPOT_REPLIES (alerte d'enveloppe), "tmp.dir" (pour le
 * dechiffrement), HAS_MORE_ALERT : "false" quand il n'y a plus de message ou apres une alerte d'erreur
 * (ReadErrorAlertTask).
 */
public class ReadAlertInfosTask extends Task implements TaskParameterInterface {

	private static final Entry CURRENT_ALERT = new EntryImpl("CURRENT_ALERT");
	private static final Entry HAS_MORE_ALERT = new EntryImpl("HAS_MORE_ALERT");
	private static final Entry ERROR_ALERT = new EntryImpl("ERROR_ALERT");

	/**
	 * Le logger.
	 */
	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * CONSTRUCTOR
	 */
	public ReadAlertInfosTask() { super(); }

	/**
	 * CONSTRUCTOR
	 * @param myTarget
	 */
	public ReadAlertInfosTask(Task myTarget) { super(myTarget); }

	@Override
	public void validate(Space space) throws InvalidTaskParameterException {
		TaskHelper.assertSpaceEntriesExist(this.getClass(), space, new Entry[] { EfileEntries.MESSAGES_XML_A_PARSER });
	}

	@Override
	@SuppressWarnings("unchecked")
	public void executeLight(Space space) throws WorkflowExecutionException {
		List<Record> messages = (List<Record>) space.read(EfileEntries.MESSAGES_XML_A_PARSER);
		// Fin de la boucle : plus de message, ou alerte d'erreur lue.
		if (messages.isEmpty() || "false".equals(space.read(HAS_MORE_ALERT))) {
			space.write(HAS_MORE_ALERT, "false");
			return;
		}
		log.info("ReadAlertInfosTask ...");
		Object alerte;
		try {
			// pas de résolution des entités externes
			Element root = XMLUtility.newDocumentBuilder()
					.parse(new InputSource(new StringReader((String) messages.remove(0).getValue()))).getDocumentElement();
			if ("ErrorAlerteHttpV1".equals(root.getTagName())) {
				ErrorAlerteHttpV1 erreur = new ErrorAlerteHttpV1();
				erreur.setMessage(text(root, "message"));
				alerte = erreur;
				space.write(EfileEntries.ENVELOPPE, null);
			} else if ("AlerteEnveloppeHttpV2".equals(root.getTagName())) {
				alerte = readEnveloppe(root, (Record) space.read(Adapter.WORKFLOW_INPUT), space);
			} else {
				throw new IllegalArgumentException("Alerte inconnue : " + root.getTagName());
			}
			space.write("tmp.dir", EnvironmentProperties.getApiTmpDirectory(true));
		} catch (Exception e) {
			space.write(new EntryImpl("LIBERR"), "Le message xml de l'alerte est illisible, Message d'erreur : " + e.getMessage());
			log.info("ReadAlertInfosTask ...FAILED");
			throw new WorkflowExecutionException(e);
		}
		List<Object> alertes = (List<Object>) space.read(EfileEntries.OBJETS_PARSES);
		if (alertes == null) {
			alertes = new ArrayList<Object>();
		}
		alertes.add(alerte);
		space.write(EfileEntries.OBJETS_PARSES, alertes);
		space.write(CURRENT_ALERT, alerte);
		space.write(ERROR_ALERT, String.valueOf(alerte instanceof ErrorAlerteHttpV1));
		space.write(HAS_MORE_ALERT, "true");
		log.info("ReadAlertInfosTask ...OK");
	}

	/**
	 * Lit une alerte d'enveloppe ; ecrit l'enveloppe et ses documents dans l'espace.
	 */
	private AlerteEnveloppeHttpV2 readEnveloppe(Element root, Record input, Space space) throws Exception {
		AlertInfoHttpV2 info = new AlertInfoHttpV2();
		info.setIdAler(Integer.valueOf(text(root, "idAler")));
		ProcedureListEnvHttpV1 procedures = new ProcedureListEnvHttpV1();
		InfoProcedureHttpV1 infoProcedure = new InfoProcedureHttpV1();
		infoProcedure.setProcedureListEnvHttpV1(procedures);
		InfoEnveloppeHttpV1 infoEnveloppe = new InfoEnveloppeHttpV1();
		infoEnveloppe.setInfoProcedureHttpV1(infoProcedure);
		AlerteEnveloppeHttpV2 alerte = new AlerteEnveloppeHttpV2();
		alerte.setPoAlertInfoHttpV2(info);
		alerte.setPoInfoEnveloppeHttpV1(infoEnveloppe);

		Enveloppe enveloppe = new Enveloppe();
		enveloppe.setIdEnv(Integer.valueOf(text(root, "idEnv")));
		enveloppe.setProcedureID(Integer.valueOf(text(root, "idProc")));
		NodeList procs = root.getElementsByTagName("infoProcedureEnveloppeHttpV1");
		for (int i = 0; i < procs.getLength(); i++) {
			ListeInfoDocumentHttpV1 liste = new ListeInfoDocumentHttpV1();
			InfoProcedureEnveloppeHttpV1 procedure = new InfoProcedureEnveloppeHttpV1();
			procedure.setListeInfoDocumentHttpV1(liste);
			procedures.getInfoProcedureEnveloppeHttpV1Liste().add(procedure);
			NodeList docs = ((Element) procs.item(i)).getElementsByTagName("infoDocumentCompletHttpV1");
			for (int j = 0; j < docs.getLength(); j++) {
				Element doc = (Element) docs.item(j);
				InfoDocumentCompletHttpV1 infoDoc = new InfoDocumentCompletHttpV1();
				infoDoc.setCheminFich(text(doc, "cheminFich"));
				liste.getInfoDocumentCompletHttpV1Liste().add(infoDoc);

				Document document = new Document();
				document.setNomFich(text(doc, "nomFich"));
				document.setFilePath(infoDoc.getCheminFich());
				document.setIsEncrypted("O".equals(text(doc, "isEncrypted")));
				document.setPKCS7("O".equals(text(doc, "isPKCS7")));
				document.setCleSession(base64(text(doc, "cleSession")));
				document.setCert(base64(text(doc, "cert")));
				Record part = input instanceof MultiPartRecord ? input.getRecordValue(document.getNomFich()) : null;
				document.setFileData(part instanceof FileRecord ? ((FileRecord) part).getContent() : base64(text(doc, "fileData")));
				enveloppe.getDocumentsList().add(document);
			}
		}
		space.write(EfileEntries.ENVELOPPE, enveloppe);
		space.write(EfileEntries.INDIC_DEPOT_REPLIES, Boolean.valueOf("O".equals(text(root, "indicDepotReplies"))));
		return alerte;
	}

	/** @return le texte du premier element de ce nom, null s'il est absent ou vide */
	private static String text(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		String text = list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
		return text.length() == 0 ? null : text;
	}

	private static byte[] base64(String text) {
		return text == null ? null : Base64.getMimeDecoder().decode(text);
	}
}
