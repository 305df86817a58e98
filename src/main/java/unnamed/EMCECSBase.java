package unnamed;

public class EMCECSBase {
}
