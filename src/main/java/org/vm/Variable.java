/*
 * Plain data for one variable; which fields matter depends on typeCode.
 */
package org.vm;

/**
 * A variable holds an object, a number with its auxiliary value, or, with a positive type code,
 * a value of that type.
 */
class Variable {

	ObjectValue object;

	byte typeCode;

	double value;

	double auxValue;
}
