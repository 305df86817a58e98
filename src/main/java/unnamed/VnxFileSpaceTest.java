/*
 * Collects space figures for each file system of every name in the list that final_measures holds
 * under reportingName. For each name it runs server_df over SSH and turns each data row into
 * total, used and free space plus used and free percentages, keyed "name/filesystem".
 * computeMeasures posts these through debugComputeMeasures(true), while main loops
 * debugComputeMeasures(false), which only parses and prints. carryOver and key1 persist across the
 * rows of one output, because a long file system name can sit alone on its row with its figures on
 * the next.
 */
package unnamed;

import java.util.StringTokenizer;

public class VnxFileSpaceTest extends VnxBase {

    /**
     * Five values are posted per file system, matching the five-entry list built for each row.
     */
    public VnxFileSpaceTest(String[] args) {
        super(args);
        setMeasureCount(5);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(java.util.Hashtable params) {
        debugComputeMeasures(true);
    }
    

    /**
     * postMeasures alone decides whether parsed rows reach addNewMeasure. An exception outside the
     * per-command try, such as a failed cast, ends the pass for every remaining name and is
     * logged.
     */
    public void debugComputeMeasures(boolean postMeasures) {

    try {

        setData();

        java.util.ArrayList vals = null;

        java.util.ArrayList luList = (java.util.ArrayList) final_measures.get(reportingName);

        int count = 0;
        if (luList != null && luList.size() > 0)
            count=luList.size();

        String key = "";
        for (int j = 0; j < count; j++) {

        String lunname = (String) luList.get(j);
        java.util.ArrayList output = null;
        java.util.ArrayList output1 = new java.util.ArrayList();

        String command = "NAS_DB=/nas;export NAS_DB;/nas/bin/server_df " + lunname + " ";
        System.out.println("[VnxFileSpaceTest] Command======>" + command);
        try {
            output = new EgJavaSSH(controllerIp, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command);
            if (debug)
                System.out.println("[VnxFileSpaceTest] output======>" + output);
        } catch (Exception e) {
            System.out.println("[" + getClass().getName() + "] Exception while executing command : " + e);
            logToErrorFile("ERROR", entity+" : "+reportingName, "Exception while executing command  : " + e.toString());
        }

            // a two-element result holds the standard output and the error output
            if (output != null && output.size() == 2) {
                output1 = (java.util.ArrayList) output.get(1);
                output = (java.util.ArrayList) output.get(0);
            }

        // Empty output skips only this mover; the movers after it are still run.
        if (output == null || output.size() == 0) {
            System.out.println("Command Exeution Error: " + output1);
            logToErrorFile("ERROR", entity, "Command Exeution Error: " + output1);
            continue;
        }

        String key1, key2;
        double totalSpace, usedSpace, freeSpace, freePercent, usedPercent;
        String globLine="";
        boolean carryOver = false;

        key1 = "";

            for (int k = 0; k < output.size(); k++) {
                String tmpLine = (String) output.get(k);
                if (tmpLine == null || tmpLine.trim().length() == 0) {continue;}
                
                String strTemp = tmpLine.toUpperCase().trim();
                // Header rows and any row containing a colon never reach the tokenizer.
                if (strTemp.startsWith("FILESYSTEM") || strTemp.indexOf(":") > -1) {continue;}

                StringTokenizer st10 = new StringTokenizer(strTemp, " ");

                int numTokens = st10.countTokens();
                if (numTokens == 1) {
                    // a long file system name is printed alone and its values follow on the next line
                    carryOver = true;
                    key2 = st10.nextToken();
                    key1 = lunname + "/" + key2;
                    System.out.println("Carry over. desc = "+key1);
                    continue;
                } else {
	                    // With no carried name, the first token is the file system name. With one,
	                    // key1 from the lone-name row is kept and the first token is already the
	                    // total.
	                    if (!carryOver) {
		                    key2 = st10.nextToken();
		                    key1 = lunname + "/" + key2;
	                    }
                }

                // A row is kept with six or more tokens, or with exactly five when it follows a
                // lone name. For example "FS1 2048 512 1536 25% /fs1" has six tokens, and the
                // values row after a lone name has five.
                if (numTokens < 6 && (!carryOver || numTokens < 5) ) {
	                System.out.println("Skipped processing line due to token count mismatch : "+tmpLine);
	                continue;
                }

                vals = new java.util.ArrayList();

                freePercent = -5;
                usedPercent = -5;

                // Each figure is divided by 1024 only when positive, so the -5 sentinel survives.
                // For example 2048, 512 and 1536 become 2, 0.5 and 1.5.
                totalSpace = Stringtodouble(st10.nextToken());
                usedSpace = Stringtodouble(st10.nextToken());
                if (usedSpace > 0)
                    usedSpace = usedSpace/1024.0;

                freeSpace = Stringtodouble(st10.nextToken());
                if (freeSpace > 0)
                    freeSpace = freeSpace/1024.0;

                // Percentages come from the scaled figures, so the example gives 25 used and 75
                // free. Both stay -5 when the total is zero or unparseable.
                if (totalSpace > 0) {
                    totalSpace = totalSpace/1024.0;
                    usedPercent = ((usedSpace/totalSpace)*100.0);
                    freePercent = ((freeSpace/totalSpace)*100.0);
                }

		        vals.add( new Double(totalSpace) );
                vals.add( new Double(usedSpace) );
                vals.add( new Double(freeSpace) );
                vals.add( new Double(usedPercent) );
                vals.add( new Double(freePercent) );

		if(debug) { System.out.println("[VnxFileSpaceTest]info======>" + key1 + " measures=====>" + vals); }

		if (postMeasures)
		    addNewMeasure(key1, vals);

                // Clearing carryOver after a values row makes the next row supply its own name
                // again.
                if (carryOver && numTokens >= 5) {
                    carryOver = false;
                }

            } //for
        } //for

        return;
    } catch (Exception e1) {
        logToErrorFile("ERROR", reportingName+" : "+entity, "Error: " + e1.toString());
        System.out.println("ERROR : "+entity+ " : "+reportingName+" : " + e1.toString());
    }

    }

    /**
     * Returns -5 for anything Double.parseDouble rejects, null included, so a bad field looks the
     * same as an unset one.
     */
    private double Stringtodouble(String string)
    {
        double number=-5;
        try {
        number = Double.parseDouble(string);
        } catch (Exception e) {number=-5;}
        return number;
    }

    /**
     * Sets the SSH port and login fields used by the standalone loop in main.
     */
    void debugSetTestParams()
    {
	sshPort = 22;
	aluser = "nasadmin";
	alpassword = "nasadmin";
	
    }


    public static void main(String args[]) {

	    VnxFileSpaceTest test = new VnxFileSpaceTest(args);
	    test.debugSetTestParams();

    try {

	while(true) {

		System.out.println("----------------New Run-------------");
	    	test.debugComputeMeasures(false);
	    	Thread.sleep(5000);

	}

    } catch (Exception e) { e.printStackTrace(); }

    } //main


}
