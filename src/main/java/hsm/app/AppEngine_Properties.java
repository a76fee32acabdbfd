/*
 * Builds an AWT settings tab for an application's engine with four inputs: a mode choice
 * (InterpreterRadio or PreCompilerRadio), an update choice (DynamicRadio or StaticRadio), a third
 * choice (JavaRadio or JScriptRadio) stored as enginedir, and an engine path text field. The
 * constructor nests GridBagLayout panels, registers this object as item and key listener on every
 * input, and seeds the inputs from an Application_Info through the private Set_Value. A CardLayout
 * panel shows the DynamicRadio/StaticRadio group, the JavaRadio/JScriptRadio group and the path
 * field only while PreCompilerRadio is selected. User edits are written straight into the appinfo
 * of the owning AdminPropertiesDialog and enable its Apply button, so Set_PropertyFrame has to run
 * before the user can touch any input.
 */
package hsm.app;

import admin.Application_Info;
import admin.ConsoleConstant;

import hsm.awt.CommLabel;
import hsm.awt.CommMulLineLabel;
import hsm.awt.LimitedSizePanel;
import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;

import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * One tab page of the properties dialog; it acts as its own ItemListener for all six radios and as
 * KeyListener for the path field, so every edit lands in itemStateChanged or keyReleased.
 */
public class AppEngine_Properties extends Panel implements TabInterface, ItemListener, KeyListener, ConsoleConstant {

    private ApplicationSettingWindow appsetwindow;  //应用设置窗口类对象
    /**
     * Set only by Set_PropertyFrame; itemStateChanged, keyReleased and changeApplay all
     * dereference it, so a null here makes any user edit throw NullPointerException.
     */
    private AdminPropertiesDialog adminpropertiesdialog;
    private LimitedSizePanel       AllPanel;         //最外层面板类对象
    private StringFrame             SelectPanel;   //预编译设置框架类对象
    private Panel                   DisplayPanel;  //说明面板类对象
    private Panel                   ComPanel;      //引擎模式面板类对象
    /**
     * Holds two cards, "value" (CompilerPanel) and "notvalue" (NullLabel); DisplayPreSettings
     * switches between them by those exact names.
     */
    private Panel                   OptionalPanel; //可切换显示的面板类对象
    private Panel                   CompilerPanel;    //预编译设置面板类对象
    private StringFrame             RadioPanel;  //编译方式框架类对象
    private Panel                   DirPanel;     //引擎路径面板类对象
    private Panel                   ButtonPanel;
    private Panel                   TempPanel;
    private CommMulLineLabel        L1,disabled; //说明性标签
    /**
     * NullLabel has empty text and is the "notvalue" card, so hiding the precompile settings
     * leaves a blank area in that slot.
     */
    private CommLabel               NullLabel,L3,L4,L5;
    private CheckboxGroup           Group1;        //引擎模式单选按钮群类对象
    private Checkbox                PreCompilerRadio, InterpreterRadio; //群所属的单选按钮对象
    private CheckboxGroup           Group2;        //编译方式单选按钮群类对象
    private Checkbox                DynamicRadio, StaticRadio; //群所属的单选按钮对象
    private TextField               DirTextField;        //引擎路径文本域类对象
    private CheckboxGroup           Group3;        //语言单选按钮群类对象
    private StringFrame             ModePanel;  //语言框架类对象
    private Checkbox                JavaRadio, JScriptRadio; //群所属的单选按钮对象

