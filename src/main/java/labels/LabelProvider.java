package labels;

/**
 * Anything with a label to show.
 */
public interface LabelProvider
{
    String getLabel();
}
