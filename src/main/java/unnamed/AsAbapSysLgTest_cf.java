/*
 * Reports three syslog profile parameters, read in one getParamValues call, as measures holding a
 * value and a description. The constructor fills a map of readable descriptions.
 * debugComputeMeasures builds one measure per returned parameter and caches it in previousMeasTbl.
 * When a later call on the same instance gets nothing back, the cached measures from the last
 * successful call are registered again instead. Before any successful read there is nothing to
 * replay, and the call only prints a message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** This class extends "AsAbapTblBase" and implements the rule abstract methods
 */
public class AsAbapSysLgTest_cf extends AsAbapTblBase {
    /**
     * Maps a parameter name to its description; any parameter not listed here is reported with
     * "-".
     */
    Hashtable paramNameMappingTbl = null;
    /**
     * Holds the last successful result per parameter name. It is replaced on each non-empty read
     * and reused when a read comes back empty.
     */
    Hashtable previousMeasTbl =new Hashtable();
    public AsAbapSysLgTest_cf(String[] args) {
        super(args);                 
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
        paramNameMappingTbl = new Hashtable();
        paramNameMappingTbl.put("rslg/alert_filter_params","Syslog filter parameters location");
        paramNameMappingTbl.put("rslg/local/file","Syslog file path");
        paramNameMappingTbl.put("rslg/max_diskspace/local","Maximum allowed syslog file size");
    }

    public void computeMeasures(Hashtable constraintHash) {
        debugComputeMeasures(constraintHash,true);
    }

    public void debugComputeMeasures(Hashtable constraintHash, boolean addMeasureFlag) {
        
        // The three names are passed as one comma-separated string; the returned table is keyed by
        // parameter name.
        String paramNameToQuery = "rslg/alert_filter_params,rslg/local/file,rslg/max_diskspace/local";
        Hashtable hashMeasureCollectedFromAS = getParamValues(paramNameToQuery);
        printOut("Measure Hash is : "+hashMeasureCollectedFromAS);
       
        ArrayList measureListAsitis = null;
        String paramValue = null;
        String DESCRIPTION = null;
        
     
        // On a null or empty result, replays the cached measures unchanged, then returns before
        // the cache can be replaced.
        if((hashMeasureCollectedFromAS==null)||(hashMeasureCollectedFromAS.isEmpty() )) {
        printOut("No config measures Got from base............so looking for previous measure..........");
        if((previousMeasTbl!=null)&&(!previousMeasTbl.isEmpty() )){
         for(Enumeration profileParamsE = previousMeasTbl.keys(); profileParamsE.hasMoreElements();) {
            ArrayList newMeasureList = new ArrayList();
             String currProfileParam = (String)profileParamsE.nextElement();
             newMeasureList = (ArrayList)previousMeasTbl.get(currProfileParam);
             if (addMeasureFlag==true)
                        addNewMeasure(currProfileParam,newMeasureList); 
         }
        }
        else
            printOut ("No previous measures exist for this component "+reportingName+ " ......... so not calling addNewMeasure()......returning........");
        return;
        }
        // A new table, rather than adding to the old one, means a parameter missing from this read
        // is also dropped from the replay cache.
        previousMeasTbl = new Hashtable();
        for(Enumeration profileParamsE = hashMeasureCollectedFromAS.keys(); profileParamsE.hasMoreElements();) {
            ArrayList newMeasureList = new ArrayList();
            String currProfileParam = (String)profileParamsE.nextElement();
            paramValue = (String)hashMeasureCollectedFromAS.get(currProfileParam);
          
            // Only the size parameter gets a unit, so a value of 1000 becomes "1000 Byte(s)".
            if(currProfileParam.equals("rslg/max_diskspace/local") && paramValue !=null) {
                paramValue = paramValue+" Byte(s)";
            }
            
            if(paramValue==null) {
                paramValue = "None";
            }
            if(paramNameMappingTbl.containsKey(currProfileParam)) {
                DESCRIPTION = (String) paramNameMappingTbl.get(currProfileParam);
            }
            else {
                DESCRIPTION = "-";
            }
            // Each measure is the value followed by the description, for example rslg/local/file
            // gives [its value, Syslog file path].
            newMeasureList.add(paramValue);
            newMeasureList.add(DESCRIPTION);

            
            printOut("Profile parameter is : "+currProfileParam+" and it's measure value is >>>>>> "+newMeasureList);
            // Cached even when addMeasureFlag is false, so a debug run also fills the replay
            // cache.
            previousMeasTbl.put(currProfileParam,newMeasureList );
            if(addMeasureFlag)
                addNewMeasure(currProfileParam,newMeasureList);
        }

        
    
      
        
    }
    
    /**
     * Runs one pass with registration off, printing each parameter's measure list.
     */
    public static void main(String[] args) {
        AsAbapSysLgTest_cf dr = new AsAbapSysLgTest_cf(args);

        Hashtable constraintHash = new Hashtable();
        dr.debugComputeMeasures(constraintHash , false);
    }
}
