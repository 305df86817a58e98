package unnamed;

import java.util.Hashtable;

/**
 * Detail handler that attaches the extra text that IbmDsLdevStatusTest stored for one drive.
 */
public class IbmDsLdevStatusTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private IbmDsLdevStatusTest sensor=null;
    
    public IbmDsLdevStatusTest_DD(String LdevStatusEntity) {
        super(LdevStatusEntity);
    }

    public void Ldev_status_dd(String methodName, String measureName, String targetHost, String reportingName, 
                                  String portNo, String siteName, String info, String msmtHost,
                                  String msmtTime, String state, EgTest test){
		try{

                sensor=(IbmDsLdevStatusTest)test;  
                // The key is info with its first character removed, and it must equal
                // the drive name used in ddOwner. An empty info throws, and the catch
                // logs it.
                String mykey = info.substring(1, info.length());
                Hashtable myOwnTemp = sensor.ddOwner;
                // If there is no owner table, nothing is uploaded at all.
                if(myOwnTemp==null)return;
                String lunPortInfo=(String)myOwnTemp.get(mykey);   
                // A drive with no stored text is still uploaded, just without an added line.
                if(lunPortInfo!=null){
                    addLine(lunPortInfo);
                }
             
			
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if (uploadStatus == false){
			  return;
			}
		}catch (Exception e){
			logToErrorFile("[IbmDsLdevStatusTest_DD].OperStatus_dd()", "Exception while uploading "+e.toString());
			return;
		}
	}

}
