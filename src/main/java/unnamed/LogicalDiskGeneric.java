/*
 * Collects per-filesystem disk information from a remote Unix host by running shell pipelines
 * through the inherited execCommand and reshaping their output. Each platform method sets the
 * shared cmdToExec field, runs one or two commands, drops mount points that match the caller's
 * ignore patterns through EgUtilities.isMatch, and converts sizes to gigabytes. The Linux,
 * Solaris, AIX and HP-UX methods return a Hashtable keyed by the mount-point column, and each
 * value is a six-element list in one fixed order: a "-" placeholder, filesystem type, size text, a
 * "-" placeholder, source device and a "-" placeholder. A command with no output makes the method
 * return null. An exception while parsing is printed, and the entries gathered so far are
 * returned.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LogicalDiskGeneric extends TestGeneric{
	/**
	 * Divisor that turns kilobyte counts into gigabytes; it equals 1024 × 1024, so 2097152 KB /
	 * 1.048576E06 = 2.0 GB.
	 */
	public static double kbtogb = 1.048576E06;
	public static int timoutFactor = 5;
	
	/**
	 * Connection type, host, port, user and password go to TestGeneric unchanged, together with
	 * timoutFactor.
	 */
	public LogicalDiskGeneric(String c, String h, int p, String u, String pwd) {
		super(c, h, p, u, pwd, timoutFactor );
	}
	
	/**
	 * Runs cmd and returns only its first output line; when the command produced no lines it
	 * prints a message and returns null.
	 */
	private String getFileSystem(String cmd){
		
		ArrayList arrl = execCommand(cmd);
		
		if(arrl != null && arrl.size() >= 1){
			return (String)arrl.get(0);
		}else{		
			System.out.println("Cannot run the executable : " + cmd);
			return null;
		}
	}
	       
	    public Hashtable getActualResultsOnLinux(ArrayList ignoreList){
	    	Hashtable measuresHash = new Hashtable();
	    	try{
	    		ArrayList partnerlist = null;
	    		String fSystemType = "-";
				String avail = "-";

			String mountedOn = "-";
	    		// The pipeline squeezes runs of spaces into a single '#' and keeps fields 1, 2, 3
	    		// and 7 of df -kPTl, which are source, type, size in KB and mount point; -P keeps
	    		// each entry on one line so these field positions hold.
	    		cmdToExec = new String("/bin/df -kPTl | tr -s ' ' '#' | cut -d '#' -f 1,2,3,7");

			partnerlist = execCommand(cmdToExec);
			// No output means the command could not run, so null is returned instead of an empty
			// table; computeMeasures treats both as a configuration error.
			if(partnerlist == null || partnerlist.size() == 0) return null;
				
			 // line 0 is the df header
			 for(int k = 1; k < partnerlist.size(); k++) {
				ArrayList temp1 = new ArrayList();
				String line = (String)partnerlist.get(k);
				if(line == null || line.length() == 0) continue;
				line = line.trim();
				StringTokenizer st = new StringTokenizer(line, "#");
				int len = st.countTokens();
				// Lines with fewer than four fields are skipped, so the four nextToken calls below
				// cannot run out of tokens.
				if(len < 4) continue;

				String ss = st.nextToken();
				String typ = st.nextToken();
				String Blocks = st.nextToken();
				try{
					// Rounds to two places, so 10485760 KB / 1048576 gives 10 GB; a size that does
					// not parse becomes "-".
					Blocks = EgConfigUtil.round(Double.parseDouble(Blocks)/kbtogb, 2) + " GB";
				}catch(Exception ex){
					Blocks = "-";
				}
				
				String fs = st.nextToken();
				// A mount point that matches any ignore pattern is dropped, and the first match
				// ends the scan.
				boolean doAdd = true;
					if(ignoreList != null && ignoreList.size() > 0){
						int size = ignoreList.size();
						for(int j = 0; j < size; j++){
							String ig = (String)ignoreList.get(j);
							if(EgUtilities.isMatch(fs, ig)){
								doAdd = false;
								break;
							}
						}
					}
					
				if(doAdd){
					temp1.add(fSystemType);
					temp1.add(typ);
					temp1.add(Blocks);
					temp1.add(avail);
					temp1.add(ss);
					temp1.add(mountedOn);	
					// A later line with the same mount point replaces the earlier entry.
					measuresHash.put(fs, temp1);
				}
				
				
			 }
	    
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		return measuresHash;
    }


	 public Hashtable getActualResultsOnSolaris(ArrayList ignoreList){
	    Hashtable htbl = new Hashtable();
	    try{
	    	    ArrayList fsize = null;
		    String fSystem = "";
		    String fSystemTypeSymbolic = "-";
			String temp = "";
			String mountedOn = "-";
			String typ = null;
			String FS="-";

		    // df -kl gives source, kbytes and mount point as fields 1, 2 and 6; egrep drops the
		    // header and any line that mentions swap, so the loop below needs no header skip.
		    cmdToExec = new String("df -kl | tr -s ' ' ' ' | cut -d ' '  -f1,2,6| egrep -v 'Filesystem|swap'");
		    fsize = execCommand(cmdToExec);
		    if (fsize == null || fsize.size()==0){
		    	return null;
		    }

		    // df -n prints a mount point and a filesystem type separated by a colon; both commands
		    // must produce output, or null is returned.
		    cmdToExec = new String("df -n");
		    ArrayList typearr = execCommand(cmdToExec);
		    if(typearr == null || typearr.size() == 0) return null;

		    int sz = fsize.size();
		    Hashtable ht = new Hashtable();
		    for(int i = 0; i < sz; i++){   //no 0th line now
			    String line = (String)fsize.get(i);
			    StringTokenizer st = new StringTokenizer(line);
			    if(st.countTokens() < 3) continue;
			    String fs = st.nextToken();
			    // Source and size are packed into one string joined by '^' so one table value can
			    // carry both, e.g. "/dev/dsk/d0^8254393"; the second loop splits them apart again.
			    String block = fs + "^" + st.nextToken();
			    String s = st.nextToken();
				boolean doAdd = true;
				if(ignoreList != null && ignoreList.size() > 0){
					int size = ignoreList.size();
					for(int j = 0; j < size; j++){
						String ig = (String)ignoreList.get(j);
						if(EgUtilities.isMatch(s, ig)){
							doAdd = false;
							break;
						}
					}
				}
			    if(doAdd){
			    	 // The interim table maps mount point to the packed string; because the ignore
			    	 // filter runs here, filtered mounts never receive a type.
			    	 ht.put(s, block);
			    }
		    }
	    
		 sz = typearr.size();
		 for(int i = 0; i < sz; i++){
			String line = (String)typearr.get(i);
			    // Each df -n line must contain a colon; the part before it is the mount point used
			    // to look up the df entry, and the part after it is the type.
			    StringTokenizer strTok = new StringTokenizer(line,":");
			    String s = strTok.nextToken().trim();
				typ = strTok.nextToken().trim();
	
			    if(ht.containsKey(s)){
			    	temp =(String)ht.get(s);			    			    	
					int ind2 = temp.indexOf("^");
					String fs = temp.substring(0, ind2);
					String site = temp.substring(ind2+1, temp.length()).trim();

					try{
						// A zero size skips the mount entirely, since continue moves to the next
						// df -n line; a size that does not parse keeps its raw text with " kbytes"
						// appended.
						if("0".equals(site)) continue;
						double space = Double.parseDouble(site);
						space = space/kbtogb;
						site = EgConfigUtil.round(space,2) + " GB";
					}catch(Exception ex){
						site += " kbytes";
					}			    				
						
			    	ArrayList partnerlist = new ArrayList();	
			    	// tmpfs filesystems and entries whose source is swap are left out of the
			    	// result.
			    	if(!typ.equalsIgnoreCase("tmpfs") && !fs.equalsIgnoreCase("swap")){
				    	partnerlist.add(fSystemTypeSymbolic);					    			
				    	partnerlist.add(typ);
				    	partnerlist.add(site);
				    	partnerlist.add(FS);

					
				    	// A source with no '/' gets one prepended, e.g. "rpool" becomes "/rpool".
				    	if (fs.indexOf("/")==-1){
					   			fs = "/"+fs;
				    	}

				    	partnerlist.add(fs);
				    	partnerlist.add(mountedOn);
				    	htbl.put(s,partnerlist);
			    	}
				}
			}  //for 
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return htbl;
	}

	public Hashtable getActualResultsOnAix(ArrayList ignoreList){
		Hashtable partnerAllInfo = new Hashtable();
		try{
			ArrayList fsize = null;
		    String fSystemType = "-";
		    String temp = "-";
		    String mountedOn = "-";
		    // df -m reports sizes in megabytes; fields 1, 2 and 7 are device, size and mount
		    // point, and grep removes the header line.
		    cmdToExec = new String("df -m | grep -v 'Filesystem' | tr -s ' ' '#' | cut -d '#' -f1,2,7");

		    fsize = execCommand(cmdToExec);
		    if (fsize == null || fsize.size()==0) return null;
		    
		    // lsfs fields 3 and 4 give mount point and vfs type; its header line contains "Mount"
		    // and is filtered out.
		    cmdToExec = new String("lsfs|tr -s ' ' '#' | cut -d'#' -f3,4 | grep -v 'Mount'");
		    ArrayList srcVec=execCommand(cmdToExec);
		    if (srcVec==null || srcVec.size()==0) return null;
		    
		    Hashtable ht = new Hashtable();
		    int sz = fsize.size();
		    for(int i = 0; i < sz; i++){   
		    	String line = (String)fsize.get(i);
			    StringTokenizer st = new StringTokenizer(line,"#");
			    // Only lines that split into exactly three '#' fields are used; vec holds device
			    // and size now, and its third slot receives the type in the next loop.
			    if(st.countTokens() == 3) {
				    String vec[] = new String[3];
				    String temp_s=st.nextToken();
				    vec[0]  = temp_s;		    
				    vec[1] = st.nextToken();		    
				    String s = st.nextToken();
					boolean doAdd = true;
					if(ignoreList != null && ignoreList.size() > 0){
						int size = ignoreList.size();
						for(int j = 0; j < size; j++){
							String ig = (String)ignoreList.get(j);
							if(EgUtilities.isMatch(s, ig)){
								doAdd = false;
								break;
							}
						}
					}

					if(doAdd){
				    	ht.put(s,vec);
				    }
		    	}
		    }
		      		    

			sz = srcVec.size();
		    for(int i = 0; i < sz; i++){   //no 0th line now
			    String line = (String)srcVec.get(i);
			    StringTokenizer st = new StringTokenizer(line, "#");
			    String key = st.nextToken();
			    String[] src = (String[])ht.get(key);
			    if(src != null){
				    // Writing into the array stored in ht updates that table entry in place, so no
				    // put is needed.
				    src[2] = st.nextToken();
				}
			}  //for adding
				
			ArrayList partnerlist = null;
			Enumeration en = ht.keys();
			while(en.hasMoreElements()) {
				String key = (String)en.nextElement();
				String[] src = (String[])ht.get(key);
				partnerlist = new ArrayList();
				partnerlist.add(fSystemType);
				partnerlist.add(src[2]);
				String fsiz = src[1];    
				// A size shown as "-" is passed through unchanged.
				if (fsiz.equals("-"))
					partnerlist.add(fsiz);
				else{

					try{ 
						// Megabytes to gigabytes: 5120 MB / 1024 = 5 GB, rounded to two places.
						double space = Double.parseDouble(fsiz)/1024;
						fsiz = EgConfigUtil.round(space,2) + " GB";
					}catch(Exception ex){fsiz = "-";}
					partnerlist.add(fsiz);
				}
				partnerlist.add(temp);
				partnerlist.add(src[0]);
				partnerlist.add(mountedOn);
				partnerAllInfo.put(key,partnerlist);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return partnerAllInfo;
	}


	public Hashtable getActualResultsOnHPUnix(ArrayList ignoreList){
	    Hashtable htbl = new Hashtable();
	    try{
	    	    ArrayList fsize = null;
		    String fSystem = "-";
		    String fSystemTypeSymbolic = "-";
			String temp = "-";
	    
			// bdf output is squeezed to '#' separators; fields 1, 2 and 6 are filesystem, kbytes
			// and mount point.
			cmdToExec = new String("/usr/bin/bdf | grep -v 'Filesystem' | tr -s ' ' '#' | cut -d '#' -f1,2,6");
		    fsize = execCommand(cmdToExec);
		    if (fsize == null || fsize.size()==0){
		    	return null;
		    }
		    	   

		    // /etc/fstab fields 2 and 3 are mount directory and type; lines that contain "min" are
		    // dropped before parsing.
		    cmdToExec = new String("cat /etc/fstab | grep -v 'min'| tr -s ' ' '#' | cut -d '#' -f2,3");
						    
		    ArrayList fsTypes=execCommand(cmdToExec);
	    	if (fsTypes == null || fsTypes.size()==0){
	    		return null;
	    		}
	    
	    	int sz = fsize.size();
		    Hashtable ht = new Hashtable();    
		    for(int i = 0; i < sz; i++){   //no 0th line now
			    String line = (String)fsize.get(i);
			    StringTokenizer st = new StringTokenizer(line, "#");
			    if(st.countTokens() == 3) {
				    String vec[] = new String[3];
				    vec[0]  = st.nextToken();
				    vec[1] = st.nextToken();
				    String s = st.nextToken();
				    
					boolean doAdd = true;
					if(ignoreList != null && ignoreList.size() > 0){
						int size = ignoreList.size();
						for(int j = 0; j < size; j++){
							String ig = (String)ignoreList.get(j);
							if(EgUtilities.isMatch(s, ig)){
								doAdd = false;
								break;
							}
						}
					}

					if(doAdd){
				    	ht.put(s, vec);
				    }
		    	}
		    }
	    
			sz = fsTypes.size();
		    for(int i = 0; i < sz; i++){
			    String line = (String)fsTypes.get(i);
				StringTokenizer st = new StringTokenizer(line, "#");
			    // fstab lines with fewer than two fields are skipped, so the second nextToken
			    // below is always available.
			    if(st.countTokens() < 2) continue;
			    String key = st.nextToken();
			    String[] src = (String[])ht.get(key);
			    if(src != null){
				    src[2] = st.nextToken();
				}
			}  //for adding
			
			ArrayList partnerlist = null;
			Enumeration en = ht.keys();
			while(en.hasMoreElements()) {
				String key = (String)en.nextElement();
				String[] src = (String[])ht.get(key);
				partnerlist = new ArrayList();
				partnerlist.add(fSystemTypeSymbolic);
				partnerlist.add(src[2]);
				String fsiz = src[1];

				try{
					double space = Double.parseDouble(fsiz);
					// Same kilobyte conversion as on Linux: 1048576 KB gives 1 GB, and a size that
					// does not parse becomes "-".
					fsiz = EgConfigUtil.round(space/kbtogb,2) + " GB";
				}catch(Exception ex){fsiz = "-";}
				
	    		partnerlist.add(fsiz);
				partnerlist.add("-");
				partnerlist.add(src[0]);
				partnerlist.add(temp);
				htbl.put(key,partnerlist);
			}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }

	    return htbl;
	}//getActualResultsOnHPUnix
	
	/**
	 * Returns null, which computeMeasures treats as no data and flags as a configuration error.
	 */
	public Hashtable getActualResultsOnTru64(){
	    return null;
	}
	
	
	/**
	 * Manual test entry point: runs the HP-UX collection with one ignore pattern and prints the
	 * resulting table.
	 */
	public static void main(String as[]){
		LogicalDiskGeneric rq = new LogicalDiskGeneric("ssh","192.168.10.9",22,"monitor","PASSWORD");
		ArrayList arr = new ArrayList();
		arr.add("/run/user/*");
		 Hashtable htmleas = rq.getActualResultsOnHPUnix(arr);

		System.out.println("al ==>"+htmleas);

	}
}
