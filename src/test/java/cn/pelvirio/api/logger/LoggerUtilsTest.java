/*
 * Checks that a logger obtained from LoggerUtils writes INFO lines to trace.log in the directory
 * named by LoggerConfig.log4j_log_path.
 */
package cn.pelvirio.api.logger;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesToTraceLogInTheConfiguredDir() throws Exception {
		String path = LoggerConfig.log4j_log_path;
		// The static path is swapped before getLogger and restored in finally, so other tests keep
		// the real directory.
		LoggerConfig.log4j_log_path = tmp.getRoot().getPath();
		try {
			Logger logger = LoggerUtils.getLogger("cn.pelvirio.test.Trace");
			logger.info("下载完成");
			// Detaches the appenders so that later log calls to this logger stop writing into the
			// temp folder.
			logger.removeAllAppenders();
		} finally {
			LoggerConfig.log4j_log_path = path;
		}
		String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "trace.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("INFO") && log.contains("下载完成"));
	}
}
