package app.gauge;

import app.anim.Animation;

import app.geometry.Point;

import geom.Bounds;

import graphics.Renderer;
import graphics.Layout;

import drawable.AnimatedFloat;
import motion.Animator;

import reactive.BehaviorSubject;
import reactive.Observable;
import reactive.Observables;
import reactive.Subject;
import reactive.Subscription;

import scene.ImageNode;

import style.Stage;
import style.StyleContext;

import tasks.Tasks;

import app.theme.ScreenConfig;

import toolkit.Scheduler;

import dial.ui.PointerTrackerBinder;

/**
 * Zoomable view showing a content node of fixed logical size.
 *
 * <h2>Features</h2>
 * <ul>
 *   <li><b>Pinch-zoom</b> — two fingers scale the content between the
 *       fit-to-view scale and 1</li>
 *   <li><b>Pan</b> — single-finger drag translates the content,
 *       with the translation clamped against the viewport</li>
 *   <li><b>Tap</b> — single tap reports the tap position in content coordinates
 *       via {@link #positionSubject}</li>
 *   <li><b>Double-tap</b> — toggles between fit-to-view and full scale</li>
 * </ul>
 *
 * @see PointerTrackerBinder
 */
public class ZoomableView extends StyleContext<ZoomableView>
{
    /** Pointer movement from which a tap turns into a pan. */
    private static final float TRACK_CLICK_MAX2  = 10f * 10f;

    /** Delay (ms) before firing a single-tap action — gives time for a
     *  potential second tap (double-tap). */
    private static final int   CLICK_TO_TAP_DELAY = 300;

    /** Maximum distance between two taps to be a double-tap. */
    private static final float TAP_MAX_DIST2     = 20f * 20f;

    // ---- computed per layout pass -----------------------------------------

    /** Minimum zoom factor: the content fits inside the viewport. */
    private float _minScale;
    /** Maximum zoom factor (1× natural pixel scale). */
    private float _maxScale;

    /**
     * Fixed logical content size. It defines the coordinate space for taps and pivots and,
     * together with the view size, the scale range.
     */
    private final float contentWidth;
    private final float contentHeight;

    // ---- UI node ----------------------------------------------------------

    private final ImageNode contentNode;

    // ---- callbacks --------------------------------------------------------

    private final BehaviorSubject<Boolean> _zoomedProperty;

    /**
     * Every requested update runs clampTranslation, which clamps the translation and then applies
     * scale and translation to the node.
     */
    private final Animator _redrawer;

    /** Handle info for the in-progress animation (if any). */
    private Animation.Handle activeAnim;

    // ---- observer channel -------------------------------------------------

    /** Channel for tap position notifications in content coordinates. */
    private final Subject<Point> positionSubject;

    /**
     * setZoomed animates this value, while pinch and layout set it directly.
     */
    private final AnimatedFloat _scale;
    private final geom.Point   _translation;

    // ---- gesture state ----------------------------------------------------

    /** Current gesture phase — drives multi-pointer tracking state machine. */
    private enum GestureState
    {
        /**
         * IDLE → TAPPING on the first down. TAPPING → TAPPED on up, with the single tap deferred.
         * TAPPED → DOUBLE_TAPPING on a nearby down. TAPPING or DOUBLE_TAPPING → PANNING past the
         * move threshold. A second pointer → ZOOMING. Lifting one of two → PANNING.
         */
        IDLE, TAPPING, TAPPED, DOUBLE_TAPPING, PANNING, ZOOMING
    }

    private GestureState gestureState;

    /** Tap position in screen coordinates (saved for double-tap detection). */
    private final geom.Point        tapPoint;

    // ---- timing -----------------------------------------------------------

    private final Scheduler delayedTasks;
    private Subscription subscription;
    private Scheduler.Task _task;

    // ---- scratch ----------------------------------------------------------

    /** Last pointer position, used to compute pan deltas. */
    private final geom.Point lastPoint;

    // ---- zoom-scale tracking ----------------------------------------------

    /** Span between two pointers at the moment of pinch start. */
    private float zoomStartSpan;

    /** Scale factor at the moment of pinch start. */
    private float zoomStartScale;

    // ---- constructor ------------------------------------------------------

    /**
     * Clamps {@code value} to the range formed by [a, b] in either order.
     */
    private static float clamp(float value, float a, float b) {
        // The bounds may come in either order: clamp(5, 10, 2) keeps 5 and clamp(12, 10, 2) gives
        // 10.
        return Math.max(Math.min(a, b), Math.min(value, Math.max(a, b)));
    }

