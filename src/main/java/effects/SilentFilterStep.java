package effects;

import h4.c_2;

import i4.j_2;

import style.b_2;

class SilentFilterStep extends b_2.b_3 {

	SilentFilterStep (SilentFilter owner, j_2 size) {
		owner.super(size);
	}

	@Override
	public void a (c_2 result, float x, float y, float delay) {
		// do nothing
	}

	@Override
	public void close () {
		// nothing to close
	}
}
