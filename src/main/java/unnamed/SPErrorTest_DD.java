/*
 * Writes the messages collected by an SPErrorTest as drilldown lines, with one method per error
 * kind and one line per stored message, then uploads them. Both methods read the test's public
 * vectors, so they must run after its computeMeasures and before its freeTest. A null or empty
 * vector returns without uploading.
 */
package unnamed;

import java.util.Vector;

public class SPErrorTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	public SPErrorTest_DD(String inFile){
		super(inFile);
	}

public void dbAccessErr_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName, String info,String msmtHost,String msmtTime, String state,  EgTest objref){

		try{
			Vector dbAccessErr=null;
			dbAccessErr= ((SPErrorTest)objref).dbAccessErr;
			
			String lineData ;
			if (dbAccessErr == null || dbAccessErr.size() == 0) {
				return;
			}
			int size=dbAccessErr.size();
			for(int sp=0;sp<size;sp++){
				lineData =(String)dbAccessErr.get(sp);
				addLine(lineData );
			}

			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName, info,msmtHost,msmtTime,state);
			if (uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Unlike dbAccessErr_dd, this method has no try block, so any exception reaches its caller.
	 */
	public void licenseServerUnreachable_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName, String info,String msmtHost,String msmtTime, String state,  EgTest objref){

			Vector licenseServerUnreachableErr=null;
			licenseServerUnreachableErr= ((SPErrorTest)objref).licenseServerUnreachableErr;
			String lineData ;
			if (licenseServerUnreachableErr == null || licenseServerUnreachableErr.size() == 0) {
				return;
			}
			int size=licenseServerUnreachableErr.size();
			for(int sp=0;sp<size;sp++){
				lineData=(String)licenseServerUnreachableErr.get(sp);
				addLine(lineData );
			}
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName, info,msmtHost,msmtTime,state);
			if (uploadStatus){
				return;
			}
	}
}
