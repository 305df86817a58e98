package unnamed;

public class TibTablespaceSize {
}
