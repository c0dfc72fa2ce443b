// Stand-in for the ad SDK's shaded copy of Guava (replaces c.c.b.a.f.a.cf1, its immutable list):
// a(elements) is Guava's ImmutableList.copyOf.
package c.c.b.a.f.a;

import com.google.common.collect.ImmutableList;

public final class cf1 {
	private cf1() {
	}

	public static <E> ImmutableList<E> a(Iterable<? extends E> elements) {
		return ImmutableList.copyOf(elements);
	}
}
