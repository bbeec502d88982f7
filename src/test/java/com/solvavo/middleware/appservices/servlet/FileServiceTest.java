/*
 * Exercises the file service end to end over HTTP: upload, list, download, rename and delete,
 * refusal of mismatched tokens and of paths that leave the storage root, and the disable switch.
 * store runs once before all tests: it empties a directory under target and names it in a system
 * property. All tests therefore share one root, and files left by one test stay visible to the
 * others. The helpers build multipart bodies with the fixed boundary XyZ and add the two auth
 * headers. They also put the file name into the query, encrypted with EncryptDecryptText.
 */
package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.common.EncryptDecryptText;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The file service under /fileservice, storing in a directory under target/. Requests carry the
 * user as ACCESS_TOKEN and a claims token (a JSON Web Token, which the stand-in identity gateway
 * reads unverified) in X-Kony-Authorization.
 */
class FileServiceTest {
	private static final String BOUNDARY = "XyZ";
	private static Path root;

	@BeforeAll
	static void store() throws Exception {
		// Made absolute, so the property does not depend on the working directory.
		root = Paths.get("target/fileservice-test").toAbsolutePath();
		// Deleting and recreating the directory means each run starts with no stored files.
		FileUtils.deleteDirectory(root.toFile());
		Files.createDirectories(root);
		System.setProperty("KONY_SERVER_FILESERVICE_ROOT_DIRECTORY", root.toString());
	}

	private static String multipart(String ns, String key, String... files) {
		StringBuilder body = new StringBuilder();
		// The namespace and key parts come first, then one file part per name whose content is
		// "content of " plus that name.
		body.append(part("serviceNameSpace", null, ns)).append(part("securityKey", null, key));
		for (String file : files) {
			body.append(part("file", file, "content of " + file));
		}
		// The closing boundary ends with an extra --.
		return body.append("--" + BOUNDARY + "--\r\n").toString();
	}

