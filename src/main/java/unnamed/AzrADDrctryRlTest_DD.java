/*
 * Detail-diagnosis handlers for the directory role test. Each of the three public handlers casts
 * the given EgTest to AzrADDrctryRlTest and looks up reportingName in one of its hashtables. It
 * then passes every non-blank trimmed line to addLine and calls uploadResults.
 * Total_drctry_role_dd reads the role lines, Assigned_role_dd the per-member lines and
 * Unassigned_role_dd the names of roles without members, all as left by computeMeasures.
 */
package unnamed;

public class AzrADDrctryRlTest_DD extends EgTest_DD {
	public AzrADDrctryRlTest_DD(String args){
		super(args);
	}
	// ----- declare global variables
	boolean uploadStatus = false;
	/**
	 * Each handler overwrites this with the test object it is given.
	 */
	AzrADDrctryRlTest azureObj = null;
	
	public void Total_drctry_role_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){

		try{
			//get the details collected by the directory role test
			azureObj = (AzrADDrctryRlTest)egTest;
			java.util.Hashtable ht = azureObj.directoryDDHash;
			// An empty table or a missing entry returns from inside the try, so nothing is
			// uploaded. An exception while reading is printed instead, and the upload below still
			// runs.
			if(ht == null || ht.size() == 0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrADDrctryRlTest_DD] details is null so return!");
				return;
			}
			if(info.startsWith("+")){
				// The result is discarded, so info keeps its leading "+".
				info.substring(1);
			}
			java.util.ArrayList resultVector = (java.util.ArrayList)ht.get(reportingName);
			if(resultVector == null || resultVector.size() == 0)
				return;
			int size = resultVector.size();
	
			String directoryDDRoleLine = "";
			for(int i=0; i < size; i++){
				directoryDDRoleLine = (String)resultVector.get(i);
				if(directoryDDRoleLine == null || directoryDDRoleLine.trim().length() == 0) continue;
				directoryDDRoleLine = directoryDDRoleLine.trim();
				
				// Each line is id~!~displayName~!~roleTemplateId~!~description as built by
				// parseJsonObject.
				addLine(directoryDDRoleLine);
			}		
		}
		catch(Exception e){
			e.printStackTrace();	
		}
		try{
			//upload the result by calling uploadResults() with the measuring values	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow as Total_drctry_role_dd, but over assignedRoleHash, whose lines are
	 * role~!~type~!~id~!~displayName, one per member.
	 */
	public void Assigned_role_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){

		try{
			//get the details collected by the directory role test
			azureObj = (AzrADDrctryRlTest)egTest;
			java.util.Hashtable ht = azureObj.assignedRoleHash;
			if(azureObj.isDebugOn)
				System.out.println("[AzrADDrctryRlTest_DD] assignedRoleHash--->"+ht);

			if(ht == null || ht.size() == 0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrADDrctryRlTest_DD] details is null so return!");
				return;
			}
			if(info.startsWith("+")){
				info.substring(1);
			}
			java.util.ArrayList resultVector = (java.util.ArrayList)ht.get(reportingName);
			if(resultVector == null || resultVector.size() == 0)
				return;
			int size = resultVector.size();
	
			String assignedDDRoleLine = "";
			for(int i=0; i < size; i++){
				assignedDDRoleLine = (String)resultVector.get(i);
				if(assignedDDRoleLine == null || assignedDDRoleLine.trim().length() == 0) continue;
				assignedDDRoleLine = assignedDDRoleLine.trim();
				
				addLine(assignedDDRoleLine);
			}		
		}
		catch(Exception e){
			e.printStackTrace();	
		}
		try{
			//upload the result by calling uploadResults() with the measuring values	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same flow over unAssignedRoleHash, whose lines are bare role display names.
	 */
	public void Unassigned_role_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest){

		try{
			//get the details collected by the directory role test
			azureObj = (AzrADDrctryRlTest)egTest;
			java.util.Hashtable ht = azureObj.unAssignedRoleHash;
			if(azureObj.isDebugOn)
				System.out.println("[AzrADDrctryRlTest_DD] unAssignedRoleHash--->"+ht);

			if(ht == null || ht.size() == 0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrADDrctryRlTest_DD] details is null so return!");
				return;
			}
			if(info.startsWith("+")){
				info.substring(1);
			}
			java.util.ArrayList resultVector = (java.util.ArrayList)ht.get(reportingName);
			if(resultVector == null || resultVector.size() == 0)
				return;
			int size = resultVector.size();
	
			String unassignedDDRoleLine = "";
			for(int i=0; i < size; i++){
				unassignedDDRoleLine = (String)resultVector.get(i);
				if(unassignedDDRoleLine == null || unassignedDDRoleLine.trim().length() == 0) continue;
				unassignedDDRoleLine = unassignedDDRoleLine.trim();
				
				addLine(unassignedDDRoleLine);
			}		
		}
		catch(Exception e){
			e.printStackTrace();	
		}
		try{
			//upload the result by calling uploadResults() with the measuring values	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Splits s on the literal delimiter, trimming each piece and keeping empty ones. For example,
	 * "a ~!~ b~!~~!~c" gives [a, b, "", c], and a trailing delimiter adds an empty last field.
	 * Null or empty input gives an empty list.
	 */
	public java.util.ArrayList myTokenizer(String s,String delim){
		if(s == null || s.length() == 0) return new java.util.ArrayList();
		
		String arr[] = null;
		java.util.ArrayList al = new java.util.ArrayList();
		try{
			int start = 0;
			int index = s.indexOf(delim);
			while(index >= 0){
				al.add(s.substring(start,index).trim());
				start = index + delim.length();
				index = s.indexOf(delim,start);
			}
			// This adds the text after the last delimiter, or the whole string when the delimiter
			// never occurs.
			al.add(s.substring(start).trim());
		}catch(Exception e){
			e.printStackTrace();
		}				
		return al;
	}

}
