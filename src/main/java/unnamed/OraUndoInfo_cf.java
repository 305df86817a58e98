/*
 * Reports four undo settings: undo management, retention (passed the unit "Secs"), suppress errors
 * and the undo tablespace. They are added as one measure row, read from datacoll after
 * computeValues succeeds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*************************************************************************
 *
 *      Name:   OraUndoInfo_cf
 *      Function: This test gets undo retention and management settings info
 *                 for Oracle.
 *
 *************************************************************************
 */
public class OraUndoInfo_cf extends OraServerBase

{
    public OraUndoInfo_cf( String[] args ) {
        super(args);
        // The count of 4 matches the four values added per row in computeMeasures.
        setMeasureCount( 4 );
        setConfigInfoTestFlag( false );
        setSid( getValueForParam("info") );
    }

    /**
     * Overide of base class.
     */ 
    public void computeMeasures( Hashtable procInfo) {

        Measurement mes = null;

        // When computeValues fails, configError is set and no row is added.
        if( !computeValues() ) {
            configError = true;
            return;
        }

        // An empty datacoll adds no row; missing individual keys are still passed to checkNull, so
        // a row keeps all four positions.
        if( !datacoll.isEmpty() ) {
            ArrayList values = new ArrayList();
            // undo_management
            values.add( checkNull( (String)datacoll.get("undo_management"),
                null ) );
            // undo_retention
            values.add( checkNull( (String)datacoll.get("undo_retention"),
                "Secs" ));
            // undo_suppress_errors
            values.add( checkNull(  (String)datacoll.get("undo_suppress_errors"),
                null ) );
            // undo_tablespace
            values.add( checkNull(  (String)datacoll.get("undo_tablespace"),
                null ) );
            addNewMeasure( values );
        }
    }

    public static void main( String[] args ) throws Exception
    {
        Hashtable procInfo = new Hashtable();

	    	OraUndoInfo_cf test = new OraUndoInfo_cf( args );
        test.computeMeasures( procInfo );
    }

}
