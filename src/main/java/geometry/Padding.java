package geometry;

import geom.Size;

public class Padding {
	protected float left;
	protected float top;
	protected float right;
	protected float bottom;
	
	public static Padding ZERO = new Padding(0,0,0,0);
	
	public Padding(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	/**
	 * Only this subclass mutates. Its setters return this so calls can be chained.
	 */
	public static class MutablePadding extends Padding{
		private MutablePadding(Padding padding) {
			super(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
		}

		@Override
		public MutablePadding toMutable() {
			// No copy is made here, so changes made through the result affect this same instance.
			return this;
		}

		public MutablePadding addPadding(Padding padding) {
			this.left+=padding.left;
			this.top+=padding.top;
			this.right+=padding.right;
			this.bottom+=padding.bottom;
			
			return this;
		}
		
		public MutablePadding setRight(float right) {
			this.right = right;
			return this;
		}
		
		public MutablePadding setLeft(float left) {
			this.left = left;
			return this;
		}

		/** Sets the top and the bottom. */
		public MutablePadding setVertical(float value) {
			this.top = value;
			this.bottom = value;
			return this;
		}

		/** Sets the left and the right. */
		public MutablePadding setHorizontal(float value) {
			this.left = value;
			this.right = value;
			return this;
		}
	}
	
	public MutablePadding toMutable() {
		// A new instance is made, so the original keeps its values.
		return new MutablePadding(this);
	}
	
	/**
	 * Creates padding with one value for the top and bottom sides and another for the left and right sides.
	 * @param horizontal value to apply to left and right sides
	 * @param vertical value to apply to top and bottom sides
	 * @return the new padding
	 */
	public static Padding ofVerticalHorizontal(float vertical, float horizontal){
		// Arguments come vertical first, but the constructor takes left first. For example, (2, 5)
		// gives left 5, top 2, right 5, bottom 2.
		return new Padding(horizontal, vertical, horizontal, vertical);
	}
	
	/**
	 * Creates padding with the same value on all sides.
	 * @param all parameters for all sides
	 * @return the new padding
	 */
	public static Padding ofUniform(float all){
		return new Padding(all, all, all, all);
	}
	
	/**
	 * This mutates and returns the given Size. For example, padding 1,2,3,4 adds 6 to height and 4
	 * to width.
	 */
	public Size addSizeTo(Size in) {
		in.height+=getVertical();
		in.width+=getHorizontal();
		return in;
	}

	public Size subtractSizeFrom(Size in) {
		in.height-=getVertical();
		in.width-=getHorizontal();
		return in;
	}

	public Padding add(float left, float top, float right, float bottom) {
		// This always builds a plain Padding, even when called on a MutablePadding.
		return new Padding(this.left+left, this.top+top, this.right+right, this.bottom+bottom);
	}

	public float getRight() {
		return right;
	}

	public float getHorizontal() {
		return left+right;
	}

	public float getBottom() {
		return bottom;
	}

	public float getTop() {
		return top;
	}

	public float getLeft() {
		return left;
	}

	public float getVertical() {
		return bottom+top;
	}
	
	@Override
	public String toString() {
		return left+","+top+","+right+","+bottom;
	}
}
