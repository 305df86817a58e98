/*
 * Expands the license lines collected by TSCalTest into detailed rows and uploads them. Each
 * method reads one list from configObj, which must be a TSCalTest whose computeMeasures has
 * already filled it, splits qualifying lines into whitespace tokens, and adds one fieldSep-joined
 * row per line with addLine. It then calls uploadResults once and keeps the result in
 * uploadStatus. An empty list returns early without any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TSCalTest_DD extends EgTest_DD
{

	boolean uploadStatus = false;
       

	/**
	 * Constructor
	 *
	 */
	public TSCalTest_DD(String argArray){
		super(argArray);
	}

	/**
	 * Upload data gauged by TSCalTest_dd into the database.
	 * 
	 */
	public void Active_licenses_dd(String methodName, String measureName, String targetHost,String reportingName, 
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest configObj)
	{

		ArrayList activeLicArr = ((TSCalTest)configObj).activeLicArr;
		String line = null;
		if(activeLicArr == null || activeLicArr.size() == 0)
			return;
    
		int nCnt = activeLicArr.size();

		String totLicenses = "";
		String licenseType = "";
		String iStatus = "";
		String aStatus = "";
		String licServerID = "";
		String provider = "";
		String cratedDate = "";
		String expireDate = "";
		for(int i=0; i<nCnt; i++)
		{
			line = (String)activeLicArr.get(i);
			if(line == null) continue;

			String activeTag = "ACTIVE";
			int pos = line.indexOf(activeTag);
			if(pos > 0)
			{
				// The status is the text after ACTIVE and one separator character; with ACTIVE at
				// the very end the status is empty.
				pos = Math.min(pos + activeTag.length() + 1, line.length());
				aStatus = line.substring(pos,line.length());
			}
			String noExpireTag = "NO EXPIRATION";
			int expirePos = line.indexOf(noExpireTag);
			// Only lines holding NO EXPIRATION, where ACTIVE was also found past column 0, are
			// parsed. The text before NO EXPIRATION must split into exactly six tokens, read in
			// order as type, count, server ID, provider, created date and expiry date; any other
			// line is silently skipped.
			if(expirePos > 0 && pos > 0)
			{
				line = line.substring(0, expirePos);
				StringTokenizer st = new StringTokenizer(line);
				if(st.countTokens() == 6)
				{
					licenseType = st.nextToken();
					totLicenses = st.nextToken();
					licServerID = st.nextToken();
					provider    = st.nextToken();
					cratedDate  = st.nextToken();
					expireDate  = st.nextToken();
					iStatus = noExpireTag;

					addLine( licenseType+ fieldSep + totLicenses + fieldSep + licServerID + fieldSep +
					provider + fieldSep + cratedDate + fieldSep + expireDate + fieldSep + iStatus + 
					fieldSep +	activeTag + fieldSep + aStatus);
				}
			}
		}
		// One upload covers all rows added above; an exception is logged and uploadStatus keeps
		// its previous value.
		try {
			uploadStatus = uploadResults(methodName,measureName, reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error" , "Exception while uploading");
		}
	}

	/**
	 * Upload data gauged by TSCalTest_dd into the database.
	 * 
	 */
	public void Temporary_licenses_dd(String methodName, String measureName, String targetHost, String reportingName,
								String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest configObj)
	{

		ArrayList temporaryLicArr = ((TSCalTest)configObj).temporaryLicArr;
		String line = null;
		if(temporaryLicArr == null || temporaryLicArr.size() == 0)
			return;
    
		int nCnt = temporaryLicArr.size();

		String totLicenses = "";
		String licenseType = "";
		String iStatus = "";
		String aStatus = "";
		String licServerID = "";
		String provider = "";
		String cratedDate = "";
		String expireDate = "";
		String Status = "";

		for(int i=0; i<nCnt; i++)
		{
			line = (String)temporaryLicArr.get(i);
			if(line == null) continue;

			String activeTag = "TEMPORARY";
			int pos = line.indexOf(activeTag);
			if(pos > 0)
			{
				// As for ACTIVE, the status is the text after the tag and one separator, and it is
				// empty if the tag ends the line.
				pos = Math.min(pos + activeTag.length() + 1, line.length());
				aStatus = line.substring(pos,line.length());
			}
			if(pos > 0)
			{
				// The kept prefix runs through TEMPORARY and one character after it, so it must
				// split into exactly eight tokens; the first seven are read and the eighth is not.
				// Example: "T 5 S P C E OK TEMPORARY X" gives Status "OK", aStatus "X", and the
				// eighth token is the tag itself.
				line = line.substring(0, pos);
				StringTokenizer st = new StringTokenizer(line);
				if(st.countTokens() == 8)
				{
					licenseType = st.nextToken();
					totLicenses = st.nextToken();
					licServerID = st.nextToken();
					provider    = st.nextToken();
					cratedDate  = st.nextToken();
					expireDate  = st.nextToken();
					Status      = st.nextToken();

					addLine( licenseType+ fieldSep + totLicenses + fieldSep + licServerID + fieldSep +
					provider + fieldSep + cratedDate + fieldSep + expireDate + fieldSep + Status + fieldSep + 
					activeTag + fieldSep + aStatus);
				}
			}
		}
		try {
			uploadStatus = uploadResults(methodName,measureName, reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
		} catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error" , "Exception while uploading");
		}
	}
}
