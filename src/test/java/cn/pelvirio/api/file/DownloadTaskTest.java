package cn.pelvirio.api.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.pelvirio.adcore.async.IAsyncObject;
import cn.pelvirio.stubs.BackendStandIn;

import java.io.File;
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
		new Random(7).nextBytes(content);
		File files = tmp.newFolder("files");
		Files.write(new File(files, "pkg.bin").toPath(), content);
		final List<Object> progress = new CopyOnWriteArrayList<Object>();
		IAsyncObject async = new IAsyncObject() {
			public Object call(Object... args) {
				return null;
			}

			public void callback(int requestCode, Object result) {
				assertEquals(1150, requestCode);
				progress.add(result);
			}
		};
		File target = new File(tmp.getRoot(), "pkg.bin");
		BackendStandIn server = BackendStandIn.start(tmp.getRoot(), 1000);
		try {
			String base = "http://127.0.0.1:" + BackendStandIn.PORT + "/files/";
			assertTrue(new DownloadTask(async, base + "pkg.bin", 3, target.getPath()).download());
			assertArrayEquals(content, Files.readAllBytes(target.toPath()));
			assertTrue(progress.stream().filter(p -> p.equals(100)).count() >= 3);

			assertFalse(new DownloadTask(null, base + "missing.bin", 3, target.getPath() + "2").download());
		} finally {
			server.stop();
		}
	}
}
