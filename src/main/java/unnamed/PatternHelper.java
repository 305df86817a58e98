package unnamed;

public class PatternHelper {
}
