/*
 * Unit test that drives Executor.execute one instruction at a time through its cases and checks
 * the stacks after each. The number, type and object stacks are static (NumberStack.values with
 * its top, TypeStack.array, ObjectValue.array with its top), so they are shared state. reset()
 * must run first to start from a known state. Each step builds on what the earlier steps left on
 * the stacks. Reordering or removing a section therefore changes every later expected index and
 * value.
 */
package org.vm;

import org.junit.Test;

import static org.junit.Assert.*;

public class ExecutorTest {
	private static Instruction number(double value) {
		Instruction instruction = new Instruction();
		instruction.opcode = 9;
		instruction.numberValue = value;
		return instruction;
	}

	private static Instruction variable(Variable variable, boolean copies) {
		Instruction instruction = new Instruction();
		instruction.opcode = 10;
		instruction.variable = variable;
		instruction.copies = copies;
		return instruction;
	}

	private static Instruction result(int type) {
		Instruction instruction = new Instruction();
		instruction.opcode = 20;
		instruction.resultType = (byte) type;
		return instruction;
	}

	/**
	 * Reads the number at the current NumberStack.top index.
	 */
	private static double topNumber() {
		return NumberStack.values()[NumberStack.top];
	}

	@Test
	public void executeFillsTheStacksAsEachBranchSays() throws Exception {
		Executor executor = new Executor(new VmException());
		executor.reset();

		// A number constant and a number variable land on the number stack as type 1.
		executor.execute(number(4.5));
		Variable numberVariable = new Variable();
		numberVariable.value = 2;
		numberVariable.auxValue = 7;
		executor.execute(variable(numberVariable, false));
		// 4.5 goes to index 0, then the variable's value 2 goes to index 1, so top is 1.
		assertEquals(1, NumberStack.top);
		assertEquals(2, topNumber(), 0);
		// The variable's auxValue 7 is pushed at the same index in the parallel aux array.
		assertEquals(7, NumberStack.auxValues()[1], 0);
		assertArrayEquals(new byte[]{1, 1}, java.util.Arrays.copyOf(TypeStack.array(), 2));

		// An object variable lands on the object stack, a copying instruction pushes a copy.
		Variable objectVariable = new Variable();
		objectVariable.object = new ObjectValue(1);
		executor.execute(variable(objectVariable, false));
		assertSame(objectVariable.object, ObjectValue.array()[ObjectValue.top]);
		executor.execute(variable(objectVariable, true));
		assertNotSame(objectVariable.object, ObjectValue.array()[ObjectValue.top]);
		assertEquals(1, ObjectValue.array()[ObjectValue.top].size());
		assertEquals(2, TypeStack.array()[TypeStack.top]);

		// Type codes 38..42 push a NaN placeholder and raise maxDepth; type 8 takes a NaN slot.
		Variable placeholder = new Variable();
		placeholder.typeCode = 40;
		executor.execute(variable(placeholder, false));
		placeholder.typeCode = 38;
		executor.execute(variable(placeholder, false));
		assertEquals(3, executor.maxDepth);
		// The NaN placeholder lives in executor.slots at stackPointer, not on the number stack.
		assertTrue(Double.isNaN(executor.slots[executor.stackPointer].value));
		executor.execute(result(8));
		assertTrue(Double.isNaN(executor.slots[executor.stackPointer].value));
		assertEquals(8, TypeStack.array()[TypeStack.top]);
		// The number stack is still at index 1: neither the placeholders nor result 8 pushed a
		// number.
		assertEquals(1, NumberStack.top);

		// A result of zero or below throws before any stack change.
		int pointer = executor.stackPointer;
		int types = TypeStack.top;
		try {
			executor.execute(result(0));
			fail();
		} catch (Error expected) {
		}
		assertEquals(pointer, executor.stackPointer);
		assertEquals(types, TypeStack.top);

		// Type 7 takes five units: 8, 38 and 40 one each, the two objects of size 1 one each.
		executor.execute(result(7));
		assertEquals(-1, ObjectValue.top);
		assertEquals(2, NumberStack.top);
		assertEquals(-2, topNumber(), 0);
		// Three types remain: the two numbers and the result just pushed.
		assertEquals(2, TypeStack.top);

		// Result type 12 makes the next push use -1; type 4 collapses two numbers.
		executor.execute(result(12));
		executor.execute(result(4));
		// Height stays at index 2 and index 1 still holds 2, with -1 now on top.
		assertEquals(2, NumberStack.top);
		assertEquals(-1, topNumber(), 0);
		assertEquals(2, NumberStack.values()[1], 0);
	}
}
