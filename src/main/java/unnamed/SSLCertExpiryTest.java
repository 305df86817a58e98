/*
 * Measures, for each configured pair of expiry threshold and thumbprint, the days left before
 * matching Windows certificates expire. computeMeasures runs a PowerShell script once per pair and
 * splits each output record into seven fields on "#~#". Each record becomes one measure under a
 * descriptor built from its store and subject. The same descriptor keys a list of detail rows in
 * sslDDHash, which SSLCertExpiryTest_DD reads to produce detailed diagnosis.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports the certificates of the Windows certificate stores that match the configured
 * thumbprints and expiry thresholds, with the number of days remaining until expiry,
 * using a PowerShell script.
 */
public class SSLCertExpiryTest extends GenericTest
{
	/**
	 * Paired by position with argsThumbPrintList; blank entries are dropped while parsing, so
	 * positions count only non-blank entries.
	 */
	private ArrayList argsExpiryDaysList = new ArrayList();
	private ArrayList argsThumbPrintList = new ArrayList();
	
	/**
	 * Both tables are read-only after the static block; names missing from them are shown as they
	 * appear in the certificate path.
	 */
	private static final Hashtable directoryDisplayNameHash = new Hashtable();
	private static final Hashtable subDirectoryDisplayNameHash = new Hashtable();	
	 
	 static
	 {
		 subDirectoryDisplayNameHash.put("AddressBook", "Other users");
		 subDirectoryDisplayNameHash.put("AuthRoot", "Third-party certificate authorities");
		 subDirectoryDisplayNameHash.put("CertificateAuthority", "Intermediate certificate authorities");
		 subDirectoryDisplayNameHash.put("Disallowed", "Revoked certificates");
		 subDirectoryDisplayNameHash.put("My", "Personal certificates");
		 subDirectoryDisplayNameHash.put("Root", "Trusted root certificate authorities");
		 subDirectoryDisplayNameHash.put("TrustedPeople", "Directly trusted people and resources");
		 subDirectoryDisplayNameHash.put("TrustedPublisher", "Directly trusted publishers");
		 
		 directoryDisplayNameHash.put("CurrentUser", "Current User");
		 directoryDisplayNameHash.put("LocalMachine", "Local Machine");	 
	 }
	 
	 
	 /**
	  * Each value is a list of six-field rows: subject, issuer, start date, expiry date, status
	  * and path, without the days remaining.
	  */
	 public Hashtable sslDDHash = new Hashtable();	//{descriptor, List<certificate details>}
	 
	 
	 /**
	   * @ApiParam Expiry_in_days=Comma separated list of expiry thresholds in days
	   *           Thumbprint=Comma separated list of certificate thumbprints, paired by position with Expiry_in_days
	   */
	 public SSLCertExpiryTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String expiryDaysInput = getValueForParam("Expiry_in_days");
		if(expiryDaysInput != null && expiryDaysInput.trim().length() > 0){
			StringTokenizer st = new StringTokenizer(expiryDaysInput.trim(), ",");
			while(st.hasMoreTokens()){
				String token = st.nextToken().trim();
				if(token == null || token.trim().length() == 0){
					continue;
				}
				argsExpiryDaysList.add(token);
			}
		}
		
