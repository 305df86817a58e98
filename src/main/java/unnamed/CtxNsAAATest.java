package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <b>Functionality: </b>  This test applies to AAA Virtual Servers configured on a Citrix Netscaler. This monitors the various AAA virtual servers metrics available on the SNMP interface of the Netscaler.
 * Collects current metrics from the Netscaler & publishes those measures.
 * <b>Parameters:</b>
 * <ul><li>
 * p <i> port </i> the port on which the Netscaler device is listening for SNMP messages. Default is 161
 * </li><li>
 * v <i> version </i> the SNMP version (1, 2c, 3)
 * </li><li>
 * c <i> community </i> the SNMP community for communication with the device
 * for SNMP version 1, 2c. Default is public
 * </li><li>
 * n <i> context </i> the SNMP context for communication with the device
 * for SNMP version 3
 * </li><li>
 * s <i> sec_level </i> the SNMP security level for communication with the device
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
 */

public class CtxNsAAATest extends CtxNsTestBase {

	/**
	 * Raw counters from the last successful run, in the fixed order of 9 values written near the
	 * end of computeMeasures.
	 */
	private ArrayList prevValueList = new ArrayList();

	/**
	 * True until one full run has finished, and set back to true after a failed poll, so the ratio
	 * measures report -5 instead of 0.
	 */
	private boolean isFirstTime = true;

    public CtxNsAAATest(String argv[]) {

            super(argv);

            setMeasureCount(measureCount);

			isNewDynamicInfoTest = true;
    }

