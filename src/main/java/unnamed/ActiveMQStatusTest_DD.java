/*
 * Detail hook for ActiveMQStatusTest: for the Summary monitor it writes the WARNING pairs from
 * getStatusList as lines, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;

public class ActiveMQStatusTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	public ActiveMQStatusTest_DD(String fileName) {
		super(fileName);
	}
	
	public void No_of_warning_dd(String key,String data,String threshold,String name,String owner,String parentId,String typeofMonitor,String status, String program, String monitorId, EgTest test){
		ActiveMQStatusTest statusTest=(ActiveMQStatusTest)test;  //downcasting
		if(typeofMonitor!=null && typeofMonitor.equals("+Summary")){
			ArrayList info=statusTest.getStatusList();//get the info(Health or Status)
			if(info!=null){
				// The list alternates status and message, so it is read two entries at a time,
				// giving one line per warning with the two parts joined by fieldSep.
				for(int i=0; i<info.size(); i=i+2){
					String type=(String)info.get(i);
					String values=(String)info.get(i+1);
					addLine(type+fieldSep+values);
				}
			}
		}
		try{
			uploadStatus=uploadResults(key,data,name,owner,parentId,typeofMonitor,status, program, monitorId);
			if(uploadStatus==true){
				
			}else{
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
