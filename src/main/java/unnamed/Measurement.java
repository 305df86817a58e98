package unnamed;

public class Measurement {
}
