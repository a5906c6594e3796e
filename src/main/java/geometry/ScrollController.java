/*
 * Turns pointer gestures into a scroll position clamped between minBounds and maxBounds. onDown
 * records the press point and the position at that moment, and onMove sets the position to that
 * starting position plus the drag offset. onUp either emits the release on events as a tap or
 * turns the last drag segment into a velocity with a constant opposing deceleration. step, which a
 * caller drives with a time delta, then moves the position by that velocity until the velocity
 * runs out or a bound is hit.
 */
package geometry;

import reactive.Subject;

import scene.Node;
import scene.PointerEvent;
import scene.PointerSink;

import mathutil.MathUtils;
import geom.Point;

/** Pans a position within bounds in response to drags and keeps it moving with a decaying velocity after release. */
public class ScrollController implements PointerSink {
	/**
	 * Receives the release event of each gesture that onUp classifies as a tap.
	 */
	public Subject<PointerEvent> events;
	/**
	 * Length of the deceleration set after a fling; onUp points it opposite to the release
	 * velocity.
	 */
	public float overscrollStiffness = 0.0015f;
	/**
	 * Fraction of the measured release velocity that is kept as the starting fling velocity.
	 */
	public float dragDecay = 0.95f;
	/**
	 * Upper limit on release speed, in position units per unit of event time; faster releases are
	 * scaled down to it.
	 */
	public float maxSpeed = 1.4f;
	/**
	 * Travel below this distance counts as a tap; it is compared squared against the squared
	 * travel.
	 */
	public float flingThreshold = 10;
	
	protected final Point position;
	/**
	 * Position at the moment of the press; each move applies the drag as an offset from it.
	 */
	protected final Point referencePosition;
	protected final Point velocity;
	protected final Point acceleration;
	protected final Point dragStart;
	protected final Point touchPosition;
	protected final Point lastPosition;
	/**
	 * Kept squared, so the threshold test needs no square root.
	 */
	protected float maxTravelSq;
	protected double previousTime;
	protected double currentTime;
	protected final Point maxBounds;
	protected final Point minBounds;
	
	protected final Node transform;

	public ScrollController(Node transform) {
		this.position = new Point();
		this.referencePosition = new Point();
		this.velocity = new Point();
		this.acceleration = new Point();
		this.dragStart = new Point();
		this.touchPosition = new Point();
		this.lastPosition = new Point();
		this.maxBounds = new Point();
		this.minBounds = new Point();
		this.events = Subject.create();
	
		this.transform = transform;
	}

	@Override
	public void onCancel(PointerEvent event) {
		velocity.set(0f, 0f);
		acceleration.set(0f, 0f);
	}

	@Override
	public void onMove(PointerEvent event) {
		// The previous sample and time are saved first, so that onUp can compute speed from
		// the last drag segment.
		lastPosition.set(touchPosition);
		previousTime = currentTime;
		toLocalPoint(event, touchPosition);
		PointerEvent motionEvent = event;
		currentTime = motionEvent.time;
		
		float dx =touchPosition.x-dragStart.x;
		float dy =touchPosition.y-dragStart.y;
		// The offset is measured from the press point rather than added up move by move, so
		// clamping on one move does not lose distance on later moves.
		setClampedPosition(referencePosition.x+dx, referencePosition.y+dy);
		// This tracks the farthest unclamped travel from the press point. onUp uses it to
		// tell a tap from a drag.
		maxTravelSq = Math.max(dx*dx+dy*dy, maxTravelSq);
		dx= position.x-referencePosition.x;
		dy= position.y-referencePosition.y;
		// The event is consumed only once the clamped position has moved a full threshold from the
		// press position, so a drag pinned at a bound passes the event on.
		if(dx*dx+dy*dy>=getDragThresholdSq())
			event.consume();
	}

