package unnamed;

import java.util.ArrayList;

public class SBOConcStatusTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	
	public SBOConcStatusTest_DD(String hashKey){
		super(hashKey);
	}
	
	public void reslvedSrvc_dd(String cntId, String cntName, String testName, String messageEntity, String applicationName, String messageType, String messageText, String instanceName, String transactionName, String messageTimeStamp,EgTest test){
		if(messageText != null && !messageText.isEmpty()){
			String msg = messageText.substring(1);
			if(msg != "" && msg.equalsIgnoreCase("summary")){
				SBOConcStatusTest sbo = (SBOConcStatusTest)test;
				ArrayList reatainedList = sbo.ReatainedList;
				ArrayList rslvedIncdnts = sbo.rslvedIncdnts_dd;
				if(rslvedIncdnts != null && rslvedIncdnts.size() > 0){
				//Creating a list to compare the old list with new list to avoid duplicate entries
					ArrayList tmplist = new ArrayList();
					for(int i = 0; rslvedIncdnts.size()>i;i++){
						String mTxt = (String) rslvedIncdnts.get(i);
						tmplist.add(mTxt);
						
						if (!reatainedList.contains(mTxt)){
							addLine(mTxt);
						}
					sbo.ReatainedList = new ArrayList (tmplist);	
					}
				}
				try{
					uploadStatus = uploadResults(cntId, cntName, messageEntity, applicationName, messageType, messageText, instanceName, transactionName,
							messageTimeStamp);
					if(uploadStatus == true){
					}
				}catch(Exception e){
					logToErrorFile("Error", "Error Occured in (Skype Servic Health Test) Service incidents dd");
				}
			}
		}
	}
}
