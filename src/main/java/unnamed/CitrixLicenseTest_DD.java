/*
 * Builds detailed-diagnosis rows for three license measures from raw text lines that a
 * CitrixLicenseTest has stored in per-refno lists. Each method looks up its list under refno
 * without its first character, turns the lines into fieldSep-joined rows through addLine, then
 * calls uploadResults. Licenses_in_use_dd reads ddHash, while No_of_users_dd and No_of_devices_dd
 * read onlyDDHash and split its lines into "Users" and "Devices" sections. The test argument must
 * be a CitrixLicenseTest, or the cast throws a ClassCastException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CitrixLicenseTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call from any of the three methods; an
	 * upload that throws leaves the earlier value in place.
	 */
	boolean uploadStatus = false;

	public CitrixLicenseTest_DD ( String textType )
	{
		super (textType);
	}


	public void Licenses_in_use_dd ( String testName,
	                                 String testID,
	                                 String startTime,
	                                 String endTime,
	                                 String targetName,
	                                 String type,
	                                 String refno,
	                                 String dd_data,
	                                 String value,
	                                 String threshold,
	                                 EgTest test )
	{
		Hashtable hashToParse = ((CitrixLicenseTest)test).ddHash;

		if (hashToParse == null || hashToParse.size() == 0)
			return;

		// The lookup key drops the first character of refno, so "x12" becomes "12"; refno must
		// have at least one character, because substring(1, 0) throws.
		String refKey = refno.substring (1, refno.length());

		if (hashToParse.containsKey(refKey))
		{
			ArrayList list = (ArrayList)hashToParse.get(refKey);

			if (list == null || list.size() == 0)
				return ;

			int listSize = list.size();

			for (int i = 0; i < listSize; i++)
			{
				String each = (String)list.get(i);

				// Each entry is split at commas: the first token carries the license details and
				// the second the user name, and anything after a second comma is ignored.
				// StringTokenizer skips empty tokens, so an entry such as ",bob" yields one token
				// and is skipped.
				StringTokenizer tokens = new StringTokenizer (each, ",");
				int tokenCount = tokens.countTokens();

				if (tokenCount < 2)
					continue;

				//First token holds the license details
				String firstPart = tokens.nextToken();
				String userName = tokens.nextToken(); //To get the username

				String vendor = null;
				String featureName = null;
				String issuedLicense = null;
				String total = null;
				String used = null;
				String ipAddress = null;
				String timeDate = null;

				// The details are split on whitespace and need at least seven tokens, read in the
				// order vendor, feature, issued, total, used, address, time; any further tokens
				// are ignored.
				tokens = new StringTokenizer (firstPart);

				if (tokens.countTokens() < 7)
					continue;

				vendor = tokens.nextToken();
				featureName = tokens.nextToken();
				issuedLicense = tokens.nextToken();
				total = tokens.nextToken();
				used = tokens.nextToken();

				ipAddress = tokens.nextToken();
				ipAddress = ipAddress.substring(1, ipAddress.length());

				timeDate = tokens.nextToken();
				timeDate = timeDate.substring (0, timeDate.length() - 1);

				vendor = EgTest.getValidValue(vendor, 128);
				featureName = EgTest.getValidValue(featureName, 128);
				issuedLicense = EgTest.getValidValue(issuedLicense, 128);
				total = EgTest.getValidValue(total, 128);
				used = EgTest.getValidValue(used, 128);
				ipAddress = EgTest.getValidValue(ipAddress, 256);
				timeDate = EgTest.getValidValue(timeDate, 128);
				userName = EgTest.getValidValue(userName, 128);

				// Adds one row per entry that passed both token checks, with the user name as the
				// last column.
				addLine (vendor + fieldSep +
				         featureName + fieldSep +
				         issuedLicense + fieldSep +
				         total + fieldSep +
				         used + fieldSep +
				         ipAddress + fieldSep +
				         timeDate + fieldSep +
				         userName);

			}//end of for

			try
			{
				// Upload is reached only when refKey is present and its list is non-empty; an
				// exception is logged and not rethrown.
				uploadStatus =  uploadResults( testName, testID, endTime, targetName, type, refno, dd_data, value, threshold);
			}
			catch (Exception e)
			{
				logToErrorFile ("Error", "Exception while uploading");
			}

			return;
		}//end of if
		else
			return;//Did not get any info related to that particular refno
	}//end of Licenses_in_use_dd


	public void No_of_users_dd ( String testName,
	                             String testID,
	                             String startTime,
	                             String endTime,
	                             String targetName,
	                             String type,
	                             String refno,
	                             String dd_data,
	                             String value,
	                             String threshold,
	                             EgTest test )
	{
		Hashtable hashToParse = ((CitrixLicenseTest)test).onlyDDHash;

		if (hashToParse == null || hashToParse.size() == 0)
			return;//Did not get any info to parse

		String refKey = refno.substring(1);//The lookup key is the refno without its first character
		if (hashToParse.containsKey(refKey))
		{
			ArrayList list = (ArrayList)hashToParse.get (refKey);

			if (list == null || list.size() == 0)
				return ;

			// indexStartStr names the section that the lines are currently being filed under;
			// lines seen before any "Users:" or "Devices:" line are skipped because it is still
			// empty.
			String indexStartStr = "";
			String eachPart = "";
			Hashtable parsedHash = new Hashtable();

			int listSize = list.size();

			for (int i = 0; i < listSize; i++)
			{
				eachPart = (String) list.get(i);

				if (eachPart == null || eachPart.length() == 0)
					continue;

				eachPart = eachPart.trim();

				// The header line itself is filed into its own section, which is why the output
				// loop later drops entries that start with the section name.
				if (eachPart.indexOf("Users:") != -1)
				{
					indexStartStr = "Users";
				}
				else if (eachPart.indexOf("Devices:") != -1)
				{
					indexStartStr = "Devices";
				}
				else
				{
					if (indexStartStr == null || indexStartStr.length() <= 0)
						continue;
				}

				// Groups the lines by section while keeping their order; a stored list that is
				// empty is replaced with a new one before the line is added.
				if (parsedHash.containsKey(indexStartStr))
				{
					ArrayList indexedDataList = (ArrayList) parsedHash.get (indexStartStr);

					if (indexedDataList == null || indexedDataList.size() == 0)
						indexedDataList = new ArrayList();

					indexedDataList.add(eachPart);
					parsedHash.put(indexStartStr, indexedDataList);
				}
				else
				{
					ArrayList indexedDataList = new ArrayList();
					indexedDataList.add(eachPart);

					parsedHash.put (indexStartStr, indexedDataList);
				}
			}//end of outer for

			StringBuffer buff = new StringBuffer();
			if (parsedHash.containsKey("Users"))
			{
				ArrayList userArray = (ArrayList)parsedHash.get("Users");

				if (userArray == null || userArray.size() == 0)
					return;

				int userSize = userArray.size();

				// For section lines "Users:", "alice" and "bob", the buffer ends up as
				// "alice,bob,".
				for (int i = 0; i < userSize; i++)
				{
					String userName = (String) userArray.get(i);

					if (userName == null || userName.length() == 0 || userName.startsWith("Users"))
					{
						continue;
					}

					userName = userName.trim();
					buff.append (userName  + ",");
				}//end of inner for

				String userNo = buff.toString();

				// When every line in the section was filtered out, the method returns without
				// uploading anything.
				if (userNo == null || userNo.length() == 0)
					return;

				String fieldName = "-";
				String licenseType = "-";
				String productVersion = "-";
				String exp = "-";
				String serailNo = "-";
				String hostids = "-";
				String timeStamp ="-"; //Here we dont get any time Stamp
				String vendor = "-";

				// The eight "-" columns stand in for license fields that this output lacks, and
				// the comma-joined names follow the last fieldSep.
				String line =  fieldName + fieldSep + licenseType + fieldSep + productVersion + fieldSep + exp +
				               fieldSep  + serailNo + fieldSep + hostids + fieldSep + timeStamp+ fieldSep + vendor + fieldSep+ userNo;

				// Removes the comma left by the final append, so "...alice,bob," ends as
				// "...alice,bob".
				if (line.endsWith(","))
					line = line.substring(0, line.length() - 1);

				if (line.startsWith(","))
					line = line.substring(1, line.length());

				addLine (line);
			}
		}//End of if the containskey is true.

		// Unlike Licenses_in_use_dd, this upload also runs when refKey is absent or no "Users"
		// section was found, in which case no row was added.
		try
		{
			uploadStatus =  uploadResults( testName, testID, endTime, targetName, type, refno, dd_data, value, threshold);
		}
		catch (Exception e)
		{
			logToErrorFile ("Error", "Exception while uploading");
		}
	}//end of No_of_users_dd

	/**
	 * Mirrors No_of_users_dd step for step but reports the "Devices" section; a change to the
	 * shared parsing loop has to be made in both methods.
	 */
	public void No_of_devices_dd ( String testName,
	                               String testID,
	                               String startTime,
	                               String endTime,
	                               String targetName,
	                               String type,
	                               String refno,
	                               String dd_data,
	                               String value,
	                               String threshold,
	                               EgTest test )
	{
		Hashtable hashToParse = ((CitrixLicenseTest)test).onlyDDHash;

		if (hashToParse == null || hashToParse.size() == 0)
			return;//Did not get any info to parse

		String refKey = refno.substring(1);

		if (hashToParse.containsKey(refKey))
		{
			ArrayList list = (ArrayList)hashToParse.get (refKey);

			if (list == null || list.size() == 0)
				return ;

			String indexStartStr = "";
			String eachPart = "";
			Hashtable parsedHash = new Hashtable();

			int listSize = list.size();

			for (int i = 0; i < listSize; i++)
			{
				eachPart = (String) list.get(i);

				if (eachPart == null || eachPart.length() == 0)
					continue;

				eachPart = eachPart.trim();

				if (eachPart.indexOf("Users:") != -1)
				{
					indexStartStr = "Users";
				}
				else if (eachPart.indexOf("Devices:") != -1)
				{
					indexStartStr = "Devices";
				}
				else
				{
					if (indexStartStr == null || indexStartStr.length() <= 0)
						continue;
				}

				if (parsedHash.containsKey(indexStartStr))
				{
					ArrayList indexedDataList = (ArrayList) parsedHash.get (indexStartStr);

					if (indexedDataList == null || indexedDataList.size() == 0)
						indexedDataList = new ArrayList();

					indexedDataList.add(eachPart);
					parsedHash.put(indexStartStr, indexedDataList);
				}
				else
				{
					ArrayList indexedDataList = new ArrayList();
					indexedDataList.add(eachPart);

					parsedHash.put (indexStartStr, indexedDataList);
				}
			}//end of outer for

			StringBuffer buff = new StringBuffer();
			// Only the lines filed under "Devices" are used; the device names are joined with
			// commas just as the user names are.
			if (parsedHash.containsKey("Devices"))
			{
				ArrayList userArray = (ArrayList)parsedHash.get("Devices");

				if (userArray == null || userArray.size() == 0)
					return;

				int userSize = userArray.size();

				for (int i = 0; i < userSize; i++)
				{
					String userName = (String) userArray.get(i);

					// Drops the "Devices:" header line that was filed into its own section, along
					// with empty entries.
					if (userName == null || userName.length() == 0 || userName.startsWith("Devices"))
					{
						continue;
					}

					userName = userName.trim();
					buff.append (userName  + ",");
				}

				String userNo = buff.toString();

				// When no device names remain after filtering, the method returns before
				// uploading.
				if (userNo == null || userNo.length() == 0)
					return;

				String fieldName = "-";
				String licenseType = "-";
				String productVersion = "-";
				String exp = "-";
				String serailNo = "-";
				String hostids = "-";
				String timeStamp ="-"; //Here we dont get any time Stamp
				String vendor = "-";

				String line = fieldName + fieldSep + licenseType + fieldSep + productVersion + fieldSep + exp +
				              fieldSep  + serailNo + fieldSep + hostids + fieldSep + timeStamp+ fieldSep+ vendor + fieldSep+ userNo;

				if (line.endsWith(","))
					line = line.substring(0, line.length() - 1);

				if (line.startsWith(","))
					line = line.substring(1, line.length());

				addLine (line);
			}
		}

		// Upload also runs when refKey or the "Devices" section is missing; any exception is only
		// logged.
		try
		{
			uploadStatus =  uploadResults( testName, testID, endTime, targetName, type, refno, dd_data, value, threshold);
		}
		catch (Exception e)
		{
			logToErrorFile ("Error", "Exception while uploading");
		}
	}
}//end of class CitrixLicenseTest_DD
