/*
 * Collects four IPC figures for a host over SSH or rexec and passes them to addNewMeasure as one
 * row. Hosts not in agentless mode, or polled through perfmon, get a row of four "##NA##" markers
 * instead. On Solaris, computeMeasures asks SemaphoreWinGeneric.getSemaphoreDetails for the
 * SEMMNI, SEMMNS, SEMMNU and SEMMSL values. On Linux it runs "ipcs -lm" through getDetailsforLinux
 * and picks apart the shared-memory limit lines with my_Tokenizer. Any other OS name, a credential
 * of "none", empty output or an exception ends the call without adding a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class IPCSharedMemory_cf extends GenericTest
{
	public IPCSharedMemory_cf(String args[])
	{
		super(args);

		setMeasureCount( 4 );
		setConfigInfoTestFlag( false );

	} // end of constructor...

	public void computeMeasures(Hashtable paramHT)
	{

		// The placeholder row has four entries, one per measure declared by setMeasureCount(4), so
		// it is as wide as a real row.
		if(!meAgentless)
		{
			ArrayList arl=new ArrayList();
			arl.add("##NA##");						
			arl.add("##NA##");						
			arl.add("##NA##");						
			arl.add("##NA##");						
			addNewMeasure(arl);
			return;
		}


		if(isPerfmon)
		{
			ArrayList arl=new ArrayList();
			arl.add("##NA##");			
			arl.add("##NA##");			
			arl.add("##NA##");						
			arl.add("##NA##");			
			addNewMeasure(arl);
			return;

		}

		
		// Both remote branches need SSH or rexec and compare the configured OS name without regard
		// to case; any other OS name reaches neither branch, and no row is added.
		if( (isSSH || isRexec) && alos.equalsIgnoreCase("solaris") )
		{
				//Here we will write the code for SSH or Rexec protocols...
			if(aluser.equalsIgnoreCase("NONE") 
					|| alpassword.equalsIgnoreCase("none"))
			{
				// A user or password of "none", in any case, is rejected here: the error is logged
				// and no row is added.
				errorMsg = "IPCSharedMemory_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile( "ERROR", entity, errorMsg );
				return;
			}

			// isSSH is checked first, so a host flagged for both protocols uses ssh.
			String protocol = "";
			if(isSSH)
			{
				protocol = "ssh";
			}
			else if(isRexec)
			{
				protocol = "rexec";
			}

			SemaphoreWinGeneric sph = new SemaphoreWinGeneric(protocol,targetHost,sshPort,aluser,alpassword);

			Hashtable ht = null; //hashtable to get the details...

			try{
				// A null or empty table means no details came back, and the method returns without
				// a row.
				ht = sph.getSemaphoreDetails();

				if(ht == null || ht.size() ==0){
					return;
				}

				String semmni = "";
				String semmns = "";
				String semmnu = "";
				String semmsl = "";

				// Each present, non-empty value gets the " Streams" suffix, so "128" becomes "128
				// Streams"; an absent key leaves the empty string set above.
				if(ht.containsKey("SEMMNI")){
					semmni = (String)ht.get("SEMMNI");
					if(semmni != null && semmni.length() > 0){
						semmni = semmni + " Streams";
					}
				}

				if(ht.containsKey("SEMMNS")){
					semmns = (String)ht.get("SEMMNS");
					if(semmns != null && semmns.length() > 0){
						semmns = semmns + " Streams";
					}
				}

				if(ht.containsKey("SEMMNU")){
					semmnu = (String)ht.get("SEMMNU");
					if(semmnu != null && semmnu.length() > 0){
						semmnu = semmnu + " Streams";
					}
				}

				if(ht.containsKey("SEMMSL")){
					semmsl = (String)ht.get("SEMMSL");
					if(semmsl != null && semmsl.length() > 0){
						semmsl = semmsl + " Streams";
					}
				}

				// Values that are still null or empty are shown as "-", so every slot of the row
				// holds text.
				if(semmni == null || semmni.length() <= 0){
					semmni = "-";
				}
	
				if(semmns == null || semmns.length() <= 0){
					semmns = "-";
				}
	
				if(semmnu == null || semmnu.length() <= 0){
					semmnu = "-";
				}
	
				if(semmsl == null || semmsl.length() <= 0){
					semmsl = "-";
				}

				// Row order is SEMMNI, SEMMNS, SEMMNU, SEMMSL; this order decides which measure
				// slot each value fills.
				ArrayList arl = new ArrayList();
				arl.add(semmni); 
				arl.add(semmns); 
				arl.add(semmnu); 	
				arl.add(semmsl); 	

				addNewMeasure(arl);
				return;

			} // end of try		
			catch(Exception  ex)
			{
				// After an exception the trace is printed and control falls out of the if chain
				// with no row added.
				ex.printStackTrace();
			}
		
		}
		else if((isSSH || isRexec) && alos.equalsIgnoreCase("linux"))
		{

					// Each of these holds the text after "=" on its ipcs line, or stays empty if
					// that line never appears in the output.
					String maxsegmentsll		= "";

						//	Min seg size with unit as bytes
					String minsegsizell 		= "";

						//	Max total shared memory with unit as kbytes
					String maxtotalsegmentsll 	= "";

						//	Max seg size with unit as kbytes
					String maxsegsizell 		= "";

					String kbytes 			= "(kbytes)";
					String bytes 			= "(bytes)";


					/*  we are trying to get the below details from below example

$ ipcs -lm
            ------ Shared Memory Limits ------
max number of segments = 4096
max seg size (kbytes) = 4194303
max total shared memory (kbytes) = 1073741824
min seg size (bytes) = 1

					*/

				if(aluser.equalsIgnoreCase("NONE") 
					|| alpassword.equalsIgnoreCase("none"))
				{
					errorMsg = "IPCSharedMemory_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
					logToErrorFile( "ERROR", entity, errorMsg );
					return;
				}

			String protocol = "";
			if(isSSH){
				protocol = "ssh";
			}
			else if(isRexec){
				protocol = "rexec";
			}

			SemaphoreWinGeneric sph = new SemaphoreWinGeneric(protocol,targetHost,sshPort,aluser,alpassword);

			ArrayList aral = null; //list to get the command output lines...
			String command = "";

			try{

				command= "ipcs -lm";

				// The command output comes back as a list whose items are cast to String lines
				// below.
				aral = sph.getDetailsforLinux(command);

				if(aral == null || aral.size() ==0){
					System.out.println("["+"IPCSharedMemory_cf] "+command+" is null");
					return;
				}

				// A one-line list skips the scan, so all four values stay empty, and a row of
				// empty text is still added below.
				if(aral != null && aral.size() >= 2){

					Iterator iter = aral.iterator();
					while(iter.hasNext()){

						String message = (String)iter.next();

						if(message == null || message.length() <= 0)
							continue;
				
						// The header line is skipped. Every other line is matched by substring,
						// the first match wins, and lines that match none are ignored.
						if(message.indexOf("Shared Memory Limits") >= 0){
							continue;
						}

						// For "min seg size (bytes) = 1", my_Tokenizer returns "1", which later
						// becomes "1 (bytes)".
						if(message.indexOf("min seg size (bytes)") >= 0){
							minsegsizell= my_Tokenizer(message);
							continue;
						}
	
						if(message.indexOf("max seg size (kbytes)") >= 0){
							maxsegsizell= my_Tokenizer(message);
							continue;
						}
	
						if(message.indexOf("max total shared memory (kbytes)") >= 0){
							maxtotalsegmentsll = my_Tokenizer(message);
							continue;
						}
	
						if(message.indexOf("max number of segments") >= 0){
							maxsegmentsll= my_Tokenizer(message);
							continue;
						}
	
					} // end of while loop
				}

				// Units are added only to non-empty values: max total shared memory and max seg
				// size get "(kbytes)", min seg size gets "(bytes)", and the segment count gets
				// none. For example, "4194303" becomes "4194303 (kbytes)".
				if(maxtotalsegmentsll != null && maxtotalsegmentsll.length() > 0){
					maxtotalsegmentsll = maxtotalsegmentsll + " " + kbytes;
				}

				if(maxsegsizell != null && maxsegsizell.length() > 0){
					maxsegsizell = maxsegsizell + " " + kbytes;
				}

				if(minsegsizell != null && minsegsizell.length() > 0){
					minsegsizell= minsegsizell + " " + bytes;
				}

	
				aral = new ArrayList();

				// Row order is max number of segments, min seg size, max total shared memory, max
				// seg size.
				ArrayList arl = new ArrayList();
				arl.add(maxsegmentsll); 
				arl.add(minsegsizell); 
				arl.add(maxtotalsegmentsll); 	
				arl.add(maxsegsizell); 	

				addNewMeasure(arl);
				return;

			} // end of try		
			catch(Exception ex){
				ex.printStackTrace();
			}
		
		}
	}

// Method to Tokenize to = char and return the second token, trimmed...
	public String my_Tokenizer(String msg)
	{
		// Splits on "=" and returns the second piece trimmed, so "max seg size (kbytes) = 4194303"
		// gives "4194303" and "a = b = c" gives "b". It returns "-" when there are fewer than two
		// pieces (as in "x=") or when the second piece is blank.
		String last ="-";

		StringTokenizer  st = new StringTokenizer(msg,"=");

		if(st.countTokens() >= 2)
		{
			st.nextToken();
			last = st.nextToken().trim();
		}

		if(last == null || last.length() <= 0)
		{
			last = "-";
		}

		return last;

	}

} // end of class
