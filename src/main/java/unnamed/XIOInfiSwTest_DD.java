/*
 * Builds detailed-diagnosis output for two measures from tables held by the test object that is
 * passed in. Each method casts that object to XIOInfiSwTest and reads one of its hashtables. It
 * looks up the list stored under the new state with its leading '+' removed, and hands each string
 * in that list to addLine. It then calls uploadResults. The two methods differ only in which table
 * they read, and both overwrite the shared uploadStatus and table fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOInfiSwTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the latest uploadResults call; it is overwritten by either method.
	 */
	boolean uploadStatus=false;
	Hashtable xioInfiSwDDHashtable=null;
	Hashtable xioInfiSwWCDDHashtable=null;

	public XIOInfiSwTest_DD(String args){
		super(args);
		System.out.println(this.getClass().getName()+" constructor");
	}


	public void enableState_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String resNewState,String msmtHost,String msmtTime,String state,EgTest _testObj){
		try{
			xioInfiSwDDHashtable=((XIOInfiSwTest)_testObj).xioInfiSwDDHashtable;
			String dkey="";
			// Without a leading '+', the lookup key stays empty.
			if(resNewState.startsWith("+")){
				dkey=resNewState.substring(1,resNewState.length());
			}
			
			ArrayList valueList=(ArrayList)xioInfiSwDDHashtable.get(dkey);
			// Returning here is inside the method, so upload is skipped when there is nothing to
			// add; an exception in the block above still reaches the upload.
			if(valueList==null || valueList.size()<1)
				return;
			for(int i=0;i<valueList.size();i++){
				String valueString=(String)valueList.get(i);
				addLine(valueString);
			}	
		}catch(Exception exp){
			System.out.println("Exception in "+reportingName+":"+this.getClass().getName()+" enableState_dd(): "+exp.toString());
			exp.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,resNewState,msmtHost, msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch(Exception exp){
			logToErrorFile("Error","Exception while uploading "+reportingName+":"+this.getClass().getName());				
		}
	}


	public void isWrongScConnDetected_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String resNewState,String msmtHost,String msmtTime,String state,EgTest _testObj){
		try{
			System.out.println(this.getClass().getName()+" isWrongScConnDetected !!!!!!!!!!");
			xioInfiSwWCDDHashtable=((XIOInfiSwTest)_testObj).xioInfiSwWCDDHashtable;
			String adkey="";
			if(resNewState.startsWith("+")){
				adkey=resNewState.substring(1,resNewState.length());
			}
			
			// Same lookup as enableState_dd, but against the wrong-connection table.
			ArrayList avalueList=(ArrayList)xioInfiSwWCDDHashtable.get(adkey);
			if(avalueList==null || avalueList.size()<1)
				return;
			for(int i=0;i<avalueList.size();i++){
				String avalueString=(String)avalueList.get(i);
				addLine(avalueString);
			}	
		}catch(Exception exp){
			System.out.println("Exception in "+reportingName+":"+this.getClass().getName()+" isWrongScConnDetected_dd(): "+exp.toString());
			exp.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,resNewState,msmtHost, msmtTime,state);
			if(uploadStatus){
				return;
			}
		}catch(Exception exp){
			logToErrorFile("Error","Exception while uploading "+reportingName+":"+this.getClass().getName());				
		}

	}


}
