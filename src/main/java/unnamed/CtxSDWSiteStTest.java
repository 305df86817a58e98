/*
 * Turns the per-site statistics listing for the target host into eight measures per service seen
 * in both traffic directions. computeMeasures filters the raw "SiteList" lines, keeps those before
 * the first "Passthrough" line and splits them at "WAN to LAN stats:" using getExactList.
 * getValueHash maps each half from service name to four column strings. getDoubleValue turns those
 * strings into numbers, with -5 marking a missing or unreadable value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWSiteStTest extends CitrixSDWANBase
{
	/**
	 * Makes the no-statistics message appear only once per instance.
	 */
	boolean isFirst = true;
	
	public CtxSDWSiteStTest(String[] args)
	{
		super(args);
		setMeasureCount(8);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			// A missing totalHash entry for reportingName makes basicInfo null; the exception that
			// follows is only logged by the catch below.
			collectMeasures();
			String fileName = reportingName;
			Hashtable basicInfo = (Hashtable)totalHash.get(fileName);
			ArrayList generalOutputList = (ArrayList)basicInfo.get("SiteList");
			
			ArrayList filteredList = new ArrayList();
			// Checking list size
			if(generalOutputList != null && generalOutputList.size() > 0)
			{
				for(int i = 0; i < generalOutputList.size(); i++)
				{
					String line = (String)generalOutputList.get(i);
					line = line.trim();
					// Header, separator and command-echo rows are dropped so only table rows reach
					// the marker search; kept lines are already trimmed.
					if(line != null && line.trim().length() > 0 && !line.startsWith("Statistics") && !line.startsWith("PktsRcvd") && !line.startsWith("==") && line.indexOf("command") < 0)
					{
						filteredList.add(line);	
					}
				}
				
				// Getting Lan To Wan and Wan to Lan Info
				ArrayList lanTowanLlist = new ArrayList();
				if(filteredList != null && filteredList.size() > 0)
				{
					for(int k = 0; k < filteredList.size(); k++)
					{
						String line = (String)filteredList.get(k);
						if(line.indexOf("Passthrough") > -1)
						{
							break;
						}
						else
						{
							lanTowanLlist.add(line);
						}
					}
				}
				
				ArrayList tempLst = new ArrayList();
				ArrayList finalList = new ArrayList();
				//=============Site Level================================
				int index = lanTowanLlist.indexOf("WAN to LAN stats:");
				ArrayList lanToWanList = getExactList(lanTowanLlist,0,index);
				ArrayList wanToLanList = getExactList(lanTowanLlist,index,lanTowanLlist.size());
				//=============Site Level================================
				
				Hashtable lanyToWanHash = getValueHash(lanToWanList);
				Hashtable wanToLanHash = getValueHash(wanToLanList);
				
				Hashtable measureHash = new Hashtable();
				
				//Getting Results from Lan to Wan and Wan to Lan
				Enumeration rtonKeys = lanyToWanHash.keys();
				while(rtonKeys.hasMoreElements())
				{
					String service = (String)rtonKeys.nextElement();
					ArrayList measureList = (ArrayList)lanyToWanHash.get(service);
					
					// Services present in only one direction produce no measures.
					if(wanToLanHash.containsKey(service))
					{
						ArrayList wLanList = (ArrayList)wanToLanHash.get(service);
						
						//Lan to wan values
						double rTonPkts = getDoubleValue((String)measureList.get(0));
						double rTonLatency = getDoubleValue((String)measureList.get(1));
						double rTonJitter = getDoubleValue((String)measureList.get(2));
						double rToLoss = getDoubleValue((String)measureList.get(3));
						
						//wan to lan values
						double wTonPkts = getDoubleValue((String)wLanList.get(0));
						double wTonLatency = getDoubleValue((String)wLanList.get(1));
						double wTonJitter = getDoubleValue((String)wLanList.get(2));
						double wToLoss = getDoubleValue((String)wLanList.get(3));
						
						// Latency and loss are divided by 1000 only when positive, so the -5
						// marker survives; a latency of 250 becomes 0.25, while jitter stays
						// unscaled.
						if(rTonLatency > 0)	rTonLatency = rTonLatency / 1000;
						if(rToLoss > 0)	rToLoss = rToLoss / 1000;
						if(wTonLatency > 0)	wTonLatency = wTonLatency / 1000;
						if(wToLoss > 0)	wToLoss = wToLoss / 1000;
						
						
							ArrayList resultList = new ArrayList();
							// Reported order differs from parsed order: latency, packets, loss,
							// jitter for LAN to WAN, then the same four for WAN to LAN.
							resultList.add(new Double(rTonLatency)); // LanToWanRespTme 
							resultList.add(new Double(rTonPkts));   // LanToWanPkts
							resultList.add(new Double(rToLoss));   // LanToWanLoss
							resultList.add(new Double(rTonJitter));	//LanToWanJitter
							resultList.add(new Double(wTonLatency));   // WanToLanRespTme 	
							resultList.add(new Double(wTonPkts));      // WanToLANPkts
							resultList.add(new Double(wToLoss));	  // WanToLanLoss
							resultList.add(new Double(wTonJitter));	//WanToLanJitter
							
							System.out.println(entity +" Info :"+ service +" MeasureList :"+ resultList);
							
							addNewMeasure(service,resultList);	
					}
				}
			}
			else
			{
				if(isFirst)
				{
					logToErrorFile("Info :", "CtxSDWSiteStTest No Site Statistics available for " , targetHost);
					isFirst = false;
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWSiteStTest Exception occured in computeMeasures() for " , targetHost);	
		}
	}
	
	/*
	 *gets Value Hash
	 * 
	 */
	private Hashtable getValueHash(ArrayList  inFotList)
	{
		Hashtable infoHash = new Hashtable();
		try
		{
		
			if(inFotList != null && inFotList.size() > 0)
			{
				// spaces is the column where the service name ends, found as the position of
				// "packets" in the latest row starting with "service"; data rows before any such
				// header use 0 and get an empty name.
				int spaces = 0;		
				for(int i = 0;  i< inFotList.size(); i++)
				{
					String buffer  = (String)inFotList.get(i);
					String service = "";
					if(buffer.toLowerCase().startsWith("service"))
					{
						spaces = buffer.toLowerCase().indexOf("packets");
					}
					else
					{
						System.out.println(entity +" Info End Index :"+ spaces);
						if(buffer != null && buffer.trim().length() > 0)
						{
							// The name keeps its padding up to that column. Of the remaining
							// whitespace tokens, the 5th to 8th are packets sent, response time,
							// jitter and loss. Any missing one stays empty, which getDoubleValue
							// turns into -5.
							service		 = buffer.substring(0,spaces);
							
							String remianderBuff = buffer.substring(spaces,buffer.length());
							int countWords = 1;
							String pktsSent = "";
							String respTImes = "";
							String jitter    = "";
							String loss      = "";
							
							StringTokenizer stz = new StringTokenizer(remianderBuff);
							while(stz.hasMoreTokens())
							{
								String word = stz.nextToken();
								if(countWords == 5)  pktsSent  = word;
								if(countWords == 6)  respTImes = word;
								if(countWords == 7)  jitter    = word;
								if(countWords == 8)  loss      = word;
								
								countWords++;				
							}
							
							ArrayList infoList = new ArrayList();
							infoList.add(pktsSent);
							infoList.add(respTImes);
							infoList.add(jitter);
							infoList.add(loss);
							
							infoHash.put(service,infoList);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// An exception, such as a header lacking "packets", stops parsing; rows read before it
			// are still returned.
			logToErrorFile("Exception :", "CtxSDWSiteStTest Exception occured in computeMeasures() for "+targetHost , e.toString());
		}
		
		return infoHash;
	}
	
	/*
	 * returns double value
	 * 
	 */
		
	private double getDoubleValue(String trgValue)
	{
		// Null, blank, "-", "N/A" in any case, or text Double.parseDouble rejects all give -5;
		// "12.5" gives 12.5.
		double value = -5;
		try
		{
			
			if(trgValue != null && trgValue.trim().length() > 0 && !trgValue.equals("-") && !trgValue.equalsIgnoreCase("N/A"))
				value = Double.parseDouble(trgValue);
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWSiteStTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
			value = -5;
		}
		
		return value;		
	}
	
	
	/*
	 * returns Exact List
	 * 
	 */
	
	private ArrayList getExactList(ArrayList outList, int beg, int end)
	{
		ArrayList exactList = new ArrayList();
		try
		{
		
			if(outList != null && outList.size() > 0)
			{
				for(int k = beg + 1; k < end; k++)
				{
					String buffer = (String)outList.get(k);
					exactList.add(buffer);
				}
			}
			else
			{
				// A null or empty source gives null, which getValueHash turns into an empty map.
				exactList = null;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", " CtxSDWSiteStTest Exception occured in getExactList() for " + targetHost, e.toString());
		}
		
		return exactList;
	}
	
	public static void main(String[] args) 
	{
		// Runs one collection; computeMeasures never reads params.
		CtxSDWSiteStTest obj = new CtxSDWSiteStTest(args);
		Hashtable params = new Hashtable();
		obj.computeMeasures(params);
	}
}
