/*
 * Collects shared memory segment figures from a remote host by running ipcs commands over SSH or
 * rexec, and turns them into per-owner and overall measures. computeMeasures picks the commands by
 * the configured OS. For Solaris, AIX and HP-UX it passes the lines straight to
 * addToReportByOwnerOnly. For Linux it joins three ipcs outputs by shmid through
 * getMappingValuesOnLinux before calling addToReportByOwnerOnlyLinux. Both report methods rebuild
 * ddHash1, ddHash2 and ddHash3 as detail-row lists keyed by owner and by "Total", and emit four
 * numbers per key through addNewMeasure. The report_by parameter read in the constructor decides
 * which keys are emitted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

//This class is used to generate IPC shared memory reports.
public class IpcsSharMemTest extends GenericTest {

	/**
	 * Each table maps an owner name, and also the key "Total", to a list of "~!~"-joined detail
	 * rows; this one receives every segment row.
	 */
	public Hashtable ddHash1 ; // for Total
	/**
	 * Receives only rows whose nattch is exactly "0"; an owner seen only with attached segments
	 * still gets an empty list here.
	 */
	public Hashtable ddHash2 ; // for unattached
	/**
	 * Receives rows whose nattch is anything other than "0", with the same empty-list rule as
	 * ddHash2.
	 */
	public Hashtable ddHash3 ; // for attached
	
	/**
	 * At most one of these flags is set, by report_by; if report_by is absent all three stay false
	 * and the report methods emit no measure at all.
	 */
	private boolean reportOwnerOnly; 
	private boolean reportTotalOnly ;
	private boolean reportBoth;

	public IpcsSharMemTest(String[] argsTObj) {
		super(argsTObj);
		ddHash1 = new Hashtable();
		ddHash2 = new Hashtable();
		ddHash3 = new Hashtable();	
		reportOwnerOnly = false;
		reportTotalOnly = false;	
		reportBoth = false;	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Matching ignores case: "Owner" gives per-owner measures only, "Total" gives only the
		// Total measure, and any other non-null value gives both.
		String reportBy = getValueForParam("report_by");
		if(reportBy != null){
			if(reportBy.equalsIgnoreCase("Owner")){
				reportOwnerOnly = true;
			}else if(reportBy.equalsIgnoreCase("Total")){
				reportTotalOnly = true;
			}else {
				reportBoth = true;	
			}
		}
	}
	//Call this method to free any resources/data structures allocated by the test.
	public void freeTest() {
		// Fresh empty tables replace the old ones, so the detail rows of the last run are dropped;
		// the report flags are kept.
		ddHash1 = new Hashtable();
		ddHash2 = new Hashtable();
		ddHash3 = new Hashtable();
	}
	
	// For Solaris, AIX and HP-UX Agentless cases, Parse the output of "ipcs -m -a"
	// For Linux Agentless Case, Parse the output of "ipcs -m" and "ipcs -m -c" and "ipcs -m -i"
	// The output of "ipcs -m" will be parsed to get some values for some attributes.
	// The output of "ipcs -m -c" will be parsed to get some values for some attributes.
	// The output of "ipcs -m -i" will be parsed to get some values for some attributes.
	public void computeMeasures(Hashtable objH) {
		// Gathering runs only for agentless, non-Perfmon tests reached over SSH or rexec; any
		// other agentless protocol falls through with nothing gathered and nothing logged.
		if (meAgentless && !isPerfmon) {
			if(isSSH || isRexec){
				// Both checks ignore case; a user of "NONE" or a password of "none" sends control
				// to the else branch, which logs an error instead of connecting.
				if(!aluser.equalsIgnoreCase("NONE") && !alpassword.equalsIgnoreCase("none")){
			IpcsSharMemGeneric obj = null ;
			String protocol = "";
			if(isSSH)
				protocol="ssh";
			else if(isRexec)
				protocol = "rexec";
			obj= new IpcsSharMemGeneric(protocol, targetHost, sshPort, aluser, alpassword);
		// Any exception thrown in this block, including a NumberFormatException from the report
		// methods, is caught and dropped, so the run ends quietly with whatever the tables held at
		// that point.
		try {
			ArrayList reportByOwner = null ;
			ArrayList dynamicResults = null;
			ArrayList ipcsDetailLines = new ArrayList();
			// The OS name picks the parsing path; an unrecognised OS returns without touching the
			// detail tables.
			if(alos.equalsIgnoreCase("solaris") || alos.equalsIgnoreCase("AIX") ||alos.equalsIgnoreCase("hpux") ){
				reportByOwner =  obj.getActualResultsOnSolaris("ipcs -m -a");
				// A null or empty result ends the run early and leaves the tables from the
				// previous run in place.
				if(reportByOwner == null || reportByOwner.size() == 0 ) return ;
				addToReportByOwnerOnly(reportByOwner);
			}else if(alos.equalsIgnoreCase("linux")){
				String keys = "";
				Hashtable shmidowner = new Hashtable();
				Hashtable shmidvalues = new Hashtable();
				// Linux needs three sources: "ipcs -m" gives the owner per shmid, "ipcs -m -c"
				// gives the id columns per shmid, and one "ipcs -m -i" call per shmid gives size,
				// pids and times.
				reportByOwner = obj.getActualResultsOnLinux("ipcs -m");
				if(reportByOwner == null || reportByOwner.size() == 0 ) return ;
				dynamicResults = obj.getActualResultsOnLinux("ipcs -m -c");
				if(dynamicResults == null || dynamicResults.size() == 0 ) return ;
				int reportByOwnerLength =  reportByOwner.size();
				for(int k=0;k<reportByOwnerLength;k++) {
					String line = (String)reportByOwner.get(k);
					if(line == null) continue;
					line = line.trim();
					if(line.length() == 0) continue;
					if(line.startsWith("-----")) continue;
					if(line.startsWith("key")) continue;
					StringTokenizer ST = new StringTokenizer(line," ");
					// Rows with fewer than six tokens are ignored; the first token is skipped, and
					// the second and third are taken as shmid and owner. Each shmid is appended to
					// keys with a trailing "#", e.g. ids 0 and 32769 give "0#32769#".
					if(ST.countTokens() >= 6){
						ST.nextToken();
						String shmid = ST.nextToken();
						String owner = ST.nextToken();
						keys = keys + shmid + "#";
						shmidowner.put(shmid.trim(),owner);
					}
				}
				
				int dynamicLength = dynamicResults.size();
				for(int k=0;k<dynamicLength;k++) {
					String line = (String)dynamicResults.get(k);
					if(line == null) continue;
					line = line.trim();
					if(line.length() == 0) continue;
					if(line.startsWith("-----")) continue;
					if(line.startsWith("shmid")) continue;
					StringTokenizer STV = new StringTokenizer(line," ");
					// The first token is the shmid; the fourth, fifth and sixth are stored in
					// reverse order. Example: tokens "5 x y A B C" set cgid A, uid B, gid C and
					// store "C#B#A" under "5".
					if(STV.countTokens() >= 6){
						String shmidkey = STV.nextToken();
						STV.nextToken();
						STV.nextToken();
						String cgid = STV.nextToken(); 
						String uid = STV.nextToken(); 
						String gid = STV.nextToken(); 
						shmidvalues.put(shmidkey.trim(),gid+"#"+uid+"#"+cgid) ;
					}
				}
				
				StringTokenizer STT = null ;
				ArrayList ipcisDetails1 = null;
				if(keys != null){
					keys = keys.trim();
				    if(keys.length() > 0){
				    	
					// Each shmid gets its own "ipcs -m -i" call, and the lines are appended in
					// call order so each segment's block stays together for
					// getMappingValuesOnLinux.
					STT = new StringTokenizer(keys,"#");
				    while(STT.hasMoreTokens()) {
						String str = STT.nextToken() ;
						if(str == null) continue;
						str = str.trim();
						if(str.length() == 0) continue;
						ipcisDetails1 = obj.getActualResultsOnLinux("ipcs -m -i "+str+"");
						for(int m=0;m<ipcisDetails1.size();m++){
							ipcsDetailLines.add((String)ipcisDetails1.get(m)) ;
						}
					}
				 }
				}
				if(ipcsDetailLines == null || ipcsDetailLines.size() == 0) return ;
				// The merged 12-field records replace the raw "ipcs -m" lines in reportByOwner; a
				// null result ends the run.
				reportByOwner  = getMappingValuesOnLinux(ipcsDetailLines,shmidowner,shmidvalues);
				if(reportByOwner == null || reportByOwner.size() == 0) return ;
				addToReportByOwnerOnlyLinux(reportByOwner);
			}else{
				return;
			}
			
		} catch (Exception e) {
		}
	}else{
		// Reached when either credential is a NONE placeholder; the message goes to the error file
		// and no command is run.
		errorMsg = "IpcsSharMemTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
		logToErrorFile("ERROR", entity, errorMsg);
	  }
		}
	}
	else{
		// In Regular or Perfmon cases, Donot start the gathering process...
	   isNewDynamicInfoTest = true;
	   
	}
	}
	//For Solaris each owner list is stored in the hashtable with key as owner and values as list, 
	//and Total list is stored in the hashtable with key as "Total" and values as list.
	//Measures per owner: number of segments, number of unattached segments, total attaches and total segment size in KB.
	private void addToReportByOwnerOnly(ArrayList iStr) {
		// The tables are rebuilt on every call, so they hold only this run's segments. ownerswise
		// keeps a running "segments#unattached#attaches#bytes" string per owner.
		ddHash1 = new Hashtable();
		ddHash2 = new Hashtable();
		ddHash3 = new Hashtable();
		Hashtable ownerswise = new Hashtable();
		int totalLines = iStr.size() ;
		for(int k=0;k<totalLines;k++) {
			String line = (String)iStr.get(k);
			if(line == null) continue;
			line = line.trim();
			if(line.length() == 0) continue;
			// Header and title lines are skipped by prefix; any trimmed line that starts with "T"
			// is dropped as well.
			if(line.startsWith("IPC")) continue;
			if(line.startsWith("T")) continue;
			if(line.startsWith("ID")) continue;
			if(line.startsWith("Shared")) continue;
			StringTokenizer ST = new StringTokenizer(line," ");
			// Only rows with at least 15 whitespace-separated tokens are used; the first four are
			// skipped and the next eleven are read in order from owner through ctime.
			if(ST.countTokens() >= 15){
				ST.nextToken();
				ST.nextToken();
				ST.nextToken();
				ST.nextToken();
				String owner = ST.nextToken();
				String grp = ST.nextToken();
				String cOwner = ST.nextToken();
				String cGrp = ST.nextToken();
				String nattch = ST.nextToken();
				String segsz = ST.nextToken();
				String cpid = ST.nextToken();
				String lpid = ST.nextToken();
				String atime = ST.nextToken();
				String ddtime = ST.nextToken();
				String ctime = ST.nextToken();
				int ttol = 0 ;
				int ttrchd = 0 ;
				int ttnattach = 0 ;
				long tsumOfSegSize = 0 ;
				// For an owner already seen, the four counters are read back, advanced for this
				// segment and stored again. Example: a first segment with nattch 0 and size 4096
				// stores "1#1#0#4096"; a second with nattch 2 and size 8192 makes it
				// "2#1#2#12288".
				if(ownerswise.containsKey(owner.trim())){
					String temp = (String)ownerswise.get(owner.trim());
					StringTokenizer STS = new StringTokenizer(temp,"#");
					int len = STS.countTokens();
					if(len == 4) {
						String segmentsText = STS.nextToken();
						String detachedText = STS.nextToken();
						String attachesText = STS.nextToken();
						String segSizeText = STS.nextToken();
						// Each counter is parsed on its own. A parse failure resets only that
						// counter to 0, and the next segment keeps adding from 0. Byte sums are
						// kept as long.
						try{
							ttol = Integer.parseInt(segmentsText);
							ttol++ ;
						}catch(NumberFormatException e){
							ttol = 0 ;
						}
						try{
							ttrchd = Integer.parseInt(detachedText);
							if(nattch.trim().equalsIgnoreCase("0")) ttrchd++ ;
						}catch(NumberFormatException e){
							ttrchd = 0 ;
						}
						try{
							ttnattach = Integer.parseInt(attachesText);
							int curAttach = Integer.parseInt(nattch);
							ttnattach = ttnattach + curAttach ;
						}catch(NumberFormatException e){
							ttnattach = 0 ;
						}
						try{
							tsumOfSegSize = Long.parseLong(segSizeText) ;
							long curSegSize = Long.parseLong(segsz);
							tsumOfSegSize = tsumOfSegSize + curSegSize ;
						}catch(NumberFormatException e){
							tsumOfSegSize = 0 ;
						}
						ownerswise.put(owner.trim(),ttol+"#"+ttrchd+"#"+ttnattach+"#"+tsumOfSegSize);
					}
				}else{ 
					int uttach = 0 ;
					if(nattch.trim().equalsIgnoreCase("0")) uttach = 1 ;
					// A new owner starts at one segment, counts one unattached segment only when
					// nattch is exactly "0", and stores this row's nattch and size text as they
					// are.
					ownerswise.put(owner.trim(),"1"+"#"+uttach+"#"+nattch+"#"+segsz);
				}
				// This parse is not guarded, so a non-numeric size throws out of the method and
				// the caller's catch ends the run. The detail row carries the size in KB, e.g.
				// 8192 becomes 8.0.
				double segsize =  Double.parseDouble(segsz.trim());
				String valueTo = owner+"~!~"+grp+"~!~"+cOwner+"~!~"+cGrp+"~!~"+nattch+"~!~"+(segsize/1024d) +"~!~"+cpid+"~!~"+lpid+"~!~"+atime+"~!~"+ddtime+"~!~"+ctime;				
				// Every segment row goes into its owner's list and into the shared "Total" list of
				// ddHash1.
				if(ddHash1.containsKey(owner.trim())){
					ArrayList list1 = (ArrayList)ddHash1.get(owner.trim());
					if(list1 == null) list1 = new ArrayList() ;
					if(list1.size() == 0)  list1 = new ArrayList() ;
					list1.add(valueTo);
					ddHash1.put(owner.trim(),list1);
				}else{
					ArrayList list1 = new ArrayList();
					list1.add(valueTo);
					ddHash1.put(owner.trim(),list1);
				}
				
				if(ddHash1.containsKey("Total")){
					ArrayList list = (ArrayList)ddHash1.get("Total");
					if(list == null) list = new ArrayList() ;
					if(list.size() == 0)  list = new ArrayList() ;
					list.add(valueTo);
					ddHash1.put("Total",list);
				}else{
					ArrayList list = new ArrayList();
					list.add(valueTo);
					ddHash1.put("Total",list);
				}
				
				// ddHash2 always gets an owner entry and a Total entry, but a row is added only
				// when nattch is exactly "0"; ddHash3 takes the other rows, so each row lands in
				// exactly one of the two.
				if(ddHash2.containsKey(owner.trim())){
					ArrayList list1 = (ArrayList)ddHash2.get(owner.trim());
					if(list1 == null) list1 = new ArrayList() ;
					if(list1.size() == 0)  list1 = new ArrayList() ;
					if(nattch.trim().equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash2.put(owner.trim(),list1);
				}else{
					ArrayList list1 = new ArrayList();
					if(nattch.trim().equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash2.put(owner.trim(),list1);
				}
				
				if(ddHash2.containsKey("Total")){
					ArrayList list = (ArrayList)ddHash2.get("Total");
					if(list == null) list = new ArrayList() ;
					if(list.size() == 0)  list = new ArrayList() ;
					if(nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash2.put("Total",list);
				}else{
					ArrayList list = new ArrayList();
					if(nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash2.put("Total",list);
				}
				
				if(ddHash3.containsKey(owner.trim())){
					ArrayList list1 = (ArrayList)ddHash3.get(owner.trim());
					if(list1 == null) list1 = new ArrayList() ;
					if(list1.size() == 0)  list1 = new ArrayList() ;
					if( !nattch.trim().equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash3.put(owner.trim(),list1);
				}else{
					ArrayList list1 = new ArrayList();
					if( !nattch.trim().equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash3.put(owner.trim(),list1);
				}
				
				if(ddHash3.containsKey("Total")){
					ArrayList list = (ArrayList)ddHash3.get("Total");
					if(list == null) list = new ArrayList() ;
					if(list.size() == 0)  list = new ArrayList() ;
					if( !nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash3.put("Total",list);
				}else{
					ArrayList list = new ArrayList();
					if( !nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash3.put("Total",list);
				}
			}
		}
		// With no usable rows no measure is added, not even Total.
		if(ownerswise == null || ownerswise.size() == 0) return ;
		double Totol=0.0 , Trchd=0.0,Tnattach=0.0 , SumOfSegSize=0.0;
		Enumeration tkeys = ownerswise.keys();
		while(tkeys.hasMoreElements()) {
			// The sums are doubles so that the KB sizes keep their fractions.
			double ttotol=-5, ttrchd=-5, ttnttch=-5 , tsegsz=-5;
			String powner = (String)tkeys.nextElement() ;
			if(powner == null) continue;
			powner = powner.trim();
			if(powner.length() == 0) continue;
			String uList = (String)ownerswise.get(powner) ;
			if(uList == null) continue;
			uList = uList.trim();
			if(uList.length() == 0) continue;
			StringTokenizer STK = new StringTokenizer(uList,"#");
			int num = STK.countTokens();
			// A stored string with fewer than four fields is skipped and is also left out of the
			// Total sums.
			if(num < 4) continue ;
			String toto = STK.nextToken();
			String trc = STK.nextToken();
			String ntach = STK.nextToken();
			String ssz = STK.nextToken();
			
			ttotol = Double.parseDouble(toto) ;
			ttrchd = Double.parseDouble(trc);
			ttnttch	= Double.parseDouble(ntach);
			tsegsz = Double.parseDouble(ssz);
			// Bytes become KB here, e.g. 12288 gives 12.0, and this KB value feeds both the owner
			// measure and SumOfSegSize.
			tsegsz  = tsegsz/1024d ;
			
			// The measure order is segments, unattached segments, total attaches, then size in KB;
			// owners are visited in Hashtable key order, which is not sorted.
			ArrayList rs = new ArrayList() ;
			rs.add(new Double(ttotol));
			rs.add(new Double(ttrchd));
			rs.add(new Double(ttnttch));
			rs.add(new Double(tsegsz));
			
			Totol = Totol + ttotol ;
			Trchd = Trchd + ttrchd ;
			Tnattach = Tnattach + ttnttch ;
			SumOfSegSize = SumOfSegSize + tsegsz ;
			
			// Owner measures go out only when report_by chose Owner or both; the sums above are
			// kept either way, so Total stays complete.
			if(reportOwnerOnly) addNewMeasure(powner, rs);
			else if(reportBoth)	addNewMeasure(powner, rs);
			
		}// while Hashtable ends here..
		// rs1 carries the sums over all owners, so "Total" is added once after the loop.
		ArrayList rs1 = new ArrayList() ;
		rs1.add(new Double(Totol));
		rs1.add(new Double(Trchd));
		rs1.add(new Double(Tnattach));
		rs1.add(new Double(SumOfSegSize));
		// Total is emitted when report_by chose Total or both, e.g. owners with 2 and 3 segments
		// give a segment total of 5.0.
		if(reportTotalOnly) addNewMeasure("Total",rs1);
		else if(reportBoth)	addNewMeasure("Total",rs1);
	}
	
	/**
	 * Builds one "#"-joined record per segment: the "shmid=" line starts it from the two maps, the
	 * "bytes=" line adds nattch, bytes, lpid and cpid, and the three time lines add one field
	 * each. At "change_time" a record with exactly 12 fields is kept; the method returns null
	 * rather than an empty list when none is kept.
	 */
	private ArrayList getMappingValuesOnLinux(ArrayList lines , Hashtable shmidowner ,Hashtable shmidvalues) {
		ArrayList reportByOwner = new ArrayList();
		int numOfL =  lines.size();
		String trimShmId = "";
		// finalStr is never cleared between blocks; a shmid missing from either map leaves the
		// previous record in place, so the appends push it past 12 fields and that segment is
		// dropped.
		String finalStr = "";
		for(int i=0;i<numOfL;i++) {
			String line = (String)lines.get(i) ;
			if(line == null) continue;
			line = line.trim();
			if(line.length() == 0) continue;
			if(line.indexOf("shmid=") != -1) {
				if(line.indexOf("=") != -1){
					// Everything after the first "=" is taken as the shmid and must match, after
					// trimming, a key found in both "ipcs -m" and "ipcs -m -c".
					trimShmId = line.substring(line.indexOf("=")+1);
					if(trimShmId == null) continue ;
					if(trimShmId.length() == 0) continue ;
					trimShmId = trimShmId.trim() ;
					if(shmidowner != null && shmidowner.containsKey(trimShmId) && shmidvalues.containsKey(trimShmId)) {
						String owner  = (String)shmidowner.get(trimShmId);
						String values = (String)shmidvalues.get(trimShmId);
						finalStr = trimShmId+"#"+owner+"#"+values;
						// shmid#owner#gid#uid#cgid
					}
				}
			}else if(trimShmId != null && line.indexOf("bytes=") != -1) {
				// The line is split on "=" and each value is cut before the next field name.
				// Example: "bytes=4096 lpid=1234 cpid=1200 nattch=2" appends "#2#4096#1234#1200",
				// with nattch placed first.
				StringTokenizer ST = new StringTokenizer(line,"=");
				int temp = ST.countTokens();
				if(temp >= 4){
					ST.nextToken();
					String bytes = ST.nextToken();
					bytes = bytes.substring(0,bytes.indexOf("lpid")) ;
					bytes = bytes.trim();
					String lpid = ST.nextToken();
					lpid = lpid.substring(0,lpid.indexOf("cpid"));
					lpid = lpid.trim();
					String cpid = ST.nextToken();
					cpid = cpid.substring(0,cpid.indexOf("nattch"));
					cpid = cpid.trim();
					String nattch = ST.nextToken(); 
					finalStr = finalStr+"#"+nattch+"#"+bytes+"#"+lpid+"#"+cpid ;
				}
			}else if(trimShmId != null && line.indexOf("att_time") != -1) {
				// The time text after "=" is kept as it is, spaces included, since only "#"
				// separates fields.
				String att_time = line.substring(line.indexOf("=")+1) ;
				finalStr = finalStr+"#"+att_time;
			}else if(line.indexOf("det_time") != -1) {
				String det_time = line.substring(line.indexOf("=")+1) ;
				finalStr = finalStr+"#"+det_time;
			}else if(line.indexOf("change_time") != -1) {
				String change_time = line.substring(line.indexOf("=")+1) ;
				finalStr = finalStr+"#"+change_time;
				// shmid#owner#gid#uid#cgid#nattch#bytes#lpid#cpid#att_time#det_time#change_time
				StringTokenizer ST = new StringTokenizer(finalStr,"#");
				int tok = ST.countTokens() ;
				if(tok == 12) {
					reportByOwner.add(finalStr);
				}
			}
		} // for ends here...
		// An empty result becomes null, which computeMeasures treats as nothing to report.
		if(reportByOwner == null || reportByOwner.size() == 0) return null;
		return reportByOwner;
	}
	
	/**
	 * Same aggregation as addToReportByOwnerOnly, but the input is the 12-field records from
	 * getMappingValuesOnLinux rather than raw ipcs lines.
	 */
	private void addToReportByOwnerOnlyLinux(ArrayList iStr) {
		ddHash1 = new Hashtable();
		ddHash2 = new Hashtable();
		ddHash3 = new Hashtable();
		Hashtable ownerswise = new Hashtable();
		int totalLines = iStr.size();
		for(int l=0;l<totalLines;l++) {
			String line = (String)iStr.get(l);
			if(line == null) continue;
			line = line.trim();
			if(line.length() == 0) continue ;
			StringTokenizer ST = new StringTokenizer(line,"#");
			int tokens = ST.countTokens();
			// Fields are read in record order: shmid, owner, gid, uid, cgid, nattch, bytes, lpid,
			// cpid and the three times; the shmid is not kept.
			if(tokens >= 12){
				ST.nextToken();
				String owner = ST.nextToken();
				owner = owner.trim();
				String gid = ST.nextToken();
				gid = gid.trim();
				String uid = ST.nextToken();
				uid = uid.trim();
				String cgid = ST.nextToken();
				cgid = cgid.trim();
				String nattch = ST.nextToken();
				nattch = nattch.trim();
				String bytes = ST.nextToken();
				bytes = bytes.trim();
				String lpid = ST.nextToken();
				lpid = lpid.trim();
				String cpid = ST.nextToken();
				cpid = cpid.trim();
				String atime = ST.nextToken();
				atime = atime.trim();
				String dtime = ST.nextToken();
				dtime = dtime.trim();
				String ctime = ST.nextToken();
				ctime = ctime.trim();
				int ttol = 0 ;
				int ttrchd = 0 ;
				int ttnattach = 0 ;
				long tsumOfSegSize = 0 ;
				
				if(ownerswise.containsKey(owner)){
					String temp = (String)ownerswise.get(owner);
					StringTokenizer STS = new StringTokenizer(temp,"#");
					int len = STS.countTokens();
					if(len == 4) {
						String segmentsText = STS.nextToken();
						String detachedText = STS.nextToken();
						String attachesText = STS.nextToken();
						String segSizeText = STS.nextToken();
						try{
							ttol = Integer.parseInt(segmentsText);
							ttol++;
						}catch (NumberFormatException e) {
							ttol = 0 ;
						}
						try{
							ttrchd = Integer.parseInt(detachedText);
							if(nattch.trim().equalsIgnoreCase("0")) ttrchd++ ;
						}catch (NumberFormatException e) {
							ttrchd = 0 ;
						}                                    
						try{
							ttnattach = Integer.parseInt(attachesText);
							int curAttach = Integer.parseInt(nattch);
							ttnattach = ttnattach + curAttach ;
						}catch (NumberFormatException e) {
							ttnattach = 0 ;
						} 
						// Byte counts are summed as long. A value that does not parse resets this
						// owner's size sum to 0.
						try{
							tsumOfSegSize = Long.parseLong(segSizeText);
							long curValue = Long.parseLong(bytes);
							tsumOfSegSize = tsumOfSegSize + curValue ;
						}catch (NumberFormatException e) {
							tsumOfSegSize = 0 ;
						}
						ownerswise.put(owner,ttol+"#"+ttrchd+"#"+ttnattach+"#"+tsumOfSegSize);
					}
				}else{ 
					int uttach = 0 ;
					// nattch is already trimmed here, so this exact "0" test matches the trimmed
					// test of the Solaris path.
					if(nattch.equalsIgnoreCase("0")) uttach = 1 ;
					ownerswise.put(owner,"1"+"#"+uttach+"#"+nattch+"#"+bytes);
				}
				// This parse is unguarded as on Solaris: a non-numeric byte count throws to the
				// caller's catch.
				double segsize =  Double.parseDouble(bytes);
				// The Linux detail row uses its own order of owner, gid, uid, cgid, nattch, KB,
				// lpid, cpid and the times, so the second to fourth slots and the two pid slots
				// differ in meaning from the Solaris row.
				String valueTo = owner+"~!~"+gid+"~!~"+uid+"~!~"+cgid+"~!~"+nattch+"~!~"+(segsize/1024d) +"~!~"+lpid+"~!~"+cpid+"~!~"+atime+"~!~"+dtime+"~!~"+ctime;				
				if(ddHash1.containsKey(owner)){
					ArrayList list1 = (ArrayList)ddHash1.get(owner);
					if(list1 == null) list1 = new ArrayList() ;
					if(list1.size() == 0)  list1 = new ArrayList() ;
					list1.add(valueTo);
					ddHash1.put(owner,list1);
				}else{
					ArrayList list1 = new ArrayList();
					list1.add(valueTo);
					ddHash1.put(owner,list1);
				}
	
				if(ddHash1.containsKey("Total")){
					ArrayList list = (ArrayList)ddHash1.get("Total");
					if(list == null) list = new ArrayList() ;
					if(list.size() == 0)  list = new ArrayList() ;
					list.add(valueTo);
					ddHash1.put("Total",list);
				}else{
					ArrayList list = new ArrayList();
					list.add(valueTo);
					ddHash1.put("Total",list);
				}
	
				// As on Solaris, unattached rows go to ddHash2 and attached rows to ddHash3, each
				// keyed by owner and by Total.
				if(ddHash2.containsKey(owner)){
					ArrayList list1 = (ArrayList)ddHash2.get(owner);
					if(list1 == null) list1 = new ArrayList() ;
					if(list1.size() == 0)  list1 = new ArrayList() ;
					if(nattch.trim().equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash2.put(owner,list1);
				}else{
					ArrayList list1 = new ArrayList();
					if(nattch.equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash2.put(owner,list1);
				}
	
				if(ddHash2.containsKey("Total")){
					ArrayList list = (ArrayList)ddHash2.get("Total");
					if(list == null) list = new ArrayList() ;
					if(list.size() == 0)  list = new ArrayList() ;
					if(nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash2.put("Total",list);
				}else{
					ArrayList list = new ArrayList();
					if(nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash2.put("Total",list);
				}
	
				if(ddHash3.containsKey(owner)){
					ArrayList list1 = (ArrayList)ddHash3.get(owner);
					if(list1 == null) list1 = new ArrayList() ;
					if(list1.size() == 0)  list1 = new ArrayList() ;
					if( !nattch.equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash3.put(owner,list1);
				}else{
					ArrayList list1 = new ArrayList();
					if( !nattch.trim().equalsIgnoreCase("0")) list1.add(valueTo);
					ddHash3.put(owner,list1);
				}
	
				if(ddHash3.containsKey("Total")){
					ArrayList list = (ArrayList)ddHash3.get("Total");
					if(list == null) list = new ArrayList() ;
					if(list.size() == 0)  list = new ArrayList() ;
					if( !nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash3.put("Total",list);
				}else{
					ArrayList list = new ArrayList();
					if( !nattch.trim().equalsIgnoreCase("0")) list.add(valueTo);
					ddHash3.put("Total",list);
				}
			}
		}

		// No records means no measures at all, Total included.
		if(ownerswise == null || ownerswise.size() == 0) return ;
		double Totol=0.0 , Trchd=0.0,Tnattach=0.0 , SumOfSegSize=0.0;
		Enumeration tkeys = ownerswise.keys();
		while(tkeys.hasMoreElements()) {
			double ttotol=-5, ttrchd=-5, ttnttch=-5 , tsegsz=-5;
			String powner = (String)tkeys.nextElement() ;
			if(powner == null) continue;
			powner = powner.trim();
			if(powner.length() == 0) continue;
			String uList = (String)ownerswise.get(powner) ;
			if(uList == null) continue;
			uList = uList.trim();
			if(uList.length() == 0) continue;
			StringTokenizer STK = new StringTokenizer(uList,"#");
			int num = STK.countTokens();
			if(num < 4) continue ;
			String toto = STK.nextToken();
			String trc = STK.nextToken();
			String ntach = STK.nextToken();
			String ssz = STK.nextToken();

			ttotol = Double.parseDouble(toto) ;
			ttrchd = Double.parseDouble(trc);
			ttnttch	= Double.parseDouble(ntach);
			tsegsz = Double.parseDouble(ssz);
			// Each owner's byte sum becomes KB before it is emitted and added to the Total size.
			tsegsz  = tsegsz/1024d ;

			ArrayList rs = new ArrayList() ;
			rs.add(new Double(ttotol));
			rs.add(new Double(ttrchd));
			rs.add(new Double(ttnttch));
			rs.add(new Double(tsegsz));

			Totol = Totol + ttotol ;
			Trchd = Trchd + ttrchd ;
			Tnattach = Tnattach + ttnttch ;
			SumOfSegSize = SumOfSegSize + tsegsz ;

			// Owner measures follow report_by exactly as on the Solaris path.
			if(reportOwnerOnly)	addNewMeasure(powner, rs);
			else if(reportBoth)	addNewMeasure(powner, rs);
		}// while Hashtable ends here..
		// This follows the same total rule as the Solaris report. The "Total" measure
		// holds the sums over all owners.
		ArrayList rs1 = new ArrayList() ;
		rs1.add(new Double(Totol));
		rs1.add(new Double(Trchd));
		rs1.add(new Double(Tnattach));
		rs1.add(new Double(SumOfSegSize));
		// Total carries the sums over every owner whose stored string had four fields.
		if(reportTotalOnly)	addNewMeasure("Total",rs1);
		else if(reportBoth)	addNewMeasure("Total",rs1);
	}
}
