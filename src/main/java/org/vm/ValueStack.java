/*
 * Binds one index of the shared type and number arrays and copies that value into frame slots.
 */
package org.vm;

/**
 * Pushes the value staged at one index of its arrays into a frame slot.
 */
class ValueStack {

	private final int index;
	private final byte[] types;
	private final double[] numValues;
	private final double[] numAux;

	ValueStack(int index, byte[] types, double[] numValues, double[] numAux, ObjectValue[] objValues) {
		this.index = index;
		this.types = types;
		this.numValues = numValues;
		this.numAux = numAux;
	}

	/**
	 * Fills the slot after end and returns its position. A number keeps its value, an object
	 * leaves the slot unset (it lives on the object stack), and any other type gets the header as
	 * its value.
	 */
	int push(NumberStack frame, int end, int header) {
		// end is pre-incremented: with end -1 the value fills slot 0 and 0 is returned, so the
		// caller passes the result back as the next end.
		Slot slot = frame.slots[++end];
		if (types[index] == 1) {
			slot.value = numValues[index];
			slot.aux = numAux[index];
		} else if (types[index] == 2) {
			slot.value = Double.NaN;
			slot.aux = 0;
		} else {
			slot.value = header;
			slot.aux = 0;
		}
		return end;
	}
}
