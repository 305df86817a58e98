package unnamed;

import java.util.Hashtable;

public class FCCluCoreResTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public FCCluCoreResTest_DD(String ipaddr) {
		super(ipaddr);
	}

	// extraParam is not passed on to the upload
	public void State_dd(String resourceName, String pk, String extraParam, String groupName,
			String nodeName, String typeName, String name, String targetHost,
			String mgrId, String entity, EgTest test) {

		FCCluCoreResTest coreresTest = (FCCluCoreResTest) test;
		// The first character of name is removed before the lookup.
		String resource = name.substring(1);

		Hashtable ddHash = coreresTest.ddHash;

		// When there is no diagnosis data, nothing is uploaded.
		if (ddHash == null || ddHash.size() == 0) {
			return;
		}
		// A resource missing from ddHash is still uploaded, just without an added line.
		if (ddHash.containsKey(resource)) {
			String t = (String) ddHash.get(resource);
			addLine(t);
		}

		try {
			uploadStatus = uploadResults(resourceName, pk, groupName, nodeName,
					typeName, name, targetHost, mgrId, entity);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error",
					"Exception while uploading [FCCluCoreResTest_DD]");
		}
	}
}
