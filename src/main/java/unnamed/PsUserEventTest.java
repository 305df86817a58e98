/*
 * Collects a table of user events over SNMP and reports one measure per event, plus one detail
 * line per event for PsUserEventTest_DD. computeMeasures queries seven OIDs through getMeasure;
 * each result is a Hashtable keyed by the row name from lhs. The name table drives the loop, and
 * the other six tables are read with the same key. Events with a blank name or a blank last value
 * are skipped. For every other event, the last value is reported as its measure, and its min, max,
 * average, threshold and unit line is stored in ddHash under the row key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PsUserEventTest extends EgSnmpGenericTest {

	/**
	 * Limits the "no rows" info log to the first empty poll of this instance.
	 */
	boolean isFirst = true;
	/**
	 * Maps a row key to a one-element list holding that row's detail line. Entries are added or
	 * replaced on each poll and are never removed here.
	 */
	public Hashtable ddHash = new Hashtable();
	public ArrayList ddList = new ArrayList();
   
  	/**
  	 * Shared by all instances. It is filled once from EgTesterInfo by the constructor's
  	 * check-lock-check block, with sync0 as the lock.
  	 */
  	private static String fieldSep = new String("");
	private static String sync0 = new String("x");


	public PsUserEventTest(String args[] ){
		super (args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
         // The emptiness test is repeated inside the lock so that only the first thread to take
         // the lock loads the separator.
         if (fieldSep.length() == 0) {
           synchronized (sync0) {
             if (fieldSep.length() == 0) {
               EgTesterInfo egti = new EgTesterInfo("agent");
               fieldSep = egti.getDDSeparator1();
             }
           }
         }
	}

    public static void main(String args[]) {
        args = new String[] { "-host", "192.168.8.247", "-port", "NULL",
                "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity",
                "public" };
        Hashtable ht = new Hashtable();
        PsUserEventTest objPsUserEventTest = new PsUserEventTest(args);
        objPsUserEventTest.computeMeasures(ht);
    }

    public void computeMeasures(Hashtable dynamicParamHash) {
        Hashtable dataHashpsUserEventName = getMeasure(".1.3.6.1.4.1.2334.2.1.8.1.1.0");

        Hashtable dataHashpsUserEventLastValue = getMeasure(".1.3.6.1.4.1.2334.2.1.8.1.4.0");

        Hashtable dataHashpsUserEventMinValue = getMeasure(".1.3.6.1.4.1.2334.2.1.8.1.5.0");

        Hashtable dataHashpsUserEventMaxValue = getMeasure(".1.3.6.1.4.1.2334.2.1.8.1.6.0");

        Hashtable dataHashpsUserEventAvgValue = getMeasure(".1.3.6.1.4.1.2334.2.1.8.1.7.0");

        Hashtable dataHashpsUserEventThreshold1 = getMeasure(".1.3.6.1.4.1.2334.2.1.8.1.8.0");

        Hashtable dataHashpsUserEventUnit = getMeasure(".1.3.6.1.4.1.2334.2.1.8.1.11.0");

        // getting the measures and ddInfo
        if (dataHashpsUserEventName == null || dataHashpsUserEventName.size() == 0) {
            // When the name table is empty the poll ends with no measures, and only the first such
            // poll is logged.
            if (isFirst) {
                logToErrorFile("Info:", entity + ",occur for get Hashtable Value", targetHost);
                isFirst = false;
            }
            return;
        } else {
            String psUserEventName = "";
            String psUserEventLastValue = "";
            String psUserEventMinValue = "";
            String psUserEventMaxValue = "";
            String psUserEventAvgValue = "";
            String psUserEventThreshold1 = "";
            String psUserEventUnit = "";
            psUserEventName = "";
            psUserEventLastValue = "";
            psUserEventMinValue = "";
            psUserEventMaxValue = "";
            psUserEventAvgValue = "";
            psUserEventThreshold1 = "";
            psUserEventUnit = "";
            // Keys come only from the name table. A key missing from another table gives null,
            // because getMeasure returns an empty table rather than null. The checks below turn
            // that null into "-", or into a skip for the last value.
            for (Enumeration e = dataHashpsUserEventName.keys(); e != null && e.hasMoreElements();) {
                psUserEventName = "";
                psUserEventLastValue = "";
                psUserEventMinValue = "";
                psUserEventMaxValue = "";
                psUserEventAvgValue = "";
                psUserEventThreshold1 = "";
                psUserEventUnit = "";
                String s = (String) e.nextElement();
                psUserEventName = (String) dataHashpsUserEventName.get(s);

                psUserEventLastValue = (String) dataHashpsUserEventLastValue.get( s);

                psUserEventMinValue = (String) dataHashpsUserEventMinValue.get( s);

                psUserEventMaxValue = (String) dataHashpsUserEventMaxValue.get( s);

                psUserEventAvgValue = (String) dataHashpsUserEventAvgValue.get( s);

                psUserEventThreshold1 = (String) dataHashpsUserEventThreshold1.get(s);

                psUserEventUnit = (String) dataHashpsUserEventUnit.get( s);

                if (psUserEventMinValue == null || psUserEventMinValue.trim().length() == 0) {
                    psUserEventMinValue = "-";
                }
                if (psUserEventMaxValue == null || psUserEventMaxValue.trim().length() == 0) {
                    psUserEventMaxValue = "-";
                }
                if (psUserEventAvgValue == null || psUserEventAvgValue.trim().length() == 0) {
                    psUserEventAvgValue = "-";
                }
                if (psUserEventThreshold1 == null || psUserEventThreshold1.trim().length() == 0) {
                    psUserEventThreshold1 = "-";
                }
                if (psUserEventUnit == null || psUserEventUnit.trim().length() == 0) {
                    psUserEventUnit = "-";
                }
                // The fields always come in the order min, max, avg, threshold, unit. For example,
                // "1", "9", "5", "-", "-" with a separator of "|" gives "1|9|5|-|-".
                String dDLine=psUserEventMinValue+fieldSep+psUserEventMaxValue+fieldSep+psUserEventAvgValue+fieldSep+psUserEventThreshold1+fieldSep+psUserEventUnit;
                  ddList = new ArrayList();
                // A row with no name or no last value adds neither a measure nor a detail line, so
                // any older ddHash entry for its key stays as it was.
                if ((psUserEventName == null) || (psUserEventName.trim().length() == 0) || psUserEventLastValue == null || psUserEventLastValue.trim().length() == 0) {
                    continue;
                }
                if (dDLine != null) {
                  ddList.add(dDLine);
                  ddHash.put(s, ddList);
                }
                ArrayList measures = new ArrayList();
                // The last value must parse as a number. Otherwise new Double throws, and since
                // this method has no catch, the exception leaves computeMeasures and the remaining
                // rows are not reported.
                measures.add(new Double(psUserEventLastValue));
                addNewMeasure(psUserEventName, measures) ;
             
            }

        }

    }

    /**
	 * This method runs the snmp command and gets the required Hashtable
	 */
	private Hashtable getMeasure(String oid) 
	{
		boolean isSuccess = runSnmpCmdForOid(oid);		
		Hashtable data = new Hashtable();
		try 
		{
			if (isSuccess) 
			{
				for (int s = 0; s < lhs.length; s++) 
				{
					// Rows whose name starts with "." are left out of the table. If the command
					// fails, the table stays empty instead of null, which computeMeasures relies
					// on.
					if(!lhs[s].startsWith(".")){
						data.put(lhs[s], rhs[s]);
					}	
				}
			} 
			
		} 
		catch (Exception ex) {
				logToErrorFile("Error :", entity + "error occured in getMeasure","" + ex.toString());
				ex.printStackTrace();
			}			
		return data;
	}
	
	

	
}
