/*
 * Reports a status row for each flash cache found in a detail listing, and keeps each flash
 * cache's cell disk list for a drill-down table. getFlashCacheStatusMeasures walks the lines from
 * getFlashCacheDiskDetails. Each "name:" line starts a new block and stores the previous one, as a
 * six-value row built by getFlashCacheStatusMeasure. debugComputeMeasures passes each row to
 * addNewMeasure unless it is a test run, and ddFlashCacheHashTable is filled as a side effect that
 * persists across calls until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaFlCaStTest extends OraExaBase {
    

    
    /**
     * Maps each flash cache name to a one-element list holding its block's raw cellDisk value;
     * earlier entries stay unless the same name overwrites them.
     */
    public Hashtable ddFlashCacheHashTable=new Hashtable();
    
    
    public OraExaFlCaStTest(String[] argv){
	super(argv);
    }
    
    public void freeTest(){
	ddFlashCacheHashTable=new Hashtable();
    }
    public void computeMeasures(Hashtable hsCLI) {
	debugComputeMeasures(hsCLI,false);
    }
    
    public void debugComputeMeasures(Hashtable hsCliData, boolean testRun) {
	
	String methodName = this.methodNameTemplate("debugComputeMeasures");
	Hashtable hashTable = new Hashtable();
	int ddCount=0;
	// Adding data collection for flashcache details
	
	hashTable=getFlashCacheStatusMeasures();
	ddCount = hashTable.size();
	printOut(methodName + "Length of flashCacheStatusHashTable :" + ddCount);
	if(isHashtableNull(hashTable)) {
	    printOut(methodName + " Measures for the Exadata Flash Cache Status test is null or not available");
	    
	} else {
	    
	    
	    // Each key is a flash cache name taken from a "name:" line.
	    Enumeration flashCacheHashEnum = hashTable.keys();
	    
	    if(flashCacheHashEnum != null && flashCacheHashEnum.hasMoreElements()) {
		
		
		
		while((flashCacheHashEnum != null) && flashCacheHashEnum.hasMoreElements()) {
		    String spindleID = (String)flashCacheHashEnum.nextElement();
		    ArrayList parentArray = (ArrayList)hashTable.get(spindleID);
		    
		    if(!testRun) {
			this.addNewMeasure(spindleID, parentArray);
		    }
		    
		    printOut(methodName + ": info :" + spindleID + " : MeasureArrayList :" + parentArray);   
		    
		}
		
		
		
	    }
	    
	    
	}
    }  
    
    /**
     * A block's values are stored only when the next "name:" line or the end of input arrives, so
     * attribute lines must follow their name line. Lines before the first name line feed into the
     * first block. Status, cell disk count and both sizes are reset to -5 after each stored block.
     */
    protected Hashtable getFlashCacheStatusMeasures(){
	
	String methodName = this.methodNameTemplate("getFlashCacheStatusMeasures");
	
	String flashCacheName = "";
	String fcDetailLine = "";
	
	double d_status = -5;
	double d_celldisk = -5;
	double d_size = -5;
	double d_degradedCelldisk = -5;
	double d_effectiveCacheSize = -5;
	double d_pctUseCacheSize = -5;
	
	int k = 0; 
	ArrayList alCLIData = new ArrayList();
	Hashtable flashCacheTable = new Hashtable();
	ArrayList<String> celldiskList=new ArrayList<String>();
	String celldiskName="";
	
	
	
	alCLIData = getFlashCacheDiskDetails();   
	
	if(isArrayListNull(alCLIData)) {
	    printOut(methodName + "Data from the given CLI path is null ");
	} else {
	    printOut(methodName + "ArrayList alCLIData :" + alCLIData);
	    
	    
	    
	    
	    
	    int loopTimes = alCLIData.size();
	    printOut(methodName + "Size of CLI Data :" + loopTimes);
	    
	    for(k = 0; k < loopTimes;k++) {
		
		fcDetailLine = ((String)alCLIData.get(k)).trim();
		
		
		if(!isStringNull(fcDetailLine)) { 
		    
		    if(fcDetailLine.startsWith("name:")) {
			// The first name line has no earlier block to store, so it only records the name.
			if(!isStringNull(flashCacheName)) {
			    flashCacheTable.put(flashCacheName,getFlashCacheStatusMeasure(flashCacheName,d_status,d_celldisk,d_size,d_effectiveCacheSize,getFlashCacheStatusPctOfUsage(d_effectiveCacheSize,d_size),d_degradedCelldisk));
			    d_status = -5;
		    	    d_celldisk = -5;
			    d_size = -5;
			    d_effectiveCacheSize= -5;
			    d_pctUseCacheSize = -5;
			    // Each block's cell disk string goes into its own list in the drill-down table.
			    celldiskList.add(celldiskName);
			    ddFlashCacheHashTable.put(flashCacheName,celldiskList);
			    celldiskList=new ArrayList<String>();
			    printOut(methodName + "DD HashTable :" + ddFlashCacheHashTable);
			    flashCacheName="";
			}
			
			flashCacheName=getDataAndValue(fcDetailLine);
		    } else if(fcDetailLine.startsWith("cellDisk:")) {
			// cellDisk and degradedCelldisks values are passed to getNumberOfTokens with "," as
			// separator, and the cellDisk text is also kept for the drill-down table.
			celldiskName=getDataAndValue(fcDetailLine);
			d_celldisk=getNumberOfTokens(celldiskName, ",");
		    
		    } else if(fcDetailLine.startsWith("degradedCelldisks:")) {
			String value=getDataAndValue(fcDetailLine);
			d_degradedCelldisk=getNumberOfTokens(value, ",");
	       	 
		    } else if(fcDetailLine.startsWith("effectiveCacheSize:")) {
			String scale="";
			String value=getDataAndValue(fcDetailLine);
			// Size values are split into number and unit and rescaled to TB, the unit of both size
			// slots, so getFlashCacheStatusPctOfUsage compares like with like.
			d_effectiveCacheSize=getSizeFromString(value);
			scale=getSizeTypeFromString(value);
			d_effectiveCacheSize=getCalculatedSize(d_effectiveCacheSize,scale,"TB");
			
		    } else if(fcDetailLine.startsWith("size:")) {
			String scale="";
			String value=getDataAndValue(fcDetailLine);
			d_size=getSizeFromString(value);
			scale=getSizeTypeFromString(value);
			d_size=getCalculatedSize(d_size,scale,"TB");
			
		    }	else if(fcDetailLine.startsWith("status:")){
			d_status=getStatusValue(getDataAndValue(fcDetailLine));
		    }
		    
		}
		
		
		
	    }
	    
	    
	    
	    
	    
	    
	}
	// Stores the last block, which no following name line closed; nothing is stored when no name
	// line was seen.
	if(isStringNull(flashCacheName))
	{
	    
	} else {
	    
	    flashCacheTable.put(flashCacheName,getFlashCacheStatusMeasure(flashCacheName,d_status,d_celldisk,d_size,d_effectiveCacheSize,getFlashCacheStatusPctOfUsage(d_effectiveCacheSize,d_size),d_degradedCelldisk));
	    celldiskList.add(celldiskName);
	    ddFlashCacheHashTable.put(flashCacheName,celldiskList);
	    printOut(methodName + "DD HashTable :" + ddFlashCacheHashTable);
	}
	
	
	
	
	
	
	
	return flashCacheTable;
	
	
    }
    
    /**
     * Row order is fixed: status, cell disk count, size in TB, effective cache size in TB, the
     * percentage from getFlashCacheStatusPctOfUsage, and the degraded cell disk count. The measure
     * positions depend on this order.
     */
    protected ArrayList getFlashCacheStatusMeasure(String m_flashCacheName,double m_status,double m_celldisk,double m_size,double m_effectiveCacheSize,double m_pctUseCacheSize,double m_degradedCelldisk) {
	
	String methodName = this.methodNameTemplate("getFlashCacheStatusMeasure");
	
	
	ArrayList flashCacheRowData = new ArrayList();
	
	/*Print the values which has been received*/
	
	
	printOut(methodName + "name            :" + m_flashCacheName);
	printOut(methodName + "status          :" + m_status);
	printOut(methodName + "cellDisk        :" + m_celldisk);
	printOut(methodName + "size            :" + m_size);
	printOut(methodName + "effectiveCache  :" + m_effectiveCacheSize);
	printOut(methodName + "pctUseCacheSize :" + m_pctUseCacheSize);
	printOut(methodName + "degradedCelldisk:" + m_degradedCelldisk);
	
	flashCacheRowData.add(new Double(m_status));
	flashCacheRowData.add(new Double(m_celldisk));
	flashCacheRowData.add(new Double(m_size));
	flashCacheRowData.add(new Double(m_effectiveCacheSize));
	flashCacheRowData.add(new Double(m_pctUseCacheSize)); 
	flashCacheRowData.add(new Double(m_degradedCelldisk)); 
	
	
	
	return flashCacheRowData;
    }
    
    
    
    
    /**
     * Stand-alone run: the value after the first "-password" argument is replaced by its decrypted
     * text, cut at the first "~EG~" marker and trimmed.
     */
    public static void main(String argv[]){
	int argvLen = argv.length;
	for(int i=0; i<argvLen; i++){
	    if(argv[i].equalsIgnoreCase("-password"))
	    {
		String strPassword = EgCrypt.decrypt(argv[i+1]);
		
		if(strPassword.indexOf("~EG~") != -1)
		{
		    
		    strPassword = strPassword.substring(0, strPassword.indexOf("~EG~"));
		    
		}    
		
		argv[i+1] = strPassword.trim();
		
		break;
	    }
	}
	OraExaFlCaStTest oraCelDiskStTest = new OraExaFlCaStTest(argv);
	
	Hashtable ht=new Hashtable();
	
	// testRun true, so rows are logged only.
	oraCelDiskStTest.debugComputeMeasures(ht,true);
	
    }
    
    
}
