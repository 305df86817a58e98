/*
 * Parses a hardware description into seven reported text values. The constructor sets the measure
 * count to seven. computeMeasures runs collectMetrics, takes the table stored under reportingName
 * in totalHash, and walks the seven-line list held under its "hardware" key, splitting each "key:
 * value" line on the colon. Keys that are never found, or whose values are empty, are reported as
 * "-", and the seven values go to addNewMeasure together in a fixed order. main builds the test
 * from the command-line arguments and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MITKRSysTest_cf extends MITKRSBaseTest
{

    /**
     * The flags set here are inherited; the count of seven matches the number of values
     * computeMeasures adds in its single list.
     */
    public MITKRSysTest_cf(String args[])
    {
        super(args);
		isNewDynamicInfoTest = true;
		setConfigInfoTestFlag(false);
        setMeasureCount(7);
    }

    /**
     * The hashEntity argument is not read; input comes only from totalHash after collectMetrics().
     * An exception thrown anywhere in the pass ends at the catch below, and no measure is added in
     * that case.
     */
    @Override
    @SuppressWarnings("rawtypes")
	public void computeMeasures(Hashtable hashEntity)
    {
        try
        {
            System.out.println("" + entity + "," + "we are in before collectMetrics:::" + reportingName);
            collectMetrics();
            System.out.println("" + entity + "," + "we are in after collectMetrics:::" + reportingName);
            // The lookup follows collectMetrics(), so it sees whatever that call has left in
            // totalHash for this reportingName.
            @SuppressWarnings("unchecked")
			Hashtable hardwareHT = (Hashtable)totalHash.get(reportingName);
            System.out.println("" + entity + "," + "hardwareHT===>" + hardwareHT + "," + "reportingName======>" + reportingName);
            if(hardwareHT != null && hardwareHT.size() > 0 && hardwareHT.containsKey("hardware"))
            {
                // Each field starts at the sentinel "-5", which after the loop marks a key that
                // was never found and is then turned into "-".
                String existVersion = "-5";
                String cpuCount = "-5";
                String cpuFrequency = "-5";
				String versionValue = "-5";
                String cpu = "-5";
                String platformValue = "-5";
                String boardNameValue = "-5";
                ArrayList hardwareList = (ArrayList)hardwareHT.get("hardware");
                System.out.println("" + entity + "," + "hardwareList====>" + hardwareList + "," + "reportingName=====>" + reportingName);
                // Exactly seven lines are required; a list of any other length, for example six
                // when one key is absent, produces no measure at all for this pass.
                if(hardwareList != null && hardwareList.size() == 7)
                {
                    // Each line is tested against every key independently, so when a key appears
                    // twice the later line's value replaces the earlier one.
                    for(int i = 0; i < hardwareList.size(); i++)
                    {
                        String line = (String)hardwareList.get(i);
                        if(line == null || line.trim().length() <= 0)
                            continue;
						// The version value is taken as the second token without comparing the
						// key, so any line starting with "version" that has exactly one colon sets
						// it, e.g. "version: 2.1" gives "2.1".
						if(line.trim().startsWith("version"))
                        {
                            System.out.println("" + entity + "," + "versionValue_line===>" + line + "," + "versionValue1====>" + versionValue + "," + "reportingName====>" + reportingName);
                            StringTokenizer versionSplit = new StringTokenizer(line, ":");
                            // countTokens() == 2 requires exactly one colon; a value that itself
                            // contains a colon gives three tokens and leaves the field at its
                            // previous value.
                            if(versionSplit.countTokens() == 2)
                            {
								versionSplit.nextToken();
                                versionValue = versionSplit.nextToken().trim();
                            }
                            System.out.println("" + entity + "," + "versionValue2===>" + versionValue + "," + "reportingName====>" + reportingName);
                        }
                        // "cpu-count" and "cpu-frequency" lines also start with "cpu" and enter
                        // this block, so the exact key comparison below keeps them out:
                        // "cpu-count: 4" splits to the key "cpu-count", which is not "cpu", and
                        // cpu stays unchanged.
                        if(line.trim().startsWith("cpu"))
                        {
                            System.out.println("" + entity + "," + "cpu_line===>" + line + "," + "cpu1====>" + cpu + "," + "reportingName====>" + reportingName);
                            StringTokenizer cpuSplit = new StringTokenizer(line, ":");
                            if(cpuSplit.countTokens() == 2)
                            {
                                String temp = cpuSplit.nextToken().trim();
                                if(temp.equals("cpu"))
                                    cpu = cpuSplit.nextToken().trim();
                            }
                            System.out.println("" + entity + "," + "cpu2===>" + cpu + "," + "reportingName=====>" + reportingName);
                        }
                        if(line.trim().startsWith("cpu-count"))
                        {
                            System.out.println("" + entity + "," + "cpuCount1_line===>" + line + "," + "cpuCount1====>" + cpuCount + "," + "reportingName======>" + reportingName);
                            StringTokenizer cpuCountSplit = new StringTokenizer(line, ":");
                            if(cpuCountSplit.countTokens() == 2)
                            {
                                String temp = cpuCountSplit.nextToken().trim();
                                if(temp.equals("cpu-count"))
                                    cpuCount = cpuCountSplit.nextToken().trim();
                            }
                            System.out.println("" + entity + "," + "cpuCount2===>" + cpuCount + "," + "reportingName=====>" + reportingName);
                        }
                        // Only frequencies written in MHz are accepted; "cpu-frequency: 1200MHz"
                        // yields "1200", while a line ending in GHz skips this block, so the field
                        // stays "-5" and is reported as "-".
                        if(line.trim().startsWith("cpu-frequency") && line.trim().endsWith("MHz"))
                        {
                            System.out.println("" + entity + "," + "cpuFrequency1_line===>" + line + "," + "cpuFrequency1====>" + cpuFrequency + "," + "reportingName=====>" + reportingName);
                            StringTokenizer cpuFrequencySplit = new StringTokenizer(line, ":");
                            if(cpuFrequencySplit.countTokens() == 2)
                            {
                                String temp = cpuFrequencySplit.nextToken().trim();
                                if(temp.equals("cpu-frequency"))
                                {
                                    cpuFrequency = cpuFrequencySplit.nextToken().trim();
                                    // Three characters are cut, the length of "MHz".
                                    if(cpuFrequency.trim().endsWith("MHz"))
                                        cpuFrequency = cpuFrequency.substring(0, cpuFrequency.length() - 3);
                                }
                            }
                            System.out.println("" + entity + "," + "cpuFrequency2===>" + cpuFrequency + "," + "reportingName=====>" + reportingName);
                        }
                        // The architecture-name value is kept in existVersion and reported third
                        // in measureList.
                        if(line.trim().startsWith("architecture-name"))
                        {
                            System.out.println("" + entity + "," + "archtectName1_line===>" + line + "," + "archtectName1===>" + existVersion + "," + "reportingName=====>" + reportingName);
                            StringTokenizer archLineSplit = new StringTokenizer(line, ":");
                            if(archLineSplit.countTokens() == 2)
                            {
								String tempArch = archLineSplit.nextToken().trim();
                                if(tempArch.equals("architecture-name"))
                                    existVersion = archLineSplit.nextToken().trim();
                            }
                            System.out.println("" + entity + "," + "archtectName2===>" + existVersion + "," + "reportingName======>" + reportingName);
                        }
                        if(line.trim().startsWith("board-name"))
                        {
                            System.out.println("" + entity + "," + "boardName_line===>" + line + "," + "boardName===>" + boardNameValue + "," + "reportingName=====>" + reportingName);
                            StringTokenizer boardNameSplit = new StringTokenizer(line, ":");
                            if(boardNameSplit.countTokens() == 2)
                            {
								String tempBoard = boardNameSplit.nextToken().trim();
                                if(tempBoard.equals("board-name"))
                                    boardNameValue = boardNameSplit.nextToken().trim();
                            }
                            System.out.println("" + entity + "," + "boardName2===>" + boardNameValue + "," + "reportingName======>" + reportingName);
                        }
                        // This uses the same exact-key guard as cpu: a line such as "platform-x:
                        // y" starts with "platform", but its key differs, so platformValue is left
                        // alone.
                        if(line.trim().startsWith("platform"))
                        {
                            System.out.println("" + entity + "," + "platform1_line===>" + line + "," + "platform1===>" + platformValue + "," + "reportingName====>" + reportingName);
                            StringTokenizer platformSplit = new StringTokenizer(line, ":");
                            System.out.println("platformSplit.countTokens()===>" + platformSplit.countTokens() + "," + "reportingName====>" + reportingName);
                            if(platformSplit.countTokens() == 2)
                            {
                                String platform = platformSplit.nextToken().trim();
                                if(platform.equals("platform"))
                                    platformValue = platformSplit.nextToken().trim();
                            }
                            System.out.println("" + entity + "," + "platform2===>" + platformValue + "," + "reportingName=====>" + reportingName);
                        }
                    }

                    // values that were not found are reported as "-"
                    if(platformValue == null || platformValue.trim().length() == 0 || platformValue.trim().equals("-5"))
                        platformValue = "-";
                    // An empty value also lands here: "board-name: " splits into the key and a
                    // blank token, which trims to "" and becomes "-".
                    if(boardNameValue == null || boardNameValue.trim().length() == 0 || boardNameValue.trim().equals("-5"))
                        boardNameValue = "-";
                    if(existVersion == null || existVersion.trim().length() == 0 || existVersion.trim().equals("-5"))
                        existVersion = "-";
                    if(versionValue == null || versionValue.trim().length() == 0 || versionValue.trim().equals("-5"))
                        versionValue = "-";
                    if(cpu == null || cpu.trim().length() == 0 || cpu.trim().equals("-5"))
                        cpu = "-";
                    if(cpuCount == null || cpuCount.trim().length() == 0 || cpuCount.trim().equals("-5"))
                        cpuCount = "-";
                    if(cpuFrequency == null || cpuFrequency.trim().length() == 0 || cpuFrequency.trim().equals("-5"))
                        cpuFrequency = "-";
                    // This order fixes each value's position: platform, board name, architecture
                    // name, version, cpu, cpu count, then cpu frequency, which gives seven entries
                    // to match setMeasureCount(7).
                    ArrayList measureList = new ArrayList();
                    measureList.add(platformValue);
                    measureList.add(boardNameValue);
                    measureList.add(existVersion);
                    measureList.add(versionValue);
                    measureList.add(cpu);
                    measureList.add(cpuCount);
                    measureList.add(cpuFrequency);
                    System.out.println("" + entity + "," + "measureList=====>" + measureList + "," + "reportingName=====>" + reportingName);
                    // All seven values go in one call, so a pass yields either a full row or, when
                    // the size check fails, nothing.
                    addNewMeasure(measureList);
                }
            }
        }
        catch(Exception e)
        {
            // Failures are reported against targetHost and swallowed, so the caller returns
            // normally.
            logToErrorFile("Error:", "" + entity + "," + "Exception occured in computeMeasure for Host:", targetHost);
            System.out.println("" + entity + "," + "Exception occured in computeMeasure:::" + e.toString() + "," + "reportingName=====>" + reportingName + "," + "targetHost:::" + targetHost);
            e.printStackTrace();
        }
    }

    /**
     * Runs one pass with the command-line arguments and an empty table, which computeMeasures does
     * not read.
     */
    public static void main(String args[])
    {
        MITKRSysTest_cf baseTest = new MITKRSysTest_cf(args);
        Hashtable hashEntity = new Hashtable();
        baseTest.computeMeasures(hashEntity);
    }
}
