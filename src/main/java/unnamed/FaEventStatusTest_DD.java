/*
 * Turns the severity detail lists gathered by FaEventStatusTest into lines and uploads them, with
 * one handler each for critical, error, warning and info events. Each handler casts the passed
 * test and reads its list in triples of index, description and time. It adds one line per triple
 * with the time first and then calls uploadResults with the run identifiers. A list with fewer
 * than three entries ends the handler before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class FaEventStatusTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public FaEventStatusTest_DD(String p_keyFileName)
	{
		super(p_keyFileName);
	}
	
	public void Critical_events_dd(String hostName,String userName,String testId,String runId,String buildId,String msrDate,String msrTime,String measurementIdx,String msrArry,String msrIts,EgTest thisTest)
	{
		FaEventStatusTest testObj = (FaEventStatusTest)thisTest;
		String rptName = "";
		rptName = measurementIdx;
		// measurementIdx must hold at least one character, since substring(1, ...) runs outside
		// the try and would throw out of the handler on an empty value.
		rptName = rptName.substring(1,rptName.length());
		clear();

	    	ArrayList dd_info = testObj.critical_eventDD;

	    	if (dd_info == null) 
	    		return;

		int dd_info_ize = dd_info.size();

		// Without one complete triple there is nothing to report, and returning here also skips
		// the upload.
		if (dd_info_ize < 3)
			return;

		try
		{
			// Steps three entries at a time: a list of six entries gives lines from positions 0
			// and 3. A size that is not a multiple of three makes get throw, which the catch logs,
			// and the upload is then skipped.
			for (int i = 0; i < dd_info_ize; i = i + 3)
			{
				// The list is stored as index, description, time, but each line is written as
				// time, index, description joined by fieldSep.
				String portId = (String)dd_info.get(i);
				String portDesc = (String)dd_info.get(i+1);
				String portTime = (String)dd_info.get(i+2);
	            	    addLine(portTime + fieldSep + portId + fieldSep + portDesc);
			}
	       	
			// The upload sits inside the same try, so it runs only after every line was added
			// without error.
			uploadStatus=uploadResults(hostName,userName,runId,buildId,msrDate,msrTime,measurementIdx, msrArry,msrIts);

			if (uploadStatus)
			{
		    	}
			else
			{ }
	    	}
		catch(Exception e)
		{		
			logToErrorFile("Error", "Exception while uploading");
		}		
	}

	/**
	 * Same steps as Critical_events_dd, reading error_eventDD instead.
	 */
	public void Error_events_dd(String hostName,String userName,String testId,String runId,String buildId,String msrDate,String msrTime,String measurementIdx,String msrArry,String msrIts,EgTest thisTest)
	{
		FaEventStatusTest testObj = (FaEventStatusTest)thisTest;
		String rptName = "";
		rptName = measurementIdx;
		rptName = rptName.substring(1,rptName.length());
		clear();

		ArrayList dd_info = testObj.error_eventDD;

		if (dd_info == null)
			return;

		int dd_info_size = dd_info.size();

		if (dd_info_size < 3)
			return;

		try
		{
			for (int i = 0; i < dd_info_size; i = i + 3)
			{
				String portId = (String)dd_info.get(i);
				String portDesc = (String)dd_info.get(i+1);
				String portTime = (String)dd_info.get(i+2);
				addLine(portTime + fieldSep + portId + fieldSep + portDesc);
			}

			uploadStatus=uploadResults(hostName,userName,runId,buildId,msrDate,msrTime,measurementIdx, msrArry,msrIts);

			if (uploadStatus)
			{
			}
			else
			{ }
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as Critical_events_dd, reading warn_eventDD instead.
	 */
	public void Warning_events_dd(String hostName,String userName,String testId,String runId,String buildId,String msrDate,String msrTime,String measurementIdx,String msrArry,String msrIts,EgTest thisTest)
	{
		FaEventStatusTest testObj = (FaEventStatusTest)thisTest;
		String rptName = "";
		rptName = measurementIdx;
		rptName = rptName.substring(1,rptName.length());
		clear();

		ArrayList dd_info = testObj.warn_eventDD;

		if (dd_info == null)
			return;

		int dd_info_size = dd_info.size();

		if (dd_info_size < 3)
			return;
		try
		{
			for (int i = 0; i < dd_info_size; i = i + 3)
			{
				String portId = (String)dd_info.get(i);
				String portDesc = (String)dd_info.get(i+1);
				String portTime = (String)dd_info.get(i+2);
				addLine(portTime + fieldSep + portId + fieldSep + portDesc);
			}

			uploadStatus=uploadResults(hostName,userName,runId,buildId,msrDate,msrTime,measurementIdx, msrArry,msrIts);

			if (uploadStatus)
			{
			}
			else
			{ }
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same steps as Critical_events_dd, reading info_eventDD instead.
	 */
	public void Info_events_dd(String hostName,String userName,String testId,String runId,String buildId,String msrDate,String msrTime,String measurementIdx,String msrArry,String msrIts,EgTest thisTest)
	{
		FaEventStatusTest testObj = (FaEventStatusTest)thisTest;
		String rptName = "";
		rptName = measurementIdx;
		rptName = rptName.substring(1,rptName.length());
		clear(); 


		ArrayList dd_info = testObj.info_eventDD;

		if (dd_info == null)
			return;

		int dd_info_size = dd_info.size();

		if (dd_info_size < 3)
			return;
		try
		{
			for (int i = 0; i < dd_info_size; i = i + 3)
			{
				String portId = (String)dd_info.get(i);
				String portDesc = (String)dd_info.get(i+1);
				String portTime = (String)dd_info.get(i+2);
				addLine(portTime + fieldSep + portId + fieldSep + portDesc);
			}

			uploadStatus=uploadResults(hostName,userName,runId,buildId,msrDate,msrTime,measurementIdx, msrArry,msrIts);

			if (uploadStatus)
			{
			}
			else
			{ }
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Empty entry point; running the class directly does nothing.
	 */
	public static void main(String args[])
	{}
}
