package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Reports two values per user row, keyed by the server name and the user name. No state is kept
 * between runs.
 */
public class BBUserHealthTest extends EgSnmpGenericTest {
	private static final String UserHealthServerInstanceOID = ".1.3.6.1.4.1.3530.5.30.1.1";
	private static final String ServerNameOID = ".1.3.6.1.4.1.3530.5.20.1.2";
	private static final String UserHealthUserIdOID = ".1.3.6.1.4.1.3530.5.30.1.2";
	private static final String UserHealthUserNameOID = ".1.3.6.1.4.1.3530.5.30.1.3";
	private static final String UserHealthDeviceInCradleOID = ".1.3.6.1.4.1.3530.5.30.1.22";
	private static final String UserHealthEnabledOID = ".1.3.6.1.4.1.3530.5.30.1.35";

	public BBUserHealthTest(String args[]) {
		super(args);

		/* Initialize user health test */
		/* There are two measures for each measures instance
		 * *   <1: Device in Cradle Tracker>
		 * *   <2: Enable Tracker>
		 */
		setMeasureCount(2);
	}

	@Override
	public void computeMeasures(Hashtable nhs) {
		HashMap tmpMap2;
		HashMap tmpMap3;
		HashMap tmpMap4;
		HashMap tmpMap5;
		HashMap tmpMap6;
		ArrayList tmpList;
		String mapId;
		String serverId;

		HashMap myHash = new HashMap();

		/* Determine which servers belong to this host */
		if (runSnmpCmdForOid(UserHealthServerInstanceOID)) {
			// No stored state exists here, so an empty walk simply reports nothing.
			if (lhs == null) {
				return;
			}
			/*
			 * Create a map with the index as key and the value as value.
			 */
			for (int z = 0; z < lhs.length; z++) {
				if (lhs[z] == null)
					continue;
				if (lhs[z].trim().length() == 0)
					continue;
				mapId = lhs[z];
				serverId = rhs[z];
				if (serverId == null)
					continue;
				if (serverId.trim().length() == 0)
					continue;
				myHash.put(mapId, serverId);
			}
			/* There are no servers running on this host */
			if (myHash.size() == 0) {
				return;
			}

			/*
			 * Get string map by using table index
			 */
			tmpMap2 = getStringMap(ServerNameOID);
			tmpMap3 = getStringMap(UserHealthUserNameOID);
			tmpMap4 = getResultMap(UserHealthUserIdOID);
			tmpMap5 = getResultMap(UserHealthDeviceInCradleOID);
			tmpMap6 = getResultMap(UserHealthEnabledOID);

			Set mySet = myHash.keySet();
			if (mySet == null) {
				return;
			}
			Iterator it = mySet.iterator();
			String instanceID;
			String simpleServerName;
			String serverName;
			String userName;

			/* Reorganize all counters by server name and user name */
			while (it.hasNext() == true) {
				instanceID = (String) it.next();
				serverId = (String) myHash.get(instanceID);
				// A missing user id entry for this index gives the text "null"; the value itself is
				// never used afterwards.
				String userId = String.valueOf(tmpMap4.get(instanceID));
				simpleServerName = (String) tmpMap2.get(serverId);
				userName = (String) tmpMap3.get(instanceID);
				// A missing name on either side is added as the text "null", for example
				// "srv_null".
				serverName = simpleServerName + "_" + userName;

				// Two entries, in the order named in the constructor.
				tmpList = new ArrayList();

				tmpList.add(getMapValue(tmpMap5, instanceID));
				tmpList.add(getMapValue(tmpMap6, instanceID));

				addNewMeasure(serverName, tmpList);
			}
		}

	}


	private HashMap getStringMap(String snmpOID) {
		int iCount = 0;
		HashMap resultMap = null;
		String tmpStr;

		resultMap = new HashMap();
		if (runSnmpCmdForOid(snmpOID)) {
			for (iCount = 0; iCount < lhs.length; iCount++) {
				// The check is on the whole array, not on each element, so a null entry in rhs
				// throws on trim.
				if (rhs == null)
					continue;
				tmpStr = rhs[iCount].trim();
				resultMap.put(lhs[iCount], tmpStr);
			}
		} else {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + snmpOID);
		}

		return resultMap;
	}

	/**
	 * Any value that does not parse, including a null entry, becomes -5, the marker for an unknown
	 * value.
	 */
	private double parseRHSValue(int index) {
		double rValue;
		if ((lhs == null) || (lhs.length == 0))
			return -5;

		rValue = -5;
		try {
			rValue = Double.parseDouble(rhs[index]);
		} catch (Exception e) {
			rValue = -5;
		}

		return rValue;
	}


	/*
	 * Any key that does not exist means the
	 * result is not deterministic.
	 *
	 * So, returning "-5" which is "not accurated"
	 */
	private Double getMapValue(HashMap myHash, String keyValue) {
		Double resultValue;

		resultValue = (Double) myHash.get(keyValue);
		if (resultValue == null)
			resultValue = new Double(-5.0);
		return resultValue;
	}


	private HashMap getResultMap(String snmpOID) {
		int iCount = 0;
		HashMap resultMap = new HashMap();
		double rValue;

		if (runSnmpCmdForOid(snmpOID)) {
			for (iCount = 0; iCount < lhs.length; iCount++) {
				rValue = parseRHSValue(iCount);
				resultMap.put(lhs[iCount], new Double(rValue));
			}
		} else {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + snmpOID);
		}
		return resultMap;
	}
}
