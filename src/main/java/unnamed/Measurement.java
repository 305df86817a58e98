package unnamed;

/**
 * A measurement of a test. OraUndoInfo_cf only declares a variable of this type and never reads a
 * member of it.
 */
public class Measurement {
}
