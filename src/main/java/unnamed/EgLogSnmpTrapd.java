/*
 * Reads the lines added to an SNMP trap log since the previous poll and parses each trap record
 * into parallel vectors: sender IP, resolved host name, send time, trap OID, and per-record lists
 * of variable OIDs and values. It then groups the records that pass the source-address, variable
 * and trap-OID filters into one output list per value filter. The constructor splits the
 * comma-separated parameters into arrays. storeOutputFromFile is meant to be called on every poll:
 * the first call only records the file size, and each later call reads from that offset, parses
 * the new text and calls getOutput to fill al_StoreOutput. getOutput treats entry i of every
 * vector as the same trap.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgLogSnmpTrapd extends GenericTest
{
	private static final String 
			SENDER            = "Sender",
			TRAP_SENT_TIME    = "Trap_sent_Time",
			VARIABLES         = "Variables",
			TRAP_OID          = "Trap_OID",
			hyphen = "-", UNKNOWN="not known",
			NONE="none";
	
	/**
	 * The first storeOutputFromFile call only takes a baseline, so log content that was already
	 * there is never reported.
	 */
	private boolean firstTime=true;
	private double lastTime=0, currentTime=0;
	/**
	 * Byte offset where the next read starts.
	 */
	private long oldFileSize=0;
	/**
	 * v_Oids and v_OidValue hold one ArrayList per record, paired by position.
	 */
	private Vector v_HostIp, v_HostName, v_TrapTime, v_Oids, v_OidValue;
	private Vector v_TrapOid;
	private boolean trapDataStatus=false;
	private ArrayList logLines;
	private ArrayList al=null;
	protected String logFilePath;
	
	protected String[] callName;
	
 
	protected String	sourceAddr	; 
	protected String[] srcAddr;
	protected String oidValue;
	protected String[] oValue;	
	protected String[] oid;
	
	protected String showOid;
	
	/**
	 * One list per oValue entry; each element is an ArrayList of host name, Date and trap OID,
	 * followed by the variable strings.
	 */
	public ArrayList [] al_StoreOutput;
	protected String trapOid;
	protected String[] traps;
	       
	/**
	 * Caches IP to host name, so a sender that appears again needs no new lookup.
	 */
	private Hashtable ipHash=null;

        /**
         * Resets the per-poll collections; v_TrapOid and the host-name cache are left as they are.
         */
        public void freeTest() {
		
		v_HostIp = new Vector();
		v_HostName = new Vector();
		v_TrapTime = new Vector();
		v_Oids = new Vector();
		v_OidValue = new Vector();
		al_StoreOutput=null;
		logLines = new ArrayList();
        } 
	
        public static void main(String[] args){
               	// The first storeOutputFromFile call only records the file size, so this single
               	// run fills no output.
               	EgLogSnmpTrapd obj = new EgLogSnmpTrapd(args);
		obj.storeOutputFromFile();
        }

       
        public EgLogSnmpTrapd(String args[]){
               	super(args);
		
		fixedTestPeriod=true 	;

	        logFilePath      = EgConfigInfo.SNMPTRAPLOGPATH;
		sourceAddr  	 = getValueForParam("sourceaddress");
		oidValue = getValueForParam("oidvalue"); 	
		showOid = getValueForParam("showoid"); 	
		trapOid = getValueForParam("trapoids");
		// The trap filter list is built only for a real list; for blank, "*", "all" or "none",
		// traps stays null and isTrapMatch accepts every trap OID.
		if(trapOid != null && trapOid.trim().length() > 0 && !trapOid.equalsIgnoreCase("*") && !trapOid.equalsIgnoreCase("all") && !trapOid.equalsIgnoreCase("none")){
			StringTokenizer tok = new StringTokenizer(trapOid,",");
			traps = new String[tok.countTokens()];
			int cnt1=0;
			while(tok.hasMoreTokens()){
				traps[cnt1++] = tok.nextToken().trim();
			}		
		}
		StringTokenizer st = new StringTokenizer(sourceAddr,",");
		int ctp = st.countTokens();
		srcAddr = new String [ctp];
		for(int k = 0;k < ctp ;k++){
			String src = st.nextToken();
			srcAddr[k] = src.trim();
		}

		StringTokenizer st1 = new StringTokenizer(oidValue,",");			
		int ct = st1.countTokens();
		oValue = new String[ct];		
 		oid = new String[ct];
		callName = new String[ct];

		for(int i=0; i<ct;i++){
			
			String fetch = st1.nextToken();			

			StringTokenizer st2 = new StringTokenizer(fetch,":");
			int ct1 = st2.countTokens();			
			if(ct1 == 1){
				callName[i] = "-";
				oValue[i]=st2.nextToken();
			}
			else if(ct1 >= 2){				
				// When there are more than two ":" parts, only the first two are used.
				callName[i] = st2.nextToken();
				oValue[i]=st2.nextToken();
			}
			
			// an entry of the form <oid>-<value> restricts the match to that oid
			int indx = oValue[i].indexOf("-");
			if(indx >=0){
				oid[i] = oValue[i].substring(0,indx);
				oValue[i] = oValue[i].substring(indx+1);
			}
			else
				oid[i] = "-";
			
			if(oValue[i].equalsIgnoreCase("any") || oValue[i].equalsIgnoreCase("all"))
				oValue[i] = "*";
		}
		
		// Only the first source entry is checked, and "all", "any" or "none" there becomes the
		// wildcard "*".
		if(srcAddr != null && srcAddr.length >= 1 && (srcAddr[0].equalsIgnoreCase("all") || srcAddr[0].equalsIgnoreCase("any") || srcAddr[0].equalsIgnoreCase("none")))
			srcAddr[0] = "*";	
	
		if(oValue != null && oValue.length >= 1 && callName[0] == null && oValue[0].equalsIgnoreCase("*")){
			callName[0] = "All";	 	
			oid[0] = "-";		
		}
				
		v_HostIp = new Vector();
		v_HostName = new Vector();
		v_TrapTime = new Vector();
		v_Oids = new Vector();
		v_OidValue = new Vector();
		ipHash = new Hashtable();	
        }
	
	public void storeOutputFromFile() 
	{
		File fpLog = new File(logFilePath);
						
		if(firstTime)
		{
			firstTime=false;
			// The read offset starts at the current end of the file.
			oldFileSize=fpLog.length();//get the size of the logfile
			lastTime=System.currentTimeMillis();//get the time
			return;
		}
		long now=System.currentTimeMillis();
		trapDataStatus=false;
		lastTime=now;

		if(!trapDataStatus)
		{
			v_HostIp = new Vector();
			v_HostName = new Vector();
			v_TrapTime = new Vector();
			v_Oids = new Vector();
			v_OidValue = new Vector();
			v_TrapOid = new Vector();
			try
			{
				// A file smaller than the saved offset, for example after truncation, is read
				// again from the start.
				if(fpLog.length() < oldFileSize)
				{
					oldFileSize=0;
				}
				LogFileReader tpLog = new LogFileReader(fpLog,oldFileSize);
				// The size the reader reports becomes the start offset for the next poll.
				oldFileSize=(tpLog.getFileSize());
				logLines = tpLog.readAllLines();
				ArrayList newLogLines = new ArrayList();
				String temp = "";
				
				if (logLines != null)
				{
					// join continuation lines onto the record started by the preceding Sender line
					String current;
					// For example, the lines "Sender~a|…", "Variables~x" and "Sender~b" become two
					// records: "Sender~a|…Variables~x" and "Sender~b".
					for (int i = 0; i <logLines.size(); i++) 
					{
						current = (String)logLines.get(i);
						
						if (current.startsWith(SENDER)) 
						{
							if (temp.length() > 0)
							{
								newLogLines.add(temp);
							}
							temp = current;
						}
						else 
						{
							temp+=current;
						}
					}
					if (temp != null && temp.length() > 0) 
					{
						newLogLines.add(temp);
					}
					
					for(int m = 0; m < newLogLines.size(); m++)
					{
						String logStr = (String)newLogLines.get(m);
						// Text before the first Sender line forms a record that does not start
						// with Sender, and it is skipped here.
						if (logStr.startsWith(SENDER)) 
						{
							try
							{
								// Each Sender field name with its "~" separator is swapped for the
								// marker and split on it, so a joined line holding several records
								// yields one piece per record; the prefix is put back before parsing.
								ArrayList appVal = egTokenizer(replace(logStr,SENDER+"~","*~*"),"*~*");  
								if (appVal != null) 
								{
									for (int i = 0; i < appVal.size(); i++) 
									{
										String appVal1 = (String) appVal.get(i);
								        	// Skips the empty piece that comes before the first
								        	// marker.
								        	if (appVal1.length() != 0) 
										{
											parse(SENDER+"~"+appVal1);
								        	}
								        }
								}
							}
							catch(Exception e)
							{
								// A failure in one record is logged and the remaining records are
								// still processed.
								logToErrorFile("EgLogSnmpTrapd.storeOutputFromFile()","ERROR",e.toString() );
							}
						}
					}
				}
			}
			catch(FileNotFoundException fnfe)
			{
				fnfe.printStackTrace();
				String errstring = "Log file not found for "+targetHost;
				logToErrorFile("ERROR",entity,errstring) ;

			}
			catch(IOException ioEx)
			{
				ioEx.printStackTrace();
				String errstring = "File reading error or other IO error for "+targetHost;
				logToErrorFile("ERROR",entity,errstring);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				String errstring = "Exception for "+targetHost;
				logToErrorFile("ERROR",entity,errstring   ) ;
			}
		}
		// Fresh output lists are allocated even when nothing was read; getOutput fills them.
		int siz = oValue.length; 
		al_StoreOutput = new ArrayList[siz];
		for(int p = 0 ; p < siz ; p++)
				al_StoreOutput[p] = new ArrayList();

		getOutput();
	}//storeopfromfile close


	/**
	 * Replaces every occurrence of target; for example replace("aXbX","X","-") gives "a-b-".
	 */
	protected String replace(String src, String target, String replacement)
	{
		StringBuffer buff = new StringBuffer();
		while(src.indexOf(target) > -1)
		{
			buff.append(src.substring(0,src.indexOf(target)) + replacement);
			src = src.substring(src.indexOf(target)+target.length(),src.length());
		}
		if(src.length()>0)
			buff.append(src);
		return buff.toString();
	
	} 

	/**
	 * Splits on the exact separator string and keeps empty pieces. For example, "*~*a*~*b" split
	 * on "*~*" gives "", "a" and "b". Null or empty input gives an empty list.
	 */
	public ArrayList egTokenizer(String src, String separator) 
	{
		if(src == null || src.length() ==0)
			return new ArrayList();
		ArrayList list = new ArrayList();
		int separatorLength = separator.length();
		int i = -1, j = 0;
		i = src.indexOf(separator);
		while (i >= 0) 
		{
			list.add(src.substring(j, i));
			j = i + separatorLength;
			i = src.indexOf(separator, j);
		}
		list.add(src.substring(j));	
		return list;
	}


	/**
	 * Like egTokenizer, but it trims each piece and returns null for null or empty input.
	 */
	private static ArrayList myTokenizer(String text, String separator) 
	{
		if(text == null || text.length() ==0)
			return null;
		ArrayList list = new ArrayList();
		int i = 0;
		int separatorLength = separator.length();
		int j = text.indexOf(separator,i);
		while (j >= 0) 
		{
			list.add((text.substring(i, j)).trim());
			i = j + separatorLength ;
			j = text.indexOf(separator, i);
		}
				
		list.add((text.substring(i)).trim());
		return list;
	}

