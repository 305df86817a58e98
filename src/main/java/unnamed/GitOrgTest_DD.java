/*
 * Supplies the detail rows behind the GitHub organization measures. Each *_dd method names one
 * category and delegates to setDDMeasures. setDDMeasures reads the lines GitOrgTest stored in
 * ddHashtable for the organization, adds each as a line and uploads them. The GitOrgTest passed in
 * must already have run getGitHubOrgDetails, since that is what fills the table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GitOrgTest_DD extends EgTest_DD{
	
	
    
	boolean uploadStatus = false;
	private GitOrgTest obj = null;
	/**
	 * Static, so all instances share the value set by the latest constructor; it is used when
	 * logging upload errors.
	 */
	public static String entity = "";
	public GitOrgTest_DD(String testEntity) {
		super(testEntity);
		this.entity = testEntity;
	}
	
	
	/**
	 * Like the other *_dd methods, this swallows any exception. The category string must match the
	 * key getGitOrgMeasures stored exactly, since Hashtable lookups are case-sensitive.
	 */
	public void Members_dd(String user, String pwd, String ignored, String targetHost, String numInstances, String compObj, String spName, String dataKey, String loggedUser, String tlib, EgTest testObj) {
				
		try {
			setDDMeasures(testObj,user,pwd,targetHost,numInstances,compObj,spName,dataKey,loggedUser,tlib, "Members");	
        }catch(Exception e) {
       }	
    }

	
	public void Team_dd(String user, String pwd, String ignored, String targetHost, String numInstances, String compObj, String spName, String dataKey, String loggedUser, String tlib, EgTest testObj) {
		
		try {
			setDDMeasures(testObj,user,pwd,targetHost,numInstances,compObj,spName,dataKey,loggedUser,tlib, "Teams");	
        }catch(Exception e) {
        }	
    }
	
	public void Out_collaborator_dd(String user, String pwd, String ignored, String targetHost, String numInstances, String compObj, String spName, String dataKey, String loggedUser, String tlib, EgTest testObj) {
		
		try {
			setDDMeasures(testObj,user,pwd,targetHost,numInstances,compObj,spName,dataKey,loggedUser,tlib, "Outside_collaborators");	
        }catch(Exception e) {
       }	
    }

	public void Projects_dd(String user, String pwd, String ignored, String targetHost, String numInstances, String compObj, String spName, String dataKey, String loggedUser, String tlib, EgTest testObj) {
		
		try {
			setDDMeasures(testObj,user,pwd,targetHost,numInstances,compObj,spName,dataKey,loggedUser,tlib, "Projects");	
        }catch(Exception e) {
        }	
    }
	public void Hooks_dd(String user, String pwd, String ignored, String targetHost, String numInstances, String compObj, String spName, String dataKey, String loggedUser, String tlib, EgTest testObj) {
		
		try {
			setDDMeasures(testObj,user,pwd,targetHost,numInstances,compObj,spName,dataKey,loggedUser,tlib, "Webhooks");	
        }catch(Exception e) {
        }	
    }
	
	
	public void setDDMeasures(EgTest testObj,String user,String pwd,String targetHost,String numInstances,String compObj,String spName,String dataKey,String loggedUser,String tlib, String name) {

		try {
			// testObj must be a GitOrgTest. Otherwise the cast throws, the catch below ignores it,
			// and the upload still runs with no lines.
			obj = (GitOrgTest)testObj;
			
			Hashtable htable = obj.ddHashtable;
			// These early returns leave the method entirely, so uploadResults is skipped when
			// there is nothing to add.
			if(htable == null || htable.size() == 0){
				return;
			}
				String serviceName = "";
				// the service name arrives prefixed with "+"
				if(spName.startsWith("+")){
					serviceName = spName.substring(1, spName.length());
				}
				Hashtable measureHash = (Hashtable) htable.get(serviceName);
				if(measureHash == null || measureHash.size() == 0){
					return;
				}
					ArrayList detailData = (ArrayList) measureHash.get(name);
					if(detailData==null || detailData.size() == 0){
						return;
					}
					int dataListCount = detailData.size();
					for(int k = 0; k<dataListCount ; k++){
						String dataLine = (String) detailData.get(k);
						// Null or empty entries are skipped so only real rows are added.
						if(dataLine != null && dataLine.length() > 0){
							addLine(dataLine);
						}
					}
		} catch (Exception e) {
			
		}
		
		try {
			// Reached only after the lines were added, or after an exception in the block above.
			uploadStatus = uploadResults(user, pwd, targetHost, numInstances, compObj, spName, dataKey, loggedUser, tlib);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", entity, "Exception while uploading");
		}
    }
  	
	
}
