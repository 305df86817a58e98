package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCluUsrPrsTest_DD extends EgTest_DD{

    boolean uploadStatus = false;
    String className = this.getClass().getName();

    public MySQLCluUsrPrsTest_DD(String sAttCol){
        super(sAttCol);
        System.out.println(className +" constructor");
    }

    public void Active_process_dd(String sAvail,String sType,String sInfo,String sUserName,String sTime,String sVersion,String sIP,String sExctype,String sTestName,String ComputerID, EgTest egTest){
        String debug = " >> [ "+sUserName+" ] : [ "+className+" ] : [ "+sTestName+" ] : >> [ "+sAvail+"_dd ] ";
        System.out.println(debug+"  called ...");
        try{
            // This cast requires the test passed in to be a MySQLCluUsrPrsTest, otherwise the
            // catch below logs a ClassCastException.
            Hashtable ddHashtable = ((MySQLCluUsrPrsTest)egTest).activeHash;
            System.out.println("ddHashtable :"+ddHashtable);

            String key = "";
            // The key is sIP without a leading "+", matching "host/user" keys such as "+db1/app"
            // becoming "db1/app". Without "+", the key stays "" and no lines are found.
            if (sIP.startsWith("+")){
                key = sIP.substring(1, sIP.length());
            }
            ArrayList measureList = (ArrayList)ddHashtable.get(key);
            // When there are no lines, the method returns before uploadResults, so nothing is
            // uploaded for this row.
            if(measureList == null || measureList.size()<1) {
                return;
            } else {
				for (int i = 0; i < measureList.size(); i++) {
    				System.out.println("measureList [inside an dd]:"+measureList);
					addLine((String) measureList.get(i));
				}
            }
			} catch (Exception exp) {
				System.out.println(debug + "Exception in " +className + ".Active_process_dd():" + exp.toString());
				exp.printStackTrace();
		    }
			

        try{
            // The upload result is kept in uploadStatus, but both outcomes simply return.
            uploadStatus = uploadResults(sAvail, sType, sUserName, sTime, sVersion, sIP, sExctype, sTestName, ComputerID);
            if (uploadStatus){
                return;
            }
            else{
                return;
            }
        } catch (Exception se){
            logToErrorFile("Error","Exception while uploading " +className);
            se.printStackTrace();
            return;
        }
    }

    public void Idle_process_dd(String sAvail,String sType,String sInfo,String sUserName,String sTime,String sVersion,String sIP,String sExctype,String sTestName,String ComputerID, EgTest egTest){
        String debug = " >> [ "+sUserName+" ] : [ "+className+" ] : [ "+sTestName+" ] : >> [ "+sAvail+"_dd ] ";
        System.out.println(debug+"  called ...");
        try{
            // Same flow as Active_process_dd, but reading idleHash.
            Hashtable ddHashtable = ((MySQLCluUsrPrsTest)egTest).idleHash;
            String key = "";
            if (sIP.startsWith("+")){
                key = sIP.substring(1, sIP.length());
            }
            ArrayList measureList = (ArrayList)ddHashtable.get(key);
            if(measureList == null || measureList.size()<1) {
                return;
            } else {
				for (int i = 0; i < measureList.size(); i++) {
				addLine((String) measureList.get(i));
				}
            }
			} catch (Exception exp) {
				System.out.println(debug + "Exception in " +className + ".Idle_process_dd():" + exp.toString());
				exp.printStackTrace();
		    }
			
        try{
            uploadStatus = uploadResults(sAvail, sType, sUserName, sTime, sVersion, sIP, sExctype, sTestName, ComputerID);
            if (uploadStatus){
                return;
            }
            else{
                return;
            }
        } catch (Exception se){
            logToErrorFile("Error","Exception while uploading " +className);
            se.printStackTrace();
            return;
        }
    }
    
    public void Inactive_process_dd(String sAvail,String sType,String sInfo,String sUserName,String sTime,String sVersion,String sIP,String sExctype,String sTestName,String ComputerID, EgTest egTest){
        String debug = " >> [ "+sUserName+" ] : [ "+className+" ] : [ "+sTestName+" ] : >> [ "+sAvail+"_dd ] ";
        System.out.println(debug+"  called ...");
        try{
            // Same flow as Active_process_dd, but reading inactiveHash, which stays empty while
            // idleInt is 0.
            Hashtable ddHashtable = ((MySQLCluUsrPrsTest)egTest).inactiveHash;
            String key = "";
            if (sIP.startsWith("+")){
                key = sIP.substring(1, sIP.length());
            }
            ArrayList measureList = (ArrayList)ddHashtable.get(key);
            if(measureList == null || measureList.size()<1) {
                return;
            } else {
				for (int i = 0; i < measureList.size(); i++) {
				addLine((String) measureList.get(i));
				}
            }
			} catch (Exception exp) {
				System.out.println(debug + "Exception in " +className + ".Inactive_process_dd():" + exp.toString());
				exp.printStackTrace();
		    }
			
        try{
            uploadStatus = uploadResults(sAvail, sType, sUserName, sTime, sVersion, sIP, sExctype, sTestName, ComputerID);
            if (uploadStatus){
                return;
            }
            else{
                return;
            }
        } catch (Exception se){
            logToErrorFile("Error","Exception while uploading " +className);
            se.printStackTrace();
            return;
        }
    }

}
