package unnamed;

import java.util.Stack;

/***********************************************************************
名稱:LoopFrame
    功能:描述執行迴圈儲存節點執行狀況的幀       
變數成員:Stack operandStack :運算元堆棧
              Stack operatorStack : 運算子堆棧
              SourceLine currentNode : 目前執行節點
              SourceLine previousNode : 儲存前一個節點
              SourceLine parentNode : 儲存當前節點的父節點
              SourceLine rootNode : 儲存根節點
              Stack blockStack : 解析器用區塊堆棧
方法:無

**************************************************************************/
public class LoopFrame {
    //Operand stack
    public Stack operandStack = new Stack();

    //Operator stack:stores operator
    public Stack operatorStack = new Stack();

    public SourceLine currentNode;
    public SourceLine previousNode;
    public SourceLine parentNode;
    /**
     * Each frame owns its own operand, operator and block stacks, created empty with the frame, so
     * frames never share them.
     */
    public Stack blockStack = new Stack();

    //local root node
    public SourceLine rootNode;
}
