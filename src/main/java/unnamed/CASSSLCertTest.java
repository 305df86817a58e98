/*
 * Counts SSL certificates that have already expired and those expiring within a configurable
 * window, using output from the CASSSLCert.ps1 PowerShell script. computeMeasures runs the script
 * and takes a date pattern from its DateTime: line. It then splits each later line on #~# into
 * server, expiry, subject, filter and store, and compares the expiry, parsed with that pattern,
 * against the current time. Subjects are replaced by readable names from the CAS_SSL_Certificates
 * section of eg_agentmisc.ini. Details of soon-expiring certificates are kept in
 * certToBeExpiryList, which CASSSLCertTest_DD reads after each run.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class CASSSLCertTest extends GenericTest{
	/**
	 * Maps the subject text reported by the script to a readable name, and is refreshed by
	 * getSSLCertificateReadableName.
	 */
	private Hashtable sslCertReadableNameHash = new Hashtable();
	/**
	 * Holds rows of store name, server IP, subject and expiry text; it is rebuilt on every run and
	 * read by CASSSLCertTest_DD.
	 */
	public ArrayList certToBeExpiryList = new ArrayList();
	/**
	 * Counts runs from 0 to maxCheckCount - 1, and the readable-name table is reloaded whenever it
	 * is 0.
	 */
	private int checkCount 	 = 0;
	private int maxCheckCount = 6;
	/**
	 * Holds the window in milliseconds despite its name; the Expiry_in_days parameter overrides
	 * it, falling back to 30 days when that parameter is not an integer.
	 */
	private long expiryInDays = 30L * EgConfigInfo.msecPerDay;
		
	public CASSSLCertTest(String[] args) {
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String expStr = getValueForParam("Expiry_in_days");
		if(expStr != null && expStr.trim().length() > 0){
			try{
				int expiryIndays = Integer.parseInt( expStr.trim() );
				expiryInDays = expiryIndays * EgConfigInfo.msecPerDay;
			}catch(Exception e){
				expiryInDays = 30 * EgConfigInfo.msecPerDay;
			}
		}
	}

	public void freeTest(){
		certToBeExpiryList = new ArrayList();
	}
	
	public void computeMeasures(Hashtable initProps) {
		try{

			// The list is cleared first so the detailed diagnosis never shows rows from an earlier
			// run, even when this run returns early.
			certToBeExpiryList = new ArrayList();
			
			if(meAgentless){//if agentless configuration
				return;
			}
			
			String filePath = EgInstallInfo.getInstallDir() + "/lib/" + "CASSSLCert.ps1";
			if( EgMainAgent.isPSSignedScriptEnabled ){
				filePath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "CASSSLCert.ps1";
			}
	
			int expiringSoon = 0;
			int expired		 = 0;
			String dateTime  = "";
			
			EgUtilities egUtils = EgUtilities.createInstance();
			ArrayList valueList = egUtils.getExecOutputLinesForPSCommand( filePath );
			if(valueList == null || valueList.size() < 2){
				return;
			}

			ArrayList userList = (ArrayList)valueList.get(0);
			if(userList == null || userList.size() == 0){
				return;
			}
			
			if(checkCount == 0){
				getSSLCertificateReadableName();
			}

			checkCount++;
			// With maxCheckCount 6 the counter goes 0, 1, ..., 5 and then back to 0, so names are
			// reloaded on the first run and on every sixth run after it.
			if(checkCount >= maxCheckCount){
				checkCount = 0;
			}

			int size = userList.size();
			for(int i = 0; i < size; i++){
				
				String value = (String)userList.get(i);
				if(value == null || value.trim().length() == 0){
					continue;
				}
				value = value.trim();

				if(value.startsWith("DateTime:")){
					dateTime = value.substring(9).trim(); //DateTime:
					continue;
				}
				
				// Lines before the DateTime: line are skipped because no pattern is known yet to
				// parse their expiry.
				if(dateTime == null || dateTime.length() == 0){
					continue;
				}
				
				if(value.startsWith("Users") || value.startsWith("Computers")){
					continue;
				}

				ArrayList certList = myTokenizer( value, "#~#" );
				if(certList == null || certList.size() < 5){
					continue;
				}
				
				String svrIP 		= (String)certList.get(0);
				String expires		= (String)certList.get(1);
				String subject		= (String)certList.get(2);
				String expiryFilter	= (String)certList.get(3);
				String storeName	= (String)certList.get(4);

				if(expires == null || expires.trim().length() == 0){
					continue;
				}
				
				expires   			= expires.trim();
				subject   			= subject.trim();

				//get readable for subject 
				String readName = (String)sslCertReadableNameHash.get( subject );
				if(readName != null && readName.trim().length() != 0){
					subject = readName;
				}				
				
				long currMilli = System.currentTimeMillis();
				long expiryInmMilli = getTimeInMilliSeconds( dateTime, expires );
				if(expiryInmMilli < 0 ){
					continue;
				}

				// Expired certificates are only counted, and only those inside the window are
				// listed for diagnosis.
				if( expiryInmMilli < currMilli   ){
					expired++;
				}else{
					long diff = expiryInmMilli - currMilli;
					// With a 30-day window, a certificate 10 days from expiry counts as expiring
					// soon, while one 40 days away counts in neither total.
					if(diff <= expiryInDays){
						expiringSoon++;
						
						ArrayList elementList = new ArrayList();
						elementList.add( storeName );
						elementList.add( svrIP );
						elementList.add( subject );
						elementList.add( expires );

						certToBeExpiryList.add( elementList );
					}
				}
			}

			ArrayList arrList = new ArrayList();
			arrList.add( new Double(expiringSoon) );
			arrList.add( new Double(expired) );
			addNewMeasure(arrList);
		}catch(Exception ex) {
			System.out.println( "[" + entity + "] Exception occured in compute measure :" + ex );
			String str = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile( "ERROR", entity, str);
			ex.printStackTrace();
		}
	}
	
	public void getSSLCertificateReadableName(){
		try{
			//HashTable<key,value> : key is actual result of certificate; value is the readable name of the certificate
			sslCertReadableNameHash = new Hashtable();
			
			IniFile iniUtil = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentmisc.ini");
			
			Vector columnStatus = iniUtil.getAllValues( "CAS_SSL_Certificates", false);
			Vector vars 		= iniUtil.getVariables( "CAS_SSL_Certificates", false);
	
			// Names and values must pair one to one, and on any mismatch the table stays empty.
			if(vars == null || columnStatus == null || vars.size() != columnStatus.size()){
				return ;
			}
		
			int size = vars.size();
			for(int i = 0; i  < size; i++){

				String key   = (String)vars.get(i);
				String value = (String)columnStatus.get(i);
				sslCertReadableNameHash.put( key, value );	
			}
		}catch(Exception ex) {
				System.out.println( "[" + entity + "] Exception occured getSSLCertificateReadableName() :" + ex );
		}		
	}

	/**
	 * Builds a SimpleDateFormat pattern from the script's date pattern, mapping a "tt" or "t"
	 * marker to "a", so "M/d/yyyy h:mm:ss tt" becomes "M/d/yyyy h:mm:ss a", and then parses the
	 * expiry with it. It returns -1 when the pattern has fewer than two space-separated parts or
	 * parsing fails, and the caller then skips that certificate.
	 */
	public long getTimeInMilliSeconds(String currentDate, String expiryData ){
		long timeInMillisec = -1;
		try{
			
			ArrayList currentDateList = myTokenizer( currentDate, " " );
			if(currentDateList == null || currentDateList.size() < 2){
				return timeInMillisec;
			}
			
			String dateFormate = (String)currentDateList.get(0);
			String timeFormate = (String)currentDateList.get(1);
			String ampmFormate = currentDateList.size() > 2 ? (String)currentDateList.get(2) : "";
			
			String format = "";
			if(ampmFormate != null && ampmFormate.trim().length() > 0 ){
				
				ampmFormate = ampmFormate.trim();
				if(ampmFormate.equalsIgnoreCase("tt") || ampmFormate.equalsIgnoreCase("t")){
					ampmFormate = "a";
				}
				
				format = dateFormate + " " + timeFormate + " " + ampmFormate;
			}else{
				format = dateFormate + " " + timeFormate;
			}

			SimpleDateFormat simpleDateFormate = new SimpleDateFormat(format);
			Date date = simpleDateFormate.parse(expiryData);
			if(date != null){
				timeInMillisec = date.getTime();		
			}
		}catch(Exception e){
			timeInMillisec = -1;
		}
		
		return timeInMillisec;
	}

	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty pieces, so "a#~#b#~#"
	 * gives "a", "b" and "". Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String mStmt, String tokenString) {
		if (mStmt == null || mStmt.length() == 0)
			return new ArrayList();
		
		int idx = 0, oldIdx = 0;
		ArrayList mDatas = new ArrayList();
		String token = null;
		String tok = tokenString;
		int tokLen = tokenString.length();
		
		idx = mStmt.indexOf(tok);
		while (idx >= 0) {
		    token = mStmt.substring(oldIdx, idx);
		    mDatas.add(token.trim());
		    oldIdx = idx + tokLen;
		    idx = mStmt.indexOf(tok, oldIdx);
		}
			
		token = mStmt.substring(oldIdx);
		mDatas.add(token.trim());
		
		return mDatas;
	}
}
