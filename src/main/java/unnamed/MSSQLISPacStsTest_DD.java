/*
 * Turns the per-state lists kept on a MSSQLISPacStsTest into uploaded detail lines, with one
 * public method for each state: created, running, cancelled, failed, pending, unexpectedly ended,
 * succeeded, stopping and completed. Each method casts the passed EgTest, walks its matching list,
 * hands every entry to the inherited addLine, then calls uploadResults with the caller's
 * measurement metadata. A null or empty list returns before anything is uploaded. All methods
 * write the same uploadStatus field, so it reflects only the most recent successful upload call.
 */
package unnamed;

import java.util.ArrayList;

public class MSSQLISPacStsTest_DD extends EgTest_DD{
	
	
	/**
	 * Overwritten by every successful uploadResults call in any of the methods below; when the
	 * upload throws, the assignment is skipped and the value from an earlier call remains.
	 */
	boolean uploadStatus = false;
	ArrayList measureList = new ArrayList();
	
	/**
	 * Taken from getClass() at runtime, so an instance of a subclass reports the subclass name in
	 * console output and in error-file messages.
	 */
	String className = this.getClass().getName();
	
	/**
	 * The name is passed unchanged to the EgTest_DD constructor before the console line is
	 * printed.
	 */
	public MSSQLISPacStsTest_DD(String name) {
		super(name);
		System.out.println(className+" constructor");
	}
	
	/**
	 * testInstanceId and targetHost are built or received but never read in this method. The other
	 * status methods below repeat this method's steps with their own list and add nothing new.
	 */
	public void createdStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			// If objTest is null this cast still succeeds, but the field read on the next line
			// throws a NullPointerException; the catch below prints it and the upload still runs
			// with no lines added.
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList createdDDList = objMSSQLISPacStsTest.createdDDList; 
			
			
			// Null and empty lists end the call here, before the upload, so nothing is sent and
			// uploadStatus keeps its old value.
			if (createdDDList == null || createdDDList.size() < 1) {
				return;
			}
			for (int i = 0; i < createdDDList.size(); i++) {
				// An element that is not a String throws a ClassCastException that stops the loop
				// partway; lines added before it stay added and are uploaded below.
				addLine((String) createdDDList.get(i));
			}

		} 
		catch (Exception e) {
			// The catch does not return, so any failure in the cast or loop still falls through to
			// the upload step.
			e.printStackTrace();
		}
		
		try{
			// The nine metadata arguments are forwarded in the order uploadResults takes them, and
			// the boolean result goes into the shared field.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
				return;
			};

		}
		catch(Exception e)
		{
			// Only upload failures are written to the error file; failures while reading the list
			// above are printed to the console only.
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as the created-state method, reading runningDDList from the cast object.
	 */
	public void runningStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList runningDDList = objMSSQLISPacStsTest.runningDDList; 
			
			// An empty running list means no upload at all for this call, not an upload with zero
			// lines.
			if (runningDDList == null || runningDDList.size() < 1) 
			{
				return;
			}
			for (int i = 0; i < runningDDList.size(); i++) {
				addLine((String) runningDDList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Works over cancelledDDList; a null objTest or a wrong EgTest subtype is caught and the
	 * upload still proceeds.
	 */
	public void cancelledStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList cancelledDDList = objMSSQLISPacStsTest.cancelledDDList; 
		
			if (cancelledDDList == null || cancelledDDList.size() < 1) 
			{
				return;
			}
			for (int i = 0; i < cancelledDDList.size(); i++) {
				addLine((String) cancelledDDList.get(i));
			}

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Works over failedDDList and also echoes that list to standard output while reading it.
	 */
	public void failedStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList failedDDList = objMSSQLISPacStsTest.failedDDList; 
			
			// Runs before the null check, so a null list prints "measureList :null" and then
			// returns.
			System.out.println("measureList :"+ failedDDList);
			
			if (failedDDList == null || failedDDList.size() < 1) 
			{
				return;
			}
			for (int i = 0; i < failedDDList.size(); i++) 
			{
				addLine((String) failedDDList.get(i));
				// Prints the whole list on every pass, so a list of three entries is printed three
				// times here, after the one print above.
				System.out.println("measureList :"+ failedDDList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Works over pendingDDList with the same early return on a null or empty list.
	 */
	public void pendingStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList pendingDDList = objMSSQLISPacStsTest.pendingDDList; 
			
			if (pendingDDList == null || pendingDDList.size() < 1) 
			{
				return;
			}
			for (int i = 0; i < pendingDDList.size(); i++) {
				addLine((String) pendingDDList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Reads unexpectedlyEndedDDList from the cast object and uploads its entries.
	 */
	public void expendedlyStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList unexpectedlyEndedDDList = objMSSQLISPacStsTest.unexpectedlyEndedDDList; 
			
			if (unexpectedlyEndedDDList == null || unexpectedlyEndedDDList.size() < 1) {
				return;
			}
			for (int i = 0; i < unexpectedlyEndedDDList.size(); i++) {
				addLine((String) unexpectedlyEndedDDList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Works over succeededDDList; each element becomes one addLine call, in list order.
	 */
	public void succeededStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList succeededDDList = objMSSQLISPacStsTest.succeededDDList; 
		
			if (succeededDDList == null || succeededDDList.size() < 1) 
			{
				return;
			}
			for (int i = 0; i < succeededDDList.size(); i++) {
				addLine((String) succeededDDList.get(i));
			}

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the field spelled stopppingDDList; a rename on MSSQLISPacStsTest must be matched here.
	 */
	public void stopppingStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList stopppingDDList = objMSSQLISPacStsTest.stopppingDDList; 
			
			if (stopppingDDList == null || stopppingDDList.size() < 1) {
				return;
			}
			for (int i = 0; i < stopppingDDList.size(); i++) {
				addLine((String) stopppingDDList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

	/**
	 * Works over completedDDList; entries are added from index 0 upward, so the uploaded order
	 * follows the list order.
	 */
	public void completedStatusCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest)
	{
		String testInstanceId = " >> [ "+reportingName+" ] : [ " + className +" ] : [ " +msmtTime+" ]"
				+" : >> [ "+methodName+"_dd ] ";
		
		MSSQLISPacStsTest objMSSQLISPacStsTest = null;
		
		try 
		{
			objMSSQLISPacStsTest = (MSSQLISPacStsTest)objTest;

			ArrayList completedDDList = objMSSQLISPacStsTest.completedDDList; 
			
			if (completedDDList == null || completedDDList.size() < 1) 
			{
				return;
			}
			for (int i = 0; i < completedDDList.size(); i++) 
			{
				addLine((String) completedDDList.get(i));
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try
		{
			// Reached after any exception in the loop, so a partial set of completed lines can be
			// uploaded.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
				return;
			};

		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}
}
