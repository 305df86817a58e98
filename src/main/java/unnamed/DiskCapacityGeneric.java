/*
 * Computes the total capacity of a Unix host's local file systems over SSH or rexec, with one
 * method per operating system. Each method runs a df-style command through execCommand. It reduces
 * each output line to a size and a mount point, skips mount points that match the exclusion list,
 * and sums the sizes. The sum is converted to gigabytes and rounded to two decimals. The result is
 * returned as a single-string list. A null return means the command produced no output. An empty
 * list means an exception was thrown before the total was added.
 */
package unnamed;

import com.eg.EgUtils;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DiskCapacityGeneric extends TestGeneric {
	
		/**
		 * Divisor for converting a kilobyte sum to gigabytes: 2097152 KB / 1048576 = 2.0.
		 */
		public static double kbtogb = 1048576.0;

	    /**
	     * Divisor for converting a megabyte sum to gigabytes: 20480 MB / 1024 = 20.0.
	     */
	    public static double mbtogb = 1024.0;
	    
	    /**
	     * Passed to the TestGeneric constructor along with the connection settings.
	     */
	    public static int timoutFactor = 5;

	  

	    public DiskCapacityGeneric(String connType, String targetHost, int sshPort, String aluser, String alpassword) {
	        super(connType, targetHost, sshPort, aluser, alpassword, timoutFactor);
	    }

	    @SuppressWarnings("unchecked")
		public ArrayList getActualResultsOnLinux(ArrayList excludeList) {

	        ArrayList al = new ArrayList();
	        try {
	            // df -kPl lists local file systems in POSIX format with sizes in 1K blocks. The
	            // Filesystem header and swap or tmpfs lines are removed. Runs of spaces become
	            // ':', and fields 2 and 6 leave "size:mountpoint".
	            cmdToExec = new String("/bin/df -kPl | egrep -v 'Filesystem|swap|tmpfs' | tr -s ' ' ':'" + " | cut -d ':' -f2,6");
	            ArrayList dfOutput = execCommand(cmdToExec);
	            if (dfOutput == null || dfOutput.size() == 0) {
	                return null; // script failed
	            }

	            int totalCount = dfOutput.size();

	            double totalDriveSpace = 0;
	            double driveInfo = 0;

	            for (int i = 0; i < totalCount; i++) {
	                String dfSizeStr = (String) dfOutput.get(i);
	                if (dfSizeStr == null || dfSizeStr.trim().length() == 0) {
	                    continue;
	                }

	                dfSizeStr = dfSizeStr.trim();

	                StringTokenizer sk = new StringTokenizer(dfSizeStr, ":");
	                int tkSize = sk.countTokens();

	                // Lines with fewer than two tokens are ignored. The first token is the size
	                // and the second is the mount point checked against the exclusion list.
	                if (tkSize >= 2) {
	                    String drvSize = sk.nextToken();
	                    String drvName = sk.nextToken();
	                    boolean ignoreDrive = false;

	                    if (excludeList != null && excludeList.size() > 0) {
	                        int cnt = excludeList.size();
	                        // Each exclusion entry is tested against the mount point with
	                        // EgUtilities.isMatch, and the first match excludes the line.
	                        for (int j = 0; j < cnt; j++) {
	                            String drvStr = (String) excludeList.get(j);
	                            if (EgUtilities.isMatch(drvName, drvStr)) {
	                                ignoreDrive = true;
	                                break;
	                            }
	                        }
	                    }

	                    if (!ignoreDrive) {
	                        // An unparsable size is skipped here after a stack trace, so it adds
	                        // nothing to the total.
	                        try {
	                            driveInfo = Double.parseDouble(drvSize.trim());

	                            totalDriveSpace = totalDriveSpace + driveInfo;
	                        } catch (NumberFormatException nfe) {
	                            nfe.printStackTrace();
	                        }
	                    }
	                }
	            }
	            // Converts the KB sum to GB with two decimals: for example, lines of 1048576 and
	            // 524288 KB give 1572864 / 1048576 = 1.5.
	            totalDriveSpace = EgUtils.round(totalDriveSpace / kbtogb, 2);

	            al.add(totalDriveSpace + "");

	        } catch (Exception e) {
	           e.printStackTrace();
	        }
	        return al;

	    }//end getActualResults

	    
		@SuppressWarnings("unchecked")
	    public ArrayList getActualResultsOnSolaris(ArrayList excludeList) {


	        ArrayList al = new ArrayList();
	        try {
	            // Squeezes runs of spaces into one space and cuts space-delimited fields 2 and 6,
	            // so each line holds the KB size and the mount point.
	            cmdToExec = new String("/usr/bin/df -kl | egrep -v 'Filesystem|swap|tmpfs'"
	                    + " | tr -s '" + " " + "' '" + " " + "' | cut -d '" + " " + "'  -f2,6");
	            ArrayList dfOutput = execCommand(cmdToExec);
	            if (dfOutput == null || dfOutput.size() == 0) {
	                return null; // script failed
	            }

	            int totalCount = dfOutput.size();

	            double totalDriveSpace = 0;
	            double driveInfo = 0;

	            for (int i = 0; i < totalCount; i++) {

	                String dfSizeStr = (String) dfOutput.get(i);

	                if (dfSizeStr == null || dfSizeStr.trim().length() == 0) {
	                    continue;
	                }
	                dfSizeStr = dfSizeStr.trim();

	                // Output here is space-separated rather than colon-separated, so the tokenizer
	                // splits on default whitespace.
	                StringTokenizer sk = new StringTokenizer(dfSizeStr);
	                int tkSize = sk.countTokens();

	                if (tkSize >= 2) {
	                    String drvSize = sk.nextToken();
	                    String drvName = sk.nextToken();
	                    boolean ignoreDrive = false;

	                    if (excludeList != null && excludeList.size() > 0) {
	                        int cnt = excludeList.size();
	                        for (int j = 0; j < cnt; j++) {
	                            String drvStr = (String) excludeList.get(j);
	                            if (EgUtilities.isMatch(drvName, drvStr)) {
	                                ignoreDrive = true;
	                                break;
	                            }
	                        }
	                    }

	                    if (!ignoreDrive) {
	                        try {
	                        	

	                            // A size that fails to parse is silently skipped.
	                            driveInfo = Double.parseDouble(drvSize.trim());

	                            totalDriveSpace = totalDriveSpace + driveInfo;

	                        } catch (NumberFormatException nfe) {

	                        }
	                    }
	                }

	            }

	            // Solaris df -k also reports kilobytes, so the same KB-to-GB divisor applies.
	            totalDriveSpace = EgUtils.round(totalDriveSpace / kbtogb, 2);
	            
	            al.add(totalDriveSpace + "");

	        } catch (Exception e) {
	           e.printStackTrace();
	        }
	        return al;

	    }//end getActualResults

	    @SuppressWarnings("unchecked")
		public ArrayList getActualResultsOnAix(ArrayList excludeList) {

	        ArrayList al = new ArrayList();
	        try {
	            // df -m reports sizes in megabytes. After colon-joining, fields 2 and 7 give the
	            // size and the mount point. The final grep drops any line that contains a hyphen.
	            cmdToExec = new String("df -m | grep -v 'Filesystem' | tr -s ' ' ':'" + " | cut -d ':' -f2,7 | grep -v '-'");
	            ArrayList dfOutput = execCommand(cmdToExec);
	            if (dfOutput == null || dfOutput.size() == 0) {
	                return null; // script failed
	            }

	            int totalCount = dfOutput.size();

	            double totalDriveSpace = 0;
	            double driveInfo = 0;

	            for (int i = 0; i < totalCount; i++) {

	                String dfSizeStr = (String) dfOutput.get(i);

	                if (dfSizeStr == null || dfSizeStr.trim().length() == 0) {
	                    continue;
	                }
	                dfSizeStr = dfSizeStr.trim();

	                StringTokenizer sk = new StringTokenizer(dfSizeStr, ":");
	                int tkSize = sk.countTokens();

	                if (tkSize >= 2) {
	                    String drvSize = sk.nextToken();
	                    String drvName = sk.nextToken();
	                    boolean ignoreDrive = false;

	                    if (excludeList != null && excludeList.size() > 0) {
	                        int cnt = excludeList.size();
	                        for (int j = 0; j < cnt; j++) {
	                            String drvStr = (String) excludeList.get(j);
	                            if (EgUtilities.isMatch(drvName, drvStr)) {
	                                ignoreDrive = true;
	                                break;
	                            }
	                        }
	                    }

	                    if (!ignoreDrive) {

	                        // A blank or unparsable size counts as 0, which has the same effect on
	                        // the sum as skipping it.
	                        if (drvSize == null || drvSize.trim().length() <= 0) {
	                            driveInfo = 0;
	                        } else {
	                            try {
	                                driveInfo = Double.parseDouble(drvSize.trim());
	                            } catch (Exception e) {
	                                driveInfo = 0;
	                            }
	                        }

	                        totalDriveSpace = totalDriveSpace + driveInfo;
	                    }
	                }
	            }

	            // Uses the MB divisor because this command reports megabytes.
	            totalDriveSpace = EgUtils.round(totalDriveSpace / mbtogb, 2);
	            
	            
	            al.add(totalDriveSpace + "");

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return al;

	    }//end getActualResults

	    /**
	     * Has no command for this platform and always returns null, which the caller treats as a
	     * configuration error.
	     */
	    public ArrayList getActualResultsOnTru64() {
	        return null;
	    }

	    @SuppressWarnings("unchecked")
		public ArrayList getActualResultsOnHPUnix(ArrayList excludeList) {

	        ArrayList al = new ArrayList();
	        try {
	            // bdf reports kilobyte sizes. Colon-joined fields 2 and 6 give the size and the
	            // mount point.
	            cmdToExec = new String("/usr/bin/bdf | grep -v 'Filesystem' | tr -s ' ' ':'" + " | cut -d ':' -f2,6");
	            ArrayList dfOutput = execCommand(cmdToExec);
	            if (dfOutput == null || dfOutput.size() == 0) {
	                return null; // script failed
	            }

	            int totalCount = dfOutput.size();

	            double totalDriveSpace = 0;
	            double driveInfo = 0;

	            for (int i = 0; i < totalCount; i++) {

	                String dfSizeStr = (String) dfOutput.get(i);

	                if (dfSizeStr == null || dfSizeStr.trim().length() == 0) {
	                    continue;
	                }
	                dfSizeStr = dfSizeStr.trim();

	                StringTokenizer sk = new StringTokenizer(dfSizeStr, ":");
	                int tkSize = sk.countTokens();

	                if (tkSize >= 2) {
	                    String drvSize = sk.nextToken();
	                    String drvName = sk.nextToken();
	                    boolean ignoreDrive = false;

	                    if (excludeList != null && excludeList.size() > 0) {
	                        int cnt = excludeList.size();
	                        for (int j = 0; j < cnt; j++) {
	                            String drvStr = (String) excludeList.get(j);
	                            if (EgUtilities.isMatch(drvName, drvStr)) {
	                                ignoreDrive = true;
	                                break;
	                            }
	                        }
	                    }

	                    if (!ignoreDrive) {

	                        try {
	                            driveInfo = Double.parseDouble(drvSize.trim());

	                            totalDriveSpace = totalDriveSpace + driveInfo;
	                        } catch (NumberFormatException nfe) {
	                            
	                        }
	                    }
	                }

	            }

	            // bdf sizes are kilobytes, so the KB-to-GB divisor is used.
	            totalDriveSpace = EgUtils.round(totalDriveSpace / kbtogb, 2);

	            al.add(totalDriveSpace + "");

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return al;

	    }   //end getActualResults



	    /**
	     * Runs the Solaris method once against a fixed SSH host with a single exclusion pattern,
	     * and prints the list it returns.
	     */
	    public static void main(String[] args) {
	    	DiskCapacityGeneric dcg = new DiskCapacityGeneric("ssh","192.168.10.251", 22, "root", "<password>");
	    	ArrayList exclusionList = new ArrayList();
	    	exclusionList.add("/run/user/*");
	    	ArrayList al =dcg.getActualResultsOnSolaris(exclusionList);
	    	System.out.println("al ==>"+al);
	       
	    }
	    
	 
	}
