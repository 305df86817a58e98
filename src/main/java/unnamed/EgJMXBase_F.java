package unnamed;

public class EgJMXBase_F {
}
