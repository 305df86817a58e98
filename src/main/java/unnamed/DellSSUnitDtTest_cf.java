/*
 * Reads the "configStatus" table from the report that collectMetrics leaves in totalHash under
 * reportingName, and records the first nine columns of each key's row as text measures. Unlike the
 * numeric tests in this package, blank or null columns become "-" rather than -5, and no value is
 * converted, so rows reach addNewMeasure as strings. The constructor also marks this as a
 * configuration-info test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSSUnitDtTest_cf extends DellSSUnitBaseTest {

	public DellSSUnitDtTest_cf(String[] arg) {
		super(arg);
		isNewDynamicInfoTest = true;
		setMeasureCount(10);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		try {
			collectMetrics();
			Hashtable report = (Hashtable) totalHash.get(reportingName);
			if (report != null && report.size() == 5 && report.containsKey("configStatus")) {

				Hashtable testTable = (Hashtable) report.get("configStatus");
				if (testTable != null && testTable.size() > 0) {
					Enumeration e = testTable.keys();
					// Each iteration resets all nine fields to null, so no value carries over from
					// the previous key.
					while (e != null && e.hasMoreElements()) {
						String keyName = null;
						String type = null;
						String ductile = null;
						String release = null;
						String hardwareRevision = null;
						String firmware = null;
						String serialNumber = null;
						String vendor = null;
						String diagnosticFirmware = null;
						String extendedName = null;
						keyName = (String) e.nextElement();
						ArrayList data = (ArrayList) testTable.get(keyName);
						// A row needs at least nine entries; a shorter non-empty row makes
						// data.get throw, which the catch below logs, and no further keys are
						// processed.
						if (data != null && data.size() > 0) {
							type = (String) data.get(0);
							ductile = (String) data.get(1);
							release = (String) data.get(2);
							hardwareRevision = (String) data.get(3);
							firmware = (String) data.get(4);
							serialNumber = (String) data.get(5);
							vendor = (String) data.get(6);
							diagnosticFirmware = (String) data.get(7);
							extendedName = (String) data.get(8);

							// Nulls and whitespace-only strings become "-", so "  " is stored as
							// "-", while non-blank values keep their original spacing.
							if (type == null || type.trim().length() == 0)
								type = "-";
							if (ductile == null || ductile.trim().length() == 0)
								ductile = "-";
							if (release == null || release.trim().length() == 0)
								release = "-";
							if (hardwareRevision == null || hardwareRevision.trim().length() == 0)
								hardwareRevision = "-";
							if (firmware == null || firmware.trim().length() == 0)
								firmware = "-";
							if (serialNumber == null || serialNumber.trim().length() == 0)
								serialNumber = "-";
							if (vendor == null || vendor.trim().length() == 0)
								vendor = "-";
							if (diagnosticFirmware == null || diagnosticFirmware.trim().length() == 0)
								diagnosticFirmware = "-";
							if (extendedName == null || extendedName.trim().length() == 0)
								extendedName = "-";

							ArrayList measureList = new ArrayList();
							measureList.add(type);
							measureList.add(ductile);
							measureList.add(release);
							measureList.add(hardwareRevision);
							measureList.add(firmware);
							measureList.add(serialNumber);
							measureList.add(vendor);
							measureList.add(diagnosticFirmware);
							measureList.add(extendedName);
							addNewMeasure(keyName,measureList);
						}
					}
				}
			}
		} catch (Exception e) {
			// Logs the entity and target host; the exception itself is only printed as a stack
			// trace.
			logToErrorFile("Error:",entity+",Error occured in getMeasure for Host:",targetHost);
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {
		DellSSUnitDtTest_cf dt_test = new DellSSUnitDtTest_cf(args);
		Hashtable arg0 = new Hashtable();
		dt_test.computeMeasures(arg0);

	}

}
