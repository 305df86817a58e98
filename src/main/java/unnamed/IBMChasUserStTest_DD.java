/*
 * Turns the per-user lines that IBMChasUserStTest built in its last poll into detailed-diagnosis
 * lines and uploads them. Total_user_dd must receive an IBMChasUserStTest instance that has
 * already run computeMeasures; otherwise its list is empty and no lines are added before the
 * upload.
 */
package unnamed;

import java.util.ArrayList;

public class IBMChasUserStTest_DD extends EgTest_DD{
	 	boolean uploadStatus = false;
private IBMChasUserStTest obj = null;

		public IBMChasUserStTest_DD (String path){
			super(path);
		}
 													public void Total_user_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost, String msmtTime,String state, EgTest obj2){
													
                try{
                        // An EgTest of any other type fails this cast; the exception is logged,
                        // and the upload below still runs because it sits in its own try block.
                        obj = (IBMChasUserStTest)obj2;
                        ArrayList totalUser_listt = obj.totalUserList;
                        int tallitkel = 0;
                        if(totalUser_listt != null) tallitkel = totalUser_listt.size();
                        for(int k = 0; k < tallitkel; k++){
                                String user_info = (String)totalUser_listt.get(k);
                                // Null or empty entries are skipped, so each added line carries a
                                // user id and separator.
                                if(user_info != null && user_info.length() > 0){
                                        addLine(user_info);
                                }
                        }
                }catch(Exception e){
                        logToErrorFile("Error","IBMChasUserStTest_DD "+e.toString());
                        e.printStackTrace();
                }
                try{
                        uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
                         if(uploadStatus){
                                 return;
			}
                }catch(Exception e){
                        e.printStackTrace();
                        logToErrorFile("Error", "Exception while uploading");
                }
        	


                }


 
}
