/*
 * Polls several SNMP table columns, one walk each, and turns every row into a list of eight
 * Doubles reported under the row's name. computeMeasures calls getMeasure once per column to get a
 * table from walk index to raw text. It then looks up each controllerId index in all the other
 * tables, converts the values and passes them with the name to addNewMeasure. The eight values
 * added per row match the count set in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellHwArrCtlTest extends EgSnmpGenericTest {

    /**
     * SNMP port, version and community come from the command-line parameters and must be set here,
     * before computeMeasures runs any walk.
     */
    public DellHwArrCtlTest(String argv[]) {
        super(argv);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");
        setMeasureCount(8);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable p_monData) {

        Hashtable info = null;// controllerName
        Hashtable controllerId = null; // controllerId
        Hashtable voltsMinus = null;
        Hashtable voltsPlus = null;
        Hashtable voltsPlus4Point0 = null;
        Hashtable volts3Point3 = null;
        Hashtable volts5Point0 = null;
        Hashtable volts12Point0 = null;
        Hashtable volts3Point3Aux = null;

        // A failed walk gives an empty table, not null, so lookups into it return null.
        info = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.2");
        controllerId = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.4"); // controllerId
        voltsMinus = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.5"); // voltsMinus
        voltsPlus = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.7"); // voltsPlus
        voltsPlus4Point0 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.9"); // voltsPlus4Point0
        volts3Point3 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.11"); // volts3Point3
        volts5Point0 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.12"); // volts5Point0
        volts12Point0 = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.15"); // volts12Point0
        volts3Point3Aux = getMeasure(".1.3.6.1.4.1.674.10893.1.20.130.1.1.38"); // volts3Point3Aux

        // Rows are driven by the controllerId walk; a key missing from any voltage table other than
        // the 12-volt one skips that controller only.
        Enumeration keys = controllerId.keys();
        while (keys.hasMoreElements()) {

            ArrayList dobjArray = new ArrayList();
            String key = (String) keys.nextElement();
            String infoTemp = (String) info.get(key);

            String controllerIdTemp = (String) controllerId.get(key);
            String voltsMinusTemp = (String) voltsMinus.get(key);
            String voltsPlusTemp = (String) voltsPlus.get(key);
            String voltsPlus4Point0Temp = (String) voltsPlus4Point0.get(key);
            String volts3Point3Temp = (String) volts3Point3.get(key);
            String volts5Point0Temp = (String) volts5Point0.get(key);
            String volts12Point0Temp = (String) volts12Point0.get(key);
            String volts3Point3AuxTemp = (String) volts3Point3Aux.get(key);
            if (voltsMinusTemp == null || voltsPlusTemp == null || voltsPlus4Point0Temp == null
                    || volts3Point3Temp == null || volts5Point0Temp == null || volts3Point3AuxTemp == null) {
                continue;
            }
            
            // Three raw codes are rewritten before parsing: 2 becomes 20, 4 becomes 30 and 6
            // becomes 10; anything else, such as 3, is parsed as is.
            if (voltsMinusTemp.trim().equalsIgnoreCase("2")) {
            	voltsMinusTemp = "20";
        	}else if (voltsMinusTemp.trim().equalsIgnoreCase("4")) {
        		voltsMinusTemp = "30";
        	}else if (voltsMinusTemp.trim().equalsIgnoreCase("6")) {
        		voltsMinusTemp = "10";
        	}

            // new Double(String) accepts surrounding whitespace but throws NumberFormatException
            // on other non-numeric text, and nothing here catches it, so it ends the whole poll.
            dobjArray.add(new Double(controllerIdTemp));
            dobjArray.add(new Double(voltsMinusTemp));
            dobjArray.add(new Double(voltsPlusTemp));
            dobjArray.add(new Double(voltsPlus4Point0Temp));
            dobjArray.add(new Double(volts3Point3Temp));
            dobjArray.add(new Double(volts5Point0Temp));
            // Only the 12-volt value may be absent: null, empty or NULL in any case is reported as
            // 0.0 rather than skipping the row.
            if (volts12Point0Temp == null || volts12Point0Temp.length() == 0 || volts12Point0Temp.equalsIgnoreCase("NULL"))
				dobjArray.add(new Double(0.0));
			else
				dobjArray.add(new Double(	volts12Point0Temp));
            
            dobjArray.add(new Double(volts3Point3AuxTemp));

            System.out.println("[DellHwArrayControlTest]info====>" + info + "  measure====>"
                    + dobjArray);
            addNewMeasure(infoTemp, dobjArray);
        }
    }

    /**
     * Runs one walk and copies the inherited parallel arrays into a new table, lhs[i] as key and
     * rhs[i] as value; on failure the table stays empty, and a repeated key keeps its last value.
     */
    public Hashtable getMeasure(String p_ObjID) {

        boolean isSNMPWalkSuccess = runSnmpCmdForOid(p_ObjID);
        Hashtable objMeasureList = new Hashtable();
        String l_snmpKey = "";
        String l_snmpValue = "";
        if (isSNMPWalkSuccess == true) {
            for (int i = 0; i < lhs.length; i++) {
                objMeasureList.put(lhs[i], rhs[i]);
            }
        }
        return objMeasureList;
    }

    public static void main(String[] args) {
        String firstArg[] = new String[] { "-host", "192.168.8.49", "-port", "NULL", "-snmpPort",
                "161", "-snmpversion", "v1", "-snmpCommunity", "public" };

        // Runs a single poll with the real command-line arguments and an empty table.
        DellHwArrCtlTest objTest = new DellHwArrCtlTest(args);
        Hashtable hashtable = new Hashtable();
        objTest.computeMeasures(hashtable);
    }
}
