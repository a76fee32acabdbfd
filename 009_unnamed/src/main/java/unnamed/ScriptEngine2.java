/*
 * Runs a compiled script by walking a chain of Statement2 objects and executing each statement's
 * instruction list against an operand stack of value and kind pairs. start stores the context and
 * the host's Response object, then calls connect to hand this engine to the helpers before
 * entering execute. Expression opcodes push and pop values and pass the work to Operators,
 * Registers, Symbols and Scope. Control opcodes only set mode, which step reads after the
 * statement to choose its next or branch successor. The run ends when the chain runs out, the
 * error handler reports stopped, or the response is marked ended.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import object.buildin.response;

/**
 * Fields are public, so hosts and helpers can read or replace them directly; reset rebuilds the
 * helper fields.
 */
public class ScriptEngine2
{

	/**
	 * Set by start; its host supplies the Response object.
	 */
	public ScriptContext2 context;
	public Operators ops;
	public Scope scope;
	public Symbols symbols;
	public StackOperations control;
	public Registers registers;
	public ScriptGlobals tables;
	public ErrorHandler errors;
	/**
	 * Statement whose instructions run next; once step leaves it null, the loop in execute ends.
	 */
	public Statement2 current;
	/**
	 * Last value taken off the stack by opcode 5 when the stack was not empty; it is not cleared
	 * between statements, only by reset.
	 */
	public halctype result;
	/**
	 * Written by control opcodes during a statement and read once by step afterwards; execute puts
	 * it back to 1 after every statement.
	 */
	public int mode;
	/**
	 * When null, the isEnd checks in execute are skipped and only the chain or the error handler
	 * can end the run.
	 */
	public response response;

	/**
	 * Builds a fresh set of helpers through reset; nothing runs until start is called.
	 */
	public ScriptEngine2()
	{
		this.reset();
	}

	/**
	 * Order matters here: context must be set before the Response lookup reads context.host, and
	 * connect must run before execute so the helpers can reach the engine. The call returns only
	 * after execute returns.
	 */
	public void start(ScriptContext2 context, Statement2 start)
	{
		this.context = context;
		// Because of the cast, a host object under this name that is not a response throws
		// ClassCastException here, before any statement runs.
		this.response = (response) context.host.getObject("Response");
		this.current = start;
		this.connect();
		this.execute();
	}

	// ==========================================================
	// Internal helpers
	// ==========================================================

	// Adds 8 to a value kind below 8; kinds of 8 and above stay as they are.
	private int padToEight(int value)
	{
		// Example: kind 4 becomes 12 and kind 1 becomes 9, while kind 8 or 12 comes back
		// unchanged.
		if (value < 8)
		{
			return value + 8;
		} else
		{
			return value;
		}
	}

	// Takes the larger of two value kinds; below 8 the first kind is raised by 8.
	private int padToEightMax(int value, int min)
	{
		int larger = value >= min ? value : min;

		// Only the first argument is raised. Left kind 1 with right kind 4 gives a larger value of
		// 4, so 9 is returned; left 4 with right 1 gives 12; left 2 with right 9 gives 9, because
		// the larger kind is already at least 8.
		if (larger < 8)
		{
			return value + 8;
		}

		return larger;
	}

	/**
	 * Moves current for the mode the finished statement left. Mode 1 prefers next and falls back
	 * to branch, mode 2 takes branch, and any other value takes next. A null next or branch leaves
	 * current null, which ends execute.
	 */
	private void step(int step)
	{
		if (this.current == null)
		{
			return;
		}

		if (step == 1)
		{
			// Follow the next statement, or the branch when there is none
			if (this.current.next != null)
			{
				this.current = this.current.next;
			} else
			{
				this.current = this.current.branch;
			}
			return;
		}
		// Statements of type 350 swap the meaning of modes 2 and 3
		if (this.current.type == 350)
		{
			// On a type 350 statement every value other than 2 becomes 2, so mode 3 or any other
			// mode takes branch there, while mode 2 takes next.
			if (step == 2)
			{
				step = 3;
			} else
			{
				step = 2;
			}
		}

		if (step == 2)
		{
			this.current = this.current.branch;
		} else
		{
			this.current = this.current.next;
		}
	}

