/*
 * Turns cached deduplication statistics into one output row and uploads it. Is_enabled_dd reads
 * the ddHash table of the DatadedupStatusTest passed in, keyed by info without its first
 * character. It joins nine fields with fieldSep through addLine, then calls uploadResults. An
 * upload exception is printed and logged rather than thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DatadedupStatusTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus=false;
	public static void main(String args[])
	{
            DatadedupStatusTest_DD Test = new DatadedupStatusTest_DD("trr");
	}

	public DatadedupStatusTest_DD(String entity_id)
	{
		super(entity_id);
	}

	public void Is_enabled_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest currTest)
	{
		DatadedupStatusTest currentTest = (DatadedupStatusTest)currTest;		
		// The first character of info is dropped to form the key into ddHash, so an empty info
		// throws here.
		String lvKey = info.substring(1);
		Hashtable ddHash = currentTest.ddHash;
		//update the result set if there is data for the LV
		if((ddHash != null && ddHash.size() != 0))
		{	
			ArrayList tradeInfo;
			if (ddHash.containsKey(lvKey))
			{
				tradeInfo=(ArrayList) ddHash.get(lvKey);
				// A missing key or an entry with fewer than nine values adds no line, but the
				// upload below still runs.
				if (tradeInfo!=null && tradeInfo.size()>=9)
				{
					String M_m_pFilePtrRead=(String)tradeInfo.get(0);
					String M_m_pReserved=(String)tradeInfo.get(1);
					String M_m_pHotFPtrRead=(String)tradeInfo.get(2);
					String M_m_pTrfDB=(String)tradeInfo.get(3);
					String M_m_pCTfDB=(String)tradeInfo.get(4);
					String M_m_pTansDB=(String)tradeInfo.get(5);
					String M_m_pCTo=(String)tradeInfo.get(6);
					String M_m_pCFrom=(String)tradeInfo.get(7);
					String C_DatadedupStatusBytesInDB=(String)tradeInfo.get(8);

					// The order of fields here fixes the column order of the row.
					addLine(M_m_pFilePtrRead+fieldSep+M_m_pReserved+fieldSep+M_m_pHotFPtrRead+fieldSep+M_m_pTrfDB+fieldSep+M_m_pCTfDB+fieldSep+M_m_pTansDB+fieldSep+M_m_pCTo+fieldSep+M_m_pCFrom+fieldSep+C_DatadedupStatusBytesInDB);
				}
			}
			try {
				uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus)
					return;
				else
					return;
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [DatadedupStatusTest_DD]");
			}
		}    
	}
}
