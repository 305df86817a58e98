package unnamed;

public class Measure {
}