    /**
     * Creates a ZoomableView with the given content dimensions.
     *
     * <p>The content dimensions define the coordinate space for
     * {@link #setFillPaint}, positioning, and tap reporting. The actual
     * view size (determined by parent layout) may differ.
     *
     * @param contentWidth  logical width of the content canvas
     * @param contentHeight logical height of the content canvas
     */
    public ZoomableView(float contentWidth, float contentHeight)
    {
        this._redrawer = new Animator(() -> clampTranslation());

        this.positionSubject = Subject.create();
        this._zoomedProperty = BehaviorSubject.create(false);
        this._scale = new AnimatedFloat();
        this._translation      = new geom.Point();

        this.gestureState      = GestureState.IDLE;
        this.tapPoint   = new geom.Point();

        this.delayedTasks       = new Scheduler();
        this.subscription = Subscription.Empty.INSTANCE;

        this._task        = null;

        this.lastPoint        = new geom.Point();

        this.contentWidth  = contentWidth;
        this.contentHeight = contentHeight;

        // Create the content node (background colour and image support)
        this.contentNode = new ZoomContent();
        // The node keeps the logical size, and zoom is applied only through its scale.
        this.contentNode.setSize(contentWidth, contentHeight);

        // Wire gesture tracking on the host
        PointerTrackerBinder.bindPointerTracking(host, createGestureListener());

        // Add the content node to the host
        host.addChild(contentNode);
    }

    /**
     * Creates the pointer listener handling all gesture phases.
     */
    private PointerTrackerBinder.PointerListener createGestureListener()
    {
        return new PointerTrackerBinder.TwoPointerTracker()
        {
            @Override
            public void onPointerDown(int pointerId, geom.Point pos)
            {
                // A pointer that the tracker refuses abandons the whole gesture.
                if (!trackPointer(pointerId, pos)) { endGesture(); return; }

                switch (gestureState)
                {
                    case IDLE:
                        gestureState = GestureState.TAPPING;
                        break;

                    case TAPPED:
                        // Double-tap detection
                        _task = Tasks.cancel(_task);
                        gestureState = distance(tapPoint, pos) <= TAP_MAX_DIST2
                                ? GestureState.DOUBLE_TAPPING
                                : GestureState.TAPPING;
                        break;

                    case TAPPING:
                    case PANNING:
                    case DOUBLE_TAPPING:
                    {
                        // Second pointer → switch to zooming
                        panContentTo(computeCentroidInto(lastPoint));
                        // A running zoom animation would fight the pinch, so it is stopped.
                        activeAnim = _redrawer.stop(activeAnim);
                        zoomStartSpan  = computeSpan();
                        zoomStartScale = _scale.get();
                        _zoomedProperty.set(zoomStartScale != _minScale);
                        gestureState = GestureState.ZOOMING;
                    } break;
                }
            }

            @Override
            public void onPointerCancel(int pointerId)
            {
                endGesture();
            }

            @Override
            public void onPointerUp(int pointerId, geom.Point pos)
            {
                if (!untrackPointer(pointerId)) { endGesture(); return; }

                switch (gestureState)
                {
                    case TAPPING:
                        // The tap is only reported after CLICK_TO_TAP_DELAY, which leaves time for
                        // a second tap.
                        tapPoint.set(pos);
                        _task = delayedTasks.schedule(CLICK_TO_TAP_DELAY, () -> finishTap());
                        gestureState = GestureState.TAPPED;
                        break;

                    case PANNING:
                        endGesture();
                        break;

                    case DOUBLE_TAPPING:
                        // Pivoting on the second tap makes the zoom animation grow or shrink
                        // around that point.
                        panContentTo(pos);
                        toggleZoom();
                        endGesture();
                        break;

                    case ZOOMING:
                        // Still have 1 pointer → switch to panning
                        computeCentroidInto(lastPoint);
                        gestureState = GestureState.PANNING;
                        break;
                }
            }

            @Override
            public void onPointerMove(int pointerId, geom.Point to)
            {
                geom.Point from = findPointer(pointerId);
                if (from == null) { endGesture(); return; }

                switch (gestureState)
                {
                    case TAPPING:
                    case DOUBLE_TAPPING:
                    {
                        // from is not updated below the threshold, so the distance is measured
                        // from the down point. lastPoint starts at the crossing point, so the
                        // threshold distance itself is not panned.
                        if (distance(from, to) >= TRACK_CLICK_MAX2)
                        {
                            from.set(to);
                            lastPoint.set(to);
                            gestureState = GestureState.PANNING;
                        }
                    } break;

                    case PANNING:
                        from.set(to);
                        // The raw delta is applied first, and the update then clamps it against
                        // the viewport.
                        panBy(to);
                        _redrawer.requestUpdate();
                        break;

                    case ZOOMING:
                    {
                        from.set(to);
                        panBy(computeCentroid());
                        float span     = computeSpan();
                        // Scale follows the span ratio: starting at 0.5 with span 200, a span of
                        // 300 gives 0.75. A zero start span gives 0, which the clamp lifts to the
                        // lower bound.
                        float rawScale = zoomStartSpan != 0
                                ? (zoomStartScale * span) / zoomStartSpan
                                : 0f;
                        // Either-order clamp: when the content is smaller than the view, _minScale
                        // exceeds _maxScale. For example, an 800 × 600 view with 400 × 300 content
                        // gives 2 and 1.
                        float scale = clamp(rawScale, _minScale, _maxScale);
                        _scale.set(scale);
                        _zoomedProperty.set(scale != _minScale);
                        _redrawer.requestUpdate();
                    } break;
                }
            }

            // -- helpers --

            private void endGesture()
            {
                reset();
                gestureState = GestureState.IDLE;
            }

            private void finishTap()
            {
                geom.Point tapInContent = mapToContent(tapPoint);
                positionSubject.emit(new Point(Math.round(tapInContent.x), Math.round(tapInContent.y)));
                _task = null;
                endGesture();
            }

            private void panBy(geom.Point moveTo)
            {
                _translation.add(moveTo.x - lastPoint.x, moveTo.y - lastPoint.y);
                lastPoint.set(moveTo);
            }

            private void panContentTo(geom.Point point)
            {
                geom.Point pc = mapToContent(point);
                moveContentTo(pc.x, pc.y);
            }
        };
    }

