/*
 * Applet front end that first checks it was loaded over HTTP, opens the servlet client and asks
 * the server for its version, stopping on any failure or mismatch. It then shows the authorization
 * panel; LogOn later swaps that panel for the main AllZone built from the configuration's tree
 * nodes. Shared state lives in the AllComponent made in init, whose busy cursor is set at the
 * start and cleared before each error box or early return.
 */
package admin;

import hsm.awt.RetryFrame;
import hsm.awt.ServerManagerResource;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.StringBufferInputStream;

public class AdminApplet extends Applet implements ConsoleConstant,ComponentListener {
	
	/**
	 * Exact text the server's getversion reply must carry in CommMessage; any other text stops the
	 * applet in init.
	 */
	private static final String versionnumber = "example vendor test value 1.1.1.1";
		
	private AdminResponse adminresponse;
	private RetryFrame retryframe;
	public AllComponent allcomponent;
	
	public AdminApplet() {
		super();
		addComponentListener(this);
	}
	
	/**
	 * Runs on each resize of the applet so its children are laid out again at the new size.
	 */
	private synchronized void AgainDoLayout() {
		validate();
		invalidate();
		doLayout();
	}
	
	/**
	 * True only when CommMessage equals versionnumber exactly; a null message fails instead of
	 * throwing.
	 */
	private boolean CheckProperties(MessageReceiveClass ms) {
		if (ms.CommMessage == null) return false;
		if (versionnumber.equals(ms.CommMessage)) return true;
		return false;
	}
	
