/*
 * Polls several SNMP columns for each port, joins them by row index, and reports five values per
 * port, named by its description. computeMeasures reads every column through getMeasures and
 * stores a per-port list in currentHash. It then compares each list with the one kept in
 * previousHash from the last call, so the fourth reported value is a change between polls. Both
 * tables persist across calls on the same instance and are swapped at the end of each poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlcLucPortStTest extends EgSnmpGenericTest {
	/**
	 * Cleared after the first empty index table, so the missing-data message is logged once per
	 * instance rather than on every poll.
	 */
	boolean isFirst =true;
	private Hashtable currentHash = new Hashtable();
	private Hashtable previousHash = new Hashtable();

	public AlcLucPortStTest(String[] args) {
		super(args);
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	@Override
	public void computeMeasures(Hashtable h) {
		try {
			Hashtable h_ifDescr = getMeasures(".1.3.6.1.2.1.2.2.1.2");
			Hashtable measuresAlcLucPortIndex = getMeasures(".1.3.6.1.4.1.6486.801.1.2.1.5.1.1.5.3.1.2");
			Hashtable measuresAlcLucPortIn = getMeasures(".1.3.6.1.4.1.6486.801.1.2.1.5.1.1.5.3.1.5");
			Hashtable measuresAlcLucPortOut = getMeasures(".1.3.6.1.4.1.6486.801.1.2.1.5.1.1.5.3.1.8");
			Hashtable measuresAlcLucPortOutUnuPkts = getMeasures(".1.3.6.1.4.1.6486.801.1.2.1.5.1.1.5.3.1.10");
			Hashtable measuresAlcLucPortStatus = getMeasures(".1.3.6.1.4.1.6486.801.1.2.1.16.1.1.2.1.1.5");
			// The index column drives the loop, so without it there is nothing to report.
			// previousHash is left as it was, keeping the older baseline.
			if(measuresAlcLucPortIndex==null ||measuresAlcLucPortIndex.size()==0){
				if(isFirst){
					logToErrorFile("Info: ","AlcLucPortStTest Error occured in getMeasures for the targetHost ",targetHost);
					isFirst=false;
				}
				return;
			}

			String portIndex = null;
			double portIndexValue;
			double portIn;
			double portOut;
			double portOutUnuPkts;
			double portStatus;
			ArrayList al = null;
			String portDesr = null;
			Enumeration keys = measuresAlcLucPortIndex.keys();
			while (keys.hasMoreElements()) {
				portIndex = (String) keys.nextElement();
				// Rows are matched across columns by the same trimmed index string. A column that
				// lacks that index gives null here and -5 through getDouble.
				portDesr = (String) h_ifDescr.get(portIndex);
				if (portDesr == null) {
					continue;
				}
				portIndexValue = getDouble((String) measuresAlcLucPortIndex.get(portIndex));
				portIn = getDouble((String) measuresAlcLucPortIn.get(portIndex));
				portOut = getDouble((String) measuresAlcLucPortOut.get(portIndex));
				portOutUnuPkts = getDouble((String) measuresAlcLucPortOutUnuPkts.get(portIndex));
				portStatus = getDouble((String) measuresAlcLucPortStatus.get(portIndex));
				al = new ArrayList();
				al.add(new Double(portIndexValue));
				al.add(new Double(portIn));
				al.add(new Double(portOut));
				al.add(new Double(portOutUnuPkts));
				al.add(new Double(portStatus));
				// Ports without a description were skipped above, since a null key would make
				// Hashtable.put throw.
				currentHash.put(portDesr, al);
			}
			if (currentHash != null && currentHash.size() > 0) {
				Enumeration enumKeys =currentHash.keys();
				while(enumKeys.hasMoreElements()){
					portDesr= (String)enumKeys.nextElement();
					al = (ArrayList) currentHash.get(portDesr);
					double portIn1 = ((Double) al.get(0)).doubleValue();
					double portOut2 = ((Double) al.get(1)).doubleValue();
					double portOutUnuPkts3 =((Double) al.get(2)).doubleValue();
					double portStatus4 =((Double) al.get(4)).doubleValue();
					if(previousHash!=null && previousHash.containsKey(portDesr)){
						ArrayList previousAL = (ArrayList) previousHash.get(portDesr);
						// The fourth reported value is the current fourth polled value minus the
						// previous one. For example, 120 now and 100 at the last poll gives 20.
						double portOutVariation =((Double) al.get(3)).doubleValue() - ((Double) previousAL.get(3)).doubleValue();
						ArrayList currentAL = new ArrayList();
						currentAL.add(new Double(portIn1));
						currentAL.add(new Double(portOut2));
						currentAL.add(new Double(portOutUnuPkts3));
						currentAL.add(new Double(portOutVariation));
						currentAL.add(new Double(portStatus4));
						addNewMeasure(portDesr,currentAL);
					}else{
						ArrayList currentAL = new ArrayList();
						currentAL.add(new Double(portIn1));
						currentAL.add(new Double(portOut2));
						currentAL.add(new Double(portOutUnuPkts3));
						// A port absent from the previous poll has no baseline, so -5 takes the
						// fourth position.
						currentAL.add(new Double(-5));
						currentAL.add(new Double(portStatus4));
						addNewMeasure(portDesr,currentAL);	
					}
				}
			}
			// The swap must come after the reporting loop. Replacing currentHash before it would
			// drop this poll's values, and skipping it would leave later polls comparing against
			// stale data.
			previousHash=currentHash;
			// keep the previous snapshot separate from the next one
			currentHash = new Hashtable();

		} catch (Exception ex) {
			logToErrorFile("Error:", "AlcLucPortStTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}

	}

	/**
	 * Turns a column value into a number, giving -5 for null or for text that does not parse; for
	 * example, "abc" gives -5.
	 */
	private double getDouble(String value) {
		double doubeValue = -5;
		try {
			if (value != null) {
				doubeValue = Double.parseDouble(value);
			} else {
				doubeValue = -5;
			}
		} catch (Exception gf) {
			gf.printStackTrace();
			doubeValue = -5;
		}
		return doubeValue;

	}

	/**
	 * Runs one SNMP walk of oid and maps each trimmed row index (lhs) to its trimmed value (rhs),
	 * storing "-5" for blank values. A failed walk gives an empty table, and an exception mid-loop
	 * keeps the rows read so far.
	 */
	private Hashtable getMeasures(String oid) {
		Hashtable h_Rhs = new Hashtable();
		String val_lhs = "", val_rhs = "";
		boolean isOk = runSnmpCmdForOid(oid);
		try {
			if (isOk) {
				for (int oo = 0; oo < rhs.length; oo++) {
					val_lhs = lhs[oo].trim();
					if (rhs[oo] != null && rhs[oo].trim().length() > 0) {
						val_rhs = rhs[oo].trim();
					} else {
						val_rhs = "-5";
					}
					h_Rhs.put(val_lhs, val_rhs);

				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", "AlcLucPortStTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}

		return h_Rhs;
	}

	/**
	 * Runs a single poll with the command-line arguments. The table passed in is not read by
	 * computeMeasures.
	 */
	public static void main(String[] args) {
		AlcLucPortStTest cpu = new AlcLucPortStTest(args);
		Hashtable h = new Hashtable();
		cpu.computeMeasures(h);
	}

}