	/**
	 * Replaces every helper with a new instance and returns current, result, mode and response to
	 * their starting values. Only the error handler is given the engine here; the rest wait for
	 * connect.
	 */
	public void reset()
	{
		this.ops = new Operators();
		this.scope = new Scope();
		this.symbols = new Symbols();
		this.control = new StackOperations();
		this.registers = new Registers();
		this.tables = new ScriptGlobals();
		this.errors = new ErrorHandler();
		this.errors.setEngine(this);
		this.current = null;
		this.result = null;
		this.mode = 1;
		this.response = null;
	}

	/**
	 * Hands this engine to every helper except the error handler, which reset has already wired.
	 */
	private void connect()
	{
		this.ops.setContext(this);
		this.symbols.setEngine(this);
		this.control.setContext(this);
		this.registers.setEngine(this);
		this.tables.setEngine(this);
	}

	/**
	 * Runs statements until current is null, the error handler sets stopped, or the response ends;
	 * every return gives 0. The instructions of each statement run in order, and afterwards step
	 * uses mode to pick the following statement.
	 */
	private int execute()
	{
		// One stack serves the whole run, so entries a statement leaves on it are still there for
		// later statements; opcode 5 removes at most the top one.
		OperandStack stack = new OperandStack();

		// Main execution loop
		while ((this.current != null) && (!this.errors.stopped))
		{
			// This check runs before each statement and again before each instruction, so an ended
			// response stops the run at the next instruction rather than at the end of the chain.
			if ((this.response != null) && (this.response.isEnd))
			{
				return 0;
			}

			// Execute the instructions of the current statement
			InstructionList instructions = this.current.instructions;
			int n = instructions.size();
			for (int i = 0; i < n; ++i)
			{
				Instruction instruction = (Instruction) instructions.get(i);
				int opcode = instruction.opcode;

				// Stop once the response has been ended
				if ((this.response != null) && (this.response.isEnd))
				{
					return 0;
				}

				// Nothing follows this try inside the for loop, so both continue and break simply
				// go on to the next instruction.
				try
				{
					// Each stack entry pairs a value with a kind. Literal pushes use kind 1 or 2.
					// Opcode 97 and the property, element and call opcodes push kind 4. Storing,
					// constructing and taking a result push kind 8. Operator results get their
					// kind from padToEight or padToEightMax, which never yields 4 for the kinds
					// pushed here.
					switch (opcode)
					{
						// Clears the scope, sets mode to 1 and moves the top entry, if there is
						// one, into result. Result is assigned before the check, so it holds the
						// value even when assertInitialized throws.
						case 5:
						{
							this.scope.clear();
							this.mode = 1;
							if (!stack.isEmpty())
							{
								this.result = ((TypedValue) stack.pop()).value;
								this.ops.assertInitialized(this.result);
							}
							continue;
						}
						// Opcodes 87, 88, 90 and 91 push their first operand with kind 1, and 89
						// and 92 push it with kind 2; none of them touches the scope or the
						// registers.
						case 87:
						{
							stack.push(new TypedValue((halctype) instruction.operands.get(0), 1));
							continue;
						}
						case 88:
						{
							stack.push(new TypedValue((halctype) instruction.operands.get(0), 1));
							continue;
						}
						case 89:
						{
							stack.push(new TypedValue((halctype) instruction.operands.get(0), 2));
							continue;
						}

						case 90:
						{
							stack.push(new TypedValue((halctype) instruction.operands.get(0), 1));
							continue;
						}
						case 91:
						{
							stack.push(new TypedValue((halctype) instruction.operands.get(0), 1));
							continue;
						}
						case 92:
						{
							stack.push(new TypedValue((halctype) instruction.operands.get(0), 2));
							continue;
						}
						// Only a kind 4 entry is accepted as the left side; anything else throws
						// halcexcep 5008, which the catch below passes to the error handler. The
						// stored value comes back with kind 8, so it can't be the left side of a
						// further 93.
						case 93:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							if (left.kind != 4)
							{
								throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
							}
							this.registers.write(left.value, right.value);
							stack.push(new TypedValue(right.value, 8));
							continue;
						}
						// Replaces the top value with what registers.load returns for it and keeps
						// the kind, so a kind 4 entry stays usable as a target.
						case 94:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.registers.load(top.value);
							stack.push(new TypedValue(value, top.kind));
							continue;
						}
						// Has the same effect as opcode 9: mode comes from control.matchesValue on
						// the popped value.
						case 95:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.mode = this.control.matchesValue(value);
							continue;
						}
						// Opcodes 96, 99 and 101 all set the scope depth to -1.
						case 96:
						{
							this.scope.setDepth(-1);
							continue;
						}
						case 97:
						{
							stack.push(new TypedValue((halctype) instruction.operands.get(0), 4));
							continue;
						}
						// If registers.find knows the value, the value passes through unchanged
						// and the register index is left alone. Otherwise the value goes through
						// symbols.resolve unless registers.direct is set, and the index is reset
						// to -1 in both cases.
						case 98:
						{
							TypedValue top = (TypedValue) stack.pop();
							if (this.registers.find(top.value) == null)
							{
								if (!this.registers.direct)
								{
									halctype resolved = this.symbols.resolve(top.value);
									stack.push(new TypedValue(resolved, top.kind));
								} else
								{
									stack.push(new TypedValue(top.value, top.kind));
								}
								this.registers.setIndex(-1);
								continue;
							}
							stack.push(new TypedValue(top.value, top.kind));
							continue;
						}
						// The right value goes onto the scope before getProperty runs with true;
						// opcode 103 makes the same call with false and pushes nothing onto the
						// scope.
						case 100:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							this.scope.push(right.value);
							halctype value = this.registers.getProperty(left.value, true);
							stack.push(new TypedValue(value, 4));
							continue;
						}
						case 101:
						{
							this.scope.setDepth(-1);
							continue;
						}
						// Works like 100 but reads through registers.getElement; the kind 4 result
						// can be the target of 93 or of 74 to 77.
						case 102:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							this.scope.push(right.value);
							halctype value = this.registers.getElement(left.value);
							stack.push(new TypedValue(value, 4));
							continue;
						}
						case 103:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.registers.getProperty(top.value, false);
							stack.push(new TypedValue(value, 4));
							continue;
						}
						// Resets the register index to -1 and leaves the top entry as it was.
						case 104:
						{
							TypedValue top = (TypedValue) stack.pop();
							this.registers.setIndex(-1);
							stack.push(new TypedValue(top.value, top.kind));
							continue;
						}
						// The index is reset before anything is popped. The right value then goes
						// onto the scope, construct runs with true on the left value, and the
						// result and the first operand go to registers.call.
						case 109:
						{
							this.registers.setIndex(-1);
							halctype right = ((TypedValue) stack.pop()).value;
							halctype left = ((TypedValue) stack.pop()).value;
							this.scope.push(right);
							halctype target = this.ops.construct(left, true);
							halctype operand = (halctype) instruction.operands.get(0);
							halctype value = this.registers.call(target, operand);
							stack.push(new TypedValue(value, 4));
							continue;
						}
						// Case 110 pops one value, constructs from it with false and calls
						// registers.call with the first operand.
						case 110:
						{
							this.registers.setIndex(-1);
							halctype top = ((TypedValue) stack.pop()).value;
							halctype target = this.ops.construct(top, false);
							halctype operand = (halctype) instruction.operands.get(0);
							halctype value = this.registers.call(target, operand);
							stack.push(new TypedValue(value, 4));
							continue;
						}
						// Right is popped first: after pushing a and then b, right holds b and
						// left holds a. The kind comes from padToEightMax, which is at least 8
						// here.
						case 55:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.logicalAnd(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 56:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.logicalOr(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						// Opcodes 7 through 99 end with break. Those that set mode decide, through
						// step, where the chain goes after this statement, and the last one to run
						// within the statement wins.
						case 7:
						{
							this.mode = 2;
							break;
						}
						case 8:
						{
							this.mode = 2;
							break;
						}
						// Passes the popped value to registers.setValue and returns mode to 1, so
						// step follows next.
						case 37:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.registers.setValue(value);
							this.mode = 1;
							break;
						}
						case 9:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.mode = this.control.matchesValue(value);
							break;
						}
						case 12:
						{
							this.mode = this.control.nextMode();
							break;
						}
						case 13:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.mode = this.control.matchesEntry(value);
							break;
						}
						case 15:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.mode = this.control.matchesKey(value);
							break;
						}
						case 16:
						{
							this.mode = 3;
							break;
						}
						// The name in the first operand is resolved through symbols before it and
						// the popped value go to control.matchesNamed.
						case 17:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							halctype operand = (halctype) instruction.operands.get(0);

							halctype resolved = this.symbols.resolve(operand);
							this.mode = this.control.matchesNamed(resolved, value);
							break;
						}
						// Opcodes 18 and 19 both push onto the control helper and force mode 2; 19
						// pushes null where 18 pushes the popped value.
						case 18:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.control.pushNamedValue(value);
							this.mode = 2;
							break;
						}
						case 19:
						{
							this.control.pushNamedValue(null);
							this.mode = 2;
							break;
						}
						// Hands the popped value to control.pushOperand and sets mode 1.
						case 10:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.control.pushOperand(value);
							this.mode = 1;
							break;
						}
						case 11:
						{
							halctype value = ((TypedValue) stack.pop()).value;
							this.mode = this.control.matchesCondition(value);
							break;
						}
						// Opcodes 20 to 23 only set mode 2, so step takes branch, or next on a
						// type 350 statement.
						case 20:
						{
							this.mode = 2;
							break;
						}
						case 21:
						{
							this.mode = 2;
							break;
						}
						case 22:
						{
							this.mode = 2;
							break;
						}
						case 23:
						{
							this.mode = 2;
							break;
						}
						case 24:
						{
							this.registers.release();
							break;
						}
						case 32:
						{
							halctype operand = (halctype) instruction.operands.get(0);
							this.symbols.declare(operand);
							break;
						}
						// The check runs before define, so when assertInitialized throws, the
						// symbol is not defined and the catch takes over.
						case 33:
						{
							halctype operand = (halctype) instruction.operands.get(0);
							halctype value = ((TypedValue) stack.pop()).value;
							this.ops.assertInitialized(value);
							this.symbols.define(operand, value);
							break;
						}
						case 99:
						{
							this.scope.setDepth(-1);
							break;
						}

						// Takes the pending result from the registers, resets the index, and
						// pushes the result with kind 8.
						case 106:
						{
							halctype value = this.registers.takeResult();
							this.registers.setIndex(-1);
							stack.push(new TypedValue(value, 8));
							continue;
						}
						// The target comes from the stack and the second argument from the first
						// operand; 108 takes both from its operands and resets the index first.
						case 107:
						{
							halctype operand = (halctype) instruction.operands.get(0);
							halctype target = ((TypedValue) stack.pop()).value;
							halctype value = this.registers.call(target, operand);
							stack.push(new TypedValue(value, 4));
							continue;
						}
						case 108:
						{
							halctype target = (halctype) instruction.operands.get(0);
							halctype operand = (halctype) instruction.operands.get(1);
							this.registers.setIndex(-1);
							halctype value = this.registers.call(target, operand);
							stack.push(new TypedValue(value, 4));
							continue;
						}
						case 68:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.strictEquals(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 69:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.strictNotEquals(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						// The unary opcodes from here to 81 that push a result give it padToEight
						// of the popped kind, so a kind 4 entry comes back as 12.
						case 70:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.logicalNot(top.value);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 71:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.bitNot(top.value);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 72:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.negate(top.value);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 73:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.toNumber(top.value);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						// Opcodes 74 to 77 need a kind 4 entry and throw error 5008 otherwise. 74
						// and 75 pass false and 76 and 77 pass true to increment or decrement, and
						// the result kind is padToEight(4), which is 12.
						case 74:
						{
							TypedValue top = (TypedValue) stack.pop();
							if (top.kind != 4)
							{
								throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
							}
							halctype value = this.ops.increment(top.value, false);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 75:
						{
							TypedValue top = (TypedValue) stack.pop();
							if (top.kind != 4)
							{
								throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
							}
							halctype value = this.ops.decrement(top.value, false);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 76:
						{
							TypedValue top = (TypedValue) stack.pop();
							if (top.kind != 4)
							{
								throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
							}
							halctype value = this.ops.increment(top.value, true);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 77:
						{
							TypedValue top = (TypedValue) stack.pop();
							if (top.kind != 4)
							{
								throw new halcexcep(5008, null, "halc.resource.ijsRunErrRes");
							}
							halctype value = this.ops.decrement(top.value, true);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 78:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.typeOf(top.value);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						// Sets the register flag and leaves the stack untouched.
						case 79:
						{
							this.registers.setFlag(true);
							continue;
						}
						case 80:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.registers.read(top.value);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						case 81:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.voidOf(top.value);
							stack.push(new TypedValue(value, this.padToEight(top.kind)));
							continue;
						}
						// Checks the top value without consuming it: it is popped and pushed back
						// with the same kind.
						case 82:
						{
							TypedValue top = (TypedValue) stack.pop();
							this.ops.assertInitialized(top.value);
							stack.push(new TypedValue(top.value, top.kind));
							continue;
						}
						// Both values must pass assertInitialized. The left one moves to the scope
						// and only the right one stays on the stack, with the combined kind.
						case 83:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							this.ops.assertInitialized(left.value);
							this.ops.assertInitialized(right.value);
							this.scope.push(left.value);
							stack.push(new TypedValue(right.value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						// Opcode 84 pushes the right value onto the scope before construct runs
						// with true. Opcodes 85 and 86 call construct with false and pop the scope
						// afterwards. Each pushes the constructed value with kind 8.
						case 84:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							this.scope.push(right.value);
							halctype value = this.ops.construct(left.value, true);
							stack.push(new TypedValue(value, 8));
							continue;
						}
						case 85:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.construct(top.value, false);
							this.scope.pop();
							stack.push(new TypedValue(value, 8));
							continue;
						}
						case 86:
						{
							TypedValue top = (TypedValue) stack.pop();
							halctype value = this.ops.construct(top.value, false);
							this.scope.pop();
							stack.push(new TypedValue(value, 8));
							continue;
						}
						// Opcodes 41 to 54 share one pattern: pop right, pop left, call the
						// matching Operators method, and push the result with
						// padToEightMax(left.kind, right.kind).
						case 41:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.add(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 42:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.subtract(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 43:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.shiftLeft(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 44:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.shiftRight(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 45:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.unsignedShiftRight(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 46:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.lessThan(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 47:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.lessOrEqual(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 48:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.greaterThan(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 49:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.greaterOrEqual(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 50:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.looseEquals(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 51:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.looseNotEquals(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 52:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.bitAnd(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 53:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.bitXor(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 54:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.bitOr(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						// Opcodes 57 to 67 call the InPlace Operators methods without the kind 4
						// check that 93 and 74 to 77 apply, and push the combined kind.
						case 57:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.addInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 58:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.subtractInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 59:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.multiplyInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 60:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.divideInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 61:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.remainderInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 62:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.shiftLeftInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 63:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.shiftRightInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 64:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.unsignedShiftRightInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 65:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.bitAndInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 66:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.bitXorInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 67:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.bitOrInPlace(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						// Multiply, divide and remainder follow the same pop order and kind rule
						// as 41 to 54.
						case 38:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.multiply(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 39:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.divide(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						case 40:
						{
							TypedValue right = (TypedValue) stack.pop();
							TypedValue left = (TypedValue) stack.pop();
							halctype value = this.ops.remainder(left.value, right.value);
							stack.push(new TypedValue(value, this.padToEightMax(left.kind, right.kind)));
							continue;
						}
						// Opcodes not listed here are skipped without touching the stack or mode.
						default:
							continue;
					}
				}
				catch (Exception ex)
				{
					// After the handler returns, the loop goes on with the next instruction of the
					// same statement; errors.stopped is tested only before the next statement.
					this.errors.handle(ex);
				}
			}

			// Prepare to move to the next statement chain
			step(this.mode);
			// step has just moved current using the mode this statement left. Resetting mode to 1
			// means a statement with no control opcode continues along next.
			this.mode = 1;
		}
		// Reached when current becomes null or the error handler stops the run; an ended response
		// returns earlier, from inside the loop.
		return 0;
	}
}
