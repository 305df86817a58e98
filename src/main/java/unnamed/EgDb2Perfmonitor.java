/*
 * Collects DB2 metrics for one port and instance, started from main with the port and the instance
 * name. getDatabases runs "list database directory" through db2cmd with its output redirected to a
 * file, parses the database names from that file and deletes it. writeToFile then takes a lock
 * file and runs a snapshot command for each database plus an instance command. It turns each "key
 * = numeric value" line into a Properties entry, stores the set in db2<port>.dat under the agent
 * config directory and deletes the lock. The static port must be set in main before either method
 * runs, because every file name is built from it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class EgDb2Perfmonitor
{
	/**
	 * Port taken from the first command-line argument; it is static so that getDatabases and
	 * writeToFile can build per-port file names such as db2<port>.dbs, .snp and .ist without
	 * passing it along.
	 */
	private static String port = "";
	/**
	 * Full path of the properties file written at the end of writeToFile; writeToFile sets it from
	 * the config directory and the name main passes in.
	 */
	private String outputFileName = "";
	private static EgConfigInfo configInfo = new EgConfigInfo();
	private EgUtilities egutil = EgUtilities.createInstance();

    /**
     * Runs only with exactly two arguments, the port and then the instance name; any other count
     * does nothing. For the arguments "50000 inst1" the output file is db250000.dat and the stored
     * instance name is inst1.
     */
    public static void main(String[] args)
    {
        if(args.length == 2)
        {
            String fileName = "db2" + args[0].trim() + ".dat";
            String instanceName = args[1].trim();

            port = args[0].trim();
            EgDb2Perfmonitor egdb2p = new EgDb2Perfmonitor();
            egdb2p.writeToFile(fileName, instanceName);
        }
    }

    /**
     * Prints each database name found by getDatabases to standard output, one per line.
     */
    private void showResult()
    {
        ArrayList names = getDatabases();
        int n = names.size();

        for (int i = 0; i < n; i++)
        {
            System.out.println((String)names.get(i));
        }
    }

    /**
     * Returns the distinct database names in the DB2 catalog listing, in the order they first
     * appear. The command redirects its output to db2<port>.dbs, so the names are read from that
     * file and not from the process. If the file does not appear, an empty list comes back, and
     * the file is deleted after reading.
     */
    private ArrayList getDatabases()
    {
        String fileName = configInfo.egAgentConfigDir + "db2" + port + ".dbs";
        String command = "db2cmd -c -w -i db2 \"list database directory\" > "+fileName;

        ArrayList names = new ArrayList() ;
        BufferedReader stdoutData = null;
        File fileToExec = null;
        String dbName = null;
        int dbNameFound = 0;

        try
        {
            // The command's own return value is not used; the redirection in the command line
            // leaves the text that is parsed below.
            egutil.getExecOutputLines(command);
            fileToExec = new File(fileName);
            if(!fileToExec.exists())
            {
                return names ;
            }

            stdoutData = new BufferedReader( new FileReader(fileToExec));
            if(stdoutData == null)
            {
                return names;
            }

            if(stdoutData != null)
            {
                String line = "";

                // skip the header up to the first line mentioning "Database"
                while(true)
                {
                    line = stdoutData.readLine();
                    if(line != null)
                    {
                        if(line.indexOf("Database") >= 0)
                        {
                            break;
                        }
                    }
                    else
                    {
                        line = null;
                        break;
                    }
                }

                // Each entry in the listing starts with a "Database name = X" line. X is
                // remembered and is added to the list only once a later drive or directory line
                // confirms the entry.
                while((line = stdoutData.readLine()) != null)
                {
                    line = line.trim();
                    if(line.startsWith("Database name"))
                    {
                        StringTokenizer st = new StringTokenizer(line, "=");
                        if( st.hasMoreTokens() )
                        {
                            st.nextToken();
                            // The text after the first "=" becomes the current name, so "Database
                            // name = SAMPLE" gives SAMPLE.
                            dbName = st.nextToken().trim();
                            // Zero marks that the current name has not been added yet; the check
                            // after the loop relies on it.
                            dbNameFound = 0;
                        }
                        continue;
                    }
                    //we look for two possibilities here. "Database Drive or Database Directory"
                    if(line.startsWith("Database drive") || line.toLowerCase().indexOf("database directory") >= 0)
                    {
                        //we now assume that name of database is set and put it in the list.
                        //before we do, just check if the list does not already contain it
                        if(dbName!= null && !names.contains(dbName))
                        {
                            // The contains check keeps each name once, even when it is catalogued
                            // more than once.
                            names.add(dbName);
                        }
                        // One marks that the current name has been handled, so the check after the
                        // loop will not add it again.
                        dbNameFound = 1;
                        continue;
                    }

                    //if nothing matches, then simply continue

                }

            }
            if(stdoutData != null)
            {
                stdoutData.close();
            }
            // The listing file is removed after each run, so every call reads a freshly written
            // catalog.
            fileToExec.delete();

        }
        catch(IOException e)
        {
            e.printStackTrace();
            if(stdoutData != null)
            {
                try
                {
                    stdoutData.close();
                }
                catch(IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            fileToExec.delete();
        }

        // Covers a last name whose entry had no drive or directory line before the file ended; it
        // is still added if it is not already present.
        if(dbNameFound == 0 && dbName != null)
        {
            if(!names.contains(dbName))
                names.add(dbName);
        }

        return names;
    }

    /**
     * Builds one properties file for the instance. Any existing lock file db2<port>.loc is
     * removed, then up to five attempts are made to create it again, with a two-second pause after
     * each failed attempt. Once the lock is created, all metrics are gathered into one Properties,
     * stored in outputFileName and the lock is deleted; the method returns right after a
     * successful store. An exception not caught inside an attempt ends the method and removes the
     * lock.
     */
    private void writeToFile(String fileName, String instanceName)
    {

        String installDir = EgInstallInfo.getInstallDir() ;
        String snapLibDir = installDir + "/lib/" ;
        String instanceDataFileName = "" ;
        int index = 0;
        OutputStream outStream  = null ;
        BufferedReader stdoutData = null ;
        String name = instanceName ;

        outputFileName = configInfo.egAgentConfigDir + fileName;

        // Database names are gathered before the lock is taken, so the lock is held only while the
        // snapshots run and the file is written.
        ArrayList dbNames = getDatabases();
        if(dbNames == null)
        {
            return ;
        }
        File fxx = null;
        try
        {

            if(fileName != null && !fileName.equals(""))
            {
                index = fileName.lastIndexOf(".dat");
            }

            String fileStartName = "";
            if( index != -1 )
            {
                // Strips the ".dat" suffix to get the lock name: db250000.dat gives db250000 and
                // then db250000.loc. EgDb2Test derives the same name from db2<port>.dat, so this
                // writer and that reader share the lock.
                fileStartName = fileName.substring(0, index);
            }

            String lockFileName = configInfo.egAgentConfigDir + fileStartName + ".loc";
            fxx = new File(lockFileName);

            try
            {
                // A lock left over from an earlier run is removed first, so the first
                // createNewFile below normally succeeds.
                fxx.delete();

            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }
            for(int i = 0 ; i < 5 ; i++)
            {
                boolean ret1;

                // createNewFile is atomic and returns false when the lock already exists, so only
                // one holder can go on at a time.
                ret1 = fxx.createNewFile();
                if(ret1)
                {

                    Properties p = new Properties();
                    // The instance name is stored as given. Database names follow as 0dbName,
                    // 1dbName and so on, with numdb holding their count; with no databases, numdb
                    // is never set.
                    p.setProperty("instanceName", name);   //input instance name from commandLine

                    for(int j = 0 ; j < dbNames.size() ; j++)
                    {
                        String dbName = (String)dbNames.get(j) ;

                        p.setProperty("numdb", ""+dbNames.size());
                        p.setProperty(j+"dbName", dbName);
                        //for each snapshot for a database
                        String outputFile = configInfo.egAgentConfigDir + "db2"+port+".snp";
                        // Every database writes its snapshot to the same db2<port>.snp file, which
                        // the next database's command overwrites. Each output is read in full
                        // before the next command runs.
                        String command = "db2cmd  -c -w -i " + snapLibDir + "egdb2snap " +  dbName + "  >"+outputFile ;

                        egutil.getExecOutputLines( command );

                        try
                        {
                            stdoutData = new BufferedReader(new FileReader(outputFile));

                            if(stdoutData != null)
                            {
                                if(stdoutData != null )
                                {
                                    String line = "";
                                    // Skips lines until one contains both "Database" and
                                    // "Snapshot". Lines before it are ignored, and if no such line
                                    // is found the parse loop below reads nothing.
                                    while(true)
                                    {
                                        line = stdoutData.readLine();
                                        if(line != null )
                                        {
                                            if( !(line.indexOf("Database") >=0 && line.indexOf("Snapshot") >= 0 ) )
                                            {
                                                line = null;
                                            }
                                            else
                                            {
                                                break;
                                            }
                                        }
                                        else
                                        {
                                            line = null;
                                            break;
                                        }
                                    }

                                    while (( line = stdoutData.readLine()) != null)
                                    {
                                        String theKey = "";
                                        String theValue = "";

                                        // Lines without "=" carry no metric and are passed over.
                                        if( line.indexOf("=") == -1 )
                                        {
                                            continue;
                                        }
                                        StringTokenizer stTemp = new StringTokenizer(line, "=");
                                        if(stTemp.hasMoreTokens())
                                        {
                                            // The database name is put in front of the key so that
                                            // the metrics of different databases do not collide in
                                            // the single Properties.
                                            theKey = dbName + stTemp.nextToken().trim();
                                        }

                                        // A line with a key but nothing after "=" keeps an empty
                                        // value and is still stored, because the digit check below
                                        // runs only when a value token exists.
                                        theValue = "" ;
                                        StringBuffer finalKey = new StringBuffer();

                                        if(stTemp.hasMoreTokens())
                                        {
                                            theValue = stTemp.nextToken().trim() ;

                                            // Only values that start with a digit are kept; an
                                            // empty value is skipped like any other non-numeric
                                            // value.
                                            if( theValue.length() == 0 || !Character.isDigit(theValue.charAt(0)))
                                            {
                                                continue;
                                            }
                                        }
                                        // Spaces are removed from the key, so "Lock waits = 12" on
                                        // database SAMPLE becomes SAMPLELockwaits=12. Only the
                                        // text between the first and second "=" is kept as the
                                        // value.
                                        StringTokenizer st = new StringTokenizer(theKey, " ") ;

                                        while(st.hasMoreTokens())
                                        {
                                            finalKey.append(st.nextToken());
                                        }


                                        p.setProperty( finalKey.toString() , theValue);
                                        finalKey = null;
                                    }

                                    if( stdoutData != null )
                                    {
                                        try
                                        {
                                            stdoutData.close();
                                        }
                                        catch( Exception ie1 )
                                        {
                                            ie1.printStackTrace();
                                        }
                                    }

                                    stdoutData = null;
                                }

                            }

                        }
                        catch(Exception ex)
                        {
                            // A failure while reading one database's snapshot closes the reader
                            // and moves on to the next database; the metrics already added are
                            // kept.
                            if(stdoutData != null)
                            {
                                try
                                {
                                    stdoutData.close();
                                }
                                catch(Exception ej)
                                {

                                }
                            }

                            stdoutData = null;
                        }
                    }

                    //Code for Instance

                    String outputFile3 = configInfo.egAgentConfigDir + "db2"+port+".ist";
                    // Instance-wide metrics are read the same way from db2<port>.ist, but their
                    // keys get no database prefix.
                    String command3 = "db2cmd -c -w -i " + snapLibDir + "egdb2instance >" +  outputFile3 ;
                    egutil.getExecOutputLines( command3 );
                    try
                    {
                        stdoutData = new BufferedReader(new FileReader(outputFile3));
                        if( stdoutData != null)
                        {

                            if(stdoutData != null )
                            {
                                String line = "";
                                while(true)
                                {
                                    line = stdoutData.readLine();
                                    if(line != null )
                                    {
                                        if( !(line.indexOf("Database") >=0 && line.indexOf("Snapshot") >= 0 ) )
                                        {
                                            line = null;
                                        }
                                        else
                                        {
                                            break;
                                        }
                                    }
                                    else
                                    {
                                        line = null;
                                        break;
                                    }

                                }

                                while (( line = stdoutData.readLine()) != null)
                                {
                                    if( line.indexOf("=") == -1 )
                                    {
                                        continue;
                                    }

                                    StringTokenizer stTemp = new StringTokenizer(line, "=");
                                    if(stTemp.hasMoreTokens())
                                    {
                                        String theKey = stTemp.nextToken().trim();

                                        String theValue = "" ;
                                        StringBuffer finalKey = new StringBuffer();

                                        if(stTemp.hasMoreTokens())
                                        {
                                            theValue = stTemp.nextToken().trim() ;

                                            if( theValue.length() == 0 || !Character.isDigit(theValue.charAt(0)))
                                            {
                                                continue;
                                            }
                                        }
                                        StringTokenizer st = new StringTokenizer(theKey, " ") ;

                                        while(st.hasMoreTokens())
                                        {
                                            finalKey.append(st.nextToken());
                                        }


                                        p.setProperty( finalKey.toString() , theValue);
                                        finalKey = null;
                                    }
                                }

                            }
                            if( stdoutData != null )
                            {
                                try
                                {
                                    stdoutData.close();
                                }
                                catch( Exception e )
                                {

                                }
                            }

                            stdoutData = null;
                        }
                    }
                    catch(Exception eu)
                    {
                        if(stdoutData != null)
                        {
                            try
                            {
                                stdoutData.close();
                            }
                            catch(Exception e)
                            {
                            }
                        }
                        stdoutData = null;
                    }

                    try
                    {
                        // The file is written only after all outputs are parsed, so a reader sees
                        // one complete set of values per run.
                        outStream = new FileOutputStream(outputFileName);
                        p.store(outStream, null);
                        outStream.close();
                        // Deleting the lock after the store lets EgDb2Test take it and read the
                        // finished file.
                        fxx.delete();
                        outStream = null;
                        // Returning here ends the retry loop after the first successful write.
                        return ;
                    }
                    catch(Exception e1)
                    {
                        if( outStream != null )
                        {
                            try
                            {
                                outStream.close();
                            }
                            catch( Exception e )
                            {
                            }
                        }

                        outStream = null ;
                    }
                }
                else
                {
                    try
                    {
                        // Another holder has the lock, so this waits two seconds before the next
                        // of the five attempts. If all five attempts fail, nothing is written.
                        Thread.sleep(2000);
                    }
                    catch(Exception ee)
                    {
                    }
                }
            }
        }
        catch(Exception e)
        {
            if(stdoutData != null)
            {
                try
                {
                    stdoutData.close();
                }
                catch(IOException ie)
                {

                }
            }

            if( outStream != null )
            {
                try
                {
                    outStream.close();
                }
                catch(Exception ee )
                {
                }
            }

            e.printStackTrace();

            // fxx is still null if the failure came before the lock path was built, so the lock is
            // deleted only when it was set.
            if(fxx != null)
            {
                fxx.delete();
            }
        }
    }
}
