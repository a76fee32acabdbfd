/*
 * Builds a singly linked list of Statement2 nodes from parser callbacks, then turns the integer
 * targets stored on them into node links. Each emit method creates a node whose branchIndex or
 * jumpIndex is a list position, appends any queued expression nodes in source order, and then
 * appends the node itself. Start methods push their node on blocks, and the matching finish method
 * pops it, sets its jumpIndex to count (the position of the next node) and retargets the breaks
 * and continues held on jumps. Nodes whose targets are decided later ride on the pending list of
 * the current tail, so an enclosing finisher can rewrite them. Once the list is complete,
 * resolveOperands walks it and replaces the indexes with references through nodeAt; setContext
 * must run before any emit, since sources, locations, errors, scanner and runtime all come from
 * that context.
 */
package unnamed;

import halc.datatype.halctype;

import java.util.Stack;

import script.dT.basicData;

public class StatementCompiler implements basicData {
    /**
     * Supplies the scanner, error reporter, runtime and source records; the constructor leaves it
     * null, so setContext has to be called before anything is emitted.
     */
    public EventRunner context;

    /**
     * Sentinel node created by the first append2; it is never counted, and the first real
     * statement is head.next, at index 0.
     */
    public Statement2 head;
    /**
     * Last appended statement; finish methods mark it and hang pending nodes on it for enclosing
     * finishers.
     */
    public Statement2 tail;
    /**
     * Number of appended statements, which is also the index the next appended node will get; a
     * jumpIndex of count therefore names the statement after everything emitted so far.
     */
    public int count;
    /**
     * Open constructs (if, loops, block, switch, case, with, function), innermost on top; start
     * methods push and the matching finish methods pop.
     */
    public Stack blocks;
    /**
     * Holds the token recorded by emitFunctionStart; finishForLoop only tests whether one is
     * present.
     */
    public Stack forTokens;
    /**
     * Break and continue nodes whose provisional jumpIndex (count+1 when emitted) waits for the
     * enclosing loop or switch to close.
     */
    public Stack jumps;
    /**
     * Label nodes, consulted by emitFunctionEnd when a function closes.
     */
    public Stack labelled;
    /**
     * Expression nodes parsed but not yet appended; reversed is the scratch stack used to append
     * them in the order they were pushed.
     */
    public Stack expressions;
    public Stack reversed;

    /**
     * Label names from emitToken waiting for the next statement; loop, block and switch starts
     * take the last one's label, and other starts discard them.
     */
    public ObjectList labelNames;
    /**
     * Parameter name references pushed by pushOperand and consumed by declareFunction.
     */
    public Stack operands;

    /**
     * Fixed 256-slot stack behind pushIndex and popIndex; indexTop is the next free slot.
     */
    public int[] indexes;
    public int indexTop;

    /**
     * Three entries per open function, pushed by declareFunction and popped in reverse order by
     * emitFunctionEnd.
     */
    public Stack functions;
    /**
     * One plus the number of initialiser expressions flushed by the current emitForStart; reset to
     * 1 after emitFunctionStart uses it.
     */
    public int forInitCount;
    /**
     * Number of expressions flushed by each emitFunctionStart, read back by finishForLoop as the
     * increment count.
     */
    public Stack forIncrements;

    /**
     * The allow and taken flags of each enclosing conditional-directive level, saved when a nested
     * level opens.
     */
    public Stack savedAllow = new Stack();
    public Stack savedTaken = new Stack();

    /**
     * Whether the current directive level may activate a branch at all.
     */
    public boolean allow = true;
    /**
     * Whether a branch of the current directive level has already been activated; later branches
     * of that level then stay inactive.
     */
    public boolean taken = false;
    /**
     * Nesting level of conditional directives; 0 outside any.
     */
    public int depth = 0;

    public StatementCompiler()
    {
        context = null;

        head = null;
        tail = null;
        count = 0;
        blocks = new Stack();
        forTokens = new Stack();
        jumps = new Stack();
        labelled = new Stack();
        expressions = new Stack();
        reversed = new Stack();

        labelNames = new ObjectList();
        operands = new Stack();

        indexes = new int[256];
        indexTop = 0;

        functions = new Stack();
        forInitCount = 1;
        forIncrements = new Stack();

    }

    /**
     * Appends at the tail. The appended node's index equals count before the call: the first node
     * gets index 0 and count becomes 1. The first call also creates the uncounted sentinel head.
     */
    public void append2(Statement2 statement)
    {
        if (head == null) {
            head = new Statement2(0, 0, 0, 0, 0, null);
            head.next = statement;
            tail = statement;
            count++;
        }
        else {
            tail.next = statement;
            tail = statement;

            count++;
        }

    }