		String thumbPrintInput = getValueForParam("Thumbprint");
		if(thumbPrintInput != null && thumbPrintInput.trim().length() > 0){
			StringTokenizer st = new StringTokenizer(thumbPrintInput.trim(), ",");
			while(st.hasMoreTokens()){
				String token = st.nextToken().trim();
				if(token == null || token.trim().length() == 0){
					continue;
				}
				argsThumbPrintList.add(token.trim());
			}
		}
	}
	 

	/**
	 * Drops the detail rows so the next run starts empty.
	 */
	@Override
	public void freeTest() {
		sslDDHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable soredInfoTbl) {
		try{
			if(meAgentless) return;
			// Threshold and thumbprint are matched by index, so a size mismatch, such as two
			// thresholds and three thumbprints, measures nothing.
			if(argsExpiryDaysList == null || argsThumbPrintList == null || argsExpiryDaysList.size() != argsThumbPrintList.size()){
				System.out.println("[" + entity + "] Given inputs are incorrect. So return!. argsExpiryDaysList : " + argsExpiryDaysList + 
						", argsThumbPrintList :" + argsThumbPrintList);
				return;
			}
			// Rebuilt on every run, so detailed diagnosis only sees certificates found by this
			// run.
			sslDDHash = new Hashtable();
			EgUtilities egUtil = EgUtilities.createInstance();
			String scriptPath = EgInstallInfo.getInstallDir()+"/lib/SSLCertExpiry.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SSLCertExpiry.ps1";
			}
			String expiryDaysStr = null, thumbPrintStr = null;
			String subjectStr, issuerStr, certificateStartDateStr, certificateExpireDateStr, certificateDaysRemainingStr, certificateStatusStr, certificatePathStr;
			String ddKey = null;
			ArrayList certInfoLinesAL = null;
			
			int sz = argsExpiryDaysList.size();
			for(int i = 0 ; i < sz ; i++){
				expiryDaysStr = (String)argsExpiryDaysList.get(i);
				thumbPrintStr = (String)argsThumbPrintList.get(i);
				if((expiryDaysStr == null || expiryDaysStr.trim().length() == 0) || (thumbPrintStr == null || thumbPrintStr.trim().length() == 0)){
					continue;
				}
				// The script gets the threshold and thumbprint as two space-separated arguments;
				// the result must have at least two entries, and the first holds the output lines.
				certInfoLinesAL = egUtil.getExecOutputLinesForPSCommand(scriptPath + " " + expiryDaysStr + " " + thumbPrintStr);
				if(certInfoLinesAL == null || certInfoLinesAL.size() < 2 ){
					continue;
				}
				ArrayList recordsList = (ArrayList)certInfoLinesAL.get(0);
				if(recordsList == null || recordsList.size() == 0 ){
					continue;
				}
				int tsz = recordsList.size();
				for(int k = 0 ; k < tsz ; k++){
					String outPutStr = (String)recordsList.get(k);
					if(outPutStr == null || outPutStr.trim().length() == 0){
						continue;
					}
					ArrayList tkns = myTokenizer(outPutStr.trim(), "#~#");
					// Fields are subject, issuer, start, expiry, days remaining, status and path;
					// records with fewer are skipped and extra fields are ignored.
					if(tkns == null || tkns.size() < 7){
						continue;
					}
					subjectStr = (String)tkns.get(0);
					if(subjectStr == null || subjectStr.trim().length() == 0){
						continue;
					}
					issuerStr = (String)tkns.get(1);
					certificateStartDateStr = (String)tkns.get(2);
					certificateExpireDateStr = (String)tkns.get(3);
					certificateDaysRemainingStr = (String)tkns.get(4);
					certificateStatusStr = (String)tkns.get(5);
					certificatePathStr = (String)tkns.get(6);
					if(certificatePathStr == null || certificatePathStr.trim().length() == 0){
						continue;
					}
					// Paths without "::" or without a backslash after it give an empty name, and
					// the record is skipped.
					String directoryDisplayName = directoryDisplayName(certificatePathStr);
					if(directoryDisplayName == null || directoryDisplayName.trim().length() == 0){
						continue;
					}
					
					String subjectDisplayName = descDisplayName(subjectStr);
					
					String issuerDisplayName = descDisplayName(issuerStr);
					
					// For example, path "X::LocalMachine\My" and subject "CN=host1, O=Org" give
					// the key "Local Machine:Personal certificates:host1".
					ddKey = directoryDisplayName + ":" + subjectDisplayName; 
					ArrayList daysRemainingAL = new ArrayList();
					// A non-numeric days field throws NumberFormatException, which ends the whole
					// run in the outer catch, leaving later records unmeasured.
					daysRemainingAL.add(new Double(certificateDaysRemainingStr));
					addNewMeasure(ddKey, daysRemainingAL);	
					
					// Certificates sharing a key accumulate their rows in one list.
					ArrayList certInfoAL = (ArrayList)sslDDHash.get(ddKey);
					if(certInfoAL == null ){
						certInfoAL = new ArrayList();
					}
					
					ArrayList detailsList = new ArrayList();
					detailsList.add(subjectDisplayName);
					detailsList.add(issuerDisplayName);
					detailsList.add(certificateStartDateStr);
					detailsList.add(certificateExpireDateStr);
					detailsList.add(certificateStatusStr);
					detailsList.add(certificatePathStr);
					
					certInfoAL.add(detailsList);
					sslDDHash.put(ddKey, certInfoAL);
				}
			}
		}catch(Exception e){
			System.out.println("[" + entity + "] Exception occured in compute measure :" + e);
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stacktrace);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Splits on the whole separator string, not its single characters, and keeps empty fields, so
	 * "a#~##~#b" gives "a", "", "b"; every part is trimmed.
	 */
	private ArrayList myTokenizer(String inStr, String sep) {
	   ArrayList tokens = new ArrayList();
	   try{
	   	if(inStr == null || inStr.length() == 0){
	   		return tokens;
	   	}
	   	int start = 0;
	   	String part = null;
	   	int nxt = inStr.indexOf(sep);
	   	while(nxt >= 0) {
	   		part = inStr.substring(start, nxt);
	   		tokens.add(part.trim());
	   		start = nxt + sep.length();
	   		nxt = inStr.indexOf(sep, start);
	   	}
	   	part = inStr.substring(start);
	   	tokens.add(part.trim());
	   }catch(Exception e){
		   System.out.println("[" + entity + "] Exception occured in myTokenizer :" + e + ", str: " + inStr);
	   }
	   return tokens;
	}
	
	/**
	 * Keeps the text before the first comma, then the text after the first "=", so "CN=host1,
	 * O=Org" becomes "host1"; a comma or "=" at index 0 is left as is, and a null input is
	 * returned unchanged.
	 */
	private String descDisplayName(String subName){
		String subNameDisplayStr = subName;
		try{ 	
			if(subName.indexOf(",") > 0){
				subName = subName.substring(0, subName.indexOf(",")).trim();
			}
			if(subName.indexOf("=") > 0){
				subName = subName.substring(subName.indexOf("=") + 1).trim();
			}
			subNameDisplayStr = subName;
		}catch(Exception e){
			System.out.println("[" + entity + "] Exception occured in descDisplayName(-) :" + e + ", str: " + subName);
		}
		return subNameDisplayStr;
	}
	
	/**
	 * Splits the text after "::" at its first backslash into store location and store name and
	 * maps each through the tables, so "X::LocalMachine\My" becomes "Local Machine:Personal
	 * certificates". Anything after the first backslash counts as the store name, and an unmapped
	 * part is kept raw.
	 */
	private String directoryDisplayName(String certFilePath){
		String displayStr = "";
		try{ 	
			if(certFilePath.indexOf("::") < 0){
				return displayStr;
			}
			certFilePath = certFilePath.substring(certFilePath.indexOf("::") + 2).trim();
			if(certFilePath.indexOf("\\") < 0){
				return displayStr;
			}
			int indx = certFilePath.indexOf("\\");
			String path = certFilePath.substring(0, indx).trim();
			String subPath = certFilePath.substring(indx + 1).trim();
			
			String path_DisplayName = (String)directoryDisplayNameHash.get(path);
			String subPath_DisplayName = (String)subDirectoryDisplayNameHash.get(subPath);
			
			if(path_DisplayName == null || path_DisplayName.trim().length() == 0){
				path_DisplayName = path;
			}
			if(subPath_DisplayName == null || subPath_DisplayName.trim().length() == 0){
				subPath_DisplayName = subPath;
			}
			displayStr = path_DisplayName + ":"  + subPath_DisplayName;
		}catch(Exception e){
			System.out.println("[" + entity + "] Exception occured in directoryDisplayName(-) :" + e + ", str: " + certFilePath);
		}
		return displayStr;
	}
	
}
