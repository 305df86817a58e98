/*
 * Runs external commands, captures their standard output and standard error on two reader threads,
 * and parses the captured lines into record objects for four kinds of report. BPErrorReader,
 * ClientBackupReport and ProblemsReport each start the process and its reader threads inline,
 * while MediaSummaryReport delegates that to ProcessExec. Each report's run must be called before
 * its getters hold anything, and its collections are never cleared, so a second run appends to the
 * first run's results. All helpers are non-static inner classes, so they need an enclosing
 * NetBackupBase instance, and all logging goes through the small Logger class, which prints to
 * standard out.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class NetBackupBase extends GenericTest
{

    /**
     * Platform path separator, read once when the class loads.
     */
    public static final String FILE_SEPARATOR = System.getProperty( "file.separator" );

    /**
     * Parses line-oriented output of a command into BPErrorRecord objects, then groups them by
     * status code.
     */
    public class BPErrorReader
    {

        /**
         * The Logger built with new only serves to call getLogger, which returns a second instance
         * tagged with this class's name.
         */
        Logger logger = new Logger().getLogger( BPErrorReader.class );

        /**
         * Filled by run in output order; getRecordList returns this same list, not a copy.
         */
        List<BPErrorRecord> recordList = new ArrayList<BPErrorRecord>();

        /**
         * A TreeMap keeps keys in String order rather than numeric order, so status "196" sorts
         * before "2".
         */
        Map<String, List<BPErrorRecord>> groupByStatusMap = new TreeMap<String, List<BPErrorRecord>>();

        /**
         * Default command string, used unless setCommand replaces it before run.
         */
        private String command = "type bperror_24Hrs";

        /**
         * Executes the command, collects both streams, turns each seven-token line with a numeric
         * first token into a record, attaches other lines as the reason of the latest record, and
         * finally groups records by status.
         */
        public void run()
        {
            String command = getCommand();
            logger.debug( "command:" + command );

            StreamReaderThread processLogThread = new StreamReaderThread();
            StreamReaderThread errorLogThread = new StreamReaderThread();

            try
            {
                logger.debug( "invoke process" );
                // Runtime.exec(String) splits the command on whitespace and runs it without a
                // shell, so a quoted argument containing spaces is not kept together.
                Process process = Runtime.getRuntime().exec( getCommand() );

                logger.debug( "init process log readers" );
                BufferedReader processReader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
                processLogThread.setReader( processReader );

                logger.debug( "init error log readers" );
                BufferedReader errorReader = new BufferedReader( new InputStreamReader( process.getErrorStream() ) );
                errorLogThread.setReader( errorReader );

                logger.debug( "start process log readers" );
                // Both streams are drained concurrently so the child never stalls on a full pipe
                // buffer while waitFor is blocking.
                processLogThread.start();

                logger.debug( "start error log readers" );
                errorLogThread.start();

                logger.debug( "wait for process completion" );
                // Joining after waitFor ensures every line has been added to the result lists, and
                // makes those additions visible to this thread, before they are parsed below.
                process.waitFor();
                logger.debug( "wait for process log collection" );
                processLogThread.join();
                logger.debug( "wait for error log collection" );
                errorLogThread.join();
            }
            catch ( IOException e )
            {
                // If exec fails, neither thread has started and both result lists stay empty, so
                // the parsing below simply finds no lines.
                logger.error( NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e );
            }
            catch ( InterruptedException e )
            {
                logger.error( NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e );
            }

            logger.debug( "Process log output:" + processLogThread.getResult() );
            logger.debug( "Error log output:" + errorLogThread.getResult() );

            // A single line on standard error is enough to log NBE05, but parsing of standard
            // output still goes on.
            if ( !errorLogThread.getResult().isEmpty() )
            {
                logger.error( NBE05_BPERROR_OBSERVED );
            }

            for ( String s : processLogThread.getResult() )
            {
                // Lines starting with STATUS are skipped as column headers.
                if ( s.trim().startsWith( "STATUS" ) )
                {
                    continue;
                }
                else
                {
                    List<String> tokenize = new NbUtilities().tokenize( s, " " );
                    int size = tokenize.size();
                    Integer statusCode = -1;

                    // A record line must split into exactly seven space-separated tokens, for
                    // example "5 cl po sc sv t1 t2", which gives status "5", client "cl", policy
                    // "po", schedule "sc", server "sv" and timeCompleted "t1 t2".
                    Boolean validRecord = size == 7;
                    try
                    {
                        // Only used to check that the first token is numeric; the record itself
                        // stores the status as the original text.
                        statusCode = Integer.parseInt( tokenize.get( 0 ) );
                    }
                    catch ( Exception e )
                    {
                        // Any parse failure, including one from an empty line where get(0) has no
                        // token, marks the line as a non-record line.
                        validRecord = false;
                    }
                    if ( validRecord )
                    {
                        //next record
                        BPErrorRecord r = new BPErrorRecord();
                        r.setStatus( tokenize.get( 0 ) );
                        r.setClient( tokenize.get( 1 ) );
                        r.setPolicy( tokenize.get( 2 ) );
                        r.setSchedule( tokenize.get( 3 ) );
                        r.setServer( tokenize.get( 4 ) );
                        r.setTimeCompleted( tokenize.get( 5 ) + " " + tokenize.get( 6 ) );
                        r.setReason( "NA" );
                        recordList.add( r );
                    }
                    else if ( !recordList.isEmpty() )
                    {
                        //applicable for all lines without a status code
                        BPErrorRecord r = recordList.get( recordList.size() - 1 );
                        // The untrimmed line is stored, leading spaces included.
                        String reason = s;
                        r.setReason( reason );
                    }
                }
            }

            logger.debug( "recordList:" + recordList.size() );

            for ( BPErrorRecord r : recordList )
            {
                String status = r.getStatus();

                // The first occurrence of a status creates its list; later records with the same
                // status are appended to it in output order.
                List<BPErrorRecord> li = groupByStatusMap.get( status );
                if ( li == null || li.isEmpty() )
                {
                    li = new ArrayList<BPErrorRecord>();
                    groupByStatusMap.put( status, li );
                }
                li.add( r );
            }

            // Logs each status with the number of records for it, in sorted key order.
            for ( String k : groupByStatusMap.keySet() )
            {
                logger.debug( "-->" + k + "\t" + groupByStatusMap.get( k ).size() );
            }

        }

        public String getCommand()
        {
            return command;
        }

        public void setCommand( String command )
        {
            this.command = command;
        }

        public List<BPErrorRecord> getRecordList()
        {
            return recordList;
        }

        public Map<String, List<BPErrorRecord>> getGroupByStatusMap()
        {
            return groupByStatusMap;
        }

    }

    /**
     * Parses fixed-layout command output into ClientBackupRecord objects and groups them by
     * schedule type.
     */
    public class ClientBackupReport
    {

        Logger logger = new Logger().getLogger( ClientBackupReport.class );

        List<ClientBackupRecord> recordList = new ArrayList<ClientBackupRecord>();

        Map<String, List<ClientBackupRecord>> groupBySchedTypeMap = new TreeMap<String, List<ClientBackupRecord>>();

        /**
         * No default value; setCommand must be called before run, because Runtime.exec with a null
         * command throws NullPointerException, which neither catch clause handles.
         */
        private String command;

        public void run()
        {
            String command = getCommand();
            logger.debug( "command:" + command );

            StreamReaderThread processLogThread = new StreamReaderThread();
            StreamReaderThread errorLogThread = new StreamReaderThread();

            try
            {
                logger.debug( "invoke process" );
                Process process = Runtime.getRuntime().exec( getCommand() );

                logger.debug( "init process log readers" );
                BufferedReader processReader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
                processLogThread.setReader( processReader );

                logger.debug( "init error log readers" );
                BufferedReader errorReader = new BufferedReader( new InputStreamReader( process.getErrorStream() ) );
                errorLogThread.setReader( errorReader );

                logger.debug( "start process log readers" );
                processLogThread.start();

                logger.debug( "start error log readers" );
                errorLogThread.start();

                logger.debug( "wait for process completion" );
                process.waitFor();
                logger.debug( "wait for process log collection" );
                processLogThread.join();
                logger.debug( "wait for error log collection" );
                errorLogThread.join();
            }
            catch ( IOException e )
            {
                logger.error( NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e );
            }
            catch ( InterruptedException e )
            {
                logger.error( NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e );
            }

            logger.debug( "Process log output:" + processLogThread.getResult() );
            logger.debug( "Error log output:" + errorLogThread.getResult() );

            if ( !errorLogThread.getResult().isEmpty() )
            {
                logger.error( NBE05_BPERROR_OBSERVED );
            }

            for ( String s : processLogThread.getResult() )
            {
                // Column header lines and dash separator lines are skipped.
                if ( s.trim().startsWith( "Backed" ) || s.trim().startsWith( "--" ) )
                {
                    continue;
                }
                else
                {
                    List<String> tokenize = new NbUtilities().tokenize( s, " " );
                    int size = tokenize.size();
                    Integer statusCode = -1;

                    // Exactly ten tokens make a record: two for backedUp, then expires, files, kb
                    // and c, two for schedType, then onHold and policy. For "d t e 12 340 c s1 s2
                    // 0 p" this gives backedUp "d t", files 12, kb 340, schedType "s1 s2", onHold
                    // 0 and policy "p".
                    if ( size == 10 )
                    {
                        //next record
                        ClientBackupRecord r = new ClientBackupRecord();
                        // Java evaluates operands from left to right, so each get(i++) pair reads
                        // consecutive tokens, 0 then 1 and so on.
                        int i = 0;
                        r.setBackedUp( tokenize.get( i++ ) + " " + tokenize.get( i++ ) );
                        r.setExpires( tokenize.get( i++ ) );
                        // A NumberFormatException from any of the three parseLong calls is not
                        // caught and ends run, leaving the records parsed so far in recordList but
                        // ungrouped.
                        r.setFiles( Long.parseLong( tokenize.get( i++ ) ) );
                        r.setKb( Long.parseLong( tokenize.get( i++ ) ) );
                        r.setC( tokenize.get( i++ ) );
                        r.setSchedType( tokenize.get( i++ ) + " " + tokenize.get( i++ ) );
                        r.setOnHold( Long.parseLong( tokenize.get( i++ ) ) );
                        r.setPolicy( tokenize.get( i++ ) );
                        recordList.add( r );
                    }
                    else
                    {
                        // Any other token count, an empty line (zero tokens) included, is logged
                        // and the line is dropped.
                        logger.error( "Unexpected Record with" + size + " tokens: " + s );
                    }
                }
            }

            logger.debug( "recordList:" + recordList.size() );

            for ( ClientBackupRecord r : recordList )
            {
                // The schedule type is two tokens joined by one space, and it is the grouping key
                // in TreeMap order.
                String st = r.getSchedType();

                List<ClientBackupRecord> li = groupBySchedTypeMap.get( st );
                if ( li == null || li.isEmpty() )
                {
                    li = new ArrayList<ClientBackupRecord>();
                    groupBySchedTypeMap.put( st, li );
                }
                li.add( r );
            }

            for ( String k : groupBySchedTypeMap.keySet() )
            {
                logger.debug( "-->" + k + "\t" + groupBySchedTypeMap.get( k ).size() );
            }

        }

        public String getCommand()
        {
            return command;
        }

        public void setCommand( String command )
        {
            this.command = command;
        }

        public Map<String, List<ClientBackupRecord>> getGroupBySchedTypeMap()
        {
            return groupBySchedTypeMap;
        }

    }

    /**
     * Parses sectioned summary output, per server or server group, into MediaSummaryRecord objects
     * by running a small line-by-line state machine over the command output.
     */
    public class MediaSummaryReport
    {

        Logger logger = new Logger().getLogger( MediaSummaryReport.class );

        /**
         * Default command string, used unless setCommand replaces it.
         */
        private String command = "type bperror_24Hrs";

        List<MediaSummaryRecord> recordList = new ArrayList<MediaSummaryRecord>();

        Map<String, MediaSummaryRecord> groupByServerMap = new TreeMap<String, MediaSummaryRecord>();

        /**
         * Runs the command through ProcessExec, logs each standard-error line, then walks the
         * output: headers start records, eight-token lines fill counts, section markers switch
         * state, and media lines are filed by that state.
         */
        public void run()
        {
            String command = getCommand();
            logger.debug( "command:" + command );

            ProcessExec pe = new ProcessExec();
            pe.processExec( getCommand() );

            // Unlike the other reports, each standard-error line is logged on its own here, and
            // NBE05 is not raised.
            for ( String s : pe.getError() )
            {
                logger.error( s );
            }

            // Stays null until the first header line, so the output must begin with a header
            // before any count or media line; otherwise a NullPointerException escapes, because
            // the try below only catches NumberFormatException.
            MediaSummaryRecord currentRecord = null;
            // 0 files media lines as non-active and 1 files them as active; it starts at 0 and is
            // not reset when a new server header begins.
            int state = 0;

            for ( String s : pe.getOutput() )
            {
                if ( s == null )
                {
                    continue;
                }

                String sTrim = s.trim();

                // Skips decoration lines, blank lines and the column heading line, which is
                // recognized by containing ACTIVE, FULL and SUSPENDED together.
                if ( sTrim.startsWith( "***" ) || sTrim.equals( "" ) || ( ( sTrim.indexOf( "ACTIVE" ) > -1 ) && ( sTrim.indexOf( "FULL" ) > -1 ) && ( sTrim.indexOf( "SUSPENDED" ) > -1 ) ) )
                {
                    continue;
                }

                // The group test must come first, because a group header also starts with "MEDIA
                // SUMMARY FOR SERVER" and would otherwise be parsed by the plain server branch.
                if ( sTrim.startsWith( "MEDIA SUMMARY FOR SERVER GROUP" ) )
                {
                    currentRecord = new MediaSummaryRecord();
                    String k = "SERVER GROUP";
                    int p = sTrim.indexOf( k );
                    int lIndex = sTrim.lastIndexOf( " ON" );
                    // The name is the text between "SERVER GROUP" and the last " ON", left
                    // untrimmed: "MEDIA SUMMARY FOR SERVER GROUP g1 ON x" gives " g1", with a
                    // leading space. A header without " ON" makes lastIndexOf return -1, and
                    // substring then throws.
                    String groupName = sTrim.substring( p + k.length(), lIndex );
                    currentRecord.setServer( groupName );
                    recordList.add( currentRecord );
                }
                else if ( sTrim.startsWith( "MEDIA SUMMARY FOR SERVER" ) )
                {
                    currentRecord = new MediaSummaryRecord();
                    String k = "SERVER";
                    int p = sTrim.indexOf( k );
                    int lIndex = sTrim.lastIndexOf( " ON" );
                    // Trimmed here, so "MEDIA SUMMARY FOR SERVER m1 ON x" gives "m1".
                    String groupName = sTrim.substring( p + k.length(), lIndex ).trim();
                    currentRecord.setServer( groupName );
                    recordList.add( currentRecord );
                }

                // There is no else, so header lines fall through to this step as well. Any
                // eight-token line is tried as a count row. Parsing stops at the first non-numeric
                // field, and fields set before that point keep their new values, so a header such
                // as "MEDIA SUMMARY FOR SERVER m1 ON a b" leaves the record unchanged because
                // "MEDIA" fails first.
                List<String> tokenize = new NbUtilities().tokenize( sTrim, " " );
                if ( tokenize.size() == 8 )
                {
                    try
                    {
                        currentRecord.setActive( Integer.parseInt( tokenize.get( 0 ) ) );
                        currentRecord.setFull( Integer.parseInt( tokenize.get( 1 ) ) );
                        currentRecord.setSuspended( Integer.parseInt( tokenize.get( 2 ) ) );
                        currentRecord.setFrozen( Integer.parseInt( tokenize.get( 3 ) ) );
                        currentRecord.setImported( Integer.parseInt( tokenize.get( 4 ) ) );
                        currentRecord.setWorm( Integer.parseInt( tokenize.get( 5 ) ) );
                        currentRecord.setBeMedia( Integer.parseInt( tokenize.get( 6 ) ) );
                        currentRecord.setEncrypted( Integer.parseInt( tokenize.get( 7 ) ) );
                    }
                    catch ( NumberFormatException e )
                    {
                    }
                }

                // Section markers set the state for every media line that follows, until the next
                // marker.
                if ( sTrim.indexOf( "Number of NON-ACTIVE media that" ) > -1 )
                {
                    state = 0;
                }
                else if ( sTrim.indexOf( "Number of ACTIVE media that, as of now" ) > -1 )
                {
                    state = 1;
                }

                // A media line is one containing " expires ", " (FROZEN)" or " expired "; the
                // whole trimmed line is stored in the list chosen by state.
                if ( ( sTrim.indexOf( " expires " ) > -1 ) || ( sTrim.indexOf( " (FROZEN)" ) > -1 ) || ( sTrim.indexOf( " expired " ) > -1 ) )
                {
                    if ( state != 0 )
                    {
                        currentRecord.addActiveMedia( sTrim );
                    }
                    else
                    {
                        currentRecord.addInActiveMedia( sTrim );
                    }
                }

            }

            logger.debug( recordList );
            logger.debug( recordList.size() );

            for ( MediaSummaryRecord r : recordList )
            {
                logger.debug( "*********" + r.getServer() + "*********" );
                logger.debug( r.getActive() );
                logger.debug( r.getFull() );
                logger.debug( r.getSuspended() );
                logger.debug( r.getFrozen() );
                logger.debug( r.getImported() );
                logger.debug( r.getWorm() );
                logger.debug( r.getBeMedia() );
                logger.debug( r.getEncrypted() );
                logger.debug( "NON-ACTIVE: " + r.getNonActiveMediaList().size() );
                logger.debug( "ACTIVE: " + r.getActiveMediaList().size() );
                // Keyed by server name, so a later record with a duplicate name replaces the
                // earlier one in the map while both stay in recordList; group names keep their
                // leading space and so sort before plain server names.
                groupByServerMap.put( r.getServer(), r );
            }

        }

        public String getCommand()
        {
            return command;
        }

        public void setCommand( String command )
        {
            this.command = command;
        }

        public Map<String, MediaSummaryRecord> getGroupByServerMap()
        {
            return groupByServerMap;
        }

    }

    /**
     * Parses timestamped message output into ProblemsRecord objects, where indented lines continue
     * the previous message.
     */
    public class ProblemsReport
    {

        Logger logger = new Logger().getLogger( ProblemsReport.class );

        List<ProblemsRecord> recordList = new ArrayList<ProblemsRecord>();

        private String command = "type bperror_24Hrs";

        public void run()
        {
            String command = getCommand();
            logger.debug( "command:" + command );

            StreamReaderThread processLogThread = new StreamReaderThread();
            StreamReaderThread errorLogThread = new StreamReaderThread();

            try
            {
                logger.debug( "invoke process" );
                Process process = Runtime.getRuntime().exec( getCommand() );

                logger.debug( "init process log readers" );
                BufferedReader processReader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
                processLogThread.setReader( processReader );

                logger.debug( "init error log readers" );
                BufferedReader errorReader = new BufferedReader( new InputStreamReader( process.getErrorStream() ) );
                errorLogThread.setReader( errorReader );

                logger.debug( "start process log readers" );
                processLogThread.start();

                logger.debug( "start error log readers" );
                errorLogThread.start();

                logger.debug( "wait for process completion" );
                process.waitFor();
                logger.debug( "wait for process log collection" );
                processLogThread.join();
                logger.debug( "wait for error log collection" );
                errorLogThread.join();
            }
            catch ( IOException e )
            {
                logger.error( NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e );
            }
            catch ( InterruptedException e )
            {
                logger.error( NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e );
            }

            logger.debug( "Process log output:" + processLogThread.getResult() );
            logger.debug( "Error log output:" + errorLogThread.getResult() );

            if ( !errorLogThread.getResult().isEmpty() )
            {
                logger.error( NBE05_BPERROR_OBSERVED );
            }

            for ( String s : processLogThread.getResult() )
            {
                // Only the header line and empty lines are skipped; the line that follows starts a new record
                // unless it begins with a space.
                if ( s.trim().startsWith( "TIME" ) || s.isEmpty() )
                {
                    continue;
                }
                else
                {
                    logger.debug( "record:" + s );

                    // An unindented line starts a record and needs at least four tokens plus at
                    // least one character after the fourth token; otherwise get or substring
                    // throws.
                    if ( !s.startsWith( " " ) )
                    {
                        List<String> tokenize = new NbUtilities().tokenize( s, " " );
                        int size = tokenize.size();

                        ProblemsRecord r = new ProblemsRecord();
                        r.setTime( tokenize.get( 0 ) + " " + tokenize.get( 1 ) );
                        r.setServerClient( tokenize.get( 2 ) + " " + tokenize.get( 3 ) );
                        // The text starts one character past the first occurrence of the fourth
                        // token. For "t d srv cli message here", indexOf("cli") is 8, plus 3 plus
                        // 1 gives 12, so the text is "message here".
                        String txt = s.substring( s.indexOf( tokenize.get( 3 ) ) + tokenize.get( 3 ).length() + 1 );
                        r.setText( txt );
                        recordList.add( r );
                    }
                    else
                    {
                        //indented continuation line, appended to the previous record's text
                        ProblemsRecord r = recordList.get( recordList.size() - 1 );
                        String reason = s;
                        // The indentation is kept and no separator is inserted. A continuation
                        // line that comes before any record makes get(-1) throw.
                        r.setText( r.getText() + reason );
                    }
                }
            }

            logger.debug( "recordList:" + recordList.size() );

            for ( ProblemsRecord r : recordList )
            {
                logger.debug( "-->" + r.getTime() + "\t" + r.getServerClient() + "\t" + r.getText() );
            }

        }

        public String getCommand()
        {
            return command;
        }

        public void setCommand( String command )
        {
            this.command = command;
        }

        public List<ProblemsRecord> getRecordList()
        {
            return recordList;
        }

    }

    /**
     * Holds one record from BPErrorReader; every field is kept as raw text.
     */
    public class BPErrorRecord
    {
        String status;
        String client;
        String policy;
        String schedule;
        String server;
        String timeCompleted;
        String reason;

        public String getStatus()
        {
            return status;
        }

        public void setStatus( String status )
        {
            this.status = status;
        }

        public String getClient()
        {
            return client;
        }

        public void setClient( String client )
        {
            this.client = client;
        }

        public String getPolicy()
        {
            return policy;
        }

        public void setPolicy( String policy )
        {
            this.policy = policy;
        }

        public String getSchedule()
        {
            return schedule;
        }

        public void setSchedule( String schedule )
        {
            this.schedule = schedule;
        }

        public String getServer()
        {
            return server;
        }

        public void setServer( String server )
        {
            this.server = server;
        }

        public String getTimeCompleted()
        {
            return timeCompleted;
        }

        public void setTimeCompleted( String timeCompleted )
        {
            this.timeCompleted = timeCompleted;
        }

        public String getReason()
        {
            return reason;
        }

        public void setReason( String reason )
        {
            this.reason = reason;
        }

        @Override
        public String toString()
        {
            // reason is left out of this string, so logged records do not show it.
            return "BPErrorRecord [status=" + status + ", client=" + client + ", policy=" + policy + ", schedule=" + schedule + ", server=" + server + ", timeCompleted=" + timeCompleted + "]";
        }

        // 196 hostname policyname schedule master 08:58:05 08/18/2016 --- continued Description
        // 2 hostname policy -F username master 07/11/2016 master 07/1

    }

    /**
     * Counts for one server or group, which stay 0 until a count row is parsed, plus the raw media
     * lines sorted into active and non-active lists.
     */
    public class MediaSummaryRecord
    {

        String server;
        int active;
        int full;
        int suspended;
        int frozen;
        int imported;
        int worm;
        int beMedia;
        int encrypted;

        List<String> nonActiveMediaList = new ArrayList<String>();
        List<String> activeMediaList = new ArrayList<String>();

        public String getServer()
        {
            return server;
        }

        public void setServer( String server )
        {
            this.server = server;
        }

        public int getActive()
        {
            return active;
        }

        public void setActive( int active )
        {
            this.active = active;
        }

        public int getFull()
        {
            return full;
        }

        public void setFull( int full )
        {
            this.full = full;
        }

        public int getSuspended()
        {
            return suspended;
        }

        public void setSuspended( int suspended )
        {
            this.suspended = suspended;
        }

        public int getFrozen()
        {
            return frozen;
        }

        public void setFrozen( int frozen )
        {
            this.frozen = frozen;
        }

        public int getImported()
        {
            return imported;
        }

        public void setImported( int imported )
        {
            this.imported = imported;
        }

        public int getWorm()
        {
            return worm;
        }

        public void setWorm( int worm )
        {
            this.worm = worm;
        }

        public int getBeMedia()
        {
            return beMedia;
        }

        public void setBeMedia( int beMedia )
        {
            this.beMedia = beMedia;
        }

        public int getEncrypted()
        {
            return encrypted;
        }

        public void setEncrypted( int encrypted )
        {
            this.encrypted = encrypted;
        }

        public void addActiveMedia( String record )
        {
            activeMediaList.add( record );
        }

        public void addInActiveMedia( String record )
        {
            nonActiveMediaList.add( record );
        }

        /**
         * Returns the live list that run appends to.
         */
        public List<String> getNonActiveMediaList()
        {
            return nonActiveMediaList;
        }

        public List<String> getActiveMediaList()
        {
            return activeMediaList;
        }

        @Override
        public String toString()
        {
            return "MediaSummaryRecord [server=" + server + "]";
        }

    }

    /**
     * Holds one row from ClientBackupReport; the numeric fields are boxed and stay null until run
     * sets them.
     */
    public class ClientBackupRecord
    {

        String backedUp;
        String expires;
        Long files;
        Long kb;
        String c;
        String schedType;
        Long onHold;
        String policy;

        public String getBackedUp()
        {
            return backedUp;
        }

        public void setBackedUp( String backedUp )
        {
            this.backedUp = backedUp;
        }

        public String getExpires()
        {
            return expires;
        }

        public void setExpires( String expires )
        {
            this.expires = expires;
        }

        public String getSchedType()
        {
            return schedType;
        }

        public void setSchedType( String schedType )
        {
            this.schedType = schedType;
        }

        public String getPolicy()
        {
            return policy;
        }

        public void setPolicy( String policy )
        {
            this.policy = policy;
        }

        public Long getFiles()
        {
            return files;
        }

        public void setFiles( Long files )
        {
            this.files = files;
        }

        public Long getKb()
        {
            return kb;
        }

        public void setKb( Long kb )
        {
            this.kb = kb;
        }

        public Long getOnHold()
        {
            return onHold;
        }

        public void setOnHold( Long onHold )
        {
            this.onHold = onHold;
        }

        public String getC()
        {
            return c;
        }

        public void setC( String c )
        {
            this.c = c;
        }

    }

    /**
     * Drains one reader line by line until end of stream, then closes it.
     */
    public class StreamReaderThread extends Thread
    {
        /**
         * Logger tagged with this class's name.
         */
        Logger logger = new Logger().getLogger( StreamReaderThread.class );

        /**
         * Must be set before start; a null reader makes both readLine and the close in finally
         * throw NullPointerException.
         */
        BufferedReader reader = null;

        /**
         * Written only by this thread and not synchronized, so other threads should read it only
         * after join has returned.
         */
        List<String> result = new ArrayList<String>();

        @Override
        public void run()
        {
            try
            {
                String s = null;
                while ( ( s = reader.readLine() ) != null )
                {
                    result.add( s );
                }
            }
            catch ( IOException e )
            {
                // Lines read before the failure stay in result. The thread name is joined to the
                // code with no separator, giving something like "Thread-3NBE01-...", because
                // unnamed threads get the default Thread-N name.
                logger.error( getName() + NBE01_UNEXPECTED_ERROR_WHILE_READING_STREAM, e );
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch ( IOException e )
                {
                    logger.error( getName() + NBE02_UNEXPECTED_ERROR_WHILE_CLOSING_STREAM, e );
                    e.printStackTrace();
                }
            }
        }

        public BufferedReader getReader()
        {
            return reader;
        }

        public void setReader( BufferedReader reader )
        {
            this.reader = reader;
        }

        public List<String> getResult()
        {
            return result;
        }

        /**
         * Replaces the list outright; calling this after start would split the lines between the
         * old list and the new one.
         */
        public void setResult( List<String> result )
        {
            this.result = result;
        }

    }

    /**
     * Holds one message from ProblemsReport: time, a combined server and client pair, and
     * accumulated text.
     */
    public class ProblemsRecord
    {

        String time;
        String serverClient;
        String text;

        public String getTime()
        {
            return time;
        }

        public void setTime( String time )
        {
            this.time = time;
        }

        public String getServerClient()
        {
            return serverClient;
        }

        public void setServerClient( String serverClient )
        {
            this.serverClient = serverClient;
        }

        public String getText()
        {
            return text;
        }

        public void setText( String text )
        {
            this.text = text;
        }

    }

    /**
     * Wraps StringTokenizer, which treats every character of the delimiter string as a separator
     * and merges runs of them.
     */
    public class NbUtilities
    {
        /**
         * Consecutive delimiters produce no empty tokens, so "a  b" gives [a, b], and an empty or
         * all-space string gives an empty list.
         */
        public List<String> tokenize( String s, String delimeter )
        {
            StringTokenizer st = new StringTokenizer( s, delimeter );
            List<String> li = new ArrayList<String>();
            while ( st.hasMoreTokens() )
            {
                String s1 = st.nextToken();
                li.add( s1 );
            }
            return li;
        }
    }

    /**
     * Runs a command once and keeps its captured output and error lines for later reading.
     */
    public class ProcessExec
    {

        Logger logger = new Logger().getLogger( ProcessExec.class );

        /**
         * The threads are fields, so each instance can run only once; a second processExec call
         * would start an already-started thread, and Thread.start then throws
         * IllegalThreadStateException.
         */
        StreamReaderThread processLogThread = new StreamReaderThread();
        StreamReaderThread errorLogThread = new StreamReaderThread();

        /**
         * Same flow as the inline runs in the reports: start the process, drain both streams on
         * named threads, wait for exit, then join the two reader threads.
         */
        public void processExec( String command )
        {
            try
            {
                logger.debug( "invoke process" );
                Process process = Runtime.getRuntime().exec( command );

                logger.debug( "init process log readers" );
                BufferedReader processReader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
                processLogThread.setReader( processReader );

                logger.debug( "init error log readers" );
                BufferedReader errorReader = new BufferedReader( new InputStreamReader( process.getErrorStream() ) );
                errorLogThread.setReader( errorReader );

                logger.debug( "start process log readers" );
                // Thread names include the command, so read or close errors logged by
                // StreamReaderThread show which command they came from.
                processLogThread.setName( "NetBackup Process Thread - " + command );
                processLogThread.start();

                logger.debug( "start error log readers" );
                errorLogThread.setName( "NetBackup error Thread - " + command );
                errorLogThread.start();

                logger.debug( "wait for process completion" );
                process.waitFor();
                logger.debug( "wait for process log collection" );
                processLogThread.join();
                logger.debug( "wait for error log collection" );
                errorLogThread.join();
            }
            catch ( IOException e )
            {
                logger.error( NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC, e );
            }
            catch ( InterruptedException e )
            {
                logger.error( NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC, e );
            }

            logger.debug( "Process log output:" + processLogThread.getResult() );
            logger.debug( "Error log output:" + errorLogThread.getResult() );
        }

        /**
         * Returns the live list; it is complete only after processExec has returned.
         */
        public List<String> getOutput()
        {
            return processLogThread.getResult();
        }

        public List<String> getError()
        {
            return errorLogThread.getResult();
        }

    }

    /**
     * Passes the command-line arguments on to GenericTest.
     */
    public NetBackupBase( String[] args )
    {
        super( args );
    }

    /**
     * Minimal logger that writes timestamped lines, each with the level and class name, to
     * standard out.
     */
    public class Logger
    {
        String className;

        /**
         * Builds a new Logger for the given class rather than changing this one.
         */
        public Logger getLogger( Class<?> clazz )
        {
            Logger l = new Logger();
            l.setClassName( clazz.getName() );
            return l;
        }

        public String getClassName()
        {
            return className;
        }

        public void setClassName( String className )
        {
            this.className = className;
        }

        private void log( String logType, String message )
        {
            System.out.println( new Date() + " " + logType + " " + className + " " + message );
        }

        /**
         * Chosen for non-String arguments, such as an int boxed to Integer or a List; a null
         * argument throws NullPointerException at toString.
         */
        public void debug( Object message )
        {
            log( "DEBUG", message.toString() );
        }
        /**
         * A null String here is printed as "null", because string concatenation converts it.
         */
        public void debug( String message )
        {
            log( "DEBUG", message );
        }

        /**
         * The message goes to standard out while the stack trace goes to standard error, so the
         * two can come out interleaved.
         */
        public void error( Object message, Exception e )
        {
            log( "ERROR", message.toString() );
            e.printStackTrace();
        }

        public void error( Object message )
        {
            log( "ERROR", message.toString() );
        }

    }

    /**
     * NBE01 and NBE02 are String codes that StreamReaderThread prefixes with the thread name.
     */
    public static final String NBE01_UNEXPECTED_ERROR_WHILE_READING_STREAM = "NBE01-Unexpected error while reading stream";
    public static final String NBE02_UNEXPECTED_ERROR_WHILE_CLOSING_STREAM = "NBE02-Unexpected error while closing stream";
    /**
     * NBE03 to NBE05 are typed Object, so they resolve to the error(Object...) overloads, which
     * print them through toString.
     */
    public static final Object NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC = "NBE03_UNEXPECTED_ERROR_WHILE_PROCESS_EXEC";
    public static final Object NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC = "NBE04_UNEXPECTED_ERROR_WHILE_WAITING_PROCESS_EXEC";
    public static final Object NBE05_BPERROR_OBSERVED = "NBE05_BPERROR_OBSERVED";

}