    /**
     * Builds the whole widget tree top-down, adds listeners only after every component exists,
     * then loads the initial values, so the radios start with a selection taken from appinfo
     * rather than the false defaults passed to each Checkbox.
     */
    public AppEngine_Properties(Application_Info appinfo,ApplicationSettingWindow appsetwindow) { //类构造
	this.appsetwindow = appsetwindow;   //把应用设置窗口类对象传过来放本类一数据成员中

	Font font_small = new Font("Dialog", Font.BOLD, 12);  //设置小字体
	Font font_normal = new Font("Dialog", Font.PLAIN, 11);  //设置普通字体
	Font font_large = new Font("Dialog", Font.BOLD, 14);  //设置大字体
	this.setBackground(Color.lightGray);
	this.setForeground(Color.black);
	this.setFont(font_normal);

	GridBagLayout gridbag = new GridBagLayout();  //设置表格包对象
	GridBagConstraints gbc;
	this.setLayout(gridbag);

	// AllPanel is the single child of this tab; its rows are DisplayPanel (row 0), ComPanel (row
	// 1) and OptionalPanel (row 2).
	this.AllPanel = new LimitedSizePanel(1,650,-1);  //新建AllPanel面板
	gridbag = new GridBagLayout();  //设置表格包对象
	this.AllPanel.setLayout(gridbag);  //设置内部布局管理器

	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	// A bottom inset of 24 leaves extra space below the whole block, while the sides get 6 each.
	gbc.insets = new Insets(10,6,24,6);
	((GridBagLayout)getLayout()).setConstraints(this.AllPanel,gbc);  //设定此组件在格中的属性
	this.add(this.AllPanel);  //添加组件到此组件中

	this.DisplayPanel = new Panel();  //新建DisplayPanel面板
	gridbag = new GridBagLayout();  //设置表格包对象
	this.DisplayPanel.setLayout(gridbag);  //设置内部布局管理器

	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(6,6,6,6);
	((GridBagLayout)this.AllPanel.getLayout()).setConstraints(this.DisplayPanel,gbc);  //设定此组件在格中的属性
	this.AllPanel.add(this.DisplayPanel);  //添加组件到此组件中

	// Multi-line description label filling DisplayPanel; weightx and weighty of 1 let it take all
	// the spare room in that panel.
	this.L1 = new CommMulLineLabel(ServerManagerResource.getContainString("EngineSet.Compiler.L1")
						,0,0,0,
						2
						,new Font("Dialog", Font.BOLD, 12),
						Color.lightGray,Color.black);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.weighty = 1.0;  //设定纵向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,0,0,0);
	((GridBagLayout)this.DisplayPanel.getLayout()).setConstraints(this.L1,gbc);  //设定此组件在格中的属性
	this.DisplayPanel.add(this.L1);

	this.ComPanel = new Panel();  //新建ComPanel面板
	gridbag = new GridBagLayout();  //设置表格包对象
	this.ComPanel.setLayout(gridbag);  //设置内部布局管理器

	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 1;  //设定位于表格第一行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,6,6,6);
	((GridBagLayout)this.AllPanel.getLayout()).setConstraints(this.ComPanel,gbc);  //设定此组件在格中的属性
	this.AllPanel.add(this.ComPanel);

	// Group1 and Group3 are created here, but Group3's radios are only made much later inside
	// ModePanel; each group allows one selected box at a time.
	this.Group1 = new CheckboxGroup();
	this.Group3 = new CheckboxGroup();

	this.InterpreterRadio = new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L2"), this.Group1, false);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,0,2,0);
	((GridBagLayout)this.ComPanel.getLayout()).setConstraints(this.InterpreterRadio,gbc);  //设定此组件在格中的属性
	this.ComPanel.add(this.InterpreterRadio);  //添加组件到此组件中

	this.PreCompilerRadio = new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L3"), this.Group1, false);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 1;  //设定位于表格第一行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,0,2,0);
	((GridBagLayout)this.ComPanel.getLayout()).setConstraints(this.PreCompilerRadio,gbc);  //设定此组件在格中的属性
	this.ComPanel.add(this.PreCompilerRadio);

	// OptionalPanel sits in row 2 under the mode radios, so the precompile settings appear right
	// below them when shown.
	this.OptionalPanel = new Panel();  //新建OptionalPanel面板
	CardLayout cardLayout = new CardLayout(0,0);  //新建一个卡片管理器
	this.OptionalPanel.setLayout(cardLayout);  //设定可卡片切换显示方式
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 2;  //设定位于表格第二行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,6,6,6);
	((GridBagLayout)this.AllPanel.getLayout()).setConstraints(this.OptionalPanel,gbc);  //设定此组件在格中的属性
	this.AllPanel.add(this.OptionalPanel);  //添加此组件到界面窗内

	this.NullLabel = new CommLabel("");
	this.CompilerPanel = new Panel();  //新建CompilerPanel面板
	gridbag = new GridBagLayout();  //设置表格包对象
	this.CompilerPanel.setLayout(gridbag);  //设置内部布局管理器
	// The first card added to a CardLayout is the one shown at first; the constructor's Set_Value
	// call then picks the real card from the mode.
	this.OptionalPanel.add("value",this.CompilerPanel);  //添加此组件到界面窗内
	this.OptionalPanel.add("notvalue",this.NullLabel);

	// L3 takes column 0 of CompilerPanel without horizontal weight, so its text width acts as a
	// left indent before SelectPanel in column 1.
	this.L3 = new CommLabel(ServerManagerResource.getContainString("EngineSet.Compiler.LeftSpace"));
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weighty = 1.0;  //设定纵向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,0,0,0);
	((GridBagLayout)this.CompilerPanel.getLayout()).setConstraints(this.L3,gbc);  //设定此组件在格中的属性
	this.CompilerPanel.add(this.L3);  //添加组件到此组件中

	// SelectPanel stacks RadioPanel (row 0), ModePanel (row 1), the empty label L4 (row 2) and
	// DirPanel (row 3).
	this.SelectPanel = new StringFrame(ServerManagerResource.getContainString("EngineSet.Compiler.L7"), font_large);  //新建SelectPanel框架
	gridbag = new GridBagLayout();  //设置表格包对象
	this.SelectPanel.setLayout(gridbag);  //设置内部布局管理器

	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 1;  //设定位于表格第一列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.weighty = 1.0;
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,0,0,0);
	((GridBagLayout)this.CompilerPanel.getLayout()).setConstraints(this.SelectPanel,gbc);  //设定此组件在格中的属性
	this.CompilerPanel.add(this.SelectPanel);  //添加此组件到界面窗内

