/*
 * Objects on the shared stack carry only a size; copy makes a new object of the same size.
 */
package org.vm;

/**
 * An object value spanning size stack units, and the shared stack of objects.
 */
class ObjectValue {

	private static final ObjectValue[] objects = new ObjectValue[NumberStack.CAPACITY];

	static int top = -1;

	final int size;

	ObjectValue(int size) {
		this.size = size;
	}

	int size() {
		return size;
	}

	ObjectValue copy() {
		return new ObjectValue(size);
	}

	static ObjectValue[] array() {
		return objects;
	}

	static void push(ObjectValue object) {
		// Pre-increment: top -1 means empty, so the first push fills index 0.
		objects[++top] = object;
	}

	static ObjectValue pop() {
		return objects[top--];
	}
}
