/*
 * One instruction: an opcode plus the operands that only some opcodes read.
 */
package org.vm;

class Instruction {

	int opcode;

	/** The constant of opcode 9. */
	double numberValue;

	/** The type code of the value any other opcode produces. */
	byte resultType;

	/** The variable of opcodes 10 and 11. */
	Variable variable;

	boolean copies;

	boolean copiesValue() {
		return copies;
	}
}
