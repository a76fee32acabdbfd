/*
 * Reads the console tree from an input stream into numbered nodes and derives the pixel layout
 * that the tree and tool bar panels draw with. getInitTreeNodesValue must run first. It fills
 * NodeVector and IDVector, where index i of both describes the node numbered i and index 0 is a
 * placeholder. It then links parents and children and computes node geometry, row widths, tool bar
 * buttons and caption font metrics into public fields. ID lookups scan IDVector and read
 * NodeVector at the same index, and root queries walk NodeVector for level 1 nodes and the
 * contiguous run after each.
 */
package admin;

import util.vect.HalcVector;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.InputStream;

public class TreeNodes implements ConsoleConstant {
    public TreeNodes() {
    }
    //
    //本类对象的属性
    //
    public int Maxwidth=-1,//管理区域的树结点显示所需的宽度。其中不包括竖直滚动条的宽度
               VscrollWidth=-1,//竖直滚动条的宽度
               //
               //工具条区域的一些显示常量
               //
               ToolBarFontHeight, ToolBarFontAscent,// ToolBarFont的高度和上升线到基线的距离
               ToolBarImageLeft, ToolBarImageTop,//图像显示坐标
               ToolBarFontTop,//字体显示基线坐标,相对于左边地方，假设为0
               ToolBarWidth, ToolBarHeight;//工具条区域的宽度和高度

    /**
     * Cache for getToolBar: null until the first call builds one HashData per root node; later
     * calls return this same vector even if the nodes change.
     */
    private HalcVector ToolBarValue=null;//HashData对象的HalcVector

    /**
     * Filled by getTreeDisplayConstant at the end of getInitTreeNodesValue; both stay 0 until
     * then.
     */
    public int TreeDisplayZoneFontHeight=0, TreeDisplayZoneFontAscent=0;//TreeDisplayZoneCaptionFont字体的高度和上升线到基线的距离
    //
    //ConsoleConstant接口属性
    //
    public int FontHeight,//ConsoleConstant.TreeFont字体的高度
               FontAscent,//ConsoleConstant.TreeFont字体上升线到基准线的距离
               //
               //每个节点的显示的高度，人为指定，image的高度为23
               //
               NodeHeight,
               //
               //每个节点的具体坐标。
               //
               CaptionDrawLocation,//节点上Caption的基准线显示位置,相对于本结点的顶部
               ImageDrawLocation,//结点Image的上边线显示位置，相对于本结点的顶部
               PlusMinusLeft, PlusMinusTop,//+ -显示的上边线，左边线的位置
               PlusMinusRight, PlusMinusBottom,//+ -显示的右边线和下边线的位置
               PlusMinusWidthMiddle, PlusMinusHeightMiddle,//+ -显示的中点位置
               PlusMinusLineMaxRight, PlusMinusLineMaxBottom;//所有结点|的最大右坐标，最大下坐标
    //
    //Node的集合。其中索引号为i的节点表示Number为i。
    //Number==0的索引作为保留值，将没有任何意义。
    //
    private HalcVector NodeVector=null,
                       //
                       //ID的集合。其中索引i处存放Number为i的节点的ID
                       //
                       IDVector=null;


    /**
     * Tests by reference identity, not equals, whether node sits in NodeVector at index 1 or
     * higher; the placeholder at index 0 is skipped, so it reports false for that placeholder
     * itself.
     */
    private boolean CheckContainThisNode(Node node) {
        if (node==null) {
            return false;
        }
        Object number;
        int len=NodeVector.size();
        //从１开始。因为０是保留值
        //
        for (int j=1;j<len;j++) {
            number=NodeVector.elementAt(j);
            if (number==node) {
                return true;
            }
        }
        return false;
    }

