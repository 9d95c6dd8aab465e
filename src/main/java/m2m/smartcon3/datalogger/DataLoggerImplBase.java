package m2m.smartcon3.datalogger;

import java.lang.reflect.Method;
import java.util.LinkedList;

import m2m.smartcon3.event.DefaultEvent;

import org.apache.log4j.Logger;

/** base class for DataLogger implementations */
public abstract class DataLoggerImplBase implements DataLogger {

	/** for logging any messages, errors, and exceptions */
	public static final Logger logger = Logger.getLogger("DataLoggerImplBase");

	/**
	 * queue of DataLogEvents (i.e. data that needs
	 * to be logged)
	 */
	LinkedList<DefaultData> dataQueue = new LinkedList<DefaultData>();

	/** thread running the data logging loop */
	Thread dataLoggingThread;

	/** flag for data thread to keep running */
	boolean dataLoggingRunning;

	/**
	 * do some logging, e.g. call <CODE>doLog().<CODE>This is
	 * only in place so that classes 'reviving' this data
	 * logger can override this function as well.
	 *
	 */
	public void log(String logFunctionName, Object param){
		doLog(logFunctionName, param);
	}

	/**
	 * @param data
	 *            data to be logged by the datalogger
	 */
	protected final void addData(DefaultData data) {
		// Data passed in before startUp or after shutDown is dropped without notice.
		if (dataLoggingRunning) {

			/* synchronized access to queue */
			synchronized (dataQueue) {
				dataQueue.add(data);
				// Wakes the logging thread if it is waiting on an empty queue.
				dataQueue.notify();
			}
		}
	}

	/** handle an incoming event to be logged */
	abstract public void handleEvent(DefaultEvent evt);


	/** initializes the data logger. */
	public void startUp() {

		/* configure data logging loop */
		dataLoggingThread = new Thread(new Runnable() {
			public void run() {
				DefaultData data = null;

				while (dataLoggingRunning) {
					try {
						/* synchronized access to queue; copy data obj */
						synchronized (dataQueue) {
							// poll gives null on an empty queue, which sends the loop into the
							// wait below.
							data = dataQueue.poll();
						}

						if (null != data) {
							doLog(data.getName(), data.getParameter());
							new DataLoggerEvent(data);
						} else {
							/* wait indefinitely for new data */
							synchronized (dataQueue) {
								// wait releases the queue lock until addData or shutDown calls
								// notify. Data or a shutdown that came since the poll above is
								// seen here, so its notify is not missed.
								if (dataQueue.isEmpty() && dataLoggingRunning) {
									dataQueue.wait();
								}
							}
						}
					} catch (Exception e) {
						// Any exception, including an interrupted wait, is printed and the loop
						// carries on while the flag is set.
						e.printStackTrace();
					}

				}
			}
		});

		// Set before start so the loop does not end at once and addData accepts data.
		dataLoggingRunning = true;
		dataLoggingThread.start();
	}

	/** shut down the data logger */
	public void shutDown() {
		if (dataLoggingRunning) {
			// Clearing the flag stops addData from queuing and ends the loop at its next check.
			// Items still queued are not logged.
			dataLoggingRunning = false;

			/* notify data thread, wake it, and let it exit */
			synchronized (dataQueue) {
				dataQueue.notify();
			}
		}
	}

	/**
	 * Do some logging - look for the correct function by 'guessing' the name
	 * specified in Data().getName() and use reflection to call the 'correct'
	 * logging function, i.e.<br>
	 * &nbsp;<br>
	 * Data data = (<i>get Data object</i>)<br>
	 * doLog(data);<br>
	 * <br>
	 * will execute<br>
	 * <br>
	 * String <b>logFunctionName</b> = data.getName()<br>
	 * String paramTypeName = data.getParameter().getClass().getName()<br>
	 * Object <b>args</b>[] = { data.getParameter() }<br>
	 * <br>
	 * Class[] <b>formalParameters</b>={Class.forName(paramTypeName};<br>
	 * Method[] <b>m</b>=this.getClass().getMethod(logFunctionName,formalParameters);<br>
	 * m.invoke(this, args);<br>
	 * 
	 * @param logFunctionName
	 *            name of the logging function to be called in the class
	 *            implementing the concrete logging functions.
	 * @param param
	 *            parameter for the logging function to be called.
	 */
	protected void doLog(String logFunctionName, Object param) {
		try {
			Class<? extends DataLoggerImplBase> thisClass = this.getClass();
			// The lookup uses the exact runtime class of param, so only a public method declared
			// with that class matches. A null param throws and is swallowed.
			Class[] cp = new Class[] { param.getClass() };
			Method m = thisClass.getMethod(logFunctionName, cp);
			Object[] params = { param };
			m.invoke(this, params);
		} catch (Exception e) {
			/* no matching log method or failed invocation: ignored */
		}
	}
}
