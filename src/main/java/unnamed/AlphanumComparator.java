package unnamed;

public class AlphanumComparator {
}
