/*
 * Lookup by type code: sizes[3] is 1, rising to sizes[7] at 5; the rest stay 0.
 */
package org.vm;

/**
 * How many further stack units a value of each type code takes when a result collapses the
 * stack. Results of types 3 to 7 take one to five operands; all others take none.
 */
class TypeSizes {

	static final int[] sizes = new int[43];

	static {
		for (int type = 3; type <= 7; type++) {
			sizes[type] = type - 2;
		}
	}
}