	// The frame title comes from a resource key looked up at build time; the radios inside are
	// laid out in RadioPanel's own grid.
	this.RadioPanel = new StringFrame(ServerManagerResource.getContainString("XXX.XXX1"), font_small);  //新建RadioPanel框架
	gridbag = new GridBagLayout();  //设置表格包对象
	this.RadioPanel.setLayout(gridbag);  //设置内部布局管理器

	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(30,8,2,8);
	((GridBagLayout)this.SelectPanel.getLayout()).setConstraints(this.RadioPanel,gbc);  //设定此组件在格中的属性
	this.SelectPanel.add(this.RadioPanel);  //添加组件到此组件中

	// Group2 ties DynamicRadio and StaticRadio so that selecting one deselects the other.
	this.Group2 = new CheckboxGroup();
	this.DynamicRadio = new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L4"), this.Group2, false);
	this.DynamicRadio.setFont(font_normal);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	// The top inset of 30 matches the one on RadioPanel itself, pushing the first radio below the
	// frame's title text.
	gbc.insets = new Insets(30,8,2,8);
	((GridBagLayout)this.RadioPanel.getLayout()).setConstraints(this.DynamicRadio,gbc);  //设定此组件在格中的属性
	this.RadioPanel.add(this.DynamicRadio);

	this.StaticRadio = new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L5"), this.Group2, false);
	this.StaticRadio.setFont(font_normal);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 1;  //设定位于表格第一行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	gbc.insets = new Insets(0,8,8,8);
	((GridBagLayout)this.RadioPanel.getLayout()).setConstraints(this.StaticRadio,gbc);  //设定此组件在格中的属性
	this.RadioPanel.add(this.StaticRadio);

