package geometry;

import platform.Input;

import streams.Subject;

import ui.Node;
import ui.NodeUtil;
import ui.TouchHandler;

import vecmath.MathUtil;
import vecmath.Point;
import vecmath.ReadablePoint;
import vecmath.Vector;
import vecmath.Vectors;

/** Pans a position within bounds in response to drags and keeps it moving with a decaying velocity after release. */
public class ScrollController extends TouchHandler.Adapter {
	public Subject<Input.PointerEvent> events;
	public float overscrollStiffness = 0.0015f;
	public float dragDecay = 0.95f;
	public float maxSpeed = 1.4f;
	public float flingThreshold = 10;
	
	protected final Point position;
	protected final Point referencePosition;
	protected final Vector velocity;
	protected final Vector acceleration;
	protected final Point dragStart;
	protected final Point touchPosition;
	protected final Point lastPosition;
	protected float maxTravelSq;
	protected double previousTime;
	protected double currentTime;
	protected final Point maxBounds;
	protected final Point minBounds;
	
	protected final Node transform;

	public ScrollController(Node transform) {
		this.position = new Point();
		this.referencePosition = new Point();
		this.velocity = new Vector();
		this.acceleration = new Vector();
		this.dragStart = new Point();
		this.touchPosition = new Point();
		this.lastPosition = new Point();
		this.maxBounds = new Point();
		this.minBounds = new Point();
		this.events = Subject.create();
	
		this.transform = transform;
	}

	@Override
	public void onCancel(TouchHandler.TouchEvent event) {
		velocity.set(0f, 0f);
		acceleration.set(0f, 0f);
	}

	@Override
	public void onDrag(TouchHandler.TouchEvent event) {
		// The previous sample and time are saved first, so that onRelease can compute speed from
		// the last drag segment.
		lastPosition.copyFrom(touchPosition);
		previousTime = currentTime;
		toLocalPoint(event, touchPosition);
		Input.PointerEvent motionEvent = (Input.PointerEvent) event.input;
		currentTime = motionEvent.time;
		
		float dx =touchPosition.x-dragStart.x;
		float dy =touchPosition.y-dragStart.y;
		setClampedPosition(referencePosition.x+dx, referencePosition.y+dy);
		// This tracks the farthest unclamped travel from the press point. onRelease uses it to
		// tell a tap from a drag.
		maxTravelSq = Math.max(dx*dx+dy*dy, maxTravelSq);
		dx= position.x-referencePosition.x;
		dy= position.y-referencePosition.y;
		// The event is consumed only once clamped movement reaches the threshold, so at a bound
		// the drag stays unconsumed.
		if(dx*dx+dy*dy>=getDragThresholdSq())
			event.consume();
	}

	@Override
	public void onRelease(TouchHandler.TouchEvent event) {
		// A tap is forwarded to events and starts no fling.
		if(maxTravelSq<getDragThresholdSq()){
			events.onNext(event.input);
		}else{
			float time = (float) (((Input.PointerEvent) event.input).time-previousTime);
			if(time>0){
				// Speed is last segment length over the time between events. For example, 30 units
				// in 10 time units is 3, which is capped to maxSpeed 1.4.
				Vector v = Vectors.between(lastPosition, this.touchPosition).scale(1/time);
				float s = v.length();
				if(s>maxSpeed){
					v.scale(maxSpeed/s);
					s = maxSpeed;
				}
				v.scaleTo(dragDecay, velocity);
				if(s>0){
					// The acceleration opposes the motion with magnitude overscrollStiffness,
					// because v is divided by its own length s.
					v.scaleTo(-overscrollStiffness/s, acceleration);
				}
			}
		}
	}

	@Override
	public void onPress(TouchHandler.TouchEvent event) {
		velocity.set(0f, 0f);
		maxTravelSq = 0;
		referencePosition.copyFrom(position);
		toLocalPoint(event, dragStart);
		lastPosition.copyFrom(dragStart);
		touchPosition.copyFrom(dragStart);
		previousTime = 0;
		currentTime = ((Input.PointerEvent) event.input).time;
	}

	protected void toLocalPoint(TouchHandler.TouchEvent event, Point out) {
		NodeUtil.toLocal(transform, event.input, out);
		// This is negated so the position moves against the finger, like a scroll offset.
		out.set(-out.getX(), -out.getY());
	}

	protected float getDragThresholdSq() {
		return flingThreshold*flingThreshold;
	}

	public ReadablePoint getPosition() {
		return position;
	}
	
	public void setPosition(float x, float y){
		setClampedPosition(x, y);
	}
	
	public void setMaxBounds(float x, float y){
		maxBounds.set(x, y);
		// The current position is re-clamped, because the new bound may lie below it.
		setClampedPosition(position.x, position.y);
	}
	
	protected void setClampedPosition(float x, float y){
		position.set(MathUtil.clamp(x, minBounds.x, maxBounds.x), MathUtil.clamp(y, minBounds.y, maxBounds.y));
	}

	public void step(float delta) {
		if(velocity.x!=0||velocity.y!=0){
			lastPosition.copyFrom(position);
			float x = MathUtil.clamp(position.x+velocity.x*delta, minBounds.x, maxBounds.x);
			float y = MathUtil.clamp(position.y+velocity.y*delta, minBounds.y, maxBounds.y);
			// An axis that the clamp held still, at a bound, stops moving.
			if(x==position.x)
				velocity.x = 0;
			if(y==position.y)
				velocity.y = 0;
			position.set(x, y);
			velocity.x = applyForceClamped(velocity.x, acceleration.x, delta);
			velocity.y = applyForceClamped(velocity.y, acceleration.y, delta);
		}
	}

	// returns 0 once the force would reverse the direction of the velocity
	protected static float applyForceClamped(float velocity, float acceleration, float delta) {
		float v = velocity+acceleration*delta;
		return Math.signum(velocity)!=Math.signum(v)?0:v;
	}
}
