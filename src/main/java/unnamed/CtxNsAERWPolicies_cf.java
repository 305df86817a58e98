package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Functionality: </b>This test collects the configured Rewrite Policies on a Citrix NetScaler device.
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
 *<tr><td>AERWRewritePolicyName</td><td>(Rewrite Policy Name)</td></tr>
 *<tr><td>AERWActionName</td><td>(Rewrite Action Name)</td></tr>
 *<tr><td>AERWActionType</td><td>(Rewrite Policy Name)</td></tr>
 *<tr><td>AERWRuleName</td><td>(Rewrite Policy Rule Name)</td></tr>
 *<tr><td>AERWPolicyExpression</td><td>(Rewrite Policy Expression)</td></tr>
 *<tr><td>AERWUndefinedResultAction  </td><td>(Rewrite Polciy Undefined Result Action)</td></tr>
 *</table>
 */

public class CtxNsAERWPolicies_cf extends CtxNsConfigTestBase {

    /**
     * Marked as a configuration test, so its data can be submitted even when an exception is
     * handled.
     */
    public CtxNsAERWPolicies_cf(String argv[]) {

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


			Hashtable rwPoliciesHash = null;

			if ((rewritePoliciesHash != null) && (rewritePoliciesHash.containsKey(reportingName))) {

				rwPoliciesHash = (Hashtable) rewritePoliciesHash.get(reportingName);
			}


			// With no policies nothing is published; this is not flagged as an error.
			if (rwPoliciesHash == null || rwPoliciesHash.size() == 0) {
				System.out.println("[" + entity + "] rwPoliciesHash is null or rwPoliciesHash Size is zero, So return!");

				return;
			}
			// parse through the rewrite policies
			Enumeration en = rwPoliciesHash.keys();

			while(en.hasMoreElements()) {

				// get the instance value
				String inst = (String) en.nextElement();

				ArrayList dydata = (ArrayList) rwPoliciesHash.get(inst);

				// A row needs all 6 fields; shorter rows are skipped without a message.
				if (dydata == null || dydata.size() < 6) {
					continue;
				}

				

				// The fields are read out of index order, but the output puts the action type at
				// position 2, where it was read from, so input and output positions match.
				String rewritePolicyName = (String) dydata.get(0);
				String rewritePolicyActionName = (String) dydata.get(1);
				String rewritePolicyRuleName = (String) dydata.get(3);
				String rewritePolicyExpression = (String) dydata.get(4);
				String rewritePolicyUndefinedResultAction = (String) dydata.get(5);
				String rewritePolicyActionType = (String) dydata.get(2);


				if (rewritePolicyName == null || (rewritePolicyName != null && rewritePolicyName.length() <= 0)) {
					rewritePolicyName = "-";
				}

				if (rewritePolicyActionName == null || (rewritePolicyActionName != null && rewritePolicyActionName.length() <= 0)) {
					rewritePolicyActionName = "-";
				}
				if (rewritePolicyActionType == null || (rewritePolicyActionType != null && rewritePolicyActionType.length() <= 0)) {
					rewritePolicyActionType = "-";
				}
				if (rewritePolicyRuleName == null || (rewritePolicyRuleName != null && rewritePolicyRuleName.length() <= 0)) {
					rewritePolicyRuleName = "-";
				}
				if (rewritePolicyExpression == null || (rewritePolicyExpression != null && rewritePolicyExpression.length() <= 0)) {
					rewritePolicyExpression = "-";
				}
				if (rewritePolicyUndefinedResultAction == null || (rewritePolicyUndefinedResultAction != null && rewritePolicyUndefinedResultAction.length() <= 0)) {
					rewritePolicyUndefinedResultAction = "-";
				}

				// And create an ArrayList out of that data and add to dataHash
				// remember that currentDataList is for ordered attributes
				ArrayList currentDataList = new ArrayList();
				currentDataList.add(rewritePolicyName);
				currentDataList.add(rewritePolicyActionName);
				currentDataList.add(rewritePolicyActionType);

				currentDataList.add(rewritePolicyRuleName);
				currentDataList.add(rewritePolicyExpression);
				currentDataList.add(rewritePolicyUndefinedResultAction);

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
		CtxNsAERWPolicies_cf cforw = new CtxNsAERWPolicies_cf(argv);
		cforw.computeMeasures(new Hashtable());
	}
}
