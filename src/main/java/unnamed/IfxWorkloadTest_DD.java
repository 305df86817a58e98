/*
 * Turns per-row detail data gathered by an IfxWorkloadTest into uploaded results, with one method
 * per measure. Each method reads one ArrayList of preformatted String lines from the test passed
 * in, adds every line through addLine, then calls uploadResults with the measurement context it
 * was given. An absent or empty list ends the call before anything is added or uploaded. The
 * methods share only the uploadStatus field, which each upload overwrites.
 */
package unnamed;

import java.util.ArrayList;

public class IfxWorkloadTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call from any of the methods below; it is not
	 * reset between calls.
	 */
	boolean uploadStatus=false;

	public IfxWorkloadTest_DD(String key){
		super(key);
	}


	/**
	 * Uploads detail rows for the physical reads measure. The test argument must be an
	 * IfxWorkloadTest, or the cast throws ClassCastException before either try block, so the
	 * exception leaves this method.
	 */
	public void Avg_physical_reads_dd(String methodName,String measureName,String targetHost,
            String reportingName,String portNo,String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest test){

		String strTemp = "";
		ArrayList ifxPhyReadDDList = ((IfxWorkloadTest)test).ifxPhyReadDDList;
		// Null or empty means there are no rows this cycle, so nothing is uploaded for this
		// measure.
		if(ifxPhyReadDDList == null || ifxPhyReadDDList.size() == 0 )
			return;

		// Each element must be a String. A failed cast stops the loop, but lines already added
		// stay and the upload below still runs.
		try{
			for(int i=0;i<ifxPhyReadDDList.size();i++){
				strTemp = (String)ifxPhyReadDDList.get(i);
				System.out.println("[IfxWorkloadTest_ex_DD] Avg_physical_reads_dd strTemp====>"+strTemp);
				// The raw list element is passed to addLine as it is; strTemp only feeds the
				// console trace.
				addLine((String)ifxPhyReadDDList.get(i));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// The upload comes after all lines are added, so it carries every row added up to this
		// point. A thrown exception is printed and written to the error log instead of
		// propagating.
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
					                     info,msmtHost,msmtTime,state);
			if(!uploadStatus)
				return;
	    }catch(Exception e){
	    	e.printStackTrace();
	        logToErrorFile("Error","Exception while uploading");
	    }

	}


	/**
	 * Follows the same steps as Avg_physical_reads_dd, fed from ifxBuffReadDDList.
	 */
	public void Avg_buffer_reads_dd(String methodName,String measureName,String targetHost,
            String reportingName,String portNo,String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest test){

		ArrayList ifxBuffReadDDList = ((IfxWorkloadTest)test).ifxBuffReadDDList;

		String strTemp = "";

		if(ifxBuffReadDDList == null || ifxBuffReadDDList.size() == 0 )
			return;

		try{
			for(int i=0;i<ifxBuffReadDDList.size();i++){

				strTemp = (String)ifxBuffReadDDList.get(i);
				System.out.println("[IfxWorkloadTest_ex_DD] Avg_buffer_reads_dd strTemp====>"+strTemp);
				addLine((String)ifxBuffReadDDList.get(i));
			}
	    }
		catch(Exception e){
			e.printStackTrace();
		}

		try{
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
                   info,msmtHost,msmtTime,state);
		    if(!uploadStatus)
			    return;
	    }catch(Exception e){
	    	e.printStackTrace();
	        logToErrorFile("Error","Exception while uploading");
	    }

	}

	/**
	 * Follows the same steps, fed from ifxElapTimeDDList.
	 */
	public void Avg_elapsed_time_dd(String methodName,String measureName,String targetHost,
            String reportingName,String portNo,String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest test){

		ArrayList ifxElapTimeDDList = ((IfxWorkloadTest)test).ifxElapTimeDDList;

		String strTemp = "";

		if(ifxElapTimeDDList == null || ifxElapTimeDDList.size() == 0 )
			return;

		try{
	    	for(int i=0;i<ifxElapTimeDDList.size();i++){
	    		strTemp = (String)ifxElapTimeDDList.get(i);
	    		System.out.println("[IfxWorkloadTest_ex_DD] Avg_elapsed_time_dd strTemp====>"+strTemp);
		    	addLine((String)ifxElapTimeDDList.get(i));
	    	}
	    }
		catch(Exception e){
			e.printStackTrace();
		}

		try{
	    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
                   info,msmtHost,msmtTime,state);
		    if(!uploadStatus)
			    return;
	    }catch(Exception e){
	    	e.printStackTrace();
	        logToErrorFile("Error","Exception while uploading");  // create an error log file
	    }

	}

	/**
	 * Follows the same steps, fed from ifxLockWaitDDList.
	 */
	public void Avg_lockwait_time_dd(String methodName,String measureName,String targetHost,
            String reportingName,String portNo,String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest test){

		ArrayList ifxLockWaitDDList = ((IfxWorkloadTest)test).ifxLockWaitDDList;

		String strTemp = "";

		if(ifxLockWaitDDList == null || ifxLockWaitDDList.size() == 0 )
			return;

		try{
	    	for(int i=0;i<ifxLockWaitDDList.size();i++){
	    		strTemp = (String)ifxLockWaitDDList.get(i);
	    		System.out.println("[IfxWorkloadTest_ex_DD] Avg_lockwait_time_dd strTemp====>"+strTemp);
		    	addLine((String)ifxLockWaitDDList.get(i));
	    	}
	    }
		catch(Exception e){
			e.printStackTrace();
		}

		try{
	    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
                   info,msmtHost,msmtTime,state);
		    if(!uploadStatus)
			    return;
	    }catch(Exception e){
	    	e.printStackTrace();
	        logToErrorFile("Error","Exception while uploading");  // create an error log file
	    }

	}

	/**
	 * Follows the same steps, fed from ifxIoWaitTimeDDList; this is the last of the five measures
	 * handled here.
	 */
	public void Avg_iowait_time_dd(String methodName,String measureName,String targetHost,
            String reportingName,String portNo,String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest test){

		ArrayList ifxIoWaitTimeDDList = ((IfxWorkloadTest)test).ifxIoWaitTimeDDList;

		String strTemp = "";

		if(ifxIoWaitTimeDDList == null || ifxIoWaitTimeDDList.size() == 0 )
			return;

		try{
	    	for(int i=0;i<ifxIoWaitTimeDDList.size();i++){
	    		strTemp = (String)ifxIoWaitTimeDDList.get(i);
	    		System.out.println("[IfxWorkloadTest_ex_DD] Avg_iowait_time_dd strTemp====>"+strTemp);
		    	addLine((String)ifxIoWaitTimeDDList.get(i));
	    	}
	    }
		catch(Exception e){
			e.printStackTrace();
		}

		try{
	    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
                   info,msmtHost,msmtTime,state);
		    if(!uploadStatus)
			    return;
	    }catch(Exception e){
	    	e.printStackTrace();
	        logToErrorFile("Error","Exception while uploading");  // create an error log file
	    }

	}

}
