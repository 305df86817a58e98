/*
 * Reads system alias settings from two configuration tables and turns each alias row into an
 * 11-value measure. Descriptions are first loaded from /IWFND/C_DFSYALT into a map keyed by alias.
 * Each row of /IWFND/C_DFSYAL is then read, its two x flags are turned into Yes/No, and the row is
 * joined to its description by alias. computeMeasures registers every measure through
 * addNewMeasure, while main runs the same path with registration off, so the lists are only
 * printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** This class extends "AsAbapTblBase" and implements the rule abstract methods
 */
public class AsAbapSysAliasTest_cf extends AsAbapTblBase {
      
    /**
     * Declares 11 values per measure, matching the eleven entries debugComputeMeasures adds to
     * each list, and sets the config info test flag.
     */
    public AsAbapSysAliasTest_cf(String[] args) {
        super(args);                 
        setMeasureCount(11);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable constraintHash) {
       debugComputeMeasures(constraintHash,true);
    }
    
 
    /**
     * All work sits in one try block, so an exception prints a message with reportingName and
     * stops the run; measures already added for earlier rows stay registered.
     */
    public void debugComputeMeasures(Hashtable constraintHash, boolean addMeasureFlag) {
        try { 
            
            // get the table data
            String tableToQuery = "/IWFND/C_DFSYALT";
            String fieldList = "SYSTEM_ALIAS,DESCRIPTION";
            
            Hashtable hashSystemAliasDescription = new Hashtable();
            ArrayList whereClauseFields = new ArrayList();
            ArrayList systemAliasList = new ArrayList();
            // Restricts description rows to language key E. Since descriptions go into a map keyed
            // only by alias, a second row for the same alias would replace the first.
            whereClauseFields.add("LANGU = 'E' ");
            
            ArrayList systemAliasDescription = getTblData(tableToQuery, fieldList, whereClauseFields);
            if (systemAliasDescription==null || systemAliasDescription.size()==0)
                printOut("No Data from /IWFND/C_DFSYALT table");

            
            // Each row is a list in fieldList order, so index 0 is the alias and index 1 its
            // description; if an alias repeats, the last description read wins.
            for (int i=0;i<systemAliasDescription.size(); i++){
                ArrayList fields = (ArrayList) systemAliasDescription.get(i);
                String System_alias = (String) fields.get(0);
                String DESCRIPTION = (String) fields.get(1);
                
                 hashSystemAliasDescription.put(System_alias, DESCRIPTION);
             }
            
            
            String tableToQuery1 = "/IWFND/C_DFSYAL";
            String fieldList1 = "SYSTEM_ALIAS,IS_LOCAL_IWF,SOFTWARE_VERSION,RFC_DEST,RFC_DEST_EXPL_US,WS_PROVIDER_SYST,DB_CON_NAME,IS_FOR_BEP,TARGET_SYSID,TARGET_CLIENT,GWBEP_VERSION,MANDT";
            
           
            // Queried with no where list, unlike the description read above; MANDT is fetched
            // because it becomes part of each measure's name.
            ArrayList systemAlias_List = getTblData(tableToQuery1, fieldList1, null);
            if (systemAlias_List==null || systemAlias_List.size()==0)
                printOut("No Data from /IWFND/C_DFSYAL table");
            
             for (int i=0;i<systemAlias_List.size(); i++){
               ArrayList measure = new ArrayList(); 
               ArrayList fields = (ArrayList) systemAlias_List.get(i);
               String SYSTEM_ALIAS = (String) fields.get(0);
               String IS_LOCAL_IWF = (String) fields.get(1);
               // Flag columns become Yes for x or X and No for any other non-null value, such as a
               // blank; a null stays null and is added to the measure as null.
               if((IS_LOCAL_IWF!=null)&&(IS_LOCAL_IWF.equalsIgnoreCase("x")))
                   IS_LOCAL_IWF="Yes";
               else if((IS_LOCAL_IWF!=null)&&(!IS_LOCAL_IWF.equalsIgnoreCase("x")))
                   IS_LOCAL_IWF="No";
               String SOFTWARE_VERSION = (String) fields.get(2);
               String RFC_DEST = (String) fields.get(3);
               String RFC_DEST_EXPL_US = (String) fields.get(4);
               String WS_PROVIDER_SYST = (String) fields.get(5);
               String DB_CON_NAME = (String) fields.get(6);
               String IS_FOR_BEP = (String) fields.get(7);
                 if((IS_FOR_BEP!=null)&&(IS_FOR_BEP.equalsIgnoreCase("x")))
               IS_FOR_BEP ="Yes";
                 else if((IS_FOR_BEP!=null)&&(!IS_FOR_BEP.equalsIgnoreCase("x")))
                    IS_FOR_BEP="No";
               String TARGET_SYSID = (String) fields.get(8);
               String TARGET_CLIENT = (String) fields.get(9);
               String GWBEP_VERSION = (String) fields.get(10);
               String MANDT = (String) fields.get(11);
               
               // Joins on the alias; an alias with no description row puts null in the first
               // measure slot.
               String System_alias_desc = (String)hashSystemAliasDescription.get(SYSTEM_ALIAS);
              
                // The order differs from the query's column order: the description comes first and
                // the two flags are ninth and tenth. SYSTEM_ALIAS and MANDT are left out because
                // they form the measure name; the list must keep 11 entries to match the
                // constructor.
                measure.add(System_alias_desc);
                measure.add(SOFTWARE_VERSION);
                measure.add(RFC_DEST);
                measure.add(RFC_DEST_EXPL_US);
                measure.add(WS_PROVIDER_SYST);
                measure.add(DB_CON_NAME);
                measure.add(TARGET_SYSID);
                measure.add(TARGET_CLIENT);
                measure.add(IS_LOCAL_IWF);
                measure.add(IS_FOR_BEP);
                measure.add(GWBEP_VERSION);
                
                System.out.println("AsAbapSysAliasTest_cf Measure list "+measure);
                if(addMeasureFlag) {
                        // Example: alias LOCAL in client 100 is reported as "System Alias LOCAL
                        // with client 100".
                        addNewMeasure("System Alias "+SYSTEM_ALIAS+" with client "+MANDT, measure);
                }
                }
             }

        catch (Exception ex) {
            printOut("Got Exception in " + reportingName + " " + ex.toString());
        }
    }
    
 
    
    /**
     * Runs one pass with addMeasureFlag false, so rows are only printed; the empty constraint
     * table is never read by the method.
     */
    public static void main(String[] args) {
        AsAbapSysAliasTest_cf dr = new AsAbapSysAliasTest_cf(args);

        Hashtable constraintHash = new Hashtable();
        dr.debugComputeMeasures(constraintHash , false);
    }
}
