/*
 * Turns detail rows held by an AzrDotNetClrTest into fixed-width text lines and uploads them, one
 * public handler per table. Each handler casts the EgTest it receives, picks one map field from
 * it, and looks up a row list by a key made from the view or node id minus its first character. It
 * formats every usable row into 28 fields joined by the inherited fieldSep, with "-" in the unused
 * columns, and passes each line to addLine. Once all rows are formatted, it calls uploadResults
 * and records the outcome in the shared uploadStatus field. A missing map or an empty list ends a
 * handler before any upload happens.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Every handler follows the same steps. They differ in the map and key they read, the number of
 * cells a row must have, and the columns where those cells land among the 28 output fields.
 */
public class AzrDotNetClrTest_DD extends EgTest_DD
{
	/**
	 * Holds the outcome of the most recent uploadResults call made by any handler on this
	 * instance. When uploadResults throws, the assignment never completes, so the previous value
	 * stays.
	 */
	boolean uploadStatus = false;
	EgDateInfo dateInfo = new EgDateInfo();
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/yyyy HH:mm:ss.SSS z");
	
	/**
	 * Passes the project name straight to EgTest_DD; no other setup runs here beyond the field
	 * initialisers.
	 */
	public AzrDotNetClrTest_DD(String strPrjName)
	{
		super(strPrjName); 
	}

	/**
	 * Writes one line per key/value pair for the view: the key fills field 1, the value fills
	 * field 2, and the remaining 26 of the 28 fields are "-".
	 */
	public void No_of_workerProcess_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		// baseTest must actually be an AzrDotNetClrTest. Any other EgTest makes this cast throw
		// ClassCastException, which is outside the try and so reaches the caller.
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		// A null map returns before uploadResults, so nothing is uploaded for this view.
		if(test.workerProcessDD == null)
			return;
		
		// The map is keyed by the view id without its first character, so a viewId of "X42" looks
		// up "42". viewId must be non-null and at least one character long, or this line throws
		// before any lookup.
		String viewKey = viewId.substring(1);
		
		ArrayList dataList = (ArrayList)test.workerProcessDD.get(viewKey);
		
		// An absent entry and an empty list both return without uploading. A non-empty list whose
		// rows are all skipped below still reaches uploadResults, with no lines added.
		if(dataList == null || dataList.size() == 0)
			return;
			
		String key = null;
		String value = null;
		
		StringBuffer buffer = null;
		int size = dataList.size();
		ArrayList row = null;
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			// Rows need at least two cells. Null or shorter rows are dropped without any message,
			// and cells past index 1 are ignored.
			if(row == null || row.size() < 2)
				continue;
			
			// Cells are cast to String, so a non-String cell throws ClassCastException. A null
			// cell is appended by StringBuffer as the text "null".
			key =(String)row.get(0);
			value =(String)row.get(1);
				
			// A new buffer for each row means each buffer becomes exactly one line passed to
			// addLine.
			buffer = new StringBuffer();
			buffer.append(key);
			buffer.append(fieldSep).append(value);
				
