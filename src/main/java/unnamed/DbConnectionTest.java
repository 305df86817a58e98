/*
 * Reports database availability as two measures: status 100 with the query response time in
 * seconds when getOutput can connect, or status 0 with -5.0 when it cannot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DbConnectionTest extends DbBaseTest {

    public DbConnectionTest(String []args) {
        super(args) ;
        setMeasureCount(2) ;
    }

    public void computeMeasures(Hashtable ht) {
        ArrayList alOutput = getOutput("select node, onlinestatedate from instance") ;
        double status = 0.0 ;
        ArrayList al = new ArrayList() ;
        // Null means only that connecting failed; a query that fails after connecting still counts
        // as status 100.
        if (alOutput == null) {
            al.add(new Double(status)) ;
            al.add(new Double(-5.0)) ;
        }
        else {
            al.add(new Double(100))  ;
            al.add(new Double(respTime)) ;
        }
        addNewMeasure(al);
    }


    public static void main(String []args) {
        DbConnectionTest dct = new DbConnectionTest(args) ;
        Hashtable ht = new Hashtable() ;
        dct.computeMeasures(ht) ;
    }
}
