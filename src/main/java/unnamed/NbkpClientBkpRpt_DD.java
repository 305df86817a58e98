/*
 * Supplies the detail rows for one schedule-type measure of NbkpClientBkpRpt by reading that
 * test's bkpReportMap and uploading the matching image lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class NbkpClientBkpRpt_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public NbkpClientBkpRpt_DD(String name){
		super(name);
		log("DD initialized");
	}

	private void log(String msg){
                System.out.println(new Date()+" "+getClass().getName() +" "+msg);
        }

	public void Total_jobs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egtest){
                log("DD method called for " + info);	

		Map bkpReportMap = 
			((NbkpClientBkpRpt)egtest).getBkpReportMap();

		// The map is null until the test's first computeMeasures call, so the method returns
		// without uploading.
		if(bkpReportMap==null){
			log("WARN: DD map is empty. returning");
			return;
		}

                // info arrives as "+<schedule type>" and the plus is stripped to form the key.
                // Without it, configuredInfo stays empty and finds only an entry stored under that
                // key.
                String configuredInfo="";
   		if(info.startsWith("+"))
       			configuredInfo=info.substring(1,info.length());
		
		ArrayList dataList = (ArrayList)bkpReportMap.get(configuredInfo);
		
		// Lines are added only when the type has at least one image. uploadResults then sends
		// them, and an exception is written to the error file rather than rethrown.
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
			log("WARN: Measure list is empty");
		}
	}

}
