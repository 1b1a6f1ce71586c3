package lu.solronix.api.deposant.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A file linked to the files it was produced from. Each parent maps to the set of its lines that
 * produced this file, and a null set means the whole parent document. Parent links must not form a
 * cycle, because every ancestor query recurses through them with no visited check and would never
 * end.
 */
public class SourceFile extends File {

    private static final long serialVersionUID = 1L;

    public final static int LINE_NUMBER_FOR_WHOLE_DOCUMENT = 0;
    
    /**
     * Keys compare as File does, by path, so two SourceFile objects with the same path share one
     * entry.
     */
    private Map<SourceFile, Set<Integer>> parents = new HashMap<SourceFile, Set<Integer>>();
    
    private String outputFormat =  null ;
    private String originalFilename;

    /**
     * @return the outputFormat
     */
    public String getOutputFormat() {
        return outputFormat;
    }

    /**
     * @param outputFormat the outputFormat to set
     */
    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    /**
     * @param file
     */
    public SourceFile(File file) {
        // Only the absolute path is kept, so parents, output format and original filename of a
        // SourceFile argument are not carried over.
        super(file.getAbsolutePath());
    }

    /**
     * Ne pas utiliser ce constructeur car il ne maintient pas l'arborescence
     * des parent. Préférer le constructeur (File).
     * 
     * @param file
     * @throws Exception
     */
    private SourceFile(SourceFile file) throws Exception {
        // Inside this class, new SourceFile(aSourceFile) resolves to this overload and always
        // throws. Elsewhere it is not accessible, so SourceFile(File) is chosen.
        super(file.getAbsolutePath());
        throw new Exception("new SourceFile(SourceFile) is forbidden "
                + "because it is a nonsense and be in conflict with the constructor "
                + "SourceFile(File) which lost all the history !");
    }

    /**
     * Ne pas utiliser ce constructeur car il ne maintient pas l'arborescence
     * des parent.
     * 
     * @param pathname
     */
    public SourceFile(String pathname) {
        super(pathname);
    }

    /**
     * ajoute le parent s'il n'y est pas déjà.
     * 
     * @param parent
     */
    public void setParent(SourceFile parent) {
        // Existing line numbers are kept, and a new parent gets null, meaning the whole document.
        if (!parents.containsKey(parent)) {
            parents.put(parent, null);
        }
    }

    /**
     * ajoute le parent s'il y est pas déjà avec les numéro de ligne correspondants.
     * Si existe deja, remplace.
     * 
     * @param parent
     */
    public void setParent(SourceFile parent, Set<Integer> lines) {
        // The set is stored as given, not copied, so later additions for this parent also change
        // the caller's set.
        parents.put(parent, lines);
    }

    /**
     * ajoute le parent s'il y est pas déjà avec les numéro de ligne correspondants.
     * Si existe deja, complete
     * 
     * @param parent
     */
    public void setParent(SourceFile parent, int numOfOneLine) {
        Set<Integer> listOfNumLine = null;
        // A parent marked as whole document (null) gets a set holding only this line, so the
        // whole-document marking is lost.
        if ( parents.get(parent) != null) {
            listOfNumLine = parents.get(parent);
        } else {
            listOfNumLine = new HashSet<Integer>();
        }
        
        listOfNumLine.add(numOfOneLine);
        
        parents.put(parent, listOfNumLine);
    }

    /**
     * ajoute le parent s'il y est pas déjà avec les numéro de ligne correspondants.
     * Si existe deja, complete
     * 
     * @param parent
     */
    public void addLineNumberToParent(SourceFile parent, int line) {
        // This has the same effect as setParent(parent, line), including replacing a
        // whole-document marking.
        if ( parents.containsKey(parent)) {
            Set<Integer> linesOfParent = parents.get(parent);
            if (linesOfParent != null ) {
                linesOfParent.add(line);
            } else {
                linesOfParent = new HashSet<Integer>();
                linesOfParent.add(line);
                setParent(parent, linesOfParent);
            }
        } else {
            setParent(parent, line);
        }
    }

