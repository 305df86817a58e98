/*
 * Adds the status text that AsaCfwHwTest stored in dd for the name in info, then uploads.
 */
package unnamed;

import java.util.Hashtable;

public class AsaCfwHwTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	private AsaCfwHwTest sensor = null;
	
	public AsaCfwHwTest_DD(String classid){
		super(classid);
		System.out.println("[AsaCfwHwTest_DD] ===> Constructor");
	}

	public void Status_dd(String methodName, String measureName , String targetHost , 
		String reportingName, String portNo, String siteName, 
		String info, String msmtHost, String msmtTime, String state,
		EgTest test){
		String _name = "";		
		try{			
			sensor = (AsaCfwHwTest)test;
			// Always drops the first character of info, whatever it is, to form the dd key.
			_name = info.substring(1,info.length());			
			Hashtable dd = sensor.dd;
			if (dd == null) return ;				

			String value = (String)dd.get(_name);
			System.out.println("[CfwHardwareTest_DD].Ldev_status_dd() addLine value ==> "+value);
			if(value != null) {
				addLine(value);
			}

			// Runs even when no text was found, so an upload may carry no line. An exception
			// before this point skips the upload and is logged.
			uploadStatus	=	uploadResults(methodName ,measureName ,reportingName ,portNo ,siteName ,info ,msmtHost ,msmtTime ,state);
			if(!uploadStatus){
			}

		}catch (Exception e){
			logToErrorFile("[LtmVServerTest_DD].OperStatus_dd()","Exception while uploading " + e.toString());
		}	
	}	
}
