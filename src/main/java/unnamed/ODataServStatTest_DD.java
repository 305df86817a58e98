/*
 * Writes drill-down rows for the service statistics test. TotalResTime_dd asks the given test for
 * rows matching the DD key, joins each row into one fieldSep-separated line passed to addLine,
 * then calls uploadResults. testSource has to be an ODataServStatTest, since it is cast to that
 * type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODataServStatTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	Hashtable ddHashtable=null;
	String className = this.getClass().getName();


	public ODataServStatTest_DD(String aTNum)
	{
		super(aTNum);
		System.out.println("Called : " + className);
	}

	public void TotalResTime_dd (String DIR, String custName, String dbURL,
					String failureKeyword, String outDirPrefix, String ddKey, String runDate, String enQuei1, String duration, EgTest testSource)
	{
		try
		{
			ODataServStatTest iwtsTest = (ODataServStatTest)testSource;
			StringBuffer tempBuf;
			String value = "";
			ArrayList alDDList = new ArrayList();

			String tempDDKey = "";
			// tmpddKey only feeds the log line below; the lookup uses tempDDKey.
			String tmpddKey = new String(ddKey);

			if(ddKey.startsWith("+"))
			   tmpddKey = ddKey.substring(1, ddKey.length());

			System.out.println("doDD : " + ddKey + " : trying to get the DD for key : " + tmpddKey);



			// for a detail DD ("+key" without a trailing '*'), the lookup key is the DD key without the leading '+'
			if(!ddKey.endsWith("*") && ddKey.startsWith("+"))
			{
				tempDDKey = ddKey.substring(1, ddKey.length());
			}

			// For a key without '+', or one ending in '*', tempDDKey stays empty and is passed to
			// the lookup as is.
			if (iwtsTest != null)
				alDDList = iwtsTest.getServDDLists(tempDDKey, "TotalResTime_DD");

			System.out.println(className + "TotalResTime_dd measureList: "+ alDDList);

			// Returning here also skips the upload below, so an empty result uploads nothing.
			if (alDDList == null || alDDList.size() < 1)
					return;
			for(int i = 0; i < alDDList.size(); i++)
			{

				tempBuf = new StringBuffer();

				ArrayList perUserArrlst = (ArrayList)alDDList.get(i);

				for (int j =0; j < perUserArrlst.size(); j++)
				{

					value = String.valueOf(perUserArrlst.get(j));

					// Empty cells become '-' so the separators stay aligned across rows.
					if((value.equals("")))
						value = "-";


					// The last cell gets no trailing separator, so [a, , b] becomes a<sep>-<sep>b.
					if (j == (perUserArrlst.size()-1) )
					{
						tempBuf.append(value);
					} else if (!(value.equalsIgnoreCase("-5.0")) && j == 16)
					{
						// Cell 16 is wrapped in double quotes unless it holds -5.0.
						tempBuf.append("\"" + value + "\"").append(fieldSep);
					} else
					{
						tempBuf.append(value).append(fieldSep);
					}
				}

				System.out.println(className + " TotalResTime_dd  " + tempBuf.toString());

				addLine(tempBuf.toString());
			}
		}
		catch(Exception e)
		{
			// A failure while building lines is only printed; the upload below still runs with
			// whatever lines were added.
			System.out.println("Exception in " + className + ".TotalResTime_dd():" + e.toString());
			e.printStackTrace();
		}
		try
		{
			// The result is kept in uploadStatus; nothing in this method acts on it.
			uploadStatus = uploadResults(DIR, custName, dbURL, failureKeyword, outDirPrefix, ddKey, runDate, enQuei1, duration);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading "+ className);
			e.printStackTrace();
		}
	}
}
