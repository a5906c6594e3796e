package app.settings;

import app.anim.AnimGroup;
import app.anim.Animation;
import reactive.Completion;
import reactive.Result;
import graphics.Renderer;
import app.render.Paints;
import geom.Bounds;
import geom.Rect;
import dial.ui.ItemPainter;
import dial.ui.ItemRenderer;
import dial.ui.Placement;
import dial.ui.SplitItem;
import dial.ui.TableHeader;
import style.StyleContext;
import style.StyleNode;
import style.StyleParent;
import themes.Theme;

import com.jalrerio.cloudapp.remote.common.util.RCloseableFuture;

/**
 Plays a circular/rectangular gradient wipe over a target item while a {@link Result} runs.
 */
public class RevealTransition extends StyleNode<RevealTransition> {

    /**
     Static painter that paints circles for toggles, rounded rects for table headers, and a
     composite of the two for split items. The slide offset is animated externally to
     produce the moving gradient wipe.
     */
    private static class RevealPainter implements ItemPainter<StyleContext<?>> {

        /**
         Stop positions of the three wipe gradient colours.
         */
        private static final float[] STOPS =
              {0.0f, 0.5f, 1.0f};

        /**
         Distance from the painted origin to the leading edge of the gradient. Animated by
         {@link #slideAccessor}.
         */
        private float slide = -250;

        /**
         Draw a centred circle that fits within the item's bounds.

         @param canvas Active canvas.
         @param x Item origin x in scene coordinates.
         @param y Item origin y in scene coordinates.
         @param w Item width.
         @param h Item height.
         */
        private void paintCircle(Renderer canvas, float x, float y, float w, float h) {
            // The radius is half the shorter side. A 40x30 item gives radius 15, centred at (x+20,
            // y+15).
            float radius = Math.min(w, h) / 2;
            canvas.fillCircle(x + w / 2, y + h / 2, radius);
        }

        /**
         Draw a 3-pixel-rounded rectangle inset by 1 px from each edge.

         @param canvas Active canvas.
         @param x Item origin x.
         @param y Item origin y.
         @param w Item width.
         @param h Item height.
         */
        private void paintRect(Renderer canvas, float x, float y, float w, float h) {
            // A 40x30 item becomes a 38x28 rect at (x+1, y+1) with corner radius 3.
            canvas.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 3);
        }

        /**
         Recursively paint {@code target} (and any nested style contexts) using the
         accumulated origin {@code (x, y)}. Invisible items and other leaves paint nothing.

         @param canvas Active canvas.
         @param target Item to paint.
         @param x Origin x of {@code target} in scene coordinates.
         @param y Origin y of {@code target}.
         */
        private void paintItem(Renderer canvas, StyleContext<?> target, float x, float y) {
            // An invisible item hides its whole subtree, because its children are never visited.
            if(!target.isVisible()) {
                return;
            }
            // The leaf types are tested before StyleParent. If one of them is also a parent, its
            // children are not painted.
            if(target instanceof ToggleWidget) {
                Bounds bounds = target.getBounds();
                paintCircle(canvas, x, y, bounds.getWidth(), bounds.getHeight());
            } else if(target instanceof TableHeader) {
                Bounds bounds = target.getBounds();
                paintRect(canvas, x, y, bounds.getWidth(), bounds.getHeight());
            } else if(target instanceof SplitItem) {
                SplitItem split = (SplitItem)target;
                Rect rect = split.getFirstBounds();
                // Either half of a split may lack bounds. A missing half is skipped and the other
                // half is still painted.
                if(rect != null) {
                    paintCircle(canvas, x + rect.x, y + rect.y, rect.width, rect.height);
                }
                rect = split.getSecondBounds();
                if(rect != null) {
                    paintRect(canvas, x + rect.x, y + rect.y, rect.width, rect.height);
                }
            } else if(target instanceof StyleParent) {
                for(StyleContext<?> child : (StyleParent<?>)target) {
                    // Child positions are relative to their parent, so offsets add up down the
                    // tree.
                    paintItem(canvas, child, x + child.getX(), y + child.getY());
                }
            }
        }

