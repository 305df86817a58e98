/*
 * Reports one value per replicated array, the count taken from getPureReplicatedArrays. For each
 * array instance it also keeps one detailed-diagnosis line in a public table keyed by instance
 * name. As in the other Pure tests, the API version is fetched on each run until it is non-blank,
 * and a blank version yields default measures. The query result has two sub-tables, "measures" and
 * "ddMeasures", joined by the same instance name. Exceptions are caught, logged and end the run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureRepArrTest extends PureStorageBase {
	
    /**
     * One measure per instance: the value at position 0 of its measures list.
     */
    private static final int PURE_STORAGE_REPLICATED_ARRAY_MEASURE_COUNT=1;
    
    /**
     * Maps each instance name to a list holding a single detailed-diagnosis line; freeTest
     * replaces the whole table.
     */
    public Hashtable pureStorageReplicatedArrayDDHashtable = new Hashtable();
    
    /**
     * Shared by all instances and loaded once from EgTesterInfo by the first constructor, under
     * the double-checked lock on sync0.
     */
    private static String fieldSep=new String("");
    private static String sync0 = new String("x");
    
    private boolean isFirstTime=true;
    private String apiVersion="1.0";
    String logMessage="";
	
    public PureRepArrTest(String[] args){
    	super(args);
        setMeasureCount(PURE_STORAGE_REPLICATED_ARRAY_MEASURE_COUNT);
        
        if (fieldSep.length() == 0) {
	   		 synchronized (sync0) {
	                 if (fieldSep.length() == 0) { 
	                 	EgTesterInfo eti=new EgTesterInfo("agent");	    
	                 	fieldSep = eti.getDDSeparator1();
	                 }
	        	}
   	    }
    } 

    public void computeMeasures(Hashtable dataHt){
    	
    	debugComputeMeasures(dataHt,false);
    }
    
    /**
     * Drops all stored lines; the next run fills the table again only for instances that have DD
     * data.
     */
    public void freeTest() {
    	this.pureStorageReplicatedArrayDDHashtable = new Hashtable();     
	}
    
    public void debugComputeMeasures(Hashtable dataHt,boolean debug){
    	
    	
		try{
			if(isFirstTime){
	    		apiVersion=getAPIVersion();   		
	    		printOut("[debugComputeMeasures] :API Version :"+apiVersion,this.debug);		
	    		// Stays true while the version is blank, so the next run calls getAPIVersion
	    		// again.
	    		isFirstTime=(apiVersion==null)||(apiVersion.trim().length()<=0);   		
	    	}
			
	    	if((apiVersion==null)||(apiVersion.trim().length()<=0)){
	    		logMessage= "[debugComputeMeasures] :Could not get the API Version,So test returning with default measures";
	    		printOut(logMessage,this.debug);	    		
	    		putWarningMessageToLogfile(logMessage);
	    		logMessage="";
	    		// One default value, since this test reports only one measure.
	    		defaultMeasures(PURE_STORAGE_REPLICATED_ARRAY_MEASURE_COUNT,debug);
	    	}else{
	    		
	    		
	    		
	    		Hashtable pureStorageReplicationArraysHt = getPureReplicatedArrays(apiVersion,debug);

	    		 // Empty query output returns without default measures, so no row is added for
	    		 // this run.
	    		 if(pureStorageReplicationArraysHt==null|| pureStorageReplicationArraysHt.size()==0 || pureStorageReplicationArraysHt.isEmpty()){   
					logMessage="[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So test returning";
		    		printOut(logMessage,this.debug);
		    		putWarningMessageToLogfile(logMessage);
		    		logMessage="";	    	
		    		return;
				 }
	    		 
	    		 printOut("[debugComputeMeasures] :Data :"+pureStorageReplicationArraysHt,this.debug); 

	    		 // The two sub-tables share keys: the instance name from measures is used to look
	    		 // up its DD entry.
	    		 Hashtable pureStorageReplicationArraysMeasuresHt = (Hashtable)pureStorageReplicationArraysHt.get("measures");
	    		 Hashtable pureStorageReplicationArraysDDHt = (Hashtable)pureStorageReplicationArraysHt.get("ddMeasures");
	    		 String ddInstanceName="";
	    		 String ddStrInpValue="";
	    		
	    		 for (Object key : pureStorageReplicationArraysMeasuresHt.keySet()) {
	    			
	    			 ArrayList data = (ArrayList)pureStorageReplicationArraysMeasuresHt.get(key);
					 String measureInstanceName = (String)key;

					 // The trimmed name is used both as the measure key and for the DD lookup, so
					 // DD entries must be keyed by the trimmed name.
					 if(measureInstanceName !=null && measureInstanceName.trim().length()>0){					 
						 measureInstanceName = measureInstanceName.trim();
					 }
					 // The unboxing cast requires a Double at position 0; anything else throws,
					 // and the outer catch stops all remaining instances.
					 double replicatedArrayCount = (Double)data.get(0);
	
					 ArrayList measureList=new ArrayList();
		    		 measureList.add(new Double(replicatedArrayCount)); 
		    		 
		    		 if(!debug){
		    			 addNewMeasure(measureInstanceName,measureList);
		    		 }	    		 
		    		 
		    		 printOut("[debugComputeMeasures] :Info name "+measureInstanceName+" , MeasureArrayList :"+measureList);
		    		 printOut("[debugComputeMeasures] :measureList size= "+measureList.size());
					 
		    		 ddInstanceName=measureInstanceName;
		    		 
		    		 ArrayList pureStorageReplicatedArrayDDArrayList=(ArrayList)pureStorageReplicationArraysDDHt.get(ddInstanceName);
					 
		    		 // Instances without a DD entry get their measure but no line, and any line
		    		 // stored for them by an earlier run is left as it was.
		    		 if(!(pureStorageReplicatedArrayDDArrayList==null)&&(!pureStorageReplicatedArrayDDArrayList.isEmpty())&&(pureStorageReplicatedArrayDDArrayList.size()>0)){
		    			
		    			 
			    			 // DD positions: 0 id, 1 progress, 2 IP address, 3 status, 4 link
			    			 // type, 5 failover type; concatenation with "" turns a null element
			    			 // into "null".
			    			 String id = pureStorageReplicatedArrayDDArrayList.get(0)+"";
			    			 String progress = pureStorageReplicatedArrayDDArrayList.get(1)+"";
			    			 String ip_address = pureStorageReplicatedArrayDDArrayList.get(2)+"";
			    			 
			    			 String status_ref = pureStorageReplicatedArrayDDArrayList.get(3)+"";
			    			 String link_type = pureStorageReplicatedArrayDDArrayList.get(4)+"";
			    			 String failover_type = pureStorageReplicatedArrayDDArrayList.get(5)+"";
			    			 
			    			 StringBuffer bufferPure = new StringBuffer();
				    		 // Field order differs from the list: name, progress, IP, status, link
				    		 // type, failover type, then id last, seven fields in all.
				    		 bufferPure.append(ddInstanceName+fieldSep+progress+fieldSep+ip_address+fieldSep+status_ref);
				    		 bufferPure.append(fieldSep+link_type+fieldSep+failover_type+fieldSep+id);				    		
				    		 
				    		 String ddLine  = bufferPure.toString();
				    		 
				    		 ArrayList pureStorageReplicatedPortDDHashtableArrayList= new ArrayList();
				    		 pureStorageReplicatedPortDDHashtableArrayList.add(ddLine);
				    		 // put replaces any earlier entry, so each instance keeps only the
				    		 // line from its latest run.
				    		 pureStorageReplicatedArrayDDHashtable.put(ddInstanceName,pureStorageReplicatedPortDDHashtableArrayList);
				    		 		    		
				    		 printOut("[debugComputeMeasures] :Info  :"+ddInstanceName+" DD Line :"+ddLine,this.debug);
		    			 
		    		 }
				 
				}
	    		 
	    	}	    	
		} catch (Exception e) {
			logMessage= "[debugComputeMeasures] :Exception occured ";
    		printOutStackTrace(logMessage,e);
    		logMessage="";
			e.printStackTrace();
		}
	}    
    public static void main(String[] args) {
    	
       	PureRepArrTest iobj = new PureRepArrTest(args);
        
       	// Debug run with an empty table: the measure and its line are printed but not added.
       	iobj.debugComputeMeasures(new Hashtable(),true);
    	
    }

}
