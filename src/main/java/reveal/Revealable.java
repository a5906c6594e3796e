package reveal;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * A view that can be revealed by a circle growing from a centre: it keeps the reveal circle now in
 * effect and is told when a reveal animation starts and ends.
 */
public interface Revealable {

  /** The circle now in effect, or null before one was set. */
  RevealInfo getRevealInfo();

  void setRevealInfo(RevealInfo revealInfo);

  void onRevealStart();

  void onRevealEnd();

  /** A reveal circle: centre and radius. */
  class RevealInfo {
    public final float centerX;
    public final float centerY;
    public final float radius;

    public RevealInfo(float centerX, float centerY, float radius) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.radius = radius;
    }
  }

  /** The reveal circle as an animatable property. */
  class RevealProperties extends Property<Revealable, RevealInfo> {
    public static final Property<Revealable, RevealInfo> REVEAL_INFO = new RevealProperties();

    private RevealProperties() {
      super(RevealInfo.class, "revealInfo");
    }

    @Override
    public RevealInfo get(Revealable object) {
      return object.getRevealInfo();
    }

    @Override
    public void set(Revealable object, RevealInfo value) {
      object.setRevealInfo(value);
    }
  }

  /** Moves the centre and the radius linearly from one circle to the other. */
  class RevealEvaluators implements TypeEvaluator<RevealInfo> {
    public static final TypeEvaluator<RevealInfo> REVEAL_EVALUATOR = new RevealEvaluators();

    @Override
    public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
      return new RevealInfo(
          start.centerX + fraction * (end.centerX - start.centerX),
          start.centerY + fraction * (end.centerY - start.centerY),
          start.radius + fraction * (end.radius - start.radius));
    }
  }
}
