/*
 * Turns detail data already gathered by an AspDotNetClrTest instance into separator-joined
 * diagnosis lines, passing them to the inherited addLine and then to uploadResults. Every public
 * method follows one path: cast the test, fetch one of its tables, build a key by dropping the
 * first character of info, walk the positional rows stored under that key, fill only the columns
 * that measure owns, and call uploadResults once. The GC and heap-size methods add a generation
 * suffix such as ":Gen0" to the key. The thread methods go through a second table keyed by CPU
 * band. The only field the methods write is uploadStatus, which every upload overwrites.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Builds the detailed diagnosis lines for the ASP.NET CLR test. Every line carries
 * 29 columns; columns a measure does not use are filled with "-".
 */
public class AspDotNetClrTest_DD extends EgTest_DD
{

	/**
	 * Every measure method overwrites this with the return value of its own uploadResults call, so
	 * it reflects only the most recent upload made through this object.
	 */
	boolean uploadStatus = false;
	EgDateInfo dateInfo = new EgDateInfo();

	private static SimpleDateFormat sdf        = new SimpleDateFormat("dd/mm/yyyy HH:mm:ss.SSS z");





	/**
	 * Only forwards testName to the EgTest_DD constructor. The tables read by the measure methods
	 * come from the test object passed to each call, not from this constructor.
	 */
	public AspDotNetClrTest_DD(String testName)
	{
		super(testName);
	}

