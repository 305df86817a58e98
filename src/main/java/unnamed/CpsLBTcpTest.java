/*
 * Polls SNMP tables and turns each row into a ten-value measure list. computeMeasures tries up to
 * four candidate tables in turn. The first non-empty one decides how rows are labelled, which
 * column subtree is read and which info-check value is read. getMeasure and getMeasures both call
 * runSnmpCmdForOid and then read the inherited lhs and rhs arrays, so each read depends on the
 * call just before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

class CpsLBTcpTest extends EgSnmpGenericTest {
	
    private static String newClsTCPL7NameOid = ".1.3.6.1.4.1.24427.20.20.20.10.10.40.60.10.20";
	private static String oldClsTCPL7nameOid = ".1.3.6.1.4.1.24427.20.20.20.10.10.40.70.10.20";

	/**
	 * Copies the SNMP port, version and community parameters into inherited fields; the measure
	 * count of 10 matches the ten values each list holds.
	 */
	public CpsLBTcpTest(String params[]) {
		super(params);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(10);
		super.isNewDynamicInfoTest = true;

	}

	@Override
	public void computeMeasures(Hashtable env) {
		try {
			boolean isCls = true;
			boolean isNewCls = false;
			boolean isCpsVpx = false;
			
			// Tables are tried in order and the first with rows wins: the first leaves isCls true,
			// the second clears every flag, the third sets isCpsVpx and the fourth sets isNewCls;
			// if all four are empty the method returns with no measures added.
			Hashtable clsTcpTable = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.20.10.20");
			if (clsTcpTable == null || clsTcpTable.size() == 0) {
				isCls = false;
				clsTcpTable = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.30.10.20");
				if (clsTcpTable == null || clsTcpTable.size() == 0) {
					isNewCls = false;
					isCpsVpx = true;
					clsTcpTable = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.90");
					if(clsTcpTable == null ||  clsTcpTable.size()==0) {
						isCpsVpx = false;
						clsTcpTable = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.90");
						if (clsTcpTable==null || clsTcpTable.size()==0)
							return;
						else
							isNewCls = true;
					}
				}
			}

			String infoCheckValue;
			Hashtable clsTcpCol90Table;
			Hashtable clsTcpCol100Table;
			Hashtable clsTcpCol110Table;
			Hashtable clsTcpCol130Table;
			Hashtable clsTcpCol140Table;
			Hashtable clsTcpCol290Table;
			Hashtable clsTcpCol300Table;
			Hashtable clsTcpCol310Table;
			Hashtable clsTcpCol320Table;

			// Only the second and fourth probes reach this branch, so they read the 170 subtree
			// and the info check under .40.80, while the first and third read the 160 subtree and
			// .40.70.
			if (!isCls && !isCpsVpx) {
				infoCheckValue = getMeasures(".1.3.6.1.4.1.24427.20.20.20.10.10.40.80");
				clsTcpCol90Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.90");
				clsTcpCol100Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.100");
				clsTcpCol110Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.110");
				clsTcpCol130Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.130");
				clsTcpCol140Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.140");
				clsTcpCol290Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.290");
				clsTcpCol300Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.300");
				clsTcpCol310Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.310");
				clsTcpCol320Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.170.10.320");
			} else {
				infoCheckValue = getMeasures(".1.3.6.1.4.1.24427.20.20.20.10.10.40.70");
				clsTcpCol90Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.90");
				clsTcpCol100Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.100");
				clsTcpCol110Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.110");
				clsTcpCol130Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.130");
				clsTcpCol140Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.140");
				clsTcpCol290Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.290");
				clsTcpCol300Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.300");
				clsTcpCol310Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.310");
				clsTcpCol320Table = getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.160.10.320");
			}

			String clsTcpSer = "";
			
			for (String keyValue : (Set<String>) clsTcpTable.keySet()) {
				
				// With the first two probes the label is the probe table's own value; with the
				// third or fourth it is built from the key, e.g. key "4" gives "L7 TCP-4".
				if (!isCpsVpx && !isNewCls) {
					clsTcpSer = (String)clsTcpTable.get(keyValue);
				} else {
					clsTcpSer = "L7 TCP-"+keyValue;
				}
				
				String clsTcpCol90 	= (String)clsTcpCol90Table.get(keyValue);
				String clsTcpCol100 	= (String)clsTcpCol100Table.get(keyValue);
				String clsTcpCol110 	= (String)clsTcpCol110Table.get(keyValue);
				String clsTcpCol130 	= (String)clsTcpCol130Table.get(keyValue);
				String clsTcpCol140 	= (String)clsTcpCol140Table.get(keyValue);
				String clsTcpCol290 	= (String)clsTcpCol290Table.get(keyValue);
				String clsTcpCol300 	= (String)clsTcpCol300Table.get(keyValue);
				String clsTcpCol310 	= (String)clsTcpCol310Table.get(keyValue);
				String clsTcpCol320 	= (String)clsTcpCol320Table.get(keyValue);

				// A column with no value for this row is reported as -5 rather than skipping the
				// row.
				if (clsTcpCol90 == null || clsTcpCol90.length() == 0)
					clsTcpCol90 = "-5";
				if (clsTcpCol100 == null || clsTcpCol100.length() == 0)
					clsTcpCol100 = "-5";
				if (clsTcpCol110 == null || clsTcpCol110.length() == 0)
					clsTcpCol110 = "-5";
				if (clsTcpCol130 == null || clsTcpCol130.length() == 0)
					clsTcpCol130 = "-5";
				if (clsTcpCol140 == null || clsTcpCol140.length() == 0)
					clsTcpCol140 = "-5";
				if (clsTcpCol290 == null || clsTcpCol290.length() == 0)
					clsTcpCol290 = "-5";
				if (clsTcpCol300 == null || clsTcpCol300.length() == 0)
					clsTcpCol300 = "-5";
				if (clsTcpCol310 == null || clsTcpCol310.length() == 0)
					clsTcpCol310 = "-5";
				if (clsTcpCol320 == null || clsTcpCol320.length() == 0)
					clsTcpCol320 = "-5";
								
				// Positive values are divided by 1024, e.g. 2048 becomes 2.0; zero and the -5
				// fallback pass through unchanged.
				double clsTcpCol130Kb = getDoubleValue(clsTcpCol130);
				if(clsTcpCol130Kb > 0)
					clsTcpCol130Kb = clsTcpCol130Kb/1024; 
				
				double clsTcpCol140Kb = getDoubleValue(clsTcpCol140);
				if(clsTcpCol140Kb > 0)
					clsTcpCol140Kb = clsTcpCol140Kb/1024; 
				
				double clsTcpCol310Kb = getDoubleValue(clsTcpCol310);
				if(clsTcpCol310Kb > 0)
					clsTcpCol310Kb = clsTcpCol310Kb/1024; 
				
				double clsTcpCol320Kb = getDoubleValue(clsTcpCol320);
				if(clsTcpCol320Kb > 0)
					clsTcpCol320Kb = clsTcpCol320Kb/1024; 
				
				double clsTcpCol90Double = getDoubleValue(clsTcpCol90);
				double clsTcpCol100Double = getDoubleValue(clsTcpCol100);
				double percentLoadValue = -5;
				
				// Column 90 as a percentage of column 100, e.g. 30 of 120 gives 25.0; when column
				// 100 is zero, negative or unparseable the result stays -5 and no division
				// happens.
				if(clsTcpCol100Double > 0)
					percentLoadValue = ((clsTcpCol90Double/clsTcpCol100Double)*100);
				
				// a positive value reports each entry under its own info name
				double infoCheckDouble = getDoubleValue(infoCheckValue);
				
				// Values go in a fixed order (column 100 before 90, then the percentage), so
				// reordering shifts which measure each value fills.
				ArrayList list = new ArrayList();
				list.add(new Double(clsTcpCol100Double));
				list.add(new Double(clsTcpCol90Double));
				list.add(new Double(percentLoadValue));             //Percentage of column 90 against column 100
				// Columns 110, 290 and 300 are parsed with new Double directly, so a non-numeric
				// value throws and the outer catch ends the pass for the remaining rows.
				list.add(new Double(clsTcpCol110));
				list.add(new Double(clsTcpCol130Kb));
				list.add(new Double(clsTcpCol140Kb));
				list.add(new Double(clsTcpCol290));
				list.add(new Double(clsTcpCol300));
				list.add(new Double(clsTcpCol310Kb));
				list.add(new Double(clsTcpCol320Kb));
				
				// Otherwise, including the -5 from an info check that doesn't parse, rows go to
				// the unnamed addNewMeasure overload.
				if (infoCheckDouble > 0) {
					System.out.println("[CpsLBClTcpTest] infoName :"+clsTcpSer+"MeasureList :"+list);
					super.addNewMeasure(clsTcpSer, list);
				} else {
					System.out.println("[CpsLBClTcpTest]MeasureList :" + list);
					super.addNewMeasure(list);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies each lhs/rhs pair whose key has no leading dot into a new table; a failed run or an
	 * exception returns what was collected, possibly empty but never null.
	 */
	public Hashtable getMeasure(String cmd) {
		boolean snmpCnt = runSnmpCmdForOid(cmd);
		Hashtable vsjmeasure = new Hashtable();
		String key = "";
		String value = "";
		try {
			if (snmpCnt) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith("."))
						vsjmeasure.put(lhs[i], rhs[i]);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :","CpsLBClTcpTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return vsjmeasure;
	}

	/**
	 * Returns the value of the last pair whose key has no leading dot, or an empty string if the
	 * run failed or no such pair exists.
	 */
	public String getMeasures(String cmd) {
		boolean snmpCnt = runSnmpCmdForOid(cmd);
		String key = "";
		String value = "";
		try {
			if (snmpCnt) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						key = lhs[i];
						value = rhs[i];
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :","CpsLBClsStL4Test error occured in getMeasures ex", e.toString());
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Returns -5 for null or unparseable input, the same value used for missing columns.
	 */
	private double getDoubleValue(String stringVal) {
		double doubleValue = -5;
		try {
			doubleValue = Double.parseDouble(stringVal);
		} catch (Exception e) {
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		
		return doubleValue;
	}
	
    /**
     * Runs one pass with a fixed flag/value argument array and an empty environment.
     */
    public static void main(String[] args) {
        String data[] = new String[] { 
            "-host", "192.168.8.57", 
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpversion", "v1",
            "-snmpCommunity", "public"            
        };
        CpsLBTcpTest test = new CpsLBTcpTest(data);
        test.computeMeasures(new Hashtable());
    }
}
