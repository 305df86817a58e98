/*
 * Polls four OIDs of one SNMP table on the target host and turns each row whose status value under
 * the OID ending in .3 reads "4" into a two-value measure named by its text under the OID ending
 * in .9. getMeasure runs one SNMP command per OID and copies the inherited lhs/rhs arrays into a
 * Hashtable keyed by row index. computeMeasures joins the four tables on that key, reading them in
 * sequence so each command's results are copied before the next runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BSGVoltSensorTest extends EgSnmpGenericTest {
    
    /**
     * Cleared on the first empty description lookup so the error line is written at most once per
     * instance.
     */
    boolean isFirst = true;

    /**
     * Reads the SNMP port, version and community parameters into inherited fields before any poll.
     */
    public BSGVoltSensorTest(String[] commandLineParams) {
        super(commandLineParams);
        
        snmpPortNo =  getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
         
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable commonInfo) {
        
        // All four tables are keyed by the same row index; a row absent from one table yields null
        // from get.
        Hashtable statDescrTable = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.9");
        Hashtable statCurrValueStatusTable = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.3");
        Hashtable statLabelTable = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.5");
        Hashtable statCurrVlueTable = getMeasure(".1.3.6.1.4.1.3417.2.1.1.1.1.1.7");
        
        // getMeasure never returns null, so this branch fires on an empty table, and the loop that
        // follows then adds nothing.
        if(statDescrTable == null || statDescrTable.size() ==0){
                  if(isFirst){
                        logToErrorFile("Error :","BSGVoltSensorTest error occured in Compute Measures for ",targetHost);
                  }
                  isFirst = false;           
        }
        

        Enumeration e= statDescrTable.keys();        
        
        while(e.hasMoreElements()){

            // The row index key is reused to look up the same row in each of the other tables.
            String index = (String)e.nextElement();            
            
            String valDescStr = (String) statDescrTable.get(index);
            
            String valCurrValSt = (String)statCurrValueStatusTable.get(index);
            // Trimmed so surrounding spaces do not stop the comparison with "4".
            if(valCurrValSt != null)
                valCurrValSt = valCurrValSt.trim();
        
            // Rows whose trimmed status is anything other than "4", or absent, produce no measure.
            if(valCurrValSt != null && valCurrValSt.equalsIgnoreCase("4")){
                
                String valCurrVal = (String) statLabelTable.get(index);
                String valStatCurrVal  = (String) statCurrVlueTable.get(index);
                
                // "-5" stands for a missing value
                if(valCurrVal  == null || valCurrVal.trim().length() == 0)
                    valCurrVal = "-5";
                
                if(valStatCurrVal  == null || valStatCurrVal.trim().length() == 0)
                    valStatCurrVal = "-5";
                
                // First slot is the .7 value, second the .5 value, with -5.0 for either when
                // blank. A non-numeric string throws NumberFormatException from the Double
                // constructor, which propagates out of computeMeasures.
                ArrayList aMeasure = new ArrayList();
                aMeasure.add(new Double( valStatCurrVal ));
                aMeasure.add(new Double( valCurrVal ));
                
                System.out.println("[BSGVoltSensorTest]info====      >"+ valDescStr+"  measure::      "+aMeasure);
                // Named by the row's .9 text, which is null when that table lacks the row.
                addNewMeasure( valDescStr, aMeasure);
            }
        }
    }


    /**
     * Always returns a table: empty when the SNMP command reports failure or an exception occurs
     * while copying.
     */
    public Hashtable getMeasure(String subOid){
        
        boolean testStatus = runSnmpCmdForOid(subOid);
        Hashtable aMeasure = new  Hashtable();
        
        String attributeName = "", resultstring = "";
        try {
                if (testStatus ) {
                    for (int i = 0; i < lhs.length; i++) {                        
                    
                        // Pairs lhs[i] with rhs[i] and skips any key that starts with ".".
                        if (  (!lhs[i].startsWith(".")))
                            aMeasure.put(lhs[i],rhs[i]);                        
                    }
                }
            
        } catch (Exception e) {
            logToErrorFile("Error :", "BSGVoltSensorTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }            
        
        return aMeasure;
    }

    
    /**
     * Standalone run that parses fixed flag/value pairs and polls once.
     */
    public static void main(String[] args) {
        String[] mySnmpArgs = new String[] { 
                "-host","192.168.8.247", 
                "-port","NULL", 
                "-snmpPort","161",
                "-snmpversion", "v1",
                "-snmpCommunity", "public"  };
        
        BSGVoltSensorTest driver = new BSGVoltSensorTest(mySnmpArgs);
        
        Hashtable commonAttrList = new Hashtable();
        
        driver.computeMeasures(commonAttrList);
    }

    
}