	/**
	 * Publishes 11 measures, or 15 when the measure count is above 11: per-run deltas of the AAA
	 * counters and three success or deny percentages.
	 */
	@Override
	public void computeMeasures(Hashtable oldSampleHash) {

		try {
			collectMetrics();

 
			ArrayList counters = null;

			if ((aaaHash != null) && (aaaHash.containsKey(reportingName))) {
				counters = (ArrayList) aaaHash.get(reportingName);
			}

			Boolean failed = (Boolean) failedHash.get(reportingName);

			// A failed poll clears the previous values and the first-run flag, so the next good
			// run does not compute deltas across the gap.
			if ( (failed != null) && (failed == true)) {

				prevValueList = new ArrayList();		
				isFirstTime = true;
				return;
			} 

			// Too few counters clears the previous values but keeps isFirstTime, unlike the
			// failed-poll branch.
			if ((counters == null) || (counters.size() < 12) ) {
				prevValueList = new ArrayList();
				return;
			}

			Long L_authenticationSuccess = (Long) counters.get(0);
			Long L_authenticationFailure = (Long) counters.get(1);
			Long L_authorizationSuccess = (Long) counters.get(2);
			Long L_authorizationFailure = (Long) counters.get(3);
			Long L_authenticationDenies = (Long) counters.get(4);
			Long L_authenticationAllows = (Long) counters.get(5);
			Long L_ssoFailures = (Long) counters.get(6);
			Long L_fallbackAuthenticationFailed = (Long) counters.get(7);
			Long L_fallbackAuthenticationSucceeded = (Long) counters.get(8);
			Long L_originIpAddressFailures = (Long) counters.get(9);
			Long L_authenticationRefreashes = (Long) counters.get(10);
			Long L_authenticationRefreshFailures = (Long) counters.get(11);

			double authenticationSuccess = -5;
			if ( L_authenticationSuccess != null) {
				authenticationSuccess = L_authenticationSuccess.doubleValue();
			}

			double authenticationFailure = - 5;
			if ( L_authenticationFailure != null ){
				authenticationFailure = L_authenticationFailure.doubleValue();
			}

			double authorizationSuccess = -5;
			if ( L_authorizationSuccess != null) {
				authorizationSuccess = L_authorizationSuccess.doubleValue();
			}

			double authorizationFailure = -5;
			if ( L_authorizationFailure != null) {
				authorizationFailure = L_authorizationFailure.doubleValue();
			}

			double authenticationDenies = -5;
			if ( L_authenticationDenies != null ) {
				authenticationDenies = L_authenticationDenies.doubleValue();
			}


			double authenticationAllows = -5;
			if ( L_authenticationAllows != null ) {
				authenticationAllows = L_authenticationAllows.doubleValue();
			}

			double ssoFailures = -5;
			if ( L_ssoFailures != null) {
				ssoFailures = L_ssoFailures.doubleValue();
			}

			double fallbackAuthenticationFailed = -5;
			if ( L_fallbackAuthenticationFailed != null) {
				fallbackAuthenticationFailed =  L_fallbackAuthenticationFailed.doubleValue();
			}

			double fallbackAuthenticationSucceeded = -5;
			if (  L_fallbackAuthenticationSucceeded != null) {
				fallbackAuthenticationSucceeded =  L_fallbackAuthenticationSucceeded.doubleValue();
			}

			double originIpAddressFailures = -5;
			if ( L_originIpAddressFailures != null) {
				originIpAddressFailures = L_originIpAddressFailures.doubleValue();
			}

			double authenticationRefreashes = -5;
			if ( L_authenticationRefreashes != null ) {
				authenticationRefreashes = L_authenticationRefreashes.doubleValue();
			}

			double authenticationRefreshFailures = -5;

			if ( L_authenticationRefreshFailures != null) {
				authenticationRefreshFailures = L_authenticationRefreshFailures.doubleValue();
			}


			// Prev. values 


			double prevAuthenticationSuccess = -1;
			double prevAuthenticationFailure = -1;
			double prevAuthorizationSuccess = -1;
			double prevAuthorizationFailure = -1;
			double prevAuthenticationDenies = -1;
			double prevAuthenticationAllows = -1;
			double prevSsoFailures = -1;
			double prevFallbackAuthenticationFailed = -1;
			double prevAuthenticationRefreshFailures = -1;

			if ( (prevValueList != null) && (prevValueList.size() >= 9 )) {
				prevAuthenticationSuccess = ((Double) prevValueList.get(0)).doubleValue();
				prevAuthenticationFailure = ((Double) prevValueList.get(1)).doubleValue();
				prevAuthorizationSuccess = ((Double) prevValueList.get(2)).doubleValue();
				prevAuthorizationFailure = ((Double) prevValueList.get(3)).doubleValue();
				prevAuthenticationDenies = ((Double) prevValueList.get(4)).doubleValue();
				prevAuthenticationAllows = ((Double) prevValueList.get(5)).doubleValue();
				prevSsoFailures = ((Double) prevValueList.get(6)).doubleValue();
				prevFallbackAuthenticationFailed = ((Double) prevValueList.get(7)).doubleValue();
				prevAuthenticationRefreshFailures = ((Double) prevValueList.get(8)).doubleValue();

			}


			// Current Values
			double authenticationSuccessPerSec = -5;
			double authenticationFailurePerSec = -5;
			double authorizationSuccessPerSec = -5;
			double authorizationFailurePerSec = -5;
			double authenticationDeniesPerSec = -5;
			double authenticationAllowsPerSec = -5;
			double ssoFailuresPerSec = -5;
			double fallbackAuthenticationFailedPerSec = -5;
			double authenticationRefreshFailuresPerSec = -5;

			// The name says per second, but the value is the plain difference with no division by
			// time. Only a negative time is rejected, so a zero time still gives a delta. The
			// result is -1 when it can't be computed or when either value is unknown.
			if ( (timeSinceLastTest < 0) || (prevAuthenticationSuccess < 0) || (authenticationSuccess < 0)) {
				authenticationSuccessPerSec = -1;
			} else {
				authenticationSuccessPerSec = authenticationSuccess - prevAuthenticationSuccess;	
			}

			if ( (timeSinceLastTest < 0) || (prevAuthenticationFailure < 0) || (authenticationFailure < 0)) {
				authenticationFailurePerSec = -1;
			} else {
				authenticationFailurePerSec = authenticationFailure - prevAuthenticationFailure;	
			}

			if ( (timeSinceLastTest < 0) || (prevAuthorizationSuccess < 0) || (authorizationSuccess < 0)) {
				authorizationSuccessPerSec  = -1;
			} else {
				authorizationSuccessPerSec =  authorizationSuccess - prevAuthorizationSuccess;	
			}

			if ( (timeSinceLastTest < 0) || (prevAuthorizationFailure < 0) || (authorizationFailure < 0)) {
				authorizationFailurePerSec = -1;
			} else {
				authorizationFailurePerSec =  authorizationFailure - prevAuthorizationFailure;	
			}

			if ( (timeSinceLastTest < 0) || (prevAuthenticationDenies < 0) || (authenticationDenies < 0)) {
				authenticationDeniesPerSec = -1;
			} else {
				authenticationDeniesPerSec =  authenticationDenies - prevAuthenticationDenies;	
			}

			if ( (timeSinceLastTest < 0) || (prevAuthenticationAllows < 0) || (authenticationAllows < 0)) {
				authenticationAllowsPerSec = -1;
			} else {
				authenticationAllowsPerSec =  authenticationAllows - prevAuthenticationAllows;	
			}

			if ( (timeSinceLastTest < 0) || (prevSsoFailures < 0) || (ssoFailures < 0)) {
				ssoFailuresPerSec = -1;
			} else {
				ssoFailuresPerSec =  ssoFailures - prevSsoFailures;	
			}

			if ( (timeSinceLastTest < 0) || (prevFallbackAuthenticationFailed < 0) || (fallbackAuthenticationFailed < 0)) {
				fallbackAuthenticationFailedPerSec = -1;
			} else {
				fallbackAuthenticationFailedPerSec =  fallbackAuthenticationFailed - prevFallbackAuthenticationFailed;	
			}

			if ( (timeSinceLastTest < 0) || (prevAuthenticationRefreshFailures < 0) || (authenticationRefreshFailures < 0)) {
				authenticationRefreshFailuresPerSec = -1;
			} else {
				authenticationRefreshFailuresPerSec =  authenticationRefreshFailures - prevAuthenticationRefreshFailures;	
			}



			// These start at 0, so once the first run is over, a run with no activity reports 0%
			// and not -5.
			double authorizationSuccessPerAuthorization  = 0;
			double authenticationSuccessPerAuthentication  = 0;
			double authenticationDeniesPerRequest  = 0;

			// no breakup can be computed on the first test
			if ( isFirstTime ) {
				authorizationSuccessPerAuthorization = -5;
				authenticationSuccessPerAuthentication = -5;
				authenticationDeniesPerRequest = -5;
				isFirstTime = false;
			}

			// A percentage only when both deltas are non-negative and their sum is positive; for
			// example 90 successes and 10 failures give 90.0.
			if ( (authenticationSuccessPerSec >= 0) && (authenticationFailurePerSec >= 0) && (authenticationSuccessPerSec + authenticationFailurePerSec > 0)) {
				authenticationSuccessPerAuthentication = authenticationSuccessPerSec / (authenticationSuccessPerSec + authenticationFailurePerSec) * 100;
			}

			if ( (authorizationSuccessPerSec >= 0) && (authorizationFailurePerSec >= 0) && (authorizationSuccessPerSec + authorizationFailurePerSec > 0)) {
				authorizationSuccessPerAuthorization = authorizationSuccessPerSec / (authorizationSuccessPerSec + authorizationFailurePerSec) * 100;
			}

			if ( (authenticationDeniesPerSec >= 0) && (authenticationAllowsPerSec >= 0) && (authenticationDeniesPerSec + authenticationAllowsPerSec > 0)) {
				authenticationDeniesPerRequest = authenticationDeniesPerSec / (authenticationDeniesPerSec + authenticationAllowsPerSec) * 100;
			}
 
			// Rounds to 2 decimal places.
			double parseDoubleAuthSuccessPerAuth = getParseDoubleValue(authenticationSuccessPerAuthentication,2);

			double parseDoubleAuthorizationSuccessPerAuth = getParseDoubleValue(authorizationSuccessPerAuthorization,2);

			double parseDoubleAuthDeniesPerRequest = getParseDoubleValue(authenticationDeniesPerRequest,2);

			// keep the current values for the next test.
			prevValueList = new ArrayList();
			prevValueList.add(new Double(authenticationSuccess));
			prevValueList.add(new Double(authenticationFailure));
			prevValueList.add(new Double(authorizationSuccess));
			prevValueList.add(new Double(authorizationFailure));
			prevValueList.add(new Double(authenticationDenies));
			prevValueList.add(new Double(authenticationAllows));
			prevValueList.add(new Double(ssoFailures));
			prevValueList.add(new Double(fallbackAuthenticationFailed));
			prevValueList.add(new Double(authenticationRefreshFailures));

			ArrayList mList = new ArrayList();
			mList.add(new Double(authenticationSuccessPerSec));	
			mList.add(new Double(authenticationFailurePerSec));	
			mList.add(new Double(parseDoubleAuthSuccessPerAuth));	
			mList.add(new Double(authorizationSuccessPerSec));	
			mList.add(new Double(authorizationFailurePerSec));	
			mList.add(new Double(parseDoubleAuthorizationSuccessPerAuth));	
			mList.add(new Double(authenticationDeniesPerSec));	
			mList.add(new Double(authenticationAllowsPerSec));	
			mList.add(new Double(parseDoubleAuthDeniesPerRequest));	

			mList.add(new Double(ssoFailuresPerSec));	
			mList.add(new Double(fallbackAuthenticationFailedPerSec));	

			// The four extra measures are added only when more than 11 are configured; three of
			// them are raw counter values, not deltas.
			if ( measureCount > 11 ) {
				mList.add(new Double(fallbackAuthenticationSucceeded));	
				mList.add(new Double(originIpAddressFailures));	
				mList.add(new Double(authenticationRefreashes));	
				mList.add(new Double(authenticationRefreshFailuresPerSec));	
			}


			addNewMeasure(mList);
		
		} catch (Exception ex) {
			System.out.println("[CtxNsAAATest] Exception occured while calling the computeMeasures method "+ex);
			String svrStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR","CtxNsAAATest",svrStr);
			ex.printStackTrace();
		}
	}
}
