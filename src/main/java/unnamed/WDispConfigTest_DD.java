/*
 * Serves detailed diagnosis for one measure of a WDispConfigTest: the key is addition1 without its
 * leading '+', the lines stored under it in the test's ddHash go to addLine, and the results are
 * then uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WDispConfigTest_DD extends  EgTest_DD {
	boolean uploadStatus = false;
	private WDispConfigTest obj=null;
	public WDispConfigTest_DD(String entity){super(entity);}

	public void isAvailable_dd(String methodName, String measureName, String targetHost,
	 	String reportingName ,String portNo, String siteName, String addition1,
 		String msmtHost,String msmtTime,String state,EgTest obj){

		try{
	 		this.obj = (WDispConfigTest)obj;
	 		Hashtable ddhash=this.obj.ddHash;
	 		String key ="" ;
	 		if (addition1.startsWith("+")){
	 			key = addition1.substring(1,addition1.length());
	 		}
	 		ArrayList ddVec = (ArrayList)ddhash.get(key);
	 		// With no stored lines the method returns here, so uploadResults is not called for
	 		// this measure.
	 		if(ddVec==null||ddVec.size()<1){
	 			return;
	 		}else{
	 			for(int i=0;i<ddVec.size();i++){
	 				String line = (String)ddVec.get(i);
	 				addLine(line);
	 			}
	 		}
	 	}catch(Exception e){
	 		logToErrorFile("Error","WDispConfigTest_DD "+e.toString());
	 		e.printStackTrace();
	 	}

		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName ,portNo,
		  		siteName,addition1, msmtHost, msmtTime, state);
	    }catch(Exception ex){
	   		ex.printStackTrace();
	  		logToErrorFile("Error","Exception while uploading");
		}
	}
}
