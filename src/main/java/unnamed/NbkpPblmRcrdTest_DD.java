/*
 * Supplies the detail rows for NbkpPblmRcrdTest's problem count by adding every line from that
 * test's latest run and uploading them.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public class NbkpPblmRcrdTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public NbkpPblmRcrdTest_DD(String name){
		super(name);
		log("DD initialized");
	}

	private void log(String msg){
                System.out.println(new Date()+" "+this.getClass().getName() +" "+msg);
        }

	/**
	 * info does not select the lines: all of ddData is added, because the test reports a single
	 * measure, and info is only passed on to uploadResults.
	 */
	public void Error_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egtest){
                log("DD method called for " + info);	

		List ddData = ((NbkpPblmRcrdTest)egtest).getDdData();

		if(ddData==null){
			log("WARN: DD List is empty. returning");
			return;
		}

                String configuredInfo="";
   		if(info.startsWith("+"))
       			configuredInfo=info.substring(1,info.length());
		
		// An empty list, from a run with no problems, skips the upload. An upload exception is
		// only written to the error file.
		if(ddData != null && ddData.size() >=1){
			for(String data : (List<String>)ddData){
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
