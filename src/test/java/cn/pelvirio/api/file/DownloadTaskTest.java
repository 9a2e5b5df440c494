/*
 * Tests DownloadTask against HTTP servers: a download split into three ranges must rebuild the
 * file byte for byte and report progress, while a missing file, a range cut short or a range
 * answered with the whole file must make download return false.
 */
package cn.pelvirio.api.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.stubs.BackendStandIn;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fetchesTheFileInThreeRanges() throws Exception {
		// 3075 bytes: three ranges of 1025, each one byte past a whole read buffer
		byte[] content = new byte[3075];
		// The fixed seed gives the same bytes on every run, so a failure repeats the same way.
		new Random(7).nextBytes(content);
		File files = tmp.newFolder("files");
		Files.write(new File(files, "pkg.bin").toPath(), content);
		// A copy-on-write list, so that appends from concurrent callbacks cannot corrupt it.
		final List<Object> progress = new CopyOnWriteArrayList<Object>();
		IAsyncObject async = new IAsyncObject() {
			public Object call(Object... args) {
				return null;
			}

			public void callback(int requestCode, Object result) {
				// Every progress callback must carry request code 1150.
				assertEquals(1150, requestCode);
				progress.add(result);
			}
		};
		File target = new File(tmp.getRoot(), "pkg.bin");
		// Serves the temp folder, so pkg.bin can be reached under /files/.
		BackendStandIn server = BackendStandIn.start(tmp.getRoot(), 1000);
		try {
			String base = "http://127.0.0.1:" + BackendStandIn.PORT + "/files/";
			assertTrue(new DownloadTask(async, base + "pkg.bin", 3, target.getPath()).download());
			assertArrayEquals(content, Files.readAllBytes(target.toPath()));
			// At least three results of 100, one for each range reaching completion.
			assertTrue(progress.stream().filter(p -> p.equals(100)).count() >= 3);

			// With a null async, a missing file must still fail cleanly and return false.
			assertFalse(new DownloadTask(null, base + "missing.bin", 3, target.getPath() + "2").download());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aRangeCutShortOrAnsweredWithTheWholeFileFails() throws Exception {
		final byte[] content = new byte[3075];
		new Random(7).nextBytes(content);
		// Port 0 lets the system choose a free port, which is read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// A request with no Range header, or for /whole, gets a 200 with all 3075 bytes, which
			// a range download must reject.
			if (range == null || ex.getRequestURI().getPath().equals("/whole")) {
				ex.sendResponseHeaders(200, content.length);
				ex.getResponseBody().write(content);
			} else {
				// "/short": half of the asked range, then the end of the stream
				String[] ends = range.substring("bytes=".length()).split("-");
				int from = Integer.parseInt(ends[0]);
				// A length of 0 means a chunked reply with no declared size, so the client sees
				// the short body only as an early end of stream.
				ex.sendResponseHeaders(206, 0);
				// Writes half of the range: bytes=0-1024 gives (1024 - 0 + 1) / 2 = 512 bytes from
				// offset 0.
				ex.getResponseBody().write(content, from, (Integer.parseInt(ends[1]) - from + 1) / 2);
			}
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertFalse(new DownloadTask(null, base + "/short", 3, new File(tmp.getRoot(), "short").getPath()).download());
			assertFalse(new DownloadTask(null, base + "/whole", 3, new File(tmp.getRoot(), "whole").getPath()).download());
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			server.stop(0);
		}
	}
}
