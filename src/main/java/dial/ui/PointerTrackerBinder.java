/*
 * Feeds both touch and mouse input on a node into one PointerListener, so callers handle a single
 * stream of down, move, up and cancel calls keyed by pointer id. Touch points keep their own ids.
 * The mouse uses Integer.MAX_VALUE, reports only the left button, and sends moves only while that
 * button is held. TwoPointerTracker is a base for listeners that follow at most two pointers at
 * once; it keeps their ids and positions in two slots and derives a centroid and a span from them.
 */
package dial.ui;

import app.core.Logger;
import platform.Pointer;
import platform.TouchItem;
import scene.Node;
import scene.PointerEvent;
import scene.PointerRouter;
import scene.PointerSink;
import geom.Point;
import reactive.Subscription;

public class PointerTrackerBinder {
	public static Subscription bindPointerTracking(Node input, PointerListener listener) {
		// Both subscriptions are combined into one handle, so the caller stops touch and mouse
		// tracking together.
		return
				Subscription.combine(
						input.subscribe(new PointerSink() {
							@Override
							public void onDown(PointerEvent event) {
								listener.onPointerDown(((TouchItem) event.item).pointerId, event.local);
							}

							@Override
							public void onMove(PointerEvent event) {
								listener.onPointerMove(((TouchItem) event.item).pointerId, event.local);
							}

							@Override
							public void onUp(PointerEvent event) {
								listener.onPointerUp(((TouchItem) event.item).pointerId, event.local);
							}

							@Override
							public void onCancel(PointerEvent event) {
								listener.onPointerCancel(((TouchItem) event.item).pointerId);
							}

						})::run,
						// mouse
						input.subscribe(new PointerRouter.Listener() {
							private boolean pressed;

							@Override
							public void onPress(Pointer.Press press, PointerRouter.Context context) {
								if (press.button == Pointer.Press.Button.LEFT) {
									// Both the press and the release of the left button pass
									// through here; pressed records which one, and it gates the
									// mouse moves below.
									pressed = press.pressed;
									if (pressed) {
										listener.onPointerDown(Integer.MAX_VALUE, context.position);
									} else {
										listener.onPointerUp(Integer.MAX_VALUE, context.position);
									}
								}
							}

							@Override
							public void onMove(Pointer.Move move, PointerRouter.Context context) {
								if (pressed) {
									listener.onPointerMove(Integer.MAX_VALUE, context.position);
								}
							}

							@Override
							public void onCancel() {
								pressed = false;
								listener.onPointerCancel(Integer.MAX_VALUE);
							}
						})::run
				);
	}

	public abstract static class TwoPointerTracker implements PointerListener {
		/**
		 * Integer.MIN_VALUE marks an empty slot, so that id itself cannot be tracked, while the
		 * mouse id Integer.MAX_VALUE can.
		 */
		private int primaryPointer = Integer.MIN_VALUE;
		private int secondaryPointer = Integer.MIN_VALUE;
		private final Point primaryPos = new Point();
		private final Point secondaryPos = new Point();

		protected void reset() {
			// Only the ids are cleared; the stored positions stay until trackPointer overwrites
			// them.
			primaryPointer = secondaryPointer = Integer.MIN_VALUE;
		}

		protected Point computeCentroid() {
			return computeCentroidInto(new Point());
		}

		protected Point computeCentroidInto(Point result) {
			result.set(0, 0);
			// Averages the positions of the tracked pointers, so primary (0,0) and secondary
			// (10,4) give (5,2). With no pointers tracked it logs and returns (0,0).
			float count = countTracked();
			if (count == 0) {
				Logger.trace("No tracked pointers");
			} else {
				if (primaryPointer != Integer.MIN_VALUE) {
					result.add(primaryPos.x, primaryPos.y);
				}

				if (secondaryPointer != Integer.MIN_VALUE) {
					result.add(secondaryPos.x, secondaryPos.y);
				}

				result.scale(1 / count);
			}

			return result;
		}

		protected float computeSpan() {
			float span;
			// The span needs both slots filled; with fewer it logs and gives 0.
			if (primaryPointer == Integer.MIN_VALUE || secondaryPointer == Integer.MIN_VALUE) {
				Logger.trace("Needed exactly two tracked pointers");
				span = 0;
			} else {
				span = Point.distance(primaryPos.x, primaryPos.y,
						secondaryPos.x, secondaryPos.y);
			}

			return span;
		}

		/**
		 * Returns the stored Point itself, so a caller changes a tracked position in place; an
		 * unknown id gives null.
		 */
		protected Point findPointer(int pointerId) {
			return primaryPointer == pointerId ?
					primaryPos :
					secondaryPointer == pointerId ? secondaryPos : null;
		}

		protected boolean trackPointer(int pointerId, Point pos) {
			boolean success;
			// Fills the first free slot and copies the position in. Ids are not compared with the
			// slots already held, so the same id passed twice takes both slots. A third pointer is
			// refused with false.
			if (primaryPointer == Integer.MIN_VALUE) {
				primaryPointer = pointerId;
				primaryPos.copyFrom(pos);
				success = true;
			} else if (secondaryPointer == Integer.MIN_VALUE) {
				secondaryPointer = pointerId;
				secondaryPos.copyFrom(pos);
				success = true;
			} else {
				Logger.trace("Cannot track more than two pointers");
				success = false;
			}

			return success;
		}

		protected int countTracked() {
			return (primaryPointer == Integer.MIN_VALUE ? 0 : 1) +
					(secondaryPointer == Integer.MIN_VALUE ? 0 : 1);
		}

		protected boolean untrackPointer(int pointerId) {
			// Freeing the primary slot leaves the secondary one where it is, so the next
			// trackPointer fills the primary slot again.
			if (primaryPointer == pointerId) {
				primaryPointer = Integer.MIN_VALUE;
				return true;
			}

			if (secondaryPointer == pointerId) {
				secondaryPointer = Integer.MIN_VALUE;
				return true;
			}

			return false;
		}
	}

	public interface PointerListener {
		void onPointerDown(int pointerId, Point pos);

		void onPointerMove(int pointerId, Point pos);

		void onPointerUp(int pointerId, Point pos);

		void onPointerCancel(int pointerId);
	}
}
