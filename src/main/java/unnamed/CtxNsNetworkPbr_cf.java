/*
 * Produces 23-column display measures from the rows that networkPbrHash keeps under reportingName.
 * After collectMetrics runs, computeMeasures reads each row by position. Long cells at 2, 6, 15,
 * 16 and 18 are rendered through getLongAsString, where null or negative becomes "-". Text cells
 * that are null or empty are replaced with "-". Each list is registered through addNewMeasure
 * under its row key. An empty table or an exception is printed to standard output, and an
 * exception additionally sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class CtxNsNetworkPbr_cf.
 */
public class CtxNsNetworkPbr_cf extends CtxNsConfigTestBase {

	/**
	 * Instantiates a new context ns network pbr_cf.
	 *
	 * @param argv
	 *            the argv
	 */
	public CtxNsNetworkPbr_cf(String argv[]) {
		super(argv);
		// setMeasureCount receives the inherited measureCount, and the config-info flag is set on
		// every instance.
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable arguments) {

		try {
			
			// This call has to come before networkPbrHash is looked up.
			collectMetrics();

			Hashtable pbrHash = null;

			// Without both a non-null outer hash and a matching key, pbrHash remains null and the
			// method returns below.
			if (networkPbrHash != null && networkPbrHash.containsKey(reportingName)) {

				pbrHash = (Hashtable) networkPbrHash.get(reportingName);
			}

			if (pbrHash == null || pbrHash.size() == 0) {

				// The notice carries the entity prefix. No measures are added, and configError is
				// not set for this case.
				System.out.println("[" + entity + "] pbrHash is null or pbrHash Size is zero, So return!");

				return;
			}

			// Hashtable enumeration order is unspecified, so measures are added in arbitrary
			// order.
			Enumeration enumerator = pbrHash.keys();
			while (enumerator.hasMoreElements()) {

				String mKey = (String) enumerator.nextElement();

				ArrayList metricData = (ArrayList) pbrHash.get(mKey);

				// Only rows with at least 23 cells are processed; shorter or null rows are passed
				// over silently.
				if (metricData != null && metricData.size() >= 23) {

					// Strings

					String dataIndex = (String) metricData.get(0);
					String displayLabel = (String) metricData.get(1);
					
					// The Long cells are rendered to text as soon as they are read, which is why
					// the cleanup block below deals only with String cells.
					String effectiveLifeTime = getLongAsString((Long)metricData.get(2));
			
					String active = (String) metricData.get(3);
					String dstIfName = (String) metricData.get(4);
					String dstIfName2 = (String) metricData.get(5);
					String dstInfoAvailTime = getLongAsString((Long)metricData.get(6));
					
					String estAvailable = (String) metricData.get(7);
					String estDataLifeRemain = (String) metricData.get(8);
					String lifeTimeRemain = (String) metricData.get(9);
					String nextHopIp4 = (String) metricData.get(10);
					String nextHopIp42 = (String) metricData.get(11);
					String presState = (String) metricData.get(12);
					String prefixIp6 = (String) metricData.get(13);
					String prefixInfoAvailTime = (String) metricData.get(14);
					String prefixeLifeTime = getLongAsString((Long)metricData.get(15));

					String prefixPreferedTime = getLongAsString((Long)metricData.get(16));

					String rpcProtId = (String) metricData.get(17);
					String rpclifeTime = getLongAsString((Long)metricData.get(18));
					String scopeId = (String) metricData.get(19);
					String switchSource = (String) metricData.get(20);
					String valid = (String) metricData.get(21);
					String validityLeft = (String) metricData.get(22);

					// conditions

					dataIndex = dataIndex == null || dataIndex.length() <= 0 ? "-" : dataIndex;

					// Every String cell follows the same rule: null or zero length becomes "-",
					// and other values are kept.
					displayLabel = displayLabel == null || displayLabel.length() <= 0 ? "-" : displayLabel;

					
					active = active == null || active.length() <= 0 ? "-" : active;
					dstIfName = dstIfName == null || dstIfName.length() <= 0 ? "-" : dstIfName;
					dstIfName2 = dstIfName2 == null || dstIfName2.length() <= 0 ? "-" : dstIfName2;
					
					
					
					estAvailable = estAvailable == null || estAvailable.length() <= 0 ? "-" : estAvailable;
					estDataLifeRemain = estDataLifeRemain == null || estDataLifeRemain.length() <= 0 ? "-" : estDataLifeRemain;
					lifeTimeRemain = lifeTimeRemain == null || lifeTimeRemain.length() <= 0 ? "-" : lifeTimeRemain;
					nextHopIp4 = nextHopIp4 == null || nextHopIp4.length() <= 0 ? "-" : nextHopIp4;
					nextHopIp42 = nextHopIp42 == null || nextHopIp42.length() <= 0 ? "-" : nextHopIp42;
					
					
				
					presState = presState == null || presState.length() <= 0 ? "-" : presState;
					
					prefixIp6 = prefixIp6 == null || prefixIp6.length() <= 0 ? "-" : prefixIp6;
					prefixInfoAvailTime = prefixInfoAvailTime == null || prefixInfoAvailTime.length() <= 0 ? "-" : prefixInfoAvailTime;
				
					rpcProtId = rpcProtId == null || rpcProtId.length() <= 0 ? "-" : rpcProtId;
				
					
					scopeId = scopeId == null || scopeId.length() <= 0 ? "-" : scopeId;
					switchSource = switchSource == null || switchSource.length() <= 0 ? "-" : switchSource;
					valid = valid == null || valid.length() <= 0 ? "-" : valid;
					validityLeft = validityLeft == null || validityLeft.length() <= 0 ? "-" : validityLeft;

					// End of Strings

					ArrayList dataArray = new ArrayList();

				
					// Position in this list matches the source position, from 0 through 22.
					dataArray.add(new String(dataIndex));
					dataArray.add(new String(displayLabel));
					dataArray.add(effectiveLifeTime);
					
					dataArray.add(new String(active));
					dataArray.add(new String(dstIfName));
					dataArray.add(new String(dstIfName2));
					dataArray.add(dstInfoAvailTime);
					dataArray.add(new String(estAvailable));
					
					dataArray.add(new String(estDataLifeRemain));
					dataArray.add(new String(lifeTimeRemain));
					dataArray.add(new String(nextHopIp4));
					dataArray.add(new String(nextHopIp42));
					dataArray.add(new String(presState));
					dataArray.add(new String(prefixIp6));
					dataArray.add(new String(prefixInfoAvailTime));
					dataArray.add(prefixeLifeTime);
					dataArray.add(prefixPreferedTime);
					dataArray.add(new String(rpcProtId));
					dataArray.add(rpclifeTime);
					
					dataArray.add(new String(scopeId));
					dataArray.add(new String(switchSource));
					dataArray.add(new String(valid));
					dataArray.add(new String(validityLeft));
				
	
					// Each measure is keyed by the row's key in pbrHash.
					addNewMeasure(mKey, dataArray);
				}
                

			} // while

        
		} catch (Exception e) {

			// A ClassCastException from any cell ends the loop here. Measures already added stay,
			// and configError records the failure.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);

			configError = true;
		}

	}// end of computeMeasures method
	
	// Returns the value as text, or "-" when it is missing or negative.
	private String getLongAsString(Long intLongField) {

		// This is the fallback result whenever the value is not usable.
		String  dateString = "-";

		try {
			// A null argument becomes -5 so that the >= 0 check filters null along with negatives.
			long longField = intLongField != null ? intLongField.longValue(): -5L;

			if (longField >= 0) {
				
				// For example, 86400 gives "86400", while -5, -1 or null keep "-".
				dateString = ""  + longField;
				
			} // if
		} catch (Exception e) {

			// Errors are printed with the entity prefix and never rethrown, so the caller gets
			// "-".
			System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + e);

		} // end of main catch

		return dateString;

	}// end of method
	
	
	

	/**
	 * The main method.
	 *
	 * @param argv
	 *            the arguments
	 */
	public static void main(String argv[]) {

		// Because computeMeasures does not read its argument, main passes an empty Hashtable.
		new CtxNsNetworkPbr_cf(argv).computeMeasures(new Hashtable());
	}
}// end of class CtxNsNetworkPbr_cf