	private static String part(String name, String fileName, String value) {
		// Only a part with a fileName gets the filename attribute, which makes it a file part
		// instead of a plain field.
		return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName != null ? "; filename=\"" + fileName + "\"" : "") + "\r\n\r\n" + value + "\r\n";
	}

	/**
	 * A request of the user whose claims token names claimsUser.
	 */
	private static HttpRequest.Builder authorized(String path, String user, String claimsUser) throws Exception {
		// The claims are unpadded URL-safe Base64 of {"sub": claimsUser}, placed between a fixed
		// first and last segment to form a three-part token.
		String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(
				("{\"sub\": \"" + claimsUser + "\"}").getBytes(StandardCharsets.UTF_8));
		// ACCESS_TOKEN carries the user in encrypted form; the tests expect acceptance only when
		// it matches the sub of the claims.
		return TestServer.request("/fileservice" + path).header("ACCESS_TOKEN", EncryptDecryptText.encryptText(user))
				.header("X-Kony-Authorization", "eyJhbGciOiJub25lIn0." + claims + ".c2ln");
	}

	private static int upload(String body, String user, String claimsUser) throws Exception {
		// Only the status code is returned; the body of the upload answer is not read.
		return TestServer.send(authorized("", user, claimsUser).header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
				.POST(BodyPublishers.ofString(body))).statusCode();
	}

	private static HttpResponse<String> send(String method, String path, String body) throws Exception {
		// Always sends as user1 with matching claims; with no body, noBody keeps GETs empty.
		return TestServer.send(authorized(path, "user1", "user1").method(method,
				body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)));
	}

	private static String query(String ns, String key, String file) {
		// Namespace and key go in plain, while the file name is encrypted and then URL-encoded so
		// it passes through the query intact.
		return "?serviceNameSpace=" + ns + "&securityKey=" + key + (file == null ? ""
				: "&fileNameWithExtension=" + URLEncoder.encode(EncryptDecryptText.encryptText(file), StandardCharsets.UTF_8));
	}

	private static JsonObject json(HttpResponse<String> response) {
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	@Test
	void uploadedFilesAreListedDownloadedRenamedAndDeleted() throws Exception {
		assertEquals(200, upload(multipart("crm", "docs", "a.txt", "b.txt"), "user1", "user1"));
		JsonObject list = json(send("GET", "/listAllFiles" + query("crm", "docs", null), null));
		assertEquals(2, list.get("Number Of Files").getAsInt());
		JsonObject first = list.getAsJsonArray("files").get(0).getAsJsonObject();
		assertEquals("a.txt", first.get("Name").getAsString());
		assertEquals("file", first.get("Type").getAsString());
		// "content of a.txt" is 7+1+2+1+5 = 16 bytes.
		assertEquals(16, first.get("SizeInBytes").getAsLong());
		assertTrue(first.get("LastUpdatedTime").getAsLong() > 0);

		HttpResponse<String> download = send("GET", "/download" + query("crm", "docs", "b.txt"), null);
		assertEquals(200, download.statusCode());
		assertEquals("content of b.txt", download.body());
		// A missing file answers 404.
		assertEquals(404, send("GET", "/download" + query("crm", "docs", "none.txt"), null).statusCode());
		// A GET on the service root with the same query downloads as well, like /download.
		assertEquals("content of a.txt", TestServer.send(authorized(query("crm", "docs", "a.txt"), "user1", "user1")).body());

		String rename = "{\"serviceNameSpace\":\"crm\",\"securityKey\":\"docs\",\"fileNameWithExtension\":\"a.txt\",\"renameFileNameWithExtension\":\"c.txt\"}";
		assertEquals(200, send("PUT", "", rename).statusCode());
		// a.txt is now c.txt, so renaming b.txt to c.txt hits an existing name and answers 409.
		assertEquals(409, send("PUT", "", rename.replace("a.txt", "b.txt")).statusCode());
		assertEquals(200, send("DELETE", "", "{\"serviceNameSpace\":\"crm\",\"securityKey\":\"docs\",\"fileNameWithExtension\":\"b.txt\"}").statusCode());
		list = json(send("GET", "/listAllFiles" + query("crm", "docs", null), null));
		assertEquals(1, list.get("Number Of Files").getAsInt());
		assertEquals("c.txt", list.getAsJsonArray("files").get(0).getAsJsonObject().get("Name").getAsString());
	}

	@Test
	void requestsWhoseTokensDoNotMatchAreRefusedAndAnUploadMustBeMultipart() throws Exception {
		// The claims name user2 while ACCESS_TOKEN holds user1, so the upload is refused.
		assertEquals(403, upload(multipart("crm", "docs", "x.txt"), "user1", "user2"));
		// Plain, unencrypted header values are refused as well.
		assertEquals(403, TestServer.send(TestServer.request("/fileservice").header("ACCESS_TOKEN", "user1")
				.header("X-Kony-Authorization", "user1").POST(BodyPublishers.ofString(multipart("crm", "docs", "x.txt")))).statusCode());
		assertEquals(403, TestServer.send(authorized(query("crm", "docs", "x.txt"), "user1", "user2")).statusCode());
		// None of the refused uploads may leave x.txt on disk.
		assertFalse(Files.exists(root.resolve("crm/docs/x.txt")));
		// A matching but non-multipart POST is a bad request.
		assertEquals(400, TestServer.send(authorized("", "user1", "user1").POST(BodyPublishers.ofString("{}"))).statusCode());
		String rename = "{\"serviceNameSpace\":\"crm\",\"securityKey\":\"docs\",\"fileNameWithExtension\":\"a.txt\",\"renameFileNameWithExtension\":\"c.txt\"}";
		// Without auth headers every method answers 403, even when it carries a body.
		for (String method : new String[] {"GET", "PUT", "DELETE"}) {
			assertEquals(403, TestServer.send(TestServer.request("/fileservice/listAllFiles" + query("crm", "docs", null))
					.method(method, BodyPublishers.ofString(rename))).statusCode(), method);
		}
	}

	@Test
	void pathsOutsideTheRootAreRefused() throws Exception {
		// Traversal in the file name, and in the namespace and key, are each refused with 400.
		assertEquals(400, upload(multipart("crm", "docs", "../../escaped.txt"), "user1", "user1"));
		assertEquals(400, upload(multipart("..", "..", "escaped.txt"), "user1", "user1"));
		assertFalse(Files.exists(root.resolve("../escaped.txt")));
		assertEquals(400, send("GET", "/listAllFiles" + query("..", "..", null), null).statusCode());
		assertEquals(400, send("GET", "/download" + query("crm", "docs", "../../../pom.xml"), null).statusCode());
		assertEquals(400, send("PUT", "", "{\"serviceNameSpace\":\"crm\",\"securityKey\":\"docs\",\"fileNameWithExtension\":\"c.txt\",\"renameFileNameWithExtension\":\"../../x.txt\"}").statusCode());
		assertEquals(400, send("DELETE", "", "{\"serviceNameSpace\":\"..\",\"securityKey\":\"..\",\"fileNameWithExtension\":\"pom.xml\"}").statusCode());
	}

	@Test
	void disabledServiceAnswers404() throws Exception {
		// Set for this test only and cleared in finally, so the other tests see the service
		// enabled.
		System.setProperty("KONY_SERVER_FILESERVICE_DISABLE", "true");
		try {
			for (String method : new String[] {"GET", "POST", "PUT", "DELETE"}) {
				// While disabled, every method answers 404, whatever its path or body.
				assertEquals(404, send(method, "/listAllFiles" + query("crm", "docs", null), "{}").statusCode(), method);
			}
		} finally {
			System.clearProperty("KONY_SERVER_FILESERVICE_DISABLE");
		}
	}
}
