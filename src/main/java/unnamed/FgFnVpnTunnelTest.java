/*
 * Polls an SNMP tunnel table and reports, for each tunnel, the cumulative sent value and the
 * kilobyte rates received and sent since the previous run. Each run reads the index, counter and
 * user columns into curhash keyed by qualifier, then compares each entry with prevhash, the
 * snapshot of the previous run. On the first run with data every tunnel gets -5 values. After
 * that, a tunnel absent from the previous snapshot gets no values until the next run. Once the
 * version query fails, oldVersion stays false and the second OID set is used for the life of the
 * object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FgFnVpnTunnelTest extends EgSnmpGenericTest {
	public Hashtable curhash = new Hashtable();
	public Hashtable prevhash = new Hashtable();
	private static  String  versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	/**
	 * Lets the missing-index error be logged only once per object.
	 */
	boolean isFirst = true;
	boolean b_result = false;
	/**
	 * Starts true and is cleared the first time the second OID set is used; nothing sets it back.
	 */
	boolean oldVersion=true;

    public FgFnVpnTunnelTest(String[] param) {
        super(param);
		setMeasureCount(3);
        snmpPortNo = getValueForParam("snmpPort");
    	snmpVersion = getValueForParam("snmpVersion");
    	community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable dbAgent) {
        try {
	    	Hashtable fgTunnelIndex = new Hashtable();
	    	Hashtable fgFnVpnSslTunnelUserName = new Hashtable();
	    	Hashtable fgTunnelOutOctets = new Hashtable();
	    	Hashtable fgTunnelInOctets = new Hashtable();
	    	Hashtable allUsers = new Hashtable();

	    	b_result = runSnmpCmdForOid(versionoid);
			System.err.println("[FgFnVpnTunnelTest:] b_result::"+b_result);
			if(b_result && oldVersion){
				fgTunnelIndex = getMeasure(".1.3.6.1.4.1.12356.9.4.1.1");
				fgTunnelOutOctets = getMeasure(".1.3.6.1.4.1.12356.9.4.1.20");
				fgTunnelInOctets = getMeasure(".1.3.6.1.4.1.12356.9.4.1.19");
				allUsers = getMeasure(".1.3.6.1.4.1.12356.9.4.1.18");
			}else{
				fgTunnelIndex = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.2");
				fgFnVpnSslTunnelUserName = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.3");
				fgTunnelOutOctets = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.20");
				fgTunnelInOctets = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.19");
				allUsers = getMeasure(".1.3.6.1.4.1.12356.101.12.2.2.1.18");
				oldVersion=false;
			}

			System.err.println("FgFnVpnTunnelTest fgTunnelIndex::"+fgTunnelIndex);

			// Returns before prevhash is touched, so the next run with data compares against the
			// last stored snapshot.
			if (fgTunnelIndex == null || fgTunnelIndex.size() == 0) {
				if(isFirst){
					logToErrorFile("Error :","FgFnVpnTunnelTest error occured in getMeasure for targetHost", targetHost);
					isFirst = false;
				}
				return;
			}
			String key1 = "";
			String tusername = "";
			String sent = "";
			String recv = "";
			String connectedUsers = "";
			String currentTunnelIndex = "";
			curhash = new Hashtable();
			Enumeration keyenum = fgTunnelIndex.keys();
			while (keyenum.hasMoreElements()) {
			key1 = (String)keyenum.nextElement();
			currentTunnelIndex = (String)fgTunnelIndex.get(key1);
			tusername = (String)fgFnVpnSslTunnelUserName.get(key1);
			sent = (String)fgTunnelOutOctets.get(key1);
			recv = (String)fgTunnelInOctets.get(key1);
			connectedUsers = (String)allUsers.get(key1);
			// If there are multiple users sharing the same qualifier,
			// the user name is added to the qualifier
			if(!oldVersion){
				// Example: index "3" with user "amy" gives qualifier "3/amy"; a missing user name
				// gives "3/null".
				currentTunnelIndex=currentTunnelIndex+"/"+tusername;
			}
				ArrayList alVal = new ArrayList();
				// Elements are stored as sent, received and users. A missing value is stored as -5;
				// a non-numeric value throws and aborts the whole run.
				alVal.add(new Double(sent == null ? "-5" : sent));
				alVal.add(new Double(recv == null ? "-5" : recv));
				alVal.add(new Double(connectedUsers == null ? "-5" : connectedUsers));
				curhash.put(currentTunnelIndex,alVal);
		    }
			keyenum = null;

			if (curhash == null || curhash.size() <= 0) {
				return;
			}
			double inBytes = -5;
			double outBytes = -5;

			keyenum = curhash.keys();
			while (keyenum.hasMoreElements()) {
				String key = (String)keyenum.nextElement();
				// prevhash is empty only until a run gets past this loop, so this branch covers
				// every tunnel of that first run.
				if (prevhash == null || prevhash.size() <= 0) {
					ArrayList valList = new ArrayList();
					valList.add(new Double(-5));
					valList.add(new Double(-5));
					valList.add(new Double(-5));
					System.out.println("[FgFnVpnTunnelTest] info==>" + key + " " + "valueList====>" + valList);
					addNewMeasure(key , valList);
					continue;

				}
		 		ArrayList prevList = (ArrayList)prevhash.get(key);
				 ArrayList currentList = (ArrayList)curhash.get(key);

				 if(prevList==null) 	continue;
				 // Index 0 holds cumulative sent octets, so the first reported value is that
				 // counter, not a rate.
				 double qualifier = (Double)currentList.get(0);
				double CurrentIn = (Double)currentList.get(1);
				double CurrentOut = (Double)currentList.get(0);
				double prevIn = (Double)prevList.get(1);
				double prevOut = (Double)prevList.get(0);
				if(CurrentIn < 0||prevIn < 0){
					inBytes=-5;
				}else{
					// Example: received 1048576 before and 2097152 now gives 1048576/1024 = 1024
					// KB; with timeSinceLastTest 60 the rate is about 17.07.
					inBytes = CurrentIn - prevIn;
					inBytes=inBytes/1024;
				}
				if(CurrentOut < 0||prevOut < 0){
					outBytes=-5;
				}else{
					outBytes = CurrentOut - prevOut;
					outBytes=outBytes/1024;
				}

				double EKBitsInReceivePerSec = inBytes / timeSinceLastTest;
				double EKBitsInSendPerSec = outBytes/ timeSinceLastTest;
				// A negative rate, from a counter that fell or from a -5 input, is reported as -5.
				if(EKBitsInReceivePerSec<0){
					EKBitsInReceivePerSec=-5;
				}
				if(EKBitsInSendPerSec<0){
					EKBitsInSendPerSec=-5;
				}
				ArrayList MeasureList = new ArrayList();
				MeasureList.add(new Double(qualifier));
				MeasureList.add(new Double(EKBitsInReceivePerSec));
				MeasureList.add(new Double(EKBitsInSendPerSec));


                System.out.println("[FgFnVpnTunnelTest]info====>"+key+" "+" MeasureList===>"+MeasureList );
				addNewMeasure(key , MeasureList);
			}
			// Cloned so the next run compares against this run's values; curhash gets a new table
			// at the start of each run.
			prevhash  = (Hashtable)curhash.clone();
		} catch (Exception ex) {
			ex.printStackTrace();
        }
    }

	/**
	 * Pairs lhs with rhs after the query, drops keys starting with ".", and returns an empty table
	 * when the query fails.
	 */
	public Hashtable getMeasure(String oid) {
		boolean result = runSnmpCmdForOid(oid);
		Hashtable h = new Hashtable();
		String key1 = "";
		String value = "";
		try {
			if (result) {
				for (int i = 0; i < lhs.length; i++) {
					if (!(lhs[i].startsWith("."))) {
						h.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error :", "FgFnVpnTunnelTest error occured in getMeasure" , ex.toString());
			ex.printStackTrace();
		}
		return h;
	}
}
