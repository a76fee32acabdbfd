package hc.ins;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;

/**
 * Test helper, loaded as a Java agent into the installer's own process
 * (java -javaagent:driver.jar=STEPS -cp setup.jar setup). It works the AWT screens as a user
 * would, one step after another, each step waiting until its component shows:
 * press:LABEL (a button of the installer), answer:LABEL (a button of a message box, whose text is
 * printed as "MSG text"), type:N:TEXT (the N-th showing text field), check:LABEL (a radio
 * button), select:ITEM (an item of a list).
 */
public class InstallerDriver
{
    public static void premain(String steps)
    {
        Thread t = new Thread(() -> run(steps));
        t.setDaemon(true);
        t.start();
    }

    static void run(String steps)
    {
        try
        {
            for (String step : steps.split(";"))
                doStep(step);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            System.exit(3);
        }
    }

    static void doStep(String step) throws Exception
    {
        String op = step.substring(0, step.indexOf(':'));
        String arg = step.substring(step.indexOf(':') + 1);
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end)
        {
            java.util.List<Component> found = new java.util.ArrayList<>();
            for (Window w : Window.getWindows())
                if (w.isShowing() && (w instanceof connector.MsgBox) == op.equals("answer"))
                    collect(w, found);
            Component c = pick(op, arg, found);
            if (c != null)
            {
                System.out.println("STEP " + step);
                act(op, arg, c);
                EventQueue.invokeAndWait(() -> { });
                return;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no component for step " + step);
    }

    static void collect(Container parent, java.util.List<Component> found)
    {
        for (Component c : parent.getComponents())
        {
            if (!c.isShowing())
                continue;
            found.add(c);
            if (c instanceof Container)
                collect((Container) c, found);
        }
    }

    static Component pick(String op, String arg, java.util.List<Component> found)
    {
        int n = 0;
        for (Component c : found)
        {
            if (!c.isEnabled())
                continue;
            if ((op.equals("press") || op.equals("answer")) && c instanceof Button && ((Button) c).getLabel().equals(arg))
                return c;
            if (op.equals("check") && c instanceof Checkbox && ((Checkbox) c).getLabel().equals(arg))
                return c;
            if (op.equals("select") && c instanceof List && java.util.Arrays.asList(((List) c).getItems()).contains(arg))
                return c;
            if (op.equals("type") && c instanceof TextField && n++ == Integer.parseInt(arg.substring(0, arg.indexOf(':'))))
                return c;
        }
        return null;
    }

    static void act(String op, String arg, Component c)
    {
        if (op.equals("answer"))
            System.out.println("MSG " + String.join(" ", ((connector.MsgBox) c.getParent().getParent()).textCanvas.my_lines));
        if (op.equals("type"))
            ((TextField) c).setText(arg.substring(arg.indexOf(':') + 1));
        if (op.equals("check"))
            ((Checkbox) c).setState(true);
        if (op.equals("select"))
            ((List) c).select(java.util.Arrays.asList(((List) c).getItems()).indexOf(arg));
        EventQueue.invokeLater(() -> {
            if (c instanceof Button)
                c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, arg));
            else if (c instanceof TextField)
                c.dispatchEvent(new TextEvent(c, TextEvent.TEXT_VALUE_CHANGED));
            else if (c instanceof Checkbox)
                c.dispatchEvent(new ItemEvent((Checkbox) c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
            else
                c.dispatchEvent(new ItemEvent((List) c, ItemEvent.ITEM_STATE_CHANGED, arg, ItemEvent.SELECTED));
        });
    }
}