	// L4 has empty text and holds row 2 of SelectPanel as a spacer between ModePanel and DirPanel.
	this.L4 = new CommLabel("");
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 2;  //设定位于表格第二行
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	gbc.insets = new Insets(0,8,0,8);
	((GridBagLayout)this.SelectPanel.getLayout()).setConstraints(this.L4,gbc);  //设定此组件在格中的属性
	this.SelectPanel.add(this.L4);  //添加组件到此组件中

	// DirPanel puts the L5 caption above the path text field, both stretched horizontally.
	this.DirPanel = new Panel();  //新建DirPanel面板
	gridbag = new GridBagLayout();  //设置表格包对象
	this.DirPanel.setLayout(gridbag);  //设置内部布局管理器

	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 3;  //设定位于表格第三行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	gbc.insets = new Insets(0,8,8,8);
	((GridBagLayout)this.SelectPanel.getLayout()).setConstraints(this.DirPanel,gbc);  //设定此组件在格中的属性
	this.SelectPanel.add(this.DirPanel);  //添加此组件到界面窗内

	this.L5 = new CommLabel(ServerManagerResource.getContainString("EngineSet.Compiler.L6"));
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	gbc.insets = new Insets(0,0,2,0);
	((GridBagLayout)this.DirPanel.getLayout()).setConstraints(this.L5,gbc);  //设定此组件在格中的属性
	this.DirPanel.add(this.L5);  //添加组件到此组件中

	this.DirTextField = new TextField();  //新建DirTextField文本域
	this.DirTextField.setFont(font_normal);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 1;  //设定位于表格第一行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	gbc.insets = new Insets(0,0,2,0);
	((GridBagLayout)this.DirPanel.getLayout()).setConstraints(this.DirTextField,gbc);  //设定此组件在格中的属性
	this.DirPanel.add(this.DirTextField);  //添加此组件到界面窗内

	// ModePanel wraps the JavaRadio/JScriptRadio pair in a titled frame in row 1 of SelectPanel.
	this.ModePanel = new StringFrame(ServerManagerResource.getContainString("XXX.XXX2"), font_small);  //新建ModePanel框架
	gridbag = new GridBagLayout();  //设置表格包对象
	this.ModePanel.setLayout(gridbag);  //设置内部布局管理器

	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 1;  //设定位于表格第一行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.HORIZONTAL;  //设定在水平上填充格中的组件
	gbc.insets = new Insets(0,8,2,8);
	((GridBagLayout)this.SelectPanel.getLayout()).setConstraints(this.ModePanel,gbc);  //设定此组件在格中的属性
	this.SelectPanel.add(this.ModePanel);  //添加组件到此组件中

	this.JavaRadio = new Checkbox(ServerManagerResource.getContainString("XXX.XXX3"), this.Group3, false);
	this.JavaRadio.setFont(font_normal);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 0;  //设定位于表格第零行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(30,8,2,8);
	((GridBagLayout)this.ModePanel.getLayout()).setConstraints(this.JavaRadio,gbc);  //设定此组件在格中的属性
	this.ModePanel.add(this.JavaRadio);  //添加组件到此组件中

	this.JScriptRadio = new Checkbox(ServerManagerResource.getContainString("XXX.XXX4"), this.Group3, false);
	this.JScriptRadio.setFont(font_normal);
	gbc = new GridBagConstraints();  //新建一个表格约束对象gbc
	gbc.gridx = 0;  //设定位于表格第零列
	gbc.gridy = 1;  //设定位于表格第一行
	gbc.weightx = 1.0;  //设定横向分布权重为1
	gbc.anchor = GridBagConstraints.WEST;  //设定在格中西靠
	gbc.fill = GridBagConstraints.BOTH;  //设定在水平和垂直上填充格中的组件
	gbc.insets = new Insets(0,8,8,8);
	((GridBagLayout)this.ModePanel.getLayout()).setConstraints(this.JScriptRadio,gbc);  //设定此组件在格中的属性
	this.ModePanel.add(this.JScriptRadio);