    private Dimension getButtonCaptionDimension(Node NowNode, HashData hs, FontMetrics fontmetric) {
        // A null or empty tool caption gives a zero-size box and clears hs.Caption, so it never
        // raises getToolBar's maximum width or height.
        if (NowNode.ToolCaption==null || NowNode.ToolCaption.equals("")) {
            hs.Caption=null;
            return new Dimension(0, 0);
        }

        // The array from Util.ConversionString is laid out one entry per text line, each
        // ToolBarFontHeight tall, so two entries with a 15-pixel font height give 30 pixels; the
        // width is the widest entry. An empty array leaves width at -1 and height 0.
        String[] temp=Util.ConversionString(NowNode.ToolCaption);
        if (temp==null) {
            hs.Caption=null;
            return new Dimension(0, 0);
        }
        hs.Caption=temp;
        int height=ToolBarFontHeight*temp.length;
        int width=-1;
        for (int i=0;i<temp.length;i++) {
            if (fontmetric.stringWidth(temp[i])>width) {
                width=fontmetric.stringWidth(temp[i]);
            }
        }
        return new Dimension(width, height);
    }
    public synchronized String getCaptionByID(int ID) {
        // Negative IDs are rejected first; otherwise IDVector is scanned linearly from index 1,
        // the first matching entry wins, and its index is the Number used to fetch the node from
        // NodeVector.
        if (ID<0) {
            return null;
        }
        //
        //看看有没有指定ID的节点
        //
        int number, len=IDVector.size();
        boolean found=false;
        //合法的节点Number从1开始。
        //
        int ID_Number=-1;
        for (int i=1;i<len;i++) {
            number=((Integer) IDVector.elementAt(i)).intValue();
            if (number==ID) {
                ID_Number=i;
                found=true;
                break;
            }
        }
        if (found==false) {
            return null;
        }


        Node node_thisID=(Node) NodeVector.elementAt(ID_Number);
        String TNC_Caption=node_thisID.Caption;
        // A null or empty caption is reported as null, so a caller cannot tell an uncaptioned node
        // from an unknown ID.
        if (TNC_Caption==null || TNC_Caption.equals("")) {
            return null;
        } else {
            return TNC_Caption;
        }

    }
    /**
     * Recomputes every node's display flag in NodeVector order and returns the visible ones: a
     * root is always visible, a child only when its parent is both displayed and expanded. The
     * parent's flag is read as it stands when the child is reached, so it reflects this pass only
     * for parents stored before their children. Returns null when NodeVector is unset or holds
     * only the placeholder.
     */
    public Node[] getExpandedNodes() {
        if (NodeVector==null) {
            return null;
        }
        int len=NodeVector.size();
        //第i个位置存放的是Number是i的Node
        //
        if (len<=1) {
            return null;
        }
        HalcVector temp=new HalcVector(len-1);
        //从１开始。因为０是保留值
        //0位置被保留。没有意义
        //
        for (int i=1;i<len;i++) {
            Node node=(Node) NodeVector.elementAt(i);
            if (node.ParentNode==null) {
                node.display=true;
                temp.addElement(node);
                continue;
            }
            if (node.ParentNode.display==true
                && node.ParentNode.expand==true) {
                node.display=true;
                temp.addElement(node);
                continue;
            }
            node.display=false;
        }

        int number=temp.size();
        if (number<1) {
            return null;
        }
        // Copies into a plain array, keeping NodeVector order.
        Node[] retnode=new Node[number];
        for (int j=0;j<number;j++) {
            retnode[j]=(Node) temp.elementAt(j);
        }

        return retnode;
    }
    //
    //根据表现TNode树的结构，必须得到第一层次的所有子结点。
    //参数node一定要是第一层次的结点。也就是没有父结点的结点。
    //
    public HalcVector getFirstLevelSubNode(Node node) {
        // Only level 1 nodes that are really held in NodeVector are accepted; anything else
        // returns null, which getMaxWidth turns into -1.
        if (node==null) {
            return null;
        }
        if (node.level!=1) {
            return null;
        }
        //
        //判断参数之node结点是否处于NodeVector中，如果不是，返回null。
        //如果是，则从node的Number号之后开始，直到下一个第一层次的结点出现，
        //其间的所有结点都是其子结点
        //
        if (CheckContainThisNode(node)==false) {
            return null;
        }
        //
        //将NodeVector属性中的所有结点的Number号都重新赋值。
        //
        setNumberToNode();
        //
        //得到其自身的Number号。
        //
        int number=node.Number;
        // Renumbering first makes node.Number equal its current index, so the scan starts just
        // past it and collects every following node up to the next level 1 node, giving
        // descendants at all depths, not only direct children. Example: levels 1,2,3,2,1 at
        // indexes 1 to 5 give indexes 2, 3 and 4 for the node at index 1.
        HalcVector out=new HalcVector(10);
        int len=NodeVector.size();
        //
        //i初始值是number+1，是因为要跳过参数结点自身
        //
        //
        //这里没有考虑到NodeVector中索引number+1的元素是null的情况
        //
        //
        for (int i=number+1;i<len;i++) {
            Node TheNode=(Node) NodeVector.elementAt(i);
            if (TheNode.level==1) {
                break;
            }
            out.addElement(NodeVector.elementAt(i));
        }
        return out;
    }
    /**
     * Returns the live vector, not a copy; index i holds the ID of the node numbered i, with -1 at
     * placeholder index 0.
     */
    public HalcVector getIDVector() {
        return IDVector;
    }
    //
    //exception=CException(-1);
    //初始化TreeNodes内容。
    //如果发生错误，也就根本没有Tree结构了。
    //也就无法继续下面的工作了。
    //
    public void getInitTreeNodesValue(InputStream ins) throws CException {
        // ConversionData parses the stream and returns an ID array indexed like the console
        // vector, whose records getConsoleVector then supplies; one entry or fewer means no real
        // nodes, and the CException aborts setup.
        ConversionDataClass ins_cdc=new ConversionDataClass();
        int [] ids=ins_cdc.ConversionData(ins);
        HalcVector consolevector=ins_cdc.getConsoleVector();
        int consolevector_len=consolevector.size();
        if (consolevector_len<=1) {
            throw new CException(-1, "TreeNodes.getInitTreeNodesValue Error 1");
        }

        NodeVector=new HalcVector(consolevector_len*2);
        IDVector=new HalcVector(consolevector_len*2);
        //
        //空的占位Node
        //
        NodeVector.addElement(new Node());
        // Index 0 of both vectors is a placeholder so that a node's Number equals its index; every
        // loop below starts at 1.
        IDVector.addElement(new Integer(-1));
        //
        //从1开始是因为有个占位，是要去掉的。
        //
        for (int i=1;i<consolevector_len;i++) {
            // First pass copies each record's display and class data into a new Node at the same
            // index; every Node exists before any linking, so the second pass can resolve a parent
            // or child by Number wherever it sits.
            ConsoleData cd=(ConsoleData)consolevector.elementAt(i);
            Node temp=new Node();
            temp.Image=cd.ImageValue;
            temp.Caption=cd.Caption;
            temp.Class=cd.Class;
            temp.UseClass=cd.UseClassValue;
            temp.ToolCaption=cd.ToolCaption;
            temp.ToolImage=cd.ToolImageValue;
            temp.ID=cd.IDValue;
            temp.level=cd.level;
            temp.different=cd.Different;
            if (temp.level==1) {
                temp.display=true;
            }
            NodeVector.addElement(temp);
        }
        //
        //第二次循环,建立树结构。
        //
        Node temp;
        ConsoleData cd;
        // Second pass resolves links: ParentConsoleData.Number and each child record's Number are
        // used directly as NodeVector indexes, which holds because the Node for record i was
        // placed at index i above.
        for (int i=1;i<consolevector_len;i++) {
            temp=(Node)NodeVector.elementAt(i);
            cd=(ConsoleData)consolevector.elementAt(i);
            if (temp.level==1) {
                temp.ParentNode=null;
            } else {
                int PNumber=cd.ParentConsoleData.Number;
                temp.ParentNode=(Node) NodeVector.elementAt(PNumber);
            }
            int Clen=cd.ChildConsoleData.size();

                for (int k=0;k<Clen;k++) {
                          ConsoleData cd_child=(ConsoleData) cd.ChildConsoleData.elementAt(k);

                          int CNumber=cd_child.Number;
                          temp.ChildNode.addElement(NodeVector.elementAt(CNumber));
                }
            }
        //
        //add ID
        //
        for (int i=1;i<consolevector_len;i++) {
            // ids is read from index 1 so IDVector index i stays aligned with NodeVector index i.
            IDVector.addElement(new Integer(ids[i]));
        }
        // Layout is computed here once: getNeedWidth fills node geometry and Maxwidth, getToolBar
        // builds and caches the buttons, and getTreeDisplayConstant measures the caption font.
        // Anything reading NodeHeight or calling getNeedHeight depends on this having run.
        getNeedWidth();
        getToolBar();
        getTreeDisplayConstant();
    }

