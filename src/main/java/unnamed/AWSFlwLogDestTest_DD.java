/*
 * Builds the detail lines for a destination flow log measure from the rows AWSFlwLogDestTest kept
 * in ht_ddVal. Rows are ranked by byte count, and up to ten of them become field-separated lines
 * added with addLine. uploadResults is then called whether or not line building succeeded.
 * Exceptions in either step are printed, and an upload failure is also logged to the error file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AWSFlwLogDestTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;	

	public AWSFlwLogDestTest_DD(String sessionId)
	{
		super(sessionId);
	}

	/**
	 * The test cast means this descriptor only works with an AWSFlwLogDestTest instance; info
	 * loses its first character before the lookup.
	 */
	public void Packet_trans_dd(String methodName, String measureName , String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String key = null;
		try
		{
			ArrayList Data = (ArrayList)((AWSFlwLogDestTest)egTest).ht_ddVal.get(info.substring(1).trim());
			// A lookup miss gives null, which getTopTenPackets turns into null, so no lines are
			// added.
			ArrayList topTen = getTopTenPackets(Data);
			if((topTen != null) &&(topTen.size() > 0 ))
			{
				for(int i=0;i<topTen.size();i++)
				{
					addLine((String)topTen.get(i));
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		

		try
		{
			// Runs even after an exception above, so whatever lines were added are handed over.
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
	 * Returns null for null or empty input, otherwise up to ten lines ordered by bytes, largest
	 * first.
	 */
	private ArrayList getTopTenPackets(ArrayList arrayList){

		if((arrayList == null) || (arrayList.size() == 0))
		{
			return null;
		}

		double sentTemp = 0;

		ArrayList topTen  	 = new ArrayList();
		int arrayLen = arrayList.size();
		double[] topLong	 = new double[arrayLen];
		Hashtable[] cpu_data	 = new Hashtable[arrayLen];

		String prefix		= "";
		Hashtable compHt 	= new Hashtable();
		
		//put lookup values to array here
		for(int i=0;i<arrayLen;i++)
		{
			// Only rows whose Bytes value is present and not "-" fill their slot. The rest stay at
			// 0 bytes with a null row. Bytes must parse as a long.
			Hashtable sd1 = (Hashtable)arrayList.get(i);
			
			if(sd1 != null){
				if(sd1.containsKey("Bytes")){
					String tmp2 = (String)sd1.get("Bytes");
					if(tmp2 != null && !tmp2.equalsIgnoreCase("-")){
						double tmp = (double)(Long.parseLong(tmp2));
						cpu_data[i]	 	= sd1;
						topLong[i] 		= tmp;
					}
				}
			}
		}
		
		// sort rows by bytes, largest first
		for(int i=0;i < arrayLen;i++)
		{
			// The swap sort keeps slots 0..i descending after each pass. Example: 4,9,6 becomes
			// 9,4,6 and then 9,6,4.
			for(int j=0;j<i;j++)
			{
				if(topLong[i] > topLong[j])
				{
					double tmp1			= topLong[i];
					topLong[i]			= topLong[j];
					topLong[j] 			= tmp1;	
					
					Hashtable tmp2 		= cpu_data[i];
					cpu_data[i]			= cpu_data[j];
					cpu_data[j] 		= tmp2;
				}
			}
		}
		
		String tmp1 = "";
		for(int k=0;((k < topLong.length)&&(k < 10));k++)	
		{
			// Slots with zero bytes are skipped, but the count of ten still applies to slot
			// positions, not to lines written.
			if(topLong[k] <= 0)
				continue;
			
			Hashtable latesht = cpu_data[k];
			if((latesht == null)||(latesht.size() <= 0))
			{
  				continue;
			}

			String tmpString = "";
			
			// Packets is kept as the stored string, so it appears in the line exactly as
			// collected, while Bytes is parsed.
			String protocolNum			  = (String)latesht.get("Packets");
	  		double sentRecv2		  	  = Double.parseDouble(latesht.get("Bytes").toString());
			String srcPort			  	  = (String)latesht.get("Src_port");
			String destPort			  	  = (String)latesht.get("Dest_port");
			String logAction			  = (String)latesht.get("Log_action");

			String srcAddress			  = (String)latesht.get("Src_address");
			String destAddress			  = (String)latesht.get("Dest_address");
			String version				  = (String)latesht.get("Version");
			String inf					  = (String)latesht.get("Interface");

			String accountId			  = (String)latesht.get("AccountId");

			if(sentRecv2 >= 0){
				// Bytes are shown as KB, e.g. 5120 becomes 5.0.
				sentRecv2 = sentRecv2/1024;
			}
		
			// Field order is account, version, source address and port, destination address and
			// port, packets, KB and action.
			tmpString  = accountId + this.fieldSep + version + this.fieldSep + srcAddress + this.fieldSep + srcPort + this.fieldSep + destAddress + this.fieldSep + destPort + this.fieldSep + protocolNum + this.fieldSep  + sentRecv2 + this.fieldSep + logAction;

			topTen.add(tmpString);
		}//for loop ends
		
		return topTen;
	}
	public static void main(String[] args){
		System.out.println( "Hello World!" );
	}
}
