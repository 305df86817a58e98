/*
 * Runs a PowerShell message-tracking script for the configured period and turns its output into
 * one measure row per event source: Fail, PoisonMessage, Receive, Send, Submit, BadMail, Deliver,
 * Dsn, Expand, Redirect, Resolve, Transfer and, when enabled, All Events. The constructor reads
 * parameters and locates the shell console, either from a parameter or from the PATH variable
 * through findShellPath. computeMeasures runs the script, splits each output line on "#~#", groups
 * records by their source field, and adds up counts and sizes in MB. For Receive and Send it also
 * calls getAcceptedDomains and compares each address's domain with the authoritative domains,
 * splitting those totals into internal and external. parseMsgList, removeSpace and parser handle
 * output in "key : value" form, in which each record runs from a Timestamp line to a TotalBytes
 * line.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

 public class XchgMsgTrackTest
	extends GenericTest
{
	
	/**
	* This is the path where PowerShell is available
	*/
	String consolePath; 
    
	/**
	 * Shared by computeMeasures and getAcceptedDomains. Each overwrites it with its own PowerShell
	 * command, so after a run it holds the accepted-domain command, not the script command.
	 */
	String cmd  = "";
	
	/**
	* ArrayList to hold a result list of All data.
	*/ 
	ArrayList allList_dd = null;
	
	/**
	* ArrayList to hold a result list of Fail data.
	*/ 
	ArrayList failList_dd = null;
	
	/**
	* ArrayList to hold a result list of PoisonMessage data.
	*/ 
	ArrayList poisonList_dd = null;
	
	/**
	* ArrayList to hold a result list of Receive Data.
	*/ 
	ArrayList receiveList_dd         = null;
	
	/**
	* ArrayList to hold a result list of Send Data.
	*/
	ArrayList sendList_dd          = null;
	
	/**
	* ArrayList to hold a result list of Submit Data.
	*/
	ArrayList submitList_dd          = null;
	
	/**
	* ArrayList to hold a result list of BadMail Data.
	*/
	ArrayList badmailList_dd          = null;
	
	/**
	* ArrayList to hold a result list of Deliver Data.
	*/
	ArrayList deliverList_dd          = null;
	
	/**
	* ArrayList to hold a result list of Dsn Data.
	*/
	ArrayList dsnList_dd          = null;
	
	/**
	* ArrayList to hold a result list of Expand Data.
	*/
	ArrayList expandList_dd          = null;
	
	/**
	* ArrayList to hold a result list of Redirect Data.
	*/
	ArrayList redirectList_dd          = null;
	
	/**
	* ArrayList to hold a result list of Resolve Data.
	*/
	ArrayList resolveList_dd          = null;
	
	/**
	* ArrayList to hold a result list of Transfer Data.
	*/
	ArrayList transferList_dd          = null;
	
	
	
	/**
	* Enable fetching of All Events
	*/
	public boolean allEvents = false;
	
	/**
	* Enable fetching of Fail Events
	*/
	public boolean failDD = true;
	
	/**
	* Enable fetching of PoisonMessage Events
	*/
	public boolean poisonDD = true;
	
	/**
	* Enable fetching of Receive Events
	*/
	public boolean receiveDD     = false;
	
	/**
	* Enable fetching of Send Events
	*/
	public boolean sendDD     = false;
	
	/**
	* Enable fetching of Submit Events
	*/
	public boolean submitDD     = false;
	
	/**
	* Enable fetching of All Events
	*/
	public boolean allEventdDD = false;
	
	
	/**
	 * Lower-cased names of authoritative accepted domains, filled by getAcceptedDomains. Receive
	 * recipients and Send senders whose domain is in this list count as internal. computeMeasures
	 * resets it to empty at the start of each run.
	 */
	private ArrayList domainList = null;
	
	/**
	 * Keyed by "Receive" or "send". Each value is an address followed by a running count and a
	 * running MB size, joined with "~!~" and padded with five "-" fields. Each put replaces the
	 * earlier value, so a key keeps only the latest record's address with the totals up to that
	 * record.
	 */
	public Hashtable internalDDHash = new Hashtable();
	/**
	 * Same layout and keys as internalDDHash, filled when the address domain is not an
	 * authoritative domain.
	 */
	public Hashtable externalDDHash = new Hashtable();
	
	
	/**
	 * This method releases the common resource each test run for reuse.
	 */
	@Override
	public void freeTest()
	{
		// Each list and both hashes are replaced with new empty instances rather than cleared, so
		// a reference taken earlier keeps its old contents. domainList is not reset here;
		// computeMeasures resets it itself.
		this.allList_dd = new ArrayList();
		this.failList_dd = new ArrayList();
		this.poisonList_dd = new ArrayList();
		this.receiveList_dd = new ArrayList();
		this.sendList_dd = new ArrayList();
		this.submitList_dd = new ArrayList();
		this.badmailList_dd = new ArrayList();
		this.deliverList_dd = new ArrayList();
		this.dsnList_dd = new ArrayList();
		this.expandList_dd = new ArrayList();
		this.redirectList_dd = new ArrayList();
		this.resolveList_dd = new ArrayList();
		this.transferList_dd = new ArrayList();
		
		this.internalDDHash = new Hashtable();
		this.externalDDHash = new Hashtable();
	}
	
	
	/**
	* Constructor
	*/
	public XchgMsgTrackTest(String[] args)
	{
		// The base constructor runs first; getValueForParam is used only after it.
		super(args);
		this.fixedTestPeriod = true;
		
		// A missing, empty or "none" value is replaced at the end of the constructor by the path
		// derived from PATH.
		this.consolePath =  getValueForParam("XChgExtensionShellPath");
		
		
		// Only "yes" or "true", in any case, turn on the All Events row; any other value, or none,
		// leaves it off.
		String rData = getValueForParam("AllEvents");
		if (rData != null && (rData.equalsIgnoreCase("yes") || rData.equalsIgnoreCase("true")))
		{
			this.allEvents = true;
		}
		
		// For each DD_for_ parameter, "true" or "yes" sets the flag and "false" or "no" clears it,
		// in any case. Null, empty or other text keeps the field's initial value of false.
		rData = getValueForParam("DD_for_ReceiveMessage");
		if (rData != null && !rData.equals(""))
		{
			if (rData.equalsIgnoreCase("true") || rData.equalsIgnoreCase("yes"))
			{
				this.receiveDD = true;
			}
			else if (rData.equalsIgnoreCase("false") || rData.equalsIgnoreCase("no"))
			{
				this.receiveDD = false;
			}
		}
		rData = getValueForParam("DD_for_SendMessage");
		if (rData != null && !rData.equals(""))
		{
			if (rData.equalsIgnoreCase("true") || rData.equalsIgnoreCase("yes"))
			{
				this.sendDD = true;
			}
			else if (rData.equalsIgnoreCase("false") || rData.equalsIgnoreCase("no"))
			{
				this.sendDD = false;
			}
		}
		
		rData = getValueForParam("DD_for_SubmitMessage");
		if (rData != null && !rData.equals(""))
		{
			if (rData.equalsIgnoreCase("true") || rData.equalsIgnoreCase("yes"))
			{
				this.submitDD = true;
			}
			else if (rData.equalsIgnoreCase("false") || rData.equalsIgnoreCase("no"))
			{
				this.submitDD = false;
			}
		}
		
		setMeasureCount(this.measureCount);
		isDynamicInfoTest=true;
		
		// findShellPath may return null. computeMeasures then returns at once and adds no
		// measures.
		if(consolePath==null  || consolePath.length()==0 || consolePath.equalsIgnoreCase("none"))
		consolePath = findShellPath();
	}
	
	/**
	* Runs the message tracking log script and reports the measures per event source.
	*/
	@Override
	public void computeMeasures(Hashtable returnHash)
	{
		// A null path means neither the parameter nor PATH gave a console, so nothing is run and
		// no rows are reported for this period.
		if(consolePath==null)
		{
			System.out.println("console path is found to be empty in XchgMsgTrackTest. So existing ...");
			return;
		}
		
		//Initialize
		allList_dd = new ArrayList();
		// Fresh collections each run keep one period's records and domains from carrying into the
		// next. domainList must be empty before getAcceptedDomains appends to it.
		failList_dd = new ArrayList();
		poisonList_dd = new ArrayList();
		receiveList_dd = new ArrayList();
		sendList_dd = new ArrayList();
		submitList_dd = new ArrayList();
		badmailList_dd = new ArrayList();
		deliverList_dd = new ArrayList();
		dsnList_dd = new ArrayList();
		expandList_dd = new ArrayList();
		redirectList_dd = new ArrayList();
		resolveList_dd = new ArrayList();
		transferList_dd = new ArrayList();
		
		domainList = new ArrayList();
		internalDDHash = new Hashtable();
		externalDDHash = new Hashtable();
		
		// The script is under the install directory. When signed scripts are enabled, the copy
		// under bin/PSSignedScripts is used instead.
		cmd = EgInstallInfo.getInstallDir() + "/lib/XchgMsgTrackingLog.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled){
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XchgMsgTrackingLog.ps1";
		}
		
		
		// The period is divided by 1000 with integer division and appended as the single script
		// argument. For example, a measurePeriod of 300000 appends " 300".
		cmd += " "+this.measurePeriod/1000L;
		System.out.println("[XchgMsgTrackTest] cmd :"+cmd);
		
		// Element 0 of the result is used as the list of output lines. A null or empty result, or
		// an empty element 0, leads to the all-zero branch below.
		ArrayList returnList  = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmd);
		
		ArrayList childList_dd = new ArrayList();
		if(returnList != null && returnList.size() > 0)	
		{
			childList_dd = (ArrayList)returnList.get(0);
		}
		// With no output lines, the else branch still reports every row with zero values, so each
		// source keeps a row for the period.
		if(childList_dd != null && childList_dd.size() >0)
		{
			//Get data size
			
			
			double fail_dd_m       = 0;
			double poison_dd_m     = 0;
			double receive_dd_m        = 0;
			double send_dd_m        = 0;
			double submit_dd_m        = 0;
			double badmail_dd_m        = 0;
			double deliver_dd_m        = 0;
			double dsn_dd_m        = 0;
			double expand_dd_m        = 0;
			double redirect_dd_m        = 0;
			double resolve_dd_m        = 0;
			double transfer_dd_m        = 0;
			
			// Each *_dd_m total here is a size in MB. The record counts for these rows come from
			// the list sizes.
			double all_dd_m        = 0;
			
			String source 	 = "";
			String sender_dd_tmp       = "";
			String recipients_dd_tmp       = "";
			double filesize  = 0;
			
				
				
				// For the internal and external splits, the *_dd_m values are message counts and
				// the *_size values are MB totals. Only Receive and Send fill them.
				double rec_internal_dd_m = 0;
				double rec_internal_size = 0;
				double rec_external_dd_m = 0;
				double rec_external_size = 0;
				
				double snd_internal_dd_m = 0;
				double snd_internal_size = 0;
				double snd_external_dd_m = 0;
				double snd_external_size = 0;
			
				
				
			
			//Get the authoritative accepted domains
			getAcceptedDomains();
			
			// If the accepted-domain command gives nothing, getAcceptedDomains returns without
			// adding entries. The list stays empty, and every Receive and Send record is then
			// counted as external.
			if(domainList == null)
			{
				domainList = new ArrayList();
			}
			
			
			
			
			String strtmp="";
			// Each non-blank output line is one record; blank and null lines are skipped.
			for(int i=0;i<childList_dd.size();i++)
			{	
				strtmp = (String)childList_dd.get(i);
				if(strtmp == null || strtmp.trim().length() == 0)
				{
					continue;
				}
				// Each line must carry at least nine fields, because indexes 4, 5, 6 and 8 are
				// read: source, sender, recipients and size in bytes.
				ArrayList childList = myTokenizer(strtmp.trim(), "#~#");
				
				source    	= (String)childList.get(4);
				sender_dd_tmp 	= (String)childList.get(5);
				recipients_dd_tmp 	= (String)childList.get(6);
				strtmp 	= (String)childList.get(8);
				
				//Check if its a valid double data 
				filesize = 0;
				// A size that fails to parse is printed and counted as 0 MB, but the record still
				// counts toward its row's total. Positive byte counts are converted to MB; for
				// example, 2097152 bytes becomes 2.0.
				try
				{
					if(strtmp != null && strtmp.trim().length()>0)
					{
						filesize = Double.parseDouble(strtmp.trim());
						if(filesize > 0)
						{
							filesize = filesize / (1024 * 1024);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				
			
				source = source.trim();
			
				// Every record goes into the All list, including a record whose source matches
				// none of the branches below.
				allList_dd.add(childList);
				all_dd_m	 = all_dd_m + filesize;
				
				
				//Check the source
				if( source.equalsIgnoreCase("Fail") || source.startsWith("Fail"))
				{
					failList_dd.add(childList);
					fail_dd_m	 = fail_dd_m + filesize;
				}
				else if( source.equalsIgnoreCase("PoisonMessage") || source.startsWith("PoisonMessage"))
				{
					poisonList_dd.add(childList);
					poison_dd_m	 = poison_dd_m + filesize;
				}
				else if( source.equalsIgnoreCase("Receive") || source.startsWith("Receive") )
				{
					receiveList_dd.add(childList);
					receive_dd_m	 = receive_dd_m + filesize;
					
					
					String logMB="";
					// Receive records are classified by the recipients field.
					String tmpEmailID_dd = recipients_dd_tmp;
					
					String userName_dd="";
					String domain_dd="";
					
					ArrayList userEmail = myTokenizer(tmpEmailID_dd, "@");
					if(userEmail != null && userEmail.size() == 2)
					{
						userName_dd = (String)userEmail.get(0);
						domain_dd = (String)userEmail.get(1);
						domain_dd = domain_dd.toLowerCase() ;
					}
					
					// Addresses without a usable domain part are counted as external
					if(domainList.contains(domain_dd))				
					{
						// These are running totals. The string below pairs the current record's
						// address with the totals so far, so after the loop the hash holds the
						// last address with the final totals.
						rec_internal_dd_m += 1;
						rec_internal_size += filesize;
						
						logMB = tmpEmailID_dd+"~!~"+rec_internal_dd_m+"~!~"+rec_internal_size+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-";
						
						
						internalDDHash.put("Receive", logMB);
					}
					else
					{
						rec_external_dd_m += 1;
						rec_external_size += filesize;
						
						logMB = tmpEmailID_dd+"~!~"+rec_external_dd_m+"~!~"+rec_external_size+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-";
						
						
						externalDDHash.put("Receive", logMB);
					}
				}
				else if( source.equalsIgnoreCase("send") || source.startsWith("send"))
				{
					sendList_dd.add(childList);
					send_dd_m	 = send_dd_m + filesize;
					
					String logMB="";
					// Send records are classified by the sender field, unlike Receive.
					String tmpEmailID_dd = sender_dd_tmp;
					
					String userName_dd="";
					String domain_dd="";
					
					ArrayList userEmail = myTokenizer(tmpEmailID_dd, "@");
					if(userEmail != null && userEmail.size() == 2)
					{
						userName_dd = (String)userEmail.get(0);
						domain_dd = (String)userEmail.get(1);
						domain_dd = domain_dd.toLowerCase() ;
					}
					
					// Addresses without a usable domain part are counted as external
					if(domainList.contains(domain_dd))				
					{
						snd_internal_dd_m += 1;
						snd_internal_size += filesize;
						
						logMB = tmpEmailID_dd+"~!~"+snd_internal_dd_m+"~!~"+snd_internal_size+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-";
						
						
						// The key is lower-case "send", while the measure row further down is
						// named "Send".
						internalDDHash.put("send", logMB);
					}
					else
					{
						snd_external_dd_m += 1;
						snd_external_size += filesize;
						
						logMB = tmpEmailID_dd+"~!~"+snd_external_dd_m+"~!~"+snd_external_size+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-"+"~!~"+"-";
						
						
						externalDDHash.put("send", logMB);
					}
				}
				
				else if( source.equalsIgnoreCase("submit") || source.startsWith("submit"))
				{
					submitList_dd.add(childList);
					submit_dd_m	 = submit_dd_m + filesize;
				}					
				else if( source.equalsIgnoreCase("badmail") || source.startsWith("badmail"))
				{
					badmailList_dd.add(childList);
					badmail_dd_m	 = badmail_dd_m + filesize;												
				}
				else if( source.equalsIgnoreCase("deliver") || source.startsWith("deliver"))
				{
					deliverList_dd.add(childList);
					deliver_dd_m	 = deliver_dd_m + filesize;
				}					
				else if( source.equalsIgnoreCase("dsn") || source.startsWith("dsn"))
				{
					dsnList_dd.add(childList);
					dsn_dd_m	 = dsn_dd_m + filesize;						
				}
				
				
				else if( source.equalsIgnoreCase("expand") || source.startsWith("expand"))
				{
					expandList_dd.add(childList);
					expand_dd_m	 = expand_dd_m + filesize;
				}					
				else if( source.equalsIgnoreCase("redirect") || source.startsWith("redirect"))
				{
					redirectList_dd.add(childList);
					redirect_dd_m	 = redirect_dd_m + filesize;						
				}
				
				
				else if( source.equalsIgnoreCase("resolve") || source.startsWith("resolve"))
				{
					resolveList_dd.add(childList);
					resolve_dd_m	 = resolve_dd_m + filesize;
				}					
				else if( source.equalsIgnoreCase("transfer") || source.startsWith("transfer"))
				{
					transferList_dd.add(childList);
					transfer_dd_m	 = transfer_dd_m + filesize;						
				}
			}
			
			// Four -5 values pad the rows without an internal/external split to six values when
			// measureCount is above 2. The same list object is appended to each such row.
			ArrayList tmpList = new ArrayList();
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			tmpList.add(new Double(-5));
			
			// Each row starts with the record count (the list size as a double) and the total MB.
			// Four more values follow when measureCount is above 2.
			ArrayList vdata = new ArrayList();
			vdata.add(new Double(failList_dd.size()));
            vdata.add(new Double(fail_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Fail", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(poisonList_dd.size()));
            vdata.add(new Double(poison_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("PoisonMessage", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(receiveList_dd.size()));
            vdata.add(new Double(receive_dd_m));
			// Receive fills the four extra values with internal count, internal MB, external count
			// and external MB, in that order.
			if (measureCount > 2) 
			{
				vdata.add(new Double(rec_internal_dd_m));
				vdata.add(new Double(rec_internal_size));
				vdata.add(new Double(rec_external_dd_m));
				vdata.add(new Double(rec_external_size));
			}
            addNewMeasure("Receive", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(sendList_dd.size()));
            vdata.add(new Double(send_dd_m));
			// Same four extra values as Receive, taken from the sender-based Send totals.
			if (measureCount > 2) 
			{
				vdata.add(new Double(snd_internal_dd_m));
				vdata.add(new Double(snd_internal_size));
				vdata.add(new Double(snd_external_dd_m));
				vdata.add(new Double(snd_external_size));
			}
            addNewMeasure("Send", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(submitList_dd.size()));
            vdata.add(new Double(submit_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Submit", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(badmailList_dd.size()));
            vdata.add(new Double(badmail_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("BadMail", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(deliverList_dd.size()));
            vdata.add(new Double(deliver_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Deliver", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(dsnList_dd.size()));
            vdata.add(new Double(dsn_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Dsn", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(expandList_dd.size()));
            vdata.add(new Double(expand_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Expand", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(redirectList_dd.size()));
            vdata.add(new Double(redirect_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Redirect", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(resolveList_dd.size()));
            vdata.add(new Double(resolve_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Resolve", vdata);
			
			vdata = new ArrayList();
			vdata.add(new Double(transferList_dd.size()));
            vdata.add(new Double(transfer_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("Transfer", vdata);
			
			
			// The All Events row counts every record, including those under unmatched sources, and
			// is added only when the AllEvents parameter was yes or true.
			if(allEvents == true)
			{
			vdata = new ArrayList();
			vdata.add(new Double(allList_dd.size()));
            vdata.add(new Double(all_dd_m));
			if (measureCount > 2) vdata.addAll(tmpList);
            addNewMeasure("All Events", vdata);
			}
		}
		else
		{
			//All to be executed
			ArrayList vdata= new ArrayList();
			// The same vdata list object is passed to every zero row below.
			vdata.add(new Double(0));
            vdata.add(new Double(0));
			if (measureCount > 2){
			vdata.add(new Double(-5));
            vdata.add(new Double(-5));
            vdata.add(new Double(-5));
            vdata.add(new Double(-5));
			}

            addNewMeasure("Fail", vdata);
            addNewMeasure("PoisonMessage", vdata);
            addNewMeasure("Submit", vdata);
            addNewMeasure("BadMail", vdata);
            addNewMeasure("Deliver", vdata);
            addNewMeasure("Dsn", vdata);
            addNewMeasure("Expand", vdata);
            addNewMeasure("Redirect", vdata);
            addNewMeasure("Resolve", vdata);
            addNewMeasure("Transfer", vdata);
			
			ArrayList sendReceiveData= new ArrayList();
			sendReceiveData.add(new Double(0));
            sendReceiveData.add(new Double(0));
			// Send and Receive get 0 in their four extra values rather than -5, because they carry
			// internal/external counts.
			if (measureCount > 2){
			sendReceiveData.add(new Double(0));
            sendReceiveData.add(new Double(0));
            sendReceiveData.add(new Double(0));
            sendReceiveData.add(new Double(0));
			}
			
            addNewMeasure("Send", sendReceiveData);
            addNewMeasure("Receive", sendReceiveData);
			
			
			if(allEvents == true)
			{
				// All Events reuses the -5-padded zero row.
				addNewMeasure("All Events", vdata);
			}
			
		}
		
		
	}
	
	
	/**
	 * Splits on the whole separator string, unlike StringTokenizer, which treats it as a set of
	 * characters. Empty fields are kept and every field is trimmed; for example, "a#~##~#b" gives
	 * "a", "" and "b". Null or empty input gives an empty list. Input without the separator gives
	 * one element.
	 */
	private static ArrayList myTokenizer(String str, String separator)
    {
        if(str == null || str.length() == 0)
        {
            return new ArrayList();
        }
        ArrayList arraylist = new ArrayList();
        StringTokenizer stringtokenizer = null;
        int i = 0;

        int j;
        for(j = str.indexOf(separator); j >= 0; j = str.indexOf(separator, i))
        {
            arraylist.add(str.substring(i, j).trim());
            i = j + separator.length();
        }

        arraylist.add(str.substring(i).trim());
        return arraylist;
    }
	/**
	 * Converts output in "key : value" form into one list of strings per record. Each record
	 * begins at a Timestamp line and ends at a TotalBytes line, and its values appear in the order
	 * of its lines.
	 */
	public ArrayList parseMsgList(ArrayList returnList)
	{
		ArrayList list           = new ArrayList();

		ArrayList parseList      = new ArrayList();
		if(returnList != null && returnList.size() > 0)
		{
			// Blank lines are removed first, so parser sees each record's lines back to back.
			list	 = removeSpace(returnList);
		}

		for(int i=0;i<list.size();i++)
		{
			//All the data must start with the Timestamp
			String line = (list.get(i)).toString().trim();
			// Each line starting with Timestamp opens a record, and parser collects it up to its
			// TotalBytes line.
			if(line.startsWith("Timestamp"))
			{
				parseList.add(parser(list, i));
			}
		}

		ArrayList contentList    = new ArrayList();
        for(int i=0;i<parseList.size();i++)
        {
            ArrayList elementList = (ArrayList)parseList.get(i);

            int cnt = elementList.size();

            ArrayList list1      = new ArrayList();
            String tmpStr       = "";
            // Each value is the text after the first colon, left untrimmed. A line matching none
            // of the names below still adds an entry, which becomes "0".
            for(int j=0;j<cnt;j++)
            {
                String element = (String)elementList.get(j);
				element = element.trim();
                tmpStr       = "";
				if(element.indexOf("Timestamp")>=0)
                {
					tmpStr = element.substring(element.indexOf(":") + 1);
                }
				else if(element.indexOf("ClientIp")>=0)
                {
					tmpStr = element.substring(element.indexOf(":") + 1);
					if(tmpStr == null || tmpStr.length() == 0)
					{
						tmpStr = "-";
					}
                }
				else if(element.indexOf("ServerIp")>=0)
                {
					tmpStr = element.substring(element.indexOf(":") + 1);
					if(tmpStr == null || tmpStr.length() == 0)
					{
						tmpStr = "-";
					}
                }
				else if(element.indexOf("Source")>=0)
                {
					tmpStr = element.substring(element.indexOf(":") + 1);
					if(tmpStr == null || tmpStr.length() == 0)
					{
						tmpStr = "-";
					}
                }
				else if(element.indexOf("EventId")>=0)
                {
					tmpStr = element.substring(element.indexOf(":") + 1);
                }
				else if(element.indexOf("Sender")>=0)
                {
					tmpStr = element.substring(element.indexOf(":") + 1);
					if(tmpStr == null || tmpStr.length() == 0)
					{
						tmpStr = "-";
					}
                }
				else if(element.indexOf("$_.Recipients")>=0)
                {
					tmpStr = element.substring(element.indexOf(":") + 1);
					if(tmpStr.indexOf("{")>=0 && tmpStr.indexOf("}")>=0)
					{
						//Fine
					}
					else
					{
						for(int k=j+1;k<cnt;k++)
						{
							String tmpL = (String)elementList.get(k);
							tmpL = tmpL.trim();
							if(tmpL.indexOf("RecipientCount")>=0)
							{
								//Stop
								break;	
							}
							else
							{
								tmpStr = tmpStr + " " + tmpL;
								j++;
							}
						}
					}
					if(tmpStr == null || tmpStr.length() == 0)
					{
						tmpStr = "-";
					}
                }
                else if(element.indexOf("TotalBytes")>=0)
                {
					String bytes_sent_str = element.substring(element.indexOf(":") + 1);
					if(bytes_sent_str != null && bytes_sent_str.length() > 0)
					{
						double bytes_sent_dd_int = Double.parseDouble(bytes_sent_str);
						bytes_sent_dd_int = bytes_sent_dd_int / (1024 * 1024);
						
						tmpStr = new Double(bytes_sent_dd_int).toString();
					}
					else
					{
						tmpStr = null;
					}
                }
                // Empty or null values become "0", including a TotalBytes line with nothing after
                // the colon.
                if(tmpStr == null || tmpStr.length() == 0)
                {
                    tmpStr = "0";
                }
				
                list1.add(tmpStr);
            }
           contentList.add(list1);
        }

        return contentList;
   }


	/**
	 * Trims every entry and keeps only the non-empty ones, in their original order. Each entry
	 * must be a String.
	 */
	private static ArrayList removeSpace(ArrayList inList)
	{
		ArrayList outList  = new ArrayList();
		int cnt               = inList.size();
		for(int i=0;i<cnt;i++)
		{
			String str = (String)inList.get(i);

			str = str.trim();

			if(str.equals(" "))
			{
				continue;
			}
			else
			{
				if(str.length() != 0)
				{
					outList.add(str.trim());
				}
			}
		}
		return outList;
	}

	/**
	* Collects the lines of one record, starting at the given index and ending with the TotalBytes line.
	*/

	private static ArrayList parser(ArrayList inList, int i)
	{
		ArrayList parsedList       = new ArrayList();
		boolean keepgoing          = true;
		// The TotalBytes line is added before the loop stops. A TotalBytes line must follow the
		// start index, or get throws IndexOutOfBoundsException at the end of the list.
		while(keepgoing)
		{
			if(inList.get(i).toString().startsWith("TotalBytes"))
			{
				keepgoing     = false;
			}
			parsedList.add(inList.get(i).toString());
			i++;
		}
		return parsedList;
	}

	/**
	* Main routine , Where the execution begins.
	*/
	public static void main(String[] x)
	{
		// Builds the test from the command-line arguments and runs one measurement with an empty
		// hashtable.
		XchgMsgTrackTest xmt = new XchgMsgTrackTest(x);
		Hashtable h = new Hashtable();
		xmt.computeMeasures(h);

	}
	
		/**
	* This routine converts Java time to a meaningfull date/time string
	*
	* @param ts The time in milliseconds.
	* @return String The converted string.
	*/
	private String convertInstallDate(long ts)
	{
		// Formats the time in the JVM's default time zone as month/day/year with 24-hour time.
		// Returns null if formatting throws.
		String date = null;
		try
		{
			Date tmpDate = new Date(ts);
			SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			date = formatter.format(tmpDate);
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(e);
		}
		return date;
	}
	
	/**
	* This routine reads the %path% variable through the "set" command
	* and derives the location of the Exchange shell console file.
	*/
	public String findShellPath()
	{
		
		String serverName = null;
		XCmdGeneric xcg = null;
		
        String cmd  = "set";
        ArrayList returnList = null;
		
		// The "set" command runs locally. When meAgentless is set, it runs through XCmdGeneric for
		// nbtName instead.
		if(!meAgentless)	
		{
			returnList  = EgUtilities.createInstance().getExecOutputLines(cmd);
		}
		else 
		{
			if(serverName == null || (xcg==null))
			{
				xcg = new XCmdGeneric(nbtName);
			}
			returnList = xcg.executeRemoteCommand(cmd);
		}
		
		// Element 0 of the result holds the output lines and element 1 the error lines. Fewer than
		// two elements means no usable result, and null is returned.
		if(returnList == null || returnList.size() < 2)
       	{
			return null;
		}
		
		ArrayList errList = (ArrayList)returnList.get(1);
	
		ArrayList list      = (ArrayList)returnList.get(0);
		
		
		
		int cnt = list.size();
		String buffer="";
		String binValue = null;
		
		
		boolean found = false;
		for(int i=0;i<cnt;i++)
		{
			String line1 = (String)list.get(i);
			
			String line = line1.toLowerCase();
			
			// The "path=" test ignores case, but "Exchange Server" must appear with exactly that
			// case in the original line.
			if( line.startsWith("path=") && line1.indexOf("Exchange Server") >= 0)
			{
				
				int index = line1.indexOf("=");
				if(index >= 0)
				{
					String pathStr = line1.substring(index + 1);
					
					StringTokenizer st = new StringTokenizer(pathStr, ";");
					int                 i_length = st.countTokens();
					for(int j=0;j<i_length;j++)
					{
						String token = st.nextToken();
						
						//Possibilities
						//c:/Program Files/Microsoft/Exchange Server/
						//c:/Program Files/Microsoft/Exchange Server/Setup/
						//c:/Program Files/Microsoft/Exchange Server/Bin/
						//c:/Program Files/Microsoft/Exchange Server/Bin/PolicyQueue/
						
						int esIdx = token.indexOf("Exchange Server");
						int binIdx = token.toLowerCase().indexOf("bin");
						
						// The first directory containing "Exchange Server" (not at its start)
						// decides the result. If "bin" also appears, in any case, the console file
						// is appended directly: "...\Exchange Server\Bin" gives "...\Exchange
						// Server\Bin\exshell.psc1". Otherwise the path is cut after "Exchange
						// Server" and "\bin\exshell.psc1" is added: "...\Exchange Server\Setup"
						// gives "...\Exchange Server\bin\exshell.psc1".
						if (esIdx > 0 && binIdx > 0)
						{
							token = token + "\\exshell.psc1";
							System.out.println("[XchgMsgTrackTest] Found path 1 "+token);
							return token;
						}
						else if (esIdx > 0)
						{
							token = token.substring(0, (esIdx + "Exchange Server".length())) + "\\bin\\exshell.psc1";
							System.out.println("[XchgMsgTrackTest] Found path "+token);
							return token;
						}
					}
				}
			}	
		}
		
		// With no match, the error message is recorded and null is returned, so computeMeasures
		// later reports nothing.
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
		return null;
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Runs the accepted-domain listing in the same console and reads its "key : value" lines. Each
	 * Name line is judged by the most recent DomainType line above it. Before the first DomainType
	 * line the type is "-", so those names are skipped. Only names under an Authoritative type are
	 * added to domainList, lower-cased.
	 */
	private void getAcceptedDomains()
	{
		cmd = "get-accepteddomain | fl";
		ArrayList list_dd = null;
		
		ArrayList returnList_dd  = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmd);
		
		
		// The result is used only when it has exactly two elements, and element 0 supplies the
		// lines.
		if(returnList_dd != null && returnList_dd.size() == 2)	
		{
			list_dd      = (ArrayList)returnList_dd.get(0);
		}
		
		if(list_dd == null || list_dd.size() == 0)
		{
			return;
		}
		
		String line = "";
		String dd       = "-";
		String server_dd = "";
		String display_dd = "";
		
		String value = "";
		for(int i=0;i<list_dd.size();i++)
		{
			line = (String)list_dd.get(i);
			
			if(line == null || line.trim().length() == 0)
			{
				continue;
			}
			
			line = line.trim();
			
			
			// The value is the text after the first colon. A line without a colon yields the whole
			// line, because indexOf gives -1 and the substring starts at 0.
			value = line.substring(line.indexOf(":") + 1); 	
			if(value != null)
			{
				value = value.trim();
			}
			
			if(line.startsWith("DomainType"))
			{
				// An empty DomainType value keeps the previous type, so the following names are
				// judged by the earlier block's type.
				if(value.length() > 0)
				{
					dd    = value;
				}
				
			}
			else if(line.startsWith("Name"))
			{
				if(dd.equalsIgnoreCase("Authoritative"))
				{
					if(value.length() > 0)
					{
						String nic_name = value.toLowerCase();
						domainList.add(nic_name);
					}
				}
			}
		}
	}
	
	
	
	
}
