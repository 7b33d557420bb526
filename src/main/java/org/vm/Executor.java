/*
 * Turns one Instruction per execute call into stack entries. It picks a value and a type code and
 * writes them into one-element buffers. A ValueStack built on those buffers then pushes into the
 * shared slots, while type codes go to TypeStack and objects to ObjectValue. When the top slot is
 * set, the entries the result covers are popped and replaced by one number.
 */
package org.vm;

class Executor extends AbstractExecutor {

	NumberStack frameOps = new NumberStack();
	Slot[] slots = frameOps.slots;

	double[] numValues = new double[1];
	double[] numAux = new double[1];
	ObjectValue[] objValues = new ObjectValue[1];
	byte[] types = new byte[1];

	ValueStack stack = new ValueStack(0, types, numValues, numAux,
			objValues);

	int stackPointer;

	int maxDepth;

	/**
	 * Set when an instruction's result type is 12 and consumed by the next execute call, which
	 * then passes -1 instead of -2 to stack.push.
	 */
	private boolean pendingReturn;

	Executor(VmException module) {
		super(module);
	}

	ValueStack createStack(int size) {
		return new ValueStack(size, TypeStack.array(), NumberStack
				.values(), NumberStack.auxValues(), ObjectValue
				.array());
	}

	@Override
	void reset() {
		super.reset();
		// Starting at -1 makes the first pre-increment land on slot 0.
		stackPointer = -1;
		maxDepth = 0;
		pendingReturn = false;
	}

	@Override
	void execute(Instruction instruction) throws VmException {
		boolean withHeader = pendingReturn;
		pendingReturn = false;
		byte vmType;
		switch (instruction.opcode) {
		case 9:
			numValues[0] = instruction.numberValue;
			numAux[0] = 0;
			vmType = 1;
			break;
		case 10:
		case 11:
			Variable variable = resolveVariable(instruction);

			if (instruction.copiesValue()) {
				objValues[0] = variable.object.copy();
				vmType = 2;
			} else {
				if (variable.typeCode > 0) {
					vmType = variable.typeCode;
					// For example, typeCode 40 gives depth 3. These codes push a NaN placeholder
					// and return before reaching stack.push.
					if ((vmType >= 38)
							&& (vmType <= 42)) {
						// type codes 38..42 map to depths 1..5
						int depth = vmType - 38 + 1;
						if (depth > maxDepth) {
							maxDepth = depth;
						}
						slots[++stackPointer].value = Double.NaN;
						slots[stackPointer].aux = 0;
						TypeStack.push(vmType);
						return;
					}
				} else {
					if (variable.object == null) {
						numValues[0] = variable.value;
						numAux[0] = variable.auxValue;
						vmType = 1;
					} else {
						objValues[0] = variable.object;
						vmType = 2;
					}
				}
			}

			break;
		default:
			vmType = instruction.resultType;

			if (vmType > 0) {
				if (vmType == 12) {
					pendingReturn = true;
				}
			} else {
				throw new Error("wrong vmop: " + vmType);
			}
		}

		int end = stackPointer;
		types[0] = vmType;
		// Type 8 bypasses stack.push and only reserves the next slot with NaN.
		if (vmType == 8) {
			slots[++end].value = Double.NaN;
			slots[end].aux = 0;
		} else {
			end = stack.push(frameOps,
					end, withHeader ? -1 : -2);
		}
		stackPointer = end;
		if (slots[end].isUnset()
				&& (vmType != 1)) {
			if (vmType == 2) {
				ObjectValue.push(objValues[0]);
			}
		} else {
			int offset;
			if (vmType == 2) {
				offset = objValues[0].size();
			} else {
				offset = TypeSizes.sizes[vmType];
			}

			// Each popped number uses up one unit of offset, an object adds its size minus one,
			// and other types add their size. For example, with offset 1 and a popped object of
			// size 3, offset becomes 2, so two more entries are popped.
			while (offset > 0) {
				byte newVmType = TypeStack.pop();
				if (newVmType == 1) {
					NumberStack.pop();
				} else if (newVmType == 2) {
					offset += ObjectValue
							.pop().size() - 1;
				} else {
					offset += TypeSizes.sizes[newVmType];
				}
				offset--;
			}

			NumberStack.push(slots[end].value,
					slots[end].aux);

			vmType = 1;
		}

		TypeStack.push(vmType);
	}
}
