import java.awt.Frame;

public class setup {

    /**
     * <code>main</code> method for calling class directly from the command line.
     * @param      args         command line arguments.
     */
    public static void main(String args[]) {
	System.out.println("Loading Instant Installer(c) Setup Wizard.  Please wait.");
	// SetupInf is given a fresh Frame, never shown, as its owner.
	final SetupInf inf=new SetupInf(
	    new Frame(),
	    "Instant Installer",
	    true);
	// Finalizers no longer run on exit, so a shutdown hook does SetupInf's clean-up. The worker is
	// left to the exiting JVM: stopping it here would undo an exit that the worker itself called.
	Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { inf.Controller=null; inf.runFinal(); } });
        inf.setSize(500,350);
	inf.setVisible(true);
	
        System.out.println("Setup started");
    }
}