    /**
     * Meant to run once, after the list is complete. It visits the first count nodes in order and,
     * depending on type, sets branch (the way into a body or on to the next step) and jump (the
     * way past it) from the stored indexes or from next. An index equal to count or outside
     * 0..count resolves to null, which leaves that path empty. Any exception ends the pass
     * silently, and the nodes after that point keep their old links.
     */
    public void resolveOperands()
    {
        Statement2 node = null;

        int type = 0;
        int marker = 0;

        try
        {
            node = head.next;

            for (int n = 0; n < count; n++)
            {
                type = node.type;
                marker = node.marker;

                // Each visited node's snippet text is cleared here; the building methods read
                // code, so this pass has to come after them.
                node.code = null;

                switch (type)
                {
                    case 265: // continue

                      node.jump = nodeAt(node.jumpIndex);

                      break;

                    case 258: // break

                      node.jump = nodeAt(node.jumpIndex);

                      break;

                    case 280: // function


                      node.jump = nodeAt(node.jumpIndex);

                      break;

                    case 269: // do


                      node.branch = node.next;

                      break;

                    // for and 'in' nodes take their branch from branchIndex rather than next. For
                    // a for loop, emitFunctionStart set it past the increment expressions and
                    // separator node; for 'in', finishLoopBody set it to the position after the
                    // body.
                    case 279: // for

                      node.branch = nodeAt(node.branchIndex);
                      node.jump = nodeAt(node.jumpIndex);

                      break;

                    case 297: // label


                      node.jump = nodeAt(node.jumpIndex);

                      break;

                    // Conditional constructs enter through next and leave through jumpIndex, which
                    // their finish method set to the position after the construct or, for an if
                    // with else, to the start of the else part.
                    case 282: // if


                      node.branch = node.next;
                      node.jump = nodeAt(node.jumpIndex);


                      break;

                    case 312: // block


                      node.branch = node.next;
                      node.jump = nodeAt(node.jumpIndex);

                      break;

                    case 285: // while


                      node.branch = node.next;
                      node.jump = nodeAt(node.jumpIndex);

                      break;

                    // A case falls into the next node; its jumpIndex is set when the following
                    // case is emitted or the switch closes.
                    case 260: // case


                      node.branch = node.next;
                      node.jump = nodeAt(node.jumpIndex);


                      break;

                    case 350: // 'in'


                      node.branch = nodeAt(node.branchIndex);
                      node.jump = nodeAt(node.jumpIndex);


                      break;

                    // A switch node gets no jump of its own; resolveContinues sets jumpIndex on
                    // the cases it pops instead.
                    case 301: // 'switch'

                      node.branch = node.next;

                      break;

                    case 313: // 'with'

                      node.branch = node.next;
                      node.jump = nodeAt(node.jumpIndex);


                      break;


                    // A node marked 281 (end of a loop body, a then-part or a for separator)
                    // follows its jumpIndex. A node created with branchIndex -1 and no assign
                    // flag, such as a pushValue node or a function's last statement, ends its
                    // path. An assigning literal has the leaves of its conditional tree linked
                    // onward. Anything else falls through to next.
                    default:

                        if (marker == 281) {
                            node.jump = nodeAt(node.jumpIndex);
                        }
                        else if((node.branchIndex == -1) && (!node.assign))
                        {
                            node.branch = null;
                        }
                        else if(node.assign)
                        {
                            // link the leaves of the expression to the next statement
                            linkNode(node, node.next);
                        }
                        else
                            node.branch = node.next;
                }

                node = node.next;
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Appends an empty statement and discards pending label names; unlike the other statement
     * emitters it leaves the expressions stack untouched.
     */
    public void emitNop(ObjectReference token, ObjectReference mapping)
    {
        Statement2 s = new Statement2(0, token.start, count+1, -1, token.line, getSourceText(token.start));

        while (!labelNames.isEmpty())
            labelNames.clear();

        append2(s);
    }

    /**
     * Appends an unlabeled break and parks it on jumps. Its jumpIndex of count+1 only records that
     * it came before the enclosing construct closed, which finishers test with jumpIndex <=
     * loop.jumpIndex: a break appended at index 7 stores 8, and a loop closing with count 8 or
     * more claims it.
     */
    public void emitBreak(ObjectReference token)
    {
        Statement2 stmt = new Statement2(258, token.start, -1, count+1, token.line, getSourceText(token.start));

        stmt.label = "";

        stmt.location = currentLocation();

        append2(stmt);

        jumps.push(stmt);
    }

    /**
     * Same as emitBreak but carries the label text, so only a construct whose label compares
     * equal, or an unlabeled match, claims it.
     */
    public void emitBreakLabeled(ObjectReference token, ObjectReference mapping)
    {
        Statement2 stmt = new Statement2(258, token.start, -1, count+1, token.line, getSourceText(token.start));

        stmt.label = mapping.text;

        stmt.location = currentLocation();

        append2(stmt);

        jumps.push(stmt);
    }

    /**
     * Closes the previous case of the same switch by setting its jumpIndex to count, the position
     * of whatever this call appends first: this case's flushed expression or, with none, the new
     * case node. The new case then replaces it on blocks. blocks must not be empty here, or peek
     * throws EmptyStackException.
     */
    public void emitCase(ObjectReference token, ObjectReference mapping)
    {
	    // close a preceding case
	    if(((Statement2)blocks.peek()).type == 260)
	    {
            Statement2 previous = (Statement2) blocks.pop();
            previous.jumpIndex = count;
	    }

        Statement2 v = new Statement2(260, token.start, count+1, -1, token.line, getSourceText(token.start));

        v.location = currentLocation();


        blocks.push(v);

	    // Pushed order is restored: expressions A then B are popped B, A into reversed and
	    // appended A, B.
	    while(!expressions.empty())
	    {
            reversed.push((Statement2) expressions.pop());
	    }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(v);
    }

    /**
     * Appends the queued expressions and then an empty type-0 statement, dropping pending label
     * names.
     */
    public void emitEmptyBlock(ObjectReference token)
    {
        Statement2 stmt = new Statement2(0, token.start, count+1, -1, token.line, getSourceText(token.start));

        stmt.location = currentLocation();

        while(!labelNames.isEmpty())
        {
            labelNames.clear();
        }

	    while(!expressions.empty())
	    {
            reversed.push((Statement2) expressions.pop());
	    }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(stmt);
    }

    /**
     * Searches blocks from the top for the nearest do, block (312), for, 'in' or while node. With
     * no such entry, or an empty stack, it reports an error and appends nothing. Otherwise it
     * appends an unlabeled continue with a provisional jumpIndex of count+1 and parks it on jumps
     * for the loop finisher.
     */
    public void emitContinue(ObjectReference token)
    {
        Stack temp = new Stack();

        int inLoop = 0;

        // make sure it is within a loop
        if(!blocks.isEmpty())
        {
            while(!blocks.isEmpty())
            {
                Statement2 block = (Statement2) blocks.pop();

                temp.push(block);

                if((block.type == 269) || (block.type == 312) ||
                    (block.type == 279) || (block.type == 350) || (block.type == 285))

                {
                    inLoop = 1;
                    break;
                }
            }

            // temp holds the popped entries top-first, so popping it pushes them back bottom-first
            // and blocks ends as it was.
            while(!temp.isEmpty())
                blocks.push((Statement2) temp.pop());


            if(inLoop == 0)
            {
                context.errors.report("Can't have 'continue' outside of loop");
                return;
            }

            Statement2 ta = new Statement2(265, token.start, -1, count+1, token.line, getSourceText(token.start));

            ta.label = "";

            ta.location = currentLocation();

            append2(ta);

            jumps.push(ta);
        }
        else {
            context.errors.report("Can't have 'continue' outside of loop");
        }
    }

    /**
     * Same loop check as emitContinue; the label is only compared later, when a loop or switch
     * closes, so a label that names no enclosing loop is not reported here.
     */
    public void emitContinueLabeled(ObjectReference token, ObjectReference mapping)
    {
        Stack temp = new Stack();

        int inLoop = 0;

        // make sure it is within a loop
        if(!blocks.isEmpty())
        {
            while(!blocks.isEmpty())
            {
                Statement2 block = (Statement2) blocks.pop();

                temp.push(block);

                if((block.type == 269) || (block.type == 312) ||
                    (block.type == 279) || (block.type == 350) || (block.type == 285))

                {
                    inLoop = 1;
                    break;
                }
            }

            while(!temp.isEmpty())
                blocks.push((Statement2) temp.pop());


            if(inLoop == 0)
            {
                context.errors.report("Can't have 'continue' outside of loop");
                return;
            }

            Statement2 ta = new Statement2(265, token.start, -1, count+1, token.line, getSourceText(token.start));

            ta.label = mapping.text;

            ta.location = currentLocation();

            append2(ta);

            jumps.push(ta);
        }
        else {
            context.errors.report("Can't have 'continue' outside of loop");
        }
    }

    /**
     * Appends a do node whose branchIndex is the following node, taking the last pending label
     * name, and opens it on blocks.
     */
    public void emitDoStart(ObjectReference token)
    {
        Statement2 stmt = new Statement2(269, token.start, count+1, -1, token.line, getSourceText(token.start));

        if(!labelNames.isEmpty())
        {
            stmt.label = ((Statement2)labelNames.last()).label;
            labelNames.clear();
        }

        stmt.location = currentLocation();

        append2(stmt);

        blocks.push(stmt);

    }

    /**
     * Closes the top block. Every pending node it collected is pointed at count, the position
     * after the body. An 'in' node gets branchIndex = count and is not passed on. Any other block
     * gets jumpIndex = count, unless one of its pending nodes was itself a block, for or while,
     * and is then hung on the tail so an enclosing finisher can retarget it.
     */
    public void finishLoopBody()
    {
        int nested = 0;

        Statement2 block = (Statement2)blocks.pop();

        nested = 0;

        int size = block.pending.size();

        for (int it = 0; it < size; it++)
        {
            Statement2 item = (Statement2) block.pending.get(it);

            item.jumpIndex = count;

            if((item.type == 279) || (item.type == 312)  ||
                (item.type == 285))
                nested = 1;
        }

        block.pending.clear();

        if(block.type == 350)
        {
            block.branchIndex = count;
            return;
        }
        else {
            if (nested == 0)
                block.jumpIndex = count;

            tail.pending.add(block);
            return;
        }
    }

    /**
     * Points the if's jumpIndex at count, so its false path lands on the first node of the else
     * part. The then-part's last node is marked end-of-statement and pushed on blocks in the if's
     * place, so resolveOperands follows its jumpIndex once a later finisher sets it.
     */
    public void emitElse(ObjectReference token)
    {
        Statement2 block = (Statement2) blocks.pop();

        if (block.type == 282)
        {
            block.jumpIndex = count;
        }
        else
        {
            context.errors.report("else no match");
        }

        block = tail;

        block.marker = 281; // end of statement

        blocks.push(block);

        return;
    }

    /**
     * Closes a for loop opened by emitForStart and split by emitFunctionStart; the loop's
     * jumpIndex becomes count, its exit. With branchIndex b and k increment expressions, the
     * separator sits at b-1 and the increments at b-1-k. For b = 11 and k = 1, the tail's pending
     * nodes go to 10 and the tail itself to 9, which re-runs the increment before the separator's
     * jump. If the tail is an 'in' node or a pending node was a nested block, for or while,
     * branchIndex is set instead of jumpIndex.
     */
    public void finishForLoop()
    {
        boolean hasToken = false;
        int increments = 0;

        if (!forTokens.empty())
        {
            forTokens.pop();
            hasToken = true;
        }

        if (!forIncrements.empty())
            increments = ((Integer)forIncrements.pop()).intValue();

        Statement2 last = tail;

        last.marker = 281; // end of statement

        Statement2 loop = null;

        if (!blocks.empty())
        {
            loop = (Statement2) blocks.pop();

            if(loop.type == 279)
            {
                loop.jumpIndex = count;

                int size = last.pending.size();

                int nested = 0;

                if (hasToken == true)
                {
                    for (int it = 0; it < size; it++)
                    {
                        Statement2 item = (Statement2) last.pending.get(it);

                        item.jumpIndex = loop.branchIndex - 1;

                        if ((item.type == 312) || (item.type == 279) || (item.type == 285))
                            nested = 1;
                    }
                }
                else
                {
                    for (int it = 0; it < size; it++)
                    {
                        Statement2 item = (Statement2) last.pending.get(it);

                        item.jumpIndex = loop.branchIndex - 1;

                        if ((item.type == 312)|| (item.type == 279)|| (item.type == 285))
                            nested = 1;
                    }
                }

                last.pending.clear();

                last.pending.add(loop);

                if (hasToken == true)
                {
                    if((last.type != 350) && (nested == 0))
                        last.jumpIndex = loop.branchIndex - 1 - increments;
                    else
                        last.branchIndex = loop.branchIndex - 1 - increments;
                }
                else
                {
                    if((last.type != 350) && (nested == 0))
                        last.jumpIndex = loop.branchIndex - 1 - increments;
                    else
                        last.branchIndex = loop.branchIndex - 1 - increments;
                }
            }
            else
            {
                context.errors.report("no for match");
            }
        }

        // Jumps emitted inside this loop (after its start, with a provisional index not beyond its
        // exit) that are unlabeled or carry its label are claimed. Breaks go to count; continues
        // go to b-1 when a separator token was recorded, else to b-2. The others are kept in their
        // original order for outer constructs.
        Stack t = new Stack();

        while(!jumps.empty())
        {
            Statement2 stmt = (Statement2)jumps.pop();

            if(stmt.position > loop.position && stmt.jumpIndex <= loop.jumpIndex && (stmt.label == "" || stmt.label.compareTo(loop.label) == 0))
            {
                if(stmt.type == 258)
                {
                    stmt.jumpIndex = count;
                    last.pending.add(stmt);
                }
                else
                {
                    if(hasToken == true)
                        stmt.jumpIndex = loop.branchIndex - 1;
                    else
                        stmt.jumpIndex = loop.branchIndex - 2;

                    last.pending.add(loop);
                }
            }
            else
            {
                t.push(stmt);
            }
        }

        while (!t.empty())
            jumps.push((Statement2)t.pop());

        return;
    }

    /**
     * Closes a while loop with the same retargeting as finishForLoop but no increments. With
     * emitWhileStart's branchIndex b, the body's end and every claimed continue go to b-1, and
     * breaks go to count. Unlike finishForLoop and finishLoopIteration, claimed jumps are not
     * added to the tail's pending list.
     */
    public void finishWhile()
    {
        Statement2 last = tail;

        last.marker = 281; // end of statement

        Statement2 loop = null;

        int nested = 0;


        if (!blocks.empty())
        {
            loop = (Statement2) blocks.pop();

            if(loop.type == 285)
            {
                loop.jumpIndex = count;

                int size = last.pending.size();

                nested = 0;

                for (int it = 0; it < size; it++)
                {
                    Statement2 item = (Statement2) last.pending.get(it);

                    item.jumpIndex = loop.branchIndex - 1;

                    if ((item.type == 312) || (item.type == 279) || (item.type == 285))
                        nested = 1;
                }


                last.pending.clear();

                last.pending.add(loop);

                if((last.type != 350) && (nested == 0))
                    last.jumpIndex = loop.branchIndex - 1;
                else
                    last.branchIndex = loop.branchIndex - 1;
            }
            else
            {
                context.errors.report("no for match");
            }
        }

        Stack t = new Stack();

        while(!jumps.empty())
        {
            Statement2 stmt = (Statement2)jumps.pop();

            if(stmt.position > loop.position && stmt.jumpIndex <= loop.jumpIndex && (stmt.label == "" || stmt.label.compareTo(loop.label) == 0))
            {
                if(stmt.type == 258)
                    stmt.jumpIndex = count;
                else
                    stmt.jumpIndex = loop.branchIndex - 1;
            }
            else
            {
                t.push(stmt);
            }
        }

        while (!t.empty())
            jumps.push((Statement2)t.pop());

        return;
    }

    /**
     * branchIndex is count+1 taken before the condition is flushed, so b-1 is the first condition
     * expression. With count 5 and one condition expression, the expression lands at 5, the while
     * node at 6, b is 6, and the loop's back edge targets 5.
     */
    public void emitWhileStart(ObjectReference token, ObjectReference mapping)
    {
        Statement2 stmt = null;

        stmt = new Statement2(285, token.start, count+1, -1, token.line, getSourceText(token.start));

        if (!labelNames.isEmpty())
        {
            stmt.label = ((Statement2)labelNames.last()).label;

            labelNames.clear();
        }

        stmt.location = currentLocation();

        while(!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(stmt);
        blocks.push(stmt);
    }

    /**
     * Flushes the increment expressions and records how many on forIncrements. When the top of
     * blocks is a for node, it moves that node's branchIndex past them and past the separator
     * appended here, then records the token on forTokens. The separator's jumpIndex is count -
     * forInitCount - flushed, computed after the flush: count 10, forInitCount 3 and one flushed
     * expression give 6. blocks must not be empty, or peek throws.
     */
    public void emitFunctionStart(ObjectReference token)
    {
        int flushed = 0;

        // flush pending expressions
        while (!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            flushed++;
            append2((Statement2) reversed.pop());
	    }

        Statement2 top = (Statement2)blocks.peek();

        forIncrements.push(new Integer(flushed));

        if(top.type == 279)
        {
            top.branchIndex = count + 1;
        }

        Statement2 stmt = new Statement2(0, token.start, -1, count - forInitCount - flushed, token.line, getSourceText(token.start));

        forInitCount = 1;

        stmt.marker = 281;

        stmt.location = currentLocation();

        append2(stmt);

        forTokens.push(token);
    }

    /**
     * Appends the queued expressions and then a plain statement node. Its branchIndex is only
     * compared with -1 in resolveOperands, which then follows next.
     */
    public void emitPlainStatement(ObjectReference token)
    {
        Statement2 v = new Statement2(0, token.start, count+1, -1, token.line, getSourceText(token.start));

        v.location = currentLocation();

        while(!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(v);
    }

    /**
     * Flushes the initialiser expressions ahead of the for node, counting each in forInitCount for
     * the separator arithmetic in emitFunctionStart, then appends the for node and opens it on
     * blocks.
     */
    public void emitForStart(ObjectReference token)
    {
        Statement2 stmt = new Statement2(279, token.start, count+1, -1, token.line, getSourceText(token.start));

        if (!labelNames.isEmpty())
        {
            stmt.label = ((Statement2)labelNames.last()).label;
            labelNames.clear();
        }

        if (token.symbol == 59) // ';'
            stmt.location = currentLocation();
        else
            stmt.location = currentLocation();

        // flush pending expressions, counting the initialisers
        while (!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
            forInitCount++;
	    }

        append2(stmt);

        blocks.push(stmt);
    }

    /**
     * Closes the function opened by declareFunction. Its node's jumpIndex becomes count, so outer
     * flow skips the body, and the body's last node and its pending nodes get -1, so their paths
     * end. The functions entries are popped as dispatcher, start line, enclosing dispatcher. The
     * source from the start line to the token's end becomes a FunctionObject registered in the
     * global scope; the dispatcher gets its value and body (the node at branchIndex, the first
     * body statement), and the enclosing dispatcher becomes current again.
     */
    public void emitFunctionEnd(ObjectReference token)
    {
        Statement2 x = tail;

        Statement2 start = (Statement2) blocks.pop();

        if(start.type == 280)
        {
            start.jumpIndex = count;

            // the last statement leads nowhere
            x.branchIndex=-1;

            int size = x.pending.size();

            for (int it = 0; it < size; it++)
            {
                ((Statement2) x.pending.get(it)).jumpIndex = -1;
            }

            x.pending.clear();

            x.pending.add(start);
        }
        else
        {
            context.errors.report("function no match");
        }

        // pushed by declareFunction
        CallDispatcher dispatcher = (CallDispatcher) functions.pop();
        String name = dispatcher.name;

        String src = extractSource(((Integer)functions.pop()).intValue(),
            context.scanner.currentLine(), token.end, context.scanner.currentOffset());

        GlobalScope global_scope = context.runtime.globalScope();

        FunctionObject fo = new FunctionObject(global_scope,
            name, dispatcher.paramNames, src);

        global_scope.registerType(name, fo);

        dispatcher.value = new halctype();
        dispatcher.value.type = 15;
        dispatcher.value.obj = fo;
        dispatcher.value.s = name;

        dispatcher.body = nodeAt(start.branchIndex);

        fo.setCallHandler(dispatcher);

        context.runtime.symbols.current = (CallDispatcher) functions.pop();

        // labels inside the function no longer jump anywhere
        if(!labelled.isEmpty())
        {
            // Label nodes are created with branchIndex -1, so for them only the position test
            // decides; the early return just ends the method once labelled is empty.
            Statement2 stmt = (Statement2) labelled.peek();

            // Labels after the function's start are unhooked from the top of labelled
            // until one fails the test.
            while((stmt.position>start.position) &&
                (stmt.branchIndex<=count))
            {
                stmt.jumpIndex = -1;

                labelled.pop();

                if(labelled.isEmpty())
                    return;

                stmt = (Statement2) labelled.peek();

            }


        }
    }


    /**
     * Appends a function node whose branchIndex is the first body statement and opens it on
     * blocks. The dispatcher looked up by arguments.text becomes the current scope, with the
     * previous one as parent. With named set, popIndex gives the parameter count (what pushIndex
     * stored, its argument plus one) and that many operands are popped, so the operand pushed last
     * becomes names[0]. Three entries go on functions for emitFunctionEnd.
     */
    public void declareFunction(ObjectReference token, ObjectReference arguments, ObjectReference body, boolean named)
    {
        Statement2 stmt = new Statement2(280, token.start, count+1, -1, token.line, getSourceText(token.start));

        stmt.location = currentLocation();

        CallDispatcher function = context.runtime.symbols.lookup(arguments.text);
        CallDispatcher enclosing = context.runtime.symbols.current;

        function.kind = 2;

        function.parent = enclosing;

        context.runtime.symbols.current = function;

        if (named)
        {
            int size = popIndex();
            String[] names = new String[size];
            CallDispatcher[] dispatchers = new CallDispatcher[size];
            for (int it = 0; it < size; it++)
            {
                names[it] = popOperand().text;
                dispatchers[it] = context.runtime.symbols.lookup(names[it]);
            }

            function.paramNames = names;
            function.params = dispatchers;
        }

        while(!labelNames.isEmpty())
            labelNames.clear();

        append2(stmt);

        blocks.push(stmt);

        functions.push(enclosing);
        functions.push(new Integer(context.scanner.currentLine()));
        functions.push(function);
    }

    /**
     * Offsets below the current source's start belong to the previous source; the chosen source's
     * name is stored on each node.
     */
    private String getSourceText(int i)
    {
        ScriptEvent source = null;

        if (i < context.currentSource.offset)
            source = context.previousSource;
        else
            source = context.currentSource;

        return source.name;
    }

    /* find statement at a particular location:
    *  count from beginning of statement list
    */
    private Statement2 nodeAt(int index)
    {
        // Walks from head.next on every call, so the cost grows with index. Index 0 is the first
        // real statement. An index equal to count, a slot nothing has been appended to yet, falls
        // out of the loop and returns null, as do negative ones.
        Statement2 node = null;

        if (index < 0 || index > count)
            return null;

        node = head.next;

        for(int it=0; it<count; it++)
        {
            if (it == index)
                return node;
            else
            {
                node = node.next;
            }
        }

        return null;
    }

    /**
     * Each node records the scanner's current block at the moment it is emitted.
     */
    private Block currentLocation()
    {
        return context.scanner.currentBlock();
    }

    /**
     * Closes an if without else: its false path (jumpIndex) goes to count, the node after the
     * then-part, and it is hung on the tail's pending list so an enclosing loop finisher can
     * redirect it.
     */
    public void finishIf()
    {
        Statement2 block = (Statement2) blocks.pop();

        if (block.type == 282)
        {
            block.jumpIndex = count;
            tail.pending.add(block);
        }
        else
        {
            context.errors.report("if no match");
        }

        return;
    }

    /**
     * Queues an expression node holding the source from the token to endOffset.end. The assign
     * flag makes resolveOperands link the leaves of its branch/jump tree, such as one built by
     * combineTernary, to the next statement.
     */
    public void pushLiteralNode(ObjectReference token, ObjectReference endOffset)
    {
        Statement2 literal = new Statement2(0, token.start, -1, -1, token.line, getSourceText(token.start));

        // Store the snippet of code as a string
        literal.code = extractSnippet(token.start, endOffset.end);
        literal.location = currentLocation();

        literal.assign = true;

        expressions.push(literal);
    }

    public void pushValue(ObjectReference token)
    {
        // Queues an expression node without assign; once appended it gets no branch in
        // resolveOperands, because its branchIndex is -1.
        Statement2 value = new Statement2(0, token.start, -1, -1, token.line, getSourceText(token.start));
        value.code = extractSnippet(token.start, token.end);
        value.location = currentLocation();

        expressions.push(value);
    }

    /* joins the operands of a conditional expression */
    public void combineTernary(ObjectReference token)
    {
        // The false operand is a fresh node from the token's text unless that text contains both
        // '?' and ':', in which case the top expression is used. The next popped node is replaced
        // by the one below it when its text has both characters, and the condition candidate is
        // replaced when its text has neither. The condition gets branch = true operand and jump =
        // false operand and goes back on the stack. Too few queued expressions makes a pop throw
        // EmptyStackException.
        Statement2 falseNode = new Statement2(0, token.start, -1, -1, token.line, getSourceText(token.start));

        falseNode.code = extractSnippet(token.start, token.end);
        falseNode.location = currentLocation();

        if ((falseNode.code.indexOf('?') != -1) && (falseNode.code.indexOf(':') != -1))
        {
            falseNode = (Statement2) expressions.pop();
        }

        Statement2 trueNode = (Statement2) expressions.pop();

        if ((trueNode.code.indexOf('?') != -1) && (trueNode.code.indexOf(':') != -1))
        {
            trueNode = (Statement2) expressions.pop();
        }

        Statement2 condition = (Statement2) expressions.pop();

        if ((condition.code.indexOf('?') == -1) && (condition.code.indexOf(':') == -1))
        {
            condition = (Statement2) expressions.pop();
        }

        condition.branch = trueNode;

        condition.jump = falseNode;

        expressions.push(condition);
    }

    /**
     * Appends the condition expressions and then the if node, and opens it on blocks for emitElse
     * or finishIf.
     */
    public void emitIfStart(ObjectReference token, ObjectReference mapping)
    {
        Statement2 stmt = new Statement2(282, token.start, count+1, -1, token.line, getSourceText(token.start));

        while (!labelNames.isEmpty())
            labelNames.clear();

        stmt.location = currentLocation();

        while(!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(stmt);
        blocks.push(stmt);
    }

    /**
     * Opens a 312 block node, taking the last pending label. When the top of blocks is a do node,
     * the expressions are flushed before the node is created, so its branchIndex of count+1 is the
     * node right after it. Otherwise it is computed before the flush, so it names the node after
     * the block only when no expressions were queued.
     */
    public void emitBlock(ObjectReference token, ObjectReference mapping)
    {
        if(!blocks.empty())
        {
            if(((Statement2)blocks.peek()).type == 269)
            {
                while(!expressions.empty())
                    reversed.push((Statement2) expressions.pop());

                while(!reversed.empty())
                    append2((Statement2) reversed.pop());

                Statement2 v = new Statement2(312, token.start, count+1, -1, token.line, getSourceText(token.start));

                if(!labelNames.isEmpty())
        	    {
            		v.label = ((Statement2)labelNames.last()).label;

            		labelNames.clear();
        	    }

                v.location = currentLocation();

                append2(v);
                blocks.push(v);
                return;
            }
            else
            {
                Statement2 v = new Statement2(312, token.start, count+1, -1, token.line, getSourceText(token.start));

                if(!labelNames.isEmpty())
                {
            	    v.label = ((Statement2)labelNames.last()).label;
            	    labelNames.clear();
                }

                v.location = currentLocation();

	            while(!expressions.empty())
	            {
                    reversed.push((Statement2) expressions.pop());
	            }

                while(!reversed.empty())
        	    {
                    append2((Statement2) reversed.pop());
	            }

                append2(v);
                blocks.push(v);
                return;
            }
        }

        else
        {
            Statement2 dow = new Statement2(312, token.start, count+1, -1, token.line, getSourceText(token.start));

            if(! labelNames.isEmpty())
        	{
            	dow.label = ((Statement2)labelNames.last()).label;
            	labelNames.clear();
        	}

            dow.location = currentLocation();

	        while(!expressions.empty())
	        {
                reversed.push((Statement2) expressions.pop());
	        }

	        while(!reversed.empty())
	        {
                append2((Statement2) reversed.pop());
	        }

            append2(dow);
            blocks.push(dow);
            return;
        }
    }

    /**
     * Records a label name without appending anything; only its label is read by the starts that
     * consume labelNames.
     */
    public void emitToken(ObjectReference token, ObjectReference mapping)
    {
        Statement2 v = new Statement2(0, token.start, count, -1, token.line, getSourceText(token.start));

        v.label = token.text;

        labelNames.add(v);
    }

    public void emitLabelWithTokens(ObjectReference token, ObjectReference mapping)
    {
        // Appends the queued expressions and a label node with no targets, and records it on
        // labelled so emitFunctionEnd can unhook it.
        Statement2 stmt = new Statement2(297, token.start, -1, -1, token.line, getSourceText(token.start));

        stmt.location = currentLocation();

        while(!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(stmt);
        labelled.push(stmt);

    }

    public void pushOperand(ObjectReference nameRef)
    {
        operands.push(nameRef);
    }

    private void linkNode(Statement2 node, Statement2 target)
    {
        // Descends the branch/jump tree and gives every leaf (a node with neither link) the target
        // as its branch, so each outcome of a conditional continues to the following statement. A
        // condition with a true leaf and a false leaf ends with both leaves pointing at target,
        // and the condition itself is unchanged.
        if (node.branch == null && node.jump == null)
            node.branch = target;
        else
        {
            linkNode(node.branch, target);
            linkNode(node.jump, target);
        }
    }

    public int popIndex()
    {
        // Returns the last stored value, one more than pushIndex received; popping with nothing
        // stored makes indexTop negative and throws ArrayIndexOutOfBoundsException.
        return indexes[--indexTop];
    }

    public void pushIndex(int value)
    {
        // Stores value+1, so pushIndex(2) makes the next popIndex return 3; a 257th unpopped push
        // throws ArrayIndexOutOfBoundsException.
        indexes[indexTop] = value+1;
        indexTop++;
    }

    public void updateFlags(boolean enabled, int directive, int d1, int d2, int d3)
    {
        // Tracks nested conditional directives and sets context.scanner.active. Directive 343
        // opens a level and, like 344 and 345, offers a branch that becomes active only if
        // enabled, still allowed and no branch of this level was taken yet; 346 closes the level.
        // E.g. 343 enabled, 344 enabled, 346 at top level: the first activates and sets taken, the
        // second stays inactive, and the close leaves the scanner active.
        switch (directive)
        {
            case 343: case 344: case 345: // conditional directives

                if (directive ==  343)
                    depth++;

                // store any current states
                if ((depth > 1) && (directive == 343))
                {
                    savedAllow.push(new Boolean(allow));
                    savedTaken.push(new Boolean(taken));

                    // dont carry over last active state, except if true earlier
                    if (taken == true)
                    {
                        allow = true;
                    }
                    else
                        allow = false;

                    taken = false;
                }

                if (enabled == true)
                {
                    if((taken == false) && (allow == true))
                    {
                        context.scanner.active = true;

                        taken = true;
                    }
                    else
                    {
                        context.scanner.active = false;
                    }
                }
                else
                    context.scanner.active = false;

                break;

            case 346: // end of a conditional block

                // Closing restores the outer level's flags and keeps scanning active only if that
                // level had taken a branch; returning to depth 0 drops leftovers and resets to
                // fully active.
                depth--;

                // recover state
                if (!savedAllow.empty())
                    allow = (boolean) ((Boolean)savedAllow.pop()).booleanValue();

                if (!savedTaken.empty())
                    taken = (boolean) ((Boolean)savedTaken.pop()).booleanValue();

                if (taken == true)
                {
                    context.scanner.active = true;
                }
                else
                    context.scanner.active = false;

                if (depth == 0)
                {
                    // clean up remnants
                    if (!savedAllow.empty())
                        savedAllow.pop();

                    if (!savedTaken.empty())
                        savedTaken.pop();

                    context.scanner.active = true; // restore

                    allow = true;
                    taken = false;
                }

                break;
            default:
                break;
        }
    }

    /* extracts the code snippet in between tokens */
    private String extractSource(int l1, int l2, int l1off, int l2off)
    {
        // Gathers the text between offset l1off on line l1 and offset l2off on line l2 (1-based)
        // from the scanner's line records, each holding its start offset. The character at l1off
        // itself is skipped (+1), middle lines are taken whole and concatenated as stored, and the
        // result is trimmed, then loses one leading '{' and one trailing '}', so '{x=1;}' becomes
        // 'x=1;'.
        ObjectList lines = context.scanner.lines();

        String dd = "";

        l1--; // to zero-based index
        l2--;


        ScriptEvent segment = (ScriptEvent) lines.get(l2);

        // An end offset at or before the start of line l2 means the range closes on the previous
        // line.
        if(segment.offset >= l2off)
            l2--;

        for(int n=l1;n<=l2;n++)
        {

            segment = (ScriptEvent) lines.get(n);

            if(l1 == l2)// just one
            {
                // On a single line, an end offset at or past the line's end takes the rest of the
                // line.
                if(l2off >= segment.offset + segment.text.length())
                    dd = segment.text.substring(l1off -segment.offset + 1);
                else
                    dd = segment.text.substring(l1off -segment.offset + 1, l2off - segment.offset);
            }
            else
            {
                if (n==l1) // if first
                {
                    dd = segment.text.substring(l1off -segment.offset + 1);
                }
                else if(n==l2) // if last
                {
                    if(l2off >= segment.offset + segment.text.length())
                        dd = dd + segment.text;
                    else
                        dd = dd + segment.text.substring(0, l2off - segment.offset);
                }
                else
                {
                    dd = dd + segment.text;
                }
            }
        }

        dd = dd.trim();

        if (dd.startsWith("{"))
            dd = dd.substring(1);

        if (dd.endsWith("}"))
            dd = dd.substring(0,dd.length()-1);

        return dd;
    }

    private String extractSnippet(int l1off, int l2off)
    {
        // Cuts the text between two absolute offsets from whichever source contains the start,
        // adding a trailing space; the text is trimmed before the offsets are applied. Any
        // failure, such as an offset outside the text, yields the literal "{}".
        ScriptEvent source = null;
        String dd = null;

        if (l1off < context.currentSource.offset)
            source = context.previousSource;
        else
            source = context.currentSource;

        try
        {
            dd = source.text.trim().substring(l1off -source.offset, l2off - source.offset) + " ";
        }
        catch (Exception ex)
        {
            return "{}";
        }

        return dd;
    }

    public void emitLabel(ObjectReference nameRef)
    {
        // Same as emitLabelWithTokens, but queued expressions stay queued.
        Statement2 label = new Statement2(297, nameRef.start, -1, -1, nameRef.line, getSourceText(nameRef.start));
        label.location = currentLocation();

        append2(label);
        labelled.push(label);
    }

    public void emitWith(ObjectReference token, ObjectReference mapping)
    {
        // Appends the queued expressions and a with node, and opens it on blocks for emitWithEnd.
        Statement2 stmt = new Statement2(313, token.start, count+1, -1, token.line, getSourceText(token.start));

        while (!labelNames.isEmpty())
            labelNames.clear();

        stmt.location = currentLocation();

        while(!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(stmt);
        blocks.push(stmt);
    }

    public void setContext(EventRunner _context)
    {
        context = _context;
    }

    public void emitTrailing(ObjectReference nameRef)
    {
        Statement2 x = new Statement2(0, nameRef.start, count+1, -1, nameRef.line, getSourceText(nameRef.start));
        x.location = currentLocation();
    }

    public void resolveContinues()
    {
        // Closes a switch. It pops blocks down to and including the nearest switch node, gives
        // each case popped on the way jumpIndex count, and leaves the last of them, the one
        // nearest the switch, as the tail's sole pending node. Breaks emitted after the switch
        // with the empty label or its label go to count. A continue carrying the switch's label is
        // reported and ends the scan, after which the entries already set aside go back above the
        // unscanned ones.
        Statement2 block = null;
        Statement2 lastCase = null;

        while((blocks != null) && (!blocks.empty()))
        {
            block = (Statement2) blocks.pop();

            if(block.type == 301)
                break; // stop at the switch, and dont append

            block.jumpIndex = count;

            lastCase = block;
        }

        Statement2 last = tail;

        // Any pending nodes already on the tail are discarded here.
        last.pending.clear();
        last.pending.add(lastCase);

        Stack t = new Stack();

        while(!jumps.empty())
        {
            Statement2 stmt = (Statement2)jumps.pop();

            if((stmt.position > block.position) && (stmt.type == 258) &&
                (stmt.label == "" || stmt.label.compareTo(block.label) == 0))
            {
                stmt.jumpIndex = count;
                last.pending.add(stmt);
            }
            else if(stmt.type == 265)
            {
                if(stmt.label.compareTo(block.label) == 0)
                {
                    context.errors.report("Can't have 'continue' outside of loop");
                    while (!t.empty())
                        jumps.push((Statement2)t.pop());
                    return;
                }
                t.push(stmt);
	        }
            else
            {
                t.push(stmt);
            }
        }

        while (!t.empty())
            jumps.push((Statement2)t.pop());

        return;
    }

    public void emitSwitchStart(ObjectReference token, ObjectReference mapping)
    {
        // Appends the switch's expression and the switch node, taking the last pending label, and
        // opens it on blocks; emitCase and resolveContinues expect it to sit below the open case.
        Statement2 stmt = new Statement2(301, token.start, count+1, -1, token.line, getSourceText(token.start));

        if (!labelNames.isEmpty())
        {
            stmt.label = ((Statement2)labelNames.last()).label;

            labelNames.clear();
        }

        stmt.location = currentLocation();

        while(!expressions.empty())
        {
            reversed.push((Statement2) expressions.pop());
        }

	    while(!reversed.empty())
	    {
            append2((Statement2) reversed.pop());
	    }

        append2(stmt);
        blocks.push(stmt);
    }

    public ObjectReference popOperand()
    {
        return (ObjectReference)operands.pop();
    }

    public void emitWithEnd()
    {
        Statement2 x = null;

        // Points the with node's jumpIndex past its body and makes it the tail's only pending
        // node, discarding any earlier entries.
        Statement2 block = (Statement2) blocks.pop();

        if(block.type == 313)
        {
            block.jumpIndex = count;

            x = tail;
            x.pending.clear();
            x.pending.add(block);
        }
        else
        {
            context.errors.report("with no match");
        }
    }

    public void finishLoopIteration()
    {
        // Closes the top block as a loop without checking its type: exit at count, and the body's
        // end and pending nodes go back to branchIndex-1. For a do node, branchIndex is the first
        // body node, so b-1 is the do node itself. Claimed breaks go to count and continues to
        // b-1, and both are added to the tail's pending list.
        Statement2 loop = (Statement2)blocks.pop();

        loop.jumpIndex = count;

        Statement2 last = tail;

        last.marker = 281; // end of statement

        boolean nested = false;

        int size = last.pending.size();

        for (int it = 0; it < size; it++)
        {
            Statement2 item = (Statement2) last.pending.get(it);

            item.jumpIndex = loop.branchIndex - 1;

            if ((item.type == 312) || (item.type == 279) || (item.type == 285))
                nested = true;
        }

        last.pending.clear();

        last.pending.add(loop);

        if((last.type != 350) && (nested == false))
            last.jumpIndex = loop.branchIndex - 1;
        else
            last.branchIndex = loop.branchIndex - 1;

        Stack t = new Stack();

        while(!jumps.empty())
        {
            Statement2 stmt = (Statement2)jumps.pop();

            if(stmt.position > loop.position && stmt.jumpIndex <= loop.jumpIndex && (stmt.label == "" || stmt.label.compareTo(loop.label) == 0))
            {
                if(stmt.type == 258)
                    stmt.jumpIndex = count;
                else
                    stmt.jumpIndex = loop.branchIndex - 1;

                last.pending.add(stmt);
            }
            else
            {
                t.push(stmt);
            }
        }

        while (!t.empty())
            jumps.push((Statement2)t.pop());

        return;
    }

    public void finishForIn()
    {
        // Pops two blocks; the top one becomes an 'in' node (350) whose jumpIndex is the outer
        // node's branchIndex-1. Jumps emitted strictly between the two nodes, with the empty label
        // or the outer label, are claimed onto it: breaks go to the inner branchIndex and
        // continues to one before it. Jumps after the inner node stay on jumps.
        Statement2 inner = (Statement2) blocks.pop();

        Statement2 outer = (Statement2) blocks.pop();

        inner.type = 350;
        inner.jumpIndex = outer.branchIndex - 1;

        Stack t = new Stack();

        while(!jumps.empty())
        {
            Statement2 stmt = (Statement2)jumps.pop();

            if(stmt.position > outer.position && stmt.position < inner.position && (stmt.label == "" || stmt.label.compareTo(outer.label) == 0))
            {
                if(stmt.type == 258)
                    stmt.jumpIndex = inner.branchIndex;
                else
                    stmt.jumpIndex = inner.branchIndex - 1;

                inner.pending.add(stmt);
            }
            else
            {
                t.push(stmt);
            }
        }

        while (!t.empty())
            jumps.push((Statement2)t.pop());

        return;
    }


}
