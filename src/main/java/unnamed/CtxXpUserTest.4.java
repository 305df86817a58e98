package unnamed;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXpUserTest  extends GenericTest {
	ArrayList al_userList = null;
	Hashtable perf1 = new Hashtable();
	Hashtable sessionInstances = new Hashtable();
	private static double bToMb = 1024 * 1024;
	public boolean isDn = false;
	public Hashtable apppidMap = new Hashtable();
	private boolean flagIE = false;
	private boolean ddComputaionFlag = true;
	private Hashtable sessionDDHash = new Hashtable();
	private boolean isShowProcessName = true;
	private boolean isAppsFromSession = false;
	private ArrayList iePidList = new ArrayList();

	public Vector users = new Vector();
	public Vector pids = new Vector();
	public Vector sessions = new Vector();
	public Hashtable pinfo = new Hashtable();
	public Hashtable userDD = new Hashtable();
	Hashtable userSessionMap = new Hashtable();
	/**
	 * Sums the resource figures of every process tied to a user. users, pids and sessions are read
	 * as parallel lists sharing an index. The result has 9 slots: memory, capped cpu, private
	 * bytes, page bytes, io, total bytes, sockets, disk duration and process count. Every slot
	 * stays -5 unless at least one process has non-negative memory and cpu.
	 */
	private double[] getMemCpuForUser(String name) {

		double arr[] = new double[9];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = -5;
		}

		if (pinfo == null) {
			return arr;
		}
		ArrayList p1 = new ArrayList();
		int userlen = users.size();
		int pidlen = pids.size();
		Hashtable sessPidsMap = new Hashtable();
		ArrayList uSessionList = null;		
		if(userSessionMap!=null){
			uSessionList = (ArrayList) userSessionMap.get(name);
		}
		boolean isUserSession = false;
		if(uSessionList!=null && uSessionList.size()>0){
			isUserSession = true;
		}

		// Takes the user's own processes, plus processes of other users that run in one of this
		// user's sessions. An index beyond the end of pids contributes nothing.
		for (int i = 0; i < userlen; i++) {
			String u = (String) users.get(i);
			if (u.equalsIgnoreCase(name)) {
				if (i < pidlen) {
					Object pid = pids.get(i);
					p1.add(pid);
					if (isAppsFromSession) {
						String s = (String) sessions.get(i);
						// Only the first space becomes '#', so "ICA 3" is turned into "ICA#3".
						// This is the form stored in userSessionMap and expected by
						// getDistinguishedName.
						int indx = s.indexOf(" ");
						if (indx >= 0) {
							s = s.substring(0, indx) + "#" + s.substring(indx + 1);
						}
						sessPidsMap.put(pid, s);
					}
				}
			} else {
				// processes of other users that run in one of this user's sessions
				if (isUserSession) {
					String s1 = (String) sessions.get(i);
					int indx = s1.indexOf(" ");
					if (indx >= 0) {
						s1 = s1.substring(0, indx) + "#" + s1.substring(indx + 1);
					}
					if (uSessionList.contains(s1)) {
						if (i < pidlen) {
							Object pid = pids.get(i);
							p1.add(pid);
							if (isAppsFromSession) {
								sessPidsMap.put(pid, s1);
							}
						}
					}
				}
			}

		}

		ArrayList al = new ArrayList();
		double memp = 0;
		double cpuSum = 0;
		double privBytes = 0;
		double pageBytes = 0;
		double ioBytes = 0;
		double totalBytes = 0;
        double diskVal=0;
		double socklen = 0;

		double pcount = p1.size();

		boolean hasValidMemVal = false;
		boolean hasValidCpuVal = false;
		 Object inst[] = null;
		String pids[] = new String[p1.size()];
		double cpuvals[] = new double[p1.size()];
		int cputail = 0;
		int Bvalue=2;
		long h;
		for (int i = 0; i < p1.size(); i++) {
			String maxpid = (String) p1.get(i);
			 inst = (Object[])pinfo.get(maxpid);
			 // Entries with fewer than 11 slots are skipped, and their pids[i] stays null.
			 if(inst!=null && inst.length>=11) {
				String pname = (String) inst[0];
				double mempval = ((Double) inst[2]).doubleValue();
				double cpupval = ((Double) inst[1]).doubleValue();
				double pval = getValue((String) inst[3], 1024);
				double pageval = getValue((String) inst[4], 1024);
				double ioval = getValue((String) inst[5]);
				double bvalue=getValue((String) inst[10],bToMb);
				double sockval=getValue((String) inst[7]);
				 h=(long)getValue((String) inst[8]);
				 double diskduration=getValue((String) inst[9] ,bToMb);
				
				
				
				cputail++;

				// Each sum adds only positive values, so the -5 parse sentinels and negative
				// readings never lower a total.
				if(cpupval > 0) {
					cpuSum +=  cpupval;
				}
				if(mempval > 0) {
					memp +=  mempval;
				}
                if(sockval > 0) {
                	socklen += sockval;
				}
				if(pval > 0) {
					privBytes +=  pval;
				}
				if(pageval > 0) {
					pageBytes +=  pageval;
				}
				if(ioval > 0) {
					ioBytes +=  ioval;
				}
				if(bvalue > 0) {
					totalBytes +=  bvalue;
				}
				if(diskduration > 0) {
					diskVal +=  diskduration;
				}

				if(mempval >= 0 && cpupval >= 0) {
					hasValidMemVal = true;
				}
				if(cpupval > 0) {
					hasValidCpuVal = true;
				}
				cpuvals[i] = cpupval;
				if(isDn && apppidMap!=null) {
					String df = (String) apppidMap.get(maxpid);
					if(df!=null) {
						String dn = null;
						if(isAppsFromSession){
							String s1 = (String) sessPidsMap.get(maxpid);
							if(s1!=null) {
								dn = getDistinguishedName(df.trim(), s1);
							}
						} else{
							dn = getDistinguishedName(df.trim());
						}
						if(flagIE == true && pname.equalsIgnoreCase("iexplore")){ 
							pname = "Internet Explorer";
						}
					
						else if(dn!=null && dn.trim().length()>0) {
							if(isShowProcessName) {
								pname = dn + " (" + pname + ")";
							}else {
								pname = dn ;
							}
						}
					}
				}
				// Builds one ';' separated row:
				// pid;name;cpu;mem;private;page;io;total;sockets;handles-slot;disk. io, total and
				// disk keep 2 decimals, the rest keep 4.
				pids[i] = maxpid + ";" + pname + ";" + round(cpupval, 4) + ";" + round(mempval, 4) + ";" + round(pval, 4) + ";" + round(pageval, 4) + ";" + round(ioval, Bvalue) + ";" + round(bvalue, Bvalue)+ ";" + round(sockval,4)+ ";" + h+ ";" + round(diskduration,Bvalue);	
			}
		}
		 
		// When no process has positive cpu, the rows are sorted as strings. Because each row
		// starts with its pid, this sorts by pid text, and null rows are dropped.
		if(!hasValidCpuVal) {
			al = new ArrayList();
			for (int j = 0; pids != null && j < pids.length; j++) {
				if(pids[j]!=null)
					al.add(pids[j]);
				 
			}
			if(al.size()>0)
				Collections.sort(al);
			
		} else {
			// order the process entries by descending cpu usage
			for (int m = 0; cputail > 0 && m < cpuvals.length; m++) {
				for (int n = 0; n < m; n++) {
					if(pids[m]!=null && pids[n]!=null)
						if(cpuvals[m] > cpuvals[n]) {
							double tmp = cpuvals[m];
							cpuvals[m] = cpuvals[n];
							cpuvals[n] = tmp;
							String stmp = pids[m];
							pids[m] = pids[n];
							pids[n] = stmp;
						}
				}
			}
			al = new ArrayList();
			for (int k = 0; k < pids.length; k++) {
				al.add(pids[k]);
			}
		}
		// userDD is updated only when the totals are published. Otherwise the previous entry for
		// this name is left as it was.
		if(hasValidMemVal) {
			userDD.put(name, al);
			arr[0] = memp;
			// Total cpu across processes can exceed 100, so it passes through checkCpuCap.
			arr[1] = EgMainAgent.checkCpuCap(cpuSum);
			arr[2] = privBytes;
			arr[3] = pageBytes;
			arr[4] = ioBytes;
			arr[5] = totalBytes;
			arr[6] = socklen;
			arr[7] = diskVal;
			arr[8] = pcount;
		}
		return arr;
	}



	/**
	 * Works like getMemCpuForUser, but p1 holds session keys, and every process in those sessions
	 * is counted. An empty or null p1 returns all -5.
	 */
	private double[] getMemCpuForClient(String clientName, ArrayList p1) {

		double arr[] = new double[9];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = -5;
		}

		if (pinfo == null) {
			return arr;
		}

		ArrayList al = new ArrayList();
		int userlen = users.size();
		int pidlen = pids.size();
		int sessionlen = sessions.size();
		
		if(p1 == null || p1.size() == 0)
			return arr;


		Hashtable sessPidsMap = new Hashtable();
		// build the session to pids map only once
		if(ddComputaionFlag) {
			System.out.println("[CtxXpUserTest] DD Computation for client " + new Date());
			ddComputaionFlag = false;
			sessionDDHash = new Hashtable();
			for (int i = 0; i < sessionlen; i++) {
				String s1 = (String)sessions.get(i);
				if(i<pidlen) {	
					if(sessionDDHash!=null && sessionDDHash.containsKey(s1)) {
						ArrayList pl = (ArrayList)sessionDDHash.get(s1);
						if(pl!=null) {
							pl.add(pids.get(i));
							sessionDDHash.put(s1, pl);
							if(isAppsFromSession){
								sessPidsMap.put(pids.get(i), s1);
							}
						}
					} else {
						ArrayList pl = new ArrayList();
						pl.add(pids.get(i));
						sessionDDHash.put(s1, pl);
						if(isAppsFromSession){
							sessPidsMap.put(pids.get(i), s1);
						}
					}
				}
			}
		}

		int p1len = p1.size();
		// A key in p1 that has no session in sessionDDHash adds no processes.
		for (int i = 0; i < p1len; i++) {
			String wpid = (String) p1.get(i);
			if(sessionDDHash!=null && sessionDDHash.containsKey(wpid)) {
				ArrayList sl = (ArrayList)sessionDDHash.get(wpid);
				if(sl!=null) {
					al.addAll(sl);
				}
			}

		}


		ArrayList limitedAl = new ArrayList();
		double memp = 0;
		double cpuSum = 0;
		double privBytes = 0;
		double pageBytes = 0;
		double ioBytes = 0;
		double totalBytes = 0;
        double diskVal=0;
		double socklen = 0;

		// Counts every pid found in the sessions, including those that have no pinfo entry.
		double pcount = al.size();

		boolean hasValidMemVal = false;
		boolean hasValidCpuVal = false;
		Object inst[]=null;
		String pids[] = new String[al.size()];
		double cpuvals[] = new double[al.size()];
		int cputail = 0;
		int Bvalue=2;
		long h;
		for (int i = 0; i < al.size(); i++) {
			String maxpid = (String) al.get(i);
			inst =(Object[])pinfo.get(maxpid);
			if(inst!=null &&inst.length>=11) {
				String pname = (String) inst[0];	
				double mempval = ((Double) inst[2]).doubleValue();
				double cpupval = ((Double) inst[1]).doubleValue();
				double pval = getValue((String) inst[3],1024);
				double pageval = getValue((String) inst[4],1024);
				double ioval = getValue((String) inst[5]);
				double bvalue=getValue((String) inst[10],bToMb);
				double sockval=getValue((String) inst[7]);
				 h=(long)getValue((String) inst[8]);
				 double diskduration=getValue((String) inst[9] ,bToMb);
								
				cputail++;
				
				if(cpupval > 0) {
					cpuSum +=  cpupval;
				}
				if(mempval > 0) {
					memp +=  mempval;
				}
				if(sockval > 0) {
					socklen +=  sockval;
				}
				if(pval > 0) {
					privBytes +=  pval;
				}
				if(pageval > 0) {
					pageBytes +=  pageval;
				}
				if(ioval > 0) {
					ioBytes +=  ioval;
				}
				if(bvalue > 0) {
					totalBytes +=  bvalue;
				}
              if(diskduration > 0) {
					diskVal +=  diskduration;
				}


               
				if(mempval >= 0 && cpupval >= 0) {
					hasValidMemVal = true;
				}
				if(cpupval > 0) {
					hasValidCpuVal = true;
				}
				cpuvals[i] = cpupval;
				if(isDn && apppidMap!=null) {
					String df = (String) apppidMap.get(maxpid);
					if(df!=null) {
						String dn = null;
						if(isAppsFromSession){
							String s1 = (String) sessPidsMap.get(maxpid);
							dn = getDistinguishedName(df.trim(), s1);
						} else{
							dn = getDistinguishedName(df.trim());
						}
						if(dn!=null && dn.trim().length()>0) {
							if(isShowProcessName) {
								pname = dn + " (" + pname + ")";
							}else {
								pname = dn ;
							}
						}
					}
				}
				pids[i] = maxpid + ";" + pname + ";" + round(cpupval, 4) + ";" + round(mempval, 4) + ";" + round(pval, 4) + ";" + round(pageval, 4) + ";" + round(ioval, Bvalue) + ";" + round(bvalue, Bvalue)+ ";" + round(sockval,4)+ ";" + h+ ";" + round(diskduration,Bvalue);	
			}
		}
		
       
	
		if(!hasValidCpuVal) {
			
			limitedAl = new ArrayList();
			for (int j = 0; pids != null && j < pids.length; j++) {
				if(pids[j]!=null)
					limitedAl.add(pids[j]);
			}
			if(limitedAl.size()>0)
				Collections.sort(limitedAl);
			
		}else {
			// order the process entries by descending cpu usage
			for (int m = 0; cputail > 0 && m < cpuvals.length; m++) {
				for (int n = 0; n < m; n++) {
					if(pids[m]!=null && pids[n]!=null)
						if(cpuvals[m] > cpuvals[n]) {
							double tmp = cpuvals[m];
							cpuvals[m] = cpuvals[n];
							cpuvals[n] = tmp;
							String stmp = pids[m];
							pids[m] = pids[n];
							pids[n] = stmp;
						}
				}
			}
			
			
			limitedAl = new ArrayList();
			for (int j = 0; j < pids.length; j++) {
				limitedAl.add(pids[j]);
			}
		}
		
		if(hasValidMemVal) {
			userDD.put(clientName, limitedAl);
			arr[0] = memp;
			arr[1] = EgMainAgent.checkCpuCap(cpuSum);
			arr[2] = privBytes;
			arr[3] = pageBytes;
			arr[4] = ioBytes;
			arr[5] = totalBytes;
			arr[6] = socklen;
			arr[7] = diskVal;
			arr[8] = pcount;
		}

		return arr;
	}

	@Override
	public String round(double data, int decp) {
		if(decp <= 0) {
			Double ddata = new Double(data);
			if(ddata > 0) {
				data += 0.5;
			} else {
				data += (-0.5);
			}

			return (int)(data) + "";

		}
		String round="";
		if(data < 0) {
			round += "-";
			data = data * (-1);
		} 
		// Adds half of the last kept digit, then truncates. For 2.345 with 2 decimals, this gives
		// 2.35.
		double data1 = data + 0.5*Math.pow(10, -decp);

		if(data1 > 1) {
			int ival = (int) data1;
			round += ival + "";
			data1 = data1 - ival;
		} else {
			round += "0";
		}

		if(data1 > 0) {
			// Adding 1 before scaling keeps leading zeros. A fraction of 0.05 with 2 decimals
			// gives "105", which becomes ".05".
			String dstr = (int) ((data1 + 1) * Math.pow(10, decp)) + "";
			round +=  "." + dstr.substring(1);
		}

		return round;

	}

	/**
	 * Stops the per-user collector and forgets its session instances. Unknown users are ignored.
	 */
	private void stopForUser(String username) {
		if (perf1.containsKey(username)) {
			EgJNIUtil eg = (EgJNIUtil) perf1.get(username);
			if (eg != null) {
				eg.stop();
			}
			perf1.remove(username);
			sessionInstances.remove(username);
		}
	}

	
	/**
	 * A null array or a null or empty key gives false. Array elements are assumed non-null.
	 */
	private  boolean arrayContains(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equals(key)){
					return true;
				}
			}
			return false;
		}
	}

	private  boolean arrayContainsIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equalsIgnoreCase(key)){
					return true;
				}
			}
			return false;
		}
	}


	/**
	 * Counts exact matches, with the same null and empty rules as arrayContains.
	 */
	private  int arrayContainsNoOf(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return 0;
		}
		else{
			int elements = 0;
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equals(key)){
					elements++;
				}
			}
			return elements;
		}
	}

	private  int arrayContainsNoOfIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return 0;
		}
		else{
			int elements = 0;
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equalsIgnoreCase(key)){
					elements++;
				}
			}
			return elements;
		}
	}

	/**
	 * True when key occurs as a substring of any element.
	 */
	private  boolean isPartOfArrayElements(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			int index=-1;
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].indexOf(key)!=-1){
					return true;
				}
			}
			return false;
		}
	}

	private  boolean isPartOfArrayElementsIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return false;
		}
		else{
			int index=-1;
			for(int i=0;i<stringArray.length;i++){
				if(indexOfIgnoreCase(stringArray[i],key)!=-1){
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * Returns the first exact match index, or -1.
	 */
	private  int indexOfArrayElements(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return -1;
		}
		else{
			for(int i=0;i<stringArray.length;i++){
				if(stringArray[i].equals(key)){
					return i;
				}
			}
			return -1;
		}
	}

	private  int indexOfArrayElementsIgnoreCase(String stringArray[],String key){
		if( stringArray == null || key == null || key.equals("")){
			return -1;
		}
		else{
			for(int i=0;i<stringArray.length;i++){				
				if(stringArray[i].equalsIgnoreCase(key)){
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Case is ignored by upper-casing both strings. An empty source or key returns -1.
	 */
	private  int indexOfIgnoreCase(String source,String key){
		if( source == null || key == null || source.equals("") || key.equals("")){
			return -1;
		}
		else{
			source = source.toUpperCase();
			key = key.toUpperCase();
			int index = -1;
			index = source.indexOf(key);
			return index;
		}
	}


	@Override
	public void stopTest() {
		for (int i = 0; i < al_userList.size(); i++) {
			String uname = (String) al_userList.get(i);
			stopForUser(uname);
		}
	}


	/**
	 * Runs CpuUtil locally, or against nbtName when isNbt is true, and returns pid to an 11-slot
	 * array. It returns null when nothing comes back. It also refreshes apppidMap and iePidList as
	 * side effects.
	 */
	private Hashtable getProcessInfo(boolean isNbt) {
		Hashtable pinfo = new Hashtable();
		iePidList = new ArrayList();
		ArrayList results = null;
		if(!isNbt){
			String osName=System.getProperty("os.name");	
		 CpuUtil cpu=new CpuUtil(true);
		 cpu.setOS(osName);
		 results = cpu.execute(isNbt);
		 apppidMap = CpuUtil.getPidMap();
		}
		else{
			CpuUtil cpu=new CpuUtil(nbtName,true);
			 cpu.setOS(alos);
			 results = cpu.execute(isNbt);
			 apppidMap = CpuUtil.getPidMap(nbtName);
		}
		if(results == null || results.size() == 0){
			return null;
		}

		int cnt = 0;
		String ss = null;
		StringTokenizer st1 = null;
		if(results!=null){
			for(int i=0;i<results.size();i++){
				String result = (String) results.get(i);
				if (results != null && result.length()>0) {
					st1 = new StringTokenizer(result, "|");
					cnt = 4;
					// Only the first 4 tokens are checked. The later nextToken calls assume the
					// full layout of '|' separated fields is present.
					if (st1.countTokens() >= cnt) {
						ss = st1.nextToken();
						String pid = "";
						if (ss != null) {
							Object values []=new Object[11];
							String pname = ss.toLowerCase();
							values[0]=pname;
							ss = st1.nextToken();
							if(ss!=null) {
								double pcpu = (new Double(ss)).doubleValue();									

								// A single process is capped at 100% cpu.
								if(pcpu > 100) {
									pcpu = 100;
								}

								values[1]=new Double(pcpu);

								ss = st1.nextToken();
								if(ss!=null) {
									double pmem = (new Double(ss)).doubleValue();
									values[2]=new Double(pmem);
									// Field order after memory: pid, sockets, two ignored fields,
									// private, page, io, one ignored field, slot 6, total bytes,
									// two ignored fields, disk duration, slot 8.
									pid = st1.nextToken();
									String socklen = st1.nextToken();
									st1.nextToken();
									st1.nextToken();
									values[3] = st1.nextToken();		//private bytes
									values[4] = st1.nextToken();		//page bytes
									values[5] = st1.nextToken();		//io
									values[7] = socklen;
									st1.nextToken();
									values[6] = st1.nextToken();
									values[10] = st1.nextToken();		//total bytes
									st1.nextToken();
									st1.nextToken();
									values[9] = st1.nextToken();		//disk duration
									values[8] = st1.nextToken();
									
									pinfo.put(pid, values);

									// Both the "iexplore.exe" and "iexplore" names are collected
									// as IE processes.
									if(pname.equalsIgnoreCase("iexplore.exe") || pname.equalsIgnoreCase("iexplore")){
										iePidList.add(pid);
									}
								}
							}
						}
					}
				}
			}
		}


		return pinfo;
	}

	/**
	 * Returns -5 for a null or unparsable value. Callers treat -5 as missing and keep it out of
	 * the sums.
	 */
	private double getValue(String value) {
		try {
		return Double.parseDouble(value);
		} catch(Exception e) {
			return -5;
		}
	}
	/**
	 * Divides only non-negative values, so "2048" with 1024 gives 2.0. Negative values pass
	 * through unscaled, and parse failures give -5.
	 */
	private double getValue(String value,double num) {
		double val ;
	    try {
		 val = 	Double.parseDouble(value);
		if(val >= 0) {
			return val/num;
		} else {
			return val;
		}
		} catch(Exception e) {
			return -5;
		}
	}

}
