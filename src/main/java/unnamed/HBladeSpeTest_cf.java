package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the SPE information of each blade of a Hitachi Compute Blade Series chassis using SNMP.
 */
public class HBladeSpeTest_cf extends EgSnmpGenericTest {
	
	/** Number of measures registered for this test */
	private static final int HBLADESPETEST_MEASURE = 11;
	
	/**
	 * Initialize the parameters required for data collection
	 * 
	 * @param mArgs
	 *            :This is string array type
	 */
	public HBladeSpeTest_cf(String[] mArgs) {
		super(mArgs);
		/*
		 * Marks this test as a configuration information test.
		 */
		this.setConfigInfoTestFlag(true);
		/*
		 * get parameter values for snmpPort,snmpVersion and snmpCommunity
		 */
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
		setMeasureCount(HBLADESPETEST_MEASURE);
	}
	
	public static void main(String[] args) {
		String[] argList = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1",
				"-snmpCommunity", "public" };
		HBladeSpeTest_cf my = new HBladeSpeTest_cf(argList);
		Hashtable btHash = new Hashtable();
		my.computeMeasures(btHash);
	}
	
	/**
	 * Overriding the computeMeasures method to calculate measures
	 * 
	 * @param btHash
	 *            :This is Hashtable type
	 */
	@Override
	public void computeMeasures(Hashtable btHash) {
		try {
			String spseuid_7_3_numSPEs = ".1.3.6.1.4.1.116.5.52.1.1.2.1.0";
			ArrayList measureList;
			String spseStatiSuffix = ".1.3.6.1.4.1.116.5.52.1.2.1";
			
			// Get the Number of SPEs
			spseuid_7_3_numSPEs = getMeasure(spseuid_7_3_numSPEs);
			
			// Creating a Array list to hold the values
			measureList = new ArrayList();
			
			// An empty or "-" count means the count OID gave no value, since getMeasure returns
			// "-" rather than null or blank; the test logs and reports nothing.
			if (spseuid_7_3_numSPEs == null || spseuid_7_3_numSPEs.trim().length() == 0
					|| spseuid_7_3_numSPEs.trim().equalsIgnoreCase("-")) {
				logToErrorFile("Info:", entity + "," + "No data available" + " for Info", targetHost);
				return;
			} else {
				// A count that is not a plain integer, such as "2.0", throws here and lands in the
				// catch below, so no blade is reported for that run.
				int bladenum = Integer.parseInt(spseuid_7_3_numSPEs);
				if (bladenum > 0) {
					// Blade indexes are 1-based and contiguous; blade i is read under the status
					// table with ".i" appended, e.g. i=3 gives
					// ".1.3.6.1.4.1.116.5.52.1.2.1.3.1.20.3.0".
					for (int i = 1; i <= bladenum; i++) {
						String spseServerName = "";
						// A fresh list per blade keeps earlier blades' values out of this blade's
						// measures.
						measureList = new ArrayList();
						
						String info = getMeasure(spseStatiSuffix + "." + i + ".1.20.3" + ".0");
						String powerSupplyType = getMeasure(spseStatiSuffix + "." + i + ".1.20.1" + ".0");
						String spseuid_7_3_spsCurrentPowerPeak = getMeasure(spseStatiSuffix + "." + i + ".1.20.6" + ".0");
						String spseuid_7_3_spsDnsName = getMeasure(spseStatiSuffix + "." + i + ".1.20.7" + ".0");
						String spseuid_7_3_spsActualPowerRSD = getMeasure(spseStatiSuffix + "." + i + ".1.20.9" + ".0");
						String spseuid_7_3_spsNtpStatus = getMeasure(spseStatiSuffix + "." + i + ".2.5" + ".0");
						String spseuid_7_3_spsAccessType = getMeasure(spseStatiSuffix + "." + i + ".2.6" + ".0");
						String spseuid_7_3_spsCurrentPowerAve = getMeasure(spseStatiSuffix + "." + i + ".2.7" + ".0");
						String spseuid_7_3_spsPowerCappingStatus = getMeasure(spseStatiSuffix + "." + i + ".2.8" + ".0");
						String spseuid_7_3_spsActualPowerPeriod = getMeasure(spseStatiSuffix + "." + i + ".2.10" + ".0");

						String powerSupplyTypeName;
						// getMeasure never returns null, so trim is always safe here; any code
						// other than 1, 2 or 3, including "-", is shown as "-".
						if (powerSupplyType.trim().equalsIgnoreCase("1")) {
							powerSupplyTypeName = "AC";
						} else if (powerSupplyType.trim().equalsIgnoreCase("2")) {
							powerSupplyTypeName = "DC";
						} else if (powerSupplyType.trim().equalsIgnoreCase("3")) {
							powerSupplyTypeName = "Unknown";
						} else {
							powerSupplyTypeName = "-";
						}
						spseServerName = "Blade-" + i;

						// The order of the adds is the order of the measures, so it must match the
						// registered measure order.
						measureList.add(info);
						measureList.add(powerSupplyTypeName);
						measureList.add(spseuid_7_3_spsCurrentPowerPeak);
						measureList.add(spseuid_7_3_spsDnsName);
						measureList.add(spseuid_7_3_spsActualPowerRSD);
						measureList.add(spseuid_7_3_spsNtpStatus);
						measureList.add(spseuid_7_3_spsAccessType);
						measureList.add(spseuid_7_3_spsCurrentPowerAve);
						measureList.add(spseuid_7_3_spsPowerCappingStatus);
						measureList.add(spseuid_7_3_spsActualPowerPeriod);
						System.out.println(entity + "," + "Info==>" + spseServerName + ","
								+ "measureList==>" + measureList);
						// The blade is keyed by position, e.g. "Blade-1", not by its DNS name.
						addNewMeasure(spseServerName, measureList);
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", entity + "," + "error occur in the computeMeasure", ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs the SNMP query for the given OID and returns its value, or "-" when no value is found
	 * 
	 * @param oid
	 *            -pass the object id
	 * @return retStr
	 */
	private String getMeasure(String oid) {
		String retStr = null;
		
		// When the query fails, retStr stays null and becomes "-" below.
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				// Lines whose left side starts with "." are skipped; if several lines qualify, the
				// last one wins.
				if (!lhs[i].startsWith(".")) {
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						retStr = rhs[i];
					} else {
						retStr = "-";
					}
				}
			}
		}
		
		if (retStr == null || retStr.trim().length() == 0) {
			retStr = "-";
		}
		
		return retStr;
	}
}
