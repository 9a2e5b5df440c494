/*
 * Tests the DES helper: its main method prints the encryption of a sample, strings survive encrypt
 * then decrypt as UTF-8, and a file round-trips through an encrypted copy. The tests check only
 * observable results, never the value of the cipher text.
 */
package cn.pelvirio.adcore.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DESTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainPrintsTheEncryptedSample() throws Exception {
		// System.out is swapped for a buffer and restored in finally, so later tests keep normal
		// output even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			DES.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The expected value is a fresh encryption of the same sample, so encryptString must give
		// identical text on every call.
		assertEquals(DES.encryptString("111111"), printed.toString("UTF-8").trim());
	}

	@Test
	public void stringRoundTrip() throws Exception {
		// Base64 text ending in '0' ("cat" is Y2F0), with and without the zeros that pad it
		for (String text : new String[] { "登录用户 admin / 密码 123456", "cat", "abt", "admin123", "张三zs2026" }) {
			String secret = DES.encryptString(text);
			assertNotEquals(text, secret);
			// The encrypted text must be a single line, with no line-wrapped Base64.
			assertFalse(secret.contains("\n"));
			assertEquals(text, new String(DES.decryptString(secret), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void fileRoundTrip() throws Exception {
		File plain = tmp.newFile("servicecaller.xml");
		String xml = "<servicecaller defaulturl=\"http://127.0.0.1:18080/\"></servicecaller>";
		Files.write(plain.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// encryptFile returns the path without the extension, here the temp folder's
		// servicecaller.
		String secret = DES.encryptFile(plain.getPath());
		assertEquals(new File(tmp.getRoot(), "servicecaller").getPath(), secret);
		// The plain file is deleted first, so the final check proves that decryptFile recreates it
		// at the .xml path it returns.
		plain.delete();
		assertEquals(plain.getPath(), DES.decryptFile(secret));
		assertEquals(xml, new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8));
	}
}
