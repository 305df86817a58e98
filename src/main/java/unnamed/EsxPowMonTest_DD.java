package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxPowMonTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public EsxPowMonTest_DD(String strName)
    {
        super(strName);
    }

    /**
     * Adds the detail text at index 2 for the descriptor, unless it is "-", then uploads. A
     * leading "+" on strRep_Name is removed before lookup.
     */
    public void Status_dd(String strIns_Num, String strIns_Name, String StrBase_NameStr, String strObj_Name, String strInst_Monitor_Name, String strAgent_Name, String strRep_Name, String strDate_Format, String strTime_Format, String strCharConversion,
            EgTest obj)
    {
        try
        {
        	Hashtable getAllServers = ((EsxPowMonTest)obj).getAll;
        	String repName = strRep_Name;
        	if(strRep_Name.startsWith("+"))
        		repName = strRep_Name.substring(1);
            if(getAllServers != null && getAllServers.containsKey(repName)){
            	ArrayList l = (ArrayList) getAllServers.get(repName);
            	if(l != null && l.size() > 2)
            	{
            		String dataset=(String)l.get(2);
            		if(dataset!=null && !dataset.equalsIgnoreCase("-"))
            		{
            			addLine(dataset);
            		}
            	}
            	
            }
            uploadStatus = uploadResults(strIns_Num, strIns_Name, strObj_Name, strInst_Monitor_Name, strAgent_Name, strRep_Name, strDate_Format, strTime_Format, strCharConversion);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxPowerPerfTest_DD");
        }
    }
}
