/*
 * Builds the detail lines for one flow log measure. It fetches the rows that AWSFlowLogTest stored
 * in ht_ddVal, ranks them by byte count, formats up to ten of them as field-separated lines
 * through addLine, and then calls uploadResults. A failure while building lines is printed, and
 * the upload step still runs. A failed upload is also written to the error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSFlowLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;	

	public AWSFlowLogTest_DD(String sessionId)
	{
		super(sessionId);
	}

	/**
	 * Looks up this descriptor's rows in the test's ht_ddVal, skipping the first character of
	 * info, then emits up to ten lines and uploads them.
	 */
	public void Packet_trans_dd(String methodName, String measureName , String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String keyForTopData 	= null;
		try
		{
			// An info value with no entry yields null, so getTopTenPackets returns null and no
			// lines are added.
			ArrayList ddData 	= (ArrayList)((AWSFlowLogTest)egTest).ht_ddVal.get(info.substring(1).trim());
			ArrayList topTenData	= getTopTenPackets(ddData);
			if((topTenData != null) &&(topTenData.size() > 0 ))
			{
				for(int i=0;i<topTenData.size();i++)
				{
					addLine((String)topTenData.get(i));
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		

		try
		{
			// Called even when no lines were added above, so the result is handed over in every
			// case.
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
			} 
		}catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Returns null for null or empty input. Otherwise it returns at most ten formatted lines,
	 * largest byte count first.
	 */
	private ArrayList getTopTenPackets(ArrayList dataRow){

		if((dataRow == null) || (dataRow.size() == 0))
		{
			return null;
		}

		double sentTemp = 0;

		ArrayList listData  	 = new ArrayList();
		int listLen = dataRow.size();
		double[] listBytes	 = new double[listLen];
		Hashtable[] listRows	 = new Hashtable[listLen];

		String compKey		= "";
		Hashtable compHt 	= new Hashtable();
		
		//put lookup values to array here
		for(int i=0;i<listLen;i++)
		{
			// A slot is filled only when its Bytes value is present and not "-". Other slots keep
			// a byte count of 0 and a null row, so the output loop skips them. A Bytes value that
			// is not a whole number makes parseLong throw, and the caller's catch then ends line
			// building.
			Hashtable ht = (Hashtable)dataRow.get(i);
			
			if(ht != null){
				if(ht.containsKey("Bytes")){
					String tmp2 = (String)ht.get("Bytes");
					if(tmp2 != null && !tmp2.equalsIgnoreCase("-")){
						double tmp = (double)(Long.parseLong(tmp2));
						listRows[i]	 	= ht;
						listBytes[i] 		= tmp;
					}
				}
			}
		}
		
		// sort rows by bytes, largest first
		for(int i=0;i < listLen;i++)
		{
			// Each pass swaps slot i with any earlier slot holding fewer bytes, which keeps slots
			// 0..i in descending order. Example: 3,7,5 becomes 7,3,5 and then 7,5,3.
			for(int j=0;j<i;j++)
			{
				if(listBytes[i] > listBytes[j])
				{
					double tmp1			= listBytes[i];
					listBytes[i]		= listBytes[j];
					listBytes[j] 		= tmp1;	
					
					Hashtable tmp2 		= listRows[i];
					listRows[i]			= listRows[j];
					listRows[j] 		= tmp2;
				}
			}
		}
		
		String tmp1 = "";
		for(int k=0;((k < listBytes.length)&&(k < 10));k++)	
		{
			// Only the first ten slots are examined, so a skipped slot is not replaced by a row
			// further down.
			if(listBytes[k] <= 0)
				continue;
			
			Hashtable latestHt = listRows[k];
			if((latestHt == null)||(latestHt.size() <= 0))
			{
  				continue;
			}

			String lineRow = "";
			
			double packetCount	  		  = Double.parseDouble(latestHt.get("Packets").toString());
	  		double bytesTransfered  	  = Double.parseDouble(latestHt.get("Bytes").toString());
			String srcPort			  	  = (String)latestHt.get("Src_port");
			String destPort			  	  = (String)latestHt.get("Dest_port");
			String logAction			  = (String)latestHt.get("Log_action");

			String srcAddress			  = (String)latestHt.get("Src_address");
			String destAddress			  = (String)latestHt.get("Dest_address");
			String version				  = (String)latestHt.get("Version");
			String inf					  = (String)latestHt.get("Interface");

			String accountId			  = (String)latestHt.get("AccountId");

			if(bytesTransfered >= 0){
				// Converts bytes to KB, e.g. 2048 becomes 2.0.
				bytesTransfered = bytesTransfered/1024;
			}
		
			// Field order is account, version, source address, source port, destination address,
			// destination port, packets, KB and action. Packets is parsed to a double, so 12
			// prints as 12.0.
			lineRow  = accountId + this.fieldSep + version + this.fieldSep + srcAddress + this.fieldSep + srcPort + this.fieldSep + destAddress + this.fieldSep + destPort + this.fieldSep + packetCount + this.fieldSep  + bytesTransfered + this.fieldSep + logAction;

			listData.add(lineRow);
		}//for loop ends
		
		return listData;
	}
	public static void main(String[] args){
		System.out.println( "Hello World!" );
	}
}
