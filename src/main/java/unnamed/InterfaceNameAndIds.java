/*
 * Builds a list of "index~name" strings for the interfaces of an SNMP device. It is not a
 * measuring test, since `computeMeasures` does nothing. `getInterfaceNamesandIds` reads an agent
 * setting from the ini file to choose which SNMP name column to walk. It then replaces each name
 * with the interface's alias where one exists. Rows are walked through `getMeasure`, which applies
 * the same filtering as in `InterfaceDetailsTest`.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public  class InterfaceNameAndIds extends EgSnmpGenericTest {
    
    private static String oldInterfaceName_Oid = ".1.3.6.1.2.1.2.2.1.2"; /* Structure of Management Information-MIB */
    private static String newInterfaceName_Oid = ".1.3.6.1.2.1.31.1.1.1.1";/*IF-MIB:newInterfaceName*/
    private static String interfaceAliasName_Oid = ".1.3.6.1.2.1.31.1.1.1.18";/*IF-MIB:Aliasman*/
    private static String ifTypeOid=".1.3.6.1.2.1.2.2.1.3";
    private static final String agntConfigPath = com.eg.EgInstallInfo.getInstallDir() + "/agent/config/";
    private Hashtable ifAliasNames = null;
    private String[] inputParameters;

    public InterfaceNameAndIds(String args[]) {
                
        super(args);
        inputParameters=args;
    }

    /**
     * Intentionally empty; the class supplies data through `getInterfaceNamesandIds` instead of
     * producing measures.
     */
    public void computeMeasures(Hashtable ht){}

    public ArrayList getInterfaceNamesandIds() {

        ArrayList IfaceNames_Ids=new ArrayList();
                
        try {
            
        
            com.eg.IniFile inifile = new com.eg.IniFile(agntConfigPath + "eg_tests.ini");
            // "yes" in this agent setting (any case) selects the IF-MIB name column; any other
            // value selects the older interface description column.
            String useExtMibName = inifile.getValue("AGENT_SETTINGS","NetworkInterfaceTest:useExtMIBIFName").trim();
            
        
            Hashtable ifInternalNames = null;
            // Aliases are read first so both name branches can look them up; a null alias table
            // is treated as empty so the internal names are kept.
            ifAliasNames = getMeasure(interfaceAliasName_Oid);		// get alias names of interface
            if (ifAliasNames == null) ifAliasNames = new Hashtable();
            
           
            
            if(useExtMibName.equalsIgnoreCase("yes") && useExtMibName != null && useExtMibName.length()>0){
                ifInternalNames = getMeasure(newInterfaceName_Oid); 		// get internal names of interface
                
                // If the name walk fails, `getMeasure` returns null and this line throws. The
                // catch below logs the error and the method ends up returning null.
                Iterator entries = ifInternalNames.entrySet().iterator();
                        String indexValue = "",indexName = ""; 
			while (entries.hasNext()) {
			    Map.Entry entry = (Map.Entry) entries.next();

                            indexValue = entry.getKey().toString();
                
                            indexName = entry.getValue().toString();

                            // The alias wins when one exists for the index: index "3" named "eth2"
                            // with alias "uplink" gives "3~uplink"; without an alias it stays
                            // "3~eth2".
                            indexName =  ifAliasNames.get(indexValue)==null ? indexName:ifAliasNames.get(indexValue).toString();
                
                // Entries follow the hashtable's iteration order, not the numeric order of the
                // interface indexes.
                IfaceNames_Ids.add(indexValue+"~"+indexName);

                        }
                
            
        
            }else{

                ifInternalNames = getMeasure(oldInterfaceName_Oid); 		// get internal names of interface
                
                Iterator entries = ifInternalNames.entrySet().iterator();
                        String indexValue = "",indexName = ""; 
			while (entries.hasNext()) {
			    Map.Entry entry = (Map.Entry) entries.next();

                            indexValue = entry.getKey().toString();
                
                            indexName = entry.getValue().toString();

                            indexName =  ifAliasNames.get(indexValue)==null ? indexName:ifAliasNames.get(indexValue).toString();
                
                IfaceNames_Ids.add(indexValue+"~"+indexName);

                        }
            }
            
        

        } catch (Exception e) {
            // Any exception is logged and entries collected before it are kept.
            logToErrorFile("ERROR", this.entity, "Error Occured in InterfaceNameAndIds class");
            
        }
        // An empty result is returned as null, so callers see null rather than an empty list.
        if(IfaceNames_Ids != null && IfaceNames_Ids.size()>0)
        return IfaceNames_Ids;
        else return null;
        
    }

    /**
     * Turns the inherited `lhs`/`rhs` arrays filled by `runSnmpCmdForOid` into an index-to-value
     * table. Rows whose index starts with "." or that have a blank index or value are skipped, and
     * null is returned when the SNMP command fails.
     */
    public Hashtable getMeasure(String oid) {
        
        try{
            boolean getOK  =  runSnmpCmdForOid(oid);
	    Hashtable resultTable=new Hashtable();
	    //only when lhs and rhs are not equal to null and size >=1
            if(!getOK)
                return null;
            
            
	    for (int i = 0; i < lhs.length; i++) {
                
                if(lhs[i].startsWith("."))
		continue;
		
	  if (lhs[i] == null  || lhs[i].trim().length()==0 || rhs[i] == null || rhs[i].trim().length() == 0)
		  continue;
		
	      else{
		resultTable.put(lhs[i],rhs[i]);
	      }
		  
	    }
            
            return resultTable;
        }catch(Exception e) {
            System.err.println("Exception occured while getting Interface details ");
            return null;
        }
        
    }

    
}
