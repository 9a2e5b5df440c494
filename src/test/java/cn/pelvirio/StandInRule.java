/*
 * JUnit rule that starts a BackendStandIn over a data directory before each test and stops it
 * afterwards, plus a helper that drives the Robolectric main looper while polling a condition.
 */
package cn.pelvirio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pelvirio.stubs.BackendStandIn;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** The backend stand-in for one test, and a wait for the app's background work. */
public class StandInRule extends ExternalResource {

	/**
	 * Public so test bodies can query the server; it is null until before has run.
	 */
	public BackendStandIn server;
	private final File dataDir;
	private final long holdMillis;

	public StandInRule(File dataDir, long holdMillis) {
		this.dataDir = dataDir;
		this.holdMillis = holdMillis;
	}

	@Override
	protected void before() throws Throwable {
		server = BackendStandIn.start(dataDir, holdMillis);
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is fixed once, and each pass idles the main looper first, so callbacks
		// posted there run before the condition is checked.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition has failed, so a condition that
			// becomes true on the last pass still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives background threads time to progress between looper passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