    /**
     * Squared distance between two points, which the squared tap thresholds are compared with.
     */
    private static float distance(geom.Point a, geom.Point b)
    {
        float dx = a.x - b.x, dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    /**
     * Map a screen-coordinate point to content (canvas) coordinates.
     */
    private geom.Point mapToContent(geom.Point point)
    {
        geom.Point ret = new geom.Point();
        contentNode.getInverseTransform().mapPoint(ret.set(point), ret);
        // The inverse transform yields a point relative to the pivot, and adding the pivot turns
        // it into content coordinates.
        ret.x += contentNode.getPivotX();
        ret.y += contentNode.getPivotY();
        return ret;
    }

    // ---- public observer API ----------------------------------------------

    /**
     * Register a listener that receives the content-coordinate position
     * whenever a single tap completes.
     */
    public Subscription observePosition(Observables.Observer<Point> observer)
    {
        return positionSubject.subscribe(observer);
    }

    // ---- layout -----------------------------------------------------------

    @Override
    protected void onLayout(StyleContext<ZoomableView>.Frame frame, float x, float y, float width,
                            float height)
    {
        super.onLayout(frame, x, y, width, height);

        // The scale is reset below, so a running animation is cancelled rather than left to
        // overwrite it.
        activeAnim = _redrawer.cancel(activeAnim);

        // the minimum scale fits the content; the max scale keeps the pixel scale 1:1
        _minScale      = Math.min(width  / contentWidth,
                                 height / contentHeight);

        // Example for _minScale: a 400 × 300 view with 800 × 800 content gives min(0.5, 0.375) =
        // 0.375.
        _maxScale      = 1.0f;

        // The zoomed flag survives layout, and the matching scale is set without animation.
        _scale.set(_zoomedProperty.get() ? _maxScale : _minScale);
        moveContentTo(contentWidth/2f, contentHeight/2f);

        // Ensure the content is properly redrawn at the new size
        _redrawer.requestUpdate();
    }

    /**
     * Clamps the translation against the viewport: content smaller than the
     * viewport stays centred, larger content may not leave a gap at its edges.
     */
    private void clampTranslation()
    {
        final float scale = _scale.get();
        final Bounds viewportBounds = getSize();
        final float viewW = viewportBounds.getWidth();
        final float viewH = viewportBounds.getHeight();
        final float scaledW = contentWidth * scale;
        final float scaledH = contentHeight * scale;
        final float offsetX = contentNode.getPivotX() * scale;
        final float offsetY = contentNode.getPivotY() * scale;
        final float tx = _translation.x;
        final float ty = _translation.y;
        // The translation positions the pivot, so the bounds include the pivot offset. For wider
        // content (view 400, content 800 at scale 1, pivot 400) the range is [0, 400], which keeps
        // the left edge within [-400, 0]. Narrower content gets equal bounds and stays centred.
        final float txL = offsetX + Math.min(viewW - scaledW, (viewW - scaledW) / 2);
        final float txU = offsetX + Math.max(0, (viewW - scaledW) / 2);
        final float tyL = offsetY + Math.min(viewH - scaledH, (viewH - scaledH) / 2);
        final float tyU = offsetY + Math.max(0, (viewH - scaledH) / 2);
        _translation.set(clamp(tx, txL, txU), clamp(ty, tyL, tyU));
        contentNode.setScale(scale);
        contentNode.applyTranslation(_translation);
    }

    /**
     * Moves the content's pivot to the given content position, adjusting the
     * translation so that the content stays in place on screen.
     */
    private void moveContentTo(float x, float y)
    {
        // Moving the pivot by d content units shifts the translation by d × scale: a pivot moving
        // from 400 to 500 at scale 0.5 adds 50.
        contentNode.setTranslation(contentNode.getTranslationX() + (x - contentNode.getPivotX()) * contentNode.getScaleX(),
                       contentNode.getTranslationY() + (y - contentNode.getPivotY()) * contentNode.getScaleY());
        contentNode.setPivot(x, y);
        contentNode.readTranslation(_translation);
    }

    // ---- controls ---------------------------------------------------------

    /**
     * Reset zoom to the minimum scale and re-center the content.
     */
    public void resetZoom()
    {
        activeAnim = _redrawer.stop(activeAnim);

        _zoomedProperty.set(false);
        _scale.set(_minScale);
        moveContentTo(contentWidth/2f, contentHeight/2f);
        _redrawer.requestUpdate(); // Invalidate to trigger redraw with new transform
    }

    /**
     * Set the content's source and reset the zoom.
     *
     * @param paint content source, or {@code null} to clear the image
     */
    public void setFillPaint(Layout paint)
    {
        if (paint == null)
            contentNode.setImage(null);
        else
            contentNode.setSource(paint);

        resetZoom();
    }

    /**
     * @param zoomed {@code true} to zoom to full resolution,
     *               {@code false} to fit to available area
     */
    public void setZoomed(boolean zoomed)
    {
        // The 500 ms animation starts only when set returns something other than zoomed. Each
        // frame then goes through clampTranslation.
        if (_zoomedProperty.set(zoomed) != zoomed)
        {
            activeAnim = _redrawer.start(activeAnim,
                    new Animation.ValueAnim(_scale)
                            .to(zoomed ? _maxScale : _minScale).setDuration(500f)
            );
        }
    }

    /**
     * Toggle between zoomed (max resolution) and fit-to-view (min scale).
     */
    public void toggleZoom()
    {
        setZoomed(!_zoomedProperty.get());
    }

    /**
     * @return observable for the zoomed state — {@code true} when zoomed
     * to max, {@code false} when at min scale
     */
    public Observable<Boolean> isZoomed()
    {
        return _zoomedProperty;
    }

    // ---- lifecycle --------------------------------------------------------

    @Override
    protected void onAttach()
    {
        super.onAttach();
        Stage styleSheet = getContext();
        _redrawer.attach(styleSheet);

        // delayedTasks is registered with the stage timers here, and the registration is released
        // on detach.
        subscription = styleSheet.addTickListener(delayedTasks);
        _task = null;
    }

    @Override
    protected void onDetach()
    {
        // The pending tap, the timer registration and the animation are dropped before the
        // animator is closed and the base class detaches.
        _task = Tasks.cancel(_task);
        subscription = Subscription.Empty.release(subscription);
        activeAnim = _redrawer.cancel(activeAnim);
        _redrawer.close();
        super.onDetach();
    }

    // ---- StyleContext -------------------------------------------------------

    @Override
    protected Class<?> getSelfClass()
    {
        return ZoomableView.class;
    }

    /**
     * Content node that fills its area with the background colour and draws its image.
     */
    private static class ZoomContent extends ImageNode
    {
        @Override
        protected void draw(Renderer canvas)
        {
            final float width  = getWidth();
            final float height = getHeight();

            // The background fills the whole content size, and the image is drawn from the origin.
            canvas.setColor(ScreenConfig.skin.background).fillRect(0, 0, width, height);
            final Layout fill = getImage();

            if (fill != null)
                canvas.drawImage(fill, 0, 0);
        }
    }
}
