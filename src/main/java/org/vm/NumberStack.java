/*
 * Parallel static arrays hold each number and its aux value at the same index, with top shared
 * between them.
 */
package org.vm;

/**
 * The shared stack of numbers, each with its auxiliary value. An instance also holds the slots of
 * one frame.
 */
class NumberStack {

	static final int CAPACITY = 256;

	private static final double[] values = new double[CAPACITY];

	private static final double[] auxValues = new double[CAPACITY];

	static int top = -1;

	final Slot[] slots = new Slot[CAPACITY];

	NumberStack() {
		for (int i = 0; i < CAPACITY; i++) {
			slots[i] = new Slot();
		}
	}

	static double[] values() {
		return values;
	}

	static double[] auxValues() {
		return auxValues;
	}

	/**
	 * top starts at -1, so the first push fills index 0; more than CAPACITY pushes overflow the
	 * arrays.
	 */
	static void push(double value, double aux) {
		values[++top] = value;
		auxValues[top] = aux;
	}

	static void pop() {
		top--;
	}
}
