/*
 * Reads per-engine packet counters over SNMP and reports, for each engine name, how much its
 * counter rose since the previous call. The versionoid probe picks one of two OID sets, and the
 * name table and counter table are joined on their shared key. Samples carry over between calls in
 * curhash and prevhash, so the first call only records a baseline and reports -5 for each engine.
 * The same instance must be reused across calls for the differences to mean anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FgFnScanUnitTest extends EgSnmpGenericTest{
	
	/**
	 * Maps each engine name to a one-element list holding that engine's counter from the current
	 * call.
	 */
	public Hashtable curhash = new Hashtable();
	/**
	 * Snapshot of curhash from the last call that found at least one engine; it stays empty until
	 * then.
	 */
	public Hashtable prevhash = new Hashtable();
	 private static String versionoid=".1.3.6.1.4.1.12356.1.1.0";
	/**
	 * Makes the empty-table error log only once per instance instead of on every call.
	 */
	boolean isFirst = true;
	boolean b_result=false;
	
	public FgFnScanUnitTest(String[] parameters) {
		
		super(parameters);
		setMeasureCount(1);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable staticMap) {

		Hashtable valTable = new Hashtable();
		Hashtable EngineNameTable = new Hashtable();

		try {
			
			b_result=runSnmpCmdForOid(versionoid);	
			System.err.println("[FgFnScanUnitTest:] b_result::"+b_result);
			
			if(b_result){
				EngineNameTable = getMeasure(".1.3.6.1.4.1.12356.17.107.2.1.1");
				valTable = getMeasure(".1.3.6.1.4.1.12356.17.107.2.1.2"); //enhancedscanpktcount
			}
			else{
				EngineNameTable = getMeasure(".1.3.6.1.4.1.12356.101.10.107.2.1.1");
				valTable = getMeasure(".1.3.6.1.4.1.12356.101.10.107.2.1.2"); //enhancedscanpktcount
			}

			// With no engine names the method returns before touching prevhash, so the last good
			// snapshot stays the baseline for the next call.
			if(EngineNameTable == null || EngineNameTable.size() == 0){

				if(isFirst){
					logToErrorFile("Error :",
							"FgFnScanUnitTest error occured in getMeasure for targetHost",targetHost);
					isFirst = false;
				}
				return;
			}
			
			String key = "";
			String val = "";
			String EngineNameKey ="";
			curhash = new Hashtable(); 

			Enumeration en = EngineNameTable.keys();
			while (en.hasMoreElements()) {
				key = (String) en.nextElement(); 
				EngineNameKey = (String )EngineNameTable.get(key);
				val = (String) valTable.get(key);
				// An engine with no counter row is skipped.
				if (val == null)
					continue;
				ArrayList valList =new ArrayList();
				valList.add(new Double(val));
				
				// Two keys carrying the same engine name collapse into one entry, and the later
				// one in enumeration order wins.
				curhash.put(EngineNameKey, valList);
			}
		
			if (curhash != null && curhash.size() > 0) {

				Enumeration cur = curhash.keys();

				while (cur.hasMoreElements()) {

					String CurKey = (String) cur.nextElement();

					if (prevhash == null || prevhash.size() == 0) {

						// no previous sample yet, so no difference can be reported
						ArrayList PrevValList = new ArrayList();
						PrevValList.add(new Double(-5));

						System.out.println("[FgFnScanUnitTest] info==>"
								+ CurKey
								+ " "
								+ "valueList====>" + PrevValList);
						addNewMeasure(CurKey, PrevValList);
						continue;
					}

					ArrayList AntCountList = (ArrayList) prevhash.get(CurKey);
					ArrayList CurCountList = (ArrayList) curhash.get(CurKey);

					// An engine missing from the previous snapshot gets no measure this call, but
					// it is in the snapshot taken below, so it is reported from the next call on.
					if (AntCountList == null) {
						continue;
					}

					double CurrentCountVal = (Double) CurCountList.get(0);
					double AntCountVal = (Double) AntCountList.get(0);

					double diffcnt = -5;

					// Example: previous 100 and current 130 give 30, while previous 130 and
					// current 100 give -30, which the check below turns into -5.
					if (CurrentCountVal >= 0 && AntCountVal >= 0) {

						diffcnt = (CurrentCountVal - AntCountVal);
					}

					if (diffcnt < 0) {						
						diffcnt = -5; 
					}
					
					ArrayList valueList = new ArrayList();
					valueList.add(new Double(diffcnt));
					
					System.out.println("[FgFnScanUnitTest]info====>"+ CurKey + " "+" MeasureList===>" + valueList);
					addNewMeasure(CurKey, valueList);
				}
			
			// Taken only after every difference for this call is computed, so each call compares
			// against the snapshot from the call before it.
			prevhash = (Hashtable) curhash.clone(); 
		}			
			

		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	
	/**
	 * Returns a table mapping lhs[i] to rhs[i] for entries whose lhs does not start with "."; it
	 * is empty when the query fails.
	 */
	public Hashtable getMeasure(String oid) {
		boolean status = runSnmpCmdForOid(oid);
		String key = "";
		String value = "";
		Hashtable hashValue = new Hashtable();
		try {
			if (status) {
				for (int i = 0; i < lhs.length; i++) {

					key = lhs[i];
					if (!key.startsWith(".")) {
						value = rhs[i];
						hashValue.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :",
					"FgFnScanUnitTest error occured in getMeasure", e.toString());
			e.printStackTrace();

		}

		return hashValue;
	}


}
