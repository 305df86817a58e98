/*
 * Supplies the detail rows for the active and non-active media measures of NbkpMediaSumTest. Each
 * method strips the plus from info, looks up that server's list in its own map, adds each numbered
 * line and uploads the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class NbkpMediaSumTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public NbkpMediaSumTest_DD(String name){
		super(name);
		log("DD initialized");
	}

	private void log(String msg){
                System.out.println(new Date()+" "+this.getClass().getName() +" "+msg);
        }

	public void Active_Media_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egtest){
                log("Active_Media_dd DD method called for " + info);	

		Map activeMediaDDMap = 
			((NbkpMediaSumTest)egtest).getActiveMediaDDMap();

		if(activeMediaDDMap==null){
			log("WARN: DD map is empty. returning");
			log("Map keys:" + activeMediaDDMap.keySet());
			return;
		}

                // info arrives as "+<server>". Without the plus, configuredInfo stays empty and
                // finds only an entry stored under that key.
                String configuredInfo="";
   		if(info.startsWith("+"))
       			configuredInfo=info.substring(1,info.length());
		
		ArrayList dataList = (ArrayList)activeMediaDDMap.get(configuredInfo);
		
		// A null list means the server has no entry, and an empty list means it had no active
		// media; both skip the upload.
		if(dataList!=null && dataList.size() >=1){
			for(String data : (ArrayList<String>)dataList){
				super.addLine(data);
			}

    			// Upload exceptions are written to the error file and not rethrown, so the call
    			// returns normally.
    			try{
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
				if(uploadStatus){

                                }else{

                                }
                        }catch(Exception e){
        		        logToErrorFile("Error","Exception while uploading");
    			}
		}else{
			// These logs list the key, the list and the whole map, so a mismatch between info and
			// the stored server names can be seen.
			log("WARN: Measure list is empty for info " + configuredInfo);
			log("Map keys:" + activeMediaDDMap.keySet());
			log("Map value:" + dataList);
			log("Map:" + activeMediaDDMap);
		}
	}

	/**
	 * Follows the same flow as Active_Media_dd but reads the non-active map, whose lines are also
	 * numbered from 0.
	 */
	public void Non_Active_Media_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egtest){
                log("Non_Active_Media_dd DD method called for " + info);	

		Map nonActiveMediaDDMap = 
			((NbkpMediaSumTest)egtest).getNonActiveMediaDDMap();

		if(nonActiveMediaDDMap==null){
			log("WARN: DD map is empty. returning");
			log("Map keys:" + nonActiveMediaDDMap.keySet());
			return;
		}

                String configuredInfo="";
   		if(info.startsWith("+"))
       			configuredInfo=info.substring(1,info.length());
		
		// An empty list here means the server reported no non-active media, so nothing is
		// uploaded.
		ArrayList dataList = (ArrayList)nonActiveMediaDDMap.get(configuredInfo);
		
		if(dataList!=null && dataList.size() >=1){
			for(String data : (ArrayList<String>)dataList){
				super.addLine(data);
			}

    			try{
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
				if(uploadStatus){

                                }else{

                                }
                        }catch(Exception e){
        		        logToErrorFile("Error","Exception while uploading");
    			}
		}else{
			// These logs list the key, the list and the whole map, so a mismatch between info and
			// the stored server names can be seen.
			log("WARN: Measure list is empty for info " + configuredInfo);
			log("Map keys:" + nonActiveMediaDDMap.keySet());
			log("Map value:" + dataList);
			log("Map:" + nonActiveMediaDDMap);
		}
	}

}
