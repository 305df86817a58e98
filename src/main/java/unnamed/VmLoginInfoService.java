/*
 * A single shared instance keeps three two-level caches of guest login credentials, each keyed
 * first by a guest's reportingName and then by its VM name: one remembered working login, a list
 * of logins recorded as failed, and a list of logins recorded as failed at user authentication.
 * getVmCommandLoginInfos splits configured domain, user and password strings into positional login
 * entries. getValidLoginInfoFor builds those entries from the hypervisor info found for the guest,
 * returns the cached login if it is still configured, and otherwise picks a candidate that is in
 * neither failed list. Callers then report the outcome through setValidLoginInfoFor or one of the
 * two add methods, and each add method evicts the cached working login. All instance methods are
 * synchronized on the one instance, so the static tables are changed by one thread at a time
 * through it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmLoginInfoService
{
	/**
	 * Created lazily by getInstance; the private constructor leaves it as the only instance.
	 */
	private static VmLoginInfoService loginInfoService = null;
	/**
	 * reportingName to a Hashtable of VM name to the VmCommandLoginInfo last reported as working.
	 */
	private static Hashtable htValidLoginInfoHash = new Hashtable();
	private static Hashtable htFailedLoginInfoHash = new Hashtable();
	/**
	 * Same shape as htFailedLoginInfoHash, but filled only by addUserAuthFailedLoginInfoTo.
	 */
	private static Hashtable htUserAuthFailedLoginInfoHash = new Hashtable();

	private VmLoginInfoService()
	{
		// nothing to do
	}

	/**
	 * Static synchronized, so two threads cannot both see null and each build an instance.
	 */
	synchronized public static VmLoginInfoService getInstance()
	{
		if(loginInfoService == null)
			loginInfoService = new VmLoginInfoService();

		return loginInfoService;
	}

	/**
	 * The number of domain tokens fixes the number of entries, and users and passwords are paired
	 * with domains by position. Example: two domain tokens, one user token and three password
	 * tokens give two entries; the second gets user "" and password token two, and password token
	 * three is ignored. Returns null when the config is null, the user string is empty or no
	 * domain token is found.
	 */
	synchronized public VmCommandLoginInfo[] getVmCommandLoginInfos(VmConfigLoginInfo configLoginInfo, boolean esx3i)
	{
		String sDomains = null;
		String sUsers = null;
		String sPasswords = null;
		int iCountTokens = 0;

		if(configLoginInfo == null)
			return null;

		sDomains = configLoginInfo.getDomains();
		sUsers = configLoginInfo.getUsers();
		sPasswords = configLoginInfo.getPasswords();

		// An empty domain list becomes the single token none, so a configuration without domains
		// still yields entries.
		if(sDomains == null || sDomains.length() == 0)
			sDomains = "none";

		StringTokenizer stDomains = new StringTokenizer(sDomains, VmConstants.getDomainsSeparator());

		// Users are required; this check comes before any password splitting.
		if(sUsers == null || sUsers.length() == 0)
			return null;

		StringTokenizer stUsers = new StringTokenizer(sUsers, VmConstants.getUsersSeparator());
		ArrayList arrayPasswords = null;

		// Passwords are not split with StringTokenizer, which skips empty tokens; the esx3i flag
		// chooses which helper's tokenizer does the split. Unlike domains and users, password
		// tokens are not trimmed.
		if(esx3i)
			arrayPasswords = EsxHelper.getEsxHelper().tokenizeByCustomTokenizer(sPasswords, VmConstants.getPasswordsSeparator());
		else
			arrayPasswords = VmHelper.getVmHelper().tokenizeByCustomTokenizer(sPasswords, VmConstants.getPasswordsSeparator());

		iCountTokens = stDomains.countTokens();

		if(iCountTokens <= 0)
			return null;

		VmCommandLoginInfo[] arrayCommandLogins = new VmCommandLoginInfo[iCountTokens];

		for(int i = 0; i < iCountTokens; i++)
		{
			arrayCommandLogins[i] = new VmCommandLoginInfo();
			arrayCommandLogins[i].setDomain(stDomains.nextToken().trim());
		}

		for(int i = 0; i < iCountTokens; i++)
		{
			String sUser = "";

			try
			{
				// With fewer user tokens than domains, nextToken throws NoSuchElementException,
				// which is caught so the entry keeps user "". Extra user tokens are never read.
				sUser = stUsers.nextToken().trim();
			}
			catch(Exception ex)
			{
				// nothing to do
			}

			arrayCommandLogins[i].setUser(sUser);
		}

		int iTotalPasswdTokens = 0;

		// A null password list leaves the count at zero, so every entry gets password "".
		if(arrayPasswords != null)
			iTotalPasswdTokens = arrayPasswords.size();

		for(int i = 0; i < iCountTokens; i++)
		{
			// token value may be "ABC" or "  ABC  " or ""
			if(i < iTotalPasswdTokens)
				arrayCommandLogins[i].setPassword((String)arrayPasswords.get(i));
			else
				arrayCommandLogins[i].setPassword("");
		}

		return arrayCommandLogins;
	}

	/**
	 * Records the login as failed for this guest's VM and drops any cached working login, so the
	 * next getValidLoginInfoFor moves past it. tempVmGuest must not be null, since getVmName is
	 * called before the null check on the login.
	 */
	synchronized public void addFailedLoginInfoTo(VmGuest tempVmGuest, VmCommandLoginInfo vmCommandLoginInfo)
	{
		String sVmName = tempVmGuest.getVmName();

		if(vmCommandLoginInfo == null)
			return;

		Hashtable htFailedLoginInfo = (Hashtable)htFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		ArrayList arrayFailedLogins = (ArrayList)htFailedLoginInfo.get(sVmName);

		if(arrayFailedLogins == null)
		{
			arrayFailedLogins = new ArrayList();
			htFailedLoginInfo.put(sVmName, arrayFailedLogins);
		}

		// The same key format is built in getValidLoginInfoFor and compared with contains, so a
		// change to the format has to be made in every place it is built.
		String sUser = vmCommandLoginInfo.getDomain() + "\\" + vmCommandLoginInfo.getUser() + "\\" +
																										EgCrypt.encrypt(vmCommandLoginInfo.getPassword());

		// A repeated failure of the same login adds no second entry.
		if(!arrayFailedLogins.contains(sUser))
			arrayFailedLogins.add(sUser);

		// it should not be in valid login cache; if it is, then delete it

		Hashtable htValidLoginInfo = (Hashtable)htValidLoginInfoHash.get(tempVmGuest.reportingName);

		if(htValidLoginInfo == null)
		{
			htValidLoginInfo = new Hashtable();
			htValidLoginInfoHash.put(tempVmGuest.reportingName, htValidLoginInfo);
		}

		if(htValidLoginInfo.get(sVmName) != null)
			htValidLoginInfo.remove(sVmName);
	}

	/**
	 * Returns the stored list itself, or null if nothing was recorded for the VM. A missing
	 * reportingName table is created as a side effect.
	 */
	synchronized public ArrayList getFailedLoginsFor(VmGuest tempVmGuest)
	{
		String sVmName = tempVmGuest.getVmName();

		Hashtable htFailedLoginInfo = (Hashtable)htFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		return (ArrayList)htFailedLoginInfo.get(sVmName);
	}

	/**
	 * Same as getFailedLoginsFor, reading the user-authentication failure table.
	 */
	synchronized public ArrayList getAuthFailedLoginsFor(VmGuest tempVmGuest)
	{
		String sVmName = tempVmGuest.getVmName();

		Hashtable htFailedLoginInfo = (Hashtable)htUserAuthFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htUserAuthFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		return (ArrayList)htFailedLoginInfo.get(sVmName);
	}

	/**
	 * Removes the VM's whole failed list; the next getValidLoginInfoFor then treats the VM as
	 * having no ordinary failures.
	 */
	synchronized public void resetFailedLoginsFor(VmGuest tempVmGuest)
	{
		String sVmName = tempVmGuest.getVmName();

		Hashtable htFailedLoginInfo = (Hashtable)htFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		htFailedLoginInfo.remove(sVmName);
	}

	/**
	 * Removes the VM's whole user-authentication failure list.
	 */
	synchronized public void resetAuthFailedLoginsFor(VmGuest tempVmGuest)
	{
		String sVmName = tempVmGuest.getVmName();

		Hashtable htFailedLoginInfo = (Hashtable)htUserAuthFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htUserAuthFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		htFailedLoginInfo.remove(sVmName);
	}

	/**
	 * Same steps as addFailedLoginInfoTo, but the key goes into the user-authentication failure
	 * table.
	 */
	synchronized public void addUserAuthFailedLoginInfoTo(VmGuest tempVmGuest, VmCommandLoginInfo vmCommandLoginInfo)
	{
		String sVmName = tempVmGuest.getVmName();

		if(vmCommandLoginInfo == null)
			return;

		Hashtable htFailedLoginInfo = (Hashtable)htUserAuthFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htUserAuthFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		ArrayList arrayFailedLogins = (ArrayList)htFailedLoginInfo.get(sVmName);

		if(arrayFailedLogins == null)
		{
			arrayFailedLogins = new ArrayList();
			htFailedLoginInfo.put(sVmName, arrayFailedLogins);
		}

		String sUser = vmCommandLoginInfo.getDomain() + "\\" + vmCommandLoginInfo.getUser() + "\\" +
																										EgCrypt.encrypt(vmCommandLoginInfo.getPassword());

		if(!arrayFailedLogins.contains(sUser))
			arrayFailedLogins.add(sUser);

		// it should not be in valid login cache; if it is, then delete it

		Hashtable htValidLoginInfo = (Hashtable)htValidLoginInfoHash.get(tempVmGuest.reportingName);

		if(htValidLoginInfo == null)
		{
			htValidLoginInfo = new Hashtable();
			htValidLoginInfoHash.put(tempVmGuest.reportingName, htValidLoginInfo);
		}

		if(htValidLoginInfo.get(sVmName) != null)
			htValidLoginInfo.remove(sVmName);
	}

	/**
	 * Stores the login as the VM's working login and clears the VM's ordinary failed list. The
	 * user-authentication failure list for the VM is left as it is; its table is only created if
	 * missing.
	 */
	synchronized public void setValidLoginInfoFor(VmGuest tempVmGuest, VmCommandLoginInfo vmCommandLoginInfo)
	{
		String sVmName = tempVmGuest.getVmName();

		if(vmCommandLoginInfo == null)
			return;

		Hashtable htValidLoginInfo = (Hashtable)htValidLoginInfoHash.get(tempVmGuest.reportingName);

		if(htValidLoginInfo == null)
		{
			htValidLoginInfo = new Hashtable();
			htValidLoginInfoHash.put(tempVmGuest.reportingName, htValidLoginInfo);
		}

		// now delete this from failed login info hash table if it exists... note: validloginhashtable and failed
		// logins cannot co-exist

		Hashtable htFailedLoginInfo = (Hashtable)htFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		Hashtable htFailedAuthLoginInfo = (Hashtable)htUserAuthFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedAuthLoginInfo == null)
		{
			htFailedAuthLoginInfo = new Hashtable();
			htUserAuthFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedAuthLoginInfo);
		}

		// Replaces any previously cached login for the same VM name.
		htValidLoginInfo.put(sVmName, vmCommandLoginInfo);
		htFailedLoginInfo.remove(sVmName);
	}

	/**
	 * Returns the login to try next for the guest, or null when no hypervisor info or no
	 * configured login is found.
	 */
	synchronized public VmCommandLoginInfo getValidLoginInfoFor(VmGuest tempVmGuest)
	{
		String sVmName = tempVmGuest.getVmName();
		Hashtable htValidLoginInfo = (Hashtable)htValidLoginInfoHash.get(tempVmGuest.reportingName);

		if(htValidLoginInfo == null)
		{
			htValidLoginInfo = new Hashtable();
			htValidLoginInfoHash.put(tempVmGuest.reportingName, htValidLoginInfo);
		}

		Hashtable htFailedLoginInfo = (Hashtable)htFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htFailedLoginInfo == null)
		{
			htFailedLoginInfo = new Hashtable();
			htFailedLoginInfoHash.put(tempVmGuest.reportingName, htFailedLoginInfo);
		}

		Hashtable htUserAuthFailedLoginInfo = (Hashtable)htUserAuthFailedLoginInfoHash.get(tempVmGuest.reportingName);

		if(htUserAuthFailedLoginInfo == null)
		{
			htUserAuthFailedLoginInfo = new Hashtable();
			htUserAuthFailedLoginInfoHash.put(tempVmGuest.reportingName, htUserAuthFailedLoginInfo);
		}

		VmConfigLoginInfo vmConfigLoginInfo = null;
		VmCommandLoginInfo[] arrayVmCommandLoginInfo = null;
		boolean bEsx3iNode = false;
		ESX3iInfo esx3iInfo = null;

		// first try with esx server

		esx3iInfo = (ESX3iInfo)VmEsx3iBase.esxHash.get(tempVmGuest.reportingName);
		boolean bEsx3iformatUsed =false;

		// The hypervisor tables are searched in this order and the first hit supplies the
		// configuration.
		if(esx3iInfo == null)
		esx3iInfo = (ESX3iInfo)RHEVHyperVTestBase.esxHash.get(tempVmGuest.reportingName);

		if(esx3iInfo == null)
		esx3iInfo = (ESX3iInfo)OraVdiVMBoxTestBase.esxHash.get(tempVmGuest.reportingName);

		if(esx3iInfo == null)
		esx3iInfo = (ESX3iInfo)LdomsTestBase.esxHash.get(tempVmGuest.reportingName);

                if(esx3iInfo == null)
                esx3iInfo = (ESX3iInfo)HypervTestBase.esxHash.get(tempVmGuest.reportingName);

                if(esx3iInfo == null)
                esx3iInfo = (ESX3iInfo)LparTestBase.esxHash.get(tempVmGuest.reportingName);


		if(esx3iInfo == null)
		esx3iInfo = (ESX3iInfo)QVDTestBase.esxHash.get(tempVmGuest.reportingName);
                if(esx3iInfo == null)
                esx3iInfo = (ESX3iInfo)KVMTestBase.esxHash.get(tempVmGuest.reportingName);
		if(esx3iInfo == null)
		esx3iInfo = (ESX3iInfo)NutanixAcropolisBase.esxHash.get(tempVmGuest.reportingName);

		// When no table holds the guest, the global ESXInfo is used unless it is ESX 3i and
		// reportingName is non-empty. Using it sets bEsx3iformatUsed, which skips the Xen lookup
		// and keeps esx3iInfo's configuration from being read below.
		if(esx3iInfo == null)
		{
			ESXInfo esxInfo = VmGuestsMonitor.getESXInfo();
			if((esxInfo != null) && (!(esxInfo.getEsx3i() && (tempVmGuest.reportingName.length() > 0))))
			{
				vmConfigLoginInfo = esxInfo.getConfigLoginInfo();
				// false makes getVmCommandLoginInfos split passwords with VmHelper; configurations
				// from the hypervisor tables use EsxHelper.
				bEsx3iNode = false;
				bEsx3iformatUsed = true;
			}
		}

		if((esx3iInfo == null) && (!bEsx3iformatUsed))
			esx3iInfo = (ESX3iInfo)XenGuestTestBase.esxHash.get(tempVmGuest.reportingName);
		
		if((esx3iInfo == null))
		esx3iInfo = (ESX3iInfo)OVMServerBase.esxHash.get(tempVmGuest.reportingName);

		// Nothing found in any table or in the global fallback.
		if((esx3iInfo == null) && (!bEsx3iformatUsed))
		{
			System.out.println("_____ESX INFO IS NULL!!!!");
			return null;
		}

		if(!bEsx3iformatUsed)
		{
			vmConfigLoginInfo = esx3iInfo.getConfigLoginInfo();
			bEsx3iNode = true;
		}

		// Candidates are rebuilt on every call, so configuration edits take effect here.
		arrayVmCommandLoginInfo = getVmCommandLoginInfos(vmConfigLoginInfo, bEsx3iNode);

		VmCommandLoginInfo vmCommandLoginInfoCache = (VmCommandLoginInfo)htValidLoginInfo.get(sVmName);

		if(vmCommandLoginInfoCache != null)
		{
			String sUser = vmCommandLoginInfoCache.getDomain();
			String sUserName = vmCommandLoginInfoCache.getUser();
			String sPassword = vmCommandLoginInfoCache.getPassword();

			// if userpass was not modified, then use it

			boolean bUserPassFound = false;
    
			// With a cached login but no configured candidates, null is returned and the cache
			// entry is kept.
			if(arrayVmCommandLoginInfo == null || arrayVmCommandLoginInfo.length <=0) 
			{
			 System.out.println("No login found  for   "+ sVmName);
			 return null;
			}
			else
			{
				int iSize = arrayVmCommandLoginInfo.length;

				for(int i = 0; i < iSize; i++)
				{
					String sDomain = arrayVmCommandLoginInfo[i].getDomain();
					String sUser2 = arrayVmCommandLoginInfo[i].getUser();
					String sPassword2 = arrayVmCommandLoginInfo[i].getPassword();

					// All three fields are compared ignoring case, the password included; cached
					// CORP/admin/Pw matches configured corp/Admin/pw.
					if((sUser.equalsIgnoreCase(sDomain)) && (sUserName.equalsIgnoreCase(sUser2)) && (sPassword.equalsIgnoreCase(sPassword2)))
					{
						bUserPassFound = true;
						break;
						}
				}
    			// The cached login is still in the configuration, so it is returned without
    			// consulting the failed lists.
    			if(bUserPassFound)
			{
				System.out.println("UserFound Returning valid login for "+ sVmName+"\tuser ="+sUserName);
                		tempVmGuest.print();

				return vmCommandLoginInfoCache;
			}

			   else
			   {
				  // The cached login is no longer configured, so it is dropped and selection
				  // continues below.
				  if(htValidLoginInfo!=null && htValidLoginInfo.containsKey(sVmName))
                     { System.out.println("Userpass has modified .so removing the userpass from cache for "+ sVmName+"\t\tuser ="+sUserName);
                       htValidLoginInfo.remove(sVmName);
                       htValidLoginInfoHash.put(tempVmGuest.reportingName, htValidLoginInfo);
                    }
			}

			}
		}


		if(arrayVmCommandLoginInfo == null)
			return null;

		int iSize = arrayVmCommandLoginInfo.length;

		if(iSize == 0)
			return null;

		// keep on trying with failed logins

		ArrayList arrayFailedLogins = (ArrayList)htFailedLoginInfo.get(sVmName);
		// Both lists are read as stored and may be null.
		ArrayList arrayFailedAuthLogins = (ArrayList)htUserAuthFailedLoginInfo.get(sVmName);

		  System.out.println("_____Failed logins "+arrayFailedLogins +" for "+sVmName );

		// Now for first time try only first command login info... if that does not work, then
		// try with rest of the command login info

		if((arrayFailedLogins == null || arrayFailedLogins.size() == 0))
		{
			// First attempt for a VM with no ordinary failures; sUser is used only in the log
			// output.
			String sUser = arrayVmCommandLoginInfo[0].getDomain() + "\\" + arrayVmCommandLoginInfo[0].getUser() +
													"\\" + EgCrypt.encrypt(arrayVmCommandLoginInfo[0].getPassword());

			// If there are user-authentication failures but no ordinary failures, control skips to
			// the search loop below.
			if(arrayFailedAuthLogins == null || arrayFailedAuthLogins.size() == 0)
			{
				// A DNS name lets a login whose domain appears in it be preferred over the first
				// entry.
				String sDnsName = tempVmGuest.getDnsName();

				// prefer a login whose domain appears in the guest's DNS name

				if(sDnsName != null && sDnsName.length() > 0 && (!sDnsName.equalsIgnoreCase("none")))
				{
					// try to match logins
					boolean bDomainLoginMatched = false;
					VmCommandLoginInfo arrayVmCommandLoginInfoTemp = null;

					for(int i = 0; i < iSize; i++)
					{
						arrayVmCommandLoginInfoTemp = arrayVmCommandLoginInfo[i];

						if(arrayVmCommandLoginInfoTemp != null)
						{
							String sDomain = arrayVmCommandLoginInfoTemp.getDomain();

							// indexOf must be greater than 0, so the domain cannot start the DNS
							// name: host1.corp.example with domain corp gives 6 and matches, while
							// corp-host gives 0 and does not.
							if(sDomain != null && sDomain.length() > 0 && (!sDomain.equalsIgnoreCase("none")))
								if(sDnsName.toLowerCase().indexOf(sDomain.toLowerCase()) > 0)
								{
									sUser = arrayVmCommandLoginInfoTemp.getDomain() + "\\" +
															arrayVmCommandLoginInfoTemp.getUser() + "\\" +
																					EgCrypt.encrypt(arrayVmCommandLoginInfoTemp.getPassword());
									bDomainLoginMatched = true;

									break;
								}
						}
					}

					// arrayVmCommandLoginInfoTemp still holds the matching entry, because the loop
					// broke on it.
					if(bDomainLoginMatched)
					{
						System.out.println(sVmName + "  _____Trying with domain user credential " + sUser);

						return arrayVmCommandLoginInfoTemp;
					}
					else
					{
						System.out.println(sVmName + "  _____Trying with credential " + sUser);

						return arrayVmCommandLoginInfo[0];
					}
				}

				// Without a usable DNS name the first configured login is tried.
				System.out.println(sVmName + "  _____Trying with credential " + sUser);

				return arrayVmCommandLoginInfo[0];
			}
		}

		if(VmConstants.isDebugEnabled())
			System.out.println("Failed logins for [" + tempVmGuest.getVmName() + "]" + tempVmGuest + "===" +
																								arrayFailedLogins);

		// Picks the first candidate whose key is in neither failed list. Example: keys A, B and C,
		// with A failed and B auth-failed, give C.
		for(int i = 0; i < iSize; i++)
		{
			String sUser = arrayVmCommandLoginInfo[i].getDomain() + "\\" + arrayVmCommandLoginInfo[i].getUser() +
													"\\" + EgCrypt.encrypt(arrayVmCommandLoginInfo[i].getPassword());

			System.out.println(">>>>>>Searching valid login for [" + tempVmGuest + "][" + tempVmGuest.getVmName() +
																													"]=" + sUser);

			if(arrayFailedLogins == null || (!arrayFailedLogins.contains(sUser)))
			{
				if(arrayFailedAuthLogins == null || (!arrayFailedAuthLogins.contains(sUser)))
				{
					System.out.println(sVmName + " Trying with credential " + sUser);

					vmCommandLoginInfoCache = arrayVmCommandLoginInfo[i];

					break;
				}
			}
		}

		// When no candidate qualifies, this returns vmCommandLoginInfoCache as read from the cache
		// above, which is null if no cached login existed.
		return vmCommandLoginInfoCache;
	}
}
