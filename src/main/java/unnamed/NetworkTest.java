/*
 * Measures reachability of one host or of a list of named targets. It runs the nfping tool once
 * per target and parses its text output into four values per row: average delay, minimum delay,
 * packet loss percent and availability. The constructor reads the command-line flags, derives the
 * run timeout, and splits the -targets spec into the parallel names and targets arrays, which
 * NetworkTest_DD also reads. executeTest() loops over those targets, or falls back to targetHost,
 * and the private executeTest(String) writes one result row keyed by realIndex. That row gets -1
 * when the run fails and -5 when a value can't be found in the output. killProcess() uses the
 * command strings in procList to find and end nfping processes on Windows.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NetworkTest extends EgTest {

    /**
     * Packet size, packet count, gap between packets and per-packet wait are defaults that the
     * constructor's flags override; timeOut is held in milliseconds although the -timeout flag is
     * read in seconds.
     */
    int size = 1000;
    int numPac = 10;
    int packetInterval = 50;
    int timeOut = 1000;
    int availability;

    double minDelay;
    double avgDelay;
    double lossPct;

    /**
     * Column positions of each measure in a result row; avgDelay comes first even though minDelay
     * is parsed first.
     */
    private static int avgDelayIndex = 0;
    private static int minDelayIndex = 1;
    private static int lossPctIndex = 2;
    private static int availabilityIndex = 3;

    /**
     * index is the site prefix shared by all rows; realIndex is that prefix plus the current
     * target's name, set before each single-target run.
     */
    private String index;
    private String realIndex;

    /**
     * One nfping command line per configured target, used by killProcess() to find matching
     * processes.
     */
    private ArrayList procList = new ArrayList();

    private boolean isWindowsOS = false;

    private EgUtilities egutil = null;

    /**
     * Parallel arrays where names[i] labels the row for the address in targets[i]; both stay empty
     * when no -targets spec is given.
     */
    String[] targets = new String[0];

    String[] names = new String[0];

    public NetworkTest(String[] args) {
        super(args);

        numOutputFields = 4;

        String targetsSpec = "";
        // Windows detection decides whether commands are wrapped in cmd.exe and whether
        // killProcess() does anything.
        if (
                System
                .getProperty("os.name")
                .toLowerCase()
                .indexOf("win") >= 0) {
                    isWindowsOS = true;
                }
        // Only "-host <host>" as the first two arguments sets up the test; otherwise just the
        // usage line is printed and targetHost, index and egutil stay unset.
        if (args.length >= 2) {
            if (args[0].equalsIgnoreCase("-host")) {
                targetHost = new String(args[1]);
                index = new String(siteName +
                        siteAndInfoSeparator +
                        infoFieldSeparator);

                egutil = EgUtilities.createInstance();
                for (int i = 2; i < args.length; i++) {
                    if (args[i].equalsIgnoreCase("-packetSize")) {
                        // The pre-increment moves to the flag's value and checks that it exists; a
                        // flag with no value ends construction early, so later flags, the timeout
                        // and the targets list are never processed.
                        if (++i >= args.length) {
                            System.err.println(
                                    "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac>");
                            return;
                        }
                        size = Integer.parseInt(args[i]);
                    } else if (args[i].equalsIgnoreCase("-packetCount")) {
                        if (++i >= args.length) {
                            System.err.println(
                                    "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac>");
                            return;
                        }
                        numPac = Integer.parseInt(args[i]);
                    } else if (args[i].equalsIgnoreCase("-timeout")) {
                        if (++i >= args.length) {
                            System.err.println(
                                    "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
                            return;
                        }
                        // Seconds to milliseconds, e.g. -timeout 2 gives 2000.
                        timeOut = Integer.parseInt(args[i]) * 1000;
                    } else if (args[i].equalsIgnoreCase("-packetInterval")) {
                        if (++i >= args.length) {
                            System.err.println(
                                    "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
                            return;
                        }
                        packetInterval = Integer.parseInt(args[i]);
                    } else if (args[i].equalsIgnoreCase("-targets")) {
                        if (++i >= args.length) {
                            System.err.println(
                                    "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
                            return;
                        }
                        targetsSpec = args[i];
                    }
                }
                // Set the timeout value in the EgTest object.
                if (timeOut > 0 && numPac > 0) {
                    timeout = timeOut * numPac;
                    // set default timeout value
                    defaultTimeout = timeout;
                }
                // These command strings lack the cmd.exe prefix that executeTest adds on Windows.
                String preCmd = EgInstallInfo.getBinDir() + "nfping ";
                String postCmd = " -t " + packetInterval +
                " -s " + size + " -n " + numPac + " -w " + timeOut + " -i";

                // now process targetsSpec
                if (
            		targetsSpec != null &&
            		targetsSpec.length() > 0 &&
            		!targetsSpec.equalsIgnoreCase("none")) {

			StringTokenizer st = new StringTokenizer(targetsSpec, "|");
			targets = new String[st.countTokens()];
			names = new String[targets.length];

			for (int i = 0; i < targets.length; i++) {
				String val = st.nextToken().trim();
				int index = val.indexOf(':');
				if (index < 0) {
					targets[i] = val;
					names[i] = val;
				} else {
					names[i] = val.substring(0, index);
					targets[i] = val.substring(index + 1);
				}
                procList.
                        add(preCmd + targets[i] + postCmd);
			}
                }

            } else {
                System.err.println(
                        "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
            }
        } else {
            System.err.println(
                    "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>");
        }
    }

    /**
     * Takes the first whitespace token as a number, drops any trailing unit or comma, makes it
     * positive and divides by 1000, so "250ms," and "250" give 0.25. Returns -5.0 for an empty or
     * unparsable value.
     */
    private double getVal(String sval) {
        double val;
        StringTokenizer st = new StringTokenizer(sval);
        if (st.countTokens() < 1) {
            return -5.0;
        }
        String firstTok = st.nextToken().replaceAll("[^0-9.]+$", "");
        try {
            val = Double.parseDouble(firstTok);
            if (val < 0) {
                val = Math.abs(val);
            }
        } catch (Exception e) {
            return -5.0;
        }
        val = val / 1000;
        return val;
    }

    /**
     * Runs every target even after one fails and returns false if any failed; multi-target runs
     * call updateAllResultSets(true), while the single-host path uses the no-argument form.
     */
    public boolean executeTest() {
        initTest();

        if (targets != null && targets.length > 0) {
            boolean result = true;
            for (int i = 0; i < targets.length; i++) {
                // The row key must be set before each call because the private executeTest reads
                // realIndex, not its argument, when adding values.
                realIndex = index + names[i];
                if (!executeTest(targets[i])) {
                    result = false;
                }
            }
            updateAllResultSets(true);
            return result;
        } else {
            realIndex = index;
            boolean result = executeTest(targetHost);
            updateAllResultSets ();
            return result;
        }
    }
    private boolean executeTest(String target) {
        // Reset to -1 so values from the previous target never carry over into this row.
        minDelay = -1;
        avgDelay = -1;
        lossPct = -1;

        // The target is pasted into a shell command, so anything outside the host-name pattern is
        // rejected before any process is started.
        if (!isHostName(target)) {
            errorMsg =
                    new String("Execution of nfping failed for this target " + target);
            addValueToResultSet(realIndex, minDelayIndex, -1.0);
            addValueToResultSet(realIndex, avgDelayIndex, -1.0);
            addValueToResultSet(realIndex, lossPctIndex, -1.0);
            if (numOutputFields > availabilityIndex) {
                addValueToResultSet(realIndex,
                        availabilityIndex, -1.0);
            }

            return false;
        }

        String cmd = (isWindowsOS ? "cmd.exe /c " : "") + EgInstallInfo.getBinDir() + "nfping " + target +
                                 " -t " + packetInterval + " -s " + size + " -n " +
                                 numPac + " -w " + timeOut + " -i";

        System.out.println("cmd =" + cmd);

        long bt = System.currentTimeMillis();
        EgUtilities egutil = EgUtilities.createInstance();
        // Element 0 of the returned list holds the output lines; a list with fewer than two
        // elements is treated as a failed run.
        ArrayList al = egutil.getExecOutputLines(cmd);
        long at = System.currentTimeMillis();

        System.out.println("NetworkTest" + " for targetHost: " + targetHost + " reportingName: " + reportingName + " target: " + target + " took " + (at - bt));

        if (al == null || al.size() < 2) {
            errorMsg =
                    new String("Execution of nfping failed for this target " + target);
            addValueToResultSet(realIndex, minDelayIndex, -1.0);
            addValueToResultSet(realIndex, avgDelayIndex, -1.0);
            addValueToResultSet(realIndex, lossPctIndex, -1.0);
            if (numOutputFields > availabilityIndex) {
                addValueToResultSet(realIndex,
                        availabilityIndex, -1.0);
            }

            return false;
        }
        ArrayList rv = (ArrayList) al.get(0);
        if (rv == null || rv.size() == 0) {
            errorMsg =
                    new String("Execution of nfping failed for this target " + target);
            addValueToResultSet(realIndex, minDelayIndex, -1.0);
            addValueToResultSet(realIndex, avgDelayIndex, -1.0);
            addValueToResultSet(realIndex, lossPctIndex, -1.0);
            if (numOutputFields > availabilityIndex) {
                addValueToResultSet(realIndex,
                        availabilityIndex, -1.0);
            }

            return false;
        }

	try {

        String z = null;
        // -5 marks a value not found in otherwise valid output, distinct from the -1 used for
        // failed runs.
        lossPct = -5.0;
        minDelay = -5.0;

        avgDelay = -5.0;

        String str = "";

        for (int i=0; i < rv.size(); i++) {

		str = (String) rv.get(i);

        	if (str != null) {
                	// For a line like "10 sent, 8 received (20% loss)", splitting on "%" gives "10
                	// sent, 8 received (20", and splitting that on "(" gives "20" as the second
                	// token, so lossPct becomes 20.0; a parse failure leaves it at -5.
                	int idx = str.indexOf("% loss");
                	if (idx >= 0) {
                    		StringTokenizer gtk = new StringTokenizer(str, "%");
                    		if (gtk.countTokens() >= 2) {
                        		z = gtk.nextToken();
                        		idx = z.indexOf("(");
                        		if (idx >= 0) {
                            			gtk = new StringTokenizer(z, "(");
                            			if (gtk.countTokens() >= 2) {
                                			z = gtk.nextToken();
                                			z = gtk.nextToken();
                                			try {
                                    			lossPct = Double.parseDouble(z);
                                			} catch (Exception e) {
                                    			}
                            			}
                        		}
                    		}
                	} else {
                    		// For a line like "Minimum = 10ms, Maximum = 30ms, Average = 20ms",
                    		// the "=" tokens are "Minimum ", " 10ms, Maximum ", " 30ms, Average "
                    		// and " 20ms"; the second and fourth go to getVal, giving 0.01 and
                    		// 0.02.
                    		idx = str.indexOf("Minimum =");
                    		if (idx >= 0) {
                        		idx = str.indexOf("Maximum =");
                        		String minVal = "";
                        		String avgVal = "";
                        		if (idx >= 0) {
                            			StringTokenizer gtk = new StringTokenizer(str, "=");
                            			if (gtk.countTokens() >= 4) {
                                			z = gtk.nextToken();
                                			minVal = gtk.nextToken().trim();
                                			z = gtk.nextToken();
                                			avgVal = gtk.nextToken().trim();
                                			minDelay = getVal(minVal);
                                			avgDelay = getVal(avgVal);
                            			}
                        		}
                    		}
                	}
		}
        }

        // Readings above 100 are logged along with the raw output and clamped to 100, so
        // availability is computed from a valid percentage.
        if (lossPct > 100.0) {
            errorMsg = "packet loss is greater than 100  " + lossPct;


            logToErrorFile("ERROR", entity, errorMsg + " AL is " + al + " Command was - " + cmd + "for the target " + target);
            lossPct = 100.0;
        }
        // Availability is all or nothing: 0 at total loss, 100 at any lower loss, and -5 when loss
        // was not found.
        if (lossPct == 100.0) {
            availability = 0;
        } else if (lossPct < 0) {
            availability = -5;
        } else {
            availability = 100;
        }

        addValueToResultSet(realIndex,
                minDelayIndex, minDelay);
        addValueToResultSet(realIndex,
                avgDelayIndex, avgDelay);
        addValueToResultSet(realIndex,
                lossPctIndex, lossPct);
        if (numOutputFields > availabilityIndex) {
            addValueToResultSet(realIndex,
                    availabilityIndex, availability);
        }

        return true;

        } catch (Exception _io_e_) {
            // On an unexpected error, whatever was parsed so far is logged and kept if positive;
            // zero or negative values, including the -5 markers, become -1, and a non-positive
            // loss also sets availability to -1.
            errorMsg = new String("Exception during nfping process for this target " + target + " " + _io_e_.toString());
            logToErrorFile("Exception[" + realIndex + "]", entity, errorMsg);
            logToErrorFile("OUTPUT[" + realIndex + "]", entity, al.toString());
            String toWrite = "minDelay=>" + minDelay + " avgDelay =>" + avgDelay + " lossPct =>" + lossPct + "availability=>" + availability;
            logToErrorFile("ExceptionOutput[" + realIndex + "]", entity, toWrite);

            if (minDelay <= 0) {
                addValueToResultSet(realIndex, minDelayIndex, -1.0);
            } else {
                addValueToResultSet(realIndex, minDelayIndex, minDelay);
            }
            if (avgDelay <= 0) {
                addValueToResultSet(realIndex, avgDelayIndex, -1.0);
            } else {
                addValueToResultSet(realIndex, avgDelayIndex, avgDelay);
            }
            if (lossPct <= 0) {
                addValueToResultSet(realIndex, lossPctIndex, -1.0);
                availability = -1;
            } else {
                addValueToResultSet(realIndex, lossPctIndex, lossPct);
            }

            if (numOutputFields > availabilityIndex) {
                addValueToResultSet(realIndex, availabilityIndex, availability);
            }
        return false;
        }
    }

    /**
     * Allows letters, digits, dot, underscore and colon, plus hyphens after the first character;
     * an empty string, a leading hyphen or any space fails the match.
     */
    private static boolean isHostName(String host) {
        return host != null && host.matches("[A-Za-z0-9._:][A-Za-z0-9._:\\-]*");
    }

    /**
     * Acts only on Windows: it asks EgUtilities for the process ids matching the procList command
     * lines and kills any it finds.
     */
    public void killProcess () {

        if (isWindowsOS) {
            if (procList == null || procList.size() == 0) {
                System.out.println("NetworkTest procList is not set");
                return;
            }
            ArrayList al = egutil.getPid(procList);

            if (al != null && al.size() > 0) {
                System.out.println("Killing Network Test processes " + al);
                egutil.killProcesses(al);
            }
        }
    }

}
