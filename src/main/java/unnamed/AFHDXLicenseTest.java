/*
 * Reports license capacity and usage per license type from HDX AppFlow data for the target host.
 * On each poll the shared FlowAnalyzer runs, the license aggregate is read and each record becomes
 * a four-value list stored in licenseTable under its numeric license type. uploadMeasures then
 * sends each stored list under an instance name taken from the LICENSE_TYPE section of the INI
 * file, or under "LicenseType_<code>" when no name is found. licenseTable is never cleared, so
 * types that were reported earlier are uploaded again on later polls.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AFHDXLicenseTest extends GenericTest {
	FlowAnalyzer flowAnalyzer;

	Util util;

	SimpleGroupAggregator licenseAggregator;

	private String deviceIP;

	private int testFrequency = (int) measurePeriod / 1000;

	String previousModifiedTime = "";

	Hashtable licenseTable = new Hashtable();

	Hashtable<String, String> licenseType_Name = new Hashtable<String, String>();

	/**
	 * Constructor of the class.
	 */
	public AFHDXLicenseTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
		util = new Util();

		InetAddress deviceAddress = null;
		try {
			deviceAddress = InetAddress.getByName(targetHost);
			deviceIP = deviceAddress.toString().substring(deviceAddress.toString().indexOf("/") + 1);
		} catch (UnknownHostException e1) {
			System.err.println("unknown host '" + targetHost);
		}

		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP, ComponentType.HDX_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);

		licenseAggregator = (SimpleGroupAggregator) flowAnalyzer
				.enableAggregationTask(AggregationType.HDX_LICENSE_MATRIX);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		flowAnalyzer.analyze();
		if (licenseAggregator != null) {
			try {
				List license = licenseAggregator.getOriginalList();

				if (license != null && license.size() > 0) {

					// read the name and the corresponding code defined in the INI file
					licenseType_Name = util.readInifile("LICENSE_TYPE");

					for (Object object : license) {
						AggregateItem a = (AggregateItem) object;
						long licenseType = (Long) a.getGroupByElements()[1];
						double licenseCount = a.getNetscalerMaxLicenseCount();
						double consumedLicense = a.getNetscalerCurrentLicenseConsumed();
						double licensePercentage = -5d;
						double availableLicenseCount = -5d;
						// A maximum of zero becomes -5, so the percentage and available values
						// below also stay at -5 and no division by zero occurs.
						if (licenseCount == 0)
							licenseCount = -5d;
						if (licenseCount > 0) {
							// For example, a maximum of 100 and 25 consumed give 25 percent and 75
							// available.
							licensePercentage = (consumedLicense / licenseCount) * 100;
							availableLicenseCount = licenseCount - consumedLicense;
						}

						ArrayList list = new ArrayList();
						list.add(new Double(licenseCount));
						list.add(new Double(consumedLicense));
						list.add(new Double(licensePercentage));
						list.add(new Double(availableLicenseCount));
						// A later record of the same type replaces the earlier list.
						licenseTable.put(licenseType, list);
					}
				} else {
					sop("groupedByLicenseType is null");
				}

				// Runs even when this poll returned no records, so previously stored types are
				// uploaded again.
				uploadMeasures();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			sop("license aggregator is null");
		}
	}

	/*
	 * Upload the measures for the license.
	 */
	private void uploadMeasures() {
		try {
			if (licenseTable != null && licenseTable.size() > 0) {
				Enumeration e = licenseTable.keys();
				while (e.hasMoreElements()) {
					long licenseType = (Long) e.nextElement();
					ArrayList measures = (ArrayList) licenseTable.get(licenseType);
					String instanceName = "LicenseType_" + licenseType;
					// Keys in the INI table are strings, so the numeric type is turned into text
					// before the lookup.
					if (licenseType_Name != null && licenseType_Name.containsKey("" + licenseType)) {
						instanceName = licenseType_Name.get("" + licenseType);
					} else {
						sop("licenseType_Name hashtable is null,Problem while reading the eg_appflow.ini file");
					}

					// Every list built in computeMeasures has exactly four values, matching the
					// four measures in the order count, consumed, percentage, available.
					if (measures != null && measures.size() == 4) {
						addNewMeasure(instanceName, measures); // instance name of the instancedata is the license-type/name
					}

					sop("" + instanceName + "=" + measures);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sop(String msg) {
		if (debug)
			System.out.println("[AFHDXLicense]" + msg);
	}
}
