package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Functionality: </b>This test collects the configured Rewrite Actions on a Citrix NetScaler device.
 * <br><b>Parameters:</b>
 * <ul><li>
 * p <i>port</i> the port on which the Netscaler device is listening for SNMP messages. Default is 161
 * </li><li>
 * v <i> version </i> the SNMP version (1, 2c, 3)
 * </li><li>
 * c <i>community</i> the SNMP community for communication with the device
 * for SNMP version 1, 2c. Default is public
 * </li><li>
 * n <i>context</i> the SNMP context for communication with the device
 * for SNMP version 3
 * </li><li>
 * s <i> sec_level</i> the SNMP security level for communication with the device
 * for SNMP version 3
 * </li><li>
 * u <i> user </i> the SNMP user for communication with the device
 * for SNMP version 3
 * </li><li>
 * ap <i> auth_prot </i> the SNMP authentication protocol for communication with the device
 * for SNMP version 3
 * </li><li>
 * ak <i> auth_key </i> the SNMP authentication key for communication with the device
 * for SNMP version 3
 * </li><li>
 * xp <i> priv_prot </i> the SNMP privacy protocol for communication with the device
 * for SNMP version 3
 * </li><li>
 * xk <i> priv_key </i> the SNMP privacy key for communication with the device
 * for SNMP version 3
 * </li></ul>
 *
 * <b>Measures Computed:</b>
 * <i><b>(For the Reporting Name)</b></i>
 *<table  border=1>
 *<tr><th>Metric Name</th><th>Metric Comments</th></tr>
 *<tr><td>AERWActionsName</td><td>(Rewrite Actions Name)</td></tr>
 *<tr><td>AERWActionsType</td><td>(Rewrite Action Type)</td></tr>
 *<tr><td>AERWActionsTarget</td><td>(Rewrite Actions Target)</td></tr>
 *<tr><td>AERWActionsExpressionValue  </td><td>(Rewrite Actions Expression Value)</td></tr>
 *</table>
 */

public class CtxNsAERWActions_cf extends CtxNsConfigTestBase {

    /**
     * Marked as a configuration test, so its data can be submitted even when an exception is
     * handled.
     */
    public CtxNsAERWActions_cf(String argv[]) {

		super(argv);

		setMeasureCount(measureCount);

		/**
		 * <b>configInfoTestFlag: </b>  Indicates if a test collects configuration information about managed entity and submits it to Server. In which case it can be submitted even during exception handling.
		 */
		setConfigInfoTestFlag(true);
	}



	/**
	 * <b>Description: </b> This is the method where test specific code is written to collect configuration data about managed entity.
	 */
	 @Override
	 public void computeMeasures(Hashtable instHash_notused) {
		try {

			collectMetrics();


			Hashtable rwActionsHash = null;

			if ((rewriteActionsHash != null) && (rewriteActionsHash.containsKey(reportingName))) {

				rwActionsHash = (Hashtable) rewriteActionsHash.get(reportingName);
			}


			// With no actions nothing is published; this is not flagged as an error.
			if (rwActionsHash == null || rwActionsHash.size() == 0) {
				System.out.println("[" + entity + "] rwActionsHash is null or rwActionsHash Size is zero, So return!");

				return;
			}
			// parse through the rewrite actions
			Enumeration en = rwActionsHash.keys();

			while(en.hasMoreElements()) {

				// get the instance value
				String inst = (String) en.nextElement();

				ArrayList dydata = (ArrayList) rwActionsHash.get(inst);

				// A row needs all 4 fields; shorter rows are skipped without a message.
				if (dydata == null || dydata.size() < 4) {
					continue;
				}

				String rewriteActionsName = (String) dydata.get(0);
				String rewriteActionsType = (String) dydata.get(1);
				String rewriteActionsTarget = (String) dydata.get(2);
				String rewriteActionsExpressionValue = (String) dydata.get(3);

				if (rewriteActionsName == null || (rewriteActionsName != null && rewriteActionsName.length() <= 0)) {
					rewriteActionsName = "-";
				}

				if (rewriteActionsType == null || (rewriteActionsType != null && rewriteActionsType.length() <= 0)) {
					rewriteActionsType = "-";
				}
				if (rewriteActionsTarget == null || (rewriteActionsTarget != null && rewriteActionsTarget.length() <= 0)) {
					rewriteActionsTarget = "-";
				}
				if (rewriteActionsExpressionValue == null || (rewriteActionsExpressionValue != null && rewriteActionsExpressionValue.length() <= 0)) {
					rewriteActionsExpressionValue = "-";
				}

				// And create an ArrayList out of that data and add to dataHash
				// remember that currentDataList is for ordered attributes
				ArrayList currentDataList = new ArrayList();
				currentDataList.add(rewriteActionsName);
				currentDataList.add(rewriteActionsType);
				currentDataList.add(rewriteActionsTarget);
				currentDataList.add(rewriteActionsExpressionValue);
				
				addNewMeasure(inst,currentDataList);

			}
			 
		} catch (Exception ex) {
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}

        }

	/**
	 * Runs the collection once on its own with the command-line arguments.
	 */
	public static void main(String argv[]) {
		CtxNsAERWActions_cf cforw = new CtxNsAERWActions_cf(argv);
		cforw.computeMeasures(new Hashtable());
	}
}
