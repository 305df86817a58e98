/*
 * Reads the CtrlServTest output lines that collectMetrics leaves in totalOutputHash under
 * reportingName + ":CtrlServTest" and records one status measure per listed service: 1.0 when its
 * Status line says ok, 0.0 otherwise. The output is read as blocks: a Service line names the
 * service, a Status line gives its state, and other lines hold details. Detail lines of a service
 * whose last status was not ok are kept in htDD_CtrlServTest, keyed by service name, where
 * CtrlServTest_DD reads them. A line of dashes ends the parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtrlServTest extends DDCXDPingBase {

	/**
	 * Maps a service name to its detail lines. Only services whose status was 0.0 and that had at
	 * least one detail line are stored. The map is replaced at the start of each computeMeasures
	 * call and by freeTest.
	 */
	public Hashtable htDD_CtrlServTest = new Hashtable();

	public CtrlServTest(String[] _args) {
		super(_args);
		setMeasureCount(1);
		isDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		CtrlServTest cst = new CtrlServTest(args);
		Hashtable measureHash = new Hashtable();
		cst.computeMeasures(measureHash);
		
	}
	
	public void freeTest() {
			htDD_CtrlServTest = new Hashtable();
	}
	
	public void computeMeasures(Hashtable h) {
		try {

			ArrayList stdOut = null;
			ArrayList<String> ddList = null;
			ArrayList lst = null;
			ArrayList identifier = null;
			// A new map for each run, so only entries from this run's output remain.
			htDD_CtrlServTest = new Hashtable();
			String svcName = null;
			String state = null;
			// Starts at -5, which is neither 1.0 nor 0.0, so no block is stored in the map before
			// a Status line has set a value.
			double status = -5;
			int disks = 0;


			collectMetrics();
			if (totalOutputHash != null && totalOutputHash.containsKey(
			reportingName + ":" + "CtrlServTest"))
			{
			stdOut = (ArrayList) totalOutputHash.get(reportingName + ":" +
			"CtrlServTest");
			}


			// With no output no measure is added and the map stays empty.
			if (stdOut == null || stdOut.size() == 0) {
				return;
			}


			if (stdOut != null)
			disks = stdOut.size();

			for (int w = 0; w < disks; w++) {
				state = (String) stdOut.get(w);


				if (state != null && state.length() != 0) {
					state = state.trim();
				
					// A "Service" line starts a new block; only the listed service names are
					// handled, and the lines of any other service are skipped.
					if (state.startsWith("Service")) {
						if (state.indexOf("(\"Citrix Desktop Delivery Controller Service\")") != -1
								|| state.indexOf("(\"Citrix IMA Proxy Service\")") != -1
								|| state.indexOf("(\"Citrix Independent Management Architecture\")") != -1
								|| state.indexOf("(\"Citrix Services Manager\")") != -1
								|| state.indexOf("(\"Citrix MFCOM Service\")") != -1
								|| state.indexOf("(\"Citrix XTE Server\")") != -1
								|| state.indexOf("(\"Citrix Management Server\")") != -1
								|| state.indexOf("(\"Citrix Pool Management Service\")") != -1
								|| state.indexOf("(\"Citrix Diagnostic Facility COM Server\")") != -1
								|| state.indexOf("(\"Citrix Licensing\")") != -1
								|| state.indexOf("(\"Citrix Licensing WMI \")") != -1
								|| state.indexOf("(\"Citrix LS Port Updater Service\")") != -1
								|| state.indexOf("(\"Citrix License Management Console\")") != -1
								|| state.indexOf("(\"Citrix AD Identity Service\")") != -1
								|| state.indexOf("(\"Citrix Broker Service\")") != -1
								|| state.indexOf("(\"Citrix Configuration Service\")") != -1
								|| state.indexOf("(\"Citrix Diagnostic Facility COM Server\")") != -1
								|| state.indexOf("(\"Citrix Host Service\")") != -1
								|| state.indexOf("(\"Citrix Machine Creation Service\")") != -1
								|| state.indexOf("(\"Citrix Machine Identity Service\")") != -1
								|| state.indexOf("(\"Citrix Tools for Virtual Machines Service\")") != -1
						) {
							int ix = state.indexOf("(");
							
							// Before a new block starts, the previous service's detail lines are
							// saved if its status was 0.0 and it collected any lines.
							if (status == 0.0 && svcName != null && svcName.length() > 0 && ddList != null && ddList.size() > 0) {
								htDD_CtrlServTest.put(svcName, ddList);
							}
							
							// Takes the name between the quotes. For the line Service ("Name X"),
							// ix is the index of "(", ix + 2 skips the opening quote, and length -
							// 2 drops the closing quote and bracket, giving Name X.
							svcName = state.substring(ix + 2, state.length() - 2).trim();
							if (svcName != null & svcName.length() > 0) {
								// A non-null identifier marks the current block as matched; the
								// Status and detail branches below depend on it.
								identifier = new ArrayList();
								ddList = new ArrayList<String>();
							}
						}
						else {
							// For an unmatched service, identifier is set to null so its Status
							// and detail lines are skipped.
							identifier = null;
						}
					}
					else if (state.startsWith("Status")) {
						// Skips the status of a service that has no preceding matched Service line.
						if (identifier == null) {
							continue;
						}
						int ix = state.indexOf("[");
						// Keeps the text between "[" and the last character: "Status [OK]" gives
						// "OK", which makes status 1.0.
						state = state.substring(ix + 1, state.length() - 1);
						if (state.equalsIgnoreCase("ok")) {
							status = 1.0d;
						}
						else {
							status = 0.0d;
						}
						// Reached only after a preceding matched Service line.
						identifier.add(new Double(status));
						// The same identifier list is passed to addNewMeasure after the status
						// value is appended to it.
						addNewMeasure(svcName, identifier);
					}
					else if (state.startsWith("Prereq")) {
						// do nothing
					}
					else if (state.startsWith("Controller Services")) {
						// do nothing
					}
					else if (state.startsWith("-----")) {
						// The dashed line ends the listing. The last block is saved here because
						// no further Service line follows to save it.
						if (status == 0.0 && svcName != null && svcName.length() > 0 && ddList != null && ddList.size() > 0) {
							htDD_CtrlServTest.put(svcName, ddList);
						}
						
						return;
					}
					else if (identifier != null) {
						// Any other line is a detail line for the current matched service.
						ddList.add(state);					
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception stops the parsing; measures and map entries added before it remain.
			e.printStackTrace();
			System.err.println("Error: " + e.getMessage());
		}
	}

}
