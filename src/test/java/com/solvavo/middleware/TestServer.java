package com.solvavo.middleware;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * The web app started in-process from the real web.xml, once per test run, against a fresh
 * admin database (schema.sql, seed.sql, the test apps and a custom jar) and storage database
 * (storage.sql) on the local MariaDB, with the seed's backends served by TestBackend.
 */
public final class TestServer {
	private static final String DB_URL = "jdbc:mariadb://127.0.0.1:3306/";
	private static final String DB_NAME = "middleware_test";
	public static final String STORAGE_DB_NAME = "middleware_storage_test";
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private static String baseUrl;
	private static long lastNotificationSecond;

	public static synchronized String baseUrl() throws Exception {
		if (baseUrl == null) {
			int backendPort = TestBackend.start();
			loadDatabase();
			sql("UPDATE app_info SET app_content = REPLACE(app_content, '127.0.0.1:18089', ?)", "127.0.0.1:" + backendPort);
			System.setProperty("KONY_SERVER_STORAGE_DB_URL", DB_URL + STORAGE_DB_NAME + "?user=root");
			baseUrl = startWebApp(DB_NAME);
		}
		return baseUrl;
	}

	/**
	 * Starts the web app on the admin database of that name, with a 200 ms timer period, and
	 * returns its base URL.
	 */
	public static String startWebApp(String adminDbName) throws Exception {
		System.setProperty("admindb.url", DB_URL + adminDbName + "?user=root");
		System.setProperty("timer.period", "200");
		Server server = new Server(0);
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		context.setParentLoaderPriority(true);
		context.setDefaultsDescriptor(null);
		context.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
				new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration()});
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		server.start();
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Creates the database anew with the tables of the given file of src/main/resources/sql/.
	 */
	public static void createDatabase(String name, String schemaFile) throws Exception {
		try (Connection connection = DriverManager.getConnection(DB_URL + "?user=root&allowMultiQueries=true");
				Statement statement = connection.createStatement()) {
			statement.execute("DROP DATABASE IF EXISTS " + name);
			statement.execute("CREATE DATABASE " + name);
			statement.execute("USE " + name + ";" + Files.readString(Paths.get("src/main/resources/sql/" + schemaFile)));
		}
	}

	/**
	 * Runs the statements on the test admin database, with the values bound to their parameters.
	 */
	public static void sql(String sql, Object... values) throws Exception {
		sqlOn(DB_NAME, sql, values);
	}

	public static void sqlOn(String database, String sql, Object... values) throws Exception {
		try (Connection connection = DriverManager.getConnection(DB_URL + database + "?user=root&allowMultiQueries=true");
				PreparedStatement statement = prepare(connection, sql, values)) {
			statement.execute();
		}
	}

	/**
	 * Sets the server configuration row and waits until the timer has applied it.
	 */
	public static void setting(String name, String value) throws Exception {
		baseUrl();
		sql("DELETE FROM server_configuration WHERE prop_name = ?; INSERT INTO server_configuration (prop_name, prop_value)"
				+ " VALUES (?, ?)", name, name, value);
		for (int attempt = 0; attempt < 60 && !value.equals(ConfigUtility.getProperty(name)); attempt++) {
			Thread.sleep(250);
		}
		assertEquals(value, ConfigUtility.getProperty(name));
	}

	/**
	 * The first column of the query's first row, or null when it answers no row.
	 */
	public static String query(String sql, Object... values) throws Exception {
		try (Connection connection = DriverManager.getConnection(DB_URL + DB_NAME + "?user=root");
				PreparedStatement statement = prepare(connection, sql, values); ResultSet rows = statement.executeQuery()) {
			return rows.next() ? rows.getString(1) : null;
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws Exception {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}

	public static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * A notification time ("yyyy-MM-dd HH:mm:ss", local time) after every one handed out before and
	 * after now, so the registry timer handles each notification of the tests in turn.
	 */
	public static synchronized String nextNotificationTime() {
		lastNotificationSecond = Math.max(System.currentTimeMillis() / 1000 + 1, lastNotificationSecond + 1);
		return new Timestamp(lastNotificationSecond * 1000).toString().substring(0, 19);
	}

	public static HttpClient client() {
		return CLIENT;
	}

	public static HttpRequest.Builder request(String path) throws Exception {
		return HttpRequest.newBuilder(URI.create(baseUrl() + path));
	}

	private static void loadDatabase() throws Exception {
		createDatabase(STORAGE_DB_NAME, "storage.sql");
		createDatabase(DB_NAME, "schema.sql");
		sql(Files.readString(Paths.get("src/main/resources/sql/seed.sql")));
		sql(Files.readString(Paths.get("src/test/resources/sql/test-apps.sql")));
		storeCustomJar("CustomJar", "customjar.jar");
	}

	/**
	 * Compiles src/test/resources/customjar/{source}.java (kept off the class path) into a jar of
	 * module default in server_jar_info, which the server copies into its customlib/ at start and
	 * after each publish.
	 */
	public static void storeCustomJar(String source, String jarName) throws Exception {
		Path classes = Files.createDirectories(Paths.get("target/customjar-" + source));
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "-cp",
				System.getProperty("java.class.path"), "src/test/resources/customjar/" + source + ".java") != 0) {
			throw new IllegalStateException(source + ".java does not compile");
		}
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar); Stream<Path> walk = Files.walk(classes)) {
			List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			for (Path file : files) {
				out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(file));
			}
		}
		try (Connection connection = DriverManager.getConnection(DB_URL + DB_NAME + "?user=root");
				PreparedStatement statement = connection.prepareStatement(
						"INSERT INTO server_jar_info (jar_name, jar_module, jar_content) VALUES (?, 'default', ?)")) {
			statement.setString(1, jarName);
			statement.setBytes(2, jar.toByteArray());
			statement.executeUpdate();
		}
	}

	private TestServer() {
	}
}
