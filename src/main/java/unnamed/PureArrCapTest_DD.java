/*
 * Adds the stored detail line for one capacity measure and then uploads the result.
 * totalCapacity_dd reads pureStorageArrayDDHashtable from the passed PureArrCapTest, looks up the
 * list under the key taken from info and passes each line to addLine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureArrCapTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();
	PureArrCapTest obj = null;
	
	public PureArrCapTest_DD(String flag){
		super(flag);	
		System.out.println(className+":calling constructor");		
	}
	
	public void  totalCapacity_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest){
	try{
		obj = (PureArrCapTest)egTest;
		ddHashtable = obj.pureStorageArrayDDHashtable;
		System.out.println(className+":totalCapacity_dd "+" DD Hashtable "+ddHashtable);
		String key="";
		// Key is info without its leading "+"; any other info leaves the key empty.
		if(info.startsWith("+")){
			key=info.substring(1,info.length());
		}
		ArrayList list = (ArrayList)ddHashtable.get(key);
		// Returning here when no list exists also skips uploadResults below. The exception path
		// differs: it falls through and still uploads.
		if(list==null || list.size()<1)
			return;
		
		for (int i=0; i<list.size(); i++){
		       addLine((String)list.get(i));
			   System.out.println(className+":Add line " +" in totalCapacity_dd() "+ (String)list.get(i));
		}
	} catch(Exception e) {
		System.out.println(className+":Exception in totalCapacity_dd():"+e.toString());
		e.printStackTrace();
	}
	
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus){
			}else{
			}
		}catch(Exception e){
			logToErrorFile("Error",className+":Exception while uploading ");
		}
		
	}
	
	
}
