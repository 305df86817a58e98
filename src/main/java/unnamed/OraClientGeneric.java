/*
 * Finds processes whose ps line contains listenerName and a LOCAL= marker, and reports how many
 * there are and their summed CPU and memory use. Each getOutputOn method resets the shared fields
 * memUtil, cpuUtil and countProcesses, runs ps through execCommand and returns [count, cpu,
 * memory]. It returns an empty list when the output is null or shorter than two lines.
 * setListenerName must be called first, because every collector filters on it. getOutputOnHpux and
 * getOutputOnLinux also run helper commands to scale the raw sums.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraClientGeneric extends TestGeneric{
	String execString;
	boolean passive;
	double countProcesses; // number of LOCAL connections
	double cpuUtil, memUtil; //percent utilizations
	
	/**
	 * This placeholder fills all three values only when passive is set and no process matched. The
	 * six-argument constructor sets it to -5 in that mode, so -1 is never emitted.
	 */
	double defValue = -1;
	/**
	 * The collectors that use numProcessors, ramSize and pageSize fill them in; these values are
	 * only the starting state.
	 */
	double numProcessors = -1;
	double ramSize = -1;	
	int pageSize = 1;
	/**
	 * The name is matched with indexOf, so the empty default matches every line and leaves the
	 * LOCAL= test as the only filter.
	 */
	String listenerName = "";

	public void setListenerName(String listenerName)
	{
		this.listenerName = listenerName;	
	}	
	public OraClientGeneric(String agentType, String targetHost, int sshPortNumber, String username, String password)
	{
		super(agentType, targetHost, sshPortNumber, username, password);
	}

	public OraClientGeneric(String agentType, String targetHost, int sshPortNumber, String username, String password, boolean passiveMode)
	{
		super(agentType, targetHost, sshPortNumber, username, password);
		this.passive = passiveMode;
		if(this.passive)
			defValue = -5;
	}		
	
	public ArrayList getOutputOnSolaris()
	{		
		ArrayList result = new ArrayList();
		
		Object[] psResults = null;
		memUtil = 0;
		cpuUtil = 0;
		countProcesses = 0;
	
		// For getting only required process information
		execString = "ps -e -o pcpu,pmem,args";
		// A null result or one of fewer than two lines skips all parsing, and the list comes back
		// empty rather than holding three values.
		ArrayList output = execCommand(execString);		
	
		if(output!=null && output.size()>=2)
		{	
			int size = output.size();			
			for(int i = 0; i < size; i++)
			{
				String eachLine = (String)output.get(i);			
				// LOCAL= marks a local connection to the DB
				if((eachLine.indexOf(listenerName)) >= 0 && eachLine.indexOf("LOCAL=") > 0)
				{	
					// LOCAL= must appear after column 0, so the ps header drops out. The first two
					// tokens are pcpu and pmem, and needing three tokens ensures a command column
					// is present.
					StringTokenizer tokenizer = new StringTokenizer(eachLine);
					if(tokenizer.countTokens() >= 3)
					{
						String token = new String(tokenizer.nextToken());
						double tempMem = Double.parseDouble(new String(tokenizer.nextToken()));
						countProcesses ++;
						cpuUtil += Double.parseDouble(token);
						memUtil += tempMem; 
					}					
				}				
			}

		
			if (passive && countProcesses == 0) {
				result.add(new Double(defValue));
				result.add(new Double(defValue));				
				result.add(new Double(defValue));
			}
			else {
				// Summed CPU is capped at 100. When summed memory exceeds 100, the per-process
				// average is reported instead: 40, 50 and 30 sum to 120 and yield 40, while a sum
				// of 90 is reported as is.
				if(cpuUtil > 100) cpuUtil = 100;	
				result.add(new Double(countProcesses));
				result.add(new Double(cpuUtil));
				double tempMemUtil = memUtil;
				if(countProcesses > 0 && tempMemUtil > 100){
					tempMemUtil = tempMemUtil/countProcesses;
				}
				result.add(new Double(tempMemUtil));
			}	
		}			
		return result;
	}
	
	public ArrayList getOutputOnAix()
	{		
		ArrayList result = new ArrayList();
		
		Object[] psResults = null;
		memUtil = 0;
		cpuUtil = 0;
		countProcesses = 0;

		// For getting only required process information
		execString = "ps -e -o pcpu,pmem,args";
		
		// Parsing, filtering and output follow getOutputOnSolaris exactly.
		ArrayList output = execCommand(execString);						
		
		if(output!=null && output.size()>=2)
		{	
			int size = output.size();			
			for(int i = 0; i < size; i++)
			{
				String eachLine = (String)output.get(i);			
				// LOCAL= marks a local connection to the DB
				if((eachLine.indexOf(listenerName)) >= 0 && eachLine.indexOf("LOCAL=") > 0)
				{
					StringTokenizer tokenizer = new StringTokenizer(eachLine);
					if(tokenizer.countTokens() >= 3)
					{
						String token = new String(tokenizer.nextToken());
						double tempMem = Double.parseDouble(new String(tokenizer.nextToken()));
						countProcesses ++;
						cpuUtil += Double.parseDouble(token);
						memUtil += tempMem;
					}					
				}				
			}
		
			if (passive && countProcesses == 0) {
				result.add(new Double(defValue));
				result.add(new Double(defValue));
				result.add(new Double(defValue));
			}
			else {
				if(cpuUtil > 100) cpuUtil = 100;	
				result.add(new Double(countProcesses));
				result.add(new Double(cpuUtil));
				double tempMemUtil = memUtil;
				if(countProcesses > 0 && tempMemUtil > 100){
					tempMemUtil = tempMemUtil/countProcesses;
				}
				result.add(new Double(tempMemUtil));
			}
		}			
		return result;
	}
	public ArrayList getOutputOnHpux()
	{
		// Processor count, RAM size and page size are fetched again on every call, each through
		// its own remote command.
		numProcessors = getNumProcessorsInHPUX();
		ramSize = findRamSizeInHpux();
		pageSize = findPageSizeInHpux();
		
		Object[] psResults = null;
		ArrayList result = new ArrayList();
		memUtil = 0;
		cpuUtil = 0;
		countProcesses = 0;
		
		// For getting only required process information
		execString = "UNIX95=ps ps -e -o user,pcpu,sz,args";
		ArrayList allProcesses = execCommand(execString);
		
		if(allProcesses != null && allProcesses.size() >= 2)
		{	
			int size = allProcesses.size();
			for(int i = 0; i < size; i++)
			{										
				String eachLine = (String)allProcesses.get(i);				
				// allProcesses includes the header from the command output, skip that
				if(eachLine.startsWith("USER"))
					continue;
				// LOCAL= marks a local connection to the DB
				if((eachLine.indexOf(listenerName)) >= 0 && eachLine.indexOf("LOCAL=") > 0)
				{
					StringTokenizer tokenizer = new StringTokenizer(eachLine);
					// Four tokens are needed: user is skipped, then pcpu and sz are read. sz is
					// summed into memUtil as a page count, not a percent.
					if(tokenizer.countTokens() >= 4)
					{
						tokenizer.nextToken(); // user
						double tempCpu = Double.parseDouble(new String(tokenizer.nextToken()));
						double tempMem = Double.parseDouble(new String(tokenizer.nextToken()));
						countProcesses++;
						cpuUtil += tempCpu;
						memUtil += tempMem;
					}
				}
			}
			
			if (passive && countProcesses == 0) {
				result.add(new Double(defValue));
				result.add(new Double(defValue));
				result.add(new Double(defValue));
			}
			else{
				// sz is in pages; convert to percent of physical memory
				memUtil = memUtil*pageSize/1024;
				memUtil = (memUtil/ramSize) * 100;
				cpuUtil = cpuUtil/numProcessors;
			
				result.add(new Double(countProcesses));
				result.add(new Double(cpuUtil));
				
				double tempMemUtil = memUtil;
				// The rule of reporting the per-process average when the value exceeds 100 then
				// applies as in the other collectors.
				if(countProcesses > 0 && tempMemUtil > 100){
					tempMemUtil = tempMemUtil/countProcesses;
				}				
				result.add(new Double(tempMemUtil));
			}
		}			
		return result;
	}		

	public ArrayList getOutputOnLinux()
	{				
		ArrayList result = new ArrayList();
		Object[] psResults = null;
		memUtil = 0;
		cpuUtil = 0;		
		countProcesses = 0;
		// The processor count is read before ps runs. The CPU sum is divided by it, so 250 over
		// four processors gives 62.5, and the result is then capped at 100.
		numProcessors = getNumProcessorsInLinux();
		
		// For getting only required process information
		execString = "ps -e -o pcpu,pmem,args";
		
		ArrayList output= execCommand(execString);
		if(output!=null && output.size()>=2)
		{	
			int size = output.size();			
			for(int i = 0; i < size; i++)
			{
				String eachLine = (String)output.get(i);			
				// LOCAL= marks a local connection to the DB
				if((eachLine.indexOf(listenerName)) >= 0 && eachLine.indexOf("LOCAL=") > 0)
				{										
					StringTokenizer tokenizer = new StringTokenizer(eachLine);
					if(tokenizer.countTokens() >= 3)
					{
						String token = new String(tokenizer.nextToken());
						double tempCpuUtil = Double.parseDouble(token);
						double tempMemUtil = Double.parseDouble(new String(tokenizer.nextToken()));
						countProcesses++;
						cpuUtil += tempCpuUtil;
						memUtil += tempMemUtil;	
					} 
				}
			}
		//	add to output				
			if (passive && countProcesses == 0) {
				result.add(new Double(defValue));
				result.add(new Double(defValue));
				result.add(new Double(defValue));
			}
			else{
				if(cpuUtil > 0) cpuUtil= cpuUtil/numProcessors;
				if(cpuUtil > 100) cpuUtil= 100;
				result.add(new Double(countProcesses));
				result.add(new Double(cpuUtil));
				double tempMemUtil = memUtil;
				if(countProcesses > 0 && tempMemUtil > 100){
					tempMemUtil = tempMemUtil/countProcesses;
				}				
				result.add(new Double(tempMemUtil));
			}
		}
		return result;	
	}
	
	public ArrayList getOutputOnTru64()
	{		
		ArrayList result = new ArrayList();
		Object[] psResults = null;
		memUtil = 0;
		cpuUtil = 0;
		countProcesses = 0;
		// Fixed at 1, so the division below leaves the CPU sum unchanged and only the 100 cap
		// takes effect.
		numProcessors = 1;

		// For getting only required process information
		execString = "ps -e -o pcpu,pmem,args";
		
		ArrayList output= execCommand(execString);
		if(output!=null && output.size()>=2)
		{	
			int size = output.size();			
			for(int i = 0; i < size; i++)
			{
				String eachLine = (String)output.get(i);			
				// LOCAL= marks a local connection to the DB
				if((eachLine.indexOf(listenerName)) >= 0 && eachLine.indexOf("LOCAL=") > 0)
				{										
					StringTokenizer tokenizer = new StringTokenizer(eachLine);
					if(tokenizer.countTokens() >= 3)
					{
						String token = new String(tokenizer.nextToken());
						double tempCpuUtil = Double.parseDouble(token);
						double tempMemUtil = Double.parseDouble(new String(tokenizer.nextToken()));
						countProcesses++;
						cpuUtil += tempCpuUtil;
						memUtil += tempMemUtil;	
					} 
				}
			}
			
			if (passive && countProcesses == 0) {
				result.add(new Double(defValue));
				result.add(new Double(defValue));
				result.add(new Double(defValue));
			}
			else {
				if(cpuUtil > 0) cpuUtil= cpuUtil/numProcessors;
				if(cpuUtil > 100) cpuUtil= 100;		
				result.add(new Double(countProcesses));
				result.add(new Double(cpuUtil));
				
				double tempMemUtil = memUtil;
				if(countProcesses > 0 && tempMemUtil > 100){
					tempMemUtil = tempMemUtil/countProcesses;
				}				
				result.add(new Double(tempMemUtil));
			}
		}		
		return result;	
	}
	
	public ArrayList getOutputOnOther()
	{		
		ArrayList result = new ArrayList();
		Object[] psResults = null;
		memUtil = 0;
		cpuUtil = 0;
		countProcesses = 0;
		// As in getOutputOnTru64, one processor is assumed, so only the 100 cap changes the CPU
		// sum.
		numProcessors = 1;

		// For getting only required process information
		execString = "ps -e -o pcpu,pmem,args";				
	
		ArrayList output = execCommand(execString);
		if(output != null && output.size() >= 2)
		{
			int size = output.size();
			for(int i = 0; i < size; i++)
			{
				String eachLine = (String)output.get(i);
				// LOCAL= marks a local connection to the DB
				if((eachLine.indexOf(listenerName)) >= 0 && eachLine.indexOf("LOCAL=") > 0)
				{	
					StringTokenizer tokenizer = new StringTokenizer(eachLine);
					if(tokenizer.countTokens() >= 3)
					{
						String token = new String(tokenizer.nextToken());
						double tempCpuUtil = Double.parseDouble(token);
						double tempMemUtil = Double.parseDouble(new String(tokenizer.nextToken()));
						countProcesses++;
						cpuUtil += tempCpuUtil;
						memUtil += tempMemUtil;				
					} 
				}
			}
			
			if (passive && countProcesses == 0) {
				result.add(new Double(defValue));
				result.add(new Double(defValue));
				result.add(new Double(defValue));
			}
			else{
				if(cpuUtil > 0) cpuUtil = cpuUtil/numProcessors;
				if(cpuUtil > 100) cpuUtil = 100;
			
				result.add(new Double(countProcesses));
				result.add(new Double(cpuUtil));
				double tempMemUtil = memUtil;
				if(countProcesses > 0 && tempMemUtil > 100){
					tempMemUtil = tempMemUtil/countProcesses;
				}
				result.add(new Double(tempMemUtil));				
			}
		}
		return result;
	}

	private int getNumProcessorsInHPUX()
	{
		// Counts output lines starting with processor, ignoring case. A null result, fewer than
		// two lines, no match or any exception gives 1, so the caller's division never uses zero.
		String command = "/usr/sbin/ioscan -fkn -C processor";
		ArrayList result = execCommand(command);
		
		try{
			if(result == null || result.size() < 2) {
				return 1;
			}
			int totalProcessors = 0;
			for(int i = 0; i < result.size(); i++) {
				String name = (String) result.get(i);
				if(name.toLowerCase().startsWith("processor"))
					totalProcessors++;
			}
			
			if(totalProcessors != 0) {
				return totalProcessors;			
			}else{
				return 1;
			}
		}
		catch(Exception e) {
			return 1;
		}
	}
	
	private double findRamSizeInHpux()
	{
		// Only the first line returned is used, and a null list leaves the previous ramSize in
		// place.
		String command = "grep Phys /var/adm/syslog/syslog.log";	
		ArrayList result = execCommand(command);

		if(result == null) {
			return ramSize;
		}
			
		try{
			String resultString = (String) result.get(0);
				
			if(resultString == null) {
				return ramSize;
			}
			
			StringTokenizer tokens = new StringTokenizer(resultString, ":");
			if(tokens.hasMoreTokens()){
				// the memory size is the fifth ':'-separated field
				tokens.nextToken();
				tokens.nextToken();
				tokens.nextToken();
				tokens.nextToken();					
				String memSizeToken = tokens.nextToken().trim();
				StringTokenizer tempTokens = new StringTokenizer(memSizeToken);
				String memSize = tempTokens.nextToken();
					
				ramSize = Integer.parseInt(memSize);
				ramSize = ramSize/1024;
					
				System.out.println("ProcessTest - Physical Memory: "+ ramSize);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ramSize;
	}
				
	private int findPageSizeInHpux()
	{
		String command = "getconf SC_PAGE_SIZE";
		ArrayList result = execCommand(command);
		// This local pageSize hides the field of the same name; getOutputOnHpux stores the
		// returned value.
		int pageSize = -1;
		if(result == null) {
			return 4;
		}
		try{
			String line = (String) result.get(0);
			if(line == null) {
				return 4;
			}
			// getconf reports bytes, so 4096 becomes 4. A null result, a null line or an
			// unparsable number gives 4 instead.
			pageSize = Integer.parseInt(line);	
			return pageSize/1024;
		}catch(Exception e) {
			return 4;
		}
	}

	private int getNumProcessorsInLinux()
	{
		// Each logical CPU has one line starting with processor, so counting those lines gives the
		// divisor. Fewer than two lines, no match or an exception yields 1.
		String command = "cat /proc/cpuinfo";
		ArrayList result = execCommand(command);

		try{
			if(result == null || result.size() < 2) {
				return 1;
			}
			int totalProcessors = 0;
			for(int i = 0; i < result.size(); i++) {
				String name = (String) result.get(i);
				if(name.toLowerCase().startsWith("processor"))
					totalProcessors++;
			}
			
			if(totalProcessors != 0) {
				return totalProcessors;			
			}else{
				return 1;
			}
		}
		catch(Exception e) {
			return 1;
		}
	}

}
