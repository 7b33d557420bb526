/*
 * A frame slot holding a number and its aux value, with NaN meaning unset.
 */
package org.vm;

class Slot {

	double value = Double.NaN;

	double aux;

	/** A NaN slot holds no value of its own. */
	boolean isUnset() {
		return Double.isNaN(value);
	}
}
