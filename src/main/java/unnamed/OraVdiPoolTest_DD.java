/*
 * Writes drill-down lines for OraVdiPoolTest and uploads them. Each public method strips a leading
 * "+" from param to get the pool name, reads tables that getMeasureDetails filled on the same test
 * object, adds output lines with addLine, then calls uploadResults. Desktop_assign_dd prints the
 * pool's provider. The other four print one line per desktop from the Running, PoweredOff,
 * NotUserAssigned or Error list. computeMeasures must therefore run on the passed object first. An
 * empty table, an empty list or a missing value returns early, so nothing is uploaded in that
 * case.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiPoolTest_DD extends EgTest_DD{

	boolean uploadStatus=false;
	public OraVdiPoolTest_DD(String overrideFileName){
		super(overrideFileName);
	}

		/**
		 * For param "+PoolA" the provider is looked up under "PoolA" in providerName_DD and
		 * written as one trimmed line.
		 */
		public void  Desktop_assign_dd(String id, String appName,String appId,String appGroup,String stId,String ciId,String param,String reportedByName,String reportedByDate,String schFileName,EgTest testClass){
		Object temp = null;
			String entity = param;
			try{
				if(entity.startsWith("+")) {
					entity = entity.substring(1);
				}

				Hashtable retrieve_hash = ((OraVdiPoolTest)testClass).providerName_DD;

				// These early returns sit inside the try, so they also skip the upload block
				// below.
				if(retrieve_hash==null || retrieve_hash.size()==0)  return;
				String value = (String)retrieve_hash.get(entity);

				if(value == null || value.trim().length() == 0) return;
				addLine(value.trim());

			}catch(Exception e){
				e.printStackTrace();
			}
			try {
				uploadStatus = uploadResults(id, appName,appGroup,stId,ciId,param,reportedByName,reportedByDate,schFileName);
				if(uploadStatus){
				}
			}catch(Exception ex){

				logToErrorFile("Error","Exception while uploading");
			}

		}



	/**
	 * A stored line "vm1:42:Running:Used:user1:t1" has six tokens and is written as 42, vm1, user1
	 * and t1 joined by fieldSep.
	 */
	public void  Run_desktop_dd(String id, String appName,String appId,String appGroup,String stId,String ciId,String param,String reportedByName,String reportedByDate,String schFileName,EgTest testClass){
		Object temp = null;
		String entity = param;
		try{
			if(entity.startsWith("+")) {
				entity = entity.substring(1);
			}

			OraVdiPoolTest test_class = ((OraVdiPoolTest)testClass);
			String retrieve_key=entity+":"+"Running";
			Hashtable retrieve_hash = test_class.desktopDeta_DD;
			if(retrieve_hash==null || retrieve_hash.size()==0)  return;
			ArrayList runningList = (ArrayList)retrieve_hash.get(retrieve_key);

			if(runningList ==null || runningList.size()==0) return;
			int total =runningList.size();
			for(int i=0;i< total ;i++){

				String currentToken = (String)runningList.get(i);
				if ((currentToken == null) || (currentToken.trim().length() == 0))
					continue;
				currentToken = currentToken.trim();
				StringTokenizer stringTokenizer = new StringTokenizer(currentToken,":");
				// Six tokens are needed here, one more than getMeasureDetails needs, so a
				// five-token desktop counted in the measures is left out of this output.
				if(stringTokenizer.countTokens() <=5){
					 continue;
				}
				String name=stringTokenizer.nextToken();
				String id1=stringTokenizer.nextToken();
				// The power-state and availability tokens are read only to reach the user and
				// login fields.
				String state= stringTokenizer.nextToken();
				state=stringTokenizer.nextToken();
				String user= stringTokenizer.nextToken();
				String login = stringTokenizer.nextToken();
				addLine(id1+fieldSep+name+fieldSep+user+fieldSep+login);

			}

		}catch(Exception e){
			// A failure such as testClass not being an OraVdiPoolTest is printed here, and the
			// upload below still runs with any lines added so far.
			e.printStackTrace();
		}
		try {
			// The upload runs after the output loop; its result is kept only in uploadStatus.
			uploadStatus = uploadResults(id, appName,appGroup,stId,ciId,param,reportedByName,reportedByDate,schFileName);
			if(uploadStatus){
			}
		}catch(Exception ex){

			logToErrorFile("Error","Exception while uploading");
		}

	}
	/**
	 * Same steps as Run_desktop_dd, over the desktops whose power state was Powered Off.
	 */
	public void  Poweroff_desktop_dd(String id, String appName,String appId,String appGroup,String stId,String ciId,String param,String reportedByName,String reportedByDate,String schFileName,EgTest testClass){
		Object temp = null;
		String entity = param;
		try{
			if(entity.startsWith("+")) {
				entity = entity.substring(1);
			}

			OraVdiPoolTest test_class = ((OraVdiPoolTest)testClass);
			String retrieve_key=entity+":"+"PoweredOff";
			Hashtable retrieve_hash = test_class.desktopDeta_DD;
			if(retrieve_hash==null || retrieve_hash.size()==0)  return;
			ArrayList runningList = (ArrayList)retrieve_hash.get(retrieve_key);

			if(runningList ==null || runningList.size()==0) return;
			int total =runningList.size();
			for(int i=0;i< total ;i++){

				String currentToken = (String)runningList.get(i);
				if ((currentToken == null) || (currentToken.trim().length() == 0))
					continue;
				currentToken = currentToken.trim();
				StringTokenizer stringTokenizer = new StringTokenizer(currentToken,":");
				if(stringTokenizer.countTokens() <=5){
					 continue;
				}
				String name=stringTokenizer.nextToken();
				String id1=stringTokenizer.nextToken();
				String state= stringTokenizer.nextToken();
				state=stringTokenizer.nextToken();
				String user= stringTokenizer.nextToken();
				String login = stringTokenizer.nextToken();
				addLine(id1+fieldSep+name+fieldSep+user+fieldSep+login);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(id, appName,appGroup,stId,ciId,param,reportedByName,reportedByDate,schFileName);
			if(uploadStatus){
			}
		}catch(Exception ex){

			logToErrorFile("Error","Exception while uploading");
		}

	}
	/**
	 * Same steps as Run_desktop_dd, over the desktops whose availability was Available.
	 */
	public void  Notuser_assigned_dd(String id, String appName,String appId,String appGroup,String stId,String ciId,String param,String reportedByName,String reportedByDate,String schFileName,EgTest testClass){
		Object temp = null;
		String entity = param;
		try{
			if(entity.startsWith("+")) {
				entity = entity.substring(1);
			}

			OraVdiPoolTest test_class = ((OraVdiPoolTest)testClass);
			String retrieve_key=entity+":"+"NotUserAssigned";
			Hashtable retrieve_hash = test_class.desktopDeta_DD;
			if(retrieve_hash==null || retrieve_hash.size()==0)  return;
			ArrayList runningList = (ArrayList)retrieve_hash.get(retrieve_key);

			if(runningList ==null || runningList.size()==0) return;
			int total =runningList.size();
			for(int i=0;i< total ;i++){

				String currentToken = (String)runningList.get(i);
				if ((currentToken == null) || (currentToken.trim().length() == 0))
					continue;
				currentToken = currentToken.trim();
				StringTokenizer stringTokenizer = new StringTokenizer(currentToken,":");
				if(stringTokenizer.countTokens() <=5){
					 continue;
				}
				String name=stringTokenizer.nextToken();
				String id1=stringTokenizer.nextToken();
				String state= stringTokenizer.nextToken();
				state=stringTokenizer.nextToken();
				String user= stringTokenizer.nextToken();
				String login = stringTokenizer.nextToken();
				addLine(id1+fieldSep+name+fieldSep+user+fieldSep+login);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(id, appName,appGroup,stId,ciId,param,reportedByName,reportedByDate,schFileName);
			if(uploadStatus){
			}
		}catch(Exception ex){

			logToErrorFile("Error","Exception while uploading");
		}

	}
	/**
	 * Same steps as Run_desktop_dd, over the desktops whose availability was Unresponsive.
	 */
	public void  Error_desktop_dd(String id, String appName,String appId,String appGroup,String stId,String ciId,String param,String reportedByName,String reportedByDate,String schFileName,EgTest testClass){
		Object temp = null;
		String entity = param;
		try{
			if(entity.startsWith("+")) {
				entity = entity.substring(1);
			}

			OraVdiPoolTest test_class = ((OraVdiPoolTest)testClass);
			String retrieve_key=entity+":"+"Error";
			Hashtable retrieve_hash = test_class.desktopDeta_DD;
			if(retrieve_hash==null || retrieve_hash.size()==0)  return;
			ArrayList runningList = (ArrayList)retrieve_hash.get(retrieve_key);

			if(runningList ==null || runningList.size()==0) return;
			int total =runningList.size();
			for(int i=0;i< total ;i++){

				String currentToken = (String)runningList.get(i);
				if ((currentToken == null) || (currentToken.trim().length() == 0))
					continue;
				currentToken = currentToken.trim();
				StringTokenizer stringTokenizer = new StringTokenizer(currentToken,":");
				if(stringTokenizer.countTokens() <=5){
					 continue;
				}
				String name=stringTokenizer.nextToken();
				String id1=stringTokenizer.nextToken();
				String state= stringTokenizer.nextToken();
				state=stringTokenizer.nextToken();
				String user= stringTokenizer.nextToken();
				String login = stringTokenizer.nextToken();
				addLine(id1+fieldSep+name+fieldSep+user+fieldSep+login);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(id, appName,appGroup,stId,ciId,param,reportedByName,reportedByDate,schFileName);
			if(uploadStatus){
			}
		}catch(Exception ex){

			logToErrorFile("Error","Exception while uploading");
		}

	}
}
