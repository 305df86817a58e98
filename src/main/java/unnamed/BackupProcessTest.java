package unnamed;

/**
 * Name of the class    : BackupProcessTest
 *
 * This metric class tests Backup Processes.
 */

public class BackupProcessTest extends ProcessTest {
  /**
   * Constructor
   * @param args
   * String[]
   */
  public BackupProcessTest(String[] args) {
    super(args);

    // All process handling comes from ProcessTest. Only the output field count is set here.
    numOutputFields = 3;
  }
}
