/*
 * Runs a console check of SourceFile's ancestry and line-mapping methods. It wraps eight fixed XML
 * paths in SourceFile objects, links them into a parent tree and records source line numbers from
 * xml3 to two of its parents. It then prints the results of the ancestor queries and the line
 * lookups.
 */
package lu.solronix.api.deposant.util;

import java.util.List;

public class TestRecursive {
	
	/**
	 * DIR must be declared above files, because field initialisers run in textual order; otherwise
	 * each path would start with "null".
	 */
	private String DIR="C:\\testPDF\\recursive\\";

	
	String[] files = new String[] { 
			DIR + "xml1.xml",
			DIR + "xml2.xml",
			DIR + "xml3.xml",
			DIR + "xml4.xml",
			DIR + "xml5.xml",
			DIR + "xml6.xml",
			DIR + "xml7.xml",
			DIR + "xml8.xml",
	};
	
	/**
	 * Filled by test(), where eFiles[i] wraps files[i].
	 */
	SourceFile[] eFiles=new SourceFile[8];
	/**
	 * Builds a parent hierarchy between the files and prints their ancestors and original lines.
	 */
	public void test(){
		for(int ii=0;ii<8;ii++){			
			eFiles[ii]=new SourceFile(files[ii]);
			
		}
		eFiles[7].setParent(eFiles[6]);
		eFiles[6].setParent(eFiles[4]);
		eFiles[4].setParent(eFiles[2]);
		eFiles[2].setParent(eFiles[1]);
		// eFiles[2] is given two parents, xml2 and then xml1, and each is queried separately by
		// getOriginalLines below.
		eFiles[2].setParent(eFiles[0]);
		eFiles[5].setParent(eFiles[4]);
		eFiles[3].setParent(eFiles[2]);
		
		
		eFiles[2].addLineNumberToParent(eFiles[1],1);
		eFiles[2].addLineNumberToParent(eFiles[1],7);
		eFiles[2].addLineNumberToParent(eFiles[1],9);
		eFiles[2].addLineNumberToParent(eFiles[0],4);
		eFiles[2].addLineNumberToParent(eFiles[0],6);

		List<SourceFile> parents = eFiles[7].getAncestors();
		showParents(eFiles[7].getName(), parents, false);
		
		parents = eFiles[7].getFirstAncestors();
		showParents(eFiles[7].getName(), parents, true);
		
		parents = eFiles[4].getAncestors();
		showParents(eFiles[4].getName(), parents, false);
		
		parents = eFiles[4].getFirstAncestors();
		showParents(eFiles[4].getName(), parents, true);
		
		parents = eFiles[1].getAncestors();
		showParents(eFiles[1].getName(), parents,false);
		
		parents = eFiles[1].getFirstAncestors();
		showParents(eFiles[1].getName(), parents,true);
		
		List<Integer> lines = eFiles[2].getOriginalLines(eFiles[1]);
		showLines(eFiles[2].getName(), eFiles[1].getName(), lines);
		
		// This lookup passes the parent's name, where the one above passes the SourceFile object
		// itself.
		lines = eFiles[2].getOriginalLines(eFiles[0].getName());
		showLines(eFiles[2].getName(), eFiles[0].getName(), lines);
	}
	
	private void showParents(String origin, List<SourceFile> parents, boolean first){
		// A null list selects the "no ancestors" message, while an empty list prints only the
		// header and the separator.
		if(parents!=null){
			if(first) System.out.println("Les plus lointains ancetres de "+ origin + " sont:");
			else System.out.println("Tous les ancetres de "+ origin + " sont:");
			for(int i=0;i<parents.size();i++){
				SourceFile fe=parents.get(i);
				System.out.println("\t"+fe.getName());
			}
		}
		else if(first) System.out.println("Pas de plus lointains ancetres pour "+ origin);
		else System.out.println("Pas d'ancetres pour "+ origin);
		System.out.println("********************************************************************");
	}
	
	private void showLines(String origin, String parent, List<Integer> lines){
		System.out.println("Le fichier " + origin + " est genere depuis le parent "+ parent + " par les lignes:");
		// lines must be non-null; each number is printed on its own tab-indented line.
		for(int i=0;i<lines.size();i++){
			System.out.println("\t"+lines.get(i));
		}
		System.out.println("********************************************************************");
	}
	
	/**
	 * Any exception from test() is printed rather than propagated.
	 */
	public static void main(String[] args) {
		try{
			TestRecursive test = new TestRecursive();
			test.test();
		} catch(Exception e){
			e.printStackTrace();
		}

	}

}
