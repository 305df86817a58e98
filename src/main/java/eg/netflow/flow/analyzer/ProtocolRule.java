/*
 * Maps a flow record to an application name using two ini sections, PROTOCOL_TYPE and
 * PROTOCOL_RULE. Each section is loaded once into a static list that all instances share. The
 * first section turns the record's numeric protocol into a type name. For TCP, UDP, SCTP or IP,
 * the second section's port rules are then scanned in order, and the key of the first match is
 * returned. The port helpers read the cType field, which getProtocol sets at the start of each
 * call, and protocol numbers with no type entry are counted in a static table that getUnknownApp
 * hands out and replaces.
 */
package eg.netflow.flow.analyzer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

/** 
 * ProtocolRule Reads a eg_netflow.ini and gives the protocol name.
 *               Port matching depends on the cType parameter
 *               ("NF" or "WEBAF").
 * 
 */
public class ProtocolRule {

    /**
     * Type name found for the current record. It is reset before each search and read by
     * compareSingleProtocolType to pick the clauses whose type prefix matches.
     */
    String pTypeInFlowRecord = "";
    /**
     * Once set, getProtocol reuses the cached static lists instead of reading the ini file again.
     */
    static boolean pTypeAlreadyReaded = false ;
    static boolean pRuleAlreadyReaded = false ;

    /**
     * Entries from PROTOCOL_TYPE: each value is a protocol number and each key is the name
     * returned for it.
     */
    static LinkedList protocolNames ;
    /**
     * Entries from PROTOCOL_RULE: each value holds one or more "TYPE:ports" clauses separated by
     * '#', and each key is the application name returned on a match.
     */
    static LinkedList ruleList ;
    String cType = "NF" ;
    /**
     * Counts per protocol number that had no PROTOCOL_TYPE entry. Because it is static, counts
     * from every instance add up until getUnknownApp swaps in an empty table.
     */
    static Hashtable UnknwnAppProtht = new Hashtable() ;

   
    /**
     * Sets the cache flag even when the result is null or empty, so a missing section is not read
     * again.
     */
    private LinkedList read_Protocol_Type(){
    	
    	LinkedList out = new iniReader().iniReader("eg_netflow", "PROTOCOL_TYPE");
    	protocolNames = out ;
    	pTypeAlreadyReaded = true ;
    	return out ;
    }

    private LinkedList read_Protocol_Rule(){

        LinkedList out = new iniReader().iniReader("eg_netflow", "PROTOCOL_RULE");
    	ruleList = out ;
    	pRuleAlreadyReaded = true ;
        return out ;
    }
    
