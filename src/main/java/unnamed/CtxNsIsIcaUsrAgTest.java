/*
 * Reports two values from each key's row in the user-agent table stored under reportingName,
 * scaled down and added as one measure list per key. collectMetrics runs first, and a missing or
 * empty table ends the call with no measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsIcaUsrAgTest extends CtxNsIsTestBase
{
    public CtxNsIsIcaUsrAgTest(String[] args)
    {
        super(args);
        setMeasureCount( measureCount );
        isNewDynamicInfoTest = true;
    }

    /**
     * compute measures here
     * @param measures Snapshot of all measure computed till now
     */
    @Override
    public void computeMeasures(Hashtable measures)
    {
        try
        {
            collectMetrics();

            ArrayList values = null;

            Hashtable mainHash = null;

            Double tmpD = null;

            // get user agent view hash
            if (( icaUserAgentHash != null ) && ( icaUserAgentHash.containsKey( reportingName )))
            {
                mainHash = (Hashtable) icaUserAgentHash.get( reportingName );
            }

            // check if the table returned is blank or not?
            if (( mainHash == null ) || ( mainHash.size() == 0 ))
                return;

            Enumeration e = mainHash.keys();

            while ( e.hasMoreElements() )
            {
                String key = (String) e.nextElement();

                values = (ArrayList) mainHash.get( key );

                // Rows need at least 3 entries; index 0 is read, but only indexes 1 and 2 are
                // reported.
                if ((values == null) || (values.size() < 3) )
                    continue;

                double umValue = -5, umValue1 = -5, umValue2 = -5;

                tmpD = (Double) values.get( 0 );
                if ( tmpD != null )
                    umValue = tmpD.doubleValue();

                tmpD = (Double) values.get( 1 );
                if ( tmpD != null )
                    umValue1 = tmpD.doubleValue();

                // Only positive values are scaled: 2500000 becomes 2.5, and the -5 default for a
                // null stays -5.
                if (umValue1 > 0)
                {
                    umValue1 = umValue1/1000000;
                }

                tmpD = (Double) values.get( 2 );
                if ( tmpD != null )
                    umValue2 = tmpD.doubleValue();

                if (umValue2 > 0)
                {
                    // Divided by 1048576, so 2097152 becomes 2; the -5 default stays -5.
                    umValue2 = umValue2/1048576;
                }

                ArrayList measureValues = new ArrayList ();
                measureValues.add( new Double ( umValue1 ));

                // The second value is sent only when measureCount is above 1.
                if ( measureCount > 1 )
                    measureValues.add( new Double ( umValue2 ));

                addNewMeasure( key, measureValues );
            }
        }
        catch (Exception e)
        {
            // An exception ends the call; keys measured before it keep their measures.
            System.out.println( "[CtxNsIsIcaUsrAgTest] Exception occured while calling the computeMeasures method " + e );
            logToErrorFile( "ERROR", "CtxNsIsIcaUsrAgTest", EgInstallInfo.getStackTraceAsString( e ));
            e.printStackTrace();
        }
    }
}
