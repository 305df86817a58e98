/*
 * Reports the configuration named by the ApacheConfig_File parameter as one measure per top-level
 * directive. The file is parsed locally or, in agentless mode, over perfmon, ssh or rexec, each
 * directive's values are joined with commas, and the result goes to addNewMeasure. Block entries
 * and LoadModule are left out, and an exception or an empty parse sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class ApacheServerInfo_cf extends GenericTest
{
	String configFile= "";
	ApacheParser ap = null;
	
	public ApacheServerInfo_cf(String[] argsFromUser)
	{
		super(argsFromUser);
		setMeasureCount(2);
		// The local parser made here is used only when the run is not agentless.
		configFile =  getValueForParam("ApacheConfig_File");
		ap = new ApacheParser(configFile);
		setConfigInfoTestFlag(true);
	}
	@Override
	public void computeMeasures(Hashtable measureList)
	{
		try
		{
			String vURL="-";
			Hashtable ht = new Hashtable();
			ArrayList aList = new ArrayList();
			// Agentless runs replace that parser with one bound to targetHost and the chosen
			// transport; all parsers share ApacheParser's static cache.
			if(!meAgentless)
				ht = ap.parseConfig();
			else if(isPerfmon)
				{
					ap = new ApacheParser(configFile,"perfmon",targetHost);
					ht = ap.parseConfig();
				}
				else if(isSSH || isRexec)
				{
					// A user or password of none, in any case, is refused before any connection is
					// tried.
					if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
					{
						errorMsg = "Apache Server info is configured in Agentless and os/aluser can't be NONE for "+targetHost;
						logToErrorFile("ERROR", entity, errorMsg);
						configError= true;	
						return;	
					}
					String mode = "";
					if(isSSH)
						mode = "ssh";
					else if(isRexec)
						mode = "rexec";
					ap = new ApacheParser(configFile,mode, targetHost, sshPort, aluser, alpassword);
					ht = ap.parseConfig();
				}
			
				if(ht != null && !ht.isEmpty())
				{
					String str ="";
					String strM = "";
					Set set = ht.keySet();
					Iterator itr = set.iterator();
					while(itr.hasNext())
					{
						str = (String)itr.next();
						// Block keys start with < and are skipped, as is LoadModule; every other
						// directive becomes a measure named ##E##~M~ followed by its name.
						if(str.startsWith("<") || str.equals("LoadModule"))
							continue;
						else
						{
							strM = getMeasureValue((ArrayList)ht.get(str));
							aList = new ArrayList();
							aList.add(strM);
							addNewMeasure("##E##~M~"+str.trim(),aList);
						}
					}
				}
				else
					configError = true;
		}
		catch(Exception e)
		{
			configError= true;
			e.printStackTrace();
		}
	}
	public String getMeasureValue(ArrayList ht)
	{
		// Joins the values with commas in list order, so [80, 443] gives 80,443; a null or empty
		// list gives -.
		if(ht == null || ht.isEmpty())
			return "-";
		String res ="-";
		String str = "";
		for(int k=0;k<ht.size();k++)
		{
			str = (String)ht.get(k);
			if(k==0)
				res = str;
			else
				res = res+","+str;
		}
		return res;
	}
	public static void main(String [] args)
	{
		ApacheServerInfo_cf asi = new ApacheServerInfo_cf(args);
		asi.computeMeasures(new Hashtable());
	} 
}
