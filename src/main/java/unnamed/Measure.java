package unnamed;

/**
 * One measure of a test. The trap tests' detailed diagnosis (Nim*TrapTest_DD) only declares a
 * variable of this type and never reads a member of it.
 */
public class Measure {
}
