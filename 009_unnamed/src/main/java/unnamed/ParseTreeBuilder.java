/*
 * Builds a singly linked list of SourceLocation nodes from parser callbacks, then turns stored
 * indices into direct links. Each begin call moves buffered expression nodes from pendingNodes
 * into the list in parse order, appends a node for the construct and pushes it on pending. The
 * matching finish call pops that node and patches its indices, often to nodeCount, the index the
 * next appended node will get. Break and continue nodes wait on jumpStack until an enclosing
 * construct's finish call claims them by position and label. resolveNodes must run after the last
 * append, since it looks up indices through nodeAt.
 */
package unnamed;

import halc.datatype.halctype;

import java.util.Stack;

import script.dT.basicData;

/**
 * head, tail and nodeCount are only set in the constructor and appendNode, so parsing twice with
 * one instance extends the same list.
 */
public class ParseTreeBuilder implements basicData {

  /**
   * Must be set through setParser before any callback, since nearly every method reads its
   * currentLine, lexer, reporter or interpreter.
   */
  public CodeLoader parser;
  /**
   * Sentinel node created by the first appendNode; it is never counted, and index 0 means
   * head.next.
   */
  public SourceLocation head;
  public SourceLocation tail;
  /**
   * Number of real nodes; before an append it equals the index the new node will get, so nodeCount
   * + 1 names the node after it.
   */
  public int nodeCount;
  /**
   * Open constructs awaiting their finish call; finishElse may also push a body's last node here.
   */
  public Stack pending;
  public Stack caseLabels;
  /**
   * Break and continue nodes not yet claimed by an enclosing construct.
   */
  public Stack jumpStack;
  /**
   * Nodes from beginLoop and beginLoopWithCondition, held apart from pending and trimmed by
   * finishFunction.
   */
  public Stack loopStack;
  /**
   * Expression nodes waiting to be placed ahead of the next statement node; tempNodes only serves
   * to reverse them.
   */
  public Stack pendingNodes;
  public Stack tempNodes;
  /**
   * Label nodes from pushLabel; a labeled construct takes the last one, while other openers
   * discard all of them.
   */
  public ObjectList operands;
  public Stack tokenStack;
  /**
   * Fixed at 256 slots with no bounds check; pushing past them throws
   * ArrayIndexOutOfBoundsException.
   */
  public int[] intStack;
  public int intStackTop;
  public Stack symbolStack;
  /**
   * Starts at 1 and grows by one for each node beginFor flushes; addCaseLabel subtracts it and
   * resets it to 1.
   */
  public int pendingCount;
  /**
   * One entry per addCaseLabel call: how many nodes it flushed, later read by finishFor as
   * addBefore.
   */
  public Stack countStack;
  /**
   * Outer topLevel and inBlock flags saved by handleScopeToken for each nested opening token.
   */
  public Stack savedTopLevel = new Stack();
  public Stack savedInBlock = new Stack();
  public boolean topLevel = true;
  public boolean inBlock = false;
  public int nestingDepth = 0;

  public ParseTreeBuilder () {
    parser = null;
    head = null;
    tail = null;
    nodeCount = 0;
    pending = new Stack();
    caseLabels = new Stack();
    jumpStack = new Stack();
    loopStack = new Stack();
    pendingNodes = new Stack();
    tempNodes = new Stack();
    operands = new ObjectList();
    tokenStack = new Stack();
    intStack = new int[256];
    intStackTop = 0;
    symbolStack = new Stack();
    pendingCount = 1;
    countStack = new Stack();
  }

  /**
   * Example: the first call creates the sentinel, so head.next and tail are both loc and nodeCount
   * becomes 1.
   */
  public void appendNode ( SourceLocation loc) {
    if (head == null) {
      // The sentinel keeps head non-null, so resolveNodes and nodeAt can always start from
      // head.next.
      head = new SourceLocation(0,0,0,0,0,null);
      head.next = loc;
      tail = loc;
      nodeCount++;
    } else  {
      tail.next = loc;
      tail = loc;
      nodeCount++;
    }
  }

  /**
   * Converts each node's indices into trueBranch and falseBranch links. It needs at least one
   * appended node and walks exactly nodeCount nodes. Each nodeAt call walks the list again, so the
   * pass is quadratic in list length.
   */
  public void resolveNodes () {
      SourceLocation l = head.next;

      for (int i = 0; i < nodeCount; i++) {
        int type = l.type;
        int marker = l.marker;

        // Drops every node's text snippet before linking.
        l.code = null;
        switch (type) {
          // Nodes from addBreak and addContinue, beginFunction (280) and the loop openers (297)
          // get only a jump edge from falseIndex and no fall-through.
          case 258:
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          // Case, if, while, switch and with nodes continue into the next node and take falseIndex
          // as the other edge; do (269) and block (301) nodes only fall through.
          case 260:
            l.trueBranch = l.next;
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 265:
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 269:
            l.trueBranch = l.next;
            break;
          // For nodes and nodes retyped to 350 by finishDoWhile take both edges from indices,
          // because either index may point backwards.
          case 279:
            l.trueBranch = nodeAt(l.trueIndex);
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 280:
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 282:
            l.trueBranch = l.next;
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 285:
            l.trueBranch = l.next;
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 297:
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 301:
            l.trueBranch = l.next;
            break;
          case 312:
            l.trueBranch = l.next;
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 313:
            l.trueBranch = l.next;
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          case 350:
            l.trueBranch = nodeAt(l.trueIndex);
            l.falseBranch = nodeAt(l.falseIndex);
            break;
          // Untyped nodes: a node marked 281 by a finish call follows only falseIndex; one without
          // trueIndex that is not branching ends its path; a branching tree from addPendingExpr
          // gets the next node under every leaf; anything else falls through.
          default:
            if (marker == 281) {
              l.falseBranch = nodeAt(l.falseIndex);
            } else if (l.trueIndex == -1 && !l.branching) {
              l.trueBranch = null;
            } else if (l.branching) {
              attachToLeaves (l, l.next);
            } else {
              l.trueBranch = l.next;
            }
            break;
        }
        l = l.next;
      }
    }

