/*
 * Polls six per-interface counters over SNMP and reports, for each interface index, how much each
 * counter grew since the previous poll. getMeasure turns one table walk into a map from row name
 * to value. computeMeasures joins the eight maps on that name, keys the six numbers by interface
 * index, and compares them with prevHash, which is kept from the last poll that found data. While
 * no earlier data exists, every measure is reported as -5. An index absent from the earlier poll
 * is not reported until the next one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class sfwVPNStatsTest extends EgSnmpGenericTest
{
	/**
	 * Interface index to six Doubles for this poll, in the order receive size, send size, receive
	 * count, send count, keep-alive receive, keep-alive send.
	 */
	public Hashtable curHash = new Hashtable();
	/**
	 * Interface index to the six Doubles from the last poll that found any interface; it is
	 * replaced only by a copy of curHash.
	 */
	public Hashtable prevHash = new Hashtable();
	public sfwVPNStatsTest(String[] initParams){
		super(initParams);
		// Matches the six entries in every list passed to addNewMeasure.
		setMeasureCount(6);
			snmpPortNo = getValueForParam("snmpPort");
				snmpVersion = getValueForParam("snmpVersion");
				community = getValueForParam("snmpCommunity");
		
	}	
	
	public void computeMeasures(Hashtable allInfo){
		
	
		// All eight maps are keyed by the same row name, so one name pulls the matching value from
		// each; ifIndex supplies the key the measures are reported under.
		Hashtable ifName   = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.1");
		Hashtable ifIndex = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.14");
		
		Hashtable curRecvPktSizeHash = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.12");
		Hashtable curSendPktSizeHash = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.13");
		Hashtable curRecvPktCntHash = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.9");
		Hashtable curSendPktCntHash = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.11");
		Hashtable curKeepAlivePktRecvCntHash = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.8");
		Hashtable curKeepAlivePktSendCntHash = getMeasure(".1.3.6.1.4.1.8741.1.3.2.1.1.1.10");
		
		String curRecvPktSize = "";
		String curSendPktSize = "";

		String curRecvPktCnt = "";
		String curSendPktCnt = "";

		String curKeepAlivePktRecvCnt = "";
		String curKeepAlivePktSendCnt = "";
		
		curHash.clear();
		Enumeration eNum = ifName.keys();
		while(eNum.hasMoreElements())
		{
			String ifNameStr = (String) eNum.nextElement();
			// A name missing in any table gives null; that interface is skipped for this poll.
			String ifIndexStr = (String) ifIndex.get(ifNameStr);
			curRecvPktSize = (String) curRecvPktSizeHash.get(ifNameStr);
			curSendPktSize = (String) curSendPktSizeHash.get(ifNameStr);
			curRecvPktCnt = (String) curRecvPktCntHash.get(ifNameStr);
			curSendPktCnt = (String) curSendPktCntHash.get(ifNameStr);
			curKeepAlivePktRecvCnt = (String) curKeepAlivePktRecvCntHash.get(ifNameStr);
			curKeepAlivePktSendCnt = (String) curKeepAlivePktSendCntHash.get(ifNameStr);
			if(ifIndexStr == null || curRecvPktSize == null || curSendPktSize == null || curRecvPktCnt == null
					|| curSendPktCnt == null || curKeepAlivePktRecvCnt == null || curKeepAlivePktSendCnt == null){
				continue;
			}
			ArrayList ifDetails = new ArrayList();
			// Each value must parse as a number; otherwise the Double constructor throws
			// NumberFormatException out of computeMeasures.
			ifDetails.add(new Double(curRecvPktSize));
			ifDetails.add(new Double(curSendPktSize));
			ifDetails.add(new Double(curRecvPktCnt));
			ifDetails.add(new Double(curSendPktCnt));
			ifDetails.add(new Double(curKeepAlivePktRecvCnt));
			ifDetails.add(new Double(curKeepAlivePktSendCnt));
			// curHash is rebuilt each poll, so interfaces that vanish are no longer reported.
			curHash.put(ifIndexStr,ifDetails);

		}
			if(curHash != null && curHash.size() > 0)
			{
				Enumeration eNumNextHash = curHash.keys();
				while(eNumNextHash.hasMoreElements())
				{
					String ifSubIndex = (String) eNumNextHash.nextElement();
					// prevHash is empty only until some poll has found an interface, so that case
					// takes the -5 branch below.
					if(prevHash != null && prevHash.size() > 0)
					{
						ArrayList prevList = (ArrayList) prevHash.get(ifSubIndex);
						ArrayList curList = (ArrayList) curHash.get(ifSubIndex);
						// An index seen now but not in the earlier poll gets no row this time; its
						// values are still stored for the next poll.
						if(prevList == null){
							continue;
						}

						double curRecvPktSizeDouble = 0.0;
						double prevRecvPktSizeDouble = 0.0;

						double curSendPktSizeDouble = 0.0;
						double prevSendPktSizeDouble = 0.0;

						double curRecvPktCntDouble = 0.0;
						double prevRecvPktCntDouble = 0.0;

						double curSendPktCntDouble = 0.0;
						double prevSendPktCntDouble = 0.0;

						double curKeepAlivePktRecvCntDouble = 0.0;
						double prevKeepAlivePktRecvCntDouble = 0.0;

						double curKeepAlivePktSendCntDouble = 0.0;
						double prevKeepAlivePktSendCntDouble = 0.0;
						
						curRecvPktSizeDouble = ((Double) curList.get(0)).doubleValue();
						prevRecvPktSizeDouble = ((Double) prevList.get(0)).doubleValue();
						curSendPktSizeDouble = ((Double) curList.get(1)).doubleValue();
						prevSendPktSizeDouble = ((Double) prevList.get(1)).doubleValue();
						curRecvPktCntDouble = ((Double) curList.get(2)).doubleValue();
						prevRecvPktCntDouble = ((Double) prevList.get(2)).doubleValue();
						curSendPktCntDouble = ((Double) curList.get(3)).doubleValue();
						prevSendPktCntDouble = ((Double) prevList.get(3)).doubleValue();
						curKeepAlivePktRecvCntDouble = ((Double) curList.get(4)).doubleValue();
						prevKeepAlivePktRecvCntDouble = ((Double) prevList.get(4)).doubleValue();
						curKeepAlivePktSendCntDouble = ((Double) curList.get(5)).doubleValue();
						prevKeepAlivePktSendCntDouble = ((Double) prevList.get(5)).doubleValue();

						// Plain current-minus-previous differences, so a counter that went down
						// gives a negative result. For example, a receive size of 9000 now and
						// 8000 before gives 1000.
						double recvPktSizeDiff = curRecvPktSizeDouble - prevRecvPktSizeDouble;
						double sendPktSizeDiff = curSendPktSizeDouble - prevSendPktSizeDouble;
						double recvPktCntDiff = curRecvPktCntDouble - prevRecvPktCntDouble;
						double sendPktCntDiff = curSendPktCntDouble - prevSendPktCntDouble;

						double keepAlivePktRecvCntDiff = curKeepAlivePktRecvCntDouble - prevKeepAlivePktRecvCntDouble;
						double keepAlivePktSendCntDiff = curKeepAlivePktSendCntDouble - prevKeepAlivePktSendCntDouble;
						
						// Only positive count differences are divided by 1024. For example, 5120
						// now and 3072 before gives 2048, reported as 2.0; zero or negative
						// differences pass unchanged.
						if(recvPktCntDiff > 0)
							recvPktCntDiff = recvPktCntDiff/1024;

						if(sendPktCntDiff > 0)
							sendPktCntDiff = sendPktCntDiff/1024;
					
						ArrayList finalList = new ArrayList();

						finalList.add(new Double(recvPktSizeDiff));
						finalList.add(new Double(sendPktSizeDiff));
						finalList.add(new Double(recvPktCntDiff));
						finalList.add(new Double(sendPktCntDiff));
						finalList.add(new Double(keepAlivePktRecvCntDiff));
						finalList.add(new Double(keepAlivePktSendCntDiff));

						

						System.out.println("[sfwVPNStatsTest]if info====>"+ifSubIndex+ " "+" MeasureList===>"+finalList);

						addNewMeasure(ifSubIndex, finalList);
							
					}
					else{
	
						ArrayList finalList = new ArrayList();


						// -5 is reported for all six measures when there is no earlier poll to
						// compare with.
						finalList.add(new Double(-5));
						finalList.add(new Double(-5));
						finalList.add(new Double(-5));
						finalList.add(new Double(-5));
						finalList.add(new Double(-5));
						finalList.add(new Double(-5));

						System.out.println("[sfwVPNStatsTest]else info==>"+ifSubIndex+ " "+"valueList====>"+finalList);

						addNewMeasure(ifSubIndex, finalList);
					}
				}
				// A copy is needed because curHash is cleared at the start of the next poll; the
				// lists inside are shared but never changed after being stored. The copy is made
				// only when this poll found an interface, so an empty poll keeps the older
				// prevHash.
				prevHash = (Hashtable) curHash.clone();
			}
		

		
	}
	
	public Hashtable getMeasure(String oid){
		String statValue ="";
	
		Hashtable statHash = new Hashtable();
		String lhsStr="";
		String rhsStr="";
		boolean flag = runSnmpCmdForOid(oid);

		if(flag){
			for(int i=0;i<lhs.length;i++)
			{	 
				lhsStr = lhs[i];
				// Rows whose name starts with "." are left out, and a repeated name keeps its last
				// value. A failed query returns an empty map.
				if(!lhsStr.startsWith(".")){
					rhsStr = rhs[i];
					statValue = rhsStr;
					statHash.put(lhsStr,rhsStr);
				}
			}
	}
	return statHash;
}
}