    /**
     * ajoute le parent s'il y est pas déjà avec les numéro de ligne correspondants.
     * Si existe deja, complete
     * 
     * @param parent
     */
    public void addLinesNumberToParent(SourceFile parent, Set<Integer> numLines) {
        // A null set is ignored, so this never turns a parent into a whole-document origin.
        if(numLines == null) {
            return;
        }
        if ( parents.containsKey(parent)) {
            // le parent est connu, complété pour ce parent les numéros de ligne
            Set<Integer> lignes = parents.get(parent);
            // The lines are merged into the stored set, which may be the one a caller passed to
            // setParent(parent, lines).
            if (lignes != null) {
                lignes.addAll(numLines);
            } else {
                // le parent est connu mais ses numéros de ligne sont nuls
                setParent(parent, numLines);
            }
        } else {
            setParent(parent, numLines);
        }
    }

    /**
     * @return liste d'acteurs ayant fournis des ligne au SourceFile.
     */
    public Iterator<SourceFile> getLastAncestors() {
        if (parents.keySet() != null){
            // These are the direct parents only, in HashMap order, and the iterator is backed by
            // the map's key set.
            return parents.keySet().iterator(); 
        }
        
        return null;
    }

    /**
     * @return liste plate des ascendants extremes (plus petit commun dénominateur)
     * @see #getAncestors()
     */
    public List<SourceFile> getFirstAncestors() {
        // This returns the roots, meaning ancestors with no parents of their own, each once, in
        // order of first encounter. With no parents the list holds only this file. For links
        // 7→6→4→2, 2→1 and 2→0 it returns 1 and 0.
        List<SourceFile> array = new ArrayList<SourceFile>();
        Iterator<SourceFile> it = getLastAncestors();
        boolean hasParent=false;
        List<SourceFile> list = null;
        while (it.hasNext()) {
            hasParent =true;
            SourceFile ancestor = it.next();//les enfants et ainés du sourcefile
            list = ancestor.getFirstAncestorsPrivate();
            for (int step = 0; list.size() > step; step++) {//pour chaque ainé/enfant
                SourceFile fe = list.get(step);
                // Two branches can meet at the same root, and contains compares by path.
                if (!array.contains(fe)) {
                    array.add(fe);
                }
            }
        }
        //si aucun aînés alors mettre le sourceFile en premier enfant unique 
        if(!hasParent){
            array.add(this);
        }
        return array;
    }

    /**
     * @return liste plate des ascendants extremes (plus petit commun dénominateur)
     * @see #getAncestors()
     */
    private List<SourceFile> getFirstAncestorsPrivate() {
        List<SourceFile> array = new ArrayList<SourceFile>();
        Iterator<SourceFile> it = getLastAncestors();
        boolean hasParent=false;
        List<SourceFile> list = null;
        while (it.hasNext()) {
            hasParent =true;
            SourceFile ancestor = it.next();//les enfants et ainés du sourcefile
            list = ancestor.getFirstAncestorsPrivate();
            for (int step = 0; list.size() > step; step++) {//pour chaque ainé/enfant
                SourceFile fe = list.get(step);
                if (!array.contains(fe)) {
                    array.add(fe);
                }
            }
        }
        if(hasParent){
            return array;
        }
        else {
            array.add(this);
            return array;
        }
    }


    /**
     * @return liste plate des ascendants sauf soi-meme et null si aucun ascendant.
     * @see #getFirstAncestors()
     */
    public List<SourceFile> getAncestors() {
        // Direct parents come before their own ancestors. The result is null, not an empty list,
        // when there is no parent.
        List<SourceFile> array = new ArrayList<SourceFile>();
        Iterator<SourceFile> it = getLastAncestors();
        boolean hasParent=false;
        while (it.hasNext()) {
            hasParent = true;
            SourceFile ancestor = it.next();
            if (!array.contains(ancestor)) {
                array.add(ancestor);
            }
            List<SourceFile> list = ancestor.getAncestors();
            // An ancestor that returns null has no parents of its own.
            if (list != null) {
                for (int step = 0; list.size() > step; step++) {
                    SourceFile fe = list.get(step);
                    if (!array.contains(fe)) {
                        array.add(fe);
                    }
                }
            }
        }
        
        return (hasParent?array:null);
    }


    public String getOriginalFilename() {
        return (originalFilename!=null?originalFilename:getName());
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }


    /**
     * @return true si ce SourceFile a au moins un parent, c'est-à-dire
     * qu'il est issu d'une source
     */
    public boolean hasAncestors() {
        return parents.size()>0;
    }

