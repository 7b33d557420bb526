/*
 * A static byte stack of type codes; top -1 means empty and push pre-increments.
 */
package org.vm;

/**
 * The shared stack of type codes, one for each value on the number and object stacks.
 */
class TypeStack {

	private static final byte[] types = new byte[NumberStack.CAPACITY];

	static int top = -1;

	static byte[] array() {
		return types;
	}

	static void push(byte type) {
		types[++top] = type;
	}

	static byte pop() {
		return types[top--];
	}
}
