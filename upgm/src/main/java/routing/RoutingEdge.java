package routing;

/**
 * An edge of the routing graph: the ID routed to and the fraction that goes there.
 */
public class RoutingEdge {
    private final int id;
    private final double weight;

    /**
     * The target is stored as id, and weight is not checked to lie between 0 and 1.
     */
    public RoutingEdge(int to, double weight) {
        this.id = to;
        this.weight = weight;
    }

    public int getId() {
        return id;
    }

    public double getWeight() {
        return weight;
    }
}