    /**
     * Returns one of five results. The key of the first matching port rule; "TYPE_Other" when the
     * type uses port rules but none match or none are loaded; the bare type name for other listed
     * types; "Unknown App" when the number is unlisted or no types are loaded; "Unknown" when
     * anything throws.
     */
    @SuppressWarnings("rawtypes")
	public String getProtocol(FlowRecord flowRecord , String cType){
    	try{
    		// Stored before any matching because compareSingleProtocolType and Range read cType
    		// from the instance rather than taking it as a parameter.
    		this.cType = cType;
    		
    		LinkedList out = null ;
        	
    		if(pTypeAlreadyReaded){
    			out = protocolNames ;
    		}
    		else {
    			out = read_Protocol_Type();
    		}
        	
    		
    		if(out == null || out.size() == 0){
    			return "Unknown App";
    		}
    		else{
    			
        		ListIterator li = out.listIterator(); 
        		
        		Rule rule = null ;
        		int value = 0 ;
        		int flType = flowRecord.getProtocol() ; 
        	
        		pTypeInFlowRecord = "" ;
        		while(li.hasNext()){
        			rule = (Rule)li.next();
        			// Every PROTOCOL_TYPE value up to the match must parse as an integer. A bad
        			// entry throws, and the call ends in the catch block.
        			value = Integer.parseInt(rule.value.trim());
        			if(value == flType){
        				pTypeInFlowRecord = rule.key.trim() ;
        				break ;
        			}
        		}
        		
        		// pTypeInFlowRecord is an instance field cleared before the search above, so when
        		// nothing matches it stays empty.
        		if(pTypeInFlowRecord != null && pTypeInFlowRecord.length() !=0){
        			
        			// Only these four types go through port rules. For example, if the ini maps 6
        			// to TCP, a protocol-6 record continues here, while any other listed type is
        			// returned as it is.
        			if(pTypeInFlowRecord.equalsIgnoreCase("TCP")
                			||pTypeInFlowRecord.equalsIgnoreCase("UDP")
                			||pTypeInFlowRecord.equalsIgnoreCase("SCTP")
                			||pTypeInFlowRecord.equalsIgnoreCase("IP")){
        				        				
                		boolean find = false;
                		String testV = "";
                		int testVI = 0;
                    	LinkedList rules = null ;
                    	Rule ruleSet = null;
                		
                    	if (pRuleAlreadyReaded) {
                        	rules = ruleList ;
                    	}
                    	else {
                    		rules = read_Protocol_Rule() ;
                    	}	
        	
        				if (rules == null || rules.size() == 0) {
        					return (pTypeInFlowRecord + "_Other");
        				} else {
        				
        					ListIterator lir = rules.listIterator();
        					while (lir.hasNext()) {
        						ruleSet = (Rule) lir.next();
                    			testV = ruleSet.value.trim();
                    			testVI++ ;
                    			// A value such as "TCP:80,8080#UDP:53" splits into two clauses
                    			// that are tried in turn. A single clause is passed whole to
                    			// compareSingleProtocolType.
                    			StringTokenizer st = new StringTokenizer(testV,"#");
                    			int cRules = st.countTokens();
                    			if(cRules > 1){
                    				find = compareMultipleProtocolTypes(st, cRules, flowRecord);
                    			}else {
                    				find = compareSingleProtocolType(testV, flowRecord);
                    			}
                    			
                    			// Stops at the first rule that matches, so ruleSet still holds
                    			// that rule when its key is returned below.
                    			if(find){
                    				break ;
                    			}
                    		} 
        				}
                		
        				if (find) {
        					return ruleSet.key.trim();
        				} else {
        					return (pTypeInFlowRecord + "_Other");
        				}
                	}
            		return pTypeInFlowRecord ;
                	
        		}
        		else {
        			// The autoboxed protocol number is the key. The first sighting stores 1, and
        			// each later one adds 1.
        			if(UnknwnAppProtht.containsKey(flType)) {
        				int prevVal = (Integer) (UnknwnAppProtht.get(flType));
        				prevVal++;
        				UnknwnAppProtht.put(flType, prevVal) ;
        			}
        			else {
        				 UnknwnAppProtht.put(flType,1);	
        			}
        			
                	return "Unknown App";
        		}
    		}
    	 }
    	 catch (Exception exp) {
    		 System.err.println
    		 ("ProtocolRule:ERROR-Exception occured while reading eg_netflow.ini file");
    		 exp.printStackTrace();
    	 }

        return "Unknown" ;
   }	
    	
    
    /**
     * Compares pType as a string against each trimmed value. For example, "17" returns the key
     * whose value is 17, but " 17" gives "Unknown" because pType is not trimmed.
     */
    public String getProtocol(String pType){
    	
    	LinkedList out = null ;
    	
		if(pTypeAlreadyReaded){
			out = protocolNames ;
		}
		else {
			out = read_Protocol_Type();
		}
    	
		if(out == null || out.size() == 0){
			return "Unknown" ;
		}
		else{
			@SuppressWarnings("rawtypes")
			ListIterator li = out.listIterator(); 
    		String testP = "" ;
    		Rule rule = null ;
    		while(li.hasNext()){
    			rule = (Rule) li.next();
    			testP = rule.value.trim();
    			if(testP.equals(pType)){
    				return rule.key.trim() ;
    			}	
    		}
    
		}
		return "Unknown" ;
    }
    /**
     * Parses one "TYPE:port,port,lo-hi" clause. It matches only when TYPE equals
     * pTypeInFlowRecord, ignoring case, and some listed port or range hits. A clause with no
     * colon, or with a colon first, logs a format error and returns false.
     */
    private boolean compareSingleProtocolType(String testV , FlowRecord flowRecord){
    	boolean find = false ;
		int idx = testV.indexOf(":");
		
		if(idx > 0){
			String typeIn = testV.substring(0, idx).trim();
			if(typeIn.equalsIgnoreCase(pTypeInFlowRecord)){
				String testingPorts = testV.substring(idx+1) ;
				StringTokenizer pIn = new StringTokenizer(testingPorts, ",") ;
		    	int pCount = pIn.countTokens();
				for(int i = 0; i < pCount ; i++){
					String testingPort = pIn.nextToken().trim();
		    		int tp = testingPort.indexOf("-");
		    		// A dash after the first character marks a range, which Range handles.
		    		if(tp > 0){
		    			find = Range(testingPort, flowRecord);
		    		}
		    		else {
		    			int tPort = Integer.parseInt(testingPort);
		    			// NF matches the source or destination port. WEBAF matches only the
		    			// destination port of WEB_CLIENT_TO_NETSCALER records. Any other cType
		    			// never matches.
		    			if(cType.equals("NF")){
		    				if(tPort == flowRecord.getSrcPort() 
		    						|| tPort == flowRecord.getDstPort()){
		    	    			find = true ;
		    	    		}
		    			}
		    			else if(cType.equals("WEBAF")){
		    				if(flowRecord.getWebTemplateType()
		    						.equals(TemplateType.WEB_CLIENT_TO_NETSCALER) 
		    						&& tPort == flowRecord.getDstPort()){
		    	    			find = true ;
		    	    		}
		    			}
		    		}

		    		if(find == true){
		    			break ;
		    		}
				}
			}
			else{
				find = false ;
			}					
		}
		else{
			find = false ;
			System.err.println("ProtocolRule:ERROR-" +
					"Unknown format \"" + testV +"\" found in " + "eg_netflow.ini") ;
		}
		
		return find ;
    }
    /**
     * Reads the remaining '#'-separated clauses from the given tokenizer and stops at the first
     * match. cRules must not exceed the tokens left, or nextToken throws.
     */
    private boolean compareMultipleProtocolTypes(StringTokenizer st , int cRules , FlowRecord flowRecord){
    	boolean find = false ;
		int value = 0 ;
		for(int i = 0 ; i < cRules ; i++){
			String testV = st.nextToken();
			find = compareSingleProtocolType(testV, flowRecord);
			if(find){
				break ;
			}								
		}
		return find ;
    }
    /**
     * Splits "lo-hi" at the first dash, with both bounds inclusive: "1000-2000" matches ports
     * 1000, 1500 and 2000. The same NF and WEBAF port rules as single ports apply.
     */
    private boolean Range(String pRange , FlowRecord flowRecord){
    	
    	int idx = pRange.indexOf("-");
    	String fPort = pRange.substring(0, idx);
    	String sPort = pRange.substring(idx+1);
    	int f = Integer.parseInt(fPort.trim());
    	int s = Integer.parseInt(sPort.trim());
    	boolean find = false ;
    	
    	if(cType.equals("NF")){
    		if(flowRecord.getSrcPort() >= f 
    				&& flowRecord.getSrcPort() <= s){
    			find = true;
    		}
    		else if(flowRecord.getDstPort() >= f 
    				&& flowRecord.getDstPort() <= s){
    			find = true;	
    		}	
    		else{
    			find = false;
    		}
    	}
    	else if(cType.equals("WEBAF")){
    		if(flowRecord.getWebTemplateType()
					.equals(TemplateType.WEB_CLIENT_TO_NETSCALER) 
					&& flowRecord.getDstPort() >= f 
    				&& flowRecord.getDstPort() <= s){
    			find = true;	
    		}
    		else{
    			find = false;
    		}
    	}
		return find ;
    }
    
    /**
     * Returns a list whose only element is the current count table, or an empty list when nothing
     * was counted. It then starts a fresh table, so each call reports only the counts gathered
     * since the previous call.
     */
    public ArrayList getUnknownApp() {
    	
      	ArrayList<Object> unknown  = new ArrayList() ;
    	
    	if(UnknwnAppProtht.size() > 0) {
    		unknown.add(0, UnknwnAppProtht);
    		UnknwnAppProtht = new Hashtable() ;
    	}
    	
    	return unknown ;
    }
    
}
