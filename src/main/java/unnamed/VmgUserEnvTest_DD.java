/*
 * Turns the detail data held by a VmgUserEnvTest into rows and uploads them, with one public
 * method per measure. Each method takes a label and drops one leading "+". It then looks the label
 * up in a table or list held by the VmgUserEnvTest passed as eg_Object, and calls addLine once per
 * row. Every row has twelve fieldSep-separated columns, with "-5" in each column that measure does
 * not fill. Every method except User_profile_time_dd treats the label "Total" (in any case) as a
 * request for rows from every key. After the data step each method calls uploadResults and keeps
 * the result in uploadStatus, but a null or empty source returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * EG DD for VmgUserEnvTest.java
 *
 */

public class VmgUserEnvTest_DD extends EgTest_DD
{
	/**
	 * Result of the most recent uploadResults call made by any method here; it is shared by all of
	 * them and overwritten on each upload. If uploadResults throws, the assignment never happens
	 * and the previous value stays.
	 */
	boolean uploadStatus = false;

	/**
	 * Constructor
	 *
	 * @param Test
	 */
	public VmgUserEnvTest_DD(String Test)
	{
		// Hands the test name straight to EgTest_DD; this class keeps no other per-instance state
		// besides uploadStatus.
		super(Test);
	}

	/**
	 *
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param eg_Label
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param eg_Object
	 *
	 */
	public void Avg_profile_load_time_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		// Emits profile load times, one row per Double stored under the label in profileTimes,
		// with the rounded value in column 3.
		String ProfileName = eg_Label;
		// The cast and the size check sit outside the try, so an eg_Object that is not a
		// VmgUserEnvTest throws out to the caller before any upload.
		Hashtable ht = ((VmgUserEnvTest) eg_Object).profileTimes;
		// With no data at all the method returns here, so uploadResults is never called for this
		// label.
		if (ht == null || ht.size() == 0){
			return;
		}

