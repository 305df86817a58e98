/*
 * Builds detailed-diagnosis rows for the test object passed in. Each public method reads the
 * dimension value in info and finds pre-built text in a table on that object. It passes each
 * non-blank line to addLine, then calls uploadResults with the remaining arguments.
 * Prvsng_state_dd reads one line from ddHash, keyed by the bare info. The other three read lists
 * from operationHash, under info plus ":success", ":failure" or ":other". A return inside the
 * first try block leaves before the upload, but an exception there is only printed and the upload
 * still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrKeyVaultTest_DD extends EgTest_DD {

	 public AzrKeyVaultTest_DD(String args) {
		 super(args);
	 }

	 /**
	  * Result of the most recent uploadResults call by any method here; each call overwrites it.
	  */
	 boolean uploadStatus = false;
	 /**
	  * Reassigned from tstObj at the start of every call, so it always refers to the test object
	  * of the latest call.
	  */
	 AzrKeyVaultTest azureObj = null;
	 public void Prvsng_state_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
             String info,String msmtHost,String msmtTime,String state,EgTest tstObj){

		 try{
			 // A tstObj that is not an AzrKeyVaultTest throws ClassCastException here; it is
			 // caught below, nothing is added, and the upload still runs.
			 this.azureObj = (AzrKeyVaultTest)tstObj;

			 Hashtable ht = azureObj.ddHash;
			 // With no table there is nothing to add, and this return also skips the upload at the
			 // end of the method.
			 if(ht == null || ht.size() == 0){
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrKeyVaultTest_DD] details is null so return!");
				 }
				 return;
			 }

			 // A leading "+" is stripped for the lookup only; the upload below still gets the
			 // original info.
			 String dimValue = info;
			 // A null info throws here; the exception is printed and uploadResults is then called
			 // with the null info.
			 if(dimValue.startsWith("+"))
				 dimValue = dimValue.substring(1);

			 String line = (String)ht.get(dimValue);

			 // No entry for this dimension ends the method with no line added and no upload.
			 if(line == null || line.trim().length() == 0)
				 return;
			 if(azureObj.isDebugOn){
				 System.out.println("[AzrKeyVaultTest_DD] Provisioning_state_dd line==>"+line);
			 }
			 addLine(line);

		 }catch(Exception e){
			 e.printStackTrace();
		 }

		 // Kept in its own try so that an exception while building the rows above does not prevent
		 // the upload.
		 try{
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if(!uploadStatus)
				 return;
		 }catch(Exception exp){
			 // Only a fixed message is logged; the exception itself is not recorded.
			 logToErrorFile("Error","Exception while uploading");
		 }
	 }

	 public void Success_oprtn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
			 String info,String msmtHost,String msmtTime,String state,EgTest tstObj){

		 try{
			 this.azureObj = (AzrKeyVaultTest)tstObj;

			 // The three operation methods share operationHash and differ only in the key suffix
			 // they read.
			 Hashtable ht = azureObj.operationHash;
			 if(ht == null || ht.size() == 0){
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrKeyVaultTest_DD] details is null so return!");
				 }
				 return;
			 }

			 ArrayList aList = null;
			 String dimValue = info;
			 if(dimValue.startsWith("+"))
				 dimValue = dimValue.substring(1);

			 // For example, info "+vault1" is looked up as "vault1:success".
			 aList = (ArrayList)ht.get(dimValue+":success");
			 // An absent or empty list returns before the upload, the same as a missing table.
			 if(aList == null || aList.size() == 0)
				 return;

			 int len = aList.size();
			 for(int g=0;g<len;g++){
				 String line = (String)aList.get(g);
				 // Blank or null entries are skipped one at a time, so the remaining lines are
				 // still added in list order.
				 if(line == null || line.trim().length() == 0)
					 continue;
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrKeyVaultTest_DD] Provisioning_state_dd line==>"+line);
				 }
				 addLine(line);
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }

		 try{
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if(!uploadStatus)
				 return;
		 }catch(Exception exp){
			 logToErrorFile("Error","Exception while uploading");
		 }
	 }

	 public void Failure_oprtn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
			 String info,String msmtHost,String msmtTime,String state,EgTest tstObj){

		 try{
			 this.azureObj = (AzrKeyVaultTest)tstObj;

			 Hashtable ht = azureObj.operationHash;
			 if(ht == null || ht.size() == 0){
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrKeyVaultTest_DD] details is null so return!");
				 }
				 return;
			 }

			 ArrayList aList = null;
			 String dimValue = info;
			 if(dimValue.startsWith("+"))
				 dimValue = dimValue.substring(1);

			 aList = (ArrayList)ht.get(dimValue+":failure");

			 // Printed before the null and empty checks, so debug output shows null when this
			 // dimension has no failure entry.
			 if(azureObj.isDebugOn){
				 System.out.println("[AzrKeyVaultTest_DD] failure aList==>"+aList);	 
			 }

			 if(aList == null || aList.size() == 0)
				 return;

			 int len = aList.size();
			 for(int g=0;g<len;g++){
				 String line = (String)aList.get(g);
				 if(line == null || line.trim().length() == 0)
					 continue;
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrKeyVaultTest_DD] Provisioning_state_dd line==>"+line);
				 }
				 addLine(line);
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }

		 try{
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if(!uploadStatus)
				 return;
		 }catch(Exception exp){
			 logToErrorFile("Error","Exception while uploading");
		 }
	 }

	 public void Other_oprtn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
			 String info,String msmtHost,String msmtTime,String state,EgTest tstObj){

		 try{
			 this.azureObj = (AzrKeyVaultTest)tstObj;

			 Hashtable ht = azureObj.operationHash;
			 if(ht == null || ht.size() == 0){
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrKeyVaultTest_DD] details is null so return!");
				 }
				 return;
			 }			

			 ArrayList aList = null;
			 String dimValue = info;
			 if(dimValue.startsWith("+"))
				 dimValue = dimValue.substring(1);

			 // Same flow as the success and failure methods, but reading the list under the
			 // ":other" suffix.
			 aList = (ArrayList)ht.get(dimValue+":other");
			 if(aList == null || aList.size() == 0)
				 return;

			 int len = aList.size();
			 for(int g=0;g<len;g++){
				 String line = (String)aList.get(g);
				 if(line == null || line.trim().length() == 0)
					 continue;
				 if(azureObj.isDebugOn){
					 System.out.println("[AzrKeyVaultTest_DD] Provisioning_state_dd line==>"+line);
				 }
				 addLine(line);
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }

		 try{
			 uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			 if(!uploadStatus)
				 return;
		 }catch(Exception exp){
			 logToErrorFile("Error","Exception while uploading");
		 }
	 }	
}
