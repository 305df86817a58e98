package unnamed;

import java.util.Hashtable;

public class DNSLkUpChkTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public DNSLkUpChkTest_DD(String topic) {
        super(topic);
    }

    public void dns_lp_dd(String topic, String index, String id, String classId, String tscr,
    		String timest, String measureName, String ddfID, String ownerName, String assOnames, EgTest testObjForDynamicData) {
    	
    	Object ddData = null;
    
    	
		try {
			String testKey = measureName.substring(1);
			Hashtable lmCapHash = ((DNSLkUpChkTest)testObjForDynamicData).htDD_DNSLkUpChkTest;
			if (lmCapHash!=null && lmCapHash.containsKey(testKey))
			{
				ddData = (String)lmCapHash.get(testKey);
				if(ddData != null)
				{
					addLine((String)ddData);
				}
			}
			
		} catch (Exception e1) 
		{
			e1.printStackTrace();
		}
    	

        try {
        	
        	uploadStatus = uploadResults(topic, index, classId, tscr, timest, measureName, ddfID, ownerName, assOnames);
        	
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
	}
}
