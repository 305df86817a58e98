package unnamed;

import java.util.Hashtable;

public class XMTasksTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    public XMTasksTest_DD(String dataDiscoveryTest)
    {
        //Calling super class's constructor with the name of this class
        super(dataDiscoveryTest);
    }

	/*
    * <METHOD>
    *   <NAME>Status_dd</NAME>
    *   <RETURN_TYPE>void</RETURN_TYPE>
    *   <DESC>Discovery method for auto discovering the measures </DESC>
    *   <ARG>
    *     <NAME>key</NAME>
    *     <TYPE>String</TYPE>
    *     <DESC>Key of the discovered value; a leading "+" is stripped before the lookup.</DESC>
    *     <DEFAULTVALUE></DEFAULTVALUE>
    *   </ARG>
    * </METHOD>
    */
    public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String key, String msmtHost, String msmtTime, String state,EgTest obj)
    {
		try{
            String sessKey="";
            Hashtable hash =((XMTasksTest)obj).ddHash;
            //Check whether the hastable correctly got data or not
            if(hash==null||hash.size()==0){
                return ;
            }
            // Only the part after a leading "+" is used as the lookup key.
            if(key.startsWith("+")){
                sessKey=key.substring((1));
            }
            String val=(String)hash.get(sessKey);
            // Only a non-empty value is added.
            if(val!=null && val.length()>0)
            addLine(val);
		}catch(Exception ex){
			String errMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error",errMsg);
		}
		// The upload runs in its own try block, so a lookup error does not stop it.
		try{
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,key,msmtHost,msmtTime,state);
            //Check for the upload status
            if(!uploadStatus){
                return ;
            }
        }catch(Exception ex){
            logToErrorFile("Error", "Exception while uploading XMTasksTest");
        }
  	}
}
