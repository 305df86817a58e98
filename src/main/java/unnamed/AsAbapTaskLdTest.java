/*
 * Turns the per-task-type statistics from getData("TASKS") into one measure row per task type.
 * Each row lists the values of finalMetricsList in that order, with NaDbl for any metric missing
 * from a type's table. Types in taskTypesList with no data get dummyMeasuresList, and types
 * present in the data but not in that list are reported afterwards in the same way. Measures are
 * added only on an agent run; main runs the same path and just prints the rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapTaskLdTest extends AsAbapSessBase {
	
   public AsAbapTaskLdTest(String[] args) {
      super(args);
      // The measure count is the metric list size, so every row built below must hold exactly that
      // many entries.
      setMeasureCount(finalMetricsList.size());
      isDynamicInfoTest = true;
   }
   
   public void computeMeasures(Hashtable data) {
      debugComputeMeasures(true);
   }
   
   public void debugComputeMeasures(boolean isAgentRun) {
      Hashtable TaskValueHashtable = getData("TASKS"); 
      printOut("AsAbapTaskLdTest : Done with getdata from base");
      Enumeration measureKey; 
      String key; 
      ArrayList firstArr = null;
      Hashtable raw_hash = null;
	  // Per-type measures are emitted whenever there is task data; only when there is none is
	  // the default reported in the else branch.
      Double instance = new Double(0);  
      if( TaskValueHashtable != null && !TaskValueHashtable.isEmpty() ){
        // Known types are visited in taskTypesList order, so each one is reported even when it is
        // absent from the data.
        for(int i=0; i< taskTypesList.size(); i++ ) {
        	String t = (String) taskTypesList.get(i);
        	raw_hash = (Hashtable)TaskValueHashtable.get(t);
        	if (raw_hash == null) {
        		printOut("Adding dummy measures for Task type "+t);
        		if (isAgentRun)
        		   addNewMeasure(t, dummyMeasuresList);
        	} else {
        		firstArr = new ArrayList();
        		for(int j=0; j<finalMetricsList.size(); j++) {
        			instance = (Double) raw_hash.get(finalMetricsList.get(j));
        			if(instance == null)
        				instance = NaDbl;
        			firstArr.add(instance);
        		}
        		printOut("Adding measures for Task "+t+" : "+firstArr.toString());
        		if (isAgentRun)
        		   addNewMeasure(t, firstArr);
        	}
        }
        
        // This second pass covers only keys the first loop skipped, so no type is reported twice.
        measureKey = TaskValueHashtable.keys(); 
        while( measureKey.hasMoreElements() ) { 
           key = (String) measureKey.nextElement();
           if ( !taskTypesList.contains(key) ) {
           	raw_hash = (Hashtable)TaskValueHashtable.get(key);
           	firstArr = new ArrayList();
           	for(int j=0; j<finalMetricsList.size(); j++) {
           		instance = (Double) raw_hash.get(finalMetricsList.get(j));
           		if(instance == null)
           			instance = NaDbl;
           		firstArr.add(instance);
           	}
           	printOut("Adding measures for unknown Task "+key+" : "+firstArr.toString());
           	if (isAgentRun)
           	         addNewMeasure(key, firstArr);
           }
        } 
      }else{
    	 // Reached only when there is no task data.
    	 if(isAgentRun)
    	    addNewMeasure(setDefaultMeasure()); 
      }
   }   
   
   public static void main(String[] args) {
	   for(int i=0;i<args.length; i++) {
		   // The argument after -password is decrypted in place before the args reach the base
		   // constructor.
		   if (args[i].equalsIgnoreCase("-password")){
			   args[i+1] = EgCrypt.decrypt(
					   args[i+1]);
			   break;
		   }
	   }
      AsAbapTaskLdTest td = new AsAbapTaskLdTest(args);
      td.debugComputeMeasures(false);
   }
   
   private ArrayList setDefaultMeasure(){
	   Double instance = null;
	   ArrayList array = new ArrayList();
	    for(int i=0; i<finalMetricsList.size(); i++){
	    	// Every metric gets -5, so three metrics give [-5.0, -5.0, -5.0].
	    	instance = new Double(-5);  
	    	array.add(instance);
	    }
	   return array;
   }

}
