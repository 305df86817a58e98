package unnamed;

public class Threshold {
}
