package lu.solronix.services.cci;

import lu.solronix.services.cci.group.GroupingCriteria;

public interface ConnectionListener {

	/**
	 * Controle le paramétrage du listener.<br>
	 * @return <code>true</code> si le paramétrage du listeners s'est bien passé.
	 */
	public boolean isCorrect();
	
	/**
	 * Demande l'identifiant de l'objet second
	 * @return identifiant de l'écouteur.
	 */
    public String getId(); 
	
	/**
	 * Change l'identifiant de l'objet second.
	 * @param id nouvel identifiant du listener.
	 */
    public void setId(String id);
    
	/**
	 * Définit le nom du workflow par défaut à utiliser dans le cas ou celui-ci ne serait pas trouvé
	 * @param defaultWorkflow Le nom du workflow par défaut
	 */
	public void setEventIdByDefault(String defaultWorkflow);
	
	/**
	 * Retourne le nom du workflow par défaut.
	 * @return String Le nom du workflow par défaut
	 */
	public String getEventIdByDefault();
	
	/**
	 * Retourne le délai de rafraichissement du listener.
	 * @return long Le délai de rafraichissement du listener
	 */
	public long getDelay() ;
	
	/**
	 * Change le délai de rafraichissement du listener.
	 * @param delay Le délai de rafraichissement du listener.
	 */
	public void setDelay(long delay);
	
	/**
	 * Retourne le nom de la variable <code>Record</code> contenant l'<code>Id</code>
	 * de l'événement.
	 * @return Le nom de la variable du <code>Record</code>.
	 */
	public String getEventIdTag();
	
	/**
	 * Change le nom de la variable <code>Record</code> contenant l'<code>Id</code>
	 * de l'événement.
	 * @param eventIdTag Le nom de la variable du <code>Record</code>.
	 */
	public void setEventIdTag(String eventIdTag);
	
	/**
	 * Définit la connexion associée à ce listener.
	 * @param conn La nouvelle <code>Connection</code>.
	 */
	public void setConnection(Connection conn);
	/**
	 * Retourne la connexion associée à ce listener.
	 * @return La connexion associée à ce listener.
	 */
	public Connection getConnection();
	/**
	 * Démarre le listener.
	 * @throws ListenerStartingException Erreur au moment du démarrage
	 */
	public void startListener() throws ListenerStartingException;
	/**
	 * Arrete le listener.
	 * @throws ListenerStoppingException Erreur au moment de l'arrêt de la connexion
	 */
	public void stopListener() throws ListenerStoppingException;
	
	/**
	 * Ajoute une écoute de message.
	 * @param msgListener Ajoute ce <code>listener</code>.
	 */
	public void addMessageListener(MessageListener msgListener);
	
	/**
	 * Supprime une écoute de message.
	 * @param msgListener Supprime ce <code>listener</code>.
	 */
	public void removeMessageListener(MessageListener msgListener);
	
	/**
	 * Définit le critère de groupement pour les fichiers lus
	 * @param criteria critère de groupement de fichiers
	 */
	public void setGroupingCriteria(GroupingCriteria<FileRecord> criteria);

	/**
	 * Retourne le critère de groupement pour les fichiers lus
	 * @return le critère de groupement pour les fichiers lus
	 */
	public GroupingCriteria<FileRecord> getGroupingCriteria();

	
	/**
	 * Définie une liste de filtre obligatoire
	 * @param value filtre obligatoire
	 */
	public void setMandatoryFilter(String[] value);

	/**
	 * Retourne la liste de filtre obligatoire
	 * @return  la liste de filtre obligatoire
	 */
	public String[] getMandatoryFilter();
	
	// CONSTANTES INTERNES
	
	/**
	 * Signal d'inactivité de ce listener.
	 */
	public static final int STATUS_STANDBY = 0;
	
	/**
	 * Signal d'activité de ce listener.
	 */
	public static final int STATUS_ACTIVE = 1;
	
	/**
	 * Signal d'arrêt de ce listener.
	 */
	public static final int STATUS_STOP = 2;

}
