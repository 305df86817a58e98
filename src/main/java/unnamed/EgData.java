package unnamed;

public class EgData {
}
