package effects;

import h4.f_2;

import i4.j_2;

import style.b_2;

class CompositeFilterStep extends b_2.c_2 {

	CompositeFilterStep (CompositeFilter owner, j_2 origSize, f_2 result, b_2.b_3[] steps) {
		owner.super(origSize, result);
		this.steps = steps;
	}

	@Override public void close () {
		for (b_2.b_3 step : steps) step.close();
		super.close();
	}

	final b_2.b_3[] steps;
}
