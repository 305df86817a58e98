/*
 * Turns the session lists left by KVMLoginTest's last computeMeasures call into detail lines and
 * uploads them. Sessions_logging_out_dd writes one line per ended session with its idle time,
 * which it takes from VmgSessionActTest's shared idle tables and then removes from them.
 * New_logins_dd writes one line per new login. Both split the "~#~"-joined keys with myTokenizer.
 */
package unnamed;

import java.util.ArrayList;

public class KVMLoginTest_DD extends EgTest_DD {

    boolean uploadStatus = false;


    public KVMLoginTest_DD(String name) {
	super(name);
    }

    /**
     * Splits on the whole delimiter string rather than on its single characters, trimming each
     * piece and keeping empty ones. "vm~#~u~#~t" gives [vm, u, t], and "vm~#~" gives [vm, ""].
     * Null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String line, String delim) {

       
        if ((line == null) || (line.length() == 0))
            return new ArrayList();

        ArrayList vec = new ArrayList();
        int from = 0;
        String str = null;
        int to = line.indexOf(delim);

        while (to >= 0) {
            str = line.substring(from, to);
            vec.add(str.trim());

            from = to + delim.length();
            to = line.indexOf(delim, from);
        }

        // Add last element
        str = line.substring(from);
        vec.add(str.trim());

        return vec;
    }

    public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,
					String msmtHost, String msmtTime, String state, EgTest testObj) {
	KVMLoginTest xtest = (KVMLoginTest)testObj;
	// Nothing is uploaded unless all three parallel lists are non-empty and of equal size, since
	// entries are matched by index.
	if(xtest.user == null || xtest.user.size() == 0
	   || xtest.timeduration == null || xtest.timeduration.size() == 0
	   || xtest.starttime == null || xtest.starttime.size() == 0) {
	    return;
	}
	if(xtest.timeduration.size() != xtest.user.size()
	   || xtest.user.size() != xtest.starttime.size()) {
	    return;
	}

	ArrayList user = xtest.user;
	int ctuser = user.size();

        for(int i = 0; i < ctuser; i++) {
	    String vmi = (String)user.get(i);
	    Double dur = (Double)xtest.timeduration.get(i);
	    String timestamp = (String)xtest.starttime.get(i);
	    if(dur !=  null) {
	      ArrayList temp3 = myTokenizer(vmi, "~#~");
	      if(temp3.size() >= 2) {
		    String name = ((String)temp3.get(0)).trim();
		    // The second piece of the session key is the user part built by KVMLoginTest.
		    String ipaddress =((String)temp3.get(1)).trim();
		    double totalDuration = dur.doubleValue();
		    
		    // The idle-time lookup key is the reportingName argument of this method joined with the VM
		    // name, not the session's own user.
		    String Key = reportingName + ":" + name;
		    Double totalIdleSecnds = (Double)VmgSessionActTest.totalIdleHash.get(Key); 
		    double duration = 0.0;
		    double durationPercentage = 0.0;
		  
		    if(totalIdleSecnds != null) {
			// Idle seconds become minutes and are capped at the session length, so the percentage
			// never exceeds 100. For example, 1800 s idle in a 20-minute session gives 20 minutes
			// and 100.
			duration = totalIdleSecnds.doubleValue() / 60; //converting into minutes
			if(duration > totalDuration) {
			    duration = totalDuration;
			}
			durationPercentage = (duration/dur.doubleValue()) * 100;
			if(durationPercentage >=  100) {
			    durationPercentage = 100;
			}
			//Remove entry from hashtable
			VmgSessionActTest.totalIdleHash.remove(Key);
			VmgSessionActTest.totalIdleTimeHash.remove(Key);
		    }
		    
		    String durStr = round(totalDuration,4);
		    //limit values to 128 characters
		    String hid = EgTest.getValidValue(name, 128);
		    String enc_ip =EgTest.getValidValue(ipaddress, 128);
		    // Columns are the index of the VM name, the user, the start time, the duration rounded
		    // to four places, idle minutes and idle percent. Both idle values are 0 when no idle
		    // entry exists.
		    addLine(EgTest.getValidIndex(hid)+ fieldSep + enc_ip + fieldSep + timestamp+fieldSep+durStr+fieldSep+duration+fieldSep+durationPercentage);
	      }
	    }
	}
	
	try {
	    // The upload runs once per call, even when no entry produced a line.
	    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }
      
    public void New_logins_dd(String methodName, String measureName, String targetHost, String reportingName,
			      String portNo, String siteName, String info,String msmtHost, String msmtTime,String state,EgTest testObj) {
	ArrayList newlogins = ((KVMLoginTest)testObj).dd_NewLogins;
	if(newlogins != null && newlogins.size() != 0) {
	    int newsize = newlogins.size();
            for (int i = 0; i < newsize; i++) {
                String newuser = (String)newlogins.get(i);
                if(newuser  ==  null || newuser.length() == 0) {
                    continue;
                }
		newuser = newuser.trim();   
		ArrayList tempnu = myTokenizer(newuser, "~#~");
		if(tempnu.size() >= 3) {
		    String newvm = (String)tempnu.get(0);
                    if(newvm != null && newvm.trim().length() > 0) {
                        newvm = newvm.trim();
                    }
                    String ip = (String)tempnu.get(1);
                    if(ip  != null && ip.trim().length() > 0) {
                        ip = ip.trim();
                    }
                    String time = (String)tempnu.get(2);
		    //limit values to 128 characters
		    String hid = EgTest.getValidValue(newvm, 128);
		    String enc_ip =EgTest.getValidValue(ip, 128);

		    // New logins have no duration or idle time, so those columns get "-", "-1" and "-1".
		    addLine(EgTest.getValidIndex(hid)+ fieldSep + enc_ip + fieldSep + time+ fieldSep + "-" + fieldSep + "-1" + fieldSep + "-1");
		}
	    }
	    
            // The upload runs only when there was at least one new login.
            try {
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            }
            catch (Exception e) {
                logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
            }
	}
    }
}
