/*
 * Collects eight bean-pool measures per EJB of an application-server instance by running the
 * asadmin command-line tool and parsing its output. computeMeasures picks one of two command and
 * output layouts from a version check done once. On the first call, after a lookup miss, or with
 * auto-discovery on, it reads the connection parameters, builds the shared options string and
 * rediscovers EJBs through getEjbNames or getEjbNames5; otherwise it takes the names from
 * getGroups. Discovery fills ejbDetails with name to app:module:type, which each later get command
 * is built from. The two cumulative counters are reported as per-call differences, kept per EJB in
 * lastMeasures between populateLastMeasures and saveLastMeasures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Sun1EjbPoolTest extends SunOneAppServerBaseTest_F 
{
	private String adminPort = null;
	private boolean isThisFirstTime =true;
	/**
	 * Set when a monitored name has no discovery entry or a poll yields other than eight values,
	 * so that the next call rediscovers EJBs instead of using getGroups.
	 */
	private boolean needToPopulateAgain =false;
	/**
	 * Values from getGroups, each an ArrayList of EJB names; the keys are not used here.
	 */
	private Hashtable ejbGroups;
	/**
	 * EJB name to "app:module:type", filled by discovery and only ever added to, so a name found
	 * earlier keeps its last entry.
	 */
	private Hashtable ejbDetails = new Hashtable();
	/**
	 * EJB name to the last "created,destroyed" counter pair, e.g. "12.0,3.0", as written by
	 * saveLastMeasures.
	 */
	private Hashtable lastMeasures =new Hashtable();
	/**
	 * Names polled in the current call, rebuilt either by discovery or from getGroups on every
	 * call.
	 */
	private Vector ejbNamesToBeMonitored = new Vector();
	private String userName = null;
	private String password = null;
	
	public static void main(String args[])
	{
		new Sun1EjbPoolTest(args).executeTest();
	}

	/**
	 * Declares eight measures per descriptor. With fewer than ten arguments it prints the usage
	 * and returns before autoDiscovery is read, so isAuto is not set here.
	 */
	public Sun1EjbPoolTest(String[] args)
	{
		super(args);
		setMeasureCount(8);
		if(args.length < 10 )
		{
			System.err.println("Usage: Sun1EjbPoolTest -appserverdir <appserver root dir> -user <userName> -password <password> -host <host> -adminport <portNo> -server <instanceName>");
			return;
		}

		String autoDiscovery=getValueForParam("autoDiscovery");
		if(autoDiscovery !=null && autoDiscovery.equalsIgnoreCase("true"))
		{
			isAuto=true;
		}
	} 

	public void computeMeasures(Hashtable params)
	{
		String moduleType=null;
		// The version check runs only on the first call; its result picks the command layout for
		// every later call.
		if(isFirstTimeCheckVersion)	
		{
			isSunJavaEnterpriseSystem5	= checkVersion(params);
			isFirstTimeCheckVersion=false;
		}

		String ejbName=null;
		String appName=null;
		String moduleName=null;
		if(isSunJavaEnterpriseSystem5)
		{
			// Rediscovery reads the parameters again and rebuilds options, which every asadmin
			// command below includes.
			if((isThisFirstTime) || (needToPopulateAgain)|| (isAuto))
			{	
				userName = (String)params.get("user");
				password = (String)params.get("password");
				adminPort = (String) params.get("adminport");
				server = (String)params.get("server");
				rootDirName = (String)params.get("appserverdir");
				options=" --user " +userName+ " --password " +password+ " --host " +this.targetHost+
						" --port " +adminPort;
				isThisFirstTime = false;
				// Applications, then modules, then EJB names are listed in turn; the names land in
				// ejbNamesToBeMonitored and ejbDetails.
				getEjbNames5(getEjbModules5(getApplicationNames5()));
				verifyServerName(server);
			}
			else
			{
				// Without rediscovery the names come from every list in getGroups, flattened in
				// enumeration order.
				ejbNamesToBeMonitored.clear();
				ejbGroups = getGroups();
			 	Enumeration e = ejbGroups.elements();
			 	while(e.hasMoreElements())
				{
			 		ArrayList al = (ArrayList)e.nextElement();
			 		for(int i=0;i<al.size();i++)
			 		{
			 			ejbNamesToBeMonitored.add((String)al.get(i));
			 		}
				}
			}

			try
			{
			 	if(ejbNamesToBeMonitored.size()==0 )
				{
			 		System.out.println("There are no EJBs to monitor for "+server);
			 		return;
			 	}
			 	Enumeration e = ejbNamesToBeMonitored.elements();
			 	ejbLoop:
			 	while(e.hasMoreElements())
				{
					ArrayList values = new ArrayList();
					ejbName = (String)e.nextElement();
					// A name with no discovery entry is skipped for this call and flags
					// rediscovery for the next.
					String detail = (String)ejbDetails.get(ejbName);
					if(detail==null)
					{
						needToPopulateAgain = true;
						continue;
					}	
					StringTokenizer st = new StringTokenizer(detail,":");
					appName = st.nextToken();
					moduleName = st.nextToken();
					// The type field is read past and not used, since this layout addresses beans
					// as app.module.ejb.
					st.nextToken();
					// Loads this EJB's previous counters into the shared fields before they are
					// compared and overwritten.
					populateLastMeasures(ejbName);
					// Example: for server s, app A, module M and bean B the target is
					// s.applications.A.M.B.bean-pool.*, with options placed before -m.
					StringBuffer command = new StringBuffer();
					command.append(os_specific_option);
					command.append(asadminPath);
					command.append(" get ");
					command.append(options);
					command.append(" -m ");
					command.append(server);
					command.append(".applications.");
					command.append(appName+".");
					command.append(moduleName+".");
					command.append(ejbName);
					command.append(".bean-pool.* ");
					String str = command.toString();
					
					EgUtilities egutil = EgUtilities.createInstance();
					
					// Element 0 holds the output lines; fewer than two elements, or no lines, skip
					// the bean.
					ArrayList list = egutil.getExecOutputLines(str);
					if(list==null || list.size()<2)
					{
						continue;
					}
					ArrayList s_valueList = (ArrayList)list.get(0);
					if(s_valueList==null || s_valueList.size() == 0)
					{
						continue;
					}
					int n_noOfLines = s_valueList.size();
					String temp = null;
					String input[] = new String[5];
					for(int i=0; i<n_noOfLines; i++)
					{
						temp = (String)s_valueList.get(i);
						// A "No matches resulted" line skips the whole bean through the labelled
						// continue.
						if(temp.indexOf("No matches resulted")>-1)
						{
							continue ejbLoop;
						}
						
						// Lines are matched by substring into five slots; a slot with no matching
						// line stays null, which makes its tokenizer below throw, and the catch
						// then ends the whole call.
						if(temp.indexOf("totalbeansdestroyed-count")>-1)
							input[0] = temp; 
						else if(temp.indexOf("numthreadswaiting-current")>-1) 
							input[1] = temp; 
						else if(temp.indexOf("numbeansinpool-current")>-1) 
							input[2] = temp; 
						else if(temp.indexOf("numbeansinpool-upperbound")>-1) 
							input[3] = temp; 
						else if(temp.indexOf("totalbeanscreated-count")>-1) 
							input[4] = temp; 
					}
					// Values go out in a fixed order of eight: two -4 values, destroyed delta,
					// waiting threads, beans in pool, pool upper bound, another -4, created delta.
					values.add(new Double(-4.0));
					values.add(new Double(-4.0));
					StringTokenizer st0 = new StringTokenizer(input[0],"=");
					st0.nextToken();
					double totalBeansDestroyed= Double.parseDouble(st0.nextToken());
					// A last value of -1 means no earlier reading, so -1 is reported; otherwise
					// the difference, e.g. last 10 and now 14 gives 4.
					if(total_beans_destroyed_last==-1){				
						values.add(new Double(-1.0));} 
					else{
						values.add(new Double(totalBeansDestroyed-total_beans_destroyed_last));
					}
					total_beans_destroyed_last = totalBeansDestroyed;

					StringTokenizer st1 = new StringTokenizer(input[1],"=");
					st1.nextToken();
					double numThreadsWaiting= Double.parseDouble(st1.nextToken());
					values.add(new Double(numThreadsWaiting));

					StringTokenizer st2 = new StringTokenizer(input[2],"=");
					st2.nextToken();
					double numBeansCurrent= Double.parseDouble(st2.nextToken());
					values.add(new Double(numBeansCurrent));
					
					StringTokenizer st3 = new StringTokenizer(input[3],"=");
					st3.nextToken();
					double numBeansInPool= Double.parseDouble(st3.nextToken());
					values.add(new Double(numBeansInPool));
					//This value is not read from the command output, so it is set to -4.
					values.add(new Double(-4.0));

					StringTokenizer st4 = new StringTokenizer(input[4],"=");
					st4.nextToken();
					double totalBeansCreated= Double.parseDouble(st4.nextToken());
					if(total_beans_created_last==-1){				
						values.add(new Double(-1.0));} 
					else{
						values.add(new Double(totalBeansCreated-total_beans_created_last));
					}
					total_beans_created_last = totalBeansCreated;
					if(values.size()!=8)
					{
						needToPopulateAgain = true;
						return;
					}
					
					addNewMeasure(ejbName,values);
					// Counters are saved only after a measure is added; a skipped bean keeps its
					// older stored pair.
					saveLastMeasures(ejbName);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return;
			}
		}
		else
		{
			if((this.isThisFirstTime) || (this.needToPopulateAgain)|| (isAuto))
			{
				userName = (String)params.get("user");
				password = (String)params.get("password");
				adminPort = (String) params.get("adminport");
				server = (String)params.get("server");
				rootDirName = (String)params.get("appserverdir");
				options=" --user " +userName+ " --password " +password+ " --host " +this.targetHost+
						" --port " +adminPort;
				// Discovery is skipped when verifyServerName returns false, and isThisFirstTime
				// stays true so the next call tries again.
				if(!(verifyServerName(server)))return;
				getEjbNames(getEjbModules(getApplicationNames()));
				isThisFirstTime = false;
			}
			else
			{
			 	ejbNamesToBeMonitored.clear();
				ejbGroups = getGroups();
			 	Enumeration e = ejbGroups.elements();
			 	while(e.hasMoreElements())
				{
			 		ArrayList al = (ArrayList)e.nextElement();
			 		for(int i=0;i<al.size();i++)
			 		{
			 			ejbNamesToBeMonitored.add((String)al.get(i));
			 		}
				}
			}
			try
			{
			 	if(ejbNamesToBeMonitored.size()==0 )
				{
			 		System.out.println("There are no EJBs to monitor for "+server);
			 		return;
			 	}
			 	Enumeration e = ejbNamesToBeMonitored.elements();
			 	while(e.hasMoreElements())
				{
					ArrayList values = new ArrayList();
					ejbName = (String)e.nextElement();
					String detail = (String)ejbDetails.get(ejbName);
					if(detail==null)
					{
						needToPopulateAgain = true;
						continue;
					}	
					StringTokenizer st = new StringTokenizer(detail,":");
					appName = st.nextToken();
					moduleName = st.nextToken();
					moduleType = st.nextToken();
					populateLastMeasures(ejbName);
					// Example: s.application.A.ejb-module.M.T.B.bean-pool.* for type T, with
					// options appended after the target.
					StringBuffer command = new StringBuffer();
					command.append(os_specific_option);
					command.append(asadminPath);
					command.append(" get -m ");
					command.append(server);
					command.append(".application.");
					command.append(appName);
					command.append(".ejb-module.");
					command.append(moduleName);
					command.append(".");
					command.append(moduleType);
					command.append(".");
					command.append(ejbName);
					command.append(".bean-pool.* ");
					command.append(options);
					String str = command.toString();
					EgUtilities egutil = EgUtilities.createInstance();
					
					ArrayList list = egutil.getExecOutputLines(str);
					if(list==null || list.size()<2)
					{
						continue;
					}
					ArrayList s_valueList = (ArrayList)list.get(0);
					if(s_valueList==null || s_valueList.size() == 0)
					{
						continue;
					}
					int n_noOfLines = s_valueList.size();
					// Each line is split at "=" into name and value; the two cumulative counters
					// become deltas, jms-max-messages-load is dropped, and every other value is
					// added as read, so the measure order follows the tool's output order.
					for(int i=0;i <n_noOfLines;i++)
					{
						String temp = (String)s_valueList.get(i);
						StringTokenizer st0 = new StringTokenizer(temp,"=");
						String first = st0.nextToken();
						String second="";
						if(first.trim().equals("total-beans-created"))
						{
							second = st0.nextToken();
							double total_beans_created= Double.parseDouble(second);
							if(total_beans_created_last==-1){				
								values.add(new Double(-1.0));} 
							else{
								values.add(new Double(total_beans_created-total_beans_created_last));
							}
							total_beans_created_last = total_beans_created;
						}
						else if(first.trim().equals("total-beans-destroyed"))
						{
							second = st0.nextToken();
							double total_beans_destroyed= Double.parseDouble(second);
							if(total_beans_destroyed_last==-1){				
								values.add(new Double(-1.0));} 
							else{
								values.add(new Double(total_beans_destroyed-total_beans_destroyed_last));
							}
							total_beans_destroyed_last = total_beans_destroyed;
						}
						else if(first.trim().equals("jms-max-messages-load"))
						{
							continue;
						}
					
						else
						{
							second = st0.nextToken();
							// Double.parseDouble ignores spaces around the value, so "name = 5"
							// parses.
							double current= Double.parseDouble(second);
							values.add(new Double(current));
						}
					}
					// Any count other than eight flags rediscovery and stops the call, leaving
					// later EJBs unpolled.
					if(values.size()!=8)
					{
						this.needToPopulateAgain = true;
						return;
					}
					addNewMeasure(ejbName,values);
					saveLastMeasures(ejbName);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return;
			}
		}
	}


	// gets EJB names from the given application modules
	private Vector getEjbNames(Vector ejbModules)
	{
		// The returned list holds app:module:type:name strings; the class state is filled as a
		// side effect.
		Vector ejbNames = new Vector();
		// Cleared first, so a failure part way leaves only the names found before it.
		ejbNamesToBeMonitored.clear();
		try
		{
			Enumeration e1 = ejbModules.elements();
			while(e1.hasMoreElements())
			{
				String ejbModule = (String)e1.nextElement();
				// Each module entry is "app:module", split at colons.
				StringTokenizer st = new StringTokenizer(ejbModule,":");
				String app = st.nextToken();
				String module = st.nextToken();
				StringBuffer command = new StringBuffer();
				command.append(os_specific_option);
				command.append(asadminPath);
				command.append(" list -m ");
				command.append(server);
				command.append(".application.");
				command.append(app);
				command.append(".ejb-module.");
				command.append(module);
				command.append(options);
				
				EgUtilities egutil = EgUtilities.createInstance();
				ArrayList list = egutil.getExecOutputLines(command.toString());
				if(list==null || list.size()<2)
				{
					continue;
				}

				ArrayList s_valueList = (ArrayList)list.get(0);
				if(s_valueList==null || s_valueList.size() == 0)
				{
					continue;
				}
				int  n_noOfLines = s_valueList.size();
				int i=0;
				for(i=0;i <n_noOfLines;i++)
				{
					String temp = (String)s_valueList.get(i);
					// Each output line is split at dots into type then name; stateful session
					// beans are left out.
					StringTokenizer st0 = new StringTokenizer(temp,".");
					String ejbType = st0.nextToken();
					String ejbName = st0.nextToken();
					if(ejbType.equals("stateful-session-bean"))
						continue;
					ejbNames.add(app+":"+module+":"+ejbType+":"+ejbName);
					// Keys are bare names, so one name in two modules maps to whichever was listed
					// last and is polled twice.
					ejbDetails.put(ejbName,app+":"+module+":"+ejbType);
					ejbNamesToBeMonitored.add(ejbName);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On any exception null is returned, with ejbNamesToBeMonitored holding whatever was
			// added before it.
			return null;
		}
		return ejbNames;
	}


	// gets EJB names from the given application modules for Sun Java Enterprise System 5
	private Vector getEjbNames5(Vector ejbModules)
	{
		Vector ejbNames = new Vector();
		ejbNamesToBeMonitored.clear();
		try
		{
			Enumeration e1 = ejbModules.elements();
			while(e1.hasMoreElements())
			{
				String ejbModule = (String)e1.nextElement();
				// Here module entries are "app.module", split at dots.
				StringTokenizer st = new StringTokenizer(ejbModule,".");
				String app = st.nextToken();
				String module = st.nextToken();
				StringBuffer command = new StringBuffer();
				command.append(os_specific_option);
				command.append(asadminPath);
				command.append(" list ");
				command.append(options);
				command.append(" -m ");
				command.append(server);
				command.append(".applications.");
				command.append(app);
				command.append(".");
				command.append(module);
				
				EgUtilities egutil = EgUtilities.createInstance();
				ArrayList list = egutil.getExecOutputLines(command.toString());
				if(list==null || list.size()<2)
				{
					continue;
				}

				ArrayList s_valueList = (ArrayList)list.get(0);
				if(s_valueList==null || s_valueList.size() == 0)
				{
					continue;
				}
				int  n_noOfLines = s_valueList.size();
				int i=0;
				for(i=0;i <n_noOfLines;i++)
				{
					String temp = (String)s_valueList.get(i);
					
					// temp may have something like "WARNING:" so we discard that temp
					if(temp.indexOf("WARNING:")>-1){
						continue;
					}
					// For a line shaped like the get target, e.g. s.applications.A.M.B, the fifth
					// part B is taken as the name.
					StringTokenizer st0 = new StringTokenizer(temp,".");
					// skip the first four name parts
					st0.nextToken();
					st0.nextToken();
					st0.nextToken();
					st0.nextToken();
					
					
					// the type is not read from the output; entity-bean is assumed
					String ejbType = "entity-bean";

					String ejbName = st0.nextToken();
					ejbNames.add(app+":"+module+":"+ejbType+":"+ejbName);
					ejbDetails.put(ejbName,app+":"+module+":"+ejbType);
					ejbNamesToBeMonitored.add(ejbName);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return ejbNames;
	}

	/**
	 * Restores both counters only from a stored pair of exactly two comma-separated parts;
	 * anything else, including an unseen name, sets both to -1 so the next deltas report -1.
	 */
	private void populateLastMeasures(String ejbName)
	{
		if (!lastMeasures.isEmpty()){
			if(lastMeasures.containsKey(ejbName))
			{	
				String measures = (String)lastMeasures.get(ejbName);
				StringTokenizer st = new StringTokenizer(measures,",");
				if(st.countTokens()==2)
				{
					total_beans_created_last = Double.parseDouble(st.nextToken());
					total_beans_destroyed_last = Double.parseDouble(st.nextToken());	
					return;
				}
			}
		}
		total_beans_created_last = -1;
		total_beans_destroyed_last = -1;
	}

	/**
	 * Writes both counters as "created,destroyed", the form populateLastMeasures reads back.
	 */
	private void saveLastMeasures(String ejbName)
	{
		String measures = "";
		measures+= total_beans_created_last+",";
		measures+= total_beans_destroyed_last;
		lastMeasures.put(ejbName,measures);
	}
	
	// instance variables to hold the last fetched values
	double total_beans_created_last;
	/**
	 * Shared by every EJB in a call; each holds one bean's values only between its
	 * populateLastMeasures and saveLastMeasures.
	 */
	double total_beans_destroyed_last;
}
