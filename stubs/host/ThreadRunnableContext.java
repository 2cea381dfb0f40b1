/*
 * Stand-in for a wizard's container (an org.eclipse.jface.operation.IRunnableContext): runs each
 * operation in a thread of its own and waits for it.
 */
package host;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class ThreadRunnableContext implements IRunnableContext {

	/**
	 * Ignores fork: always runs on a new thread, where a wizard dialog with fork false runs on the
	 * calling thread.
	 */
	public void run(boolean fork, boolean cancelable, final IRunnableWithProgress runnable)
			throws InvocationTargetException, InterruptedException {
		final Throwable[] failure = new Throwable[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					runnable.run(new NullProgressMonitor());
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		thread.start();
		thread.join();
		if (failure[0] instanceof InvocationTargetException)
			throw (InvocationTargetException) failure[0];
		if (failure[0] instanceof InterruptedException)
			throw (InterruptedException) failure[0];
		if (failure[0] != null)
			throw new InvocationTargetException(failure[0]);
	}
}
