/*
 * Works in two phases over one vector of SourceLine entries. At parse time, the begin, end, mark
 * and add methods link lines to their jump targets by setting each line's end index, using stacks
 * of LoopFrame and SourceLine objects to track nesting. At run time, the condition and loop
 * methods read the end index of the line just executed, at code.elementAt(elementIndex - 1), and
 * call jumpTo on the engine's current context. Runtime state is kept in parallel stacks that are
 * pushed and popped together: branchFlags with pendingValues for case chains, and opcodeStack with
 * the for stacks or enumerators for loops. Runtime errors go to context.handleError and are
 * rethrown when it returns true.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class ScriptParser implements EngineConstants {

	/**
	 * Supplies currentContext, currentFrame, errorReporter and handleError; setContext must run
	 * before any other method, or they throw NullPointerException.
	 */
	public VbScriptEngine context;
	
	public boolean active = false;
	/**
	 * Holds one tag per active runtime loop: forStart pushes 279 and forEachStart pushes 268.
	 * nextLoop and nextEach branch on the tag to choose which stacks to use.
	 */
	public DoubleStack opcodeStack;

	public HalcVector code = null;

	/**
	 * One flag per open branch chain, set to true once an arm has been taken. Later arms test it
	 * to decide whether to run or to jump.
	 */
	public DoubleStack branchFlags = null;
	/**
	 * Holds the test value for the case chain opened by pushValue, read by caseMatch with peek.
	 */
	public ValueStack2 pendingValues;
	
	/**
	 * forValues, forLimits, forEnds and forSteps are pushed together by forStart and popped
	 * together when a counted loop ends. forValues also holds the loop variable of an enumerated
	 * loop.
	 */
	public ValueStack2 forValues = null;
	public ValueStack2 forLimits = null;
	public DoubleStack forEnds = null;
	public DoubleStack forSteps = null;
	
	public ValueStack2 enumerators = null;

	/**
	 * Holds one LoopFrame per block opened by beginBlock; markLoopBody, markLoopCondition and
	 * closeLoop use the frame on top.
	 */
	public Stack loopStack = new Stack(); // LoopFrame stack

	public Stack currentStack;
	public Stack blockStack = new Stack();

	public Stack doStack = new Stack(); // DoWhile pair
	/**
	 * Holds one Stack per nested statement list, opened by beginNested and closed by
	 * endNestedBlock. Each inner stack holds the last line whose end still needs setting.
	 */
	public Stack nestedStacks = new Stack(); // Nested statement collection
	
	public Stack forStack = new Stack(); // For/Next delimiter stack
	
	/**
	 * Set by beginStatement and cleared by beginNested and endNestedBlock. If it is still set when
	 * endStatement runs, "Expected statement" is reported.
	 */
	public boolean expectingStatement = false;
	public Stack selectStack = new Stack();
	public SourceLine currentNode;
	public LoopFrame loopNode;

	/**
	 * Created lazily, so every reader must allow for null.
	 */
	public Stack withStack = null; // for with statement

	public ScriptParser() {
		active = false;
		opcodeStack = new DoubleStack();
	}

	public ScriptParser(HalcVector vector) {
		code = vector;
		active = false;
		opcodeStack = new DoubleStack();
	}

	/**
	 * A surplus 'End with' is reported rather than thrown, and parsing continues.
	 */
	public void endWith() {
		if (withStack == null || withStack.empty()) {
			context.errorReporter.reportError("'End with' with out 'with'");
			return;
		}
		withStack.pop();
	}

	public void pushWith(Variable var) {
		if (withStack == null)
			withStack = new Stack();
		withStack.push(var);
	}

	/**
	 * Takes the argument list of the current case from the end of the frame's valueList and
	 * removes it, so argument lists do not pile up across cases. If no earlier arm has been taken,
	 * each argument is compared with the pending value.
	 */
	public void caseMatch() throws Exception {
		try {
			boolean match = false;
			ArgList caseArgs = (ArgList) context.currentFrame.valueList
					.lastElement();
			context.currentFrame.valueList.removeElementAt(context.currentFrame.valueList
					.size() - 1);
			if (branchFlags.isTrue() != true) {
				Variable caseNode = (Variable) pendingValues.peek();

				halctype[] argList = caseArgs.toTypes();

				int l = argList.length;
				Variable temp = new Variable();

				// Scans the arguments from last to first and stops at the first compare result
				// whose isNull() is true, which this code treats as a match.
				for (int i = l - 1; i >= 0; --i) {
					temp.value = argList[i];
					if (context.eventBridge
							.compare(caseNode, temp, '=').isNull()) {
						match = true;
						break;
					}
				}
			}
			// On a match, the flag on top is replaced with true so later arms jump. Otherwise,
			// execution jumps to the stored end of the case line, with no +1, so that line's
			// target runs next.
			if (match == true) {
				branchFlags.pop();
				branchFlags.push(true);
			} else {
				int jmpTo = ((SourceLine) code.elementAt(context.currentContext.elementIndex - 1))
						.getEnd();
				context.currentContext.jumpTo(jmpTo);
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Lets the first arm reached after no match run and marks the chain as taken. Once a chain is
	 * taken, every later arm jumps to its stored end.
	 */
	public void skipBranch() throws Exception {
		try {
			if (branchFlags.isTrue() != true) {
				branchFlags.pop();
				branchFlags.push(true);
			} else {
				int jmpTo = ((SourceLine) code.elementAt(context.currentContext.elementIndex - 1))
						.getEnd();
				context.currentContext.jumpTo(jmpTo);
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * When the base type is 13, match is forced to false, so the jump depends only on not.
	 * Example: with not = true and a value whose isNull() is true, jmp = true ^ true = false and
	 * execution falls through.
	 */
	public void checkCondition(Variable var, boolean not) throws Exception {
		try {
			boolean match = false;

			byte type = VariantConverter.getBaseType(var.value);
			if (type == 13) {
				match = false;
			} else {
				match = var.isNull();
			}
			boolean jmp = match ^ not;

			if (jmp == true) {
				int jmpTo = ((SourceLine) code.elementAt(context.currentContext.elementIndex - 1))
						.getEnd();
				// The +1 resumes execution after the target line instead of on it.
				context.currentContext.jumpTo(jmpTo + 1);
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * A missing branchFlags stack is treated like a chain already taken, so execution jumps.
	 */
	public void conditionalJump() throws Exception {
		try {
			if (branchFlags == null || branchFlags.isTrue() == true) {
				int jmpTo = ((SourceLine) code.elementAt(context.currentContext.elementIndex - 1))
						.getEnd();
				context.currentContext.jumpTo(jmpTo);
				return;
			}
			branchFlags.pop();
			branchFlags.push(true);
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Jumps when an earlier arm already ran or when var.isNull() is false. Otherwise this arm is
	 * taken and recorded.
	 */
	public void jumpIfTrue(Variable var) throws Exception {
		try {
			if (branchFlags.isTrue() == true || var.isNull() == false) {
				int jmpTo = ((SourceLine) code.elementAt(context.currentContext.elementIndex - 1))
						.getEnd();
				context.currentContext.jumpTo(jmpTo);
				return;
			}
			branchFlags.pop();
			branchFlags.push(true);
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * The argument is not used.
	 */
	public void popBranch(boolean val) throws Exception {
		try {
			branchFlags.pop();
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Only reports problems; it never throws, so every check runs.
	 */
	public void checkBlocksClosed() throws Exception {
		if ((loopStack.empty() == false) || (nestedStacks.empty() == false)) {
			context.errorReporter.reportError("Expected 'End'");
		}
		if (doStack.empty() == false) {
			context.errorReporter.reportError("Expected 'Loop'");
		}
		if (forStack.empty() == false) {
			context.errorReporter.reportError("Expected 'Next'");
		}
		if (selectStack.empty() == false) {
			context.errorReporter.reportError("Expected 'Wend'");
		}
		if (loopStack.empty() == false) {
			context.errorReporter.reportError("Expected 'End'");
		}
	}

	/**
	 * After checking that the procedure's scope version equals the closing keyword code, the
	 * method restores engine state: it clears procSymbol, restores outputBuffer from cachedCode
	 * and switches the executor back to previousParser. These steps run even when a mismatch was
	 * reported.
	 */
	public void checkEndStatement(int what) throws Exception {
		try {
			switch (what) {
			case 280:
				int st = context.executor.procSymbol.scope.getVersion();
				if (st != 280) {
					context.errorReporter.reportError("Expected '/Function'/");
				}
				break;
			case 306:
				st = context.executor.procSymbol.scope.getVersion();
				if (st != 306) {
					context.errorReporter.reportError("Expected '/Property'/");
				}
				break;
			case 316:
				st = context.executor.procSymbol.scope.getVersion();
				if (st != 316) {
					context.errorReporter.reportError("Expected '/Sub'/");
				}
				break;
			}

			if (withStack != null && withStack.empty() == false) {
				context.errorReporter.reportError("'With' with out 'End with'");
			}
			context.executor.procSymbol = null;
			active = false;
			context.outputBuffer = context.cachedCode;
			context.executor.parser = context.executor.previousParser;
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Pops the flag and the value pushed together by pushValue, keeping both stacks aligned.
	 */
	public void discardPending() throws Exception {
		try {
			branchFlags.pop();
			pendingValues.pop();
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Expects a non-null, non-empty withStack; otherwise Stack.pop or the null reference throws.
	 */
	public void popWith() throws Exception {
		withStack.pop();
	}

	public void nextIteration() throws Exception {
		try {
			int jmpTo = ((SourceLine) code
					.elementAt(context.currentContext.elementIndex - 1)).getEnd();
			context.currentContext.jumpTo(jmpTo + 1);
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Jumps past the loop first, then pops the entries of the innermost loop according to its
	 * opcode tag. For an enumerated loop, it also resets the loop variable's symbol to type 64 and
	 * clears its number, string and object fields.
	 */
	public void nextEach() throws Exception {
		try {
			int jmpTo = ((SourceLine) code.elementAt(context.currentContext.elementIndex - 1))
					.getEnd();
			context.currentContext.jumpTo(jmpTo + 1);

			int opCode = (int) opcodeStack.pop();
			Interpreter frame = context.currentFrame;
			if (opCode == 279) {
				forValues.pop();
				forLimits.pop();
				forSteps.pop();
				forEnds.pop();
			} else {
				Variable var = (Variable) forValues.pop();
				Symbol iter = context.lookupSymbol(var);
				iter.value.type = 64;
				iter.value.d = 0.0;
				iter.value.s = null;
				iter.value.obj = null;
				enumerators.pop();
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Outside a procedure the exit is reported; inside one, the keyword must match the procedure's
	 * scope version. In both cases the current context's frame line is appended to code.
	 */
	public void exitStatement(int kwd) throws Exception {
		try {
			if (context.executor.procSymbol == null) {
				context.errorReporter.reportError("Invalid '/exit'/ statement");
			} else {
				switch (kwd) {
				case 280:
					int st = context.executor.procSymbol.scope.getVersion();
					if (st != 280) {
						context.errorReporter.reportError("Expected '/Function'/");
					}
					break;
				case 306:
					st = context.executor.procSymbol.scope.getVersion();
					if (st != 306) {
						context.errorReporter.reportError("Expected '/Property'/");
					}
					break;
				case 316:
					st = context.executor.procSymbol.scope.getVersion();
					if (st != 316) {
						context.errorReporter.reportError("Expected '/Sub'/");
					}
					break;
				}
			}
			SourceLine iflevel = context.currentContext.frame;
			code.addElement(iflevel);
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * The argument is not used.
	 */
	public void resetStackDepth(boolean val) throws Exception {
		try {
			context.currentContext.elementIndex = context.currentContext.segments.size() + 1;
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * An empty collection jumps past the loop without pushing anything. Otherwise the opcode, the
	 * variable and the enumerator are pushed, and the first item is assigned before moveNext
	 * advances the enumerator.
	 */
	public void forEachStart(Variable var, Variable group) throws Exception {
		try {
			halcenum newEnumerator = VariantConverter.toEnum(group.value);

			if ( newEnumerator.hasMoreElement() ) {
				opcodeStack.push( 268 );
				if ( forValues == null )
					forValues = new ValueStack2();
				if ( enumerators == null )
					enumerators = new ValueStack2();
				forValues.setTop( var );
				enumerators.setTop( newEnumerator );

				Variable ve = new Variable();
				ve.value = newEnumerator.getItem();
				newEnumerator.moveNext();
				// Items of type 32 are stored with applyCompound and all others with assign;
				// nextLoop makes the same choice.
				if ( ve.getVarType() == 32 )
					context.variableScope.applyCompound( var, ve.value );
				else
					context.variableScope.assign(var,ve.value);
			} else{
				int jmpTo = ((SourceLine) code
						.elementAt(context.currentContext.elementIndex - 1)).getEnd();
				context.currentContext.jumpTo(jmpTo+1);
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Normalises the loop variable's type and value, then decides whether the first pass runs.
	 * Entering pushes the tag and four parallel entries; otherwise execution jumps past the loop.
	 */
	public void forStart(Variable var, Variable limit, Variable step) throws Exception {
		try {
			if ( forEnds == null )
				forEnds = new DoubleStack();

			Symbol v = context.lookupSymbol(var);
			double increment;
			// With no step, the increment is 1, a base type of 12 gets its number from var as type
			// 71, and base type 64 becomes type 68.
			if ( step == null ) {
				increment = 1.0;
				byte baseType	= VariantConverter.getBaseType( v.value );
				if ( baseType == 12 ) {
					v.value.d = var.asDouble();
					v.value.type = 71;
				} else if ( baseType == 64) {
					v.value.type = 68;

				}
			} else {
				increment = step.asDouble();
				byte stepType = step.getVarType();
				// For a step of type 9, the start and limit are converted to numbers, and a string
				// that will not convert is parsed as a date.
				if ( stepType == 9 ) {
					increment = VariantConverter.toNumber( VbConvert.toDouble(step.value ) );
					try{
						v.value.d = VariantConverter.toNumber( v.value );
					} catch ( halcexcep e ){
						v.value.d = VariantConverter.parseDate( v.value.s );
						var.value = v.value;
					}
					// days since 1899-12-30 to milliseconds since 1970-01-01
					if ( VariantConverter.getBaseType( v.value ) != 9 ) {
						v.value.d = (v.value.d - 25569.0) * 8.64e7;
						v.value.type = 73;
					}
					try{
						limit.value.d = limit.asDouble();
					}catch(halcexcep e){
						limit.value.d = VariantConverter.parseDate( limit.value.s );
					}
					if ( VariantConverter.getBaseType( limit.value ) != 9 ) {
						limit.value.d = (limit.value.d - 25569.0) * 8.64e7;
						limit.value.type = 73;
					}

				}
				else {
					byte baseType = VariantConverter.getBaseType( v.value );
					if ( (stepType == 12) || (baseType == 12) )
						v.value.type = 71;
					else {
						// A type below 64 gets bit 0x40 set; for example, stepType 3 becomes 67.
						v.value.type = (stepType >= 64) ? stepType : (byte)(stepType|0x40);
					}
					v.value.d = VariantConverter.toNumber( v.value );
				}
			}

			double vVal = v.value.d;
			double limVal = limit.value.d;
			if ( step != null && step.getVarType() == 9 ) {
			}
			// These values replace those read just above and are the ones used for the entry test
			// and stored in forEnds.
			vVal = VariantConverter.toNumber( VbConvert.toDouble( v.value ) );
			limVal = VariantConverter.toNumber( VbConvert.toDouble( limit.value ) );
			// Example: increment 1, start 1, limit 10 gives true ^ false, so the loop is entered.
			// Start 11 with limit 10 gives true ^ true = false and unequal values, so execution
			// jumps. Increment -1, start 10, limit 1 gives false ^ true, so the loop is entered.
			if ( ((increment >= 0) ^ (vVal > limVal)) || (vVal == limVal) ) {
				opcodeStack.push( 279 );
				if ( forEnds == null )
					forEnds = new DoubleStack();
				if ( forValues == null )
					forValues = new ValueStack2();
				if ( forLimits == null )
					forLimits = new ValueStack2();
				if ( forSteps == null )
					forSteps = new DoubleStack();
				// forLimits gets a copy, so a base type of 9 can count in vVal units while
				// forValues keeps the live variable value.
				halctype val = (halctype)v.value.clone();
				if ( VariantConverter.getBaseType(val) == 9 )
					val.d = vVal;
				forLimits.setTop( val );
				forValues.setTop( v.value );
				forEnds.push( limVal );
				forSteps.push( increment );
			} else {
				int jmpTo = ((SourceLine) code.elementAt(context.currentContext.elementIndex - 1)).getEnd();
				context.currentContext.jumpTo(jmpTo + 1);
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Throws halcexcep 13 when no With value is open.
	 */
	public Variable currentWithValue() throws Exception {
		if (withStack == null || withStack.empty() == true)
			throw new halcexcep(13,
					null, null);

		return ((Variable) withStack.peek());
	}

	/**
	 * A value whose isNull() is false jumps to the line's end and pushes false, leaving later arms
	 * free to run. Otherwise true is pushed and execution falls into this arm.
	 */
	public void pushCondition(Variable var) throws Exception {
		if (branchFlags == null)
			branchFlags = new DoubleStack();

		if (var.isNull() != true) {
			int jmpTo = ((SourceLine) code
					.elementAt(context.currentContext.elementIndex - 1)).getEnd();
			context.currentContext.jumpTo(jmpTo);
			branchFlags.push(false);
		} else {
			branchFlags.push(true);
		}
	}

	/**
	 * Opcode 320 matches when isNull() is false, 322 when it is true, and any other opcode
	 * matches. Opcode 292 jumps to the end line itself; every other opcode jumps one past it.
	 */
	public void checkComparison(Variable var, int opCode) throws Exception {
		try {

			boolean match = true;
			switch (opCode) {
			case 320:
				match = (var.isNull() == true) ? false : true;
				break;
			case 322:
				match = (var.isNull() == true) ? true : false;
				break;
			}
			if (match == true) {
				int jmpTo = ((SourceLine) code
						.elementAt(context.currentContext.elementIndex - 1))
						.getEnd();

				if (opCode != 292) {
					context.currentContext.jumpTo(jmpTo + 1);
				} else
					context.currentContext.jumpTo(jmpTo);
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Runs at the bottom of each pass. Counted loops add the step and test the bound; enumerated
	 * loops fetch the next item. While the loop continues, execution jumps to one past the line's
	 * end; on exit, this loop's entries are popped.
	 */
	public void nextLoop(boolean incr) throws Exception {
		try {
			int opCode = (int) opcodeStack.peek();
			if (opCode == 279) {
				halctype val = (halctype) forValues.peek();
				halctype limit;
				// The step and end are read straight from the arrays at top, without popping.
				double s = forSteps.values[forSteps.top];
				if (VariantConverter.getBaseType(val) != 9) {
					val.d += s;
					limit = val;
					// Widens the type once the counter grows: past 2147483647 it becomes 71, past
					// 65535 it becomes 69, unless the base type is 7.
					if (val.d > 2147483647) {
						if (VariantConverter.getBaseType(val) != 7)
							val.type = 71;
					} else if (val.d > 65535) {
						if (VariantConverter.getBaseType(val) != 7)
							val.type = 69;
					}
				} else {
					// For base type 9, the step is added to the forLimits copy, and the live value
					// is derived from it.
					limit = (halctype) forLimits.peek();
					limit.d += s;
					val.d = (limit.d - 25569.0) * 8.64e7;
				}
				double end = forEnds.values[forEnds.top];
				// Example: step 1, counter 11, end 10 gives (true ^ true) = false and 11 != 10, so
				// the loop ends and its entries are popped. With counter 10, the equality keeps
				// the loop running for one more pass.
				if ( ((s >= 0) ^ (limit.d > end)) != true && limit.d != end ) {
					forValues.pop();
					forLimits.pop();
					opcodeStack.pop();
					forSteps.pop();
					forEnds.pop();
				} else {
					// Uses the end field directly, where the other methods call getEnd().
					int jmpTo = ((SourceLine) code
							.elementAt(context.currentContext.elementIndex - 1)).end;
					context.currentContext.jumpTo(jmpTo + 1);
				}
			} else {
				halcenum enumer = (halcenum) enumerators.peek();
				if ( enumer.hasMoreElement() ) {
					Variable ve = new Variable();
					Variable it = (Variable) forValues.peek();
					ve.value = enumer.getItem();
					enumer.moveNext();
					if ( ve.getVarType() == 32 )
						context.variableScope.applyCompound( it, ve.value );
					else
						context.variableScope.assign(it,ve.value);
					ve = null;
					int jmpTo = ((SourceLine) code
							.elementAt(context.currentContext.elementIndex - 1))
							.getEnd();
					context.currentContext.jumpTo(jmpTo + 1);
				} else {
					// Once the enumerator is exhausted, the loop variable is reset as in nextEach,
					// and the tag, variable and enumerator are popped.
					Variable var = (Variable) forValues.pop();
					Symbol iter = context.lookupSymbol(var);
					iter.value.type = 64;
					iter.value.d = 0.0;
					iter.value.s = null;
					iter.value.obj = null;
					opcodeStack.pop();
					enumerators.pop();
				}
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Clears only the runtime stacks; the parse-time stacks and code are left as they are.
	 */
	public void reset() {
		active = false;

		opcodeStack.clear();
		if (branchFlags != null)
			branchFlags.clear();
		if (enumerators != null)
			enumerators.clear();

		if (pendingValues != null)
			pendingValues.clear();

		if (forValues != null)
			forValues.clear();
		if (forLimits != null)
			forLimits.clear();
		if (forEnds != null)
			forEnds.clear();
		if (forSteps != null)
			forSteps.clear();

		if (withStack != null)
			withStack.removeAllElements();
	}

	/**
	 * Opens a case chain: the test value and a false flag are pushed as a pair, and discardPending
	 * pops them together.
	 */
	public void pushValue(Variable var) throws Exception {
		try {
			if (pendingValues == null)
				pendingValues = new ValueStack2();
			if (branchFlags == null)
				branchFlags = new DoubleStack();
			pendingValues.setTop(var);
			branchFlags.push(false);
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	public void setCode(HalcVector fr) {
		code = fr;
	}

	public void activate() {
		active = true;
	}

	/**
	 * Closes the previous statement in the innermost list by setting its end to the newest line's
	 * index, then records the newest line as the open one. If nestedStacks is empty, peek throws
	 * and a syntax error is reported.
	 */
	public void endStatement() {
		if ( expectingStatement ) {
			context.errorReporter.reportError("Expected statement");
		}
		try {
			Stack currentStack = (Stack)nestedStacks.peek();
			int lastdepth = code.size() - 1;

			if ( currentStack.empty() == false  ) {
				SourceLine node = (SourceLine) currentStack.pop();
				node.end = lastdepth;
			}
			currentStack.push( code.elementAt( lastdepth ) );
		} catch (Exception e ) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	/**
	 * Uses the same linking as endStatement but sets expectingStatement first, so endStatement can
	 * report when no statement follows.
	 */
	public void beginStatement() {
		expectingStatement = true;
		try {
			Stack currentStack = (Stack)nestedStacks.peek();
			int lastdepth =	code.size() - 1;

			if ( currentStack.empty() == false  )
				((SourceLine)currentStack.pop()).end = lastdepth;
			currentStack.push( code.elementAt( lastdepth ) ); // line pointer
		} catch (Exception e ) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	/**
	 * The condition line's end points at itself until endDo replaces it.
	 */
	public void beginDoLoop() {
		LoopFrame doFrame = new LoopFrame();
		int jumpMarker = code.size() - 1;
		SourceLine condNode = (SourceLine)code.elementAt( jumpMarker );
		condNode.end = jumpMarker;
		doFrame.parentNode = condNode;
		doStack.push( doFrame );
	}

	/**
	 * When no body line is open yet, the block's first line gets this end instead.
	 */
	public void markLoopBody() {
		try {
			currentStack = ((LoopFrame)loopStack.peek()).blockStack;
			if ( currentStack.empty() == false  ) {
				((SourceLine)currentStack.pop()).end = code.size() - 1;
				((LoopFrame)loopStack.peek()).blockStack.push( code.elementAt( code.size() - 1 ) ); // line pointer
			} else {
				((LoopFrame)loopStack.peek()).currentNode.end = code.size() - 1;
				((LoopFrame)loopStack.peek()).blockStack.push( code.elementAt( code.size() - 1 ) ); // line pointer

			}
		} catch (Exception e) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	public void markLoopCondition() {
		try {
			currentStack = ((LoopFrame)loopStack.peek()).blockStack;
			if ( currentStack.empty() == true  ) {
				((LoopFrame)loopStack.peek()).currentNode.end = code.size() - 1;
			} else {
				((SourceLine)currentStack.pop()).end = code.size() - 1;
			}
			((LoopFrame)loopStack.peek()).previousNode = (SourceLine)code.elementAt( code.size() - 1 );
		} catch (Exception e) {
			context.errorReporter.reportError("Syntax error");
		}

	}

	/**
	 * Resolves only ends that are still -1, so targets set earlier are kept. The previous node
	 * recorded by markLoopCondition is always pointed at the last line.
	 */
	public void closeLoop() {
		try {
			if ( loopStack.empty() == true ) {
				context.errorReporter.reportError("Expected 'statement'");
			}
			LoopFrame pair = (LoopFrame)loopStack.pop();

			currentStack = pair.blockStack;
			if ( currentStack.empty() == false ) {
				SourceLine lNode = (SourceLine)currentStack.pop();
				if ( lNode.end == -1 )
					lNode.end = code.size() - 1;
			}
			currentNode = pair.currentNode;

			SourceLine lastNode = pair.previousNode;

			if (lastNode != null)
				lastNode.end = code.size() - 1;
			if ( currentNode.end == -1 )
				currentNode.end = code.size() - 1;
		} catch (Exception e) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	/**
	 * Sets the end of the list's open line to the last index, then discards that list.
	 */
	public void endNestedBlock() {
		expectingStatement = false;
		try {
			((SourceLine)((Stack)nestedStacks.peek()).pop()).end = code.size() - 1;
			nestedStacks.pop();
		} catch (Exception e) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	public void setContext(VbScriptEngine current) {
		context = current;
	}

	/**
	 * Records an exit line in the innermost open do frame so endDo can point it at the loop's last
	 * line.
	 */
	public void addDoExit() {
		try {
			((LoopFrame)doStack.peek()).operandStack.push( code.elementAt( code.size() - 1 ) );
		} catch ( Exception e) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	public void addLoopExit() {
		try {
			((LoopFrame)forStack.peek()).operatorStack.push( code.elementAt( code.size() - 1 ) );
		} catch ( Exception e) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	public void beginForLoop() {
		LoopFrame doFrame = new LoopFrame();
		int jumpMarker = code.size() - 1;
		SourceLine condNode = (SourceLine)code.elementAt( jumpMarker );
		condNode.end = jumpMarker;
		doFrame.rootNode = condNode;
		forStack.push( doFrame );
	}

	public void beginBlock() {
		loopNode = new LoopFrame();
		loopNode.currentNode = (SourceLine)code.elementAt( code.size() - 1 ); // line pointer
		loopStack.push( loopNode );
	}

	public void endDo() {
		try {
			int lastNode		= code.size() -1;
			SourceLine eNode 	= (SourceLine)code.elementAt( lastNode );
			LoopFrame pair 		= (LoopFrame)doStack.pop();
			SourceLine cNode 	= pair.parentNode;
			eNode.end		= cNode.end;
			cNode.end		= code.size() - 1;
			while ( pair.operandStack.empty() == false ) {
				((SourceLine)pair.operandStack.pop()).end = lastNode;
			}
		} catch( Exception e ) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	/**
	 * Links the same way as endDo, using rootNode and the exits from addLoopExit.
	 */
	public void endFor() {
		try {
			int lastNode		= code.size() -1;
			LoopFrame pair 		= (LoopFrame)forStack.pop();
			SourceLine cNode 	= pair.rootNode;
			SourceLine eNode 	= (SourceLine)code.elementAt( lastNode );
			eNode.end		= cNode.end;
			cNode.end 		= lastNode;
			while ( pair.operatorStack.empty() == false ) {
				((SourceLine)pair.operatorStack.pop()).end = code.size() - 1;
			}
		} catch( Exception e ) {
			context.errorReporter.reportError("Syntax error");
		}
	}

	public void beginNested() {
		nestedStacks.push( new Stack() );
		expectingStatement = false;

	}

	/**
	 * The closing line takes the opening line's self-index, and the opening line is pointed at the
	 * closing line.
	 */
	public void endSelect() {
		try {
			int lastNode		= code.size() -1;
			SourceLine eNode 	= (SourceLine)code.elementAt( lastNode );
			SourceLine cNode 	= (SourceLine)selectStack.pop();
			eNode.end		= cNode.end;
			cNode.end		= code.size() - 1;

		} catch( Exception e ) {
			context.errorReporter.reportError( "Syntax error" );
		}
	}

	public void beginSelect() {
		int jumpMarker = code.size() - 1;
		SourceLine condNode = (SourceLine)code.elementAt( jumpMarker );
		condNode.end = jumpMarker;
		selectStack.push( condNode );
	}

	/**
	 * Jumps to the stored end with no +1, so the target line runs next.
	 */
	public void jumpToStart() throws Exception {
		try {
			int jmpTo = ((SourceLine) code
					.elementAt(context.currentContext.elementIndex - 1)).getEnd();
			context.currentContext.jumpTo(jmpTo);
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * A value whose isNull() is false skips one past the line's end; otherwise execution falls
	 * through.
	 */
	public void skipIfFalse(Variable var) throws Exception {
		try {
			if (var.isNull() != true) {
				int jmpTo = ((SourceLine) code
						.elementAt(context.currentContext.elementIndex - 1))
						.getEnd();
				context.currentContext.jumpTo(jmpTo + 1);
			}
		} catch (Exception e) {
			if (context.handleError(e) == true)
				throw e;
		}
	}

	/**
	 * Despite its name, this method validates a value and pushes it onto withStack. A null value
	 * throws halcexcep 13, and an unsupported type throws 424.
	 */
	public void pushLoopCondition(Variable var) throws Exception {
		if (withStack == null)
			withStack = new Stack();
		if (var.value == null)
			throw new halcexcep(13, null, null);

		// only object-like values may start a With block
		byte type = VariantConverter.getBaseType(var.value);
		// Accepts base types 18, 11 and 32, or a raw type strictly between 32 and 64.
		if (type != 18 && type != 11 && type != 32
				&& (var.value.type <= 32 || var.value.type >= 64))
			throw new halcexcep(424, null, null);

		withStack.push(var);
	}

}
