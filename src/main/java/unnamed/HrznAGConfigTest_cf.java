/*
 * Reports the configuration measures of an access gateway, taken from the table that
 * getMeasureValues fills; the constructor marks this as a configuration-info test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznAGConfigTest_cf extends HrznAccGateTestBase{

	public HrznAGConfigTest_cf(String[] commandVector) {

		super(commandVector);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable importantNotHashtable) {
		try {

			getMeasureValues();

			// Only the entry named reportingName plus ":ConfigAccessGateway" is used. If it is
			// missing, or its list is empty, no measure is added.
			if (measureHashTable == null ||
 					measureHashTable.size() == 0 ||
					!measureHashTable.containsKey(reportingName+":ConfigAccessGateway")) {
				System.out.println("[HrznAGConfigTest] measureHashTable is null and return the hashtable");
				return;
			}

			ArrayList measurelist = (ArrayList) measureHashTable.get(reportingName+":ConfigAccessGateway");
			if(measurelist==null||measurelist.size()==0) return;
			System.out.println("[HrznAGConfigTest] measurelist --->"+measurelist);
			addNewMeasure(measurelist);

		} catch (Exception  e) {
			String infoStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", infoStr);
		}

	}
}
