package unnamed;

/**
 * The size of a Tibero tablespace. TibUndoInfo_cf only declares a variable of this type and uses
 * none of its members, so it has none.
 */
public class TibTablespaceSize {
}
