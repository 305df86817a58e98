package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * VsGuestsMonitor Class 
 */

public class VsGuestMonitor extends Thread
{
	/** virtual guest servers are retrieved from this obj */
	private static ArrayList 		vsGuests 		= null;
	
	// virtual guests info table, recreated on every update
	private Hashtable      hashobj = null;
	
	private boolean 				_bThreadStarted = false;
	/**
	 * Static lock shared by every instance; guards swaps and reads of vsGuests.
	 */
	private static String sync = "sync";
	/** last time when vm guest information retrieved all the records */
	long 							lastUpdateTime 	= 0; // 0 == first time
	
	private static VsGuestMonitor vsGuestMonitor = null;	
	/**
	 * The thread starts as soon as the singleton is created.
	 */
	private VsGuestMonitor()
	{
		start();
	}
	
	public static synchronized VsGuestMonitor getVsGuestsMonitor()
	{
		if(vsGuestMonitor == null)
			vsGuestMonitor = new VsGuestMonitor();
		
		return vsGuestMonitor;
	}
	
	/**
	 * Compares by reference: a refresh always installs a new list, so any refresh makes this true.
	 */
	public boolean isUpdated(ArrayList vmGuests){
		if(vsGuests == null)
			return false;
		
		return vmGuests != getVsGuests();
	}
		
	public ArrayList getVsGuests()
	{
		
		synchronized(sync)
		{
			return vsGuests;
		}
	}
	
	/**
	 * run method of this monitor. it refreshes the list of virtual guests
	 * once per cache period, so that users of this information can just
	 * take it without waiting.
	 */
	@Override
	public void run()
	{
		long currentTime;

		_bThreadStarted = true;

		while(_bThreadStarted)
		{
			try{
				currentTime = System.currentTimeMillis();
				// Refreshes only when the cache period in minutes has passed, checked every 10
				// seconds.
				if(currentTime - lastUpdateTime > (VsInfo.CACHE_PERIOD_getVsGuestsInfo*EgConfigInfo.msecPerMin)) {
					findVsGuests();
					lastUpdateTime = currentTime;
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}

			try{
				Thread.sleep(10000); // sleep for 10 secs before next update.
			} catch (Exception e){}
		
		}//while
	}
	
	/**
	 * will find vm guests info and fill the vmGuests vector as 
	 * well.
	 *
	 */
	private void findVsGuests(){
		ArrayList cmdOutput = null;
		// Replaced on every refresh and never filled here, so getVsGuestInfo returns an empty
		// table after the first refresh.
		hashobj = new Hashtable();
		VsHelper vmHelper = VsHelper.getHelperInstance();
		IPAddressParser ipV = new IPAddressParser();
		
		 
			String strCmdGetServers = null;
			
			strCmdGetServers = VsCommands.getVsInfo();
			
			cmdOutput = vmHelper.getCommandOutput(strCmdGetServers);
			
			if(cmdOutput != null && cmdOutput.size() > 0)
			{ 
				HashMap ipAddress = null;
				try{
					ipAddress = ipV.getIpAddresses();
				}catch(Exception e){
				    // no IP addresses; the guest list is left unchanged
				}
			
				if(ipAddress!=null && ipAddress.size() > 0 )
				{
					int cmdOutputSize = cmdOutput.size();
					ArrayList arrayObj = new ArrayList();
					ArrayList tokenStored = null;
					String strTemp = null, strVal = null;
					int index = -1, maxLineTokenCount = -1, vmTokenCount=-1;
					String strColVal = null, token=null ,key=null,value=null;
					
					// A guest line is used only when it splits into exactly three tokens, e.g.
					// "Machine Name:a ~!~ State:5 ~!~ OS:Windows".
					maxLineTokenCount = 3;
					for(int i = 0; i < cmdOutputSize; i++)
					{
						strTemp = ((String)cmdOutput.get(i)).trim();
					    tokenStored = myTokenizer(strTemp, "~!~");	
				
						if(strTemp.startsWith("Machine Name:")){//for(1)	
							vmTokenCount = -1;
							if(tokenStored != null)
							{
							   vmTokenCount = tokenStored.size();
							}
						
							if(vmTokenCount != maxLineTokenCount)
							{
								if(VsConstants.isDebugEnabled())
									System.out.println("[VsGuestMonitor][findVmGuests]Number of tokens is not equal to maxLineTokenCount");
							}
							else 
							{
							    	
								VsGuest vmGuest = new VsGuest();
								strVal = "";
								strColVal="";
								token = "";
								for(int j = 0; j < vmTokenCount; j++)
								{
									token = (String)tokenStored.get(j);
									index = token.indexOf(":");		
									// Keys start at index 1, so a token starting with ':' or
									// having no ':' is skipped.
									if(index > 0)
									{
									  key   = token.substring(0, index);
							          value = token.substring(index+1);
									  if(key.equals("Machine Name"))
									   {
										  vmGuest.setDisplayName(value);
									   }
									  else if(key.equals("State"))
									   {
									        vmGuest.setState(value);
										}	
									  else if(key.equals("OS"))
									   {
										  vmGuest.setOSName(value);
							        	 }
					 
									  // Runs after every token, so the IP follows the latest
									  // display name; guests not in the IP map get "-".
									  String ipA =  (String)ipAddress.get(vmGuest.getDisplayName());
									  // unknown IP address is shown as "-"
									  if(ipA==null)
									   { 
										 ipA = "-" ; 
									   }
									 vmGuest.setIpAddress(ipA);
								}
								
							 }	
								arrayObj.add(vmGuest);
						  }
					  }				
						
					}//for
					// The new list is swapped in whole under the lock, so readers never see a list
					// being filled.
					synchronized(sync)
					{
						if(VsConstants.isDebugEnabled()){
							System.out.println("VsGuestMonitor arrayObj ==>" + arrayObj);
						}	
						vsGuests = arrayObj;
						if (VsConstants.isDebugEnabled()){
							System.out.println("VsGuestMonitor vsGuests obj =>"+vsGuests);
			            }
					}
					
					
				}else{
					System.out.println("[VsGuestMonitor][getVmGuestsInfo]output of 'getIpAddresses' method is null");
		        }	
	
			}else{
				System.out.println("[VsGuestMonitor][getVmGuestsInfo]output of " + strCmdGetServers +" is null");
	        }	
		
	}
	
	/**
	 * method to tokenize a string based on delimit string
	 * @param record
	 * @param delimit
	 * @return the trimmed tokens; an empty list for a null or empty record
	 */
	private static ArrayList myTokenizer(String record, String delimit)
	{
		// A null or empty record gives an empty list, which fails the token count check.
		if(record == null || record.length() == 0)
			return new ArrayList();
		
		ArrayList al = new ArrayList();
		String temp = null;
		int s = 0, e = 0;
		
		e = record.indexOf(delimit);
		
		while(e >= 0){
			temp = record.substring(s, e);
			al.add(temp.trim());
			s = e + delimit.length();
			e = record.indexOf(delimit, s);
		}
		
		// The text after the last delimiter is always added, so "a~!~" yields ["a", ""].
		temp = record.substring(s);
		temp = temp.trim();
		al.add(temp);
		
		return al;
	}
	// returns the virtual guests info table
public Hashtable getVsGuestInfo()
    { 
     return hashobj;
	}		
}
