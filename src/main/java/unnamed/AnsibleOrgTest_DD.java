/*
 * Turns the user, team and admin detail rows gathered by AnsibleOrgTest into uploaded detail
 * reports. Each public method takes the finished test object, picks one of its three hashtables
 * and passes it to setDDMeasures, which keeps the rows of the organization named in info and
 * uploads them. If that hashtable is empty, nothing is uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AnsibleOrgTest_DD extends EgTest_DD{

	public boolean uploadStatus = false;
	private AnsibleOrgTest orgTest = null;
	private Hashtable ddHash = null;
	public AnsibleOrgTest_DD(String entity){
		super(entity);
	}

	/**
	 * The egObject must be the AnsibleOrgTest that ran; any other type makes the cast throw, and
	 * the exception is swallowed silently.
	 */
	public void User_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egObject ){
		try{
			orgTest=(AnsibleOrgTest)egObject;
			ddHash = orgTest.userDDHash;			
			if(ddHash==null || ddHash.size()==0){
				return;
			}
			setDDMeasures(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,ddHash);
		}catch (Exception e) {
		}	
	}
	public void Team_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egObject ){
		try{
			orgTest=(AnsibleOrgTest)egObject;
			ddHash = orgTest.teamDDHash;			
			if(ddHash==null || ddHash.size()==0){
				return;
			}
			setDDMeasures(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,ddHash);
		}catch (Exception e) {
		}	
	}
	public void Admin_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egObject ){
		try{
			orgTest=(AnsibleOrgTest)egObject;
			ddHash = orgTest.adminDDHash;			
			if(ddHash==null || ddHash.size()==0){
				return;
			}
			setDDMeasures(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state,ddHash);
		}catch (Exception e) {
		}	
	}
	/**
	 * Arguments arrive in the callers' order, so dkt is the method name and trd carries the
	 * organization name.
	 */
	public void setDDMeasures(String dkt,String tn,String rtId,String rtd,String rd,String trd,String tm,String etd,String eml,Hashtable ddHash){

		try{
			String org="";
			String ExactMeasures ="";
			
			// the organization name is passed with a leading "+"
			if(trd.startsWith("+"))
			{
					// For info "+Default" the lookup key is "Default"; without a leading "+" the
					// key stays empty and normally matches no organization.
					org=trd.substring(1,trd.length());
			}

			ArrayList measures= (ArrayList)ddHash.get(org);
			if(measures ==null||measures.size()==0){
				// This return sits inside the try, so an organization without rows skips the
				// upload step entirely.
				return;
			}
			int cnt = measures.size();
			for(int i=0;i<cnt;i++)
			{
				 ExactMeasures=(String)measures.get(i);
				if(ExactMeasures == null || ExactMeasures.length( ) == 0){
					continue;
				}
				addLine(ExactMeasures);
			}
		}
		catch(Exception ex)
		{
		}
		try
		{
				 // Rows added by addLine above are sent together with these arguments; the
				 // returned status is only stored in uploadStatus.
				 uploadStatus=uploadResults( dkt,tn,rtId,rtd,rd,trd,tm,etd,eml);
				if(uploadStatus)
				{
					return;
				}
				else
					return;
		}
		catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading" );
		}
	}
	
}