/**
 * Works in three passes. It collects the indexes of traps whose sender matches each source
 * pattern, then the indexes whose variables match each value filter, and finally adds each trap
 * found by both passes that also passes the trap-OID filter to al_StoreOutput for that value
 * filter.
 */
private void getOutput()
	{
		try
		{
		if(v_HostIp != null && v_HostIp.size()>0)
		{
			int siz = v_HostIp.size();
			int oidSiz = v_OidValue.size();
       			// sb[k] stays null when srcAddr[k] is "none".
       			StringBuffer [] sb=new StringBuffer[srcAddr.length];
			StringBuffer [] oidSb=new StringBuffer[oValue.length];
			// sb[k] and oidSb[i] hold "-"-separated indexes of the traps matching each filter
			if(srcAddr != null){
				for(int k = 0; k < srcAddr.length; k++){
					if(!srcAddr[k].equalsIgnoreCase("none")){
						sb[k]= new StringBuffer();
						for(int i = 0; i < siz ; i++){
							if(isPatternMatch(((String)v_HostIp.get(i)).trim(),srcAddr[k]))			
							sb[k].append(i + "-");
						}
					}
				}//k close			
			}//if close			
			if(oValue != null){
			for(int i = 0; i < oValue.length; i++ ){
				if(!oValue[i].equalsIgnoreCase("none")){
				oidSb[i] = new StringBuffer();
				for(int j = 0 ; j < oidSiz; j++){
					// Within a record, the scan stops at the first variable whose value matches,
					// whether or not its OID also matched.
					ArrayList rowValues = (ArrayList)v_OidValue.get(j);	
					ArrayList rowOids = (ArrayList)v_Oids.get(j);
					for(int k = 0; k < rowValues.size(); k++){
						String varValue = ((String)rowValues.get(k)).trim();
						String s = oValue[i].trim();
						String varOid = ((String)rowOids.get(k)).trim();
						String oidStr = oid[i].trim();
						int foundAll=0;
						ArrayList oidStrArr = new ArrayList();
						// Several OIDs can be joined with "~#~"; StringTokenizer splits on each of
						// '~' and '#', so "1.3~#~1.4" gives "1.3" and "1.4".
						if(oidStr.indexOf("~#~") != -1){
							StringTokenizer oidTok = new StringTokenizer(oidStr,"~#~");
							int c = oidTok.countTokens();							
							for(int k1 = 0;k1 < c;k1++){			
								String oidString = oidTok.nextToken();
								oidStrArr.add(oidString);
							}
						}
						if(isPatternMatch(varValue,s)){
							// An oid of "-" means the value may come from any OID.
							if(oid[i].equals("-"))
							oidSb[i].append(j + "-");
							
							else if(isPatternMatch(varOid,oidStr)){							
							System.out.println("Matched for s3 = "+varOid);
							oidSb[i].append(j + "-");
							}						
							else {
								// A record is appended once for each listed OID it matches, so the
								// same index can repeat.
								for(int zz = 0;zz < oidStrArr.size();zz++){
								String os = (String)oidStrArr.get(zz);
								if(isPatternMatch(varOid,os)){
								System.out.println("Matched for s3 = "+os);
								oidSb[i].append(j + "-");}}
							}
						break;
						}
						else continue;
					}
				}
				}
			}
			}
						
				String v;
				String src1;
				ArrayList v1;
				
			
			try{
			v=null;
			src1=null;
			v1=null;			
			// The whole output pass is skipped when the first value filter is "none".
			if(!oValue[0].equalsIgnoreCase("none"))
			   for(int x = 0; x < oValue.length; x++){
				StringTokenizer st = new StringTokenizer(oidSb[x].toString(),"-");			
				while(st.hasMoreTokens()){
					String s = st.nextToken();
						
						int i = -1;
					try{
						// Tokens that are not integers are skipped.
						i = Integer.parseInt(s);
					}
					catch(Exception e){
						continue; 
					}
						if(!srcAddr[0].equalsIgnoreCase("none")){
						// A trap that matches several source patterns is added once per pattern.
						for(int y = 0; y < sb.length; y++){
							String sbX = sb[y].toString();
							// The three forms stop index "1" from matching inside "11-3-": that
							// string neither starts with "1-", contains "-1-", nor ends with "-1".
							String indexAtStart = (s+"-");
							String indexInMiddle = ("-"+s+"-");
							String indexAtEnd = "-"+s;
							
						
						if((sbX.startsWith(indexAtStart))||(sbX.indexOf(indexInMiddle) >= 0)||(sbX.endsWith(indexAtEnd))){
						String trapOid = (String)v_TrapOid.get(i);
						
					if(isTrapMatch(traps,trapOid)){
						al = new ArrayList();
						v1 = (ArrayList)v_OidValue.get(i);
						al.add((String)v_HostName.get(i));
					 		al.add((Date)v_TrapTime.get(i));
						al.add(trapOid);
						for(int z = 0; z < v1.size(); z++){
							// With showOid "true" each item is "oid=value, "; with "false" it is
							// "value, "; any other setting adds no variables.
							if(showOid.equalsIgnoreCase("true")){
							al.add((String)((ArrayList)v_Oids.get(i)).get(z)+"="+(String)((ArrayList)v_OidValue.get(i)).get(z)+", ");}
							else if(showOid.equalsIgnoreCase("false")){
							al.add((String)((ArrayList)v_OidValue.get(i)).get(z)+", ");}
						}

					if(al != null && al.size() > 0)
						al_StoreOutput[x].add(al);
					
					}//trapOid matched close												
					}
					}}
				}
			}//oValue.length for loop close
				v=null;
				src1=null;
				v1=null;
			 }//try close
			 catch(Exception e){
			 e.printStackTrace(); }
			}//if close		
		}//try close main
		catch(Exception e)
		{
		
			e.printStackTrace();
			return ;
        	}//catch close
	}	