  /**
   * Appends a placeholder node that falls through to the next node and discards any pending
   * labels.
   */
  public void addEmptyNode (TokenInfo token1, TokenInfo token2) {
    SourceLocation loc = new SourceLocation(0,token1.start, nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

    while (!operands.isEmpty()) {
      operands.removeLast();
    }
    appendNode(loc);
  }

  /**
   * Its index argument nodeCount + 1 names the node that will follow it. The node waits on
   * jumpStack until a finish call for a loop, switch, block or do-while rewrites that index.
   */
  public void addBreak (TokenInfo token1) {
    SourceLocation loc = new SourceLocation( 258,token1.start, -1, nodeCount +1, token1.line, parser.currentLine.lineInfo);
    loc.label = "";

    loc.context = currentPosition();
    appendNode(loc);
    jumpStack.push (loc);
  }

  /**
   * Same as addBreak but keeps token2's text as the label, so a construct with another label
   * leaves it on jumpStack.
   */
  public void addLabeledBreak (TokenInfo token1, TokenInfo token2) {
    SourceLocation loc = new SourceLocation( 258,token1.start, -1, nodeCount +1, token1.line, parser.currentLine.lineInfo);
    loc.label = token2.text;

    loc.context = currentPosition();
    appendNode(loc);
    jumpStack.push (loc);
  }


  /**
   * Requires a non-empty pending stack, since peek on an empty Stack throws EmptyStackException. A
   * previous case node on top has its false edge closed at nodeCount, the first node this call
   * appends, so a failed test reaches this case.
   */
  public void beginCase (TokenInfo token1, TokenInfo token2) {
    if (((SourceLocation)pending.peek()).type == 260) {
      ((SourceLocation)pending.pop()).falseIndex = nodeCount;
    }

    SourceLocation loc = new SourceLocation(260,token1.start, nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

    loc.context = currentPosition();
    pending.push(loc);
    // Popping pendingNodes into tempNodes and then appending reverses the stack twice, so
    // expressions enter the list in parse order ahead of the new node.
    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }

    appendNode(loc);
  }

  /**
   * A plain fall-through node placed after any buffered expressions; it is not pushed on pending,
   * so a later beginCase does not close it.
   */
  public void addDefaultCase (TokenInfo token1) {
    SourceLocation loc = new SourceLocation(0,token1.start, nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

    loc.context = currentPosition();
    while (!operands.isEmpty()) {
      operands.removeLast();
    }

    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }

    appendNode(loc);
  }

  /**
   * Same as addBreak but with type 265; finishBlock drops these from jumpStack, while loop finish
   * calls point them backwards.
   */
  public void addContinue(TokenInfo token1) {
    SourceLocation loc = new SourceLocation( 265,token1.start, -1, nodeCount +1, token1.line, parser.currentLine.lineInfo);

    loc.label = "";
    loc.context = currentPosition();
    appendNode(loc);
    jumpStack.push (loc);
  }

  public void addLabeledContinue(TokenInfo token1, TokenInfo token2) {
    SourceLocation loc = new SourceLocation( 265,token1.start, -1, nodeCount +1, token1.line, parser.currentLine.lineInfo);

    loc.label = token2.text;
    loc.context = currentPosition();
    appendNode(loc);
    jumpStack.push (loc);
  }

  /**
   * Unlike most openers it does not flush pendingNodes, so buffered expressions are placed at a
   * later flush, after the do node.
   */
  public void beginDo(TokenInfo token1) {
    SourceLocation loc = new SourceLocation(269,token1.start, nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

    if (!operands.isEmpty()) {
      loc.label = ((SourceLocation)operands.last()).label;
      operands.removeLast();
    }

    loc.context = currentPosition();
    appendNode(loc);
    pending.push(loc);
  }

  /**
   * Pops the innermost construct and points every node in its jumps list past it at nodeCount. A
   * 350 node gets nodeCount as trueIndex. Any other node keeps its falseIndex if one of those
   * jumps is a for or switch node, otherwise it is set to nodeCount. Either way it joins the
   * tail's jumps list.
   */
  public void  finishForLoop() {
    SourceLocation loc = (SourceLocation)pending.pop();
    boolean changeB = false;

    int count = loc.jumps.size();
    for (int i = 0; i < count; i++) {
      SourceLocation l = (SourceLocation)loc.jumps.get(i);
      l.falseIndex = nodeCount;
      if (l.type == 279 || l.type == 312) {
        changeB = true;
      }
    }
    loc.jumps.removeLast();

    if (loc.type == 350) {
      loc.trueIndex = nodeCount;
    } else {
      if (!changeB) {
        loc.falseIndex = nodeCount;
      }

      tail.jumps.add(loc);
    }
  }

  /**
   * Closes the if node's false edge at nodeCount, the first node of the else body. The then-body's
   * last node is marked 281 so resolveNodes links it only through falseIndex, and it goes on
   * pending so whichever later call pops it sets that index.
   */
  public void finishElse (TokenInfo token) {
    SourceLocation loc = (SourceLocation)pending.pop();

    if (loc.type == 282) {
      loc.falseIndex = nodeCount;
    } else {
      parser.reporter.report("else no match");
    }

    loc = tail;
    loc.marker = 281;
    pending.push(loc);
  }

  /**
   * Closes a for node. The tail is the body's last node, and the tail and its jumps list point
   * back to the for node's trueIndex - 1. addBefore, taken from countStack when present, moves the
   * tail's back edge earlier. Example: trueIndex 6 and addBefore 2 give the tail index 3.
   */
  public void finishFor() {
    boolean isCase = false;
    int addBefore = 0;

    if (!caseLabels.empty()) {
      caseLabels.pop();
      isCase = true;
    }

    if (!countStack.empty()) {
      addBefore = ((Integer)countStack.pop()).intValue();
    }


    SourceLocation loc = tail;
    boolean changeB = false;

    loc.marker = 281;
    SourceLocation loc2 = null;

    // Only a for node is accepted; anything else is reported and stays popped.
    if (!pending.empty()) {
      loc2 = (SourceLocation)pending.pop();
      if (loc2.type == 279) {
        loc2.falseIndex = nodeCount;
        int count = loc.jumps.size();
        SourceLocation l = null;

        changeB = false;
        if (isCase) {
          for (int i = 0; i < count; i++) {
            l = (SourceLocation)loc.jumps.get(i);
            l.falseIndex = loc2.trueIndex-1;
            if (l.type == 312 || l.type == 279) {
              changeB = true;
            }
          }
        } else {
          for (int i = 0; i < count; i++) {
            l = (SourceLocation)loc.jumps.get(i);
            l.falseIndex = loc2.trueIndex-1;
            if (l.type == 312 || l.type == 279) {
              changeB = true;
            }
          }
        }

        loc.jumps.removeLast();
        loc.jumps.add(loc2);

        // A 350 tail, or one whose jumps include a for or switch node, takes the back edge as
        // trueIndex; other tails use falseIndex, which resolveNodes follows for 281 nodes.
        if (isCase) {
          if (loc.type == 350 || changeB) {
            loc.trueIndex = loc2.trueIndex-1-addBefore;
          } else {
            loc.falseIndex = loc2.trueIndex-1-addBefore;
          }
        } else {
          if (loc.type == 350 || changeB) {
            loc.trueIndex = loc2.trueIndex-1-addBefore;
          } else {
            loc.falseIndex = loc2.trueIndex-1-addBefore;
          }
        }
      } else {
        parser.reporter.report("no for match");
      }
    }

    // Claims jumps that start after the for node, have falseIndex no later than its end, and are
    // unlabeled or carry its label. Breaks leave to nodeCount; continues go back to trueIndex - 1
    // inside a case or trueIndex - 2 outside one (5 or 4 for trueIndex 6). Unclaimed entries pass
    // through restore twice and keep their order.
    Stack restore = new Stack();
    SourceLocation loc3 = null;
    while (!jumpStack.empty()) {
      loc3 = (SourceLocation)jumpStack.pop();
      if (loc3.position > loc2.position && loc3.falseIndex <= loc2.falseIndex &&
			  (loc3.label == "" || loc3.label.compareTo(loc2.label) == 0)) {
        if (loc3.type == 258) {
          loc3.falseIndex = nodeCount;
          loc.jumps.add(loc3);
        } else {
          if (isCase) {
            loc3.falseIndex = loc2.trueIndex-1;
          } else {
            loc3.falseIndex = loc2.trueIndex -2;
          }
          loc.jumps.add(loc2);
        }
      } else {
        restore.push(loc3);
      }
    }

    while (!restore.empty()) {
      jumpStack.push(restore.pop());
    }
  }

  /**
   * Closes a while node. Its falseIndex becomes nodeCount, and the body's last node and that
   * node's jumps list point back to trueIndex - 1. Claimed breaks move past the loop at nodeCount,
   * while claimed continues are only removed from jumpStack and keep their index.
   */
  public void finishWhile() {
    SourceLocation loc = tail;

    loc.marker = 281;
    SourceLocation loc2 = null;
    if (!pending.empty()) {
      loc2 = (SourceLocation)pending.pop();
      if (loc2.type == 285) {
        loc2.falseIndex = nodeCount;
        int count = loc.jumps.size();
        SourceLocation l = null;
        for (int i = 0; i < count; i++) {
          l = (SourceLocation)loc.jumps.get(i);
          l.falseIndex = loc2.trueIndex-1;
        }

        loc.jumps.removeLast();
        loc.jumps.add(loc2);
      } else {
        parser.reporter.report("no for match");

      }

      loc.falseIndex = loc2.trueIndex-1;
    }
    Stack restore = new Stack();
    SourceLocation loc3 = null;
    while (!jumpStack.empty()) {
      loc3 = (SourceLocation)jumpStack.pop();
      if (loc3.position > loc2.position && loc3.falseIndex <= loc2.falseIndex &&
		 (loc3.label == "" || loc3.label.compareTo(loc2.label) == 0)) {
        if (loc3.type == 258) {
          loc3.falseIndex = nodeCount;
        }
      } else {
        restore.push(loc3);
      }
    }

    while (!restore.empty()) {
      jumpStack.push(restore.pop());
    }
  }

  public void beginWhile(TokenInfo token1, TokenInfo token2) {
    // nodeCount + 1 is taken before the flush: at nodeCount 8 with one buffered condition, the
    // condition lands at 8, the while node at 9, and the stored 9 minus 1 leads back to the
    // condition.
    SourceLocation loc = new SourceLocation(285,token1.start, nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

    if (!operands.isEmpty()) {
      loc.label = ((SourceLocation)operands.last()).label;
      operands.removeLast();
    }

    loc.context = currentPosition();
    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }

    appendNode(loc);
    pending.push(loc);
  }

  /**
   * Flushes buffered expressions and records their count on countStack for finishFor. A for node
   * on top of pending gets trueIndex just past the label node. The 281-marked label node points
   * back by pendingCount + pendCount: nodeCount 10, pendingCount 3 and pendCount 1 give 6. The
   * token on caseLabels tells finishFor a label is active.
   */
  public void addCaseLabel(TokenInfo token1) {
    SourceLocation loc = null;
    int pendCount = 0;
    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      pendCount++;
      appendNode((SourceLocation)tempNodes.pop());
    }

    loc = (SourceLocation)pending.peek();
    countStack.push (new Integer (pendCount));

    if (loc.type == 279) {
      loc.trueIndex = nodeCount+1;
    }

    loc = new SourceLocation(0,token1.start,-1,
    nodeCount-pendingCount-pendCount, token1.line, parser.currentLine.lineInfo);

    pendingCount = 1;
    loc.marker = 281;
    loc.context = currentPosition();
    appendNode(loc);

    caseLabels.push (token1);
  }

  /**
   * Like addDefaultCase but keeps pending labels in operands.
   */
  public void addLabel(TokenInfo token1) {
    SourceLocation loc = null;

    loc = new SourceLocation(0,token1.start, nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);
    loc.context = currentPosition();

    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }

    appendNode(loc);
  }

