package lu.solronix.services.cci;

import java.util.Properties;

/**
 * Cette interface décrit l'accès générique d'une connection quel que
 * soit son type (FTP, JMS, etc)
 */
public interface Connection {

    /**
     * Demande l'identificateur de la connexion.
     * @return L'identificateur de la connexion.
     */
    public String getId();

    /**
     * Teste la connexion.
     * @return Renvoie true si cette <code>Connectiion</code> est déjà connectée,
     * faux sinon
     */
    public boolean isConnected();

    /**
     * Connecte la ressource en utilisant les paramètres renseignés.
     * Si elle est déjà connectée, cette méthode n'a aucun effet.
     * @throws InvalideConnectionParametersException Une erreur dans se produit dans la connexion.
     * @throws UnknownConnectionException La connexion ne peut être établie à cause d'exception inconnus. 
     */
    public void connect() throws InvalideConnectionParametersException, UnknownConnectionException;

    /**
     * Connecte la ressource en utilisant les paramètres renseignés.
     * Si elle est déjà connectée, cette méthode n'a aucun effet.
     * @param identifiant Ce paramètre permet de connaitre l'identifiant de connexion à utiliser lors
     * de la reconnexion afin de choisir le bon paramètre de connexion.
     * @throws InvalideConnectionParametersException Une erreur dans se produit dans la connexion.
     * @throws UnknownConnectionException La connexion ne peut être établie à cause d'exception inconnus. 
     */
    public void reconnect(String identifiant) throws InvalideConnectionParametersException, UnknownConnectionException;

    /**
     * Déconnecte la ressource. Si elle ne l'est pas, cette méthode n'a aucun effet.
     * En aucun cas, elle ne doit déclencher une exception. Si une erreur survient, elle sera
     * inscrite dans les logs.
     * @return Si la déconnexion est réussie ou non.
     */
    public boolean disconnect();

    /**
     * Envoie un <code>Record</code> au travers de cette connexion.
     * @param in <code>Record</code> à envoyer.
     * @throws UnknownConnectionException erreur d'envoi du message.
     */
    public void send(Record in) throws UnknownConnectionException;

    /**
     * Envoie un <code>Record</code> au travers de cette connexion et<br>
     * retourne un <code>Record</code> la réponse.
     * @param in <code>Record</code> à envoyer
     * @return le <code>Record</code> la réponse.
     * @throws UnknownConnectionException Connexion impossible
     */
    public Record sendReceive(Record in) throws UnknownConnectionException;
    /**
     * Envoie un <code>Record</code> au travers de cette connexion et<br>
     * retourne un <code>Record</code> la réponse et peut rester connecté.<br>
     * Cette méthode n'est pas obligatoire.
     * @param in <code>Record</code> à envoyer
     * @param remainsConnected Controle la reconnexion automatique.
     * @return le <code>Record</code> la réponse.
     * @throws UnknownConnectionException Connexion impossible
     * @throws UnsupportedOperationException Cette méthode n'est pas implémentée
     */
    public Record sendReceiveSpecial(Record in, boolean remainsConnected) throws UnknownConnectionException;

    /**
     * Reçois un message en tant que <code>Record</code>. La réception n'ai pas déclenchée à chaque 
     * message reçu sur cette connexion. 
     * @return <code>Record</code> si un nouveau message est reçu, sinon null
     * @throws UnknownConnectionException Connexion impossible
     * 
     */
    public Record receive() throws UnknownConnectionException;

    /**
     * Retourne une description de la connexion précisée par l'identifiant donné.
     * @param key Clé identifiant la description à retourner
     * @return La description spécifiée
     */
    public String getMessageResume(String key);
    /**
     * Teste la connexion.
     * @param enableTrace Affiche dans une trace la méthode de tests utilisés.
     * @return <code>true</code> si cette connexion est utilisable.
     * @throws UnknownConnectionException Erreur inconnue
     */
    public boolean isCorrect(boolean enableTrace) throws UnknownConnectionException;

    /**
     * Teste la transaction.
     * @return true si la connexion gère la transaction
     */
    public boolean isTransactionUsed();

    /**
     * Commence la transaction
     * @throws UnknownConnectionException Erreur inconnue dans les opérations de commmit, rollback et commit
     *  
     */
    public void beginTrans() throws UnknownConnectionException;

    /**
     * Commit les actions de la connexion pour le lot courant. Dans certaines connexion,
     * cette action peut n'avoir aucun effet.
     * @throws UnknownConnectionException Erreur inconnue dans les opérations de commmit, rollback et commit
     * 
     */
    public void commitTrans() throws UnknownConnectionException;

    /**
     * Annule les actions de la connexion pour le lot courant. Dans certaines connexion,
     * cette action peut n'avoir aucun effet.
     * @throws UnknownConnectionException Erreur inconnue dans les opérations de commmit, rollback et commit
     * 
     */
    public void rollbackTrans() throws UnknownConnectionException;

    /**
     * Retourne le résumé de cette connexion
     * @return Le résumé de cette connexion
     * 
     */
    public String toString();

    /**
     * Contrôle l'état de connexion.
     * @param correctConnection Si fauxse connecte
     * @return Si connexion réussie
     * @throws UnknownConnectionException Erreur inconnue dans les opérations de commmit, rollback et commit
     * 
     */
    public boolean checkConnection(boolean correctConnection) throws UnknownConnectionException;
    
    /**
     * Initialisation de la création de la connexion.
     * @throws UnknownConnectionException Erreur inconnue dans les opérations de commmit, rollback et commit
     * 
     */
    public void init() throws UnknownConnectionException; 

    /**
     * Retourne les propriétés de la connexion.
     * @return Les propriétés de la connexion.
     * 
     */
    public Properties getProperties();

    /**
     * Retourne la valeur d'une propriété.
     * @return La valeur d'une propriété.
     * @param name Nom qui identifie la valeur.
     */
    public String getProperty(String name);
}
