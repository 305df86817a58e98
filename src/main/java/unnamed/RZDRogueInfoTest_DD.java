/*
 * Adds detail lines for one rogue row and then uploads the result. The lines come from the ddHash
 * that RZDRogueInfoTest.computeMeasures filled on the parent test object. Lookup and upload sit in
 * separate try blocks, so a failure while reading detail lines still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDRogueInfoTest_DD extends EgTest_DD
{
	/**
	 * Holds the return value of the most recent uploadResults call.
	 */
	boolean uploadStatus=false;
        private RZDRogueInfoTest obj = null;

	public RZDRogueInfoTest_DD (String entityName )
	{
		super(entityName);
		
	}
	public void Radio_type_dd(String methodName, String measureName,
		String targetHost, String reportingName,String portNo,
		String siteName,String info, String msmtHost, String msmtTime,
		String state, EgTest parentObj) 
	{
                try{
                        // If parentObj is not an RZDRogueInfoTest, the cast throws. The error is
                        // caught and logged, and the upload below still runs.
                        this.obj = (RZDRogueInfoTest)parentObj;
                        Hashtable MyHash = this.obj.ddHash; 
                        String statusKey = "";
                        // The row key is the info value with a leading "+" removed; without
                        // that "+" the key stays empty and no detail lines are added.
                        if(info.startsWith("+")){
                                statusKey = info.substring(1,info.length());
                        }
                        if(MyHash != null && MyHash.size() >0){
                                // For info "+user2-ap7" the key is "user2-ap7", which matches the
                                // label that computeMeasures stored. A label with no entry adds no
                                // lines.
                                ArrayList MyList = (ArrayList)MyHash.get(statusKey);
                                if(MyList != null && MyList.size() > 0){
                                        for(int j=0; j < MyList.size() ; j++)
                                        {
                                                // Each stored string, name + separator + type,
                                                // becomes one detail line, in list order.
                                                addLine( (String) MyList.get(j));
                                        }
                                }
                        }
                }catch(Exception e)
                {
                        logToErrorFile("Error","RogueInfo_ex_DD"+e.toString());
                        e.printStackTrace();
                }


                 try{

                                   // Runs whether or not any detail lines were added.
                                   uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
                                                if (uploadStatus==true){}
                                                else{}

                                        }
                                        catch(Exception e)
                                        {
                                                e.printStackTrace();
                                                logToErrorFile("Error","Exception while uploading");
                                        }


	}
}