	/**
	 * Loads the configuration, fetches images and parses the config text into a fresh TreeNodes
	 * before touching the display; a CException from any of these steps leaves the current content
	 * in place and passes to the caller.
	 */
	public void LogMainFrame(boolean InitSelect) throws CException{
		try{
			ConfigFile config = new ConfigFile();
			config.Begin();
			ConsoleImage consoleimage = new ConsoleImage(this);
			consoleimage.getNeedImage();
			StringBufferInputStream confreader = new StringBufferInputStream(config.configString);
			allcomponent.treenodes = new TreeNodes();
			allcomponent.treenodes.getInitTreeNodesValue(confreader);
		}catch(CException ex) {
			throw ex;
		}
		removeAll();
		setLayout(new GridBagLayout());
		// AllZone's constructor stores the toolbar and tree zone in allcomponent, which the
		// selection below relies on.
		AllZone mainzone = new AllZone(this,allcomponent.treenodes);
		GridBagConstraints mainzoneConstraints = new GridBagConstraints();
		mainzoneConstraints.gridx = 0;
		mainzoneConstraints.gridy = 0;
		mainzoneConstraints.weightx = 1.0;
		mainzoneConstraints.weighty = 1.0;
		mainzoneConstraints.fill = GridBagConstraints.BOTH;
		mainzoneConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)getLayout()).setConstraints(mainzone,mainzoneConstraints);
		add(mainzone);
		
		setVisible(true);
		if (InitSelect) {
			if (allcomponent.treenodes != null && allcomponent.toolbar != null && allcomponent.treezone != null) {
				// Preselects the node with ID 41 and switches the toolbar to button 2; nothing
				// happens if that node is absent.
				Node selectnode = allcomponent.treenodes.getNodeByID(41);
				if (selectnode != null) {
					allcomponent.toolbar.changeButton(2);
					Tree nowtree = allcomponent.treezone.getnowTree();
					if (nowtree != null) nowtree.setCurrentNode(selectnode);
				}
			}
		}
		print_AllComponent();
 	}
	
	public synchronized void LogOn(boolean ConfirmDialog) {
		allcomponent.setBusy();
		// SelectYes stays 0 when no dialog is shown, so the initial selection happens only when
		// the dialog returns 4.
		int SelectYes = 0;
		if (ConfirmDialog) {
			SelectYes = MsgBox.YesNoDialog(
						ServerManagerResource.getContainString("warn"),
						ServerManagerResource.getContainString("AuthorizationDialog.L300")
				);
		}
		ConsoleImage consoleimage = new ConsoleImage(this);
		consoleimage.getNeedImage();
		try{
			LogMainFrame((SelectYes == 4));
		} catch (CException ex) {
			// The cursor is restored before the message box because the applet stops afterwards
			// and nothing else would clear it.
			allcomponent.setFree();
			MsgBox.MessageBox(
				ServerManagerResource.getContainString("AdminApplet.InitTitle"),
				ex.getMessage()
			);
			this.stop();
			return;
		}
		
		validate();
		invalidate();
		doLayout();
		allcomponent.setFree();
	}
	
	/**
	 * Any running retry frame is stopped first, its errors ignored, so the applet holds at most
	 * one; DuringRetry stays true until RetryStop.
	 */
	public void RetryStart() {
		if (retryframe != null) {
			try{ retryframe.stopThread(); } catch (Throwable th) {} finally { retryframe = null; }
		}
		allcomponent.DuringRetry = true;
		retryframe = new RetryFrame(this);
		retryframe.setVisible(true);
		retryframe.start();
	}
	
	/**
	 * Clears the flag and drops the reference only; it does not stop the frame's thread.
	 */
	public void RetryStop() {
		allcomponent.DuringRetry = false;
		retryframe = null;
	}
	
	private void closeold() {
		if (retryframe != null) {
			try{ retryframe.stopThread(); } catch (Throwable th) {} finally { retryframe = null; }
		}
	}
	/** component listener callbacks **/
	
	public void	componentHidden(ComponentEvent e) {
		;
	}
	
	public void	componentMoved(ComponentEvent e) {
		;
	}
			
	public void	componentResized(ComponentEvent e) {
		AgainDoLayout();
	}
	
	public void	componentShown(ComponentEvent e) {
		;
	}
	
	private void getAuthorization() {
		removeAll();
		setLayout(new GridBagLayout());
		AuthorizationDialog authorization = new AuthorizationDialog(this);
		GridBagConstraints authorizationConstraints = new GridBagConstraints();
		authorizationConstraints.gridx = 0;
		authorizationConstraints.gridy = 0;
		authorizationConstraints.weightx = 1.0;
		authorizationConstraints.weighty = 1.0;
		authorizationConstraints.fill = GridBagConstraints.BOTH;
		authorizationConstraints.insets = new Insets(0,0,0,0);
		((GridBagLayout)getLayout()).setConstraints(authorization,authorizationConstraints);
		add(authorization);
		setVisible(true);
		print_AllComponent();
	}	
	
	public void init() {
		allcomponent = new AllComponent();
		try {
			// Windows is detected from the first three letters of os.name, e.g. "Windows 10" gives
			// true; a null property throws inside the try and isMsOs keeps its false default.
			String os = System.getProperty("os.name");
			if (os.length() >= 3) {
				if (os.substring(0,3).equalsIgnoreCase("Win")) allcomponent.isMsOs = true;
				else allcomponent.isMsOs = false;
			} else allcomponent.isMsOs = false;
		} catch (Throwable th) {}
		// Stops any retry frame still referenced before starting over.
		closeold();
		allcomponent.starttime = System.currentTimeMillis();	
		allcomponent.setBusy();
		setBackground(FrameAppletBackGround);
		// Pages opened through a file: URL are refused and the applet stops.
		if (getDocumentBase().getProtocol().equalsIgnoreCase("file")) {
			allcomponent.setFree();
			MsgBox.MessageBox(
				ServerManagerResource.getContainString("AdminApplet.UseHttpTitle"),
				ServerManagerResource.getContainString("AdminApplet.UseHttpContent")
		);
			this.stop();
			return;
		}
		
		try{ allcomponent.servletclient = ServletClient.getAdminServlet(this); }
		catch (CException ex) {
			allcomponent.setFree();
			MsgBox.MessageBox(
				ServerManagerResource.getContainString("AdminApplet.InitTitle"),
				ServerManagerResource.getContainString("AdminApplet.InitContent")
		);
			this.stop();
			return;
		}
		// test if can get right response and more 
		try{
			// Method 0, getversion, is the first request; its reply also supplies the version
			// string, server OS name and license number read below.
			MessageSendClass ms = new MessageSendClass();
			ms.method = 0;
			ms.methodName = "getversion";
			adminresponse = allcomponent.servletclient.sendMessage(ms);
		} catch(CException ex) {
			allcomponent.setFree();
			// Code -1, which AdminResponse uses for stream and class failures, is only printed to
			// stderr; other codes get a message box, with a stock text when the message is empty.
			if (ex.getErrorCode() == -1)
				System.err.println("Problem Error :" + ex.getMessage());
			else {
				String exmessage = ex.getMessage();
				if ((exmessage == null) || (exmessage.equals("")))
					MsgBox.MessageBox(
						ServerManagerResource.getContainString("AdminApplet.InitTitle"),
						ServerManagerResource.getContainString("AdminApplet.CannotStart")
				);
				else 
					MsgBox.MessageBox(
						ServerManagerResource.getContainString("AdminApplet.InitTitle"),
						"Cannot start : " + ex.getMessage()
				);
			}
			this.stop();
			return;
		}
		if (!(CheckProperties(adminresponse.content))) {
			allcomponent.setFree();
			MsgBox.MessageBox(ServerManagerResource.getContainString("AdminApplet.InitTitle"),
			ServerManagerResource.getContainString("AdminApplet.VersionError"));
			this.stop();
			return;
		}
		// Expects the reply to carry at least two strings in SA and one number in IA; the IA value
		// is narrowed to int.
		allcomponent.versionString = adminresponse.content.SA[0];
		allcomponent.ServerOsName = adminresponse.content.SA[1];
		allcomponent.licensenumber = (int)adminresponse.content.IA[0];
		allcomponent.setFree();
		// On success the authorization panel replaces the applet content.
		getAuthorization();
	}
	
	/**other function **/
	private void paint_Container(Container cont) {
		// repaint every nested component
		Component[] comps = cont.getComponents();
		// Paints each child straight through its own Graphics and disposes it, then recurses into
		// containers so the whole subtree is drawn at once; a child with no Graphics is not
		// painted but its children are still visited.
		if ((comps == null) || (comps.length == 0)) return;
		for (int i = 0; i < comps.length; i++) {
			Graphics g = comps[i].getGraphics();
			if (g != null) {
				comps[i].paint(g);
				g.dispose();
			}
			if (comps[i] instanceof Container) paint_Container((Container) comps[i] );
		}		
	}
	/**
	 * Same walk starting from the applet itself, called after the content is replaced so the new
	 * panel appears without waiting for queued repaints.
	 */
	private void print_AllComponent() {
		// repaint the applet and every nested component
		Graphics g = getGraphics();
		if (g != null) {
			paint(g);
			g.dispose();
		}
		Component[] comps = getComponents();
		if ((comps == null) || (comps.length == 0)) return;
		for (int i = 0; i < comps.length; i++) {
			Graphics gg = comps[i].getGraphics();
			if (gg != null) {
				comps[i].paint(gg);
				gg.dispose();
			}
			if (comps[i] instanceof Container) paint_Container((Container) comps[i] );
		}
	}
			
}
