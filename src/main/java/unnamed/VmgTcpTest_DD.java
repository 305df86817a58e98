/*
 * Turns the stored detailed output of VmgTcpTest into a ranked list of remote addresses for the
 * current connections measure. Current_connections_dd finds the output for a descriptor.
 * Current_connections walks its netstat-style lines, pulls the foreign address of each established
 * or close-wait connection and counts connections per address. sorting then orders the counts from
 * high to low and cuts them to the display limit. Each resulting row, address + fieldSep + count,
 * is added with addLine before uploadResults is called, and column words can be swapped for other
 * words through the search tokens held on VmgTcpTest.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgTcpTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	/**
	 * Scratch value for the per-address counting in Current_connections, kept on the instance.
	 */
	int countval = 0;
	String reportingName = "";
	String realInfo = "";

	public VmgTcpTest_DD(String rowKey){
		super(rowKey);
	}
		
	/**
	 * egTestRef must be a VmgTcpTest, since its detail tables and display limit are read through a
	 * cast.
	 */
	public void Current_connections_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
                        String contextName, String msmtHost,String msmtTime, String state, EgTest egTestRef)
		{
                   this.reportingName = reportingName;
                   VmgTcpTest vmTcpTestRef = (VmgTcpTest)egTestRef;
                   Hashtable ht_al_DDOutput = vmTcpTestRef.ht_al_DDOutput;
		   ArrayList al_ddoutput = null;
		   ArrayList tmpArrayList = null;
                   int ddDisplayLimit = vmTcpTestRef.ddDisplayLimit;
		   // The descriptor is the context name from its second character on, e.g. "#vm1" gives
		   // "vm1"; an empty contextName makes substring(1, 0) throw.
		   realInfo = contextName.substring(1,contextName.length());
		   String searchToken = (String)vmTcpTestRef.searchDDTokenHash.get(realInfo);
		   
		   // If no output is stored for the descriptor, or the list is empty, the method returns
		   // without adding lines or uploading.
		   if (ht_al_DDOutput != null ){
			   if (ht_al_DDOutput.containsKey(realInfo)) { 
				al_ddoutput = (ArrayList)ht_al_DDOutput.get(realInfo); 
			   } else {
			        return;
			   }
		   }else{
			return;
		   }
		
		   if(al_ddoutput != null && al_ddoutput.size() > 0){
		
			   tmpArrayList = Current_connections(al_ddoutput, ddDisplayLimit, searchToken);
			   // A null from Current_connections adds no lines, but the upload below still runs.
			   if(tmpArrayList != null){
				for(int j = 0;j<tmpArrayList.size();j++){
					addLine((String)(tmpArrayList.get(j)));
				}
			   }
		       try{
	                 	// Both outcomes of uploadStatus return; an exception is printed and logged
	                 	// rather than passed to the caller.
	                 	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, contextName, msmtHost, msmtTime, state);
	
	                 	if (uploadStatus){
	                   		return;          
	                   	}
						return;

	         	}catch (Exception excp) {
					excp.printStackTrace();
	 	                logToErrorFile("Error","Exception while uploading");
	                 	return ;
	        	}
    	       }else{ 
		        return;
		}	
	}	

	
    /**
     * Returns rows of the form address + fieldSep + count, at most limitCnt of them, or null when
     * no address was collected.
     */
    private ArrayList Current_connections(ArrayList al_ddoutput, int limitCnt, String searchToken) {
		// Held at 0, so both the IPv4 and the IPv6 paths below are taken.
		int ipPatternVersionToProcess = 0;
		if (al_ddoutput == null) {
						
			return null;
		}

	        String serachTokenAgentCmd = "netstat -p Tcp";
	        String col_actconn = "Active Connections";
	        String col_EST = "ESTABLISHED";
	        String col_CWAIT = "CLOSE_WAIT";
	        String col_TWAIT = "TIME_WAIT";
	        String col_LISTEN = "LISTENING";
	        
		// A non-blank searchToken replaces each English column word with what VmgResources returns
		// for the "netstat -p Tcp" command; getSearchToken then treats each result as a
		// comma-separated list.
		if(searchToken != null && searchToken.trim().length() > 0){	                
	        		col_actconn = VmgResources.getAgentCommandSearch(serachTokenAgentCmd,"Active Connections",searchToken);
	        		col_EST = VmgResources.getAgentCommandSearch(serachTokenAgentCmd,"ESTABLISHED",searchToken);
	        		col_CWAIT = VmgResources.getAgentCommandSearch(serachTokenAgentCmd,"CLOSE_WAIT",searchToken);
	        		col_TWAIT = VmgResources.getAgentCommandSearch(serachTokenAgentCmd,"TIME_WAIT",searchToken);
	        		col_LISTEN = VmgResources.getAgentCommandSearch(serachTokenAgentCmd,"LISTENING",searchToken);
		}        
    
		ArrayList <String> al_dbAddresses = new ArrayList();
		String Sep = " ";
		String tmp = "";
		String foreignAddr = "";
		String tmpPrevLine = "";
		String ipAddrPart = "";
		int lastIndex  = 0 ;
		lastIndex = al_ddoutput.size();

		for(int i = 0;i < lastIndex;i++)
		{
			tmp = (String)al_ddoutput.get(i);
			if(tmp == null || tmp.length() == 0){continue;}
		 	tmp = tmp.trim();
		 	if(tmp.startsWith("Active Connections") || tmp.startsWith("Proto")  || (tmp.indexOf("0.0.0.0") > -1) || (tmp.indexOf("LISTENING") > -1)) {continue; }
	 	 	if(((tmp.indexOf("TIME_WAIT") > -1)) || getSearchToken(tmp, col_actconn) || getSearchToken(tmp, col_LISTEN) || getSearchToken(tmp, col_TWAIT)){continue; }
		 	StringTokenizer st = new StringTokenizer(tmp,Sep);
			int tokenCount = st.countTokens();
			// Leaves the last token in foreignAddr. When that token holds a colon after its first
			// character, the line has an address but no state, so it is buffered in tmpPrevLine
			// for a following state-only line.
			for(int j = 0;j < tokenCount;j++)
		 	{
				if(j == tokenCount - 1)
				{
					foreignAddr =  st.nextToken();
					foreignAddr = foreignAddr.trim();
					// An address as last token means the state follows on the next line
					if (foreignAddr.indexOf(":") > 0) {
					if(tmpPrevLine.equalsIgnoreCase("")){
						tmpPrevLine += tmp;
					}else{
						tmpPrevLine = tmpPrevLine + " " + tmp;
					}
					}
				}
				if(st.hasMoreElements()){
					st.nextToken();
				}
		    	}
			if ((tmp.indexOf("ESTABLISHED") > -1 || (tmp.indexOf("CLOSE_WAIT") > -1)) || getSearchToken(tmp, col_EST) || getSearchToken(tmp, col_CWAIT)){
				st = new StringTokenizer(tmp,Sep);
			    int tokenCount1 = st.countTokens();
				// A state alone on a line, such as "ESTABLISHED", is joined to the buffered line
				// and the buffer is cleared, so a wrapped entry parses as one line.
				if(tokenCount1 == 1 && tmpPrevLine != null && tmpPrevLine.length() > 0) {
			   	 tmp = tmpPrevLine + " " + tmp;
			  	 st = new StringTokenizer(tmp,Sep);  
			   	 tokenCount1 = st.countTokens();  		
	           	 tmpPrevLine = ""; 			
				}
		        if(tokenCount1 == 4){
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 foreignAddr =  st.nextToken();
					 foreignAddr = foreignAddr.trim(); 		
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
		        }else if(tokenCount1 == 6)	{
					if(!((tmp.indexOf("CLOSE_WAIT") > -1) || getSearchToken(tmp, col_CWAIT))){
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 	
					 foreignAddr =  st.nextToken();
					 foreignAddr = foreignAddr.trim(); 	
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 		
					}else{continue;}
		        }else if(tokenCount1 > 6){
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 foreignAddr =  st.nextToken();
					 foreignAddr = foreignAddr.trim(); 		
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 		
					 tmp =  st.nextToken();
					 tmp = tmp.trim(); 		
		  	 	}
				if(foreignAddr.startsWith(".")) {continue; }
				tmp = foreignAddr;
			 	if(tmp.lastIndexOf(":") > -1) {	
					StringTokenizer st1 = new StringTokenizer(tmp,".");
					int dots = st1.countTokens();
					if(dots <= 4 && dots != 2){
						ipAddrPart = tmp.substring(0,tmp.lastIndexOf(":"));
						//Bracket removal from IPv6 Address
						ipAddrPart = ipAddrPart.trim();
						if(ipAddrPart.startsWith("[") && ipAddrPart.endsWith("]"))
						{ipAddrPart=ipAddrPart.substring(1,ipAddrPart.length()-1);
						if(ipAddrPart.indexOf("%")>0) {ipAddrPart = ipAddrPart.substring(0,ipAddrPart.indexOf("%"));}
						}
						String ip = "";
						if (ipPatternVersionToProcess == 0) {
							// A host that is not IPv4 is counted as is if IPV6Helper accepts it.
							// Otherwise the first colon-separated part that is a valid IPv4
							// address is counted, and a host with no such part adds nothing.
							if(!isIpAddress(ipAddrPart)){
								if(IPV6Helper.validateIPV6(ipAddrPart)){
									al_dbAddresses.add(ipAddrPart);
									continue;
								}
								// Take the first IPv4 part of the address
								StringTokenizer stIP = new StringTokenizer(ipAddrPart,":");
								while(stIP.hasMoreTokens()) { 
								  ip = stIP.nextToken();  
								  if(ip != null && isIpAddress(ip)) {  
												al_dbAddresses.add(ip);
									break; 
								}
								}
								continue;
							}
							al_dbAddresses.add(ipAddrPart);
						}
					} else if (ipPatternVersionToProcess == 0) {
						// Address with a dot-separated port
						ipAddrPart = tmp.substring(0, tmp.lastIndexOf("."));
						ipAddrPart = ipAddrPart.trim(); 
						if(isIpAddress(ipAddrPart) || IPV6Helper.validateIPV6(ipAddrPart)){
							al_dbAddresses.add(ipAddrPart);
						}
					}
				} else {
					if(tmp.indexOf(".") >= 0){
						ipAddrPart = tmp.substring(0,tmp.lastIndexOf(".")).trim();
					} 
					al_dbAddresses.add(ipAddrPart);
				}
		 }
   }

		Hashtable ht_table = new Hashtable();
		
		for(int i = 0;i < al_dbAddresses.size(); i++)
		{
			String srcAddrChk  = al_dbAddresses.get(i);
			if(ht_table.containsKey(srcAddrChk)){
				countval = (Integer) ht_table.get(srcAddrChk);
				ht_table.put(srcAddrChk, new Integer(countval +1));
			}else{
				ht_table.put(srcAddrChk, new Integer(1));
			}
		}
		if(VmConstants.isDebugEnabled()){ System.out.println(" ht_table: "+ht_table);}
		return sorting(ht_table,limitCnt);
	}
	/**
	 * True when any non-blank, trimmed entry of the comma-separated searchToken occurs in avalue,
	 * e.g. "A,B" matches "x B y"; a null or blank searchToken gives false.
	 */
	private boolean getSearchToken(String avalue, String searchToken){
		boolean breturn = false;
		try{
			if (searchToken != null && searchToken.trim().length() != 0){
				searchToken = searchToken.trim();
				StringTokenizer searchTokenList = new StringTokenizer(searchToken,",");
				int tokenCount = searchTokenList.countTokens();
				for (int i = 0; i < tokenCount; i++) {
					String firstSearchToken = searchTokenList.nextToken();
					if(firstSearchToken != null && firstSearchToken.trim().length() > 0) {
						int firstSearchTokenIndex = avalue.indexOf(firstSearchToken.trim());
						if(firstSearchTokenIndex >= 0){
							breturn = true;
							break;    	
						 }
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return breturn;
		
		
	}

	public boolean isIpAddress(String ipAddress){
		StringTokenizer st = new StringTokenizer(ipAddress,".");
		if(st.countTokens() != 4){
			return false;
		}
		int valCount = st.countTokens();
		for(int i = 0;i < valCount; i++){
			try{
				int j = Integer.parseInt(st.nextToken());
				if((j > 255) || (j < 0)){
					return false;
				}
			}catch(Exception e){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null for a null or empty table.
	 */
	public ArrayList sorting(Hashtable ht_table, int maxTopProcsCount){
			if(ht_table == null || ht_table.size() == 0)  return null;
			int count = 0;
			String key = "";
			String someStr = "";
			int len = 0;
			ArrayList <String> resultArray = new ArrayList();
			len = ht_table.size();
			int[] vals = new int[len];
			String[] keys = new String[len];

		    Enumeration keyEnumerator = ht_table.keys();
		 	while (keyEnumerator.hasMoreElements())
		  	{
		  		key = (String) keyEnumerator.nextElement();
		  		if(key != null && key.length() >0 ){
		  			int val = ((Integer)ht_table.get(key)).intValue();
		  			keys[count] = key;
		  			vals[count] = val;
		  			count = count + 1;
		  		}
		  	} 
		  	
		  	int tempval;
		  	String tempKey;
		  	
		  	// For each i, any earlier slot with a smaller count is swapped with slot i, which
		  	// leaves vals in descending order: [1,3,2] becomes [3,1,2] at i = 1 and [3,2,1] at i =
		  	// 2.
		  	for(int i = 0;i < len;i++){
	  			for(int j = 0;j < i;j++){
		  			if(vals[i] > vals[j]){
			  			tempKey = keys[i];
			  			keys[i] = keys[j];
			  			keys[j] = tempKey;
		  				tempval = vals[i];
		  				vals[i] = vals[j];
		  				vals[j] = tempval;
		  			}
	  			}
	 		}

			// Emits key + fieldSep + count from the highest count down and stops after
			// maxTopProcsCount rows; with counts {a=1, b=3, c=2} and a limit of 2, the rows are b
			// and then c.
			for(int k = 0;k < vals.length;k++){
 				someStr = keys[k];
 				if(k >= maxTopProcsCount) break;
	 			resultArray.add(someStr + EgTest_DD.fieldSep + vals[k]);
 			}
		 return resultArray;
	}
}
