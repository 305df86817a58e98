/*
 * Reports one configuration value for each key in the appsUsers properties filled by
 * computeValues, holding that key's user list; nothing is reported when computeValues returns
 * false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxAppUsers_cf extends CtxApps
{

    private int measureCount = 2;

    public CtxAppUsers_cf( String[] args )
    {
        super( args );
        setMeasureCount( measureCount );
        setConfigInfoTestFlag( true ); // Reported as configuration information
    }

    public void computeMeasures( Hashtable idTable )
    {
        if ( !computeValues() )
            return;
        Enumeration
                ts= appsUsers.propertyNames();
        while ( ts.hasMoreElements( ) )
        {
            String key= ( String ) ts.nextElement( );
            String values = appsUsers.getProperty( key );

            ArrayList lstValue = new ArrayList();
            // One trailing comma is removed, so "a,b," becomes "a,b", and a lone "," becomes empty
            // and is reported as "-".
            if ( values.endsWith( "," ) )
            {
                values = values.substring( 0, values.length() - 1 );
            }
            if ( values == null || values.length() == 0 )
            {
            	values = "-";
            }
            lstValue.add( values );
            addNewMeasure( key, lstValue );
        }
    }

    /**
     * Replaces every occurrence, matching case exactly; for example ("a-b-c", "-", "+") gives
     * "a+b+c". oldWord must not be empty, since an empty match at position 0 never advances.
     */
    protected String replace( String inString, String oldWord, String newWord )
    {
        StringBuffer outString = new StringBuffer();
        String REPLACE_FROM = oldWord;
        int pos = -1;

        while ( inString.indexOf( REPLACE_FROM ) > -1 )
        {
            pos = inString.indexOf( REPLACE_FROM );

            outString.append( inString.substring( 0, pos ) + newWord );
            inString = inString.substring( pos + REPLACE_FROM.length(),
                    inString.length() );
        }
        if ( inString.length() > 0 )
            outString.append( inString );
        return outString.toString();
    }

    public static void main( String[] args )
    {
        CtxAppUsers_cf pmem = new CtxAppUsers_cf( args );
        Hashtable idTable = new Hashtable();
        pmem.computeMeasures( idTable );
    }
}