			//remaining columns are blank
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			// The 13 pairs of "-" give 26 blanks, bringing the line to 28 fields, the same width
			// every handler in this class writes.
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				
			// addLine runs for every kept row before uploadResults, so the upload happens only
			// after this call has formatted all of its lines.
			addLine(buffer.toString());
		}
			
		try
		{
			// The caller's identifiers are passed through unchanged; the formatted lines
			// themselves are not arguments here.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			// The exception is logged once and not rethrown, so the caller returns normally.
			// uploadStatus keeps whatever value it had before this call.
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
		
	/**
	 * Reads test.gcDDHash under the key "<view>:Gen0". Start time, end time, induced type and
	 * duration fill fields 24 to 27; fields 1 to 23 and field 28 are "-".
	 */
	public void Gen_0_collections_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		if(test.gcDDHash == null)
			return;
		String viewKey = viewId.substring(1);
		// The generation is part of the key, so one map serves all four collection handlers. For
		// viewId "X42" this handler reads "42:Gen0", and the others read "42:Gen1", "42:Gen2" and
		// "42:Gen3".
		ArrayList dataList = (ArrayList)test.gcDDHash.get(viewKey+":"+"Gen0");
		if(dataList == null || dataList.size() == 0)
			return;
			
		String startTime = null;
		String endTime = null;
		String gcInduced = null;
		double duration = -1D;
			
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			// Four cells are required: start time, end time, induced flag and duration. Extra
			// cells are ignored.
			if(row == null || row.size() < 4)
				continue;
			
			startTime =(String)row.get(0);
			endTime =(String)row.get(1);
			gcInduced =(String)row.get(2);
				
			// Both times are replaced by DTMHelperBase's converted form. This runs outside the
			// try, so a throw here ends the loop and the method before any upload.
			startTime = DTMHelperBase.convertToManagerTime(startTime);
			endTime = DTMHelperBase.convertToManagerTime(endTime);
			// The raw induced flag in cell 2 is written only after DTMHelperBase.getGcInducedType
			// maps it.
			gcInduced = DTMHelperBase.getGcInducedType(gcInduced);
			// Unlike the other cells, cell 3 must be a Double object, not a String; any other type
			// makes the cast throw ClassCastException.
			duration = DTMHelperBase.getDoubleValue((Double)row.get(3));
			
			buffer = new StringBuffer();				
			//leading blank columns
			buffer.append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				
			// duration is a primitive double, so StringBuffer writes it in Double.toString form:
			// 12.5 stays "12.5" and 3 becomes "3.0".
			buffer.append(fieldSep).append(startTime).append(fieldSep).append(endTime).append(fieldSep).append(gcInduced).append(fieldSep).append(duration);
			// The single trailing "-" closes the line at 28 fields: 23 leading blanks, 4 values,
			// and 1 blank.
			buffer.append(fieldSep).append("-");				
			addLine(buffer.toString());
		}
			
		try
		{
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
		
	/**
	 * Produces the same 28-field layout as the Gen0 handler, reading the "Gen1" entry instead. The
	 * two handlers share no state except uploadStatus.
	 */
	public void Gen_1_collections_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,String viewId, 
			String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;		
		if(test.gcDDHash == null)
			return;
		String viewKey = viewId.substring(1);
		// For viewId "X42" the key is "42:Gen1". A list stored only under "42:Gen0" is not seen
		// here.
		ArrayList dataList = (ArrayList)test.gcDDHash.get(viewKey+":"+"Gen1");
		if(dataList == null || dataList.size() == 0)
			return;
			
		String startTime = null;
		String endTime = null;
		String gcInduced = null;
		double duration = -1D;
			
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			// A row with three cells or fewer is skipped, the same as a null row.
			if(row == null || row.size() < 4)
				continue;
			
			startTime =(String)row.get(0);
			endTime =(String)row.get(1);
			gcInduced =(String)row.get(2);
				
			startTime = DTMHelperBase.convertToManagerTime(startTime);
			endTime = DTMHelperBase.convertToManagerTime(endTime);
			gcInduced = DTMHelperBase.getGcInducedType(gcInduced);
			// getDoubleValue receives the Double cell itself; its result is the value written in
			// field 27.
			duration = DTMHelperBase.getDoubleValue((Double)row.get(3));
			
			buffer = new StringBuffer();				
			//leading blank columns
			buffer.append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			
			// The order written is start, end, induced type, duration, which matches the order the
			// cells are read in.
			buffer.append(fieldSep).append(startTime).append(fieldSep).append(endTime).append(fieldSep).append(gcInduced).append(fieldSep).append(duration);
			buffer.append(fieldSep).append("-");				
			addLine(buffer.toString());
		}
			
		try
		{
			// Runs even when the loop kept no rows, as long as the list itself was non-empty.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
		
	/**
	 * Same as the Gen0 and Gen1 handlers, reading the "Gen2" entry of gcDDHash.
	 */
	public void Gen_2_collections_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.gcDDHash == null)
			return;
		String viewKey = viewId.substring(1);
		// For viewId "X42" this reads "42:Gen2".
		ArrayList dataList = (ArrayList)test.gcDDHash.get(viewKey+":"+"Gen2");
		if(dataList == null || dataList.size() == 0)
			return;
			
		String startTime = null;
		String endTime = null;
		String gcInduced = null;
		double duration = -1D;
			
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			// Rows that fail the four-cell check produce no output and no log message, unlike the
			// class-table handlers further down.
			if(row == null || row.size() < 4)
				continue;
			
			startTime =(String)row.get(0);
			endTime =(String)row.get(1);
			gcInduced =(String)row.get(2);
				
			startTime = DTMHelperBase.convertToManagerTime(startTime);
			endTime = DTMHelperBase.convertToManagerTime(endTime);
			gcInduced = DTMHelperBase.getGcInducedType(gcInduced);
			// As in the other collection handlers, cell 3 must be a Double.
			duration = DTMHelperBase.getDoubleValue((Double)row.get(3));
			
			buffer = new StringBuffer();				
			//leading blank columns
			buffer.append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			
			// Fields 24 to 27 carry the values; keep the 23 leading blanks if this line is edited
			// so the values stay in the same columns as the other collection tables.
			buffer.append(fieldSep).append(startTime).append(fieldSep).append(endTime).append(fieldSep).append(gcInduced).append(fieldSep).append(duration);
			buffer.append(fieldSep).append("-");				
			addLine(buffer.toString());
		}
			
		try
		{
			// Only the outcome of this call ends up in uploadStatus; any earlier outcome is
			// overwritten.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Reads the "Gen3" entry of gcDDHash and writes the same 28-field rows as the other three
	 * collection handlers.
	 */
	public void LOH_collections_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.gcDDHash == null)
			return;
		String viewKey = viewId.substring(1);
		// Gen3 is the only key suffix this handler reads.
		ArrayList dataList = (ArrayList)test.gcDDHash.get(viewKey+":"+"Gen3");
		if(dataList == null || dataList.size() == 0)
			return;
			
		String startTime = null;
		String endTime = null;
		String gcInduced = null;
		double duration = -1D;
			
			StringBuffer buffer = null;
			ArrayList row = null;
			int size = dataList.size();
			for(int i =0; i< size; i++)
			{
				row = (ArrayList)dataList.get(i);
				// The row check and cell order are identical to the Gen0 to Gen2 handlers.
				if(row == null || row.size() < 4)
					continue;
				
				startTime =(String)row.get(0);
				endTime =(String)row.get(1);
				gcInduced =(String)row.get(2);
					
				startTime = DTMHelperBase.convertToManagerTime(startTime);
				endTime = DTMHelperBase.convertToManagerTime(endTime);
				gcInduced = DTMHelperBase.getGcInducedType(gcInduced);
				duration = DTMHelperBase.getDoubleValue((Double)row.get(3));
				
				buffer = new StringBuffer();				
				//leading blank columns
				buffer.append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				buffer.append(fieldSep).append("-").append(fieldSep).append("-");
				
				// The four converted values land in fields 24 to 27, between 23 leading blanks and
				// 1 trailing blank.
				buffer.append(fieldSep).append(startTime).append(fieldSep).append(endTime).append(fieldSep).append(gcInduced).append(fieldSep).append(duration);
				buffer.append(fieldSep).append("-");				
				addLine(buffer.toString());
			}
			
			try
			{
				uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
				if(uploadStatus)
				{
				}
			}
			catch(Exception e)
			{
				// Logs the same message text as every other handler, so the log line does not say
				// which table failed.
				logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
			}
		}
	
	/**
	 * Reads test.topClassDetails, keyed by node rather than by view, and writes one row per class.
	 * Instance and size figures go to fields 11 to 13, 15 and 16, the class name to field 20, and
	 * "-" everywhere else.
	 */
	public void Gen_0_size_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String nodeName, String lineNo, String vpName, String key, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;		
		if(test.topClassDetails == null)
			return;			
		// nodeName loses its first character just as viewId does elsewhere: "N7" becomes "7", and
		// the lookup key is "7:Gen0".
		String nodeKey = nodeName.substring(1);
		ArrayList dataList = (ArrayList)test.topClassDetails.get(nodeKey+":"+"Gen0");			
		if(dataList == null || dataList.size() == 0)
			return;				
		String className = null;
		String instances = null;
		String perc_instances = null;
		String totalSize = null;
		String perc_totalSize = null;
		String partitionInfo = null;		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++){
			row = (ArrayList)dataList.get(i);
			// Six cells are required. A short or null row is printed to standard output (an
			// ArrayList prints as "[a, b]", a null as "null") and then skipped.
			if(row == null || row.size() < 6)
			{
				System.out.println("[AzrDotNetClrTest_DD] less than 6; "+row);
				continue;
			}	
			className = (String)row.get(0);
			// A null or whitespace-only class name becomes "-". The other five cells get no such
			// substitution, so a null one is written as "null".
			if(className == null || className.trim().length() == 0)
				className = "-";
			instances = (String)row.get(1);
			perc_instances = (String)row.get(2);
			totalSize = (String)row.get(3);
			perc_totalSize = (String)row.get(4);
			partitionInfo = (String)row.get(5);		
			buffer = new StringBuffer();			
			//leading blank columns
			buffer.append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			//class details
			buffer.append(fieldSep).append(instances);
			buffer.append(fieldSep).append(perc_instances);
			buffer.append(fieldSep).append(totalSize);
			// Field 14 stays blank between the total size and its percentage.
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append(perc_totalSize);
			buffer.append(fieldSep).append(partitionInfo);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");			
			// The class name is cell 0 of the row but is written as field 20, after all the
			// figures.
			buffer.append(fieldSep).append(className);
			//trailing blank columns
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			addLine(buffer.toString());
		}	
		try
		{
			// nodeName, lineNo and key fill the slots that the view handlers fill with viewId,
			// chartId and rightClick.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, nodeName, lineNo, vpName, key) ;
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Works the same way as Gen_0_size_dd, reading the "Gen1" entry of topClassDetails.
	 */
	public void Gen_1_size_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String nodeName, String lineNo, String vpName, String key, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;		
		if(test.topClassDetails == null)
			return;			
		String nodeKey = nodeName.substring(1);
		// For nodeName "N7" this reads "7:Gen1".
		ArrayList dataList = (ArrayList)test.topClassDetails.get(nodeKey+":"+"Gen1");			
		if(dataList == null || dataList.size() == 0)
			return;				
		String className = null;
		String instances = null;
		String perc_instances = null;
		String totalSize = null;
		String perc_totalSize = null;
		String partitionInfo = null;		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++){
			row = (ArrayList)dataList.get(i);
			// Skipped rows are reported on standard output, while the rows around them are still
			// written.
			if(row == null || row.size() < 6)
			{
				System.out.println("[AzrDotNetClrTest_DD] less than 6; "+row);
				continue;
			}	
			className = (String)row.get(0);
			if(className == null || className.trim().length() == 0)
				className = "-";
			instances = (String)row.get(1);
			perc_instances = (String)row.get(2);
			totalSize = (String)row.get(3);
			perc_totalSize = (String)row.get(4);
			partitionInfo = (String)row.get(5);		
			buffer = new StringBuffer();			
			//leading blank columns
			buffer.append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			//class details
			buffer.append(fieldSep).append(instances);
			buffer.append(fieldSep).append(perc_instances);
			buffer.append(fieldSep).append(totalSize);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append(perc_totalSize);
			buffer.append(fieldSep).append(partitionInfo);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");	
			// The class name again lands in field 20, with eight blanks after it to reach 28
			// fields.
			buffer.append(fieldSep).append(className);
			//trailing blank columns
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			addLine(buffer.toString());
			}	
		try
		{
			// uploadResults runs even if every row was reported as short.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, nodeName, lineNo, vpName, key) ;
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Same class-row layout as the Gen0 and Gen1 size handlers, reading the "Gen2" entry.
	 */
	public void Gen_2_size_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String nodeName, String lineNo, String vpName, String key, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;		
		if(test.topClassDetails == null)
			return;			
		String nodeKey = nodeName.substring(1);
		// For nodeName "N7" this reads "7:Gen2".
		ArrayList dataList = (ArrayList)test.topClassDetails.get(nodeKey+":"+"Gen2");			
		if(dataList == null || dataList.size() == 0)
			return;				
		String className = null;
		String instances = null;
		String perc_instances = null;
		String totalSize = null;
		String perc_totalSize = null;
		String partitionInfo = null;		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++){
			row = (ArrayList)dataList.get(i);
			if(row == null || row.size() < 6)
			{
				System.out.println("[AzrDotNetClrTest_DD] less than 6; "+row);
				continue;
			}	
			// The blank-name check trims only for the test; a non-blank name is written with its
			// original spacing.
			className = (String)row.get(0);
			if(className == null || className.trim().length() == 0)
				className = "-";
			instances = (String)row.get(1);
			perc_instances = (String)row.get(2);
			totalSize = (String)row.get(3);
			perc_totalSize = (String)row.get(4);
			partitionInfo = (String)row.get(5);		
			buffer = new StringBuffer();			
			//leading blank columns
			buffer.append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			//class details
			buffer.append(fieldSep).append(instances);
			buffer.append(fieldSep).append(perc_instances);
			buffer.append(fieldSep).append(totalSize);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append(perc_totalSize);
			// partitionInfo (cell 5) is field 16, written just before the three blanks that
			// precede the class name.
			buffer.append(fieldSep).append(partitionInfo);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");	
			buffer.append(fieldSep).append(className);
			//trailing blank columns
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			addLine(buffer.toString());
			}
		try
		{
			// Same node-based arguments as the other size handlers.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, nodeName, lineNo, vpName, key) ;
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");		
			}
		}
	
	/**
	 * Same class-row layout as the other size handlers, reading the "Gen3" entry of
	 * topClassDetails.
	 */
	public void LOH_size_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String nodeName, String lineNo, String vpName, String key, EgTest baseTest)
	{		
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;		
		if(test.topClassDetails == null)
			return;			
		String nodeKey = nodeName.substring(1);
		// For nodeName "N7" this reads "7:Gen3".
		ArrayList dataList = (ArrayList)test.topClassDetails.get(nodeKey+":"+"Gen3");			
		if(dataList == null || dataList.size() == 0)
			return;				
		String className = null;
		String instances = null;
		String perc_instances = null;
		String totalSize = null;
		String perc_totalSize = null;
		String partitionInfo = null;	
		String unknown = "&%&";		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++){
			row = (ArrayList)dataList.get(i);
			if(row == null || row.size() < 6)
			{
				System.out.println("[AzrDotNetClrTest_DD] less than 6; "+row);
				continue;
			}	
			className = (String)row.get(0);
			if(className == null || className.trim().length() == 0)
				className = "-";
			instances = (String)row.get(1);
			perc_instances = (String)row.get(2);
			totalSize = (String)row.get(3);
			perc_totalSize = (String)row.get(4);
			// Cells 1 to 5 are copied as strings without checks, in the same positions as the
			// other size tables.
			partitionInfo = (String)row.get(5);		
			buffer = new StringBuffer();			
			//leading blank columns
			buffer.append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			//class details
			buffer.append(fieldSep).append(instances);
			buffer.append(fieldSep).append(perc_instances);
			buffer.append(fieldSep).append(totalSize);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append(perc_totalSize);
			buffer.append(fieldSep).append(partitionInfo);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");	
			buffer.append(fieldSep).append(className);
			//trailing blank columns
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			addLine(buffer.toString());
			}	
		try
		{
			// The outcome replaces uploadStatus, as in every handler.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, nodeName, lineNo, vpName, key) ;
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");		
			}
		}	
	
	/**
	 * Reads five-cell module rows from test.modulesDDHash. Assembly, id, name, the mapped flag and
	 * address land in fields 17, 18, 20, 21 and 23.
	 */
	public void Current_modules_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.modulesDDHash == null)
			return;
		
		String viewKey = viewId.substring(1);
		
		ArrayList dataList = (ArrayList)test.modulesDDHash.get(viewKey);
		
		if(dataList == null || dataList.size() == 0)
			return;
			
		// NA is both the placeholder for every blank field and the value given to a null flag.
		String NA = "-";
		String name = null;
		String address = null;
		String assembly = null;
		String id = null;
		String flag = null;
		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			// Rows with fewer than five cells are skipped without a message.
			if(row == null || row.size() < 5)
				continue;
			
			name =(String)row.get(0);
			address =(String)row.get(1);
			assembly=(String)row.get(2);
			id =(String)row.get(3);
			// The mapping below trims only for comparison: " 1 " becomes "Dynamic", "0" becomes
			// "Static", null becomes "-", and any other value such as " 2 " is written with its
			// spacing intact.
			flag = (String)row.get(4);
			//0 and 1 are shown as Static and Dynamic, other values as they are
			if(flag == null)
				flag = NA;
			else if(flag.trim().equals("0"))
				flag = "Static";
			else if(flag.trim().equals("1"))
				flag = "Dynamic";
			// The buffer starts with 16 blank fields before the module cells.
			buffer = new StringBuffer();	
			
			//leading blank columns
			buffer.append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			
			//module details
			buffer.append(fieldSep).append(assembly);
			// The id (cell 3) directly follows the assembly (cell 2), so the output order differs
			// from the row order.
			buffer.append(fieldSep).append(id);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(name);
			buffer.append(fieldSep).append(flag);
			buffer.append(fieldSep).append(NA);
			// The address (cell 1) is field 23, followed by five blanks.
			buffer.append(fieldSep).append(address);
			
			//trailing blank columns
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			
			addLine(buffer.toString());
		}
			
		try
		{
			// Any exception from formatting above is not caught by this try; only the upload
			// itself is guarded.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Reads three-cell assembly rows (name, address, id) from test.assemblyDDHash and writes them
	 * to fields 18, 23 and 20 respectively.
	 */
	public void Current_assemblies_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.assemblyDDHash == null)
			return;
		
		String viewKey = viewId.substring(1);
		
		ArrayList dataList = (ArrayList)test.assemblyDDHash.get(viewKey);
		
		if(dataList == null || dataList.size() == 0)
			return;
			
		String NA = "-";
		String name = null;
		String address = null;
		String id = null;
		
		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			// Rows need at least three cells; extra cells are ignored.
			if(row == null || row.size() < 3)
				continue;
			
			name =(String)row.get(0);
			address =(String)row.get(1);
			id=(String)row.get(2);
			buffer = new StringBuffer();	
			
			//leading blank columns
			buffer.append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			// This extra blank makes 17 leading fields, one more than the module table, so the
			// name lands in field 18.
			buffer.append(fieldSep).append(NA);
			
			//assembly details
			buffer.append(fieldSep).append(name);
			buffer.append(fieldSep).append(NA);
			// The id is field 20, two columns after the name, with a blank between them.
			buffer.append(fieldSep).append(id);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			// The address is field 23, the same column the module table uses for its address.
			buffer.append(fieldSep).append(address);
			
			//trailing blank columns
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			
			addLine(buffer.toString());
		}
			
		try
		{
			// Upload arguments are the view-based ones, as in the module handler.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Reads rows from test.appDomainDDHash and writes only the first cell of each, as field 23
	 * between 22 leading and 5 trailing blanks.
	 */
	public void Current_appdomains_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.appDomainDDHash == null)
			return;
		
		String viewKey = viewId.substring(1);
		
		ArrayList dataList = (ArrayList)test.appDomainDDHash.get(viewKey);
		
		if(dataList == null || dataList.size() == 0)
			return;
			
		String NA = "-";
		String id = null;
		
		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			// A row needs just one cell; any further cells are ignored.
			if(row == null || row.size() < 1)
				continue;
			
			id=(String)row.get(0);
			buffer = new StringBuffer();	
			
			//leading blank columns
			buffer.append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			
			// The id is written as is, so a null cell becomes "null".
			buffer.append(fieldSep).append(id);
			
			//trailing blank columns
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			
			addLine(buffer.toString());
		}
			
		try
		{
			// The upload follows the same pattern as the other view-based handlers.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Reads seven-cell rows from test.logicalThreadDDHash. Unlike the other tables, the data
	 * starts at field 4 after three blanks, and 18 blanks follow field 10.
	 */
	public void Curr_logical_threads_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{	
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.logicalThreadDDHash == null)
			return;
		
		String viewKey = viewId.substring(1);
		
		ArrayList dataList = (ArrayList)test.logicalThreadDDHash.get(viewKey);
		
		if(dataList == null || dataList.size() == 0)
			return;
			
		String NA = "-";
		
		String lastRequestTime = null;
		String logicalThreadId = null;
		String processId = null;
		String creatID = null;
		String creatTime = null;
		double lastRequestTimeMS = -1D;
		String info = null;
		
		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++)
		{
			row = (ArrayList)dataList.get(i);
			//seven values are read from each row
			if(row == null || row.size() < 7)
				continue;
			
			// Only cell 0 goes through convertToManagerTime; the creation time in cell 4 is
			// written exactly as received.
			lastRequestTime = DTMHelperBase.convertToManagerTime((String)row.get(0));
			logicalThreadId =(String)row.get(1);
			processId =(String)row.get(2);
			creatID =(String)row.get(3);
			creatTime =(String)row.get(4);
			// Cell 5 must be a non-null Double. Otherwise the cast or doubleValue() throws
			// ClassCastException or NullPointerException, outside the try.
			lastRequestTimeMS = ((Double)row.get(5)).doubleValue();
			info =(String)row.get(6);
			
			buffer = new StringBuffer();	
			
			// These three leading blanks are fewer than in any other handler in this class.
			buffer.append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			
			//thread details
			buffer.append(fieldSep).append(logicalThreadId);
			buffer.append(fieldSep).append(lastRequestTime);
			buffer.append(fieldSep).append(processId);
			buffer.append(fieldSep).append(lastRequestTimeMS);
			buffer.append(fieldSep).append(info);
			buffer.append(fieldSep).append(creatID);
			// The creation time is field 10, the last data field before the trailing blanks.
			buffer.append(fieldSep).append(creatTime);
			
			//trailing blank columns
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			
			addLine(buffer.toString());
		}
			
		try
		{
			// A conversion failure above stops the method before this upload runs.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Same class-row layout as the size handlers, but reads test.sysClassDDHash keyed only by the
	 * view id, with no generation suffix.
	 */
	public void Current_sys_classes_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;		
		if(test.sysClassDDHash == null)
			return;			
		String viewKey = viewId.substring(1);
		// For viewId "X42" the key is just "42".
		ArrayList dataList = (ArrayList)test.sysClassDDHash.get(viewKey);			
		if(dataList == null || dataList.size() == 0)
			return;				
		String className = null;
		String instances = null;
		String perc_instances = null;
		String totalSize = null;
		String perc_totalSize = null;
		String partitionInfo = null;		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++){
			row = (ArrayList)dataList.get(i);
			if(row == null || row.size() < 6)
			{
				System.out.println("[AzrDotNetClrTest_DD] less than 6; "+row);
				continue;
			}	
			// A blank class name becomes "-", and it still goes to field 20.
			className = (String)row.get(0);
			if(className == null || className.trim().length() == 0)
				className = "-";
			instances = (String)row.get(1);
			perc_instances = (String)row.get(2);
			totalSize = (String)row.get(3);
			perc_totalSize = (String)row.get(4);
			partitionInfo = (String)row.get(5);		
			buffer = new StringBuffer();			
			//leading blank columns
			buffer.append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			//class details
			buffer.append(fieldSep).append(instances);
			buffer.append(fieldSep).append(perc_instances);
			buffer.append(fieldSep).append(totalSize);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append(perc_totalSize);
			buffer.append(fieldSep).append(partitionInfo);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");			
			buffer.append(fieldSep).append(className);
			//trailing blank columns
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			addLine(buffer.toString());
		}
			
		try
		{
			// Uses the view-based upload arguments, unlike the node-based size handlers that share
			// this row layout.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	/**
	 * Mirrors the system-class handler, reading test.appClassDDHash instead.
	 */
	public void Current_app_classses_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;		
		if(test.appClassDDHash == null)
			return;			
		String viewKey = viewId.substring(1);
		// For viewId "X42" the key is "42", the same form as the system-class lookup but in a
		// different map.
		ArrayList dataList = (ArrayList)test.appClassDDHash.get(viewKey);			
		if(dataList == null || dataList.size() == 0)
			return;				
		String className = null;
		String instances = null;
		String perc_instances = null;
		String totalSize = null;
		String perc_totalSize = null;
		String partitionInfo = null;		
		StringBuffer buffer = null;
		ArrayList row = null;
		int size = dataList.size();
		for(int i =0; i< size; i++){
			row = (ArrayList)dataList.get(i);
			// A short row is printed with the same "[AzrDotNetClrTest_DD] less than 6" prefix the
			// other class handlers use.
			if(row == null || row.size() < 6)
			{
				System.out.println("[AzrDotNetClrTest_DD] less than 6; "+row);
				continue;
			}	
			className = (String)row.get(0);
			if(className == null || className.trim().length() == 0)
				className = "-";
			instances = (String)row.get(1);
			perc_instances = (String)row.get(2);
			totalSize = (String)row.get(3);
			perc_totalSize = (String)row.get(4);
			partitionInfo = (String)row.get(5);		
			buffer = new StringBuffer();			
			//leading blank columns
			buffer.append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			//class details
			buffer.append(fieldSep).append(instances);
			buffer.append(fieldSep).append(perc_instances);
			buffer.append(fieldSep).append(totalSize);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append(perc_totalSize);
			buffer.append(fieldSep).append(partitionInfo);
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");
			buffer.append(fieldSep).append("-");			
			// The class name lands in field 20, as in every class table.
			buffer.append(fieldSep).append(className);
			//trailing blank columns
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			buffer.append(fieldSep).append("-").append(fieldSep).append("-");
			addLine(buffer.toString());
		}
			
		try
		{
			// The outcome is stored in the same uploadStatus field the system-class handler
			// writes.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Reads test.objectGraphDD rows of type, size, count, average and tooltip. The entry at index
	 * 0 is never written.
	 */
	public void Total_objects_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.objectGraphDD == null)
			return;
		
		String viewKey = viewId.substring(1);
		
		ArrayList dataList = (ArrayList)test.objectGraphDD.get(viewKey);
		
		if(dataList == null || dataList.size() == 0)
			return;
			
		String NA = "-";
		String type = null;
		// Here size holds a cell value; the number of rows is kept in tempSize instead.
		String size = null;
		String count = null;
		double avg = -1;
		String tooltip = null;
		
		
		StringBuffer buffer = null;
		ArrayList row = null;
		// Because the loop starts at index 1, a list with a single entry passes the empty check
		// above yet adds no lines, and uploadResults is still called.
		int tempSize = dataList.size();
		//the first row is skipped
		for(int i =1; i< tempSize; i++)
		{
			row = (ArrayList)dataList.get(i);
			// Five cells are required; shorter rows are printed to standard output and skipped.
			if(row == null || row.size() < 5)
			{
				System.out.println("[AzrDotNetClrTest_DD] less than 5; "+row);
				continue;
			}
			
			type =(String)row.get(0);
			size =(String)row.get(1);
			count=(String)row.get(2);
			// The average is converted with DTMAzureHelper rather than DTMHelperBase, and cell 3
			// must be a Double.
			avg = DTMAzureHelper.getDoubleValue((Double)row.get(3));
			tooltip =(String)row.get(4);
			
			// A null or whitespace-only tooltip becomes "-"; type, size and count have no such
			// fallback.
			if(tooltip == null || tooltip.trim().length() == 0)
				tooltip = NA;
			
			buffer = new StringBuffer();	
			
			//leading blank columns
			buffer.append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			
			//object details
			buffer.append(fieldSep).append(size);
			// Size (cell 1) precedes type (cell 0), giving fields 13 and 14. Count and average
			// follow in fields 15 and 16, and the tooltip is field 20.
			buffer.append(fieldSep).append(type);			
			buffer.append(fieldSep).append(count);
			buffer.append(fieldSep).append(avg);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA);
			buffer.append(fieldSep).append(tooltip);
			
			//trailing blank columns
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			
			addLine(buffer.toString());
		}
			
		try
		{
			// Runs once per call after the loop, whatever the number of rows.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
	
	/**
	 * Reads two-cell rows from test.failedClsDDHash and writes the assembly name to field 13 and
	 * the failure count to field 20.
	 */
	public void Load_failures_dd(String strPrjName, String nPrjId, String tid, String runName, String imagePath, String metric,
			String viewId, String chartId, String vpName, String rightClick, EgTest baseTest)
	{
		AzrDotNetClrTest test = (AzrDotNetClrTest)baseTest;
		
		if(test.failedClsDDHash == null)
			return;
		
		String viewKey = viewId.substring(1);
		
		ArrayList dataList = (ArrayList)test.failedClsDDHash.get(viewKey);
		
		if(dataList == null || dataList.size() == 0)
			return;
			
		String NA = "-";
		String cntFailures = null;
		String asseblyName = null;
		
		
		StringBuffer buffer = null;
		ArrayList row = null;
		int tempSize = dataList.size();
		for(int i =0; i< tempSize; i++)
		{
			row = (ArrayList)dataList.get(i);
			// Rows need two cells; shorter ones are dropped without a message.
			if(row == null || row.size() < 2)
				continue;
			
			// Cell 0 is the name and cell 1 the count. Both are copied as strings without checks,
			// so a null becomes "null".
			asseblyName =(String)row.get(0);
			cntFailures =(String)row.get(1);
			
			buffer = new StringBuffer();	
			
			//leading blank columns
			buffer.append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			
			buffer.append(fieldSep).append(asseblyName);
			// Six blanks separate the name in field 13 from the count in field 20.
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(cntFailures);
			
			//trailing blank columns
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);
			buffer.append(fieldSep).append(NA).append(fieldSep).append(NA);

			addLine(buffer.toString());
		}
			
		try
		{
			// As in every handler, only the upload call is inside the try.
			uploadStatus = uploadResults(strPrjName, nPrjId, runName, imagePath, metric, viewId, chartId, vpName, rightClick);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AzrDotNetClrTest_DD]");
		}
	}
}
