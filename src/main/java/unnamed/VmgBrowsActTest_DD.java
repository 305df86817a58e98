/*
 * Turns stored drill-down rows into report lines and uploads them, with one handler each for the
 * browser count and the website count. Each handler skips the keys "++*" and "++" and removes one
 * leading "+" from the key. It then reads that key's list of rows from the event passed in, adds
 * one line per row with addLine, and calls uploadResults. The browser handler reads ddHash. The
 * website handler reads ddHash1, and only when the event's showRecentWebSitesDD flag is set. Both
 * handlers write their upload result to the shared uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <p>Decl: public class VmgBrowsActTest_DD extends EgTest_DD</p>
 */
public class VmgBrowsActTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call from either handler; it stays unchanged
	 * when the handler returns early or the upload throws.
	 */
	boolean uploadStatus = false;
	
	/**
	 * <p>Decl: public VmgBrowsActTest_DD(String eventName)</p>
	 */
	public VmgBrowsActTest_DD(String eventName)
	{
		super(eventName);
	}

	public void Browser_count_dd(String methodName,
							String	measureName,
							String	targetHost,
							String	reportingName,
							String	portNo,
							String	siteName,
							String	keyType,
							String	msmtHost,
							String	msmtTime, 
							String	state,
							EgTest currentEvent)
	{
		// These two keys get no drill-down, so the method returns before the cast and the lookup.
		if (keyType.equals("++*") ||
		    keyType.equals("++"))
		{
			return;
		}

		VmgBrowsActTest event = (VmgBrowsActTest) currentEvent;
		String key = keyType;
		// Only the first character is removed, so "+abc" looks up "abc" and "++x" looks up "+x";
		// uploadResults still receives the keyType as it came in.
		if (keyType.startsWith("+"))
		{
			key = keyType.substring(1, keyType.length());
		}

		// Look up the drill down data for this key.
		ArrayList drilldownETList = (ArrayList) event.ddHash.get(key);

		if (drilldownETList == null || drilldownETList.size() == 0)
		{
			return;
		}

		String currentLine;
		int count = drilldownETList.size();

		for (int i = 0; i < count; i++)
		{
			currentLine = (String) drilldownETList.get(i);
			// Each stored row becomes the leading columns, followed by one "-5" column, with "~!~"
			// as the separator.
			addLine(currentLine + "~!~" + "-5~!~");
		}

		// Upload the drill down results.
		try
		{
			// Called only when at least one line was added, because an empty or missing list
			// returns early.
			uploadStatus = uploadResults(methodName,
										 measureName,
										 reportingName,
										 portNo,
										 siteName,
										 keyType,
										 msmtHost,
										 msmtTime, state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void Website_count_dd(String methodName,
							String	measureName,
							String	targetHost,
							String	reportingName,
							String	portNo,
							String	siteName,
							String	keyType,
							String	msmtHost,
							String	msmtTime, 
							String	state,
							EgTest currentEvent)
	{
		if (keyType.equals("++*") ||
		    keyType.equals("++"))
		{
			return;
		}

		VmgBrowsActTest event = (VmgBrowsActTest) currentEvent;
		// Without this flag the website drill-down is skipped.
		if (event.showRecentWebSitesDD == false)
		{
			return;
		}
		String key = keyType;
		if (keyType.startsWith("+"))
		{
			key = keyType.substring(1, keyType.length());
		}

		// Look up the drill down data for this key.
		ArrayList drilldownETList = (ArrayList) event.ddHash1.get(key);

		if (drilldownETList == null || drilldownETList.size() == 0)
		{
			return;
		}

		String currentLine;
		int count = drilldownETList.size();

		// Prefix each drill down line with placeholder columns.
		String prefix = "-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5~!~-5";
		// Here each stored row goes after ten "-5" columns, whereas the browser handler puts its
		// "-5" after the row.
		for (int i = 0; i < count; i++)
		{
			currentLine = (String) drilldownETList.get(i);
			addLine(prefix + "~!~" + currentLine);
		}

		// Upload the drill down results.
		try
		{
			uploadStatus = uploadResults(methodName,
										 measureName,
										 reportingName,
										 portNo,
										 siteName,
										 keyType,
										 msmtHost,
										 msmtTime, state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
