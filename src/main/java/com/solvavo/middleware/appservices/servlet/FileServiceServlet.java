/*
 * Serves file delete, rename, upload, list and download over HTTP, delegating the actual file work
 * to a single lazily created adapter. Each handler first checks the disable property and the
 * request's authorization, and answers 404 or 403 early. It then builds a path from the configured
 * root directory plus a segment computed from the service namespace and security key.
 * Canonical-path checks confirm that path stays under the root before the adapter is called.
 * Outcomes and adapter errors go back as JSON with a "message" key and the adapter's own HTTP
 * status.
 */
package com.solvavo.middleware.appservices.servlet;

import com.wellato.adapter.commons.security.EncryptDecryptText;
import com.wellato.adapter.fileservice.FileEntity;
import com.wellato.adapter.fileservice.FileServiceAdapterImpl;
import com.wellato.adapter.fileservice.FileServiceDataAdapterException;
import com.wellato.adapter.fileservice.utils.FilePathComputationUtils;
import com.solvavo.middleware.connectors.dataadapter.DataAdapterUtil;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.ServerPropertiesUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class takes the client request related to files and 
 * redirects the requests to the proper methods which handles the
 * client request.
 * 
 */
public class FileServiceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(FileServiceServlet.class);
	private static final String ROOT_DIRECTORY_KEY = "KONY_SERVER_FILESERVICE_ROOT_DIRECTORY";
	private static final String KONY_SERVER_FILESERVICE_DISABLE = "KONY_SERVER_FILESERVICE_DISABLE";
	private static final String LIST_ALL_FILES_ENDPOINT = "listAllFiles";
	private static final String ACCESS_TOKEN = "ACCESS_TOKEN"; 

	private FileServiceAdapterImpl adapter;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// The key is set on EncryptDecryptText at startup so that later decryptText calls in
		// isNotAuthorizedRequest and doGet use the server's configured encryption key.
		EncryptDecryptText.setSecurityKey(ServerPropertiesUtils.getInstance().getProperty("server.encryption.key"));
	}

	/*
	 * This method deletes the given file
	 */
	@Override
	public void doDelete(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The flag defaults to false. When it is set, each handler returns 404 before reading the
		// body or checking authorization, so a disabled service looks absent rather than
		// forbidden.
		if (ConfigUtility.getBoolean(KONY_SERVER_FILESERVICE_DISABLE, false)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		//Request authorization
		if (isNotAuthorizedRequest(request)) {
			LOGGER.error("The user doesn't have the permission to access the resource");
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		String path;
		String mountedPath;
		String directory;
		LOGGER.debug("Entering the DELETE method of FileServiceServlet");
		// The whole body is read as a string and parsed as JSON. A missing key or malformed JSON
		// raises JSONException, which becomes a 400 carrying the parser's message.
		String requestBody = IOUtils.toString(request.getReader());
		try {
			JSONObject requestJson = new JSONObject(requestBody);
			// The root is kept apart from the full path because isPathAllowed needs the root, the
			// directory and the final file path as three separate values.
			mountedPath = computeMountedPath();
			path = mountedPath;
			// Computing the file path except the file name 
			path = path + FilePathComputationUtils.computeFilePathFromSvcAndOpn(requestJson.getString("serviceNameSpace"), requestJson.getString("securityKey"));
			// The directory is captured before the file name is appended, so the later check can
			// catch a name like "../other.txt" that would climb out of the directory.
			directory = path;
			String fileNameWithExtension = requestJson.getString("fileNameWithExtension");
			path = path + fileNameWithExtension;
			
		} catch (JSONException e) {
			LOGGER.error(e, e);
			sendResponseBack(response, e.getMessage(), HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		// For example, with root "/data//" and a computed directory under it, a file name of
		// "../../x" resolves canonically outside that directory. isInsideDirectory then returns
		// false and the request gets 400.
		if (!isPathAllowed(mountedPath, directory, path)) {
			LOGGER.error("The file path is outside the file service directory");
			sendResponseBack(response, "Invalid file path", HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		try {
			this.getFileServiceAdapterInstance().deleteBinary(path);
			LOGGER.debug("Exiting the DELETE method of FileServiceServlet");
			sendResponseBack(response, "File deleted successfully", HttpServletResponse.SC_OK);
		} catch (FileServiceDataAdapterException e) {
			LOGGER.error(e, e);
			// Adapter exceptions carry their own message and HTTP status, and these are passed
			// straight to the client.
			sendResponseBack(response, e.getErrorMessage(), e.getHttpStatusCode());
		}
	}

	/*
	 * This method renames a given file to another file name
	 * 
	 */
	@Override
	public void doPut(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (ConfigUtility.getBoolean(KONY_SERVER_FILESERVICE_DISABLE, false)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		//Request authorization
		if (isNotAuthorizedRequest(request)) {
			LOGGER.error("The user doesn't have the permission to access the resource");
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		String serviceNameSpace;
		String securityKey;
		String fileNameWithExtension;
		String renameFileNameWithExtension;
		LOGGER.debug("Entering the PUT method of KonyFileServiceServlet");
		String requestBody = IOUtils.toString(request.getReader());
		try {
			JSONObject requestJson = new JSONObject(requestBody);
			serviceNameSpace = requestJson.getString("serviceNameSpace");
			securityKey =  requestJson.getString("securityKey");
			fileNameWithExtension = requestJson.getString("fileNameWithExtension");
			// The new file name
			renameFileNameWithExtension = requestJson.getString("renameFileNameWithExtension");

			// Only the two file names are blank-checked here. serviceNameSpace and securityKey
			// only have to be present in the JSON.
			if (StringUtils.isBlank(fileNameWithExtension) || StringUtils.isBlank(renameFileNameWithExtension)) {
				LOGGER.error("The file name cannot be null");
				sendResponseBack(response, "Filename cannot be null or empty", HttpServletResponse.SC_BAD_REQUEST);
				LOGGER.debug("Exiting the FileServiceServlet");
				return;
			}
		} catch (JSONException e) {
			LOGGER.error(e, e);
			sendResponseBack(response, e.getMessage(), HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		String renameMountedPath = computeMountedPath();
		String renameDirectory = renameMountedPath + FilePathComputationUtils.computeFilePathFromSvcAndOpn(serviceNameSpace, securityKey);
		// Three checks run here: the namespace directory must lie under the root, and both the old
		// and the new file name must stay inside the computed rename directory. The adapter
		// receives root plus namespace and the key separately, not renameDirectory.
		if (!isPathAllowed(renameMountedPath, renameMountedPath + serviceNameSpace, renameMountedPath + serviceNameSpace)
				|| !isPathAllowed(renameMountedPath, renameDirectory, renameDirectory + fileNameWithExtension)
				|| !isPathAllowed(renameMountedPath, renameDirectory, renameDirectory + renameFileNameWithExtension)) {
			LOGGER.error("The file path is outside the file service directory");
			sendResponseBack(response, "Invalid file path", HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		try {
			this.getFileServiceAdapterInstance().rename(computeMountedPath() + serviceNameSpace, 
					securityKey, 
					fileNameWithExtension, 
					renameFileNameWithExtension);
			LOGGER.debug("Exiting the PUT method of FileServiceServlet");
			sendResponseBack(response, "File renamed successfully", HttpServletResponse.SC_OK);
		} catch (FileServiceDataAdapterException e) {
			LOGGER.error(e, e);
			sendResponseBack(response, e.getErrorMessage(), e.getHttpStatusCode());
		}
	}

	/*
	 * This method handles the fileUpload request from client
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (ConfigUtility.getBoolean(KONY_SERVER_FILESERVICE_DISABLE, false)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		//Request authorization
		if (isNotAuthorizedRequest(request)) {
			LOGGER.error("The user doesn't have the permission to access the resource");
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}

		LOGGER.debug("Entering the POST method of FileServiceServlet");
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		// Non-multipart requests are rejected with 400 before the adapter is touched.
		if (!isMultipart) {
			LOGGER.error("This request doesn't contain Multipart content");
			sendResponseBack(response, "There is no multipart content in the request", HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		LOGGER.debug("This request contains multipart content");
		try {
			// ServletFileUpload built without a factory gives a streaming iterator, so items are
			// read from the request as the adapter walks them. Only the root is passed, so the
			// adapter picks each destination from the item contents.
			ServletFileUpload upload = new ServletFileUpload();
			// FileItemIterator object which stores the HTTP POST request items
			FileItemIterator iter = upload.getItemIterator(request);
			this.getFileServiceAdapterInstance().uploadBinary(computeMountedPath(), iter);
			sendResponseBack(response, "File uploaded successfully", HttpServletResponse.SC_OK);
		} catch (FileUploadException e) {
			LOGGER.error(e, e);
			sendResponseBack(response, e.getMessage(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (FileServiceDataAdapterException e) {
			LOGGER.error(e, e);
			sendResponseBack(response, e.getErrorMessage(), e.getHttpStatusCode());
		}
		LOGGER.debug("Exiting the FileServiceServlet");
	}

	/*
	 * This method redirects the client requests to proper methods which implements the client requests
	 * This portion only handles the doGet request which handles ListAllFiles and DownloadFile requests from client 
	 * 
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (ConfigUtility.getBoolean(KONY_SERVER_FILESERVICE_DISABLE, false)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		LOGGER.debug("Entering GET method of Servlet");
		// Getting the PathInfo from request url
		String pathInfo = request.getPathInfo();
		LOGGER.debug("PathInfo is computed:" + pathInfo);
		String serviceNameSpace = request.getParameter("serviceNameSpace");
		String securityKey = request.getParameter("securityKey");

		//Request authorization
		if (isNotAuthorizedRequest(request)) {
			LOGGER.error("The user doesn't have the permission to access the resource");
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if (null == pathInfo) {
			// If the pathinfo is null, the URL will have encrypted serviceNameSpace and securityKey 
			serviceNameSpace = EncryptDecryptText.getInstance().decryptText(serviceNameSpace);
			securityKey = EncryptDecryptText.getInstance().decryptText(securityKey);
		} 
		// Computing the File path
		String mountedPath = computeMountedPath();
		String path = mountedPath + FilePathComputationUtils.computeFilePathFromSvcAndOpn(serviceNameSpace,
				securityKey);
		// Passing path as both directory and target only tests that it lies under the root. When
		// no root is configured, the first test is skipped and the second compares path with
		// itself, so it passes.
		if (!isPathAllowed(mountedPath, path, path)) {
			LOGGER.error("The file path is outside the file service directory");
			sendResponseBack(response, "Invalid file path", HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// Listing is chosen when pathInfo merely contains "listAllFiles". Any other non-null
		// pathInfo falls through to the download flow.
		if (null != pathInfo && pathInfo.indexOf(LIST_ALL_FILES_ENDPOINT) != -1) {
			// request for listing all the files in the given path
			LOGGER.debug("Entering the listAllFiles flow");
			getListAllFiles(response, path);
			LOGGER.debug("Exiting the listAllFiles flow. Exiting the FileServiceServlet");
			return;
		}
		// Start of download binary flow
		LOGGER.debug("Entering downloadBinary Flow");
		// The file name is always decrypted, in both modes, unlike the namespace and key above.
		String fileNameWithExtension = EncryptDecryptText.getInstance().decryptText(request.getParameter("fileNameWithExtension"));
		if (StringUtils.isBlank(fileNameWithExtension)) {
			LOGGER.error("The file name cannot be null");
			sendResponseBack(response, "Filename cannot be null or empty", HttpServletResponse.SC_BAD_REQUEST);
			LOGGER.debug("Exiting the FileServiceServlet");
			return;
		}
		// The file name is checked against the directory before it is appended, the same
		// containment rule used by delete and rename.
		if (!isInsideDirectory(path, path + fileNameWithExtension)) {
			LOGGER.error("The file path is outside the file service directory");
			sendResponseBack(response, "Invalid file path", HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		path = path + fileNameWithExtension;
		try {
			// The content type is set before the adapter streams bytes into the response output
			// stream.
			response.setContentType("application/octet-stream");
			this.getFileServiceAdapterInstance().downloadBinary(path, response.getOutputStream());
		} catch (FileServiceDataAdapterException e) {
			LOGGER.error(e, e);
			// The output-stream variant is used because getOutputStream has already been called
			// here. The servlet API does not allow getWriter after that, which the writer-based
			// sendResponseBack would need.
			sendResponseBackUsingOutputStream(response, e.getErrorMessage(), e.getHttpStatusCode());
		}
		LOGGER.debug("Exiting the FileServiceServlet");
	}
	
	/**
	 * This method creates the instance of FileServiceAdapterImpl object.
	 * The used patterns are
	 * 1. Singleton pattern.
	 * 2. Lazy instantiation
	 */
	private synchronized FileServiceAdapterImpl getFileServiceAdapterInstance() {
		// Initiating the adapter object
		if (null == adapter) {
			// The method is synchronized so that concurrent first requests still create only one
			// adapter per servlet instance.
			adapter = new FileServiceAdapterImpl();
		}
		return adapter;
	}

	/*
	 *	This method lists all file list details under specific directory 
	 *  
	 */
	private void getListAllFiles(HttpServletResponse response, String path) throws IOException {
		// List to store all the files in the given direcotory
		List<FileEntity> entities;
		try {
			entities = this.getFileServiceAdapterInstance().listAllFileEntities(path);
		} catch (FileServiceDataAdapterException e) {
			sendResponseBack(response, e.getErrorMessage(), e.getHttpStatusCode());
			return;
		}
		JSONArray listFiles = new JSONArray();
		// Building file entity
		for (int i = 0; i < entities.size(); i++) {
			JSONObject file = new JSONObject();
			file.put("Name", entities.get(i).getName());
			file.put("Type", entities.get(i).getType().getName());
			file.put("LastUpdatedTime", entities.get(i).getLastUpdatedDate());
			file.put("SizeInBytes", entities.get(i).getSizeInBytes());
			listFiles.put(file);
		}
		// Building Response object from entity
		JSONObject responseObj = new JSONObject();
		responseObj.put("Number Of Files", entities.size());
		responseObj.put("files", listFiles);
		sendResponseBack(response, responseObj, HttpServletResponse.SC_OK);
	}

	/**
	 * This method sends the response back to client
	 */
	private void sendResponseBack(HttpServletResponse response, String message, int status) throws IOException {
		// Create Response object - File Entity
		JSONObject responseObj = new JSONObject();
		responseObj.put("message", message);
		this.sendResponseBack(response, responseObj, status);
	}

	/**
	 * This method sends the response back to client
	 */

	private void sendResponseBack(HttpServletResponse response, JSONObject responseObj, int status) throws IOException {
		// The status and content type are set before the body is written, because headers cannot
		// change once the response is committed.
		response.setStatus(status);
		response.setContentType("application/json");
		response.getWriter().write(responseObj.toString());
	}

	/**
	 * This method sends the response back to client
	 */

	private void sendResponseBackUsingOutputStream(HttpServletResponse response, String message, int status)
			throws IOException {
		// Create Response object - Error Object
		response.setStatus(status);
		response.setContentType("application/json");
		JSONObject responseObj = new JSONObject();
		responseObj.put("message", message);
		response.getOutputStream().write(responseObj.toString().getBytes());
	}

	/*
	 * This method validates if the request is authorized or not.
	 */
	private boolean isNotAuthorizedRequest(HttpServletRequest request) {
		// The ACCESS_TOKEN header is decrypted and compared with the puid extracted from the
		// claims-token header. A blank puid or any mismatch makes this return true, meaning
		// reject.
		String puidBeforeDecryption = request.getHeader(ACCESS_TOKEN);
		String puidAfterDecryption = EncryptDecryptText.getInstance().decryptText(puidBeforeDecryption);
		String claimsToken = request.getHeader("X-Kony-Authorization");
		String puidFromClaimsToken = DataAdapterUtil.getPuidFromClaimsToken(claimsToken);
		return !(StringUtils.isNotBlank(puidFromClaimsToken) && puidFromClaimsToken.equals(puidAfterDecryption));
	}
	
	/*
	 * This method checks that the directory stays inside the mounted path (if one is configured)
	 * and that the path stays inside the directory.
	 */
	private static boolean isPathAllowed(String mountedPath, String directory, String path) throws IOException {
		// An empty root means no root directory is configured, so only the directory-to-path
		// containment is enforced.
		return (mountedPath.isEmpty() || isInsideDirectory(mountedPath, directory)) && isInsideDirectory(directory, path);
	}

	private static boolean isInsideDirectory(String directory, String path) throws IOException {
		// An empty directory maps to the working directory. getCanonicalFile resolves "..", "."
		// and symbolic links before the comparison.
		File base = new File(directory.isEmpty() ? "." : directory).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		// The loop climbs the target's parents until it reaches the filesystem top, where
		// getParentFile returns null. A target equal to the base also counts as inside. For
		// example, base /data/a and target /data/a/f.txt match at the first parent, but target
		// /data/b climbs to /data, then /, then null, and returns false.
		for (File current = target; current != null; current = current.getParentFile()) {
			if (current.equals(base)) {
				return true;
			}
		}
		return false;
	}

	//Returns Mounted path
	private String computeMountedPath() {
		// A missing property yields "", so the computed paths are used as they are. Otherwise "//"
		// is appended unless already present: "/srv/files" becomes "/srv/files//", and File
		// collapses the repeated separator when it canonicalizes.
		String mountedPath = ConfigUtility.getProperty(ROOT_DIRECTORY_KEY);
		if (null == mountedPath) {
			mountedPath = "";
		} else if (!mountedPath.endsWith("//")) {
			mountedPath = mountedPath + "//";
		}
		return mountedPath;
	}
}
