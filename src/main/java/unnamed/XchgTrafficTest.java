/*
 * Measures message-tracking traffic with MessageTracking.vbs. The "first" mode gets a starting
 * time stamp, and each later call runs "second <timestamp>" to list the events since then. From
 * each record it counts messages and sums sizes in MB for event IDs 1028 and 1020, split by
 * whether the sender or recipient address ends in a configured domain. prevTimeStamp and ft carry
 * state between calls: the first call only records the time stamp, and each later run moves it to
 * the one reported in the output. Per-event measures are reported as "Internal" and "External"
 * only when domains are configured; "Total" is reported on every call that gets output.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XchgTrafficTest extends GenericTest {

    EgUtilities egu = null;
    String strCommand = "";
    String flag = "true";
    String prevTimeStamp = "";
    String currentTimeStamp = "";
	String domainName = "";
	/**
	 * The DomainName parameter split on commas, with each part trimmed.
	 */
	ArrayList domain_al = new ArrayList();
	private boolean isNoDomain = false;
	private boolean ft = true;

    public XchgTrafficTest(String args[]) {
        super(args);
		 domainName = getValueForParam("DomainName");
	  if((domainName == null) || (domainName.equalsIgnoreCase("none")))
	  {
		  // No domain list, or the literal value "none", turns off the Internal and External
		  // measures.
		  isNoDomain = true;
	  }
        strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/MessageTracking.vbs ";
        setMeasureCount(4);
        egu = EgUtilities.createInstance();
        isDynamicInfoTest = true;
		if (domainName != null)
		{
			StringTokenizer st = new StringTokenizer(domainName,",");
			while(st.hasMoreTokens())
			{
				domain_al.add(st.nextToken().trim());
			}
		}
	}

    /**
     * The first element of the exec result is the list of output lines; fewer than two elements
     * means the run failed.
     */
    private ArrayList getCommandOutput(String command) {
        ArrayList list = egu.getExecOutputLines(command);
        if ((list == null) || (list.size() < 2)) {
            System.out.println("Cannot run the executable : " + command);
            return null;
        }
        return (ArrayList) list.get(0);
    }

    private ArrayList getValue(String time_Stamp) {
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/MessageTracking.vbs second "+time_Stamp;
        return getCommandOutput(strCommand);
    }

	/**
	 * Returns the text after the first "=" on the first line starting with "Current TimeStamp",
	 * without trimming, so "Current TimeStamp= X" gives " X". It returns null if there is no
	 * output or no such line.
	 */
	public String getTimestamp()
	{
		String tmpTimeStmp = "";
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/MessageTracking.vbs first";
		ArrayList valueArray = getCommandOutput(strCommand);
        if(valueArray == null || valueArray.size()<=0) return null;
        int vlen = valueArray.size();
		String line1 = ""; 
		int eq;
		String prtcll = "Current TimeStamp";
		for (int k=0;k<vlen;k++) {
            line1 = ((String) valueArray.get(k)).trim();
			if(line1.startsWith(prtcll))
			{
				eq = line1.indexOf("=");
				if(eq >= 0)
				{
					tmpTimeStmp = line1.substring(eq+1);
					return tmpTimeStmp;
				}	
			}
		}
		return null;
	}

    public void computeMeasures(Hashtable measureParams) {
        String longTimeStamp = "";
        int count = 0;
        String line = "";
        ArrayList result = new ArrayList();
        String seperator = ";";
        double val1028SendCount = 0;
        double val1028RecipCount = 0;
        double val1020SendCount = 0;
        double val1020RecipCount = 0;

		double val1028SendSize = 0;
		double val1028RecipSize = 0;
		double val1020SendSize = 0;
		double val1020RecipSize = 0;

		// The first run only records the starting time stamp
		if(ft){
			// The first call only records a start point, so measures begin on the second call.
			prevTimeStamp = getTimestamp();
			ft = false;
			return;
		}
			ft = false;
        ArrayList valueArray = getValue(prevTimeStamp);
        if(valueArray != null && valueArray.size()>0) {
        int vlen = valueArray.size();
        for (int k=0;k<vlen;k++) {
            line = ((String) valueArray.get(k)).trim();

            if (line.startsWith("Microsoft")) {
                continue;
			}
			else if (line.startsWith("Copyright")) {
                continue;
			}
			else if (line.startsWith(" ")) {
                continue;
			}
			else if (line.startsWith("--")) {
                continue;
			}
			else {
				String prtCl = "Current TimeStamp";
				if(line.startsWith(prtCl)){
					int equals = line.indexOf("=");
					if(equals >= 0)
					{
						// The time stamp in this output replaces the start point, so the next run
						// lists only events after this one.
						prevTimeStamp = line.substring(equals+1);
						continue;
					}
				}
				prtCl = "MessageTrackingMeasures";
				if(line.startsWith(prtCl))
				{
					int equals = line.indexOf("=");
					String strT = "";
					// Lines with no "=", or with "=" as the first character, are ignored.
					if (equals <= 0)
    					continue;
					String restLine = line.substring(equals+1);

					StringTokenizer st = new StringTokenizer(restLine,seperator);
					int tokenCount = st.countTokens();
					// Records need at least nine ';' fields: timestamp, recipient number, message
					// ID, event ID, source, sender, recipient, subject and size; extra fields are
					// ignored. StringTokenizer skips empty fields, so an empty field shifts the
					// ones after it.
					if (tokenCount < 9)
						continue;
					String timeStamp1 = st.nextToken();
					String recpNo1 = st.nextToken();
					String msgID = st.nextToken();
					String eventID = st.nextToken();
					String source = st.nextToken();
					String sender = st.nextToken();
					String receipant = st.nextToken();
					String subject = st.nextToken();
					String strSize = st.nextToken();
					// A record whose size is not numeric is skipped.
					Double size;
					try {
						size = new Double(strSize);
					} catch (NumberFormatException nfe) {
						continue;
					}
					double d_size = 0;

					d_size = size.doubleValue();

					// Bytes to MB: 5242880 bytes becomes 5.0.
					d_size = d_size/(1024*1024);
						
					// One record can add to both the send and the receive figures when both
					// addresses match a domain.
					if (eventID.equals("1028"))
					{
						if(checkDomain(domain_al,sender))
						{
							val1028SendCount += 1;
							val1028SendSize += d_size;
						}
						if(checkDomain(domain_al,receipant))
						{
							val1028RecipCount += 1;
							val1028RecipSize += d_size;
						}
					}
					else if(eventID.equals("1020"))
					{
						if(checkDomain(domain_al,sender))
						{
							val1020SendCount += 1;
							val1020SendSize += d_size;
						}

						if(checkDomain(domain_al,receipant))
						{
							val1020RecipCount += 1;
							val1020RecipSize += d_size;
						}
					}

				}
			
			}
		}
		if(!isNoDomain)
		{
			ArrayList arLi1 = new ArrayList();
			arLi1.add(new Double(val1028SendCount));
			arLi1.add(new Double(val1028RecipCount));
			arLi1.add(new Double(val1028SendSize));
			arLi1.add(new Double(val1028RecipSize));
			addNewMeasure("Internal",arLi1);			

			ArrayList arLi2 = new ArrayList();
			arLi2.add(new Double(val1020SendCount));
			arLi2.add(new Double(val1020RecipCount));
			arLi2.add(new Double(val1020SendSize));
			arLi2.add(new Double(val1020RecipSize));
			addNewMeasure("External",arLi2);
		}
		// Totals add the two event types; addValues gives -5 if either part is negative.
		double errVal = -5;
		ArrayList arLi = new ArrayList();
		double msgCount = addValues(val1028SendCount,val1020SendCount);
		arLi.add(new Double(msgCount));
		msgCount = addValues(val1028RecipCount,val1020RecipCount);
		arLi.add(new Double(msgCount));
		msgCount = addValues(val1028SendSize,val1020SendSize);
		arLi.add(new Double(msgCount));
		msgCount = addValues(val1028RecipSize,val1020RecipSize);
		arLi.add(new Double(msgCount));
		addNewMeasure("Total",arLi);
	}
	else{
		// When the script gives no output, nothing is reported and the time stamp is not advanced.
		System.out.println("MessageTrackingTest: Could not get measures");
		return;
	}
      
    }
	private double addValues(double doubVal1, double doubVal2)
	{
		if(doubVal1<0 || doubVal2<0)
			return -5;
		else
			return (doubVal1+doubVal2);	
	}
	private boolean checkDomain(ArrayList dom_al, String strDom)
	{
		for(int i=0;i<dom_al.size();i++)
		{
			String domTemp = (String)dom_al.get(i);
			if(domTemp.endsWith("none")) continue;
			if((strDom.toUpperCase()).endsWith("@"+domTemp.toUpperCase()))
			{
				return true;
			}
		}
		return false;
	}
}
