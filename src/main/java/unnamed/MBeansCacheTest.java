/*
 * Reads one hit-rate key through the base class's `getMeasures` and reports a percentage computed
 * from differences between polls. `prevHash` keeps the last processed list per descriptor, so the
 * first call only stores a baseline and reports nothing. `displayMeasures` follows the same path
 * but only prints, and `main` picks between the two with the debug parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MBeansCacheTest extends SapWasGenericTest
{

    private static final String HIT_RATE    = "\"/Services/JMX Adapter/ObjectNameCache/HitRate\"";

    private final static double SECS = 1000.00;

    ArrayList keysList;
    /**
     * Null until the first poll; after that it maps each descriptor to its last processed list,
     * which is the baseline for the next difference.
     */
    private Hashtable prevHash;

    public MBeansCacheTest( String  args[] )
    {
        super(args);
        setMeasureCount( 1 );

        isDynamicInfoTest = true;

        if( keysList == null )
        {
            keysList = new ArrayList();
            keysList.add(HIT_RATE);
        }

    }

    public void computeMeasures( Hashtable infoDescriptor )
    {
        Hashtable measures = null;
        ArrayList data = null;
        ArrayList ary = null;
        ArrayList diffMeasures = null;
        ArrayList convertedMeasures = null;

        storeMeasures();
        // `storeMeasures` is called before each read, in both `computeMeasures` and
        // `displayMeasures`.
        measures = getMeasures( keysList, 0 );

        // First call only: each list is processed and kept as the baseline, and no measure is
        // reported until the next call.
        if( prevHash == null )
        {
            Enumeration hashKeys = measures.keys();
            String key  = null;
            while( hashKeys.hasMoreElements() )
            {
                key = (String)hashKeys.nextElement();
                data = (ArrayList)measures.get(key);
                data = tokenizeAndProcList( data, '#', false );
                printOut("processed Measures : " + data);
                measures.put(key, data);
            }
            prevHash = measures;
            printOut("Created previous hash. Returning.");
            return;
        }

        Enumeration hashKeys = measures.keys();
        String key  = null;
        while( hashKeys.hasMoreElements() )
        {
            key = (String)hashKeys.nextElement();
            ary = (ArrayList)prevHash.get(key);
            // A descriptor first seen after the initial poll only gets a baseline this round; its
            // percentage appears from the following call.
            if( ary == null )
            {
                data = (ArrayList)measures.get(key);
                data = tokenizeAndProcList( data, '#', true );

                prevHash.put(key, data);
                printOut("Stored first measure for new descriptor : " + key);
            }
            else
            {
                data = tokenizeAndProcList( (ArrayList)measures.get(key), '#', false);
                diffMeasures = returnDiffMeasures( ary , data );
                convertedMeasures = convertMeasures( diffMeasures );
                addNewMeasure( key, convertedMeasures );

                // Replacing the baseline after reporting makes each result cover only the interval
                // since the previous call.
                prevHash.put( key, data );
                printOut("Added new measure for descriptor " + key + " measures : " + convertedMeasures );
            }
        }
    }

    /**
     * Reads the differences as (part, total) pairs and gives part/total*100 for each pair; for
     * example 30 of 120 gives 25. A zero total gives -5, and a list of odd length throws on the
     * last pair.
     */
    private ArrayList convertMeasures( ArrayList diffMeasures )
    {
        ArrayList newMeasures = new ArrayList();
        double measure = 0.0d;
        double total   = 0.0d;
        double value   = 0.0d;

        for(int i=0; i<diffMeasures.size(); i += 2)
        {
            measure = ((Double)diffMeasures.get(i)).doubleValue();
            total   = ((Double)diffMeasures.get(i + 1)).doubleValue();

            if( total != 0 )
                value = ( measure / total ) * 100;
            else
                value = -5;

            newMeasures.add(new Double(value));
        }
        return newMeasures;
    }


    /**
     * Only the first call stores `prevHash`; later calls print differences against that same
     * baseline without updating it.
     */
    public void displayMeasures()
    {
        Hashtable measures = null;
        ArrayList data = null;
        ArrayList ary = null;
        ArrayList diffMeasures = null;
        ArrayList convertedMeasures = null;

        storeMeasures();
        measures = getMeasures( keysList, 0 );

        if( prevHash == null )
        {
            Enumeration hashKeys = measures.keys();
            String key  = null;
            while( hashKeys.hasMoreElements() )
            {
                key = (String)hashKeys.nextElement();
                data = (ArrayList)measures.get(key);
                data = tokenizeAndProcList( data, '#', false );
                printOut("processed Measures : " + data);
                measures.put(key, data);
            }
            prevHash = measures;
            printOut("Created previous hash. Returning.");
            return;
        }

        Enumeration hashKeys = measures.keys();
        String key  = null;
        while( hashKeys.hasMoreElements() )
        {
            key = (String)hashKeys.nextElement();
            ary = (ArrayList)prevHash.get(key);
            if( ary == null )
            {
                printOut("Storing data for new descriptor " + key);
            }
            else
            {
                printOut("Old Measures : " + ary);

                data = (ArrayList)measures.get(key);
                printOut("new Measures : " + data);
                diffMeasures = returnDiffMeasures( ary , tokenizeAndProcList( data, '#', false) );
                printOut("Measure diffs : " + diffMeasures);
                convertedMeasures = convertMeasures( diffMeasures );
                printOut("Got new measure for descriptor " + key + " measures : " + convertedMeasures );
            }
        }
    }

    public static void main(String[] args)
    {
        MBeansCacheTest sapMeasures = new MBeansCacheTest(args);

        // The password is decrypted before any poll. With debug on, three display rounds run with
        // a forced repoll between each; otherwise a single `computeMeasures` call only builds the
        // baseline.
        sapMeasures.decryptPassword();

        int slptime = 0;
        String value = "false";
        boolean debug = Boolean.valueOf( sapMeasures.getValueForParam("debug") ).booleanValue();

        sapMeasures.printOut("debug value is " + debug);

        if( debug )
        {
            sapMeasures.displayMeasures();
            sapMeasures.forceRepoll();
            sapMeasures.displayMeasures();
            sapMeasures.forceRepoll();
            sapMeasures.displayMeasures();

            sapMeasures.printOut("Keys : " + sapMeasures.keysList );
        }
        else
        {
            sapMeasures.computeMeasures(new Hashtable());
        }
    }
}
