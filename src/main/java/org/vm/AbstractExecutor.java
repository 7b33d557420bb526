/*
 * Subclasses execute instructions against the module; reset empties all three static stacks at
 * once by setting their tops to -1.
 */
package org.vm;

/**
 * Base of the executors: holds the module and resets the shared stacks.
 */
abstract class AbstractExecutor {

	final VmException module;

	AbstractExecutor(VmException module) {
		this.module = module;
	}

	void reset() {
		NumberStack.top = -1;
		TypeStack.top = -1;
		ObjectValue.top = -1;
	}

	Variable resolveVariable(Instruction instruction) {
		return instruction.variable;
	}

	abstract void execute(Instruction instruction) throws VmException;
}