	// Listeners are attached after construction of all radios, since itemStateChanged reads the
	// selection of every group at once.
	this.PreCompilerRadio.addItemListener(this);
	this.InterpreterRadio.addItemListener(this);
	this.DynamicRadio.addItemListener(this);
	this.StaticRadio.addItemListener(this);
	this.DirTextField.addKeyListener(this);
	this.JavaRadio.addItemListener(this);
	this.JScriptRadio.addItemListener(this);

	// Selection set through setSelectedCheckbox does not raise AWT item events, so this initial
	// load does not reach itemStateChanged and does not need adminpropertiesdialog yet.
	this.Set_Value(appinfo.enginemode,appinfo.engineupdate,
		appinfo.enginepath,appinfo.enginedir);  //调用Set_Value()方法，给予界面面板相应的默认值

    }

    //该方法用以切换显示或隐藏预编译设置面板
    private synchronized void DisplayPreSettings(boolean what) {
	// Only "value" or "notvalue" can be shown; a name that matches no card would leave the current
	// card in place.
	CardLayout cardLayout = (CardLayout)this.OptionalPanel.getLayout();  //新建一个局部变量，并得到OptionalPanel的CardLayout
	if(what) {
	    cardLayout.show(this.OptionalPanel,"value");  //显示预编译设置面板
	} else {
	    cardLayout.show(this.OptionalPanel,"notvalue");  //显示空标签
	}
    }

    //获取标签标题
    public String Get_Caption() {
	// The tab title is read from the resource bundle by key on each call.
	return ServerManagerResource.getContainString("App.Pro.L39");
    }

    //获取标签ICON
    public int Get_Image() {
	// The tab reports icon index 0.
	return 0;  //返回值为0
    }

    //当用户用其它方法（主要是Apply和OK按钮）保存时，系统会自动取得所有标签的内容
    public Object[] Get_Value() {
	// Returns null, and Set_Value(Object[]) and Have_Save do nothing, because this tab writes each
	// change into appinfo as soon as it happens.
	return null;  //返回值为null
    }

    //当用户用其它方法（主要是Apply和OK按钮）保存时，系统会自动为所有标签初始化保存好的内容
    public void Have_Save() {

    }

    //该方法用以让其它程序和类加入 AdminPropertiesDialog 对象成员并动态初始化
    public void Set_PropertyFrame(PropertiesDialog frame) {
	//将通用的窗口转换为所需窗口 AdminPropertiesDialog
	this.adminpropertiesdialog = (AdminPropertiesDialog)frame;
    }

    //根据给定的引擎参数设置单选按钮和路径文本域
    private synchronized void Set_Value(int mode,
                                        int update,
	String engineroot,int enginedir) {
	// Codes outside 0 and 1 leave the group untouched; for example mode 2 keeps whatever Group1
	// held before, and the final branch below then shows the "notvalue" card.
	if(mode == 0) {  //解释模式
	    this.Group1.setSelectedCheckbox(this.InterpreterRadio);
	}  else if(mode == 1) {  //预编译模式
	    this.Group1.setSelectedCheckbox(this.PreCompilerRadio);
	}
	
	// Same mapping for update: 0 selects DynamicRadio, 1 selects StaticRadio, any other value
	// changes nothing.
	if(update == 0) {
		this.Group2.setSelectedCheckbox(this.DynamicRadio);
	    }  else if(update == 1) {
		this.Group2.setSelectedCheckbox(this.StaticRadio);
	    }
	
	// enginedir 0 selects JavaRadio and 1 selects JScriptRadio; for example mode 1, update 0,
	// enginedir 1 selects PreCompilerRadio, DynamicRadio and JScriptRadio and shows the precompile
	// card.
	if(enginedir == 0) {
	    this.Group3.setSelectedCheckbox(this.JavaRadio);
	}  else if(enginedir == 1) {
	    this.Group3.setSelectedCheckbox(this.JScriptRadio);
	}

	// A null path is shown as an empty field so the text field never receives null.
	if(engineroot != null) { //判断引擎路径是否为空
	    this.DirTextField.setText(engineroot);  //设置引擎路径
	}  else {
	    this.DirTextField.setText("");
	}

	// Only mode 1 shows the precompile card; 0 and any unknown value hide it.
	if(mode == 1) {
		this.DisplayPreSettings(true);  //显示预编译设置
	    }  else {
		    this.DisplayPreSettings(false);
	    }
    }

    //当用户用其它方法（主要是Apply和OK按钮）保存时，系统会自动为所有标签赋值
    public void Set_Value(Object values[]) {

    }

    //当用户用其它方法（主要是Apply和OK按钮）保存时，系统会自动要求判断所有组件的值是否符合要求
    public boolean Test_Value() {
	// Always passes, so the dialog never blocks Apply or OK because of this tab.
	return true;  //判断通过，返回true
    }

    /**
     * Marks the owning dialog as changed and enables its Apply button; the dialog's fields are
     * reached directly, so adminpropertiesdialog must already be set.
     */
    private void changeApplay() {//标记已修改并启用Apply按钮
	this.adminpropertiesdialog.havechange = true;
        this.adminpropertiesdialog.ApplyButton.setEnabled(true);
    }

    //由 ItemListener 接口要求的方法，用以响应用户点击单选按钮动作
    public void itemStateChanged(ItemEvent e) {
	// apmode ends up in enginemode, genmode in engineupdate and engmode in enginedir.
	int   genmode,
	      engmode,
	      apmode;
	// The codes come from the current selection of all three groups, not from the event source, so
	// one click rewrites all three appinfo fields at once.
	Checkbox  GroupMode  = this.Group1.getSelectedCheckbox();
	Checkbox  GroupMode2 = this.Group2.getSelectedCheckbox();
	Checkbox  GroupMode3 = this.Group3.getSelectedCheckbox();

	// A group with no selection returns null and falls into the else branch: no Group1 selection
	// gives apmode 0, no Group2 selection gives genmode 1, and no Group3 selection gives engmode
	// 1.
	if(GroupMode == this.PreCompilerRadio) {
	    apmode = 1;
	}  else {
	    apmode = 0;
	}
	if(GroupMode2 == this.DynamicRadio) {
	    genmode = 0;
	}  else {
	    genmode = 1;
	}
	if(GroupMode3 == this.JavaRadio) {
	    engmode = 0;
	}  else {
	    engmode = 1;
	}
	// Keeps the precompile card in step with the mode radio; clicking InterpreterRadio hides the
	// update, third-choice and path settings without clearing their values.
	if(apmode == 0) {
	    this.DisplayPreSettings(false);
	}  else {
	    this.DisplayPreSettings(true);
	}
	// Writes straight into the shared appinfo, so the values change before Apply is pressed;
	// changeApplay then flags the dialog.
	this.adminpropertiesdialog.appinfo.enginemode = apmode;
        this.adminpropertiesdialog.appinfo.engineupdate = genmode;
	this.adminpropertiesdialog.appinfo.enginedir = engmode;
	this.changeApplay();
    }

    /**
     * Left empty; the path is read on key release, after the text field has already applied the
     * keystroke.
     */
    public void keyPressed(KeyEvent e) {

    }

    public void keyReleased(KeyEvent e) {
	// Copies the whole field text on every key release, including keys such as arrows that do not
	// change the text, and each time marks the dialog changed.
	this.adminpropertiesdialog.appinfo.enginepath = this.DirTextField.getText();
	this.changeApplay();
    }

    /**
     * Left empty for the same reason as keyPressed.
     */
    public void keyTyped(KeyEvent e) {

    }

}