/**
 * A null or empty list accepts every trap; otherwise the trap must match at least one pattern.
 */
private boolean isTrapMatch(String[] traps, String curTrap){	
	if(traps == null || traps.length==0)
		return true;
	for(int t=0; t < traps.length; t++){
		if(isPatternMatch(curTrap,traps[t]))  {		
		return true;
		}
	}	
	return false;
}
/**
 * Splits a record on "|" into fields and each field on "~" into name and value, then appends the
 * sender, trap OID and time to the shared vectors and always adds one OID/value list pair at the
 * end.
 */
private void parse(String str) 
{
	int indx=0;
	String oidStr, valStr, trapOidStr;		
	ArrayList oidA = new ArrayList();
	ArrayList valA = new ArrayList();
	
	StringTokenizer sTok = new StringTokenizer(str,"|");
	boolean flgTrapOid = false;
	boolean flgTrapTime = false;
	boolean flgSender = false;
	while(sTok.hasMoreTokens()){
		
		String field = sTok.nextToken();
	
		// once the header fields are read, the rest of the record is the variables section
		if(flgSender && flgTrapOid && flgTrapTime){
			while(sTok.hasMoreTokens())
				field += "|"+sTok.nextToken();
		}
	
		StringTokenizer sTok1 = new StringTokenizer(field,"~");		
		String tk = sTok1.nextToken();
		
		if (tk.equalsIgnoreCase(SENDER)) {
				flgSender = true;
				String nextLine = sTok1.nextToken();			
				// The IP is the text between the first "[" and the first "]" of the sender value.
				String ipStr = nextLine.substring(nextLine.indexOf("[")+1,nextLine.indexOf("]"));
				String hostNm = null;
				try{
				// A cached name is used when there is one; otherwise InetAddress resolves it and
				// the result is cached. An unknown host is logged and recorded as "not known".
				if(ipHash != null && ipHash.size()>0 && ipHash.containsKey(ipStr))
					hostNm = (String)ipHash.get(ipStr);
				else{
					InetAddress ia = InetAddress.getByName(ipStr);
					hostNm = ia.getHostName();
					ipHash.put(ipStr,hostNm);
				}
				}
				catch(UnknownHostException e){
					logToErrorFile("Host not found","Eg Snmp Traps",e.toString());
					e=null;
					hostNm=UNKNOWN;
				}				
				v_HostIp.add(ipStr);
				v_HostName.add(hostNm);
		}	
		else if (tk.equalsIgnoreCase(TRAP_OID))
		{
			flgTrapOid = true;
		
			trapOidStr = sTok1.nextToken();
			v_TrapOid.add(trapOidStr.toString());
			oidA.add(trapOidStr.toString());
			// The trap OID is also recorded as a variable pair with the value "any".
			valA.add("any");

		}
		else if(tk.equalsIgnoreCase(TRAP_SENT_TIME))
		{
			flgTrapTime = true;
			Date dateObj = null;
			tk = sTok1.nextToken();
			// Expects six "-"-separated numbers: year, month, day, hour, minute, second. Month is
			// made zero-based for GregorianCalendar. Any other count stores null, and a
			// non-numeric part stores the current time.
			StringTokenizer st = new StringTokenizer(tk,"-"); 
			try
			{
				if(st.countTokens()==6)
				{
				int year=Integer.parseInt(st.nextToken());
					int month=Integer.parseInt(st.nextToken())-1;
					int day=Integer.parseInt(st.nextToken());
					int h=Integer.parseInt(st.nextToken());
					int m=Integer.parseInt(st.nextToken());
					int s=Integer.parseInt(st.nextToken());
					GregorianCalendar timeCal=new GregorianCalendar(year,month,day,h,m,s);				
					dateObj = timeCal.getTime();
				}
			}
			catch(NumberFormatException ne)
			{
				dateObj = new Date();
			}
			v_TrapTime.add(dateObj);	
		}
		else if (tk.equalsIgnoreCase(VARIABLES))
		{
			if(sTok1.hasMoreTokens())
			{
				tk = sTok1.nextToken();
				// Variables are separated by "^"; each one is an OID, a space, then the value.
				StringTokenizer st = new StringTokenizer(tk,"^");
				int lno=1;
				
				while(st.hasMoreTokens())
				{
					String variable="";
					oidStr="";
					valStr="";
					variable = st.nextToken();
					indx = variable.indexOf(" ");
					if(indx>-1)  
					{
						oidStr=variable.substring(0,indx);
					}  
					int oidStrlen = variable.length();
					if(indx >-1)
					{
						valStr=variable.substring(indx+1);
					}
					if(valStr!=null && valStr.length()>0) 
					{valStr=valStr.trim();}
				
					// variables without a value are skipped
					if(valStr.length()!=0 && !valStr.equals("\""))
					{
						// A quoted value loses its quotes: for '1.3.6 "up"' indx is 5, so
						// substring(7, 9) gives "up". An unquoted value keeps its leading space,
						// which getOutput trims before matching.
						if(variable.charAt(indx+1)=='"')
						{
							valStr=variable.substring(indx+2, oidStrlen-1);
						}	
						else 
						{
							valStr=variable.substring(indx,oidStrlen);
						}
					    oidA.add(oidStr);
					    valA.add(valStr);
					}
				}//while close down
			}
		}
	}
	v_Oids.add(oidA);
	v_OidValue.add(valA);
	}//parse close
}
