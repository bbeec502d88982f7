package com.solvavo.middleware.appservices.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.TestServer;
import com.solvavo.middleware.common.EncryptDecryptText;
import com.wellato.adapter.fileservice.FileServiceAdapterImpl;
import com.wellato.adapter.fileservice.FileServiceDataAdapterException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The file service under /fileservice, storing in a directory under target/. The stand-in
 * identity gateway knows no user for any claims token, so every authenticated request (upload,
 * download without path) is refused; uploads are made through the adapter itself.
 */
class FileServiceTest {
	private static final String BOUNDARY = "XyZ";
	private static Path root;

	@BeforeAll
	static void store() throws Exception {
		root = Paths.get("target/fileservice-test").toAbsolutePath();
		FileUtils.deleteDirectory(root.toFile());
		Files.createDirectories(root);
		System.setProperty("KONY_SERVER_FILESERVICE_ROOT_DIRECTORY", root.toString());
	}

	private static String multipart(String ns, String key, String... files) {
		StringBuilder body = new StringBuilder();
		body.append(part("serviceNameSpace", null, ns)).append(part("securityKey", null, key));
		for (String file : files) {
			body.append(part("file", file, "content of " + file));
		}
		return body.append("--" + BOUNDARY + "--\r\n").toString();
	}

	private static String part(String name, String fileName, String value) {
		return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName != null ? "; filename=\"" + fileName + "\"" : "") + "\r\n\r\n" + value + "\r\n";
	}

	private static void upload(String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		new FileServiceAdapterImpl().uploadBinary(root + "//", new ServletFileUpload().getItemIterator(new RequestContext() {
			public String getCharacterEncoding() { return "UTF-8"; }
			public String getContentType() { return "multipart/form-data; boundary=" + BOUNDARY; }
			public int getContentLength() { return bytes.length; }
			public InputStream getInputStream() { return new ByteArrayInputStream(bytes); }
		}));
	}

	private static HttpResponse<String> send(String method, String path, String body) throws Exception {
		return TestServer.send(TestServer.request("/fileservice" + path).method(method,
				body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)));
	}

	private static String query(String ns, String key, String file) {
		return "?serviceNameSpace=" + ns + "&securityKey=" + key + (file == null ? ""
				: "&fileNameWithExtension=" + URLEncoder.encode(EncryptDecryptText.encryptText(file), StandardCharsets.UTF_8));
	}

	private static JsonObject json(HttpResponse<String> response) {
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	@Test
	void uploadedFilesAreListedDownloadedRenamedAndDeleted() throws Exception {
		upload(multipart("crm", "docs", "a.txt", "b.txt"));
		JsonObject list = json(send("GET", "/listAllFiles" + query("crm", "docs", null), null));
		assertEquals(2, list.get("Number Of Files").getAsInt());
		JsonObject first = list.getAsJsonArray("files").get(0).getAsJsonObject();
		assertEquals("a.txt", first.get("Name").getAsString());
		assertEquals("file", first.get("Type").getAsString());
		assertEquals(16, first.get("SizeInBytes").getAsLong());
		assertTrue(first.get("LastUpdatedTime").getAsLong() > 0);

		HttpResponse<String> download = send("GET", "/download" + query("crm", "docs", "b.txt"), null);
		assertEquals(200, download.statusCode());
		assertEquals("content of b.txt", download.body());
		assertEquals(404, send("GET", "/download" + query("crm", "docs", "none.txt"), null).statusCode());

		String rename = "{\"serviceNameSpace\":\"crm\",\"securityKey\":\"docs\",\"fileNameWithExtension\":\"a.txt\",\"renameFileNameWithExtension\":\"c.txt\"}";
		assertEquals(200, send("PUT", "", rename).statusCode());
		assertEquals(409, send("PUT", "", rename.replace("a.txt", "b.txt")).statusCode());
		assertEquals(200, send("DELETE", "", "{\"serviceNameSpace\":\"crm\",\"securityKey\":\"docs\",\"fileNameWithExtension\":\"b.txt\"}").statusCode());
		list = json(send("GET", "/listAllFiles" + query("crm", "docs", null), null));
		assertEquals(1, list.get("Number Of Files").getAsInt());
		assertEquals("c.txt", list.getAsJsonArray("files").get(0).getAsJsonObject().get("Name").getAsString());
	}

	@Test
	void authenticatedRequestsAreRefusedByTheGatewayStandIn() throws Exception {
		HttpRequest.Builder post = TestServer.request("/fileservice").header("ACCESS_TOKEN", EncryptDecryptText.encryptText("user1"))
				.header("X-Kony-Authorization", "claims-of-user1");
		assertEquals(403, TestServer.send(post.copy().header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
				.POST(BodyPublishers.ofString(multipart("crm", "docs", "x.txt")))).statusCode());
		assertEquals(403, TestServer.send(post.copy().POST(BodyPublishers.ofString("{}"))).statusCode());
		assertEquals(403, TestServer.send(TestServer.request("/fileservice" + query("crm", "docs", "x.txt"))).statusCode());
		assertFalse(Files.exists(root.resolve("crm/docs/x.txt")));
	}

	@Test
	void pathsOutsideTheRootAreRefused() throws Exception {
		assertEquals(400, assertThrows(FileServiceDataAdapterException.class,
				() -> upload(multipart("crm", "docs", "../../escaped.txt"))).getHttpStatusCode());
		assertEquals(400, assertThrows(FileServiceDataAdapterException.class,
				() -> upload(multipart("..", "..", "escaped.txt"))).getHttpStatusCode());
		assertFalse(Files.exists(root.resolve("../escaped.txt")));
		assertEquals(400, send("GET", "/listAllFiles" + query("..", "..", null), null).statusCode());
		assertEquals(400, send("GET", "/download" + query("crm", "docs", "../../../pom.xml"), null).statusCode());
		assertEquals(400, send("PUT", "", "{\"serviceNameSpace\":\"crm\",\"securityKey\":\"docs\",\"fileNameWithExtension\":\"c.txt\",\"renameFileNameWithExtension\":\"../../x.txt\"}").statusCode());
		assertEquals(400, send("DELETE", "", "{\"serviceNameSpace\":\"..\",\"securityKey\":\"..\",\"fileNameWithExtension\":\"pom.xml\"}").statusCode());
	}

	@Test
	void disabledServiceAnswers404() throws Exception {
		System.setProperty("KONY_SERVER_FILESERVICE_DISABLE", "true");
		try {
			for (String method : new String[] {"GET", "POST", "PUT", "DELETE"}) {
				assertEquals(404, send(method, "/listAllFiles" + query("crm", "docs", null), "{}").statusCode(), method);
			}
		} finally {
			System.clearProperty("KONY_SERVER_FILESERVICE_DISABLE");
		}
	}
}
