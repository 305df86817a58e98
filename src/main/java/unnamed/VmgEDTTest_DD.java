/*
 * Writes one detail line per UDP session for a measure and then uploads the results through the
 * base class. No_of_sessions_dd looks up the rows that VmgEDTTestHelper stored in the test's
 * ddHash and formats each row's 17 entries with fieldSep, using "-" for missing or negative
 * numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgEDTTest_DD extends EgTest_DD {

	/**
	 * Result of the last uploadResults call.
	 */
	boolean uploadStatus  = false;
	public VmgEDTTest_DD(String DatadogFileName) {
		super(DatadogFileName);
	}

	public void No_of_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String Param_Hashcode, String msmtHost, String msmtTime, String state, EgTest pTestObj) {

		//Data related to multi session users
		try{
			//Write one line per session for the detailed diagnosis.
			VmgEDTTest test = (VmgEDTTest)pTestObj;
			
			String Param_Hashcode_Data = Param_Hashcode;

			// The key is the hash code without a leading "+".
			if(Param_Hashcode_Data.startsWith("+")){
				Param_Hashcode_Data = Param_Hashcode_Data.substring(1);
			}
			// A shallow copy of the table; the row lists themselves are shared with the test.
			Hashtable tempDdHash = (Hashtable)test.ddHash.clone();
			// These early returns leave the method before the upload step, so nothing is uploaded
			// when no rows exist.
			if(tempDdHash == null || tempDdHash.size() == 0) return;
			ArrayList tempMeasureTypeList = (ArrayList)tempDdHash.get(Param_Hashcode_Data);
			// this is the loop for sessions.
			if(tempMeasureTypeList == null || tempMeasureTypeList.size() == 0) return;
			int size = tempMeasureTypeList.size();
			for(int i = 0; i < size; i++){
				ArrayList ddList = (ArrayList)tempMeasureTypeList.get(i);
				// Rows shorter than the 17 entries the helper builds are skipped.
				if(ddList == null || ddList.size() < 17) continue;
				String sessionId = (String) ddList.get(0);
				String lInetAddress = (String) ddList.get(1);
				String rInetAddress = (String) ddList.get(2);
				String cInetAddress = (String) ddList.get(3);
				// Entries 4–16 are the values recorded when the session's ICA Statistics line was
				// read.
				String vm_delta_bandwidth = getValue((Double)ddList.get(4));
				String vm_delta_latency = getValue((Double)ddList.get(5));
				String vm_delta_flow_control_window_A = getValue((Double)ddList.get(6));
				String vm_delta_flow_control_window_B = getValue((Double)ddList.get(7));
				String vm_delta_sent = getValue((Double)ddList.get(8));
				String vm_delta_rcvd = getValue((Double)ddList.get(9));
				String vm_delta_retransmitted = getValue((Double)ddList.get(10));
				String vm_delta_sent_lost = getValue((Double)ddList.get(11));
				String vm_delta_rcvd_lost = getValue((Double)ddList.get(12));
				String vm_sent_ack_count1 = getValue((Double)ddList.get(13));
				String vm_sent_ack_count2 = getValue((Double)ddList.get(14));
				String vm_sent_ack_count3 = getValue((Double)ddList.get(15));
				String vm_sent_ack_count4 = getValue((Double)ddList.get(16));        		

				String sessionDetails = sessionId+fieldSep+
				lInetAddress+fieldSep+
				rInetAddress+fieldSep+
				cInetAddress+fieldSep+
				vm_delta_bandwidth+fieldSep+
				vm_delta_latency+fieldSep+
				vm_delta_flow_control_window_A+fieldSep+
				vm_delta_flow_control_window_B+fieldSep+
				vm_delta_sent+fieldSep+
				vm_delta_rcvd+fieldSep+
				vm_delta_retransmitted+fieldSep+
				vm_delta_sent_lost+fieldSep+
				vm_delta_rcvd_lost+fieldSep+
				vm_sent_ack_count1+fieldSep+
				vm_sent_ack_count2+fieldSep+
				vm_sent_ack_count3+fieldSep+
				vm_sent_ack_count4;

				addLine(sessionDetails);

			}//Close the for loop
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Runs even if formatting failed partway, uploading whatever lines were added.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, Param_Hashcode, msmtHost, msmtTime, state);
			if(uploadStatus) {
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}


	}


	/**
	 * Null or negative numbers become "-"; other values go through the inherited round with 4, and
	 * any exception also yields "-".
	 */
	private String getValue(Double value){
		String val = "-";
		try{
			if(value == null) return val;
			double tempValue = value.doubleValue();
			if(tempValue >= 0){
				val = round(tempValue, 4);
			}
		}catch(Exception e){
			val = "-";
		}
		return val;
	}
}