    /**
     * Measures TreeFont, sets the geometry shared by every node, then returns the widest row
     * needed by any root's block, or -1 when there are no roots.
     */
    private int getMaxNeedWidth() {
        //
        //得到NodeMaxMaxWidth的分量
        //
        FontMetrics ff_FontMetrics=Toolkit.getDefaultToolkit().getFontMetrics(ConsoleConstant.TreeFont);
        FontHeight=ff_FontMetrics.getHeight();
        FontAscent=ff_FontMetrics.getAscent();
        //
        //23是图像本身的高度。
        //
        NodeHeight=(FontHeight>ConsoleConstant.TreeImageHeight)
                   ?FontHeight
                   :ConsoleConstant.TreeImageHeight;
        // Node height is the taller of font and image, plus 2, then raised to odd, which leaves
        // one integer centre row. Example: a font height of 17 over a shorter image gives 17+2=19,
        // already odd; 20 gives 22 and then 23.
        NodeHeight+=2;
        if (NodeHeight%2==0) {
            NodeHeight++;
        }
        //
        //TreeFont字体基线相对于每个节点左上方的显示基线。
        //
        CaptionDrawLocation=0+(NodeHeight-FontHeight)/2+FontAscent;
        //
        //显示图像左上角的显示位置，相对于每个结点的左上角
        //
        ImageDrawLocation=0+(NodeHeight-ConsoleConstant.TreeImageHeight)/2;
        //
        //PlusMinus的位置
        //相对于每个结点的左上角
        //PlusMinus为9*9
        //
        PlusMinusLeft=0+(NodeHeight-ConsoleConstant.TreePlusMinusWidth)/2;
        // Each offset is relative to the node's top-left corner and centres an item in NodeHeight.
        // Example with NodeHeight 19, font height 17 and ascent 13: caption baseline =
        // (19-17)/2+13 = 14. The plus/minus box is square, so the same centring gives both its
        // left and its top.
        PlusMinusTop=0+(NodeHeight-ConsoleConstant.TreePlusMinusWidth)/2;
        PlusMinusRight=PlusMinusLeft+ConsoleConstant.TreePlusMinusWidth-1;
        PlusMinusBottom=PlusMinusTop+ConsoleConstant.TreePlusMinusWidth-1;
        // The middle is taken as a fixed 4 pixels in from the box's left and top.
        PlusMinusWidthMiddle=PlusMinusLeft+4;
        PlusMinusHeightMiddle=PlusMinusTop+4;
        //
        //树图标和＋－符号共占20个单位宽度，
        //  此为｜的最大右坐标，相对于结点的左上角。
        //
        PlusMinusLineMaxRight=0
                              +ConsoleConstant.TreeIndentation-1;
        //
        //|和其子结点的最大底部边界线的底部坐标
        //
        PlusMinusLineMaxBottom=0+NodeHeight-1;


        //
        //获取一级结点本身显示所需要的长度，子结点显示所需要的长度，所有结点显示所需要的最大长度。
        //
        //
        //首先得到所有第一层次结点
        //
        int r, ret=-1;
        // Each root's block, the root plus the descendants stored after it, is measured by
        // getMaxWidth, which also stores every node's Begin, ImageBegin, CaptionBegin and Length
        // for drawing.
        HalcVector rootnodevector=getRootNode();
        int rootnodevectorlen=rootnodevector.size();
        for (int i=0;i<rootnodevectorlen;i++) {
            r=getMaxWidth((Node) rootnodevector.elementAt(i), ff_FontMetrics);
            if (r>ret) {
                ret=r;
            }
        }

        return ret;

    }