  /**
   * Besides the usual flush, each node flushed here adds to pendingCount, which addCaseLabel later
   * subtracts.
   */
  public void beginFor(TokenInfo token1) {
    SourceLocation loc = new SourceLocation(279,token1.start,nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);
    if (!operands.isEmpty()) {
      loc.label = ((SourceLocation)operands.last()).label;
      operands.removeLast();
    }

		if (token1.kind == ';') {
      loc.context = currentPosition();
    } else {
      loc.context = currentPosition();
    }

    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
      pendingCount++;
    }

    appendNode(loc);
    pending.push(loc);
  }

  /**
   * Closes the function node at nodeCount, gives the body's last node trueIndex -1 so a plain last
   * node ends its path in resolveNodes, and clears its jumps' targets. Then symbolStack is popped
   * in reverse of beginFunction's pushes, so the two calls must pair up.
   */
  public void finishFunction(TokenInfo token1) {
    SourceLocation l2 = tail;
    SourceLocation loc = (SourceLocation)pending.pop();

    if (loc.type == 280) {
      loc.falseIndex = nodeCount;

      l2.trueIndex = -1;
      int count = l2.jumps.size();

      for (int i = 0; i < count; i++) {
        ((SourceLocation)l2.jumps.get(i)).falseIndex = -1;
      }
      l2.jumps.removeLast();
      l2.jumps.add(loc);
    } else {
      parser.reporter.report("function no match");
    }

		// we have to finish the VariableNode object
		VariableNode function = null;
		String name, value = null;
		GlobalScope scope = null;
		FunctionObject realFunction = null;

		function = (VariableNode)symbolStack.pop();
		name = function.name;
    // The body text runs from the line saved by beginFunction to the lexer's current line,
    // starting after token1.end and ending at the lexer column.
    value = extractSource(((Integer)symbolStack.pop()).intValue(), parser.lexer.getLineNumber(),
			                    token1.end, parser.lexer.getColumn());
    scope = parser.interpreter.getGlobalScope();
    realFunction = new FunctionObject(scope,name,function.propertyNames,
			                                value);
    scope.registerType(name,realFunction);
    function.value = new halctype();
    function.value.type  = 15;
    function.value.obj   = realFunction;
    function.value.s = name;
    // extra is set to the node at the function node's trueIndex.
    function.extra = nodeAt(loc.trueIndex);
    realFunction.setHost (function);

    // restore old variable node
		parser.interpreter.symbols.current = (VariableNode)symbolStack.pop();

		if (loopStack.isEmpty()) {
      return;
    }

    // clean up loopStack
    while (true) {
      loc = (SourceLocation)loopStack.peek();
      if (loc.line >= token1.line && loc.position >= token1.end && loc.trueIndex <= nodeCount) {
        loc.falseIndex = -1;
        loopStack.pop();
        if (loopStack.isEmpty()) {
          break;
        }
      } else {
        break;
      }
    }
  }

  /**
   * Makes the named symbol current, with the previous symbol as parent. When closePundit is true
   * it records the parameters: popInt returns one more than the value given to pushInt (pushInt(2)
   * stores 3), and names come off tokenStack last-pushed first, so variables[0] is the most recent
   * token.
   */
  public void beginFunction(TokenInfo token1,
                            TokenInfo token2,
                            TokenInfo token3,
                            boolean closePundit) {
		SourceLocation loc = new SourceLocation(280,token1.start,nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);
		VariableNode sym = null, old = null;

		loc.context = currentPosition();

		sym = parser.interpreter.symbols.lookup(token2.text);
		old = parser.interpreter.symbols.current;
		sym.kind = 2;
		sym.parent = old;
		parser.interpreter.symbols.current = sym;

		if (closePundit == true) {
		  int saveCount = popInt();
  		String [] variables = new String [saveCount];
  		VariableNode [] elements = new VariableNode [saveCount];

      for (int i = 0; i < saveCount; i++) {
      	variables[i] = popToken().text;
      	elements[i] = parser.interpreter.symbols.lookup(variables[i]);
      }

      sym.propertyNames = variables;
      sym.elements = elements;
		}

    while (!operands.isEmpty()) {
      operands.removeLast();
    }

		appendNode(loc);
		pending.push(loc);
    symbolStack.push (old);  // save old symbol
    symbolStack.push (new Integer (parser.lexer.getLineNumber())); // save line number
    symbolStack.push (sym);  // save new symbol
  }

  /**
   * Walks from head.next for a 0-based index; indices below 0 or at or above nodeCount give null,
   * since nodeCount passes the range check but the loop ends first.
   */
  private SourceLocation nodeAt ( int position) {
    if (position < 0 || position > nodeCount) {
      return null;
    } else {
      SourceLocation l = head.next;
      for (int i = 0; i < nodeCount; i++) {
        if (i == position) {
          return l;
        } else {
          l = l.next;
        }
      }
      return null;
    }
  }

  private ObjectStack currentPosition() {
    return parser.lexer.getContext();
  }

  /**
   * The if node's false edge skips to nodeCount, the first node after the then-body, and the node
   * joins the tail's jumps list.
   */
  public void finishIf () {
    SourceLocation loc2 = (SourceLocation)pending.pop();
    if (loc2.type == 282) {
      loc2.falseIndex = nodeCount;
      SourceLocation l2 = tail;
      l2.jumps.add(loc2);
    } else {
      parser.reporter.report("if no match");
    }
  }

  /**
   * Buffers the span from token1 to token2, flagged as branching so resolveNodes attaches the next
   * node under every leaf of its branch tree.
   */
  public void addPendingExpr(TokenInfo token1, TokenInfo token2) {
    SourceLocation loc = new SourceLocation(0,token1.start,-1,-1, token1.line, parser.currentLine.lineInfo);

    loc.code = extractSnippet(token1.start, token2.end);
    loc.context = currentPosition();
    loc.branching = true;
    pendingNodes.push(loc);
  }

  /**
   * Not flagged as branching, so after a flush it simply falls through.
   */
  public void addExpr(TokenInfo token1) {
    SourceLocation loc = new SourceLocation(0,token1.start,-1,-1, token1.line, parser.currentLine.lineInfo);
    loc.code = extractSnippet(token1.start, token1.end);
    loc.context = currentPosition();
    pendingNodes.push(loc);
  }

  // Combines the pending condition and its two branch expressions into one node.
  public void buildTernary(TokenInfo token1) {
    SourceLocation loc = new SourceLocation(0,token1.start,-1,-1, token1.line, parser.currentLine.lineInfo);
    loc.code = extractSnippet(token1.start, token1.end);
    loc.context = currentPosition();
    // When this snippet holds both '?' and ':', the new node is discarded and the top pending node
    // becomes the false branch.
    if (loc.code.indexOf('?') != -1 && loc.code.indexOf(':') != -1) {
      loc = (SourceLocation)pendingNodes.pop();
    }

    SourceLocation whenTrue = (SourceLocation)pendingNodes.pop();
    // The same test skips one more node when choosing the true branch.
    if (whenTrue.code.indexOf('?') != -1 && whenTrue.code.indexOf(':') != -1) {
      whenTrue = (SourceLocation)pendingNodes.pop();
    }

    SourceLocation condition = (SourceLocation)pendingNodes.pop();
    // The condition candidate is popped again only when it holds neither character; each pop needs
    // enough buffered nodes or throws EmptyStackException.
    if (condition.code.indexOf('?') == -1 && condition.code.indexOf(':') == -1) {
      condition = (SourceLocation)pendingNodes.pop();
    }

    condition.trueBranch = whenTrue;
    condition.falseBranch = loc;
    pendingNodes.push(condition);
  }

