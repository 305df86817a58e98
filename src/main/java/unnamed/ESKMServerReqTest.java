/*
 * Collects request counters for several operation groups from an SNMP walk and reports each group
 * as one row of total, current and success counts. The constructor reads the SNMP port, version
 * and community from the test parameters and declares three values per row. computeMeasures walks
 * the subtree under eskmServerReqBaseOid, then scans the parallel lhs and rhs arrays read after
 * runSnmpCmdForOid succeeds. Within each group it pairs the entry beginning with the group's .3
 * suffix with the entry beginning with its .4 suffix.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class ESKMServerReqTest extends EgSnmpGenericTest {
	/**
	 * Root of the walk; the entries in lhs are matched below by their leading digits, such as "2."
	 * or "6.3".
	 */
	private static String eskmServerReqBaseOid = ".1.3.6.1.4.1.11.13.1.3.3";

	public ESKMServerReqTest(String[] args) {

		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Each row holds three values in the order total, current, success, matching the three
		// adds made for every group in computeMeasures.
		setMeasureCount(3);
	}

	@Override
	public void computeMeasures(Hashtable infoTable) {
		// A failed walk or an empty result produces no rows for this cycle.
		if (!runSnmpCmdForOid(eskmServerReqBaseOid)) {
			return;
		}
		if ((lhs == null) || (lhs.length == 0)) {
			return;
		}

		String xv = "-5";
		// -5 marks a count that has not been read yet. The >= 0 checks keep a row from being
		// emitted while either count still holds it, for example when a group's .4 entry comes
		// before any .3 entry.
		double req_Success_Count = -5, req_Cur_Count = -5, req_Tot_Count = -5;
		ArrayList measureList = new ArrayList();
		for (int i = 0; i < lhs.length; i++) {

			// Every group prefix is handled the same way. The .3 entry stores the current count,
			// and the .4 entry stores the success count and, when both counts are non-negative,
			// emits the row. For example, 6.3 = 10 followed by 6.4 = 90 gives Key Import [100.0,
			// 10.0, 90.0]. Entries that match no group prefix are skipped.
			if (lhs[i].startsWith("2.")) {
				if (lhs[i].startsWith("2.3")) {
					req_Cur_Count = Double.parseDouble(rhs[i]);
				}

				else if (lhs[i].startsWith("2.4")) {
					req_Success_Count = Double.parseDouble(rhs[i]);
					// The row is built when the .4 entry is read, so the walk must return a
					// group's .3 entry before its .4 entry for the current count to be the one
					// from the same group.
					if (req_Cur_Count >= 0 && req_Success_Count >= 0) {
						measureList.add(new Double(req_Cur_Count + req_Success_Count));
						measureList.add(new Double(req_Cur_Count));
						measureList.add(new Double(req_Success_Count));
						addNewMeasure("Key Generate", measureList);
					}
				}
			} else if (lhs[i].startsWith("6.")) {
				if (lhs[i].startsWith("6.3")) {
					req_Cur_Count = Double.parseDouble(rhs[i]);
				}

				else if (lhs[i].startsWith("6.4")) {
					req_Success_Count = Double.parseDouble(rhs[i]);
					if (req_Cur_Count >= 0 && req_Success_Count >= 0) {
						req_Tot_Count = req_Cur_Count + req_Success_Count;
						// A fresh list is created for each row after the first, rather than adding
						// to the list already handed to addNewMeasure.
						measureList = new ArrayList();
						measureList.add(new Double(req_Tot_Count));
						measureList.add(new Double(req_Cur_Count));
						measureList.add(new Double(req_Success_Count));
						addNewMeasure("Key Import", measureList);
					}
				}
			} else if (lhs[i].startsWith("7.")) {
				if (lhs[i].startsWith("7.3")) {
					req_Cur_Count = Double.parseDouble(rhs[i]);
				}

				else if (lhs[i].startsWith("7.4")) {
					req_Success_Count = Double.parseDouble(rhs[i]);

					if (req_Cur_Count >= 0 && req_Success_Count >= 0) {
						req_Tot_Count = req_Cur_Count + req_Success_Count;
						measureList = new ArrayList();
						measureList.add(new Double(req_Tot_Count));
						measureList.add(new Double(req_Cur_Count));
						measureList.add(new Double(req_Success_Count));
						addNewMeasure("Key Export", measureList);
					}
				}
			} else if (lhs[i].startsWith("10.")) {
				if (lhs[i].startsWith("10.3")) {
					req_Cur_Count = Double.parseDouble(rhs[i]);
				}

				else if (lhs[i].startsWith("10.4")) {
					req_Success_Count = Double.parseDouble(rhs[i]);
					if (req_Cur_Count >= 0 && req_Success_Count >= 0) {
						req_Tot_Count = req_Cur_Count + req_Success_Count;
						measureList = new ArrayList();
						measureList.add(new Double(req_Tot_Count));
						measureList.add(new Double(req_Cur_Count));
						measureList.add(new Double(req_Success_Count));
						addNewMeasure("Authentication", measureList);
					}
				}
			} else if (lhs[i].startsWith("11.")) {
				if (lhs[i].startsWith("11.3")) {
					req_Cur_Count = Double.parseDouble(rhs[i]);
				}

				else if (lhs[i].startsWith("11.4")) {
					req_Success_Count = Double.parseDouble(rhs[i]);
					if (req_Cur_Count >= 0 && req_Success_Count >= 0) {
						req_Tot_Count = req_Cur_Count + req_Success_Count;
						measureList = new ArrayList();
						measureList.add(new Double(req_Tot_Count));
						measureList.add(new Double(req_Cur_Count));
						measureList.add(new Double(req_Success_Count));
						addNewMeasure("Key Modify", measureList);
					}
				}
			} else if (lhs[i].startsWith("12.")) {
				if (lhs[i].startsWith("12.3")) {
					req_Cur_Count = Double.parseDouble(rhs[i]);
				}

				else if (lhs[i].startsWith("12.4")) {
					req_Success_Count = Double.parseDouble(rhs[i]);
					if (req_Cur_Count >= 0 && req_Success_Count >= 0) {
						req_Tot_Count = req_Cur_Count + req_Success_Count;
						measureList = new ArrayList();
						measureList.add(new Double(req_Tot_Count));
						measureList.add(new Double(req_Cur_Count));
						measureList.add(new Double(req_Success_Count));
						addNewMeasure("Key Clone", measureList);
						System.out.println("measureList ::" + measureList);
					}
				}
			} else if (lhs[i].startsWith("13.")) {
				if (lhs[i].startsWith("13.3")) {
					req_Cur_Count = Double.parseDouble(rhs[i]);
				}

				else if (lhs[i].startsWith("13.4")) {
					req_Success_Count = Double.parseDouble(rhs[i]);
					if (req_Cur_Count >= 0 && req_Success_Count >= 0) {
						req_Tot_Count = req_Cur_Count + req_Success_Count;
						measureList = new ArrayList();
						measureList.add(new Double(req_Tot_Count));
						measureList.add(new Double(req_Cur_Count));
						measureList.add(new Double(req_Success_Count));
						addNewMeasure("Certificate Export", measureList);
						System.out.println("measureList ::" + measureList);
					}
				}
			} // end else if lhs 13..
		} // end for

	}// end compute measure method
	
	 public static void main(String args[]) {

	        // Fixed name/value arguments for a standalone run of a single cycle.
	        String[] argArray = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
	        ESKMServerReqTest test = new ESKMServerReqTest(argArray);

	        // Because we are not passing info table to constructor, call the method. 
	        test.computeMeasures(new Hashtable());
	
	    }
}// end class
