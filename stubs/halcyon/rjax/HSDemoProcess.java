/*
 * Stand-in for the "HSDemo.Process" COM object the bridge host serves to halcyon.demo.Proc
 * (see RJAXServer): this machine's processes through ProcessHandle. GetProcessIDs takes a new
 * list, sorted by id; the other lists follow the last one taken, so their indexes line up.
 * Memory is the resident size in kB from /proc where it can be read, else 0.
 */
package halcyon.rjax;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;

public class HSDemoProcess
{
	ProcessHandle[] list;

	ProcessHandle[] list()
	{
		if (list == null) GetProcessIDs();
		return list;
	}

	public int[] GetProcessIDs()
	{
		list = ProcessHandle.allProcesses().sorted().toArray(ProcessHandle[]::new);
		int[] ids = new int[list.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = (int) list[i].pid();
		return ids;
	}

	public String[] GetProcessNames()
	{
		ProcessHandle[] l = list();
		String[] names = new String[l.length];
		for (int i = 0; i < names.length; i++)
			names[i] = l[i].info().command().map(c -> new File(c).getName()).orElse("");
		return names;
	}

	public int[] GetProcessExecuteTime()
	{
		ProcessHandle[] l = list();
		int[] times = new int[l.length];
		for (int i = 0; i < times.length; i++)
			times[i] = (int) l[i].info().totalCpuDuration().orElse(Duration.ZERO).toMillis();
		return times;
	}

	public int[] GetProcessMemorySize()
	{
		ProcessHandle[] l = list();
		int[] sizes = new int[l.length];
		for (int i = 0; i < sizes.length; i++)
		{
			try (BufferedReader in = new BufferedReader(new FileReader("/proc/" + l[i].pid() + "/status")))
			{
				for (String line; (line = in.readLine()) != null;)
					if (line.startsWith("VmRSS:"))
						sizes[i] = Integer.parseInt(line.substring(6).trim().split("\\s+")[0]);
			}
			catch (Exception e)
			{
			}
		}
		return sizes;
	}

	public boolean Kill(int procID)
	{
		return ProcessHandle.of(procID).map(ProcessHandle::destroy).orElse(Boolean.FALSE).booleanValue();
	}
}