	/**
	 * Writes one line per row that workerProcessDD holds under info minus its first character; for
	 * example, info "#PoolA" looks up "PoolA". Only columns 1 to 3 carry data: app pool name,
	 * instance id and requests executing. The method returns without uploading when the table is
	 * null, the key is absent or its list is empty.
	 */
	public void No_of_workerProcess_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		// The cast throws ClassCastException if test is not an AspDotNetClrTest. It runs before
		// the try, so that exception reaches the caller.
		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.workerProcessDD == null)
			return;

		// substring(1) drops the leading character. An empty info throws
		// StringIndexOutOfBoundsException here and a null info throws NullPointerException;
		// neither is caught.
		String counterName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.workerProcessDD.get(counterName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Null rows and rows with fewer than 3 entries are skipped without any log. Entries
			// past index 2 are ignored.
			if(sArrayList !=null && sArrayList.size() >= 3)
			{
				String appPoolName = (String)sArrayList.get(0);
				String instanceId = (String)sArrayList.get(1);
				String requestsExecuting = (String)sArrayList.get(2);

				// Three data fields plus 26 dashes make the 29 columns. Values are concatenated as
				// they are, so a null entry shows up as the text "null".
				String strFilePath = appPoolName + fieldSep + instanceId + fieldSep + requestsExecuting
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-";

				addLine(strFilePath);
			}
		}
		try
		{
			// Reached whenever the list was non-empty, even if every row was skipped above. Any
			// exception from the upload is logged and not rethrown, so the method does not fail at
			// this step.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Writes one line per GC event found in gcDDHash under info minus its first character plus
	 * ":Gen0"; for example, info "xApp1" reads "App1:Gen0". Columns 4 to 7 hold start time, end
	 * time, induced type and GC time, and every other column is "-".
	 */
	public void Gen_0_collections_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.gcDDHash  == null)
			return;

		String modName = info.substring(1);
		// The suffix selects one generation's list from a table shared with the Gen_1, Gen_2 and
		// LOH methods, which append ":Gen1", ":Gen2" and ":Gen3".
		modName += ":Gen0";
		ArrayList dataList = (ArrayList)azrTest.gcDDHash.get(modName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{

			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// A row must supply entries 0 to 3: two time strings, an induced-flag string and a
			// Double. Shorter or null rows are dropped silently.
			if(sArrayList !=null && sArrayList.size() >= 4)
			{
				String startTime = (String)sArrayList.get(0);

				// convertToManagerTime reformats the raw time text, and its result goes into
				// column 4 (and column 5 for the end time) unchanged.
				String startTimeNewFormat = DTMHelperBase.convertToManagerTime(startTime);

				String endTime = (String)sArrayList.get(1);

				String endTimeNewFormat = DTMHelperBase.convertToManagerTime(endTime);

				String gcInduced = (String)sArrayList.get(2);
				// getGcInducedType turns the raw induced value into the text written to column 6.
				String gcInducedNewFormat = DTMHelperBase.getGcInducedType(gcInduced);

				// Entry 3 must be a Double object; a String there throws ClassCastException
				// outside the try. The resulting primitive is appended in Java's default form, so
				// 12.5 becomes "12.5".
				Double dObj = (Double)sArrayList.get(3);
				double gcTimeNewFormat = DTMHelperBase.getDoubleValue(dObj);

				// Three leading dashes, four values and 22 trailing dashes give 29 columns. All
				// four GC methods share this exact layout, so a layout change has to be made in
				// all of them.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-"  + fieldSep + startTimeNewFormat + fieldSep + endTimeNewFormat+ fieldSep 
				+ gcInducedNewFormat + fieldSep + gcTimeNewFormat
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);
			}
		}
		try
		{
			// Runs once per call after all rows are added; an exception is logged to the error
			// file and swallowed.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}


	/**
	 * Same steps as Gen_0_collections_dd, but the key suffix is ":Gen1", so info "xApp1" reads
	 * "App1:Gen1". The column layout is identical.
	 */
	public void Gen_1_collections_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.gcDDHash  == null)
			return;

		String modName = info.substring(1);
		modName += ":Gen1";
		ArrayList dataList = (ArrayList)azrTest.gcDDHash.get(modName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{

			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Needs four entries: the two times, the induced flag and the Double GC time. Shorter
			// rows are skipped without a log.
			if(sArrayList !=null && sArrayList.size() >= 4)
			{
				String startTime = (String)sArrayList.get(0);

				String startTimeNewFormat = DTMHelperBase.convertToManagerTime(startTime);

				String endTime = (String)sArrayList.get(1);

				String endTimeNewFormat = DTMHelperBase.convertToManagerTime(endTime);

				String gcInduced = (String)sArrayList.get(2);
				String gcInducedNewFormat = DTMHelperBase.getGcInducedType(gcInduced);

				// Entry 3 is cast to Double, so a value of any other type throws before the upload
				// step.
				Double dObj = (Double)sArrayList.get(3);
				double gcTimeNewFormat = DTMHelperBase.getDoubleValue(dObj);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-"  + fieldSep + startTimeNewFormat + fieldSep + endTimeNewFormat+ fieldSep 
				+ gcInducedNewFormat + fieldSep + gcTimeNewFormat
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);
			}
		}
		try
		{
			// The upload runs even when no row passed the size check, as long as the list itself
			// was non-empty.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Same steps as Gen_0_collections_dd with the ":Gen2" suffix; info "xApp1" reads "App1:Gen2".
	 */
	public void Gen_2_collections_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.gcDDHash  == null)
			return;

		String modName = info.substring(1);
		modName += ":Gen2";
		ArrayList dataList = (ArrayList)azrTest.gcDDHash.get(modName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{

			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Rows under four entries are dropped silently, the same as in the other GC methods.
			if(sArrayList !=null && sArrayList.size() >= 4)
			{
				String startTime = (String)sArrayList.get(0);

				String startTimeNewFormat = DTMHelperBase.convertToManagerTime(startTime);

				String endTime = (String)sArrayList.get(1);

				String endTimeNewFormat = DTMHelperBase.convertToManagerTime(endTime);

				String gcInduced = (String)sArrayList.get(2);
				String gcInducedNewFormat = DTMHelperBase.getGcInducedType(gcInduced);

				Double dObj = (Double)sArrayList.get(3);
				double gcTimeNewFormat = DTMHelperBase.getDoubleValue(dObj);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-"  + fieldSep + startTimeNewFormat + fieldSep + endTimeNewFormat+ fieldSep 
				+ gcInducedNewFormat + fieldSep + gcTimeNewFormat
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);
			}
		}
		try
		{
			// Upload exceptions are logged and swallowed here as in the other methods.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Large-object-heap collections are stored under the ":Gen3" suffix, so info "xApp1" reads
	 * "App1:Gen3". The row layout matches the three GC generation methods above.
	 */
	public void LOH_collections_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.gcDDHash  == null)
			return;

		String modName = info.substring(1);
		modName += ":Gen3";
		ArrayList dataList = (ArrayList)azrTest.gcDDHash.get(modName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{

			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Needs the same four entries as the generation methods; entry 3 must again be a
			// Double.
			if(sArrayList !=null && sArrayList.size() >= 4)
			{
				String startTime = (String)sArrayList.get(0);

				String startTimeNewFormat = DTMHelperBase.convertToManagerTime(startTime);

				String endTime = (String)sArrayList.get(1);

				String endTimeNewFormat = DTMHelperBase.convertToManagerTime(endTime);

				String gcInduced = (String)sArrayList.get(2);
				String gcInducedNewFormat = DTMHelperBase.getGcInducedType(gcInduced);

				Double dObj = (Double)sArrayList.get(3);
				double gcTimeNewFormat = DTMHelperBase.getDoubleValue(dObj);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-"  + fieldSep + startTimeNewFormat + fieldSep + endTimeNewFormat+ fieldSep 
				+ gcInducedNewFormat + fieldSep + gcTimeNewFormat
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);
			}
		}
		try
		{
			// Runs once after the loop, whether or not any line was added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}
	/**
	 * Writes one line per class row found in topClassDetails under info minus its first character
	 * plus ":Gen0". Columns 8 to 12 hold size bytes, instances, total size bytes, the entry named
	 * censuc and promoted bytes. Column 14 holds the class name.
	 */
	public void Gen0_size_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.topClassDetails == null)
			return;


		String modifiersWithRun = info.substring(1);
		// For info "xApp1" the key is "App1:Gen0". Gen1_size_dd, Gen2_size_dd and loh_size_dd use
		// ":Gen1", ":Gen2" and ":Gen3" on the same table.
		String sumcounterName = modifiersWithRun+ ":"+"Gen0";
		ArrayList dataList = (ArrayList)azrTest.topClassDetails.get(sumcounterName);

		if(dataList  == null || dataList.size() == 0)
			return;



		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Needs six entries, indexes 0 to 5. Shorter or null rows are printed to standard
			// output and not written.
			if(sArrayList !=null && sArrayList.size() >= 6)
			{

				String className = (String)sArrayList.get(0);
				// A null, empty or all-blank class name, such as "   ", becomes "-", so column 14
				// is never left empty. The other five fields get no such check.
				if(className == null || className.trim().length() ==0)
					className = "-";


				String sizeBytes = (String)sArrayList.get(1);
				String instances = (String)sArrayList.get(2);
				String totalSizeBytes = (String)sArrayList.get(3);
				String censuc = (String)sArrayList.get(4);
				String promotedBytes = (String)sArrayList.get(5);

				// Seven dashes, five values, a dash, the class name and 15 dashes give 29 columns.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + sizeBytes+ fieldSep+ instances+ fieldSep + totalSizeBytes+ fieldSep + censuc+ fieldSep + promotedBytes
				+ fieldSep + "-"+ fieldSep + className
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);

			}
			else
			{
				// This goes to standard output, not the error file. A null row prints as "null",
				// and the loop carries on with the next row.
				System.out.println("[AspDotNetClrTest_DD] less than 6; "+sArrayList);
			}
		}
		try
		{
			// The upload still runs when every row was too short, because only an empty list
			// returns early.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Same as Gen0_size_dd but reads the ":Gen1" list, so info "xApp1" looks up "App1:Gen1".
	 * Column positions are identical.
	 */
	public void Gen1_size_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.topClassDetails == null)
			return;

		String modifiersWithRun = info.substring(1);
		String sumcounterName = modifiersWithRun+ ":"+"Gen1";
		ArrayList dataList = (ArrayList)azrTest.topClassDetails.get(sumcounterName);

		if(dataList  == null || dataList.size() == 0)
			return;



		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			if(sArrayList !=null && sArrayList.size() >= 6)
			{

				String className = (String)sArrayList.get(0);
				// Blank class names become "-"; the numeric fields are copied as strings without
				// parsing.
				if(className == null || className.trim().length() ==0)
					className = "-";


				String sizeBytes = (String)sArrayList.get(1);
				String instances = (String)sArrayList.get(2);
				String totalSizeBytes = (String)sArrayList.get(3);
				String censuc = (String)sArrayList.get(4);
				String promotedBytes = (String)sArrayList.get(5);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + sizeBytes+ fieldSep+ instances+ fieldSep + totalSizeBytes+ fieldSep + censuc+ fieldSep + promotedBytes
				+ fieldSep + "-"+ fieldSep + className
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);

			}
			else
			{
				// Short rows are reported on standard output and skipped.
				System.out.println("[AspDotNetClrTest_DD] less than 6; "+sArrayList);

			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Same as Gen0_size_dd but reads the ":Gen2" list from topClassDetails; for example,
	 * "App1:Gen2".
	 */
	public void Gen2_size_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.topClassDetails == null)
			return;

		String modifiersWithRun = info.substring(1);
		String sumcounterName = modifiersWithRun+ ":"+"Gen2";
		ArrayList dataList = (ArrayList)azrTest.topClassDetails.get(sumcounterName);

		if(dataList  == null || dataList.size() == 0)
			return;



		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			if(sArrayList !=null && sArrayList.size() >= 6)
			{

				String className = (String)sArrayList.get(0);
				// Trimming only serves the emptiness test; a non-blank name is written with its
				// original spacing.
				if(className == null || className.trim().length() ==0)
					className = "-";


				String sizeBytes = (String)sArrayList.get(1);
				String instances = (String)sArrayList.get(2);
				String totalSizeBytes = (String)sArrayList.get(3);
				String censuc = (String)sArrayList.get(4);
				String promotedBytes = (String)sArrayList.get(5);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + sizeBytes+ fieldSep+ instances+ fieldSep + totalSizeBytes+ fieldSep + censuc+ fieldSep + promotedBytes
				+ fieldSep + "-"+ fieldSep + className
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);

			}
			else
			{
				System.out.println("[AspDotNetClrTest_DD] less than 6; "+sArrayList);

			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Same as Gen0_size_dd but reads the ":Gen3" list, which holds large-object-heap class rows;
	 * for example, "App1:Gen3".
	 */
	public void loh_size_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.topClassDetails == null)
			return;

		String modifiersWithRun = info.substring(1);
		String sumcounterName = modifiersWithRun+ ":"+"Gen3";
		ArrayList dataList = (ArrayList)azrTest.topClassDetails.get(sumcounterName);

		if(dataList  == null || dataList.size() == 0)
			return;


		String separator = "&%&";
		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			if(sArrayList !=null && sArrayList.size() >= 6)
			{

				String className = (String)sArrayList.get(0);
				if(className == null || className.trim().length() ==0)
					className = "-";


				String sizeBytes = (String)sArrayList.get(1);
				String instances = (String)sArrayList.get(2);
				String totalSizeBytes = (String)sArrayList.get(3);
				String censuc = (String)sArrayList.get(4);
				String promotedBytes = (String)sArrayList.get(5);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + sizeBytes+ fieldSep+ instances+ fieldSep + totalSizeBytes+ fieldSep + censuc+ fieldSep + promotedBytes
				+ fieldSep + "-"+ fieldSep + className
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);

			}
			else
			{
				System.out.println("[AspDotNetClrTest_DD] less than 6; "+sArrayList);

			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Writes one line per module row in modulesDDHash under info minus its first character. Column
	 * 13 is a fixed "-", 14 the module name, 16 the address, 17 the size, 18 the app domain id and
	 * 19 the static or dynamic flag.
	 */
	public void Current_modules_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.modulesDDHash == null)
			return;

		String coutnerName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.modulesDDHash.get(coutnerName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Needs five entries, indexes 0 to 4. Shorter rows are skipped without any log.
			if(sArrayList !=null && sArrayList.size() >= 5)
			{
				String noCounter = "-";
				String ModuleName = (String)sArrayList.get(0);
				String MAddress = (String)sArrayList.get(1);
				String MSize = (String)sArrayList.get(2);
				String Appdomainid = (String)sArrayList.get(3);
				String Domaingleneric = (String)sArrayList.get(4);
				// After trimming, "0" maps to "Static" and "1" to "Dynamic"; for example, " 1 "
				// becomes "Dynamic". Null becomes "-", and any other value such as "2" is written
				// unchanged.
				if(Domaingleneric == null)
					Domaingleneric = "-";
				else if(Domaingleneric.trim().equals("0"))
				{
					Domaingleneric = "Static";
				}
				else if(Domaingleneric.trim().equals("1"))
				{
					Domaingleneric = "Dynamic";
				}

				// Twelve dashes, the fixed "-", the name, a dash, four values and ten dashes give
				// 29 columns.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+fieldSep+"-"+fieldSep+"-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + noCounter + fieldSep + ModuleName + fieldSep + "-" + fieldSep
				+ MAddress + fieldSep + MSize 
				+ fieldSep + Appdomainid+fieldSep + Domaingleneric
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);


			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Writes one line per assembly row in assemblyDDHash. Column 14 holds the app domain id, 16
	 * the module count, 17 a fixed "-" and 18 the assembly name. The app domain id sits in a
	 * different column here than in Current_modules_dd, where it is column 18.
	 */
	public void Current_assemblies_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.assemblyDDHash == null)
			return;

		String coutnerName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.assemblyDDHash.get(coutnerName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Needs three entries: assembly name, module count and app domain id, read from
			// indexes 0, 2 and 1 into different columns.
			if(sArrayList !=null && sArrayList.size() >= 3)
			{
				String noCounter = "-";
				String AssemblyName = (String)sArrayList.get(0);
				String Modcount = (String)sArrayList.get(1);
				String Appdomainid = (String)sArrayList.get(2);

				// Thirteen dashes, the id, a dash, the count, the fixed "-", the name and eleven
				// dashes give 29 columns.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+fieldSep+"-"+fieldSep+"-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + Appdomainid + fieldSep + "-" + fieldSep + Modcount
				+ fieldSep + noCounter + fieldSep + AssemblyName
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-";

				addLine(strFilePath);


			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Writes one line per app domain in appDomainDDHash. Only column 16, the domain name from
	 * entry 0, carries data, and column 15 is a fixed "-".
	 */
	public void Current_appdomains_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.appDomainDDHash == null)
			return;

		String coutnerName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.appDomainDDHash.get(coutnerName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Any non-null row with at least one entry qualifies; extra entries are ignored.
			if(sArrayList !=null && sArrayList.size() >= 1)
			{
				String noCounter = "-";
				String AppDomainName = (String)sArrayList.get(0);

				// Fourteen dashes, the fixed "-", the name and 13 dashes give 29 columns.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+fieldSep+"-"+fieldSep+"-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + noCounter + fieldSep + AppDomainName
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);


			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Reads a two-level table: logicalThreadDDHash maps info minus its first character to an inner
	 * Hashtable, whose "HighCpu" entry is the row list. Columns 21 to 25 hold OS thread id,
	 * converted time, managed thread id, OS id and thread state. Column 27 holds the duration and
	 * column 28 the CPU percentage.
	 */
	public void High_cpu_threads_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.logicalThreadDDHash == null)
			return;

		String coutnerName = info.substring(1);


		// Returns without uploading if the outer key is absent. The inner value must be a
		// Hashtable or the cast throws.
		Hashtable tempHash = (Hashtable)azrTest.logicalThreadDDHash.get(coutnerName);
		if(tempHash == null)
			return;
		// Medium_cpu_threads_dd and Low_cpu_threads_dd read "MediumCpu" and "LowCpu" from the same
		// inner table.
		ArrayList dataList = (ArrayList)tempHash.get("HighCpu");
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();

		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// the row is read up to index 6, so it needs at least 7 entries
			if(sArrayList !=null && sArrayList.size() >= 7)
			{
				String noCounter_NA = "-";


				String sThreadTime = (String)sArrayList.get(0);
				String sStartTimeNewForamt = DTMHelperBase.convertToManagerTime(sThreadTime);


				String sOsThreadId = (String)sArrayList.get(1);
				String sManagedThreadId = (String)sArrayList.get(2);
				String sOsId = (String)sArrayList.get(3);
				String sThreadState = (String)sArrayList.get(4);



				// Entry 5 must be a Double. doubleValue is called on it directly, so a null entry
				// throws NullPointerException outside the try.
				Double dDuration  = (Double)sArrayList.get(5);
				double doubleDuration = dDuration.doubleValue();

				String spercentCPU = (String)sArrayList.get(6);
				// The CPU value arrives as a string and is parsed. Only the upper bound is
				// clamped: "137.2" becomes 100.0, while "42.5" stays 42.5.
				double dpercentCPU = DTMHelperBase.getDoubleValueOfString(spercentCPU);
				if(dpercentCPU >100.00)
				{
					dpercentCPU = 100.00;
				}

				// Nineteen dashes, the fixed "-", six thread fields, a dash, duration, CPU and a
				// final dash give 29 columns.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+fieldSep+"-"+fieldSep+"-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + noCounter_NA + fieldSep + sOsThreadId 
				+ fieldSep + sStartTimeNewForamt+fieldSep + sManagedThreadId
				+ fieldSep + sOsId + fieldSep + sThreadState
				+ fieldSep + "-"
				+ fieldSep + doubleDuration
				+ fieldSep + dpercentCPU
				+ fieldSep + "-";

				addLine(strFilePath);

			}

		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Same as High_cpu_threads_dd but reads the "MediumCpu" list from the inner table. Column
	 * positions, the seven-entry check and the 100 clamp are unchanged.
	 */
	public void Medium_cpu_threads_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.logicalThreadDDHash == null)
			return;

		String coutnerName = info.substring(1);


		Hashtable tempHash = (Hashtable)azrTest.logicalThreadDDHash.get(coutnerName);

		if(tempHash == null)
			return;

		// A missing "MediumCpu" entry, or an empty list, ends the call before any upload.
		ArrayList dataList = (ArrayList)tempHash.get("MediumCpu");
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();

		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// the row is read up to index 6, so it needs at least 7 entries
			if(sArrayList !=null && sArrayList.size() >= 7)
			{
				String noCounter_NA = "-";


				String sThreadTime = (String)sArrayList.get(0);
				String sStartTimeNewForamt = DTMHelperBase.convertToManagerTime(sThreadTime);

				String sOsThreadId = (String)sArrayList.get(1);
				String sManagedThreadId = (String)sArrayList.get(2);
				String sOsId = (String)sArrayList.get(3);
				String sThreadState = (String)sArrayList.get(4);


				Double dDuration  = (Double)sArrayList.get(5);
				double doubleDuration = dDuration.doubleValue();

				String spercentCPU = (String)sArrayList.get(6);
				double dpercentCPU = DTMHelperBase.getDoubleValueOfString(spercentCPU);
				// The clamp means a parsed value of 250.0 is written as 100.0.
				if(dpercentCPU >100.00)
				{
					dpercentCPU = 100.00;
				}
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+fieldSep+"-"+fieldSep+"-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + noCounter_NA + fieldSep + sOsThreadId 
				+ fieldSep + sStartTimeNewForamt+fieldSep + sManagedThreadId
				+ fieldSep + sOsId + fieldSep + sThreadState
				+ fieldSep + "-"
				+ fieldSep + doubleDuration
				+ fieldSep + dpercentCPU
				+ fieldSep + "-";

				addLine(strFilePath);

			}

		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}


	/**
	 * Same as High_cpu_threads_dd but reads the "LowCpu" list; the outer key is still info minus
	 * its first character.
	 */
	public void Low_cpu_threads_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.logicalThreadDDHash == null)
			return;

		String coutnerName = info.substring(1);


		Hashtable tempHash = (Hashtable)azrTest.logicalThreadDDHash.get(coutnerName);
		if(tempHash == null)
			return;
		ArrayList dataList = (ArrayList)tempHash.get("LowCpu");
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();

		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// the row is read up to index 6, so it needs at least 7 entries
			if(sArrayList !=null && sArrayList.size() >= 7)
			{
				String noCounter_NA = "-";


				String sThreadTime = (String)sArrayList.get(0);
				String sStartTimeNewForamt = DTMHelperBase.convertToManagerTime(sThreadTime);

				String sOsThreadId = (String)sArrayList.get(1);
				String sManagedThreadId = (String)sArrayList.get(2);
				String sOsId = (String)sArrayList.get(3);
				String sThreadState = (String)sArrayList.get(4);


				// A null or non-Double duration throws here, before the upload step, and stops the
				// loop.
				Double dDuration  = (Double)sArrayList.get(5);
				double doubleDuration = dDuration.doubleValue();

				String spercentCPU = (String)sArrayList.get(6);
				double dpercentCPU = DTMHelperBase.getDoubleValueOfString(spercentCPU);
				// Values above 100.00 are written as 100.0; lower values, including negatives,
				// pass through.
				if(dpercentCPU >100.00)
				{
					dpercentCPU = 100.00;
				}

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+fieldSep+"-"+fieldSep+"-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + noCounter_NA + fieldSep + sOsThreadId 
				+ fieldSep + sStartTimeNewForamt+fieldSep + sManagedThreadId
				+ fieldSep + sOsId + fieldSep + sThreadState
				+ fieldSep + "-"
				+ fieldSep + doubleDuration
				+ fieldSep + dpercentCPU
				+ fieldSep + "-";

				addLine(strFilePath);

			}

		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Writes one line per class row in sysClassDDHash under info minus its first character.
	 * Entries 1 to 5 fill columns 8 to 12, and the class name fills column 14. This matches the
	 * heap-size methods' positions for those columns.
	 */
	public void Current_sys_classes_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.sysClassDDHash == null)
			return;

		String coutnerName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.sysClassDDHash.get(coutnerName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Needs six entries. Shorter or null rows are printed to standard output instead of
			// being written.
			if(sArrayList !=null && sArrayList.size() >= 6)
			{
				String className = (String)sArrayList.get(0);
				// A blank or null class name becomes "-"; the five other fields are copied
				// unchanged.
				if(className == null || className.trim().length() ==0)
				{
					className = "-";
				}
				String Modcount = (String)sArrayList.get(1);
				String Size = (String)sArrayList.get(2);
				String AssemblyName = (String)sArrayList.get(3);
				String Arefr = (String)sArrayList.get(4);
				String addrflg = (String)sArrayList.get(5);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+fieldSep + Modcount+fieldSep + Size + fieldSep +AssemblyName+fieldSep+Arefr+fieldSep+addrflg
				+ fieldSep + "-"+fieldSep + className
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);


			}
			else
			{
				System.out.println("[AspDotNetClrTest_DD] less than 6; "+sArrayList);
			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Same layout and checks as Current_sys_classes_dd, but the rows come from appClassDDHash.
	 */
	public void Current_app_classses_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.appClassDDHash == null)
			return;

		String coutnerName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.appClassDDHash.get(coutnerName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Six entries are required; anything shorter is reported on standard output and
			// skipped.
			if(sArrayList !=null && sArrayList.size() >= 6)
			{
				String className = (String)sArrayList.get(0);
				if(className == null || className.trim().length() ==0)
				{
					className = "-";
				}
				String Modcount = (String)sArrayList.get(1);
				String Size = (String)sArrayList.get(2);
				String AssemblyName = (String)sArrayList.get(3);
				String Arefr = (String)sArrayList.get(4);
				String addrflg = (String)sArrayList.get(5);

				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+fieldSep + Modcount+fieldSep + Size + fieldSep +AssemblyName+fieldSep+Arefr+fieldSep+addrflg
				+ fieldSep + "-"+ fieldSep + className
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);


			}
			else
			{
				System.out.println("[AspDotNetClrTest_DD] less than 6; "+sArrayList);
			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Writes one line per object-graph row in objectGraphDD under info minus its first character.
	 * Column 10 holds the entry called modifiers, 11 the instance count, 12 the ratio, 14 the
	 * referred type and 26 the class name.
	 */
	public void Total_objects_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.objectGraphDD == null)
			return;

		String coutnerName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.objectGraphDD.get(coutnerName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();
		// Starts at index 1, so entry 0 never becomes a line. A list with exactly one entry passes
		// the empty check, writes nothing and still uploads.
		for(int i=1;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			if(sArrayList !=null && sArrayList.size() >= 5)
			{
				String classname = (String)sArrayList.get(0);
				String modifiers = (String)sArrayList.get(1);
				String instcnt = (String)sArrayList.get(2);
				// Entry 3 must be a Double. It is converted through DTMAzureHelper.getDoubleValue,
				// not DTMHelperBase as in the GC methods.
				Double rratio  = (Double)sArrayList.get(3);
				double rrratio_d = DTMAzureHelper.getDoubleValue(rratio);
				String referedType = (String)sArrayList.get(4);
				// A blank or null referred type becomes "-", so column 14 is never empty.
				if(referedType == null || referedType.trim().length() == 0)
				{
					referedType = "-";
				}

				// Nine dashes, three values, a dash, the type, eleven dashes, the class name and
				// three dashes give 29 columns.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+fieldSep + "-"+fieldSep + "-" + fieldSep + "-" + fieldSep + modifiers
				+ fieldSep + instcnt + fieldSep + rrratio_d
				+ fieldSep + "-"+fieldSep + referedType
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"
				+ fieldSep + classname + fieldSep+ "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);


			}
			else
			{
				// Rows with fewer than five entries are reported on standard output and skipped.
				System.out.println("[AzrDotNetClrTest_DD] less than 5; "+sArrayList);

			}
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}

	/**
	 * Writes one line per load-failure row in failedClsDDHash under info minus its first
	 * character. Column 10 holds the app domain from entry 0, and column 14 holds the reason from
	 * entry 1.
	 */
	public void Load_failures_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{

		AspDotNetClrTest azrTest = (AspDotNetClrTest)test; 
		if(azrTest.failedClsDDHash == null)
			return;

		String coutnerName = info.substring(1);
		ArrayList dataList = (ArrayList)azrTest.failedClsDDHash.get(coutnerName);
		if(dataList  == null || dataList.size() == 0)
			return;

		int size = dataList.size();

		for(int i=0;i<size;i++)
		{
			ArrayList sArrayList = (ArrayList)dataList.get(i);
			// Needs two entries; shorter or null rows are dropped without any log.
			if(sArrayList !=null && sArrayList.size() >= 2)
			{
				String appdom = (String)sArrayList.get(0);
				String reason = (String)sArrayList.get(1);

				// Nine dashes, the app domain, four more dashes, the reason and 15 dashes give 29
				// columns.
				String strFilePath = "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-" + fieldSep + "-"
				+ fieldSep + appdom+ fieldSep+ "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + reason
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"
				+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-"+ fieldSep + "-";

				addLine(strFilePath);


			}

		}
		try
		{
			// The final upload follows the same rule as in every other measure method: an
			// exception is logged to the error file and the method returns normally.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime,state);

			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading [AspDotNetClrTest_DD]"); 
		} 


	}


}
