/*
 * Reads a fixed set of memory and buffer profile parameters through getParamValues and reports
 * each one as a configuration measure that pairs its value and unit with a readable label.
 * debugComputeMeasures walks the comma-separated parameters string in order and builds a [value,
 * label] list for each name. It saves that list in previousMeasTbl and adds it under the parameter
 * name. When getParamValues returns nothing, the lists saved by the last successful cycle are
 * added again, so a failed fetch repeats the previous configuration.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapBufCnfTest_cf extends AsAbapTblBase {
    
    /**
     * These names are both requested in one call and iterated to build the measures; a name
     * without an entry in paramNameMappingTbl gets "-" as its label.
     */
    String parameters = "rsdb/ntab/entrycount,rsdb/ntab/ftabsize,rsdb/ntab/sntabsize,rsdb/ntab/irbdsize,abap/buffersize,rsdb/cua/buffersize,zcsa/presentation_buffer_area,sap/bufdir_entries,zcsa/table_buffer_area,zcsa/db_max_buftab,rtbb/buffer_length,rtbb/max_tables,rdisp/PG_MAXFS,rdisp/ROLL_MAXFS,rdisp/ROLL_SHM,rdisp/PG_SHM";
    Hashtable paramNameMappingTbl = null;
    /**
     * The last cycle's lists keyed by parameter name; replaced on each successful fetch and read
     * only as the fallback when a fetch returns nothing.
     */
    Hashtable previousMeasTbl = new Hashtable();

    public AsAbapBufCnfTest_cf(String[] args) {
        super(args);
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
        paramNameMappingTbl = new Hashtable();
        paramNameMappingTbl.put("rsdb/ntab/entrycount", "Dictionary buffer > Table description");
        paramNameMappingTbl.put("rsdb/ntab/ftabsize", "Dictionary buffer > Field catalog");
        paramNameMappingTbl.put("rsdb/ntab/sntabsize", "Dictionary buffer > Short nametab");
        paramNameMappingTbl.put("rsdb/ntab/irbdsize", "Dictionary buffer > Initial record");
        paramNameMappingTbl.put("abap/buffersize", "Program buffer > Program");        
        paramNameMappingTbl.put("rsdb/cua/buffersize", "CUA buffer > CUA");        
        paramNameMappingTbl.put("zcsa/presentation_buffer_area", "Program buffer > Dynpro");
        paramNameMappingTbl.put("sap/bufdir_entries", "Program buffer > Dynpro directory entries");
        paramNameMappingTbl.put("zcsa/table_buffer_area", "Table buffer > Generic key");
        paramNameMappingTbl.put("zcsa/db_max_buftab", "Table buffer > Generic key directory entries");
        paramNameMappingTbl.put("rtbb/buffer_length", "Table buffer > Single key");
        paramNameMappingTbl.put("rtbb/max_tables", "Table buffer > Single key directory entries");
        paramNameMappingTbl.put("rdisp/PG_MAXFS", "Maximum paging files");
        paramNameMappingTbl.put("rdisp/ROLL_MAXFS", "Maximum roll files");
        paramNameMappingTbl.put("rdisp/ROLL_SHM", "Roll shared memory");
        paramNameMappingTbl.put("rdisp/PG_SHM", "Paging shared memory");
    }
    
    
    @Override
    public void computeMeasures(Hashtable table) {
        debugComputeMeasures(table, true);
    }

    public void debugComputeMeasures(Hashtable table, boolean uploadMeasures) {
        // Looked up by parameter name below, so its keys are expected to be the names in
        // parameters.
        Hashtable searchUsersTbl = getParamValues(parameters);
        if(searchUsersTbl != null && !(searchUsersTbl.isEmpty())) {
            String serverName = null;
            // A fresh table, so the fallback always holds exactly this cycle's lists.
            previousMeasTbl = new Hashtable();
            StringTokenizer tokens = new StringTokenizer(parameters, ",");
            while(tokens.hasMoreElements()) {
                ArrayList userConfigL = new ArrayList();
                serverName = (String)tokens.nextElement();
                String sb = (String)searchUsersTbl.get(serverName);
                String value = null;
                // A missing or empty value becomes "Disabled".
                if(sb != null && !(sb.equals(""))) value = sb;
                else value = "Disabled";
                // Appends the unit for the parameter, so "150000" for abap/buffersize becomes
                // "150000 (KB)"; a name without a branch keeps its bare value.
                if(serverName.equals("rsdb/ntab/entrycount")) value = value +" "+"(Number)";
                else if(serverName.equals("rsdb/ntab/ftabsize")) value = value +" "+"(KB)";
                else if(serverName.equals("rsdb/ntab/sntabsize")) value = value +" "+"(KB)";
                else if(serverName.equals("rsdb/ntab/irbdsize")) value = value +" "+"(KB)";
                else if(serverName.equals("rsdb/ntab/irbdsize")) value = value +" "+"(KB)";
                else if(serverName.equals("abap/buffersize")) value = value +" "+"(KB)";
                else if(serverName.equals("rsdb/cua/buffersize")) value = value +" "+"(KB)";
                else if(serverName.equals("zcsa/presentation_buffer_area")) value = value +" "+"(Byte)";
                else if(serverName.equals("sap/bufdir_entries")) value = value +" "+"(Number)";
                else if(serverName.equals("zcsa/table_buffer_area")) value = value +" "+"(Byte)";
                else if(serverName.equals("zcsa/db_max_buftab")) value = value +" "+"(KB)";
                else if(serverName.equals("rtbb/buffer_length")) value = value +" "+"(KB)";
                else if(serverName.equals("rtbb/max_tables")) value = value +" "+"(Number)";
                else if(serverName.equals("rdisp/PG_MAXFS")) value = value +" "+"(KB)";
                else if(serverName.equals("rdisp/ROLL_MAXFS")) value = value +" "+"(KB)";
                else if(serverName.equals("rdisp/ROLL_SHM")) value = value +" "+"(KB)";
                else if(serverName.equals("rdisp/PG_SHM")) value = value +" "+"(KB)";
                String state = null;
                if(paramNameMappingTbl.containsKey(serverName)) {
                    state = (String)paramNameMappingTbl.get(serverName);
                } else {
                    state = "-";
                }
                // Takes the unit off again for disabled parameters, so "Disabled (KB)" becomes
                // plain "Disabled"; any value containing that word is cut down the same way.
                if(value.indexOf("Disabled") > -1) value = "Disabled";
                // The value comes first and the label second; the replay below passes the lists on
                // unchanged.
                userConfigL.add(value);
                userConfigL.add(state);
                printOut("Profile parameter is : "+serverName+" and it's config is >>>>>> "+userConfigL);
                previousMeasTbl.put(serverName,userConfigL);
                if(uploadMeasures) {
                    addNewMeasure(serverName,userConfigL);
                } 
            }
                        
            return;      
        } else {
            printOut("No config measures Got from base............so looking for previous measure..........");
            if(previousMeasTbl != null && !previousMeasTbl.isEmpty()) {
                // Hashtable enumeration order is unspecified, so replayed measures may arrive in a
                // different order than the names in parameters.
                Enumeration e = previousMeasTbl.keys();
                while(e.hasMoreElements()) {
                    ArrayList configL = new ArrayList();
                    String previousMeasure = (String)e.nextElement();
                    configL = (ArrayList)previousMeasTbl.get(previousMeasure);
                    printOut("Logon Profile name : "+previousMeasure+" And it's configuration : "+configL);
                    if(uploadMeasures) {
                        addNewMeasure(previousMeasure, configL);
                    }
                } 
                return;
            } else {
                // This happens only before the first successful fetch, since previousMeasTbl
                // starts empty and is refilled on each success.
                printOut("No previous measures exist for this component "+reportingName+" ......... so not calling addNewMeasure()......returning........");
                return;             
            }
        }
    }

    public static void main(String[] args)
    {     
        new AsAbapBufCnfTest_cf(args).debugComputeMeasures(new Hashtable(), false);
    }
    
}
