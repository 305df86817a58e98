/*
 * Adds one detailed-diagnosis line and uploads the results. Status_dd casts tstObj to
 * AzrLogicAppTest, strips a leading "+" from info and looks it up in ddHash. A non-blank hit goes
 * to addLine before uploadResults runs. A missing table or line returns without uploading, while a
 * lookup exception is printed and the upload still runs.
 */
package unnamed;

import java.util.Hashtable;

public class AzrLogicAppTest_DD extends EgTest_DD {

	 public AzrLogicAppTest_DD(String args) {
		 super(args);
	 }

	 boolean uploadStatus = false;
	 AzrLogicAppTest azureObj = null;
	 public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
             String info,String msmtHost,String msmtTime,String state,EgTest tstObj){

		 try{
			 this.azureObj = (AzrLogicAppTest)tstObj;

			 Hashtable ht = azureObj.ddHash;
			 if(ht == null || ht.size() == 0){
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrLogicAppTest_DD] details is null so return!");
				 }
				 return;
			 }

			 String dimValue = info;
			 if(dimValue.startsWith("+"))
				 dimValue = dimValue.substring(1);

			 // For example, info "+app1" is looked up as "app1", and the value is a single line of
			 // text.
			 String line = (String)ht.get(dimValue);

			 if(line == null || line.trim().length() == 0)
				 return;
			 if(azureObj.isDebugOn){
				 System.out.println("[AzrLogicAppTest_DD] Provisioning_state_dd line==>"+line);
			 }
			 addLine(line);

		 }catch(Exception e){
			 e.printStackTrace();
		 }

		 try{
			 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			 if(!uploadStatus)
				 return;
		 }catch(Exception exp){
			 logToErrorFile("Error","Exception while uploading");
		 }
	 }
}
