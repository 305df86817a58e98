/*
 * Turns the logon performance rows gathered by the inherited collectMetrics step into measures per
 * group. computeMeasures groups the controller's rows by their first column, averages nine timing
 * columns for each group and passes the averages to addNewMeasure. It also stores reshaped
 * 24-column rows per group in logonDDHash, which CtxXcXDCUserTest_DD reads after computeMeasures
 * to build detail lines. The column order produced by getDDInformation must therefore match the
 * indexes read there. freeTest and each computeMeasures call replace the table, so detail rows
 * never carry over between passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This test generates logon performance measures<br>
 * per delivery group reported by the Citrix controller.
 */
public class CtxXcXDCUserTest extends CtxXcXDODataBase
{
	/**
	 * Maps each group name to the rows that getDDInformation built in the current pass; it is
	 * public because CtxXcXDCUserTest_DD reads it directly from the test object.
	 */
	public Hashtable logonDDHash = new Hashtable();
	
	//////////////////////////////////////////////////////////////////////////////
	// <1> constructor
	public CtxXcXDCUserTest(String[] argument)
	{
		super(argument);
		setMeasureCount (measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Implemented to free test specific resources after each iteration
	 *  
	 */
	@Override
	public void freeTest()
	{
		// Assigning a new table rather than clearing the old one leaves any map already handed out
		// unchanged.
		logonDDHash = new Hashtable();
	}
	//////////////////////////////////////////////////////////////////////////////
	// <2> abstract methods to be implemented for this sub classes
	/**
	 * Implemented to compute and add measures.
	 *  
	 */
	@Override
	public void computeMeasures(Hashtable previousReadings)
	{
		try
		{
			// Reset before collecting so that an early return below leaves an empty table, and the
			// detail uploader then skips this pass.
			logonDDHash = new Hashtable();
			collectMetrics();
			
			// Nothing is reported when the site output is missing or empty, even if controller
			// data exists.
			if (siteOutputHash == null || siteOutputHash.size() == 0)
			{
				return;
			}
			
			// Each value here is a list of rows, and rows from all keys are merged into ddHash by
			// their first column, so the table key plays no part in grouping.
			Hashtable perfTable = (Hashtable) controllerOutputHash.get(reportingName+":Logon Performance");
			Hashtable ddHash = new Hashtable();
			Enumeration en = perfTable.keys();
			while (en.hasMoreElements())
			{
				String key = (String) en.nextElement();
				
				ArrayList ar = (ArrayList) perfTable.get(key);
				
				if (ar == null || ar.size() == 0)
				{
					continue;
				}
				
				int len = ar.size();
				for (int i=0; i<len; i++)
				{
					ArrayList row = (ArrayList) ar.get(i);
					// Rows shorter than 29 columns are dropped because getDDInformation reads up
					// to index 28; the same check repeats in the second loop.
					if (row == null || row.size() < 29)
					{
						continue;
					}

					String desktopName = (String) row.get(0);
					// A null or "-" first column has no group to report under.
					if (desktopName == null || desktopName.equals("-"))
					{
						continue;
					}
					
					ArrayList processedRow = (ArrayList) ddHash.get(desktopName);
					if (processedRow == null)
					{
						processedRow = new ArrayList();
					}
					
					processedRow.add(row);
					
					ddHash.put(desktopName, processedRow);
				}
			}
			
			if (ddHash == null || ddHash.size() == 0)
			{
				return;
			}
			
			Enumeration enDD = ddHash.keys();
			while (enDD.hasMoreElements())
			{
				String ddName = (String) enDD.nextElement();
				ArrayList al = (ArrayList) ddHash.get(ddName);
				
				if (al == null || al.size() == 0)
				{
					continue;
				}
				
				// Each timing column is added only when positive, so zero and negative readings
				// add nothing but still count in dataCount below.
				double logonCount = 0;
				double logonTime = 0;
				double brokeringTime = 0;
				double vmStartTime = 0;
				double hdxConnectionTime = 0;
				double authTime = 0;
				double profileLoadTime = 0;
				double interactiveSessionTime = 0;
				double desktopUITime = 0;
				double communicationTime = 0;
				
				ArrayList newDataSet = new ArrayList();
				int dataCount = al.size();
				for (int j=0; j<dataCount; j++)
				{
					ArrayList row = (ArrayList) al.get(j);
					if (row == null || row.size() < 29)
					{
						continue;
					}
					
					// getDDInformation casts every column, so a row with an unexpected type throws
					// here, and the catch below ends the whole pass, including groups not yet
					// reported.
					ArrayList newRow = getDDInformation(row);
					
					Long lng_LogonTime = (Long) row.get(4);
					Long lng_BrokeringTime = (Long) row.get(5);
					Long lng_vmStartTime = (Long) row.get(6);
					Long lng_HdxConnectionTime = (Long) row.get(7);
					Long lng_authTime = (Long) row.get(8);
					Long lng_profileloadTime = (Long) row.get(9);
					Long lng_interactiveSessionTime = (Long) row.get(10);
					Long lng_desktopUITime = (Long) row.get(11);
					Long lng_communicationTime = (Long) row.get(12);
					

					long time = getLongValue(lng_LogonTime);
					if (time > 0)
					{
						logonTime+= time;
					}
					time = getLongValue(lng_BrokeringTime);
					if (time > 0)
					{
						brokeringTime+= time;
					}
					time = getLongValue(lng_vmStartTime);
					if (time > 0)
					{
						vmStartTime+= time;
					}
					time = getLongValue(lng_HdxConnectionTime);
					if (time > 0)
					{
						hdxConnectionTime+= time;
					}
					time = getLongValue(lng_authTime);
					if (time > 0)
					{
						authTime+= time;
					}
					time = getLongValue(lng_profileloadTime);
					if (time > 0)
					{
						profileLoadTime+= time;
					}
					time = getLongValue(lng_interactiveSessionTime);
					if (time > 0)
					{
						interactiveSessionTime+= time;
					}
					time = getLongValue(lng_desktopUITime);
					if (time > 0)
					{
						desktopUITime+= time;
					}
					time = getLongValue(lng_communicationTime);
					if (time > 0)
					{
						communicationTime+= time;
					}
					newDataSet.add(newRow);
				}
				
				// Averages divide by the number of rows in the group, not just the rows with a
				// positive value, and by 1000. For logon times of 3000 and 5000 this gives 8000 /
				// (2 * 1000) = 4.0; if the second were -1, it would give 3000 / 2000 = 1.5.
				if (dataCount > 0)
				{
					if (logonTime > 0)
					{
						logonTime = logonTime / ((double) dataCount * 1000.0);
					}
					
					if (brokeringTime > 0)
					{
						brokeringTime = brokeringTime / ((double) dataCount * 1000.0);
					}
					
					if (vmStartTime > 0)
					{
						vmStartTime = vmStartTime / ((double) dataCount * 1000.0);
					}
					
					if (hdxConnectionTime > 0)
					{
						hdxConnectionTime = hdxConnectionTime / ((double) dataCount * 1000.0);
					}
					
					if (authTime > 0)
					{
						authTime = authTime / ((double) dataCount * 1000.0);
					}
					
					if (profileLoadTime > 0)
					{
						profileLoadTime = profileLoadTime / ((double) dataCount * 1000.0);
					}
					
					if (interactiveSessionTime > 0)
					{
						interactiveSessionTime = interactiveSessionTime / ((double) dataCount * 1000.0);
					}
					
					if (desktopUITime > 0)
					{
						desktopUITime = desktopUITime / ((double) dataCount * 1000.0);
					}
					
					if (communicationTime > 0)
					{
						communicationTime = communicationTime / ((double) dataCount * 1000.0);
					}
				}
				
				// Rows are stored under the same name that the measure is added under, which is
				// how the detail uploader finds them from the measure's info.
				logonDDHash.put(ddName, newDataSet);
				
				ArrayList values = new ArrayList();
				
				// Each value's position is its measure position: the row count first, then the
				// nine averages in the order they were summed.
				values.add(new Double(dataCount));
				values.add(new Double(logonTime));
				values.add(new Double(brokeringTime));
				values.add(new Double(vmStartTime));
				values.add(new Double(hdxConnectionTime));
				values.add(new Double(authTime));
				values.add(new Double(profileLoadTime));
				values.add(new Double(interactiveSessionTime));
				// desktopUITime follows interactiveSessionTime here.
				values.add(new Double(desktopUITime));
				values.add(new Double(communicationTime));
				
				
				addNewMeasure(ddName, values);
			}
		}
		
		catch (Exception e)
		{
			// Any exception ends the pass after its stack trace is logged; measures and table
			// entries already added for earlier groups remain.
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, error);
		}
	}
	//////////////////////////////////////////////////////////////////////////////
	// <3> methods specific to this sub class
	/**
	 * This method returns the data row used<br>
	 * for DD based uploading for XD DC User test
	 * 
	 * @return ArrayList of detail values
	 */
	private ArrayList getDDInformation(ArrayList row)
	{
		// Builds a 24-column row: the group name at 0, the nine Long timings from source columns 4
		// to 12 at 1 to 9, then fourteen string columns in a new order. setUploadData in
		// CtxXcXDCUserTest_DD reads these positions by index, so any reordering here needs the
		// same change there.
		String ddName = (String) row.get(0);
		Integer startDate = (Integer) row.get(1);
		String startTime = (String) row.get(2);
		Integer duration = (Integer) row.get(3);
		
		Long lng_LogonTime = (Long) row.get(4);
		Long lng_BrokeringTime = (Long) row.get(5);
		Long lng_vmStartTime = (Long) row.get(6);
		Long lng_HdxConnectionTime = (Long) row.get(7);
		Long lng_authTime = (Long) row.get(8);
		Long lng_profileloadTime = (Long) row.get(9);
		Long lng_interactiveSessionTime = (Long) row.get(10);
		Long lng_desktopUITime = (Long) row.get(11);
		Long lng_communicationTime = (Long) row.get(12);
		
		String start_LogonTime = (String) row.get(13);
		String start_communicationTime = (String) row.get(14);
		String start_HdxConnectionTime = (String) row.get(15);
		String end_vmStartTime = (String) row.get(16);
		String end_HdxConnectionTime = (String) row.get(17);
		String end_communicationTime = (String) row.get(18);
		String end_profileloadTime = (String) row.get(19);
		String end_brokeringTime = (String) row.get(20);
		String end_authTime = (String) row.get(21);
		String clientDuration = (String) row.get(22);
		String start_authTime = (String) row.get(23);
		String start_brokeringTime = (String) row.get(24);
		String start_vmStartTime = (String) row.get(25);
		String start_profileloadTime = (String) row.get(26);
		String end_desktopUITime = (String) row.get(27);
		Integer clientLaunchId = (Integer) row.get(28);
		
		ArrayList newRow = new ArrayList();
		
		newRow.add(ddName);
		
		newRow.add(lng_LogonTime);
		newRow.add(lng_BrokeringTime);
		newRow.add(lng_vmStartTime);
		newRow.add(lng_HdxConnectionTime);
		newRow.add(lng_authTime);
		newRow.add(lng_profileloadTime);
		newRow.add(lng_interactiveSessionTime);
		newRow.add(lng_desktopUITime);
		newRow.add(lng_communicationTime);
		newRow.add(start_LogonTime);
		newRow.add(start_communicationTime);
		
		newRow.add(start_HdxConnectionTime);
		// From here the source order is not kept: end of authentication comes before client
		// duration and the remaining start columns, and the end columns follow them.
		newRow.add(end_authTime); 
		newRow.add(clientDuration);
		newRow.add(start_authTime);
		newRow.add(start_brokeringTime);
		newRow.add(start_vmStartTime);
		newRow.add(start_profileloadTime);
		newRow.add(end_profileloadTime);
		newRow.add(end_brokeringTime);
		newRow.add(end_HdxConnectionTime);
		newRow.add(end_communicationTime);
		newRow.add(end_vmStartTime);
		
		return newRow;
	}

	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