	@Override
	public void onUp(PointerEvent event) {
		// Example: with flingThreshold 10 the limit is 100, so a farthest travel of 6 across and 8
		// down (36+64=100) is a drag, while 6 and 7 (85) is a tap.
		if(maxTravelSq<getDragThresholdSq()){
			events.onNext(event);
		}else{
			float time = (float) (event.time-previousTime);
			// Guards the division below; if two samples share a time, velocity stays at the zero
			// that onDown set.
			if(time>0){
				Point v = MathUtils.between(lastPosition, this.touchPosition).scale(1/time);
				float s = v.length();
				// Example: a speed of 2.8 with maxSpeed 1.4 scales the vector by 0.5, which keeps
				// its direction.
				if(s>maxSpeed){
					v.scale(maxSpeed/s);
					s = maxSpeed;
				}
				// With the defaults, a release at speed 1.0 starts the fling at 0.95, and the
				// acceleration written below has length 0.0015 and points back against the motion.
				v.scaleTo(dragDecay, velocity);
				if(s>0){
					v.scaleTo(-overscrollStiffness/s, acceleration);
				}
			}
		}
	}

	@Override
	public void onDown(PointerEvent event) {
		// Zeroing velocity stops any fling in progress, since step does nothing while velocity is
		// zero.
		velocity.set(0f, 0f);
		maxTravelSq = 0;
		// Anchors the new drag to the current position, so it continues from wherever the last
		// drag or fling stopped.
		referencePosition.set(position);
		toLocalPoint(event, dragStart);
		lastPosition.set(dragStart);
		touchPosition.set(dragStart);
		previousTime = 0;
		// currentTime starts at the press time, so the first onMove records the press as
		// previousTime.
		currentTime = event.time;
	}

	protected void toLocalPoint(PointerEvent event, Point out) {
		transform.toLocal(event.position, out);
		// Coordinates are negated, so dragging the pointer toward +x moves position toward -x.
		out.set(-out.getX(), -out.getY());
	}

	protected float getDragThresholdSq() {
		return flingThreshold*flingThreshold;
	}

	/**
	 * Returns the live field, so changes made through it bypass clamping.
	 */
	public Point getPosition() {
		return position;
	}
	
	public void setPosition(float x, float y){
		setClampedPosition(x, y);
	}
	
	public void setMaxBounds(float x, float y){
		maxBounds.set(x, y);
		// Re-clamps the current position, so shrinking the bounds pulls it inside at once.
		setClampedPosition(position.x, position.y);
	}
	
	protected void setClampedPosition(float x, float y){
		position.set(MathUtils.clamp(x, minBounds.x, maxBounds.x), MathUtils.clamp(y, minBounds.y, maxBounds.y));
	}

	public void step(float delta) {
		if(velocity.x!=0||velocity.y!=0){
			// lastPosition is overwritten during a fling; onDown resets it before the next drag
			// reads it.
			lastPosition.set(position);
			float x = MathUtils.clamp(position.x+velocity.x*delta, minBounds.x, maxBounds.x);
			float y = MathUtils.clamp(position.y+velocity.y*delta, minBounds.y, maxBounds.y);
			// An axis that cannot move because it sits at a bound has its velocity zeroed, so the
			// fling stops on that axis.
			if(x==position.x)
				velocity.x = 0;
			if(y==position.y)
				velocity.y = 0;
			position.set(x, y);
			// Deceleration is applied after the move, and applyForceClamped keeps a zeroed axis at
			// zero because any nonzero result would differ in sign from 0.
			velocity.x = applyForceClamped(velocity.x, acceleration.x, delta);
			velocity.y = applyForceClamped(velocity.y, acceleration.y, delta);
		}
	}

	// returns 0 once the force would reverse the direction of the velocity
	protected static float applyForceClamped(float velocity, float acceleration, float delta) {
		// Example: velocity 0.5, acceleration -0.0015 and delta 16 give 0.476; a velocity of 0.01
		// would become -0.014, a change of sign, so 0 is returned.
		float v = velocity+acceleration*delta;
		return Math.signum(velocity)!=Math.signum(v)?0:v;
	}
}
