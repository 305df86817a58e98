/*
 * Reports four DB2 agent settings (num_poolagents, num_initagents, max_coordagents,
 * spm_max_resync) as one measure, using values the base class gathers into datacoll. Servers below
 * version 10.5 are skipped with an info log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Db2Agent_cf extends IBMDb2ConfigBase{

    private double db2Version =10.0;
    private boolean checkDB2Version =true;

    public static void main(String[] args) throws Exception
    {
        Hashtable ts = new Hashtable();

        Db2Agent_cf agent = new Db2Agent_cf(args);
        agent.computeMeasures(ts);
    }


    public Db2Agent_cf(String args[]){
        super(args);
        setMeasureCount(4);
        setConfigInfoTestFlag(false);
    }

    public void computeMeasures(Hashtable ht) {

        if(checkDB2Version)
        {
            // The version is queried only on the first call and the stored value decides after
            // that, so a server found at 10.1 is skipped on every later run.
            db2Version = getDb2Version(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName, this.index);
            checkDB2Version = false;
        }

        if(db2Version < 10.5)
        {
            logToErrorFile("INFO", this.entity+" run from DB2 version 10.5 onwards",this.reportingName);
            return;
        }

        if(!computeValues())
        {

            // A failed collection sets configError and adds no measure.
            configError = true;
            return;
        }

        if(!datacoll.isEmpty()){
            ArrayList temp = new ArrayList();
            temp.add(checkNull((String)datacoll.get("num_poolagents"), null));
            temp.add(checkNull((String)datacoll.get("num_initagents"),null));
            temp.add(checkNull((String)datacoll.get("max_coordagents"), null));
            temp.add(checkNull((String)datacoll.get("spm_max_resync"), null));

            addNewMeasure(temp);
        }

    }

}