    /**
     * @param parent
     * 
     * @return les lignes d'origine du parent d'une partition, ou null
     * si le parent n'est pas parent de cette partition, ou une liste contenant
     * SourceFile.LINE_NUMBER_FOR_WHOLE_DOCUMENT si l'origine c'est tout le document et pas un partie.
     * @see #getOriginalLines(String)
     */
    public List<Integer> getOriginalLines(SourceFile parent) {
        List<Integer> lines = null;
        
        if ( !parents.containsKey(parent) ) {
            //aller charcher le parent à traver les arbres descendant de cet enfant
            List<SourceFile> listParentsDescendent = getAncestors();
            int step = 0;
            if (listParentsDescendent != null) {
                //allez jusqu'à trouver le bon parent (de SourceFile) ou
                //parcourir toute la liste des ancètres.
                //Ainsi si on est allé jusqu'en haut de l'arbre sans trouver le nom, lines reste null.
                while (lines == null && (step < listParentsDescendent.size())) {
                    SourceFile ancestor = listParentsDescendent.get(step);
                    lines = ancestor.getOriginalLines(parent);
                    step++;
                }
            }

        } else {
            boolean parentIsInList = parents.containsKey(parent); 
            Set<Integer> numLinesOfParent = parents.get(parent);
            if (numLinesOfParent != null) {
                // The list is copied from a HashSet, so its order is not sorted.
                lines = new ArrayList<Integer>(numLinesOfParent);
            } else {
                if(parentIsInList) {//si l'une des lignes renseignée est null, alors tout le fichier
                    lines = new ArrayList<Integer>();
                    lines.add(SourceFile.LINE_NUMBER_FOR_WHOLE_DOCUMENT);
                }
            }
            
        }
        
        return lines;
    }

    

    /**
     * @param fileParentName
     * 
     * @return les lignes d'origine du parent d'une partition, ou null
     * si le parent n'est pas parent de cette partition, ou une liste contenant
     * SourceFile.LINE_NUMBER_FOR_WHOLE_DOCUMENT si l'origine c'est tout le document et pas un partie.
     * @see #getOriginalLines(SourceFile)
     */
    public List<Integer> getOriginalLines(String fileParentName) {
        // fileParentName must not be null, since equals is called on it. Direct parents match on
        // getOriginalFilename, with case counted.
        List<Integer> lines = null;
        
        Set<SourceFile> ancestors = parents.keySet();
        SourceFile parent = null;
        Iterator<SourceFile> it = ancestors.iterator();
        boolean loop = true;
        while ( loop && it.hasNext()) {
            parent = it.next();
            if(!fileParentName.equals(parent.getOriginalFilename())) {
                //chercher si le parent recherché ne se trouve pas dans l'arbre des ascendants
                List<SourceFile> listParentsDescendent = getAncestors();
                int step = 0;
                if (listParentsDescendent != null) {
                    //allez jusqu'à trouver le bon parent (de SourceFile) ou
                    //parcourir toute la liste des ancètres.
                    //Ainsi si on est allé jusqu'en haut de l'arbre sans trouver le nom, lines reste null.
                    while (lines == null && (step < listParentsDescendent.size())) {
                        SourceFile ancestor = listParentsDescendent.get(step);
                        lines = ancestor.getOriginalLines(fileParentName);
                        step++;
                    }
                }
                //laisser loop à true pour refaire le tour des parents dans le lastancestors
            } else {
                // A direct match reassigns lines and ends the loop, so it takes precedence over
                // any result found through ancestors.
                boolean parentIsInParentList = parents.containsKey(parent);
                Set<Integer> numLineOfParent = parents.get(parent);
                if (numLineOfParent != null) {
                    lines = new ArrayList<Integer>(numLineOfParent);
                } else {
                    if(parentIsInParentList) {//si l'une des lignes renseignée est null, alors tout le fichier
                        lines = new ArrayList<Integer>();
                        lines.add(SourceFile.LINE_NUMBER_FOR_WHOLE_DOCUMENT);
                    }
                }
                
                loop = false;
            }
        }
        
        //retourner le fichier lui-meme si le nom du fichier est renseigné en parametre
        if(lines == null && fileParentName.equalsIgnoreCase(originalFilename)) {
            lines = new ArrayList<Integer>();
            lines.add(SourceFile.LINE_NUMBER_FOR_WHOLE_DOCUMENT);
        }
        
        return lines;
    }

}
