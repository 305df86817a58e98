/*
 * Reads 26 cumulative counters of the counter object named "AD FS" on each run and reports how
 * much each one grew since the previous run. In non-agentless mode the counters are read on the
 * local machine through EgJNIUtil; in agentless perfmon mode they are read from the host named by
 * nbtName. computeMeasures keeps the sanitized readings in prevValueList, an instance field that
 * survives between calls, so each run's deltas depend on the run before it, and the first run
 * after construction reports -5 for every measure. Readings, stored previous values and reported
 * measures all use the index order of the counters array.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* * AD FS Performance Counters  
*/
class ADFSTest extends GenericTest {

	/**
	 * Holds the previous run's 26 readings as Double objects, in counters order. It is replaced
	 * with a new list at the end of each run that gets readings. While it has fewer than 26
	 * entries, every delta is -5.
	 */
	private ArrayList	prevValueList = new ArrayList();
	
	/**
	 * Created on the first run that reads counters and reused afterwards, so the host check on the
	 * remote path happens only once per instance.
	 */
	EgJNIUtil egPerfUtil = null ;
	
	/**
	 * Name of the counter object passed to every getCounterValue call.
	 */
	private static String object = "AD FS";
	
	/**
	 * Position in this array fixes the index each reading has in counterValues, in prevValueList
	 * and in the reported measure list. Adding, removing or reordering a name means changing all
	 * of the fixed index sequences in computeMeasures to match.
	 */
	private static String[] counters = {
		"Additional Authentications",
		"Artifact Resolution Requests",
		"Certificate Authentications",
		"Device Authentication Failures",
		"Device Authentications",
		"External Authentication Failures",
		"External Authentications",
		"Extranet Account Lockouts",
		"Federated Authentication Failures",
		"Federated Authentications",
		"Federation Metadata Requests",
		"MSIS HTTP Token Requests",
		"OAuth AuthZ Requests",
		"OAuth Token Requests",
		"Passive Requests",
		"Password Change Failed Requests",
		"Password Change Successful Requests",
		"SAML-P Token Requests",
		"SSO Authentication Failures",
		"SSO Authentications",
		"Token Requests",
		"U/P Authentication Failures",
		"U/P Authentications",
		"Windows Integrated Authentications",
		"WS-Fed Token Requests",
		"WS-Trust Token Requests",	
	};
	
	
	/**
	 * The measure count passed on is the measureCount field, which is neither declared nor
	 * assigned in this class.
	 */
	public ADFSTest(String[] conf) {
		super(conf);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	} 

	
	/**
	 * Runs once per measurement: it gets raw values, replaces errored ones with -5, subtracts the
	 * previous run's values, saves the current values for next time and hands the 26 deltas to
	 * addNewMeasure. The counterTable argument is not read.
	 */
	public void computeMeasures(Hashtable counterTable) 
	{
		// Stays null when the test is agentless without perfmon, and that leads to stopTest below.
		double[] counterValues = null ;		
		// Filled with the deltas only after all reading and subtraction is done.
		ArrayList columnList=new ArrayList();
		
		// Non-agentless mode reads counters on the local machine; agentless mode reads them
		// remotely only when isPerfmon is set.
		if(!meAgentless){
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			
			// The code below expects one value per name in counters, in the same order; both paths
			// share the same object name and name array.
			counterValues =   egPerfUtil.getCounterValue(object, counters);		
			
		} else if(isPerfmon){					
			// checkNbt runs before nbtName is read. A null name ends this run with no measures,
			// without calling stopTest and without touching prevValueList.
			checkNbt();
			if(nbtName==null)
				return;
			else{
				if(egPerfUtil == null){
				// Called only once, before the remote utility object is first created; its result
				// is not used.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
				}
				// The remote form adds the host name and the "perfmon" mode to the same object and
				// counter names.
				counterValues =   egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");		
			}
		}
		
	
		// A null result from either reader stops the test and leaves prevValueList as it was.
		if(counterValues == null){
			stopTest();
			return;
		}
		
		// Assign negative values to errored counters.
		double additionalAuthentications=(counterValues[0]<0)?-5:counterValues[0];
		// Each reading is taken by a fixed index, so counterValues must hold at least 26 entries;
		// a shorter array throws ArrayIndexOutOfBoundsException. A negative reading of any size,
		// such as -1, becomes -5.
		double artifactResolutionRequests=(counterValues[1]<0)?-5:counterValues[1];
		double certificateAuthentications=(counterValues[2]<0)?-5:counterValues[2];
		double deviceAuthenticationFailures=(counterValues[3]<0)?-5:counterValues[3];
		double deviceAuthentications=(counterValues[4]<0)?-5:counterValues[4];
		double externalAuthenticationFailures=(counterValues[5]<0)?-5:counterValues[5];
		double externalAuthentications=(counterValues[6]<0)?-5:counterValues[6];
		double extranetAccountLockouts=(counterValues[7]<0)?-5:counterValues[7];
		double federatedAuthenticationFailures=(counterValues[8]<0)?-5:counterValues[8];
		double federatedAuthentications=(counterValues[9]<0)?-5:counterValues[9];
		double federationMetadataRequests=(counterValues[10]<0)?-5:counterValues[10];
		double msisHttpTokenRequests=(counterValues[11]<0)?-5:counterValues[11];
		double oAuthAuthZRequests=(counterValues[12]<0)?-5:counterValues[12];
		double oAuthTokenRequests=(counterValues[13]<0)?-5:counterValues[13];
		double passiveRequests=(counterValues[14]<0)?-5:counterValues[14];
		double passwordChangeFailedRequests=(counterValues[15]<0)?-5:counterValues[15];
		double passwordChangeSuccessfulRequests=(counterValues[16]<0)?-5:counterValues[16];
		double samlPTokenRequests=(counterValues[17]<0)?-5:counterValues[17];
		double ssoAuthenticationFailures=(counterValues[18]<0)?-5:counterValues[18];
		double ssoAuthentications=(counterValues[19]<0)?-5:counterValues[19];
		double tokenRequests=(counterValues[20]<0)?-5:counterValues[20];
		double upAuthenticationFailures=(counterValues[21]<0)?-5:counterValues[21];
		double upAuthentications=(counterValues[22]<0)?-5:counterValues[22];
		double windowsIntegratedAuthentications=(counterValues[23]<0)?-5:counterValues[23];
		double wsFedTokenRequests=(counterValues[24]<0)?-5:counterValues[24];
		double wsTrustTokenRequests=(counterValues[25]<0)?-5:counterValues[25];
		
		// get past values from list
		double prevAdditionalAuthentications = -1;
		// -1 means there is no previous value. It fails the sign check below, so without stored
		// values every delta is -5.
		double prevArtifactResolutionRequests = -1;
		double prevCertificateAuthentications = -1;
		double prevDeviceAuthenticationFailures = -1;
		double prevDeviceAuthentications = -1;
		double prevExternalAuthenticationFailures = -1;
		double prevExternalAuthentications = -1;
		double prevExtranetAccountLockouts = -1;
		double prevFederatedAuthenticationFailures = -1;
		double prevFederatedAuthentications = -1;
		double prevFederationMetadataRequests = -1;
		double prevMsisHttpTokenRequests = -1;
		double prevOAuthAuthZRequests = -1;
		double prevOAuthTokenRequests = -1;
		double prevPassiveRequests = -1;
		double prevPasswordChangeFailedRequests = -1;
		double prevPasswordChangeSuccessfulRequests = -1;
		double prevSamlPTokenRequests = -1;
		double prevSsoAuthenticationFailures = -1;
		double prevSsoAuthentications = -1;
		double prevTokenRequests = -1;
		double prevUpAuthenticationFailures = -1;
		double prevUpAuthentications = -1;
		double prevWindowsIntegratedAuthentications = -1;
		double prevWsFedTokenRequests = -1;
		double prevWsTrustTokenRequests = -1;
		
		// prevValueList is empty before the first run that gets readings, so that run reports -5
		// everywhere. Once a run has stored values, the list has 26 entries, read back in the
		// order they were written.
		if(prevValueList != null && prevValueList.size() >= 26 )
		 {
			prevAdditionalAuthentications=((Double) prevValueList.get(0)).doubleValue();
			prevArtifactResolutionRequests=((Double) prevValueList.get(1)).doubleValue();
			prevCertificateAuthentications=((Double) prevValueList.get(2)).doubleValue();
			prevDeviceAuthenticationFailures=((Double) prevValueList.get(3)).doubleValue();
			prevDeviceAuthentications=((Double) prevValueList.get(4)).doubleValue();
			prevExternalAuthenticationFailures=((Double) prevValueList.get(5)).doubleValue();
			prevExternalAuthentications=((Double) prevValueList.get(6)).doubleValue();
			prevExtranetAccountLockouts=((Double) prevValueList.get(7)).doubleValue();
			prevFederatedAuthenticationFailures=((Double) prevValueList.get(8)).doubleValue();
			prevFederatedAuthentications=((Double) prevValueList.get(9)).doubleValue();
			prevFederationMetadataRequests=((Double) prevValueList.get(10)).doubleValue();
			prevMsisHttpTokenRequests=((Double) prevValueList.get(11)).doubleValue();
			prevOAuthAuthZRequests=((Double) prevValueList.get(12)).doubleValue();
			prevOAuthTokenRequests=((Double) prevValueList.get(13)).doubleValue();
			prevPassiveRequests=((Double) prevValueList.get(14)).doubleValue();
			prevPasswordChangeFailedRequests=((Double) prevValueList.get(15)).doubleValue();
			prevPasswordChangeSuccessfulRequests=((Double) prevValueList.get(16)).doubleValue();
			prevSamlPTokenRequests=((Double) prevValueList.get(17)).doubleValue();
			prevSsoAuthenticationFailures=((Double) prevValueList.get(18)).doubleValue();
			prevSsoAuthentications=((Double) prevValueList.get(19)).doubleValue();
			prevTokenRequests=((Double) prevValueList.get(20)).doubleValue();
			prevUpAuthenticationFailures=((Double) prevValueList.get(21)).doubleValue();
			prevUpAuthentications=((Double) prevValueList.get(22)).doubleValue();
			prevWindowsIntegratedAuthentications=((Double) prevValueList.get(23)).doubleValue();
			prevWsFedTokenRequests=((Double) prevValueList.get(24)).doubleValue();
			// Index 25 is the last entry. Reading starts only when all 26 are present.
			prevWsTrustTokenRequests=((Double) prevValueList.get(25)).doubleValue();

		}
		
		//Set differences between two runs
		double spareAdditionalAuthentications = -5;
		// -5 is the default and the marker for an unusable delta; each of these is overwritten by
		// the conditional assignments below.
		double spareArtifactResolutionRequests = -5;
		double spareCertificateAuthentications = -5;
		double spareDeviceAuthenticationFailures = -5;
		double spareDeviceAuthentications = -5;
		double spareExternalAuthenticationFailures = -5;
		double spareExternalAuthentications = -5;
		double spareExtranetAccountLockouts = -5;
		double spareFederatedAuthenticationFailures = -5;
		double spareFederatedAuthentications = -5;
		double spareFederationMetadataRequests = -5;
		double spareMsisHttpTokenRequests = -5;
		double spareOAuthAuthZRequests = -5;
		double spareOAuthTokenRequests = -5;
		double sparePassiveRequests = -5;
		double sparePasswordChangeFailedRequests = -5;
		double sparePasswordChangeSuccessfulRequests = -5;
		double spareSamlPTokenRequests = -5;
		double spareSsoAuthenticationFailures = -5;
		double spareSsoAuthentications = -5;
		double spareTokenRequests = -5;
		double spareUpAuthenticationFailures = -5;
		double spareUpAuthentications = -5;
		double spareWindowsIntegratedAuthentications = -5;
		double spareWsFedTokenRequests = -5;
		double spareWsTrustTokenRequests = -5;

		// A negative timeSinceLastTest, a negative previous value or a negative current value gives -5. Otherwise the result
		// is the plain difference. For example, a previous value of 120 and a current value of 150
		// give 30. A previous run that stored -5 makes this run report -5.
		spareAdditionalAuthentications = (timeSinceLastTest < 0 || prevAdditionalAuthentications < 0 || additionalAuthentications < 0) ? -5:(additionalAuthentications-prevAdditionalAuthentications);
		// The difference is a plain count and is not divided by timeSinceLastTest. Only the inputs
		// are checked for sign, so a counter that drops between runs, for example from 50 to 10,
		// yields -40 and that value is reported.
		spareArtifactResolutionRequests = (timeSinceLastTest < 0 || prevArtifactResolutionRequests < 0 || artifactResolutionRequests < 0) ? -5:(artifactResolutionRequests-prevArtifactResolutionRequests);
		spareCertificateAuthentications = (timeSinceLastTest < 0 || prevCertificateAuthentications < 0 || certificateAuthentications < 0) ? -5:(certificateAuthentications-prevCertificateAuthentications);
		spareDeviceAuthenticationFailures = (timeSinceLastTest < 0 || prevDeviceAuthenticationFailures < 0 || deviceAuthenticationFailures < 0) ? -5:(deviceAuthenticationFailures-prevDeviceAuthenticationFailures);
		spareDeviceAuthentications = (timeSinceLastTest < 0 || prevDeviceAuthentications < 0 || deviceAuthentications < 0) ? -5:(deviceAuthentications-prevDeviceAuthentications);
		spareExternalAuthenticationFailures = (timeSinceLastTest < 0 || prevExternalAuthenticationFailures < 0 || externalAuthenticationFailures < 0) ? -5:(externalAuthenticationFailures-prevExternalAuthenticationFailures);
		spareExternalAuthentications = (timeSinceLastTest < 0 || prevExternalAuthentications < 0 || externalAuthentications < 0) ? -5:(externalAuthentications-prevExternalAuthentications);
		spareExtranetAccountLockouts = (timeSinceLastTest < 0 || prevExtranetAccountLockouts < 0 || extranetAccountLockouts < 0) ? -5:(extranetAccountLockouts-prevExtranetAccountLockouts);
		spareFederatedAuthenticationFailures = (timeSinceLastTest < 0 || prevFederatedAuthenticationFailures < 0 || federatedAuthenticationFailures < 0) ? -5:(federatedAuthenticationFailures-prevFederatedAuthenticationFailures);
		spareFederatedAuthentications = (timeSinceLastTest < 0 || prevFederatedAuthentications < 0 || federatedAuthentications < 0) ? -5:(federatedAuthentications-prevFederatedAuthentications);
		spareFederationMetadataRequests = (timeSinceLastTest < 0 || prevFederationMetadataRequests < 0 || federationMetadataRequests < 0) ? -5:(federationMetadataRequests-prevFederationMetadataRequests);
		spareMsisHttpTokenRequests = (timeSinceLastTest < 0 || prevMsisHttpTokenRequests < 0 || msisHttpTokenRequests < 0) ? -5:(msisHttpTokenRequests-prevMsisHttpTokenRequests);
		spareOAuthAuthZRequests = (timeSinceLastTest < 0 || prevOAuthAuthZRequests < 0 || oAuthAuthZRequests < 0) ? -5:(oAuthAuthZRequests-prevOAuthAuthZRequests);
		spareOAuthTokenRequests = (timeSinceLastTest < 0 || prevOAuthTokenRequests < 0 || oAuthTokenRequests < 0) ? -5:(oAuthTokenRequests-prevOAuthTokenRequests);
		sparePassiveRequests = (timeSinceLastTest < 0 || prevPassiveRequests < 0 || passiveRequests < 0) ? -5:(passiveRequests-prevPassiveRequests);
		sparePasswordChangeFailedRequests = (timeSinceLastTest < 0 || prevPasswordChangeFailedRequests < 0 || passwordChangeFailedRequests < 0) ? -5:(passwordChangeFailedRequests-prevPasswordChangeFailedRequests);
		sparePasswordChangeSuccessfulRequests = (timeSinceLastTest < 0 || prevPasswordChangeSuccessfulRequests < 0 || passwordChangeSuccessfulRequests < 0) ? -5:(passwordChangeSuccessfulRequests-prevPasswordChangeSuccessfulRequests);
		spareSamlPTokenRequests = (timeSinceLastTest < 0 || prevSamlPTokenRequests < 0 || samlPTokenRequests < 0) ? -5:(samlPTokenRequests-prevSamlPTokenRequests);
		spareSsoAuthenticationFailures = (timeSinceLastTest < 0 || prevSsoAuthenticationFailures < 0 || ssoAuthenticationFailures < 0) ? -5:(ssoAuthenticationFailures-prevSsoAuthenticationFailures);
		spareSsoAuthentications = (timeSinceLastTest < 0 || prevSsoAuthentications < 0 || ssoAuthentications < 0) ? -5:(ssoAuthentications-prevSsoAuthentications);
		spareTokenRequests = (timeSinceLastTest < 0 || prevTokenRequests < 0 || tokenRequests < 0) ? -5:(tokenRequests-prevTokenRequests);
		spareUpAuthenticationFailures = (timeSinceLastTest < 0 || prevUpAuthenticationFailures < 0 || upAuthenticationFailures < 0) ? -5:(upAuthenticationFailures-prevUpAuthenticationFailures);
		spareUpAuthentications = (timeSinceLastTest < 0 || prevUpAuthentications < 0 || upAuthentications < 0) ? -5:(upAuthentications-prevUpAuthentications);
		spareWindowsIntegratedAuthentications = (timeSinceLastTest < 0 || prevWindowsIntegratedAuthentications < 0 || windowsIntegratedAuthentications < 0) ? -5:(windowsIntegratedAuthentications-prevWindowsIntegratedAuthentications);
		spareWsFedTokenRequests = (timeSinceLastTest < 0 || prevWsFedTokenRequests < 0 || wsFedTokenRequests < 0) ? -5:(wsFedTokenRequests-prevWsFedTokenRequests);
		spareWsTrustTokenRequests = (timeSinceLastTest < 0 || prevWsTrustTokenRequests < 0 || wsTrustTokenRequests < 0) ? -5:(wsTrustTokenRequests-prevWsTrustTokenRequests);

		//values to be set to past list
		prevValueList = new ArrayList();
		// A new list replaces the old one instead of clearing it. It is built from the sanitized
		// readings, and the add order must match the get indexes read at the start of the next
		// run.
		prevValueList.add(new Double(additionalAuthentications));
		prevValueList.add(new Double(artifactResolutionRequests));
		prevValueList.add(new Double(certificateAuthentications));
		prevValueList.add(new Double(deviceAuthenticationFailures));
		prevValueList.add(new Double(deviceAuthentications));
		prevValueList.add(new Double(externalAuthenticationFailures));
		prevValueList.add(new Double(externalAuthentications));
		prevValueList.add(new Double(extranetAccountLockouts));
		prevValueList.add(new Double(federatedAuthenticationFailures));
		prevValueList.add(new Double(federatedAuthentications));
		prevValueList.add(new Double(federationMetadataRequests));
		prevValueList.add(new Double(msisHttpTokenRequests));
		prevValueList.add(new Double(oAuthAuthZRequests));
		prevValueList.add(new Double(oAuthTokenRequests));
		prevValueList.add(new Double(passiveRequests));
		prevValueList.add(new Double(passwordChangeFailedRequests));
		prevValueList.add(new Double(passwordChangeSuccessfulRequests));
		prevValueList.add(new Double(samlPTokenRequests));
		prevValueList.add(new Double(ssoAuthenticationFailures));
		prevValueList.add(new Double(ssoAuthentications));
		prevValueList.add(new Double(tokenRequests));
		prevValueList.add(new Double(upAuthenticationFailures));
		prevValueList.add(new Double(upAuthentications));
		prevValueList.add(new Double(windowsIntegratedAuthentications));
		prevValueList.add(new Double(wsFedTokenRequests));
		prevValueList.add(new Double(wsTrustTokenRequests));
		
		
		
		// Deltas are added in counters order, which is the column order addNewMeasure receives.
		columnList.add(new Double(spareAdditionalAuthentications));
		columnList.add(new Double(spareArtifactResolutionRequests));
		columnList.add(new Double(spareCertificateAuthentications));
		columnList.add(new Double(spareDeviceAuthenticationFailures));
		columnList.add(new Double(spareDeviceAuthentications));
		columnList.add(new Double(spareExternalAuthenticationFailures));
		columnList.add(new Double(spareExternalAuthentications));
		columnList.add(new Double(spareExtranetAccountLockouts));
		columnList.add(new Double(spareFederatedAuthenticationFailures));
		columnList.add(new Double(spareFederatedAuthentications));
		columnList.add(new Double(spareFederationMetadataRequests));
		columnList.add(new Double(spareMsisHttpTokenRequests));
		columnList.add(new Double(spareOAuthAuthZRequests));
		columnList.add(new Double(spareOAuthTokenRequests));
		columnList.add(new Double(sparePassiveRequests));
		columnList.add(new Double(sparePasswordChangeFailedRequests));
		columnList.add(new Double(sparePasswordChangeSuccessfulRequests));
		columnList.add(new Double(spareSamlPTokenRequests));
		columnList.add(new Double(spareSsoAuthenticationFailures));
		columnList.add(new Double(spareSsoAuthentications));
		columnList.add(new Double(spareTokenRequests));
		columnList.add(new Double(spareUpAuthenticationFailures));
		columnList.add(new Double(spareUpAuthentications));
		columnList.add(new Double(spareWindowsIntegratedAuthentications));
		columnList.add(new Double(spareWsFedTokenRequests));
		columnList.add(new Double(spareWsTrustTokenRequests));



		// Reached only when readings were obtained; the earlier returns add no measure for the
		// run.
		addNewMeasure(columnList);
		
	}

}
