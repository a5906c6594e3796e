package model;

import display.OrientationType;

/** The size of a device's own screen, in the given orientation (the long side is the width in landscape). */
public class DeviceLayout {
	private final float longSide, shortSide;

	public DeviceLayout(float longSide, float shortSide) {
		this.longSide = longSide;
		this.shortSide = shortSide;
	}

	public float getWidth(OrientationType orientation) {
		return orientation == OrientationType.LANDSCAPE ? longSide : shortSide;
	}

	public float getHeight(OrientationType orientation) {
		return orientation == OrientationType.LANDSCAPE ? shortSide : longSide;
	}
}