    /**
     * Lays out the root row and each descendant row left to right and returns the largest right
     * edge. A root starts at TreeBeginWidth with no indentation; a level L descendant starts at
     * TreeBeginWidth+(L-2)*TreeIndentation, so level 2 starts at TreeBeginWidth, and it then
     * reserves one TreeIndentation for the connector and plus/minus column. Image -1 hides the
     * image, a null or empty caption hides the caption, and TreeBetweenImageCaption is added only
     * when an image precedes the caption.
     */
    private int getMaxWidth(Node rootnode, FontMetrics ff_FM) {
        HalcVector subnodes=getFirstLevelSubNode(rootnode);
        if (subnodes==null) {
            return -1;
        }
        int acount=subnodes.size();
        int[] temp_length=new int[acount+1];
        //
        //得到节点自身显示所需要长度
        //

        //
        //结点自身显示不存有缩进
        //
        //设置一个节点的显示需要判断。就是是否显示image或者caption
        //
        Node onenode=rootnode;
        if (onenode.Image==-1) {
            onenode.displayImage=false;
        } else {
            onenode.displayImage=true;
        }
        if (onenode.Caption==null || onenode.Caption.equals("")) {
            onenode.displayCaption=false;
        } else {
            onenode.displayCaption=true;
        }
        onenode.displayIndentation=false;
        int i=0, temp;
        i+=ConsoleConstant.TreeBeginWidth;
        onenode.Begin=i;
        if (onenode.displayImage) {
            onenode.ImageBegin=i;
            i+=ConsoleConstant.TreeImageWidth;
        }
        if (onenode.displayCaption) {
            temp=ff_FM.stringWidth(onenode.Caption);
            onenode.CaptionLength=temp;
            if (onenode.displayImage) {
                onenode.CaptionBegin=i+ConsoleConstant.TreeBetweenImageCaption;
            } else {
                onenode.CaptionBegin=i;
            }
            i=onenode.CaptionBegin+temp;
        }
        // Slot 0 of temp_length holds the root's right edge, and slot k+1 the k-th descendant's.
        temp_length[0]=i;
        onenode.Length=i-onenode.Begin;
        //
        //结点的子结点或树图标显示所需要的长度。
        //有可能子结点不显示，只显示树图标。或者都不显示。
        //
        Node childnode;
        for (int k=0;k<acount;k++) {
            childnode=(Node) subnodes.elementAt(k);
            childnode.displayIndentation=true;
            if (childnode.Image==-1) {
                childnode.displayImage=false;
            } else {
                childnode.displayImage=true;
            }
            if (childnode.Caption==null || childnode.Caption.equals("")) {
                childnode.displayCaption=false;
            } else {
                childnode.displayCaption=true;
            }
            i=0;

            i+=(ConsoleConstant.TreeBeginWidth+(childnode.level-2)*ConsoleConstant.TreeIndentation);
            childnode.Begin=i;
            childnode.IndentationBegin=i;
            //
            //20个单位宽度作为树图标和＋，－加减符号的宽度。
            //
            i+=ConsoleConstant.TreeIndentation;

            //
            //需要显示节点图像的话
            //
            if (childnode.displayImage) {
                childnode.ImageBegin=i;
                i+=ConsoleConstant.TreeImageWidth;
            }
            if (childnode.displayCaption) {
                temp=ff_FM.stringWidth(childnode.Caption);
                childnode.CaptionLength=temp;
                if (childnode.displayImage) {
                    childnode.CaptionBegin=i+ConsoleConstant.TreeBetweenImageCaption;
                } else {
                    childnode.CaptionBegin=i;
                }
                i=childnode.CaptionBegin+temp;
            }
            temp_length[k+1]=i;
            childnode.Length=i-childnode.Begin;
        }
        //
        //比较一下temp_length中的最大值
        //
        int len_return=0;
        for (int k=0;k<=acount;k++) {
            if (temp_length[k]>len_return) {
                len_return=temp_length[k];
            }
        }
        return len_return;


    }
    //
    //将高度截为NodeHeight的整数倍
    //
    public int getNeedHeight(int height) {
        // Truncates to whole rows: with NodeHeight 19, a height of 100 gives 5*19=95. NodeHeight
        // is 0 until getInitTreeNodesValue has run, and dividing by it then throws
        // ArithmeticException.
        int need=(height/NodeHeight)*NodeHeight;
        return need;
    }
    private int getNeedVScrollBarWidth() {
        return 15;
    }
    public int getNeedWidth() {
        // -1 in either field means not yet computed; each is computed on first use and then
        // reused. If getMaxNeedWidth returns -1 because there are no roots, it is computed again
        // on the next call.
        if (VscrollWidth==-1) {
            VscrollWidth=getNeedVScrollBarWidth();
        }
        if (Maxwidth==-1) {
            Maxwidth=getMaxNeedWidth();
        }
        return Maxwidth+VscrollWidth;
    }
    /**
     * Same linear ID search as getCaptionByID but returns the Node itself; negative or unknown IDs
     * give null.
     */
    public synchronized Node getNodeByID(int ID) {
        if (ID<0) {
            return null;
        }
        //
        //看看有没有指定ID的节点
        //
        int number, len=IDVector.size();
        boolean found=false;
        //合法的节点Number从1开始。
        //
        int ID_Number=-1;
        for (int i=1;i<len;i++) {
            number=((Integer) IDVector.elementAt(i)).intValue();
            if (number==ID) {
                ID_Number=i;
                found=true;
                break;
            }
        }
        if (found==false) {
            return null;
        }
        return (Node) NodeVector.elementAt(ID_Number);
    }
    /**
     * Live vector with the placeholder at index 0; callers see changes made here, such as display
     * flags and Numbers.
     */
    public HalcVector getNodeVector() {
        return NodeVector;
    }

