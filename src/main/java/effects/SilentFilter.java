package effects;

import i4.j_2;

import style.b_2;

public class SilentFilter extends b_2 {
	@Override
	protected b_2.b_3 h (j_2 size) {
		return new SilentFilterStep(this, size);
	}
}
