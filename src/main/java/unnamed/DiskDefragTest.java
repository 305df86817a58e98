/*
 * Measures disk fragmentation on Windows drives and reports it per drive. computeMeasures first
 * lists drives with getDrives and stops if none are found. Depending on useScript, it then either
 * runs one script covering all drives or runs a defrag analysis for each drive; each path returns
 * a table from drive name to a list of Double values. getValue turns a "label = number" line into
 * a number for both paths. Each drive's list goes to addNewMeasure whole when its length equals
 * measureCount, and is otherwise cut to its first three values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DiskDefragTest extends GenericTest
{

    /**
     * When true, one script run yields values for every drive and the drive list only confirms
     * that drives exist; when false, defrag runs once per listed drive.
     */
    boolean useScript = true;
    /**
     * Constructor
     *
     */
    public DiskDefragTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        isDynamicInfoTest = true;
    }
    public static void main(String []args)
    {
        // Runs one measurement with an empty table, which computeMeasures never reads.
        new DiskDefragTest(args).computeMeasures(new Hashtable());
    }

    public void computeMeasures(Hashtable processData)
    {
        ArrayList drives = getDrives();

        if ( drives == null || drives.size() <= 0 )
            return;
        Hashtable htResult = null;
        if ( useScript )
            htResult = getDefragOutput();
        else
            htResult = getDefragOutput(drives);

        if ( htResult == null || htResult.size() <= 0 )
            return ;

        Enumeration klist = htResult.keys();
        ArrayList al;
        ArrayList alResult;
        String drive;

        while ( klist.hasMoreElements() )
        {
            drive = (String) klist.nextElement();

            al = (ArrayList)htResult.get( drive );
            if (al == null )
                continue;

            // A list of exactly measureCount values is reported as is; any other length is cut to
            // indexes 0 to 2, which hold the values of the first three matched lines.
            if ( measureCount == al.size() )
                addNewMeasure( drive , al);
            else
            {
                // Only the three fragmentation values are reported
                alResult = new ArrayList();
                alResult.add( al.get( 0 ) );
                alResult.add( al.get( 1 ) );
                alResult.add( al.get( 2 ) );
                addNewMeasure( drive , alResult);
            }
        }
    }

    public static ArrayList getDrives()
    {
        // Element 0 of the exec result is taken as the list of output lines, and a result with
        // fewer than two elements counts as failure.
        String cmd = "cmd /c cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/eg_diskspace.vbs";
        String line;
        ArrayList alDriveSpace  = new ArrayList();
        ArrayList alDrives  = EgUtilities.createInstance().getExecOutputLines( cmd );
        if ( alDrives == null || alDrives.size() < 2 )
            return null;
        alDrives = (ArrayList)alDrives.get( 0 );
        if ( alDrives == null )
            return null;

        alDriveSpace = new ArrayList();
        StringTokenizer st;
        for ( int i = 0 ; i < alDrives.size() ; i++ )
        {
            line = (String)alDrives.get( i );
            if ( line.trim().length() == 0 )
                continue;
            if ( line.indexOf( "Microsoft" ) >= 0 ||
                 line.trim().startsWith("Copyright") )
                continue;

            // The drive name is the text before the first colon, so "C: 40%" gives "C"; a drive
            // repeated in the output is kept once, in first-seen order.
            st = new StringTokenizer( line , ":" );
            line = st.nextToken().trim();
            if ( !alDriveSpace.contains(line) )
                alDriveSpace.add( line );
        }
        return alDriveSpace;
    }

    /**
     * Drives whose analysis fails are left out, so the table may be empty; null comes back only
     * for a null or empty input.
     */
    public static Hashtable getDefragOutput( ArrayList al )
    {
        if ( al == null || al.size() == 0 )
            return null;
        Hashtable htResult = new Hashtable();
        ArrayList alResult;
        for ( int i = 0 ; i < al.size() ; i++ )
        {
            alResult = getDefragOutput( (String)al.get( i ) );
            if ( alResult != null )
                htResult.put( (String)al.get( i ) , alResult );
        }
        return htResult;
    }

    public static ArrayList getDefragOutput( String drivename )
    {
        // The -a and -v switches request a verbose analysis only; the colon is added here, so
        // callers pass bare drive names.
        String cmd = "cmd /c defrag "+drivename+": -a -v";

        ArrayList output;
        ArrayList alLines = new ArrayList();

        output = EgUtilities.createInstance().getExecOutputLines( cmd );

        if ( output == null || output.size() < 2 )
            return null;

        alLines = (ArrayList)output.get( 0 );
        if ( alLines == null )
            return null;

        ArrayList al = new ArrayList();

        double value;
        String line;

        for ( int i = 0 ; i < alLines.size() ; i++ )
        {
            line = (String)alLines.get( i );
            line = line.trim();
            // Only the three fragmentation lines are read; a value getValue cannot parse is
            // skipped, which moves later values down one slot.
            if (  line.startsWith( "Total fragmentation" )  || 
                       line.startsWith("File fragmentation")  ||
                       line.startsWith("Free space fragmentation")  )
            {
                value = getValue( line );
                if ( value < 0 )
                    continue;
                al.add( new Double(value ) );
            }

        }
        // Three -5 entries are always appended after the parsed values, so three parsed values
        // give a list of six.
        al.add( new Double( -5 ) );
        al.add( new Double( -5 ) );
        al.add( new Double( -5 ) );
        return al;
    }

    private static double getValue( String line )
    {
        // Reads the first whitespace-separated token after the first '='; "Total fragmentation =
        // 12 %" gives 12.0. A missing '=', no token or a non-numeric token gives -1, which callers
        // treat as no value.
        int index = line.indexOf("=");
        if ( index < 0 )
            return -1;
        line = line.substring( index+1 );
        StringTokenizer st = new StringTokenizer( line.trim() );
        if ( st.countTokens() == 0 )
            return -1;

        double value;
        try{
            value = Double.parseDouble( st.nextToken() );
        }catch(Exception e)
        {value =-1; }
        return value;
    }

    public static Hashtable getDefragOutput()
    {
        String cmd = "cmd /c cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/eg_defrag.vbs";

        ArrayList output;
        ArrayList alSpecificOutput;

        alSpecificOutput = new ArrayList();
        output = EgUtilities.createInstance().getExecOutputLines( cmd );

        if ( output == null || output.size() < 2 )
            return null;

        alSpecificOutput = (ArrayList)output.get( 0 );
        if ( alSpecificOutput == null )
            return null;

        Hashtable ht = new Hashtable();
        ArrayList values  = new ArrayList();
        String drivename = null;

        StringTokenizer st;
        String token;

        for ( int i = 0 ; i < alSpecificOutput.size() ; i++ )
        {
            token = (String)alSpecificOutput.get( i );
            token = token.trim();
            if ( token.length() == 0 )
                continue;
            if (token.indexOf("Microsoft") >= 0 ||
                    token.startsWith("Copyright")  )
                continue;
            // A Drive line closes the previous drive's block, storing it only if it collected a
            // value, and starts a new list. The name is the second '='-separated token up to its
            // colon, so "Drive=C:" gives "C"; a Drive line without '=' or ':' throws.
            if ( token.startsWith("Drive") )
            {
                if ( drivename !=null )
                {
                    if ( values != null && values.size() != 0 )
                        ht.put( drivename , values );
                }
                values = new ArrayList();
                st = new StringTokenizer( token , "=" );
                st.nextToken();
                token = st.nextToken();
                drivename = token.substring( 0 , token.indexOf(":") );
            }
            else if ( token.startsWith( "Total fragmentation" )  || 
                     token.startsWith("File fragmentation")  ||
                     token.startsWith("Free space fragmentation")  ||
                     token.startsWith("Average free space size") ||
                     token.startsWith("Free space count") ||
                     token.startsWith("Largest free space size"))
            {
                double value = getValue( token );
                if ( value < 0 )
                    value = -5;
                values.add( new Double( value ) );
            }

        }
        // The last drive's block has no later Drive line to close it, so it is stored after the
        // loop.
        if ( drivename !=null )
        {
            if (  values != null && values.size() != 0 )
                ht.put( drivename , values );

        }
        return ht;
    }
}
//End of DiskDefragTest
