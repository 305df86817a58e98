/*
 * Publishes detailed-diagnosis lines for a QVDVmStatusTest, with one public method per list that
 * the test fills. Each method casts the passed EgTest to QVDVmStatusTest and reads one of its
 * dd...List fields. It hands every non-blank line, trimmed, to the inherited addLine, and then
 * calls the inherited uploadResults with the measurement arguments. A null or empty list ends the
 * method before anything is added or uploaded. All methods overwrite the same testObj and
 * uploadStatus fields, so only the values from the latest call stay on the instance.
 */
package unnamed;

import java.util.ArrayList;

public class QVDVmStatusTest_DD extends EgTest_DD { 
	/**
	 * Set from the objEg argument at the start of each method and read only inside that same
	 * method, so it holds just the latest test passed in.
	 */
	private QVDVmStatusTest testObj = null;
	/**
	 * Result of the latest uploadResults call; it keeps its earlier value when a method returns
	 * early on an empty list or when the upload throws.
	 */
	boolean uploadStatus = false;


	/**
	 * Passes the argument string straight to EgTest_DD; this class sets no state of its own here.
	 */
	public QVDVmStatusTest_DD(String args) {
		super(args);
	}

	/**
	 * Uploads the lines of ddRegdList. The other nine methods repeat this exact sequence with a
	 * different list of the same test object, so a change to the flow here usually has to be made
	 * in all of them.
	 */
	public  void Regd_desk_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {

		// The cast throws ClassCastException if objEg is some other EgTest type, before any line
		// is added.
		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddRegdList;
		String line;
		// With no data, uploadResults is not called at all for this measure.
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			// The cast fails on a non-String element; null and whitespace-only entries are
			// skipped, e.g. "  vm1  " is added as "vm1" and "   " is dropped.
			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		// Lines must all be added before this upload; any exception from it is printed and
		// swallowed, so the caller carries on.
		try {
			// The targetHost argument is never passed on, and it is unused in every method of this
			// class.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 



	}

	/**
	 * Same flow as Regd_desk_dd, fed from ddPoweredOnList.
	 */
	public void pwd_on_desk_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {


		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddPoweredOnList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 


	}

	/**
	 * Same flow, fed from ddPoweredOffList.
	 */
	public void pwd_off_desks_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {


		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddPoweredOffList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 


	}

	/**
	 * Same flow, fed from ddStartingList.
	 */
	public void starting_desks_desks_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {

		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddStartingList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}

	/**
	 * Same flow, fed from ddStoppingList.
	 */
	public void stoppin_desk_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {

		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddStoppingList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}

	/**
	 * Same flow, fed from ddZombieList.
	 */
	public void desks_in_zombie_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {

		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddZombieList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}

	/**
	 * Same flow, fed from ddDebuggingList.
	 */
	public void debuggin_desk_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {


		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddDebuggingList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}

	/**
	 * Same flow, fed from ddBlockedList.
	 */
	public void blkd_desks_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {


		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddBlockedList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());



		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}

	/**
	 * Same flow, fed from ddUsrConList.
	 */
	public void Con_users_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {


		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddUsrConList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());

		
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}

	/**
	 * Same flow, fed from ddUsrDisConList; like the others, a failed upload leaves only a printed
	 * stack trace.
	 */
	public void Discon_users_dd (String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest objEg) {


		testObj = (QVDVmStatusTest) objEg;

		ArrayList ar = testObj.ddUsrDisConList;
		String line;
		if (ar == null || ar.size() == 0)
			return;


		int arSize = ar.size();
		for (int i = 0; i < arSize; i++) {

			line = (String)ar.get(i);
			if(line != null && line.trim().length() != 0)
				addLine(line.trim());

		
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
			else
			{
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 

	}

}
