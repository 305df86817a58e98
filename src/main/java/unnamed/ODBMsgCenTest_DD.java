package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ODBMsgCenTest_DD extends EgTest_DD { 
    boolean uploadStatus = false;
    public ODBMsgCenTest_DD (String logFile) {
        super (logFile);
    }

    public void MsgCenterCommunication_dd(String callerName, String entity, String strOne, String strTwo, String strThree, String instance,
        String instanceKey, String msg_type, String stime, String ftime, EgTest measure) { 
        try {
            String Msgline = null;
            ODBMsgCenTest testObj = (ODBMsgCenTest)measure;
            HashMap MessageCenterDD = testObj.MessageCenter_DD;

            if(MessageCenterDD == null || MessageCenterDD.size() == 0)return;
            if(instanceKey.startsWith("+"))
                Msgline = instanceKey.substring(1);

            ArrayList allMessage = (ArrayList)MessageCenterDD.get(Msgline);   
            
            if(allMessage != null && allMessage.size() > 0)    {
                Hashtable MsgCmuntion = testObj.MsgCmuntionsCmprng;                
                String compareMesg="";  
                String beforeStatus = "";              
                ArrayList compareInfo = new ArrayList();
                
                for(int i=0; allMessage.size() > i;i++){
                    beforeStatus = (String)allMessage.get(i);
                    String[] s = beforeStatus.split(fieldSep);

                    if(s.length > 6){
                        compareMesg = s[0]+s[4];
                        compareInfo.add(compareMesg);
                        // Only report messages not seen in the previous run
                        if(!MsgCmuntion.containsKey(Msgline)){
                            testObj.MsgCmuntionsCmprng.put(Msgline, new ArrayList());
                        }   

                        if(!((ArrayList)testObj.MsgCmuntionsCmprng.get(Msgline)).contains(compareMesg)){
                                addLine(beforeStatus); 
                        }
                    } 
                } 
                testObj.MsgCmuntionsCmprng.put(Msgline, compareInfo);                             
            }           
        }
        catch(Exception ex) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
        }

        try {
            uploadStatus = uploadResults(callerName, entity, strTwo, strThree, instance, instanceKey, msg_type, stime, ftime);
            if(uploadStatus == true) {
            
            }
        }
        catch(Exception exception) {
            logToErrorFile("Error", "Error Occured in Days_to_expire_dd" + " [ODBMsgCenTest_DD] ");
        }
    }
}
