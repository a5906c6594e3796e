package functions;

/**
 * Called once for each item of a walk.
 */
public interface Visitor<T>
{
    void visit(T item);
}
