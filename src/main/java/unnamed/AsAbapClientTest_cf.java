/*
 * Reads the client rows of table T000, turns each row's coded columns into readable text through
 * fixed lookup tables, and reports one configuration measure per client, keyed by its MANDT value.
 * computeMeasures hands off to debugComputeMeasures, which asks the base class for the table data,
 * maps every field after the key, caches the mapped rows in previousMeasTbl and passes each one to
 * addNewMeasure. When a read returns nothing, the cached rows from the last successful read are
 * reported again. The lookup tables are filled by the constructor before any computation can use
 * them.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapClientTest_cf extends AsAbapTblBase {

    //Lookup tables for the coded fields of table T000
    Hashtable categoryRefTbl = null;
    Hashtable cliSpecRefTbl = null;
    Hashtable cliChangeRefTbl = null;
    Hashtable cliCopyAndCompRefTbl = null;
    Hashtable cliSecureCATTRefTbl = null;
    Hashtable cliLockRefTbl = null;
    Hashtable cliImportRefTbl = null;
    //last measures, reused when no fresh table data is available
    Hashtable previousMeasTbl = new Hashtable();
    /**
     * Column list sent to getTblData. Its order fixes the field indexes used in
     * debugComputeMeasures: index 0 (MANDT) is the client key, and indexes 3, 4, 7, 9, 10, 11, 12
     * and 13 are decoded, so reordering or inserting a column here shifts every mapping.
     */
    String fields = "MANDT,MTEXT,ORT01,CCTEMPLOCK,CCCATEGORY,MWAER,LOGSYS,CCNOCASCAD,CHANGEUSER,CHANGEDATE,CCCORACTIV,CCNOCLIIND,CCCOPYLOCK,CCIMAILDIS";

    public AsAbapClientTest_cf(String[] agentArgs) {
        super(agentArgs);
        setConfigInfoTestFlag(true);
        setMeasureCount(14);
        
        categoryRefTbl = new Hashtable();
        cliSpecRefTbl = new Hashtable();
        cliChangeRefTbl = new Hashtable();
        cliCopyAndCompRefTbl = new Hashtable();
        cliSecureCATTRefTbl = new Hashtable();
        cliLockRefTbl = new Hashtable();
        cliImportRefTbl = new Hashtable();

        categoryRefTbl.put("P","Production");
        categoryRefTbl.put("T","Test");
        categoryRefTbl.put("C","Customizing");
        categoryRefTbl.put("D","Demo");
        categoryRefTbl.put("E","Training/Education");
        categoryRefTbl.put("S","SAP reference");
        
        // The empty-string key covers a blank column value. In this and the other tables, any code
        // without a key maps to null and is later shown as "-".
        cliSpecRefTbl.put("","No automatic recording of changes for transport");
        cliSpecRefTbl.put("1","Changes are recorded in transport request");
        cliSpecRefTbl.put("2","Customizing in this client cannot be changed");
        cliSpecRefTbl.put("3","Customizing: Can be changed as req., but cannot be transp.");

        cliChangeRefTbl.put("","Changes to Repository and cross-client Customizing allowed");
        cliChangeRefTbl.put("1","No changes to cross-client Customizing objects");
        cliChangeRefTbl.put("2","No changes to Repository objects");
        cliChangeRefTbl.put("3","No changes to Repository and cross-client Customizing objs");

        cliCopyAndCompRefTbl.put("","Protection level 0: No restriction");
        cliCopyAndCompRefTbl.put("X","Protection level 1: No overwriting");
        cliCopyAndCompRefTbl.put("L","Protection level 2: No overwriting, no external availability");

        cliSecureCATTRefTbl.put("","eCATT and CATT Not Allowed");
        cliSecureCATTRefTbl.put("X","eCATT and CATT Allowed");
        cliSecureCATTRefTbl.put("T","eCATT and CATT Only Allowed for 'Trusted RFC'");
        cliSecureCATTRefTbl.put("E","eCATT Allowed, but FUN/ABAP and CATT not Allowed");
        cliSecureCATTRefTbl.put("F","eCATT allowed, but FUN/ABAP and CATT only for 'Trusted RFC'");

        cliLockRefTbl.put("X","Yes");
        cliLockRefTbl.put("","No");
        
        cliImportRefTbl.put("X","Yes");
        cliImportRefTbl.put("","No");
    }


    /**
     * This is a abstract method.. so it has to implemented in the sub classes 
     *@param hashtable 
     * The main part of the measure in which the changes  takes  place 
     */
    public void computeMeasures(Hashtable hashtable) {

        debugComputeMeasures(hashtable, true);

    }

    /**
     * Passing false for AddNewMeasure lets main run the whole read and mapping without reporting;
     * the hashtable argument is not read here.
     */
    public void debugComputeMeasures(Hashtable hashtable, boolean AddNewMeasure) {
        ArrayList measureettings = new ArrayList();
        // The third argument is the condition list, the slot where getCTSInfo passes WHERE
        // clauses; it is empty here, so the request asks for every T000 row.
        ArrayList clienData = getTblData("T000", fields, measureettings);
        Object cliConfList = null;
        if (clienData != null && clienData.size() != 0) {
            // A new table is built only when fresh rows arrived, so a failed or empty read leaves
            // the last good set in place for the fallback branch.
            previousMeasTbl = new Hashtable();
            for (int cliNum = 0; cliNum < clienData.size(); cliNum++) {
                ArrayList arlRecList = (ArrayList) clienData.get(cliNum);
                ArrayList afterMappingList = new ArrayList();
                String mandantName = (String) arlRecList.get(0);
                // Starts at 1 because index 0 is the client key; each row yields 13 values in
                // column order.
                for (int field = 1; field < arlRecList.size(); field++) {
                    String szFldVal = (String) arlRecList.get(field);
                    if (field == 3) {
                        szFldVal = (String) cliLockRefTbl.get(szFldVal);
                    } else if (field == 4) {
                        szFldVal = (String) categoryRefTbl.get(szFldVal);
                    } else if (field == 7) {
                        szFldVal = (String) cliImportRefTbl.get(szFldVal);
                    } else if (field == 9) {
                        // An all-zero CHANGEDATE means no date was set and ends up as "-". Any
                        // other value goes through convertToDate, which gives yyyy/MM/dd, or null
                        // on a parse failure.
                        if (szFldVal.equals("00000000")) {
                            szFldVal = null;
                        } else {
                            szFldVal = convertToDate(szFldVal);
                        }
                    } else if (field == 10) {
                        szFldVal = (String) cliSpecRefTbl.get(szFldVal);
                    } else if (field == 11) {
                        szFldVal = (String) cliChangeRefTbl.get(szFldVal);
                    } else if (field == 12) {
                        szFldVal = (String) cliCopyAndCompRefTbl.get(szFldVal);
                    } else if (field == 13) {
                        szFldVal = (String) cliSecureCATTRefTbl.get(szFldVal);
                    }
                    // Runs after the lookup, so a decoded "X" such as CCCOPYLOCK "X" has already
                    // become "Protection level 1: No overwriting" and survives. An unmapped code
                    // (null), a blank, or a raw "X" in an undecoded column such as MTEXT becomes
                    // "-". Example: CCTEMPLOCK "" becomes "No", while CCCATEGORY "Q" has no key
                    // and becomes "-".
                    if (szFldVal == null || szFldVal.equals("") || szFldVal.equalsIgnoreCase("X")) {
                        szFldVal = "-";
                    }
                    //szFldVal  is the field value and the corresponding cell in the client config table
                    afterMappingList.add(szFldVal);
                }
                System.out.println("INFO : " + mandantName + " And it's configuration List is : " + afterMappingList);
                // Keyed by client, so a client number that appears twice keeps only its last row
                // in the cache, though addNewMeasure is still called for both rows.
                previousMeasTbl.put(mandantName, afterMappingList);
                if (AddNewMeasure)
                    addNewMeasure(mandantName, afterMappingList);
            }
        } else {
            printOut("No config measures Got from base............so looking for previous measure..........");
            if (previousMeasTbl == null || previousMeasTbl.isEmpty()) {
                printOut("No previous measures exist for this component " + reportingName
                        + " ......... so not calling addNewMeasure()......returning........");
                return;
            }
            // Hashtable enumeration order is unspecified, so replayed clients may be reported in a
            // different order from the original read.
            for (Enumeration e = previousMeasTbl.keys(); e.hasMoreElements();) {
                ArrayList aftermappingList = new ArrayList();
                String cilentName = (String) e.nextElement();
                aftermappingList = (ArrayList) previousMeasTbl.get(cilentName);
                printOut("Client name : " + cilentName + " And it's configuration : " + aftermappingList);
                if (AddNewMeasure)
                    addNewMeasure(cilentName, aftermappingList);
            }
        }
    }
    /**
     * Runs one pass with an empty argument table and reporting turned off, printing each client's
     * mapped list.
     */
    public static void main(String[] args) {
        AsAbapClientTest_cf objComFGroup = new AsAbapClientTest_cf(args);
        Hashtable multiInstArgs = new Hashtable();
        objComFGroup.debugComputeMeasures(multiInstArgs, false);
    }

    /**
     * Parses a compact yyyyMMdd value and formats it as yyyy/MM/dd; on any parse error it logs the
     * error and returns null.
     */
    protected String convertToDate(String dateStr) {
        String formatedDateTime = null;
        try {

            Date date = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            formatedDateTime = sdf.format(date);
        } catch (Exception e) {
            printOut("Got Exception while processing on date : " + e.toString());
            return formatedDateTime;
        }

        return formatedDateTime;
    }

}
