package reactive;

/**
 * A BehaviorSubject of an int.
 */
public class IntegerSubject extends BehaviorSubject<Integer>
{
    public IntegerSubject(int value)
    {
        super(value);
    }
}
