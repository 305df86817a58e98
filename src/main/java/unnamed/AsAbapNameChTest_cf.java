/*
 * Reports each namespace of the TRNSPACE table as a config measure keyed by the namespace name,
 * with its description and an edit-flag text. Descriptions come from the English rows of
 * TRNSPACETT; they are loaded on the first run and reloaded only once enough hours have passed.
 * When the namespace read returns nothing, the measures from the last successful run are added
 * again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Config test that reports the namespaces of the system with their description
 * and whether they are modifiable.
 */
public class AsAbapNameChTest_cf extends AsAbapTblBase {

	/**
	 * Measures from the last successful run, keyed by namespace and replayed when a read returns
	 * nothing.
	 */
	Hashtable previousValTbl = new Hashtable();

	/**
	 * Null until a description read returns rows; it is rebuilt on each successful reload.
	 */
	Hashtable nameSpaceMappingTbl = null;
	
	boolean firstTime = true;
	/**
	 * Set only when descriptions are found, so after an empty read it keeps its earlier value (0
	 * at first), and the next run reloads.
	 */
	long lastQueryMillis = 0;


	/**
	 * constructor for the test class
	 * @param args
	 */
	public AsAbapNameChTest_cf(String args[]) {
		super(args);
		setMeasureCount(3);	
		setConfigInfoTestFlag(true);//To create config measure type
	}

	/**
	 * Get the measures from all the filled in values
	 * @param caller
	 */
	@Override
	public void computeMeasures(Hashtable caller) {
		
		debugComputeMeasures( caller, true );

	}

	/**
	 * `realTestExec` is false only from `main`, where the results are printed and stored but not
	 * added as measures; the replay path adds measures in both cases.
	 */
	public void debugComputeMeasures( Hashtable caller, boolean realTestExec ) {
		
		try {
		if (firstTime){
			getDescrtionList();
			firstTime = false;
		}else{
			long nowMillis = System.currentTimeMillis();
			//check here if it is time for another query
			if (checkQueryLevelDuration(lastQueryMillis, nowMillis, 10))
				getDescrtionList();
		}
		
		ArrayList tmpValueList = null;
		Enumeration keys1 = null;
		String key1 = null;
		
		tmpValueList = getTblData("TRNSPACE" ,"NAMESPACE,EDITFLAG", new ArrayList() );	
		
			if( tmpValueList == null || tmpValueList.size() == 0 ) {

				printOut( "No config measures Got from base............so try to add previous Measure........." );
				if( !previousValTbl.isEmpty() ) {
					keys1 = previousValTbl.keys();
					while( keys1.hasMoreElements() ) {
						key1 = ( String )keys1.nextElement();
						addNewMeasure( key1, ( ArrayList )previousValTbl.get( key1 ) );
					}

					return;

				}else {
					printOut( "No config measures Got from base............can't add previous measure........." );
					return;
				}
			}
			
			ArrayList currValueList = null;
			
			// Rebuilt on every successful read, so namespaces that no longer appear are not
			// replayed later.
			previousValTbl = new Hashtable();
			
			for (int i = 0; i < tmpValueList.size(); i++) {
				
				ArrayList tmpForList =(ArrayList) tmpValueList.get(i);
				String tmpNameSpace = (String) tmpForList.get(0);
				String tmpEditFlag = (String) tmpForList.get(1);
				String tmpDescription = nameSpaceMappingTbl == null ? null : (String)nameSpaceMappingTbl.get(tmpNameSpace);
				
				if(tmpNameSpace == null || tmpNameSpace.length() == 0)
					continue;
				
				// A namespace without an English description is reported under its own name.
				if( tmpDescription == null )
					tmpDescription = tmpNameSpace;
				
				currValueList = new ArrayList();
				currValueList.add(tmpDescription);
				
				String editFlag = "-";
				
				// "X" becomes "Modifiable", an empty flag becomes "Not modifiable", and any other
				// value stays "-".
				if(tmpEditFlag.equalsIgnoreCase("X"))
					editFlag = "Modifiable";
				else if(tmpEditFlag.equalsIgnoreCase(""))
					editFlag = "Not modifiable";
				
				currValueList.add(editFlag);
				
				printOut( "Namespace : " + tmpNameSpace + " and its details : " + currValueList );
				
				if( realTestExec )
					addNewMeasure( tmpNameSpace, currValueList );
				
				previousValTbl.put( tmpNameSpace,currValueList );

			}		
		}
		catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
			
	}//end of debugComputeMeasures

	public static void main(String args[]) {
		(new AsAbapNameChTest_cf(args)).debugComputeMeasures( new Hashtable(), false );
	}
	
	public void getDescrtionList() {
		
		ArrayList filter = new ArrayList();
		filter.add("SPRAS = 'EN'");
		
		ArrayList descValList = getTblData("TRNSPACETT","NAMESPACE,DESCRIPTN", filter);	
	
		if( descValList == null || descValList.size() == 0 ) {
			printOut( "No namespace description mapping found for this component " + reportingName );
			return ;
		}
		
		String tmpNameSpace = null; 
		String tmpDescription = null;
		
		nameSpaceMappingTbl = new Hashtable();
		
		lastQueryMillis = System.currentTimeMillis();
		
		for (int i = 0; i < descValList.size(); i++) {
			
			ArrayList tmpForList =(ArrayList) descValList.get(i);
			tmpNameSpace = (String) tmpForList.get(0);
			tmpDescription = (String) tmpForList.get(1);
			nameSpaceMappingTbl.put(tmpNameSpace,tmpDescription);

		}
	}
	
	public boolean checkQueryLevelDuration(long lastMillis, long nowMillis,
			int maxExpire) {
		boolean tcheck = false;
		
		//convert ms into hours
		long hr = (nowMillis-lastMillis)/(3600*1000);
		
		if(hr > maxExpire)
			tcheck = true;
		
		return tcheck;
	}
}
