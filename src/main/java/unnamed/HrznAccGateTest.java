/*
 * Turns the rows stored under reportingName plus ":AccessGateway" in the inherited
 * measureHashTable into numeric measure lists, one list per non-empty row, and passes each list to
 * addNewMeasure. Each row is a Hashtable of string values. Status keys are mapped to small codes,
 * count keys are trimmed and parsed with EgLangInfo.getDoubleValue, and any key that is absent
 * stays at -5.0. The raw row tables are also kept in the public dd_List, which computeMeasures and
 * freeTest both replace with a fresh list. getMeasureValues is called before measureHashTable is
 * read, and main runs one pass on its own.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on the base class for measureHashTable, reportingName, measureCount and entity, and for
 * the addNewMeasure, setMeasureCount and logToErrorFile calls, none of which are declared here.
 */
public class HrznAccGateTest extends HrznAccGateTestBase {

	/**
	 * Holds each non-empty row Hashtable seen in the latest computeMeasures pass, in list order. A
	 * row is added before its values are parsed, so if parsing throws, the row is present here
	 * without a matching measure row.
	 */
	public ArrayList dd_List = new ArrayList();
	/**
	 * Passes the command-line arguments to the base constructor, then registers measureCount
	 * through setMeasureCount. The same measureCount later decides whether a 22nd value is emitted
	 * for each row.
	 */
	public HrznAccGateTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest() {
		// Replaces the list rather than clearing it, so a caller still holding the old list keeps
		// its contents.
		dd_List = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable testInput) {
		// Starts each pass with an empty dd_List, so rows from an earlier pass never mix with this
		// one, even when the method returns early below.
		dd_List = new ArrayList();
		try {
			Hashtable contentHashtable = new Hashtable();
			// Runs before measureHashTable is inspected; the checks below read that field only
			// after this call.
			getMeasureValues();
			// Returns with no measures when the table is null, empty, or lacks the key built from
			// reportingName. For example, a reportingName of gw1 needs the key gw1:AccessGateway.
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey(reportingName + ":AccessGateway")) {
				System.out.println("[HrznAccDetTest] measureHashTable is null and return the hashtable");
				return;
			}
			// Each element of this list is cast to Hashtable, and each row value is cast to
			// String. A value of another type throws ClassCastException, which the outer catch
			// logs.
			ArrayList contentList = (ArrayList)measureHashTable.get(reportingName + ":AccessGateway");
			if(contentList != null && contentList.size() != 0) {
				int listcount = contentList.size();
				Hashtable listHashtable = null;
				//listcount represents the no.of object present
				for(int j = 0; j < listcount; j++) {
					// A null or empty row is skipped completely: it adds nothing to dd_List and
					// produces no measure row, so there can be fewer output rows than list
					// elements.
					listHashtable = (Hashtable)contentList.get(j);
					if(listHashtable != null && listHashtable.size() != 0) {
						// The -5.0 defaults are set for each row, so a row that lacks a key reports
						// -5.0 for that measure.
						double m1 = -5.0;
						double m2 = -5.0;
						double m3 = -5.0;
						double m4 = -5.0;
						double m5 = -5.0;
						double m6 = -5.0;
						double m7 = -5.0;
						double m8 = -5.0;
						double m9 = -5.0;
						double m10 = -5.0;
						double m11 = -5.0;
						double m12 = -5.0;
						double m13 = -5.0;
						double m14 = -5.0;
						double m15 = -5.0;
						double m16 = -5.0;
						double m17 = -5.0;
						double m18 = -5.0;
						double m19 = -5.0;
						double m20 = -5.0;
						double m21 = -5.0;
						double m22 = -5.0;
						dd_List.add(listHashtable);
						// Status strings are matched ignoring case: RUNNING=1, NOT_RUNNING=0,
						// IDLE=2, PARTIAL_RUNNING=3, NOT_REACHABLE=4, DISABLED=5. Any other text
						// leaves the value at -5.0. The same mapping is used for every
						// status key below.
						if (listHashtable.containsKey("overAllStatus:status")) {
							// Status text is not trimmed before matching, so a value such as "
							// RUNNING" with a leading space matches nothing and stays at -5.0.
							String m1_status = (String)listHashtable.get((Object)"overAllStatus:status");
							if (m1_status != null && m1_status.length() > 0) {
								if (m1_status.equalsIgnoreCase("RUNNING")) {
									m1 = 1.0;
								}
								else if (m1_status.equalsIgnoreCase("NOT_RUNNING")) {
									m1 = 0.0;
								}
								else if (m1_status.equalsIgnoreCase("IDLE")) {
									m1 = 2.0;
								}
								else if (m1_status.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m1 = 3.0;
								}
								else if (m1_status.equalsIgnoreCase("NOT_REACHABLE")) {
									m1 = 4.0;
								}
								else if (m1_status.equalsIgnoreCase("DISABLED")) {
									m1 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("edgeServiceSessionStats:totalSessions")) {
							String totalSess_st = (String)listHashtable.get("edgeServiceSessionStats:totalSessions");
							if (totalSess_st != null && totalSess_st.trim().length() > 0) {
								// Count values are trimmed first, so a blank or whitespace-only
								// value leaves the default -5.0 and the parser is never called.
								// The same pattern repeats for each count key below.
								m2 = EgLangInfo.getDoubleValue(totalSess_st.trim());
							}
						}
						if (listHashtable.containsKey("edgeServiceSessionStats:authenticatedSessions")) {
							String authenticatedSess_st = (String)listHashtable.get("edgeServiceSessionStats:authenticatedSessions");
							if (authenticatedSess_st != null && authenticatedSess_st.trim().length() > 0) {
								m3 = EgLangInfo.getDoubleValue(authenticatedSess_st.trim());
							}
						}
						if (listHashtable.containsKey("edgeServiceSessionStats:highWaterMarkOfSession")) {
							String waterMarkSess_st = (String)listHashtable.get("edgeServiceSessionStats:highWaterMarkOfSession");
							if (waterMarkSess_st != null && waterMarkSess_st.trim().length() > 0) {
								m4 = EgLangInfo.getDoubleValue(waterMarkSess_st.trim());
							}
						}
						if (listHashtable.containsKey("authBrokerStatus:status")) {
							String authBrokerStatus_st = (String)listHashtable.get((Object)"authBrokerStatus:status");
							if (authBrokerStatus_st != null && authBrokerStatus_st.length() > 0) {
								if (authBrokerStatus_st.equalsIgnoreCase("RUNNING")) {
									m5 = 1.0;
								}
								else if (authBrokerStatus_st.equalsIgnoreCase("NOT_RUNNING")) {
									m5 = 0.0;
								}
								else if (authBrokerStatus_st.equalsIgnoreCase("IDLE")) {
									m5 = 2.0;
								}
								else if (authBrokerStatus_st.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m5 = 3.0;
								}
								else if (authBrokerStatus_st.equalsIgnoreCase("NOT_REACHABLE")) {
									m5 = 4.0;
								}
								else if (authBrokerStatus_st.equalsIgnoreCase("DISABLED")) {
									m5 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("authentication:successLogins")) {
							String successLogins_st = (String)listHashtable.get("authentication:successLogins");
							if (successLogins_st != null && successLogins_st.trim().length() > 0) {
								m6 = EgLangInfo.getDoubleValue(successLogins_st.trim());
							}
						}
						if (listHashtable.containsKey("authentication:failedLogins")) {
							String failedLogins_st = (String)listHashtable.get("authentication:failedLogins");
							if (failedLogins_st != null && failedLogins_st.trim().length() > 0) {
								m7 = EgLangInfo.getDoubleValue(failedLogins_st.trim());
							}
						}
						if (listHashtable.containsKey("backendStatus:status")) {
							String backendStatus_st = (String)listHashtable.get((Object)"backendStatus:status");
							if (backendStatus_st != null && backendStatus_st.length() > 0) {
								if (backendStatus_st.equalsIgnoreCase("RUNNING")) {
									m8 = 1.0;
								} else if (backendStatus_st.equalsIgnoreCase("NOT_RUNNING")) {
									m8 = 0.0;
								} else if (backendStatus_st.equalsIgnoreCase("IDLE")) {
									m8 = 2.0;
								} else if (backendStatus_st.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m8 = 3.0;
								} else if (backendStatus_st.equalsIgnoreCase("NOT_REACHABLE")) {
									m8 = 4.0;
								} else if (backendStatus_st.equalsIgnoreCase("DISABLED")) {
									m8 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("edgeServiceStatus:status")) {
							String edgeServiceStatus_st = (String)listHashtable.get((Object)"edgeServiceStatus:status");
							if (edgeServiceStatus_st != null && edgeServiceStatus_st.length() > 0) {
								if (edgeServiceStatus_st.equalsIgnoreCase("RUNNING")) {
									m9 = 1.0;
								} else if (edgeServiceStatus_st.equalsIgnoreCase("NOT_RUNNING")) {
									m9 = 0.0;
								} else if (edgeServiceStatus_st.equalsIgnoreCase("IDLE")) {
									m9 = 2.0;
								} else if (edgeServiceStatus_st.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m9 = 3.0;
								} else if (edgeServiceStatus_st.equalsIgnoreCase("NOT_REACHABLE")) {
									m9 = 4.0;
								} else if (edgeServiceStatus_st.equalsIgnoreCase("DISABLED")) {
									m9 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("pcoip:status:status")) {
							String pcoipStatus_st = (String)listHashtable.get("pcoip:status:status");
							if (pcoipStatus_st != null && pcoipStatus_st.length() > 0) {
								if (pcoipStatus_st.equalsIgnoreCase("RUNNING")) {
									m10 = 1.0;
								} else if (pcoipStatus_st.equalsIgnoreCase("NOT_RUNNING")) {
									m10 = 0.0;
								} else if (pcoipStatus_st.equalsIgnoreCase("IDLE")) {
									m10 = 2.0;
								} else if (pcoipStatus_st.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m10 = 3.0;
								} else if (pcoipStatus_st.equalsIgnoreCase("NOT_REACHABLE")) {
									m10 = 4.0;
								} else if (pcoipStatus_st.equalsIgnoreCase("DISABLED")) {
									m10 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("pcoip:protocol:sessions")) {
							String pcoipSess_st = (String)listHashtable.get("pcoip:protocol:sessions");
							if (pcoipSess_st != null && pcoipSess_st.trim().length() > 0) {
								m11 = EgLangInfo.getDoubleValue(pcoipSess_st.trim());
							}
						}
						if (listHashtable.containsKey("pcoip:protocol:maxSessions")) {
							String pcoipMaxSess_st = (String)listHashtable.get("pcoip:protocol:maxSessions");
							if (pcoipMaxSess_st != null && pcoipMaxSess_st.trim().length() > 0) {
								m12 = EgLangInfo.getDoubleValue(pcoipMaxSess_st.trim());
							}
						}
						if (listHashtable.containsKey("blast:status:status")) {
							String blastStatus_st = (String)listHashtable.get("blast:status:status");
							if (blastStatus_st != null && blastStatus_st.length() > 0) {
								if (blastStatus_st.equalsIgnoreCase("RUNNING")) {
									m13 = 1.0;
								} else if (blastStatus_st.equalsIgnoreCase("NOT_RUNNING")) {
									m13 = 0.0;
								} else if (blastStatus_st.equalsIgnoreCase("IDLE")) {
									m13 = 2.0;
								} else if (blastStatus_st.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m13 = 3.0;
								} else if (blastStatus_st.equalsIgnoreCase("NOT_REACHABLE")) {
									m13 = 4.0;
								} else if (blastStatus_st.equalsIgnoreCase("DISABLED")) {
									m13 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("blast:protocol:sessions")) {
							String blastSess_st = (String)listHashtable.get("blast:protocol:sessions");
							if (blastSess_st != null && blastSess_st.trim().length() > 0) {
								m14 = EgLangInfo.getDoubleValue(blastSess_st.trim());
							}
						}
						if (listHashtable.containsKey("blast:protocol:maxSessions")) {
							String blastMaxSess_st = (String)listHashtable.get("blast:protocol:maxSessions");
							if (blastMaxSess_st != null && blastMaxSess_st.trim().length() > 0) {
								m15 = EgLangInfo.getDoubleValue(blastMaxSess_st.trim());
							}
						}
						if (listHashtable.containsKey("Tunnel,RDP:status:status")) {
							String tunnelRDP_st = (String)listHashtable.get("Tunnel,RDP:status:status");
							if (tunnelRDP_st != null && tunnelRDP_st.length() > 0) {
								if (tunnelRDP_st.equalsIgnoreCase("RUNNING")) {
									m16 = 1.0;
								} else if (tunnelRDP_st.equalsIgnoreCase("NOT_RUNNING")) {
									m16 = 0.0;
								} else if (tunnelRDP_st.equalsIgnoreCase("IDLE")) {
									m16 = 2.0;
								} else if (tunnelRDP_st.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m16 = 3.0;
								} else if (tunnelRDP_st.equalsIgnoreCase("NOT_REACHABLE")) {
									m16 = 4.0;
								} else if (tunnelRDP_st.equalsIgnoreCase("DISABLED")) {
									m16 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("Tunnel,RDP:protocol:sessions")) {
							String tunnelRDPSess_st = (String)listHashtable.get("Tunnel,RDP:protocol:sessions");
							if (tunnelRDPSess_st != null && tunnelRDPSess_st.trim().length() > 0) {
								m17 = EgLangInfo.getDoubleValue(tunnelRDPSess_st.trim());
							}
						}
						if (listHashtable.containsKey("Tunnel,RDP:protocol:maxSessions")) {
							String tunnelRDPMaxSess_st = (String)listHashtable.get("Tunnel,RDP:protocol:maxSessions");
							if (tunnelRDPMaxSess_st != null && tunnelRDPMaxSess_st.trim().length() > 0) {
								m18 = EgLangInfo.getDoubleValue(tunnelRDPMaxSess_st.trim());
							}
						}
						if (listHashtable.containsKey("utserver:status:status")) {
							String utserverStatus_st = (String)listHashtable.get("utserver:status:status");
							if (utserverStatus_st != null && utserverStatus_st.length() > 0) {
								if (utserverStatus_st.equalsIgnoreCase("RUNNING")) {
									m19 = 1.0;
								} else if (utserverStatus_st.equalsIgnoreCase("NOT_RUNNING")) {
									m19 = 0.0;
								} else if (utserverStatus_st.equalsIgnoreCase("IDLE")) {
									m19 = 2.0;
								} else if (utserverStatus_st.equalsIgnoreCase("PARTIAL_RUNNING")) {
									m19 = 3.0;
								} else if (utserverStatus_st.equalsIgnoreCase("NOT_REACHABLE")) {
									m19 = 4.0;
								} else if (utserverStatus_st.equalsIgnoreCase("DISABLED")) {
									m19 = 5.0;
								}
							}
						}
						if (listHashtable.containsKey("utserver:protocol:sessions")) {
							String utserverSess_st = (String)listHashtable.get("utserver:protocol:sessions");
							if (utserverSess_st != null && utserverSess_st.trim().length() > 0) {
								m20 = EgLangInfo.getDoubleValue(utserverSess_st.trim());
							}
						}
						if (listHashtable.containsKey("utserver:protocol:maxSessions")) {
							String utserverMaxSess_st = (String)listHashtable.get("utserver:protocol:maxSessions");
							if (utserverMaxSess_st != null && utserverMaxSess_st.trim().length() > 0) {
								m21 = EgLangInfo.getDoubleValue(utserverMaxSess_st.trim());
							}
						}
						// Read last, but only emitted as the optional 22nd value further down.
						if (listHashtable.containsKey("edgeServiceSessionStats:unauthenticatedSessions")) {
							String unauthenticatedSess_st = (String)listHashtable.get("edgeServiceSessionStats:unauthenticatedSessions");
							if (unauthenticatedSess_st != null && unauthenticatedSess_st.trim().length() > 0) {
								m22 = EgLangInfo.getDoubleValue(unauthenticatedSess_st);
							}
						}
						// List position is the measure index: position 0 holds the overall status,
						// positions 1 to 3 hold the edge session counts, and so on through m21.
						// Inserting or reordering an add shifts every later column.
						ArrayList accGateTstArr = new ArrayList();
						accGateTstArr.add(new Double(m1));
						accGateTstArr.add(new Double(m2));
						accGateTstArr.add(new Double(m3));
						accGateTstArr.add(new Double(m4));
						accGateTstArr.add(new Double(m5));
						accGateTstArr.add(new Double(m6));
						accGateTstArr.add(new Double(m7));
						accGateTstArr.add(new Double(m8));
						accGateTstArr.add(new Double(m9));
						accGateTstArr.add(new Double(m10));
						accGateTstArr.add(new Double(m11));
						accGateTstArr.add(new Double(m12));
						accGateTstArr.add(new Double(m13));
						accGateTstArr.add(new Double(m14));
						accGateTstArr.add(new Double(m15));
						accGateTstArr.add(new Double(m16));
						accGateTstArr.add(new Double(m17));
						accGateTstArr.add(new Double(m18));
						accGateTstArr.add(new Double(m19));
						accGateTstArr.add(new Double(m20));
						accGateTstArr.add(new Double(m21));
						// With a measureCount of 21 or less, the row has 21 values and the
						// unauthenticated session count is dropped. With 22 or more, it has 22
						// values.
						if (measureCount > 21) {
							accGateTstArr.add(new Double(m22));
						}
						// Prints each row before it is handed on. For example, a row holding only
						// overAllStatus RUNNING prints 1.0 followed by twenty -5.0 values when
						// measureCount is 21.
						System.out.println("[HrznAccGateTest] Measure list =====>"+accGateTstArr);
						// Called once per non-empty row, so a single pass can add several measure
						// rows.
						addNewMeasure(accGateTstArr);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a failed cast on a row value, ends the whole pass here. Rows
			// after the failing one are not processed, while rows already passed to addNewMeasure
			// stay added.
			String lsStackTrace = EgInstallInfo.getStackTraceAsString((Throwable)e);
			logToErrorFile(entity, "Error", lsStackTrace);
		}
	}
	
	/**
	 * Builds the test from the command-line arguments and runs a single computeMeasures pass with
	 * an empty Hashtable as input.
	 */
	public static void main(String[] args) {
		new HrznAccGateTest(args).computeMeasures(new Hashtable());
	}
}
