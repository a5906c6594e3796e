package effects;

import h4.c_2;
import h4.f_2;

import i4.g_2;
import i4.j_2;

import style.b_2;

import geometry.a_2;

public class CompositeFilter extends b_2 {

	protected final b_2[] filters;
	protected boolean stagger;

	public CompositeFilter (b_2... filters) {
		this.filters = filters;

		for (b_2 filter : filters) {
			a_5 = a_5.f().m(filter.a_5);
		}
	}

	@Override
	protected b_2.b_3 h (j_2 origSize) {
		c_2 result = new c_2();

		b_2.b_3[] steps = new b_2.b_3[filters.length];
		a_2 padding = a_2.e;
		for (int ii = 0, ll = filters.length; ii < ll; ii++) {
			b_2 filter = filters[ii];
			steps[ii] = b_2.i(filter, padding.h(new g_2(origSize)));
			steps[ii].a(result, padding.e(), padding.j(), 0);
			padding = padding.f().m(filter.a_5);
		}

		if (stagger) {
			int numLayers = result.e1();
			f_2[] layers = new f_2[numLayers];
			for (int ii = 0; ii < numLayers; ii++) layers[ii] = result.d1(ii);
			float depth = 0;
			for (int ii = 0; ii < numLayers; ii++) {
				layers[ii].y0(depth);
				depth -= 1f;
			}
		}

		return new CompositeFilterStep(this, origSize, result, steps);
	}
}
