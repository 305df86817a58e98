/*
 * Counts Active Directory domain controllers per site and per parent domain by running "dsquery
 * server -domain <domain>" on the local host or on an agentless target. The domain comes from the
 * dns_name parameter; otherwise it is derived from the target's canonical host name, then from
 * USERDNSDOMAIN locally or %userdnsdomain% on the remote host. Each output line is read as a
 * distinguished name and split into DC name, site and domain, and the DC names are grouped in two
 * tables. Each group becomes one measure named "Sites:<site>" or "DCs:<domain>", and its name list
 * is put in ddHash for ADDCSummaryTest_DD. If the target is not Windows or no domain is known, the
 * run ends with no measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ADDCSummaryTest extends GenericTest
{

	/**
	 * Maps "Sites:<site>" and "DCs:<domain>" keys to the ArrayList of DC names in that group. It
	 * is replaced at the start of every run.
	 */
	public Hashtable	ddHash			=	new Hashtable();

	private String 	domainName =	"";
	/**
	 * True when dns_name was configured. In that case neither lookup path tries to derive the
	 * domain.
	 */
	private	boolean isDomainFound	=	false;
	private boolean isFirstTime	=	true;
	/**
	 * On the agentless path without dns_name, the domain is looked up only when this counter is 0,
	 * which means calls 1, 4, 7 and so on. Between lookups, domainName keeps its last value.
	 */
	private int			checkCount 		= 	0;
	private int			maxCheckCount 	= 	3;

	public ADDCSummaryTest(String[] paramsArray)
	{
		super(paramsArray);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest	=	true;
		String strDomainName = null;

		strDomainName	=	getValueForParam("dns_name");
		// A blank value or "none" in any case means the domain must be derived at run time.
		if (strDomainName == null || strDomainName.trim().length() <= 0 || strDomainName.equalsIgnoreCase("none"))
		{
			isDomainFound	=	false;
		}
		else
		{
			domainName	=	strDomainName.trim();
			isDomainFound	=	true;
			
		}
	}

	public void freeTest()
	{
		ddHash	=	new Hashtable();
	}

	public void computeMeasures(Hashtable dynamicTestHashTable)
	{
		try  
		{
 		
		ddHash				=	new Hashtable();
		ArrayList	output	=	null;

		if (!meAgentless)
		{
			String osNameTmp		=	null;
			WindowsOsHelper	wosh	=	new WindowsOsHelper(reportingName, meAgentless);
			osNameTmp				=	wosh.setOs();
			if (osNameTmp != null)
			{
				osNameTmp	=	osNameTmp.toLowerCase();
			}
			// An unknown or non-Windows OS ends the run with no measures.
			if (osNameTmp == null || osNameTmp.indexOf("win") <= -1)
			{
				return;
			}

			// The local lookup runs only on the first call. If it finds nothing, domainName stays
			// empty and every later call returns at the check below.
			if (!isDomainFound && isFirstTime)
			{
				domainName	=	getDomainFromFQDN();
				if (domainName == null || domainName.length() == 0)
				{
					// Fall back to the USERDNSDOMAIN environment variable
					domainName	=	System.getenv("USERDNSDOMAIN");
					if (domainName != null && domainName.trim().length() > 0)
					{
						domainName	=	domainName.trim();
					}
				}
				isFirstTime	=	false;
			}
			if (domainName == null || domainName.length() == 0)
			{
				return;
			}

			String	commandLine		=	"dsquery server -domain " + domainName;

			output	=	EgUtilities.createInstance().getExecOutputLines(commandLine);
		}
		else
		{
			// The agentless path needs nbtName to reach the target; without it the test is
			// stopped.
			checkNbt();
			if (nbtName == null || nbtName.length() == 0)
			{
				System.out.println("[ADDCSummaryTest] Failed to get NbtName for : " + targetHost);
				stopTest();
				return;
			}

			String osNameTmp		=	null;
			WindowsOsHelper	wosh	=	new WindowsOsHelper(nbtName, reportingName, meAgentless);
			osNameTmp				=	wosh.setOs();

			if (osNameTmp != null)
			{
				osNameTmp	=	osNameTmp.toLowerCase();
			}

			if (osNameTmp == null || osNameTmp.indexOf("win") <= -1)
			{
				return;
			}

			XCmdGeneric	util	=	new XCmdGeneric(nbtName);
			if (!isDomainFound)
			{
				if (checkCount == 0)
				{
					domainName	=	getDomainFromFQDN();
					if (domainName == null || domainName.length() == 0)
					{
						// Ask the remote host for its DNS domain
						String	cmd		=	"echo %userdnsdomain%";
						ArrayList	tempOut	=	util.executeRemoteCommand(cmd);
						if (tempOut != null && tempOut.size() > 0)
						{
							tempOut	=	(ArrayList)tempOut.get(0);
							if (tempOut != null && tempOut.size() > 0)
							{
								int	tempSize	=	tempOut.size();
								for (int i = 0; i < tempSize; i++)
								{
									String	otmp	=	(String)tempOut.get(i);
									if (otmp != null && otmp.trim().length() != 0)
									{
										otmp	=	otmp.trim();
										// Status lines containing "ok" or "egdone" are skipped.
										// The last remaining non-empty line becomes the domain.
										if (otmp.toLowerCase().indexOf("ok") > -1 || otmp.toLowerCase().indexOf("egdone") > -1)
										{
											continue;
										}
										domainName	=	otmp;
									}
								}
							}
						}

					}
				}
				
				checkCount++;
				if (checkCount >= maxCheckCount)
				{
					checkCount	=	0;
				}
			}

			if (domainName == null || domainName.length() == 0)
			{
				return;
			}

			String	commandLine		=	"dsquery server -domain " + domainName;
			output		=	util.executeRemoteCommand(commandLine);
		}

		// This unwraps the remote or local result and returns only cleaned DN lines.
		ArrayList	valid_output	=	getValidOutput(output);
		if (valid_output == null || valid_output.size() == 0)
		{
			return;
		}

		String	id			=	null;
		String	dcSite		=	null;
		String	dcName		=	null;
		String	one			=	null;

		StringTokenizer	tokenizer		=	null;
		Hashtable			siteHashtable	=	new Hashtable();
		Hashtable			dcHashtable		=	new Hashtable();
		ArrayList			htValue			=	null;

		int					outsize	=	valid_output.size();
		for ( int i = 0; i < outsize; i++ )
		{
			one		=	(String)valid_output.get(i);

			// Each line is a DN: the 1st part holds the DC name, the 3rd its site, the DC= parts its domain
			tokenizer	=	new StringTokenizer(one, ",");
			// For example,
			// "CN=DC1,CN=Servers,CN=Site1,CN=Sites,CN=Configuration,DC=corp,DC=example,DC=com"
			// gives dcName "DC1" and site "Site1" by dropping the first three characters of each.
			// The fourth and fifth tokens are skipped, the non-DC part "CN=Configuration" is
			// ignored, and the DC parts are joined into "corp.example.com". Lines with fewer than
			// five tokens are ignored.
			if (tokenizer.countTokens() >= 5)
			{
				id			=	tokenizer.nextToken();
				dcName		=	id.trim().substring(3);
				id			=	tokenizer.nextToken();
				id			=	tokenizer.nextToken();
				dcSite		=	id.trim().substring(3);

				id	=	tokenizer.nextToken();
				id	=	tokenizer.nextToken();
				String	dcParent	=	"";
				String	strTmp		=	"";
				while (tokenizer.hasMoreTokens())
				{
					id		=	tokenizer.nextToken();
					if (id.startsWith("DC="))
					{
						strTmp		=	id.substring(3);
						if (dcParent.length() == 0)
						{
							dcParent	=	strTmp;
						}

						else
						{
							dcParent	=	dcParent + "." + strTmp;
						}
					}
				}
				if (siteHashtable.containsKey(dcSite))
				{
					htValue	=	(ArrayList)siteHashtable.get(dcSite);
					htValue.add(dcName);
					siteHashtable.put(dcSite, htValue);
				}
				else
				{
					ArrayList	list	=	new ArrayList();
					list.add(dcName);
					siteHashtable.put(dcSite, list);
				}

				if (dcHashtable.containsKey(dcParent))
				{
					htValue	=	(ArrayList)dcHashtable.get(dcParent);
					htValue.add(dcName);
					dcHashtable.put(dcParent, htValue);
				}
				else
				{
					ArrayList	list	=	new ArrayList();
					list.add(dcName);
					dcHashtable.put(dcParent, list);
				}
			}
		}

		Enumeration	siteKeys	=	siteHashtable.keys();
		// Every key was stored with a list holding at least one name, so the count here is at
		// least 1. Hashtable key order is not fixed, so the measures may come out in any order.
		double		siteCount	=	-5;
		String		siteKey		=	null;
		while (siteKeys.hasMoreElements())
		{
			siteKey		=	(String)siteKeys.nextElement();
			one			=	"Sites:" + siteKey;
			htValue		=	(ArrayList)siteHashtable.get(siteKey);
			siteCount	=	-5;
			if (htValue != null)
			{
				siteCount	=	htValue.size();
			}
			ddHash.put(one, htValue);
			ArrayList	listSite	=	new ArrayList();
			listSite.add(new Double(siteCount));

			// Each site adds its own measure row, and the descriptor is the same key used in
			// ddHash.
			addNewMeasure(one, listSite);
		}

		Enumeration	dcKeys	=	dcHashtable.keys();
		String		dcKey	=	null;
		while (dcKeys.hasMoreElements())
		{
			dcKey	=	(String)dcKeys.nextElement();
			one		=	"DCs:" + dcKey;
			htValue	=	(ArrayList)dcHashtable.get(dcKey);

			double	dcCount	=	-5;
			if (htValue != null)
			{
				dcCount	=	htValue.size();
			}

			ddHash.put(one, htValue);

			ArrayList	listDC	=	new ArrayList();
			listDC.add(new Double(dcCount));

			addNewMeasure(one, listDC);
		}
	}
		catch (Exception e)
				{
						
					System.out.println("[ADDCSummaryTest] Exception occured while calling the computeMeasures method : " + e);
					String  errMsg = (EgInstallInfo.getStackTraceAsString(e));
					logToErrorFile("ERROR", entity, errMsg);
					e.printStackTrace();   
				}
			
	}

	/**
	 * Expects a wrapper with at least two elements, the first being the list of output lines;
	 * otherwise it returns an empty list. Each kept line is trimmed and has one leading and one
	 * trailing quote removed, so "\"CN=DC1,...\"" becomes "CN=DC1,...".
	 */
	private ArrayList getValidOutput(ArrayList	outputList)
	{
		ArrayList	validOutput	=	new ArrayList();

		if (outputList == null || outputList.size() < 2)
		{
			return validOutput;
		}
		outputList	=	(ArrayList)outputList.get(0);

		if (outputList == null || outputList.size() == 0)
		{
			return validOutput;
		}
		int		size	=	outputList.size();

		for ( int i = 0; i < size; i++ )
		{
			String	one	=	(String)outputList.get(i);
			if (one == null)
			{
				continue;
			}
			one	=	one.trim();
			if (one.length() == 0)
			{
				continue;
			}
			// A line that contains "ok" is dropped only when it is not a DN.
			if (one.toLowerCase().indexOf("egdone") > -1 || (one.toLowerCase().indexOf("ok") > -1 && one.indexOf("=") < 0))
			{
				continue;
			}

			if (one.startsWith("\""))
			{
				one	=	one.substring(1);
			}

			if (one.endsWith("\""))
			{
				one	=	one.substring(0, one.length() - 1);
			}
			validOutput.add(one);
		}

		return validOutput;
	}

	/**
	 * Resolves targetHost and returns its canonical name. If the host is unknown it returns "".
	 * When the reverse lookup fails, InetAddress returns the address text instead of a name.
	 */
	private	String getServerFQDNName()
	{
		InetAddress iaddr;
		String		hostName	=	"";
		
		try
		{
			iaddr		=	InetAddress.getByName(targetHost);
			hostName	=	iaddr.getCanonicalHostName();
			hostName	=	hostName.trim();
		}
		catch (UnknownHostException e)
		{
			hostName	=	"";
			System.out.println("[ADDCSummaryTest] Please verify the host name " + targetHost + " : " + e);
		}

		return hostName;
	}

	/**
	 * Returns the part of the target host's canonical name after the first dot, or "" if the
	 * name has no dot or is an IP address.
	 */
	private String getDomainFromFQDN()
	{
		String	fqdn	=	getServerFQDNName();
		int		dot		=	fqdn.indexOf('.');
		if (dot < 0 || fqdn.indexOf(':') > -1 || fqdn.matches("[0-9.]+"))
		{
			return "";
		}
		return fqdn.substring(dot + 1);
	}
}
