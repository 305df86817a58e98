package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An object of this class is  used to fetch the performance Measure
 * like Lost and Found.
 */


public class ADLostFndTest extends GenericTest {
	public ArrayList arrayList=new ArrayList();
	boolean firstTime=false;
	String value=null;
	String UserDnsDomain=null;
	/**
	 *  Invoked whenever the test is need to be freed explicitly
	 */
    	public void freeTest() {
		arrayList=new ArrayList();
   	}

	/**
	 *  A constructor which invokes its superclass's method
	 *
	 *  @param  argStr The Commandline values passed like name=value pairs
	 *
	 */
	public ADLostFndTest(String argStr[]) {
		super(argStr);
		this.setMeasureCount(1);
		// Falls back to dns_name when UserDnsDomain is not given.
		UserDnsDomain = getValueForParam("UserDnsDomain");
		if (UserDnsDomain == null)
			UserDnsDomain = getValueForParam("dns_name");
	}

	/**
	 * This method will execute the command and
	 * returns its output lines, or null on failure.
	 */

	public ArrayList methodForCmdExec(String cmd) {

		ArrayList treesnFrmRes = EgUtilities.createInstance().getExecOutputLines(cmd);
		if (treesnFrmRes == null || treesnFrmRes.size() < 2) {
			System.out.println(cmd+"command failed to execute");
			return null;
		}	
		ArrayList outTrees=(ArrayList)treesnFrmRes.get(0);
		if(outTrees!=null && outTrees.size()>0)
			return outTrees;
		System.out.println("The command  "+cmd+" is not in expected format");
		return null;
	}


 	/**
 	  * Computes the number of objects found in the LostAndFound
 	  * container of the domain and keeps them for the drill down.
 	**/
	public void computeMeasures(Hashtable paramlist) {
		arrayList=new ArrayList();		

	 	// The LDAP base is built once, on the first run, and reused afterwards.
	 	if(!firstTime)
		{
			String domainDn="";
			String tmpStrVal="";
			// The domain is taken from the domain part of the host's canonical name, and if that is
			// empty, from the USERDNSDOMAIN environment variable.
			if(UserDnsDomain==null||UserDnsDomain.equalsIgnoreCase("none")||UserDnsDomain.length()==0)
			{
				UserDnsDomain=this.getServerFQDNName();                
				// Drops the host label so that only the domain part remains; an IP address gives "".
				UserDnsDomain=UserDnsDomain.indexOf('.')>=0 && !UserDnsDomain.matches("[0-9.]+") ? UserDnsDomain.substring(UserDnsDomain.indexOf('.')+1) : "";
                if(UserDnsDomain==null || UserDnsDomain.length()==0)
                {
                    UserDnsDomain=System.getenv("USERDNSDOMAIN");    
                }
			}
			if(UserDnsDomain!=null)
			{
				// Each dot-separated label becomes a dc component, e.g. "corp.example.com" gives
				// "dc=corp,dc=example,dc=com".
				StringTokenizer domTkn = new StringTokenizer(UserDnsDomain, ".");
				while (domTkn.hasMoreTokens()) {
					domainDn = tmpStrVal + "dc=" + domTkn.nextToken();
					tmpStrVal = domainDn + ",";
				}
			}
			
			value=domainDn;
			firstTime=true;
			if(UserDnsDomain==null||UserDnsDomain.equalsIgnoreCase("none")||UserDnsDomain.length()==0)
			{
				System.out.println(" Domain name is none for Lost And Found");
			}

		}

		
		// Lists the objects directly under the LostAndFound container of the domain
		String test_cmd="dsquery * cn=LostAndFound,"+value+" "+"-scope onelevel -attr name objectCategory";
		ArrayList infoRes =methodForCmdExec(test_cmd);
		// A failed or empty query is reported as 0 objects.
		if(infoRes ==null||infoRes.size()==0)
		{
			ArrayList measurelist = new ArrayList();							
			measurelist.add(new Double(arrayList.size()));
			addNewMeasure(measurelist);
		}
		else
		{

			int infoResSize=infoRes.size();
			for(int curLoop=0; curLoop<infoResSize; curLoop++)
			{					
				String line=(String)infoRes.get(curLoop);
				line=line.trim();
				// Skips the column header line of the dsquery output.
				if(!(line.startsWith("name")))
				{		
				arrayList.add(line);			
				}							
			}
			ArrayList measurelist = new ArrayList();						
			measurelist.add(new Double(arrayList.size()));
			addNewMeasure(measurelist);
			
		}
		return;
	}
	
	/**
	 * Gets the FQDN name for the target host
	 * 
	 * @return String hostname
	 */
	private String getServerFQDNName() {
	    	String hostname = "";
		
	
		try{

		
	 	// Resolution failure gives an empty name, which makes computeMeasures fall back to
	 	// USERDNSDOMAIN.
	 	hostname = InetAddress.getByName(targetHost).getCanonicalHostName().trim();
		}
		catch (UnknownHostException nhe) {		
		hostname="";
		System.out.println("[ADLostFndTest] Please verify the host name "+targetHost+" : "+nhe);
		}
	  
		return hostname;
	}
}
