/*
 * Turns the detail rows that ADGroupsInfoTest.computeMeasures collects into detailed-diagnosis
 * lines and uploads them, with one public method per measure. Each method casts the passed test to
 * ADGroupsInfoTest and reads one of its public lists. For each row (a list of strings split on
 * "#~#") that has enough values, it calls addLine with exactly seven fields joined by fieldSep,
 * filling unused columns with "-". uploadResults then sends what addLine gathered, along with the
 * passed method, measure, site, time and state values. Rows are only found if computeMeasures ran
 * on that test after the last freeTest, which replaces every list with an empty one.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Relies on the inherited addLine, fieldSep, uploadResults and logToErrorFile, and every diagnosis
 * method shares the same eleven-argument signature.
 */
public class ADGroupsInfoTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call from whichever diagnosis method ran
	 * last; all methods share it and it starts false.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Passes the file name straight to EgTest_DD; no other setup happens here.
	 */
	public ADGroupsInfoTest_DD(String fileName)
	{
		super(fileName);
	}
	
	/**
	 * Emits one line per row of ousFndList, using its first four values and three "-"
	 * placeholders. For a row ["a","b","c","d"] the line is a, b, c, d, -, -, - joined by
	 * fieldSep; values past the fourth are dropped.
	 */
	public void OUs_found_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			// The cast throws ClassCastException for any other test type; the catch below only
			// prints it, and the upload block still runs afterwards.
			ArrayList ousFndList = ((ADGroupsInfoTest)test).ousFndList;
			// Returning here leaves the whole method, so when the list is null or empty
			// uploadResults is not called at all.
			if(ousFndList == null || ousFndList.size() == 0)
				return;
			int linesize = ousFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				// Rows with fewer than four values are skipped by the check below rather than
				// padded, so each of them yields no line.
				strArray = (ArrayList)ousFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 4)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail3 = (String)strArray.get(2);
				String detail4 = (String)strArray.get(3);
				// Seven columns in total keeps every line the same width as the seven-value rows
				// written by Group_member_changed_dd.
				addLine(detail1 + fieldSep + detail2 + fieldSep + detail3 + fieldSep + detail4 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			// Only the exception message is printed; nothing goes to the error log here, unlike
			// the upload failure handled below.
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured OUs_found_dd(-) :" + exc1.getMessage());
		}
		
		// The upload sits in its own try so a failure while building lines does not stop the lines
		// already added from being sent.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			// Upload failures are printed and logged but not rethrown, so the caller never sees
			// them.
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Emits lines from emptyOUsFndList, which needs only two values per row; the other five
	 * columns are "-". A row ["a","b","c"] gives a, b, -, -, -, -, - and its third value is
	 * dropped.
	 */
	public void Empty_ous_found_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList emptyOUsFndList = ((ADGroupsInfoTest)test).emptyOUsFndList;
			if(emptyOUsFndList == null || emptyOUsFndList.size() == 0)
				return;
			int linesize = emptyOUsFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)emptyOUsFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 2)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				addLine(detail1 + fieldSep + detail2 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Empty_ous_found_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same four-value layout as OUs_found_dd, read from groupsFndList.
	 */
	public void Groups_found_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList groupsFndList = ((ADGroupsInfoTest)test).groupsFndList;
			if(groupsFndList == null || groupsFndList.size() == 0)
				return;
			int linesize = groupsFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)groupsFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 4)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail3 = (String)strArray.get(2);
				String detail4 = (String)strArray.get(3);
				addLine(detail1 + fieldSep + detail2 + fieldSep + detail3 + fieldSep + detail4 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Groups_found_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same four-value layout, read from emptyGroupsFndList; rows with fewer than four values
	 * produce nothing.
	 */
	public void Empty_grps_found_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList emptyGroupsFndList = ((ADGroupsInfoTest)test).emptyGroupsFndList;
			if(emptyGroupsFndList == null || emptyGroupsFndList.size() == 0)
				return;
			int linesize = emptyGroupsFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)emptyGroupsFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 4)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail3 = (String)strArray.get(2);
				String detail4 = (String)strArray.get(3);
				addLine(detail1 + fieldSep + detail2 + fieldSep + detail3 + fieldSep + detail4 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Empty_grps_found_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Emits unused-account rows, turning the second and third values into Yes or No before
	 * joining; four values are required per row.
	 */
	public void Unused_user_accouts_fnd_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList unusedUserAcctsFndList = ((ADGroupsInfoTest)test).unusedUserAcctsFndList;
			if(unusedUserAcctsFndList == null || unusedUserAcctsFndList.size() == 0)
				return;
			int linesize = unusedUserAcctsFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)unusedUserAcctsFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 4)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail2yesno = "";
				// Only a case-insensitive "true" becomes Yes: "TRUE" gives Yes, while "false", "1"
				// or an empty string all give No.
				if(detail2.equalsIgnoreCase("true"))
					detail2yesno = "Yes";
				else
					detail2yesno = "No";
				String detail3 = (String)strArray.get(2);
				String detail3yesno = "";
				// The third value gets the same true-to-Yes mapping as the second.
				if(detail3.equalsIgnoreCase("true"))
					detail3yesno = "Yes";
				else
					detail3yesno = "No";
				// The first and fourth values pass through unchanged, so the line reads value1,
				// Yes/No, Yes/No, value4, then three "-".
				String detail4 = (String)strArray.get(3);
				addLine(detail1 + fieldSep + detail2yesno + fieldSep + detail3yesno + fieldSep + detail4 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Unused_user_accouts_fnd_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
		
	/**
	 * Disabled GPO rows need five values, so only two "-" placeholders follow; a row with four
	 * values is skipped entirely.
	 */
	public void Disabled_gpos_found_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList disabledGPOsFndList = ((ADGroupsInfoTest)test).disabledGPOsFndList;
			if(disabledGPOsFndList == null || disabledGPOsFndList.size() == 0)
				return;
			int linesize = disabledGPOsFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)disabledGPOsFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 5)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail3 = (String)strArray.get(2);
				String detail4 = (String)strArray.get(3);
				String detail5 = (String)strArray.get(4);
				addLine(detail1 + fieldSep + detail2 + fieldSep + detail3 + fieldSep + detail4 + fieldSep + detail5 + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Disabled_gpos_found_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
		
	/**
	 * Four-value layout, read from emptyGPOsFndList, padded with three "-".
	 */
	public void Empty_gpos_found_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList emptyGPOsFndList = ((ADGroupsInfoTest)test).emptyGPOsFndList;
			if(emptyGPOsFndList == null || emptyGPOsFndList.size() == 0)
				return;
			int linesize = emptyGPOsFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)emptyGPOsFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 4)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail3 = (String)strArray.get(2);
				String detail4 = (String)strArray.get(3);
				addLine(detail1 + fieldSep + detail2 + fieldSep + detail3 + fieldSep + detail4 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Empty_gpos_found_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Four-value layout, read from unlinkedGPOsFndList, padded with three "-".
	 */
	public void Unlinked_gpos_found_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList unlinkedGPOsFndList = ((ADGroupsInfoTest)test).unlinkedGPOsFndList;
			
			if(unlinkedGPOsFndList == null || unlinkedGPOsFndList.size() == 0)
				return;
			int linesize = unlinkedGPOsFndList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)unlinkedGPOsFndList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 4)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail3 = (String)strArray.get(2);
				String detail4 = (String)strArray.get(3);
				addLine(detail1 + fieldSep + detail2 + fieldSep + detail3 + fieldSep + detail4 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Unlinked_gpos_found_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
		
	/**
	 * Two-value layout like Empty_ous_found_dd, read from gposWithNoSettingsEnabledList and padded
	 * with five "-".
	 */
	public void GPOs_with_no_setts_enbld_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList gposWithNoSettingsEnabledList = ((ADGroupsInfoTest)test).gposWithNoSettingsEnabledList;
			if(gposWithNoSettingsEnabledList == null || gposWithNoSettingsEnabledList.size() == 0)
				return;
			int linesize = gposWithNoSettingsEnabledList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)gposWithNoSettingsEnabledList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 2)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				addLine(detail1 + fieldSep + detail2 + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured GPOs_with_no_setts_enbld_dd(-) :" + exc1.getMessage());
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Group membership rows fill all seven columns, so no "-" padding is added; rows with fewer
	 * than seven values are skipped and values past the seventh are dropped.
	 */
	public void Group_member_changed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList groupMembershipChangedList = ((ADGroupsInfoTest)test).groupMembershipChangedList;
			if(groupMembershipChangedList == null || groupMembershipChangedList.size() == 0)
				return;
			int linesize = groupMembershipChangedList.size();
			ArrayList strArray = null;
			for(int i = 0; i < linesize; i++)
			{
				strArray = (ArrayList)groupMembershipChangedList.get(i);
				//check for valid details arrive.
				if(strArray == null || strArray.size() < 7)
					continue;	
				String detail1 = (String)strArray.get(0);
				String detail2 = (String)strArray.get(1);
				String detail3 = (String)strArray.get(2);
				String detail4 = (String)strArray.get(3);
				String detail5 = (String)strArray.get(4);
				String detail6 = (String)strArray.get(5);
				String detail7 = (String)strArray.get(6);
				// No trailing fieldSep is appended, matching the other methods, whose lines also
				// end with their last field.
				addLine(detail1 + fieldSep + detail2 + fieldSep + detail3 + fieldSep + detail4 + fieldSep + detail5 + fieldSep + detail6 + fieldSep + detail7 );
			}
		}
		catch(Exception exc1)
		{
			System.out.println("[" + "ADGroupsInfoTest_DD" + "] " + "Exception occured Group_member_changed_dd(-) :" + exc1.getMessage());
		}
		try
		{
			// uploadResults is reached even if the loop above threw partway, sending whatever
			// lines were added before the exception.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