    /**
     * Collects level 1 nodes in NodeVector order and, as a side effect, numbers them 0, 1, 2 and
     * so on in firstLevelNumber, which TreeZone uses to name each tree's card.
     */
    public HalcVector getRootNode() {
        int len=NodeVector.size();
        //这里是节点的Number从1开始并分配到结束的。
        //
        HalcVector retV=new HalcVector(len);
        //
        //第一层次的节点的level一定是１
        //
        //注意，节点的Number号是从1开始的。
        //注意在tree中对应的Node的firstLevelNumber是从0开始的。
        //
        for (int i=1;i<len;i++) {
            Node node=(Node) NodeVector.elementAt(i);
            if (node.level==1) {
                node.firstLevelNumber=retV.size();
                retV.addElement(node);
            }
        }
        return retV;
    }
    /**
     * Built once and cached: one HashData per root, carrying its tool image and split caption. All
     * buttons share one size: the widest caption, at least ToolBarImageWidth, plus side padding on
     * both sides, by the tallest caption plus image height, top and bottom padding and the gap
     * between image and caption.
     */
    public HalcVector getToolBar() {
        if (ToolBarValue!=null) {
            return ToolBarValue;
        }

        HalcVector temp=getRootNode();
        FontMetrics fontmetric=Toolkit.getDefaultToolkit().getFontMetrics(ConsoleConstant.ToolBarFont);
        ToolBarFontHeight=fontmetric.getHeight();
        ToolBarFontAscent=fontmetric.getAscent();

        int len=temp.size();
        int TempToolBarWidth, TempToolBarHeight, TempToolBarIconWidth=-1, TempToolBarIconHeight=-1;
        HalcVector ReturnValue=new HalcVector(len);
        Dimension CaptionDimension;
        for (int i=0;i<len;i++) {
            Node NowNode=(Node) temp.elementAt(i);
            HashData hs=new HashData();
            hs.node=NowNode;
            hs.Image=NowNode.ToolImage;
            CaptionDimension=getButtonCaptionDimension(NowNode, hs, fontmetric);
            if (CaptionDimension.width>TempToolBarIconWidth) {
                TempToolBarIconWidth=CaptionDimension.width;
            }
            if (CaptionDimension.height>TempToolBarIconHeight) {
                TempToolBarIconHeight=CaptionDimension.height;
            }
            ReturnValue.addElement(hs);
        }
        TempToolBarIconWidth=(TempToolBarIconWidth>ConsoleConstant.ToolBarImageWidth)
                             ?TempToolBarIconWidth
                             :ConsoleConstant.ToolBarImageWidth;
        //
        //4是图标跟外边框的距离。
        //左右各为4,上下各为4.
        //中间为1.
        //
        TempToolBarWidth=TempToolBarIconWidth+ConsoleConstant.ToolBarBetweenSideWidth+ConsoleConstant.ToolBarBetweenSideWidth;
        TempToolBarHeight=TempToolBarIconHeight+ConsoleConstant.ToolBarImageHeight+ConsoleConstant.ToolBarBetweenSideHeight+ConsoleConstant.ToolBarBetweenSideHeight+ConsoleConstant.ToolBarBetweenImageCaptionHeight;
        ToolBarWidth=TempToolBarWidth;
        ToolBarHeight=TempToolBarHeight;
        //
        //所有图标显示的左边线位置和顶部线坐标都相同，
        //
        ToolBarImageLeft=(ToolBarWidth-ConsoleConstant.ToolBarImageWidth)/2;
        // Every button draws its image at the same offset, centred horizontally, with the caption
        // starting below the image and the image-caption gap.
        ToolBarImageTop=ConsoleConstant.ToolBarBetweenSideHeight;
        ToolBarFontTop=ToolBarImageTop+ConsoleConstant.ToolBarImageHeight+ConsoleConstant.ToolBarBetweenImageCaptionHeight;
        ToolBarValue=ReturnValue;
        return ToolBarValue;
    }
    private void getTreeDisplayConstant() {
        // Only the height and ascent of TreeDisplayZoneCaptionFont are kept.
        FontMetrics fontmetric=Toolkit.getDefaultToolkit().getFontMetrics(ConsoleConstant.TreeDisplayZoneCaptionFont);
        TreeDisplayZoneFontHeight=fontmetric.getHeight();
        TreeDisplayZoneFontAscent=fontmetric.getAscent();
    }
    //
    //将NodeVector属性中的结点Number号更改。
    //
    private void setNumberToNode() {
        // Rewrites each node's Number to its current index so Number-based lookups match
        // NodeVector positions.
        int len=NodeVector.size();
        //从１开始
        //
        for (int i=1;i<len;i++) {
            Node Node_EachPlace=(Node) NodeVector.elementAt(i);
            Node_EachPlace.Number=i;
        }
    }
}