		// Filler for every column this measure does not report; each row built below has 12
		// columns, and only the name and one value column differ from it.
		String noVal = "-5";
		try {
			// Only the first "+" is removed, so "+Alice" is looked up as "Alice" and "++Alice" as
			// "+Alice". The upload further down still receives the untouched eg_Label.
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			// The lookup is an exact, case-sensitive key match, unlike the "Total" test below,
			// which ignores case.
			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				// This return is inside the try and leaves the whole method, so a key that maps to
				// an empty list also skips the upload.
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					// Each element must be a Double; any other type throws ClassCastException. The
					// catch below then stops the loop, but the rows already added stay.
					temp = round((Double)profileLoadTimes.get(xIndex), 4);
					// Column 1 is the name, column 3 is the rounded time and the other ten are
					// "-5". For a list of two times under "Alice", two rows are added, both
					// starting with "Alice".
					String msg1 = ProfileName + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep
					+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
					addLine(msg1);
				}
			}

			// This is a separate test, not an else. So if the table also has a key literally named
			// "Total", that key's rows are added here a second time. The key order follows
			// Hashtable enumeration, which is not defined.
			if (ProfileName.equalsIgnoreCase("Total")){
				Enumeration keys = ht.keys();
				while (keys.hasMoreElements()){
					String prName = (String)keys.nextElement();
					ArrayList prLoad = (ArrayList)ht.get(prName);
					// Skipping rather than returning lets one empty entry leave the other keys'
					// rows intact.
					if (prLoad == null || prLoad.size() == 0){
						continue;
					}
					String temp = "";
					int totProfCount = prLoad.size();
					for (int xIndex = 0; xIndex < totProfCount; xIndex++){
						temp = round((Double)prLoad.get(xIndex), 4);
						String msg1 = prName + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep
						+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
						addLine(msg1);
					}
				}
			}

		}catch (Exception e){

			// Data errors are only printed. Control falls through to the upload with whatever rows
			// were added before the failure.
			e.printStackTrace();
		}
		// The upload runs after every outcome of the data step except the early returns. Its
		// exceptions are written both to the stack trace and to the error file.
		try {

			// targetHost is accepted but not forwarded. The upload gets the original
			// label, including any "+".
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);

			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as the profile load times, but it reads sysPolicyTimes and places each rounded
	 * value in column 4 instead of column 3.
	 */
	public void Avg_system_policy_time_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).sysPolicyTimes;
		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = round((Double)profileLoadTimes.get(xIndex), 4);
					// Column 4 carries the value here; column 3 stays "-5".
					String msg1 = ProfileName + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep + noVal + fieldSep
					+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
					addLine(msg1);
				}
			}

			// As above, "Total" emits every key in an unspecified order, and a real "Total" key is
			// emitted twice.
			if (ProfileName.equalsIgnoreCase("Total")){
				Enumeration keys = ht.keys();
				while (keys.hasMoreElements()){
					String prName = (String)keys.nextElement();
					ArrayList prLoad = (ArrayList)ht.get(prName);
					if (prLoad == null || prLoad.size() == 0){
						continue;
					}
					String temp = "";
					int totProfCount = prLoad.size();
					for (int xIndex = 0; xIndex < totProfCount; xIndex++){
						temp = round((Double)prLoad.get(xIndex), 4);
						String msg1 = prName + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep + noVal + fieldSep
						+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
						addLine(msg1);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);

			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Reads grpPolicyTimes and writes rows in exactly the same layout as
	 * Avg_system_policy_time_dd, with the value in column 4. Rows from the two methods can only be
	 * told apart by which upload they go with.
	 */
	public void Avg_logon_duration_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).grpPolicyTimes;
		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = round((Double)profileLoadTimes.get(xIndex), 4);
					// Column 4 again; the rest of the row matches the system policy rows.
					String msg1 = ProfileName + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep + noVal + fieldSep
					+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
					addLine(msg1);
				}
			}

			if (ProfileName.equalsIgnoreCase("Total")){
				Enumeration keys = ht.keys();
				while (keys.hasMoreElements()){
					String prName = (String)keys.nextElement();
					ArrayList prLoad = (ArrayList)ht.get(prName);
					if (prLoad == null || prLoad.size() == 0){
						continue;
					}
					String temp = "";
					int totProfCount = prLoad.size();
					for (int xIndex = 0; xIndex < totProfCount; xIndex++){
						temp = round((Double)prLoad.get(xIndex), 4);
						String msg1 = prName + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep + noVal + fieldSep
						+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
						addLine(msg1);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);

			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * The source here is a flat list of Strings, not a table. Rows are produced only for the
	 * "Total" label, and any other label adds nothing but is still uploaded.
	 */
	public void Profile_load_failure_pct_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		// As in the other methods, a null or empty list returns before any upload.
		ArrayList al = ((VmgUserEnvTest) eg_Object).profileLoadFails;
		if (al == null || al.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			// Case-insensitive, so "total" and "+TOTAL" both qualify.
			if (ProfileName.equalsIgnoreCase("Total")){
				for (int prIndex = 0; prIndex < al.size(); prIndex++){
					// Each list entry fills column 1 alone; the other eleven columns are "-5". The
					// size is re-read on every pass rather than cached.
					String msg1 = (String)al.get(prIndex) + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep
					+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
					addLine(msg1);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);
			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * Reads userAcctDiscTimes and places each rounded value in column 5. Otherwise the key lookup,
	 * "Total" and upload rules match the methods above.
	 */
	public void User_account_discovery_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).userAcctDiscTimes;

		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = round((Double)profileLoadTimes.get(xIndex), 4);
					// Columns 1 and 5 are filled; columns 2 to 4 and 6 to 12 are "-5".
					String msg1 = ProfileName + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep
					+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
					addLine(msg1);
				}
			}

			if (ProfileName.equalsIgnoreCase("Total")){
				Enumeration keys = ht.keys();
				while (keys.hasMoreElements()){
					String prName = (String)keys.nextElement();
					ArrayList prLoad = (ArrayList)ht.get(prName);
					if (prLoad == null || prLoad.size() == 0){
						continue;
					}
					String temp = "";
					int totProfCount = prLoad.size();
					for (int xIndex = 0; xIndex < totProfCount; xIndex++){
						temp = round((Double)prLoad.get(xIndex), 4);
						String msg1 = prName + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep
						+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
						addLine(msg1);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);

			if(uploadStatus){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads domainCtrlDiscTimes and uses the same column 5 layout as User_account_discovery_dd.
	 */
	public void Domain_ctrl_discovery_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).domainCtrlDiscTimes;

		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = round((Double)profileLoadTimes.get(xIndex), 4);
					String msg1 = ProfileName + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep
					+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
					addLine(msg1);
				}
			}

			if (ProfileName.equalsIgnoreCase("Total")){
				Enumeration keys = ht.keys();
				while (keys.hasMoreElements()){
					String prName = (String)keys.nextElement();
					ArrayList prLoad = (ArrayList)ht.get(prName);
					if (prLoad == null || prLoad.size() == 0){
						continue;
					}
					String temp = "";
					int totProfCount = prLoad.size();
					for (int xIndex = 0; xIndex < totProfCount; xIndex++){
						temp = round((Double)prLoad.get(xIndex), 4);
						String msg1 = prName + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + temp + fieldSep + noVal + fieldSep
						+ noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
						addLine(msg1);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);

			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads CSEExtentionDetails, whose lists hold Strings with four "#"-separated parts each.
	 * These are split into columns 6 to 9.
	 */
	public void Total_time_CSE_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).CSEExtentionDetails;

		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = (String)profileLoadTimes.get(xIndex);
					// StringTokenizer merges adjacent "#" and drops empty parts. So
					// "ext#1.5#url#path" and "ext##1.5#url#path" both give four tokens, while
					// "ext#1.5##path" gives only three.
					StringTokenizer stk = new StringTokenizer(temp, "#");
					// Entries with any other token count, including a part that itself contains
					// "#", are skipped without a message.
					if (stk.countTokens() == 4){
						String CSEExtName = stk.nextToken();
						String CSEExtTime = stk.nextToken();
						String CSEurl = stk.nextToken();
						String CSExtLocalPath = stk.nextToken();
						// Columns 2 to 5 and 10 to 12 are "-5". The four parts are copied as-is,
						// with no rounding or parsing of the time.
						String msg1 = ProfileName + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep +
						CSEExtName + fieldSep + CSEExtTime + fieldSep + CSEurl + fieldSep + CSExtLocalPath + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
						addLine(msg1);
					}
				}
			}else{
				// Unlike the methods above, "Total" is handled only as an else branch. So when
				// "Total" is itself a key, only that key's rows are emitted.
				if (ProfileName.equalsIgnoreCase("Total")){
					Enumeration keys = ht.keys();
					while (keys.hasMoreElements()){
						String prName = (String)keys.nextElement();
						ArrayList prLoad = (ArrayList)ht.get(prName);
						if (prLoad == null || prLoad.size() == 0){
							continue;
						}
						String temp = "";
						int totProfCount = prLoad.size();
						for (int xIndex = 0; xIndex < totProfCount; xIndex++){
							temp = (String)prLoad.get(xIndex);
							StringTokenizer stk = new StringTokenizer(temp, "#");
							if (stk.countTokens() == 4){
								String CSEExtName = stk.nextToken();
								String CSEExtTime = stk.nextToken();
								String CSEurl = stk.nextToken();
								String CSExtLocalPath = stk.nextToken();
								String msg1 = prName + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep +
								CSEExtName + fieldSep + CSEExtTime + fieldSep + CSEurl + fieldSep + CSExtLocalPath + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal;
								addLine(msg1);
							}
						}
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);
			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads userProfileTimes, whose entries split on "#" into an account part and a profile part.
	 * There is no "Total" branch, so an unknown label adds no rows but is still uploaded.
	 */
	public void User_profile_time_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).userProfileTimes;

		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";

		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = (String)profileLoadTimes.get(xIndex);
					StringTokenizer stk = new StringTokenizer(temp, "#");
					// Exactly two parts are required; other entries are dropped.
					if (stk.countTokens() == 2){
						String userAcctToken = stk.nextToken();
						String userProfToken = stk.nextToken();

						// Column 1 is "-5" here rather than the label. The account goes in column
						// 2 and the profile part in column 10.
						String msg1 = noVal + fieldSep + userAcctToken + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal +
						fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + userProfToken + fieldSep + noVal + fieldSep + noVal;

						addLine(msg1);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);
			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads loginProfileDetails, whose entries hold an account part and a profile part. These are
	 * written with the label in column 1, the account in column 2 and the profile in column 11.
	 */
	public void Profile_load_starts_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).loginProfileDetails;

		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = (String)profileLoadTimes.get(xIndex);
					StringTokenizer stk = new StringTokenizer(temp, "#");
					// An entry such as "acct#prof" passes; "acct" alone or "a#b#c" is skipped.
					if (stk.countTokens() == 2){
						String userAcctToken = stk.nextToken();
						String userProfToken = stk.nextToken();

						// Columns 3 to 10 and 12 are "-5".
						String msg1 = ProfileName + fieldSep + userAcctToken + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal +
						fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + userProfToken + fieldSep + noVal;

						addLine(msg1);
					}
				}
			} else {
				// As with the CSE method, "Total" applies only when no key matches the label
				// exactly.
				if (ProfileName.equalsIgnoreCase("Total")){
					Enumeration keys = ht.keys();
					while (keys.hasMoreElements()){
						String prName = (String)keys.nextElement();
						ArrayList prLoad = (ArrayList)ht.get(prName);
						if (prLoad == null || prLoad.size() == 0){
							continue;
						}
						String temp = "";
						int totProfCount = prLoad.size();
						for (int xIndex = 0; xIndex < totProfCount; xIndex++){
							temp = (String)prLoad.get(xIndex);
							StringTokenizer stk = new StringTokenizer(temp, "#");
							if (stk.countTokens() == 2){
								String userAcctToken = stk.nextToken();
								String userProfToken = stk.nextToken();

								// The key name, not the label "Total", goes in column 1 of each
								// row.
								String msg1 = prName + fieldSep + userAcctToken + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal +
								fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + userProfToken + fieldSep + noVal;

								addLine(msg1);
							}
						}
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);

			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads logoffProfileDetails, whose entries carry a third part after the account and profile.
	 * That part goes in column 12, next to the profile in column 11.
	 */
	public void Profile_unload_starts_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String eg_Label,
			String msmtHost, String msmtTime, String state, EgTest eg_Object)
	{
		String ProfileName = eg_Label;
		Hashtable ht = ((VmgUserEnvTest) eg_Object).logoffProfileDetails;

		if (ht == null || ht.size() == 0){
			return;
		}

		String noVal = "-5";
		try {
			if(ProfileName.startsWith("+")){
				ProfileName = ProfileName.substring(1);
			}

			if (ht != null && ht.containsKey(ProfileName)){
				ArrayList profileLoadTimes = (ArrayList)ht.get(ProfileName);
				if (profileLoadTimes == null || profileLoadTimes.size() == 0){
					return;
				}
				String temp = "";
				int totProfCount = profileLoadTimes.size();
				for (int xIndex = 0; xIndex < totProfCount; xIndex++){
					temp = (String)profileLoadTimes.get(xIndex);
					StringTokenizer stk = new StringTokenizer(temp, "#");
					// Three parts are required here, one more than the login details. Two-part
					// entries are skipped.
					if (stk.countTokens() == 3){
						String userAcctToken = stk.nextToken();
						String userProfToken = stk.nextToken();
						String userProfdel = stk.nextToken();

						// Columns 3 to 10 are "-5". All three parts are copied without conversion.
						String msg1 = ProfileName + fieldSep + userAcctToken + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal +
						fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + userProfToken + fieldSep + userProfdel;

						addLine(msg1);
					}
				}
			} else {
				// Reached only when the label is not itself a key. Each key's rows then use that
				// key as column 1.
				if (ProfileName.equalsIgnoreCase("Total")){
					Enumeration keys = ht.keys();
					while (keys.hasMoreElements()){
						String prName = (String)keys.nextElement();
						ArrayList prLoad = (ArrayList)ht.get(prName);
						if (prLoad == null || prLoad.size() == 0){
							continue;
						}
						String temp = "";
						int totProfCount = prLoad.size();
						for (int xIndex = 0; xIndex < totProfCount; xIndex++){
							temp = (String)prLoad.get(xIndex);
							StringTokenizer stk = new StringTokenizer(temp, "#");
							if (stk.countTokens() == 3){
								String userAcctToken = stk.nextToken();
								String userProfToken = stk.nextToken();
								String userProfdel = stk.nextToken();

								String msg1 = prName + fieldSep + userAcctToken + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal +
								fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + noVal + fieldSep + userProfToken + fieldSep + userProfdel;

								addLine(msg1);
							}
						}
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		try {

			// As in every method, the original eg_Label, including any "+", is what the upload
			// receives.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, eg_Label, msmtHost, msmtTime, state);
			if(uploadStatus ){
			} else {
			}
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
