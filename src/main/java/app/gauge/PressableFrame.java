package app.gauge;

import style.Container;
import style.Layout;
import style.StyleContext;

import ui.FrameKind;
import ui.TouchFrame;

/**
 * Frame that shows its children in an inner container and dims them while active.
 */
public class PressableFrame extends TouchFrame
{
    /** Inner container holding the children. */
    private final Container innerLayout;

    public PressableFrame(Layout context)
    {
        super(FrameKind.DEFAULT);
        this.innerLayout = new Container(context);
        // super.addChildren is required here, because the override below would add innerLayout to
        // itself.
        super.addChildren(innerLayout);
    }

    /**
     * Dims the inner container while active.
     */
    @Override
    protected void onPressStateChanged()
    {
        super.onPressStateChanged();

        // Only the inner container is dimmed, to half opacity while active.
        innerLayout.host.setAlpha(isActive() ? 0.5f : 1f);
    }

    @Override
    public Container addChildren(StyleContext<?>... children)
    {
        return innerLayout.addChildren(children);
    }
}
