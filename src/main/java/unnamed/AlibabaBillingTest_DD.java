/*
 * Sends the detail rows built by AlibabaBillingTest for one cycle. Each of the five methods reads
 * one public collection from the parent test, which must be that type. It adds one line per entry
 * with addLine and then calls uploadResults once. The lists hold lines already joined by "~!~",
 * while the two total tables are turned into name-and-amount lines here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaBillingTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the five methods. A
	 * method that returns early on an empty collection leaves it unchanged.
	 */
	public boolean uploadStatus = false;

	public AlibabaBillingTest_DD(String name){
      super(name);
	 }


	/**
	* Uploads the spending amount detail lines, one per billed item.
	*/
	public void Spending_amount_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest parentTest) {
		try {
		  // A parentTest that is not an AlibabaBillingTest throws ClassCastException, which the
		  // outer catch prints.
		  ArrayList spendingAmountDDList = ((AlibabaBillingTest)parentTest).spendingAmountDDList;
		  // An empty or missing list returns before uploadResults, so no upload is attempted for
		  // this measure.
		  if (spendingAmountDDList == null || spendingAmountDDList.size() == 0)
			return;
		  int count = spendingAmountDDList.size();
		  for (int i = 0; i < count; i++) {
			String line = (String)spendingAmountDDList.get(i);
			
			if ( line == null || line.trim().length() == 0)
			  continue;
			line = line.trim();
			// Lines are built with "~!~", so they are rewritten only when the configured fieldSep
			// differs from it.
			if ( !(fieldSep.equalsIgnoreCase("~!~") ) )
			  line = findAndReplace (line, "~!~", fieldSep);
			addLine (line);
		  }


		  try {
			// Reached once, after every line has been added, so all rows go in a single upload.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			return;
			
			
		  }
		  catch(Exception e) {
		    // Upload failures are written to the error log, while failures while building lines
		    // reach the outer catch and print a stack trace.
		    logToErrorFile ("Error", "Exception while uploading");
			return;
		  }
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	
	/**
	* Uploads the payment amount detail lines, one per billed item.
	*/
	public void Payment_amount_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest parentTest) {
		try {
		  // Same flow as Spending_amount_dd, applied to the payment lines.
		  ArrayList paymentAmountDDList = ((AlibabaBillingTest)parentTest).paymentAmountDDList;
		  if (paymentAmountDDList == null || paymentAmountDDList.size() == 0)
			return;
		  int count = paymentAmountDDList.size();
		  for (int i = 0; i < count; i++) {
			String line = (String)paymentAmountDDList.get(i);
			
			if ( line == null || line.trim().length() == 0)
			  continue;
			line = line.trim();
			if ( !(fieldSep.equalsIgnoreCase("~!~") ) )
			  line = findAndReplace (line, "~!~", fieldSep);
			addLine (line);
		  }


		  try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			return;
			
			
		  }
		  catch(Exception e) {
		    logToErrorFile ("Error", "Exception while uploading");
			return;
		  }
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}
	/**
	* Uploads one "region, amount" line per region to give the total spending per region.
	*/
	public void Total_region_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest parentTest) {
		try {
		  Hashtable regionDDHash = ((AlibabaBillingTest)parentTest).regionDDHash;
		  if (regionDDHash == null || regionDDHash.size() == 0)
			return;
		  // Hashtable key order is unspecified, so region lines may come out in any order.
		  Enumeration e = regionDDHash.keys();
		  while (e.hasMoreElements()) {
			String region = (String)e.nextElement();
			if ( region == null || region.trim().length() == 0)
			  continue;
			Double d = (Double) regionDDHash.get(region);
			// Two fields built directly with fieldSep, so no "~!~" replacement is needed. The
			// amount is Double's text form: r1 with 4.0 becomes "r1" + fieldSep + "4.0".
			String line = region + fieldSep + d;
			addLine (line);
		  }


		  try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			return;
			
			
		  }
		  catch(Exception ex) {
		    logToErrorFile ("Error", "Exception while uploading");
			return;
		  }
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	
	/**
	* Uploads one "service, amount" line per service to give the total spending per service.
	*/
	public void Total_service_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest parentTest) {
		try {
		  // Same as Total_region_dd, keyed by product name from serviceDDHash.
		  Hashtable serviceDDHash = ((AlibabaBillingTest)parentTest).serviceDDHash;
		  if (serviceDDHash == null || serviceDDHash.size() == 0)
			return;
		  Enumeration e = serviceDDHash.keys();
		  while (e.hasMoreElements()) {
			String service = (String)e.nextElement();
			if ( service == null || service.trim().length() == 0)
			  continue;
			Double d = (Double) serviceDDHash.get(service);
			String line = service + fieldSep + d;
			addLine (line);
		  }


		  try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			return;
			
			
		  }
		  catch(Exception ex) {
		    logToErrorFile ("Error", "Exception while uploading");
			return;
		  }
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}
	
	/**
	* Uploads the instance bill detail lines, one per billed instance.
	*/
	public void Total_instance_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest parentTest) {
		try {
		  // Same flow as Spending_amount_dd, applied to the eight-field instance lines.
		  ArrayList instanceDDList = ((AlibabaBillingTest)parentTest).instanceDDList;
		  if (instanceDDList == null || instanceDDList.size() == 0)
			return;
		  int count = instanceDDList.size();
		  for (int i = 0; i < count; i++) {
			String line = (String)instanceDDList.get(i);
			
			if ( line == null || line.trim().length() == 0)
			  continue;
			line = line.trim();
			if ( !(fieldSep.equalsIgnoreCase("~!~") ) )
			  line = findAndReplace (line, "~!~", fieldSep);
			addLine (line);
		  }


		  try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			return;
			
			
		  }
		  catch(Exception e) {
		    logToErrorFile ("Error", "Exception while uploading");
			return;
		  }
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}
	
}
