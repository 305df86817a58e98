/*
 * Reports per-second rates of three wait counters read from the pub."_ActOther" table.
 * computeMeasures opens a connection through getConnection, reads the counters, closes the JDBC
 * resources and compares the values with those saved in prevWaitList by the previous call. Each
 * rate is (current − previous) / timeSinceLastTest, computed by getDiffMeasure. The first call has
 * no previous values and emits -5 for all three; every call then stores its current values, so
 * calls on the same instance depend on the one before. The finally block also removes the entity
 * from connMonitoring.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProWaitTest extends ProgressBase {
  /**
   * Counters from the previous call in the order NBWait, SemLatWait, Wait; empty until the first
   * read.
   */
  private ArrayList prevWaitList;

  public ProWaitTest(String[] args) {
    super(args);
    this.prevWaitList = new ArrayList();
    setMeasureCount(this.measureCount);
  }

  public void computeMeasures(Hashtable profileHash) {
    Connection dbConnection = null;
    Statement stmt = null;
    ResultSet rs = null;

    double nbWait = 0.0D;
    double semLatWait = 0.0D;
    double wait = 0.0D;
    try {
      dbConnection = getConnection();
      if (dbConnection == null) {
        logToErrorFile("Error  :", this.entity, "Connection is null targetHost:" +
          this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
        return;
      }

      try {
        stmt = dbConnection.createStatement();
      } catch (Exception e1) {
        logToErrorFile("Error : ", this.entity, " Failed to create Statment targetHost:" +
          this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo);
        e1.printStackTrace();
        closeStatement(stmt);
        closeConnnection(dbConnection);
        return;
      }

      String query = "select \"_Other-NBWait\",\"_Other-SemLatWait\",\"_Other-Wait\" from pub.\"_ActOther\"";
      rs = stmt.executeQuery(query);
      ArrayList currWaitList = new ArrayList();
      // With several rows, the three locals keep the last row's values while currWaitList collects
      // every row; only the first three saved entries are later compared with those locals.
      while (rs.next()) {
        nbWait = rs.getInt(1);
        semLatWait = rs.getInt(2);
        wait = rs.getInt(3);
        currWaitList.add(new Double(nbWait));
        currWaitList.add(new Double(semLatWait));
        currWaitList.add(new Double(wait));
      }
      closeResultSet(rs);
      closeStatement(stmt);
      closeConnnection(dbConnection);
      System.out.println(this.entity + "::currWaitList::" + currWaitList);
      System.out.println(this.entity + "::prevWaitList::" + this.prevWaitList);
      // An empty result emits no measures but still replaces prevWaitList with the empty list, so
      // the next non-empty read reports -5.
      if ((currWaitList != null) && (currWaitList.size() > 0))
        if ((this.prevWaitList != null) && (this.prevWaitList.size() > 0)) {
          double prevNbWait = 0.0D;
          double prevSemLatWait = 0.0D;
          double prevWait = 0.0D;
          double nbLatWaitPerSec = 0.0D;
          double semLatWaitPerSec = 0.0D;
          double waitPerSec = 0.0D;
          ArrayList measureList = new ArrayList();

          prevNbWait = ((Double)this.prevWaitList.get(0)).doubleValue();
          prevSemLatWait = ((Double)this.prevWaitList.get(1)).doubleValue();
          prevWait = ((Double)this.prevWaitList.get(2)).doubleValue();

          // For example, previous 100, current 160 and timeSinceLastTest 30 give 2.0 per second.
          nbLatWaitPerSec = getDiffMeasure(nbWait, prevNbWait);
          semLatWaitPerSec = getDiffMeasure(semLatWait, prevSemLatWait);
          waitPerSec = getDiffMeasure(wait, prevWait);

          measureList.add(new Double(nbLatWaitPerSec));
          measureList.add(new Double(semLatWaitPerSec));
          measureList.add(new Double(waitPerSec));

          System.out.println(this.entity + "::measureList::" + measureList);
          addNewMeasure(measureList);
        } else {
          ArrayList measureList = new ArrayList();
          measureList.add(new Double(-5.0D));
          measureList.add(new Double(-5.0D));
          measureList.add(new Double(-5.0D));
          System.out.println(this.entity + "::measureList::" + measureList);
          addNewMeasure(measureList);
        }
      // Runs whether or not measures were emitted, so the next call always compares against this
      // read.
      this.prevWaitList = ((ArrayList)currWaitList.clone());
    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error  :", this.entity + " ComputeMeasures() exception while uploading targetHost:" +
        this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + "", e.toString());
    } finally {
      closeResultSet(rs);
      closeStatement(stmt);
      closeConnnection(dbConnection);
      connMonitoring.remove(this.entity);
    }
  }

  /**
   * Returns -5 when the current value is negative or below the previous one. A zero difference
   * stays 0 and is not divided, and a positive difference is divided by timeSinceLastTest only
   * when that is positive.
   */
  private double getDiffMeasure(double currMeasure, double prevMeasure)
  {
    double measure = -5.0D;
    if ((currMeasure >= 0.0D) && 
      (currMeasure >= prevMeasure)) {
      measure = currMeasure - prevMeasure;
    }

    if (measure > 0.0D) {
      if (this.timeSinceLastTest > 0.0D)
        measure /= this.timeSinceLastTest;
    }
    return measure;
  }

  public static void main(String[] argv) {
    ProWaitTest pwt = new ProWaitTest(argv);
    pwt.computeMeasures(new Hashtable());
  }
}
