package hsm.app;

import java.awt.Image;
import java.awt.Rectangle;

//TreeView ->每个节点的描述
public class TreeViewNodeInfo
{
    public Node node                = null; //node对象
    /**
     * row and col stay -1 until the node is placed.
     */
    public int  row                 = -1;   //node所处行
    public int  col                 = -1;   //node所处列
    public Rectangle        canvasRectangle = null; //node在画板上的位置
    public char             HotKey          = 0x00; //node热键
    public int  sameColPreSpace     = 0;    //node上相同列的空格
    public int  sameColNextSpace    = 0;    //node下相同列的空格
    public int  drawStyle           = -1;   //node标识图片状态: 未加 0/加号 1/减号 2/合用 3
    public int  MinuStyle           = -1;   //node块的状态正常 0 /选择 1 /编辑 2 /等级1 3 /等级2 4 /等级3 5
    public Image nowImage           = null; //node块常态图片
    public String nowText           = "";   //node显示的文字
    public int    TextLength        = -1;   //node显示的文字长度
}