        @Override
        public void paint(Renderer canvas, float x, float y, StyleContext<?> target) {
            // The hover colour sits between two focus colours, giving a band that is brightest at
            // its middle stop.
            int[] colors = new int[]{
                  Theme.current.focusColor,
                  Theme.current.hoverColor,
                  Theme.current.focusColor};
            // The gradient runs diagonally from (slide, 0) to (slide+200, 100). At the initial
            // slide of -250, the whole band lies left of the item's origin.
            canvas.setPaint(canvas.createPaint(new Paints.LinearGradient(
                  slide, 0, slide + 200, 100,
                  colors, STOPS)));
            // The root is placed at the target's own coordinates. Nested items add their offsets
            // in paintItem.
            paintItem(canvas, target, target.getX(), target.getY());
        }

        /**
         Set the wipe origin's leading-edge position. Called by the slide animation;
         subsequent paints render the gradient shifted by this offset.

         @param slide Leading-edge x-coordinate.
         */
        public void setSlideOffset(float slide) {
            this.slide = slide;
        }
    }

    /**
     Animates the renderer's opacity: {@code getValue()} reads it from the renderer,
     {@code setValue(a)} calls {@code animator.setOpacity(a)}.
     */
    private final Animation.ValueTarget opacityAccessor = new Animation.ValueTarget() {
        @Override
        public float getValue() { return animator.getOpacity(); }

        @Override
        public void setValue(float alpha) { animator.setOpacity(alpha); }
    };

    /**
     Animates the painter's slide offset, sweeping the gradient from {@code -250} to
     {@code width + height/2}. {@code getValue()} always returns {@code 250}.
     */
    private final Animation.ValueTarget slideAccessor = new Animation.ValueTarget() {
        @Override
        public float getValue() { return 250; }

        @Override
        public void setValue(float offset) {
            painter.setSlideOffset(offset);
            // Each slide step redraws the target at its current bounds, so a resize during the
            // sweep is picked up. pendingStart is already false by then, so no second sweep
            // starts.
            updateAnimatorBounds();
        }
    };

    /** Painter for the wipe — owns the gradient stops and slide offset. */
    private final RevealPainter painter;

    /** Renderer that draws the target with the wipe painter. */
    private final ItemRenderer<StyleContext<?>> animator;

    /** Item being covered. */
    private final StyleContext<?> target;

    /**
     Set when the renderer was not ready on enter; cleared by {@link #updateAnimatorBounds()},
     which every {@link #showAndRun} call runs first.
     */
    private boolean needsRefresh = false;

    /** Wiping animation handle — non-null while the leading edge is sweeping. */
    private Animation.Handle fadeOutHandle;

    /**
     Currently pending {@link Result}; when it is done the exit fade starts unless
     superseded by another {@link #showAndRun} call.
     */
    private Result<?> pendingTask;

    /** Set by {@link #showAndRun}; cleared by the next {@code updateAnimatorBounds} call. */
    private boolean pendingStart;

    /** Fading-out handle — non-null while the exit fade-out runs. */
    private Animation.Handle fadeInHandle;

    /**
     @param target Item whose appearance this transition mimics.
     */
    public RevealTransition(StyleContext<?> target) {
        // The painter must exist before the renderer, which keeps it for all drawing.
        painter = new RevealPainter();
        animator = new ItemRenderer<>(this.host, painter);
        // The overlay stays off until setRevealed(true) in showAndRun.
        animator.setEnabled(false);
        this.target = target;
        addTarget(target);
        setPlacement(Placement.DEFAULT);
    }

    /**
     Cancel the in-flight fade-in / fade-out handles. Used whenever a new wipe starts.
     */
    private void cancelAnimations() {
        if(fadeInHandle != null) {
            fadeInHandle.cancel();
            // Handles are nulled after cancel, so repeated calls do nothing more.
            fadeInHandle = null;
        }
        if(fadeOutHandle != null) {
            fadeOutHandle.cancel();
            fadeOutHandle = null;
        }
    }

    /**
     End the wipe: when active, animate the target's host to 1 and the renderer's opacity to
     0 over 100 ms, then call {@link #onAnimationEnd}; otherwise restore the target at once.
     */
    private void startAnimation() {
        // Stops any running sweep or earlier fade before the exit fade begins.
        cancelAnimations();
        // Without an active scene there is nothing to animate with, so the target is restored at
        // once.
        if(isActive()) {
            // fade the target item back in and the overlay out
            AnimGroup group = new AnimGroup();
            // The target accepts input again as soon as the fade starts, not when it ends.
            target.host.setInteractive(true);
            group.bindProperty(target.host)
                  .to(1.0f).setDuration(100);
            // The overlay is disabled only after its opacity reaches 0, so it stays visible for the
            // whole fade.
            group.scalar(opacityAccessor)
                  .to(0.0f).setDuration(100).then()
                  .runAction(this::onAnimationEnd);
            fadeInHandle = getContext().animations.add(group.build()).handle();
        } else {
            // set the item's opacity
            setRevealed(false);
        }
        // Cleared in both branches, so a late completion of the same task cannot restart the fade.
        pendingTask = null;
    }

    /**
     Disable the animator after the fade-out completes.
     */
    private void onAnimationEnd() {
        animator.setEnabled(false);
    }

    /**
     Subscriber called by the future returned from {@link #showAndRun(Result)}. Starts the
     fade-out only if this task is still the current pending one.

     @param task {@link Result} that just completed.
     @param outcome Object result (unused).
     */
    private void onTaskDone(Result<?> task, Completion<?> outcome) {
        // The comparison is by identity. A task that finishes after a newer showAndRun call is
        // ignored.
        if(pendingTask == task) {
            startAnimation();
        }
    }

    /**
     Redraw the target into the animator with its current bounds, and start the
     leading-edge sweep on the first call after {@code showAndRun}.
     */
    private void updateAnimatorBounds() {
        // only update the bounds if the object is active
        if(!isActive()) {
            // pendingStart and needsRefresh stay as they are, so a later call can still draw and
            // start the sweep.
            return;
        }

        // get the actual bounds
        Bounds bounds = target.getBounds();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        animator.drawItem(getContext().platform.getGraphics(),
              target,
              target.getX(),
              target.getY(), w, h);
        needsRefresh = false;

        // start the slide
        if(pendingStart) {
            pendingStart = false;
            // The sweep runs over 1000 ms and is followed by a 1000 ms delay. For a 200x100 item,
            // slide goes from -250 to 250, carrying the band past the right edge.
            fadeOutHandle = getContext().animations.timed(host)
                  .scalar(slideAccessor)
                  .from(-250).to(w + h / 2).setDuration(1000).then()
                  .delay(1000)
                  .handle();
        }
    }

    /**
     Hide the target and enable the overlay, or restore the target and disable the overlay.

     @param reveal Whether the overlay is shown.
     */
    private void setRevealed(boolean reveal) {
        // Revealing hides the target and blocks its input, and shows the overlay at full opacity.
        // Passing false does the exact reverse.
        target.host.setInteractive(!reveal);
        target.host.setAlpha(reveal ? 0 : 1);
        animator.setEnabled(reveal);
        animator.setOpacity((reveal) ? 1 : 0);
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // If the renderer is not ready, drawing is deferred to the next showAndRun.
        if(animator.isReady()) {
            updateAnimatorBounds();
        } else {
            needsRefresh = true;
        }
    }

    @Override
    protected void onExit() {
        super.onExit();
        // The renderer is released on every exit.
        animator.close();
    }

    @Override
    protected Class<?> getTargetClass() {
        return RevealTransition.class;
    }

    /**
     Run the supplied {@link Result}, hiding the target for the duration. Only the task of
     the latest call triggers the exit fade-out.

     @param work {@link Result} to execute.
     @param <T> Result object type (subscriber does not see it).
     @return The future for {@code work} with the completion subscriber registered.
     */
    public <T> RCloseableFuture<T> showAndRun(Result<T> work) {
        RevealTransition that = this;
        cancelAnimations();
        // Set before the redraw, so that the redraw also starts the sweep. Without an active scene
        // the sweep starts at the next updateAnimatorBounds call.
        pendingStart = true;
        updateAnimatorBounds();
        // The target is hidden only after the redraw, so the overlay already has content.
        setRevealed(true);
        // Set before the subscriber is registered, so a completion reported from within whenDone
        // still counts as current.
        pendingTask = work;
        // work is captured for the identity check in onTaskDone.
        return new RCloseableFuture<>(work).onComplete((Completion<T> o)-> that.onTaskDone(work, o));
    }
}