/**
 * Discards pending labels, places buffered expressions first, then appends and opens the if node.
 */
public void  beginIf(TokenInfo token1, TokenInfo token2) {
    SourceLocation loc = new SourceLocation(282,token1.start,nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

		while (!operands.isEmpty()) {
      operands.removeLast();
    }
		loc.context = currentPosition();

    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }

    appendNode(loc);
    pending.push(loc);
  }

  public void  pushLabel (TokenInfo token1,TokenInfo token2) {
    // Uses token1's text as the label and stores nodeCount, the index of the next appended node.
    SourceLocation loc = new SourceLocation(0,token1.start,nodeCount,-1, token1.line, parser.currentLine.lineInfo);
    loc.label = token1.text;
    operands.add(loc);
  }

  /**
   * Recursively sets trueBranch on each node that has no branches. Example: a condition with two
   * leaf branches ends with both leaves falling through to l2.
   */
  private void attachToLeaves (SourceLocation l1, SourceLocation l2) {
    if (l1.trueBranch == null && l1.falseBranch == null) {
      l1.trueBranch = l2;
    } else {
      attachToLeaves(l1.trueBranch, l2);
      attachToLeaves(l1.falseBranch, l2);
    }
  }

  /**
   * Returns the stored value unchanged, which is the pushed value plus one; popping an empty stack
   * throws ArrayIndexOutOfBoundsException.
   */
  public int popInt() {
    return intStack[--intStackTop];
  }
  public void pushInt(int val) {
    intStack[intStackTop] = val + 1; intStackTop++;
  }

  /**
   * Tracks the nesting of block tokens (343-346) and sets the lexer's
   * enabled flag: only the outermost opened block at each level is active.
   */
	public void  handleScopeToken(boolean blockOpen, int token, int previousToken ,int line, int column) {
		switch (token) {
			case 343:
			case 344:
			case 345:
				// Only 343 opens a nesting level; 344 and 345 reuse the current level's flags.
				if (token == 343) {
		  		nestingDepth++;
				}

				// A nested level saves the outer flags, counts as top level only when the outer
				// level was in an active block, and starts outside any block.
				if (nestingDepth > 1 && token == 343) {
					savedTopLevel.push( new Boolean(topLevel) );
					savedInBlock.push ( new Boolean(inBlock)  );

		  		if (inBlock) {
            topLevel = true;
		  		} else {
		    		topLevel = false;
		  		}

		  		inBlock = false;
				}

				// An open enables the lexer only at a top level not already in an active block,
				// which then becomes the active block; every other case disables it.
				if (blockOpen) {
		  		if (inBlock || !topLevel) {
		    		parser.lexer.enabled = false;
		  		} else {
		    		parser.lexer.enabled = true;
		    		inBlock = true;
		  		}
				} else {
					 parser.lexer.enabled = false;
				}
				break;
			// Closing restores the saved flags and enables the lexer only inside an active block.
			// Back at depth 0 one more saved pair is dropped and all flags return to their
			// starting values.
			case 346:
				nestingDepth--;

				if (!savedTopLevel.empty()) {
					topLevel = ((Boolean)savedTopLevel.pop()).booleanValue();
				}
				if (!savedInBlock.empty()) {
					inBlock = ((Boolean)savedInBlock.pop()).booleanValue();
				}


				if (inBlock) {
		  		parser.lexer.enabled = true;
				} else {
		  		parser.lexer.enabled = false;
				}

				if (nestingDepth == 0) {
		  		if (!savedTopLevel.empty()) {
            savedTopLevel.pop();
          }
					if (!savedInBlock.empty()) {
						savedInBlock.pop();
					}
					parser.lexer.enabled = true;
			  	topLevel = true;
			  	inBlock = false;
				}
				break;
			default:
				break;
			}
  }

  /**
   * Joins lexer lines between two 1-based line numbers, cutting after startChar on the first line
   * and before endChar on the last; both offsets are absolute and reduced by the line's offset. A
   * last line that starts at or after endChar is left out. One leading '{' and one trailing '}'
   * are removed after trimming, with no second trim: '{ a = 1; }' becomes ' a = 1; '.
   */
  private String extractSource (int startLine,
                                int endLine,
                                int startChar,
                                int endChar) {
    ObjectList chunks = parser.lexer.getLines();
    String source = "";

		startLine--;
		endLine--;

    if (((SourceChunk)chunks.get(endLine)).offset >= endChar) {
      endLine--;
    }

    for (int i = startLine; i <= endLine; i++) {
      SourceChunk c = (SourceChunk)chunks.get(i);
      if (startLine == endLine) {
        if (endChar >= c.offset + c.text.length()) {
          source = c.text.substring((startChar-c.offset+1));
        } else {
          source = c.text.substring((startChar-c.offset+1), endChar-c.offset);
        }
      } else if (i == startLine) {
        source = c.text.substring((startChar-c.offset+1));
      } else if (i == endLine) {
        if (endChar >= c.offset + c.text.length()) {
          source = (new StringBuffer(String.valueOf(source))).append(c.text).toString();
        } else {
          source = (new StringBuffer(String.valueOf(source))).append(c.text.substring(0, endChar-c.offset)).toString();
        }
      }  else {
        source = (new StringBuffer(String.valueOf(source))).append(c.text).toString();
      }
    }

    source = source.trim();
    if (source.startsWith("{")) {
      source = source.substring(1);
    }
    if (source.endsWith("}")) {
      source = source.substring(0, source.length()-1);
    }
    return source;
  }


  /**
   * Reads from the current line unless token1 lies at or past the next line's offset. With line
   * offset 100, tokens 104 and 110 take characters 4 to 9, trimmed, plus one space. Any exception,
   * such as an offset past the line, yields '{}'.
   */
  private String extractSnippet (int token1, int token2) {
    SourceChunk c = null;
    String temp = "";

		c = token1 < parser.nextLine.offset ? parser.currentLine : parser.nextLine;

    try {
      temp = new StringBuffer(String.valueOf(c.text.substring(token1-c.offset, token2-c.offset).trim())).append(" ").toString();
    } catch (Exception e) {
      temp = "{}";
    }
 		return temp;
  }

  /**
   * The loop node goes on loopStack, not pending; its index argument names the node right after
   * it, the only edge resolveNodes gives type 297.
   */
  public void beginLoop(TokenInfo token1) {
    SourceLocation loc = new SourceLocation(297,token1.start,-1,nodeCount+1, token1.line, parser.currentLine.lineInfo);

    loc.context = currentPosition();
    appendNode(loc);
    loopStack.push(loc);
  }

  public void beginLoopWithCondition (TokenInfo token1, TokenInfo token2) {
    // The index argument is taken before the flush: at nodeCount 4 with two buffered expressions
    // they land at 4 and 5, the loop at 6, and the stored index 4 names the first expression.
    SourceLocation loc = new SourceLocation(297,token1.start,-1, nodeCount, token1.line, parser.currentLine.lineInfo);
    loc.context = currentPosition();

    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }

    appendNode(loc);
    loopStack.push(loc);
  }

  public void setParser(CodeLoader parser) {
    this.parser = parser;
  }

  // Builds a node that is not linked into the list; only the context is taken.
  public void createDetachedNode(TokenInfo token1) {
    new SourceLocation(0,token1.start, nodeCount +1, -1, token1.line, parser.currentLine.lineInfo).context = currentPosition();
  }

  /**
   * Pops pending down to and including the nearest block node, pointing each construct above it
   * past the block at nodeCount. The last of those replaces the tail's last jumps entry. Breaks
   * that are unlabeled or match the last popped node's label also move to nodeCount; every
   * continue is dropped from jumpStack.
   */
  public void finishBlock() {
    SourceLocation loc = null;
    SourceLocation last = null;
    while (pending != null && !pending.empty()) {
      loc = (SourceLocation)pending.pop();
      if (loc.type == 301) {
        break;
      }
      loc.falseIndex = nodeCount;
      last = loc;
    }

    SourceLocation l2 = tail;
    l2.jumps.removeLast();
    l2.jumps.add(last);

    Stack restore = new Stack();
    SourceLocation loc3 = null;
    while (!jumpStack.empty()) {
      loc3 = (SourceLocation)jumpStack.pop();
      if (loc3.type == 258 &&
			  (loc3.label == "" || loc3.label.compareTo(loc.label) == 0)) {
        loc3.falseIndex = nodeCount;
        l2.jumps.add(loc3);
      } else if (loc3.type != 265) {
        restore.push(loc3);
      }
    }

    while (!restore.empty()) {
      jumpStack.push(restore.pop());
    }
  }

  /**
   * A label from operands lets matching labeled breaks in finishBlock leave this block.
   */
  public void beginBlock (TokenInfo token1, TokenInfo token2) {
    SourceLocation loc = new SourceLocation(301,token1.start,nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

    if (!operands.isEmpty()) {
      loc.label = ((SourceLocation)operands.last()).label;
      operands.removeLast();
    }
    loc.context = currentPosition();

    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }
    appendNode(loc);
    pending.push(loc);
  }

  public TokenInfo popToken() {
	  return (TokenInfo)tokenStack.pop();
  }

  public void pushToken (TokenInfo t) {
    tokenStack.push(t);
  }

  /**
   * Pops the innermost construct without checking its type and closes it at nodeCount. The tail
   * and its jumps point back to trueIndex - 1 as in finishFor, without addBefore. Claimed breaks
   * go to nodeCount and continues to trueIndex - 1; both join the tail's jumps list.
   */
  public void finishSwitch() {
    SourceLocation loc = (SourceLocation)pending.pop();
    loc.falseIndex = nodeCount;
    SourceLocation loc2 = tail;
    loc2.marker = 281;
    int count = loc2.jumps.size();
    SourceLocation l = null;
    boolean changeB = false;

    for (int i = 0; i < count; i++) {
      l = (SourceLocation)loc2.jumps.get(i);
      l.falseIndex = loc.trueIndex-1;
      if (l.type == 312 || l.type == 279) {
        changeB = true;
      }
    }
    loc2.jumps.removeLast();
    loc2.jumps.add(loc);

    if (loc2.type == 350 || changeB) {
      loc2.trueIndex = loc.trueIndex-1;
    } else {
      loc2.falseIndex = loc.trueIndex-1;
    }

    Stack restore = new Stack();
    SourceLocation loc3 = null;
    while (!jumpStack.empty()) {
      loc3 = (SourceLocation)jumpStack.pop();
      if (loc3.position > loc.position && loc3.falseIndex <= loc.falseIndex &&
			  (loc3.label == "" || loc3.label.compareTo(loc.label) == 0)) {
        if (loc3.type == 258) {
          loc3.falseIndex = nodeCount;
        } else {
          loc3.falseIndex = loc.trueIndex-1;
        }
        loc2.jumps.add(loc3);
      } else {
        restore.push(loc3);
      }
    }

    while (!restore.empty()) {
      jumpStack.push(restore.pop());
    }
  }

  /**
   * The paths differ in timing. Right after a do node the flush comes first, so nodeCount + 1
   * names the node just after the switch node. On the other paths it is taken before the flush, as
   * in the other openers.
   */
  public void beginSwitch (TokenInfo token1, TokenInfo token2) {
    if (pending.empty() ) {
      SourceLocation loc = new SourceLocation(312,token1.start,nodeCount +1,
                                              -1, token1.line, parser.currentLine.lineInfo);
      if (!operands.isEmpty()) {
        loc.label = ((SourceLocation)operands.last()).label;
        operands.removeLast();
      }

      loc.context = currentPosition();
      while (!pendingNodes.empty()) {
        tempNodes.push((SourceLocation)pendingNodes.pop());
      }

      while (!tempNodes.empty()) {
        appendNode((SourceLocation)tempNodes.pop());
      }

      appendNode(loc);
      pending.push(loc);
    } else {
      if (((SourceLocation)pending.peek()).type == 269) {
        while (!pendingNodes.empty()) {
          tempNodes.push((SourceLocation)pendingNodes.pop());
        }

        while (!tempNodes.empty()) {
          appendNode((SourceLocation)tempNodes.pop());
        }

        SourceLocation loc = new SourceLocation(312,token1.start,nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);

        if (!operands.isEmpty()) {
          loc.label = ((SourceLocation)operands.last()).label;
          operands.removeLast();
        }

        loc.context = currentPosition();
        appendNode(loc);
        pending.push(loc);
      } else {
        SourceLocation loc = new SourceLocation(312,token1.start,nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);
        if (!operands.isEmpty()) {
          loc.label = ((SourceLocation)operands.last()).label;
          operands.removeLast();
        }

        loc.context = currentPosition();
        while (!pendingNodes.empty()) {
          tempNodes.push((SourceLocation)pendingNodes.pop());
        }

        while (!tempNodes.empty()) {
          appendNode((SourceLocation)tempNodes.pop());
        }

        appendNode(loc);
        pending.push(loc);
      }
    }
  }

  /**
   * Same pattern as finishIf for with nodes, but replaces the tail's last jumps entry instead of
   * adding one.
   */
  public void finishWith() {
    SourceLocation loc = (SourceLocation)pending.pop();
    if (loc.type == 313) {
      loc.falseIndex = nodeCount;
      SourceLocation l2 = tail;

      l2.jumps.removeLast();
      l2.jumps.add(loc);
    } else {
      parser.reporter.report("with no match");
    }
  }

  public void beginWith (TokenInfo token1, TokenInfo token2) {
    SourceLocation loc = new SourceLocation(313,token1.start,nodeCount +1, -1, token1.line, parser.currentLine.lineInfo);
    while (!operands.isEmpty()) {
      operands.removeLast();
    }
    loc.context = currentPosition();
    while (!pendingNodes.empty()) {
      tempNodes.push((SourceLocation)pendingNodes.pop());
    }

    while (!tempNodes.empty()) {
      appendNode((SourceLocation)tempNodes.pop());
    }

    appendNode(loc);
    pending.push(loc);
  }

  /**
   * Takes the top two pending entries: a closing node above an earlier opener. The top one is
   * retyped 350, which resolveNodes links through both indices, and its falseIndex is the opener's
   * trueIndex - 1, e.g. 2 for a do node stored with 3. Jumps positioned strictly between the two
   * nodes are claimed: breaks go to the closing node's trueIndex and continues to one less.
   */
  public void finishDoWhile () {
      SourceLocation loc2 = (SourceLocation)pending.pop();
      SourceLocation loc = (SourceLocation)pending.pop();

      loc2.type = 350;
      loc2.falseIndex = loc.trueIndex-1;
      Stack restore = new Stack();
      SourceLocation loc3 = null;
      while (!jumpStack.empty()) {
        loc3 = (SourceLocation)jumpStack.pop();
        if (loc3.position > loc.position && loc3.position < loc2.position &&
			  (loc3.label == "" || loc3.label.compareTo(loc.label) == 0)) {
          if (loc3.type == 258) {
            loc3.falseIndex = loc2.trueIndex;
          } else {
            loc3.falseIndex = loc2.trueIndex-1;
          }
          loc2.jumps.add(loc3);
        } else {
          restore.push(loc3);
        }
      }

      while (!restore.empty()) {
         jumpStack.push(restore.pop());
      }
  }
}
