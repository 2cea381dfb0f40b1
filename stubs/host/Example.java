/*
 * The example: starts the host on a workspace folder and runs one command.
 * Usage: Example WORKSPACE COMMAND [ARGUMENTS]
 */
package host;

import java.io.File;

import org.brivavik.BrivaVik;
import org.brivavik.eclipse.BrivaVikPlugin;
import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: Example WORKSPACE COMMAND [ARGUMENTS]");
			System.exit(2);
		}
		BrivaVikPlugin plugin = Host.start(new File(args[0]));
		String command = args[1];
		if (command.equals("start")) {
			System.out.println("plug-in: " + BrivaVikPlugin.getPluginId());
			System.out.println("install folder: " + plugin.getPluginOSPath());
			System.out.println("preferences: " + BrivaVik.getPref().getClass().getName());
		} else {
			System.err.println("unknown command: " + command);
			System.exit(2);
		}
		EclipseStarter.shutdown();
		System.exit(0);
	}
}
