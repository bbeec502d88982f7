package com.wellato.adapter.fileservice;

import com.wellato.adapter.fileservice.utils.FilePathComputationUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.util.Streams;
import org.apache.log4j.Logger;

/**
 * File service store on the local file system: uploads, downloads, lists, renames and deletes
 * files at the paths it is given.
 */
public class FileServiceAdapterImpl {
    private static final Logger LOGGER = Logger.getLogger(FileServiceAdapterImpl.class);
    private static final String FILE_NOT_FOUND = "File not found";

    /**
     * Saves the file parts of a multipart body under
     * "&lt;mountedPath&gt;&lt;serviceNameSpace&gt;/&lt;securityKey&gt;/&lt;file name&gt;", replacing a file
     * of the same name. The form fields serviceNameSpace and securityKey must come before the
     * files, each file must lie inside its directory and the directory inside mountedPath (the
     * working directory when empty); else nothing more is saved and status 400 is thrown.
     */
    public void uploadBinary(String mountedPath, FileItemIterator iterator) throws FileUploadException, IOException {
        File root = new File(mountedPath.isEmpty() ? "." : mountedPath).getCanonicalFile();
        String serviceNameSpace = null;
        String securityKey = null;
        while (iterator.hasNext()) {
            FileItemStream item = iterator.next();
            InputStream in = item.openStream();
            try {
                if (item.isFormField()) {
                    if ("serviceNameSpace".equals(item.getFieldName())) {
                        serviceNameSpace = Streams.asString(in, "UTF-8");
                    } else if ("securityKey".equals(item.getFieldName())) {
                        securityKey = Streams.asString(in, "UTF-8");
                    }
                    continue;
                }
                if (serviceNameSpace == null || securityKey == null) {
                    throw new FileServiceDataAdapterException(HttpServletResponse.SC_BAD_REQUEST,
                            "serviceNameSpace and securityKey must come before the files");
                }
                File directory = new File(root, FilePathComputationUtils.computeFilePathFromSvcAndOpn(serviceNameSpace, securityKey));
                File file = new File(directory, item.getName()).getCanonicalFile();
                if (!isInside(root, directory.getCanonicalFile()) || !isInside(directory.getCanonicalFile(), file.getParentFile())) {
                    throw new FileServiceDataAdapterException(HttpServletResponse.SC_BAD_REQUEST, "Invalid file path");
                }
                Files.createDirectories(file.getParentFile().toPath());
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                LOGGER.debug("Saved " + file);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Writes the file to the stream; status 404 when there is no such file.
     */
    public void downloadBinary(String path, OutputStream out) throws IOException {
        Files.copy(existingFile(path).toPath(), out);
    }

    /**
     * The entries of the directory sorted by name; none when the directory does not exist.
     */
    public List<FileEntity> listAllFileEntities(String path) {
        List<FileEntity> entities = new ArrayList<FileEntity>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                entities.add(new FileEntity(file.getName(), file.isDirectory() ? FileEntity.Type.DIRECTORY : FileEntity.Type.FILE,
                        file.lastModified(), file.length()));
            }
        }
        return entities;
    }

    /**
     * Renames "&lt;directory&gt;/&lt;securityKey&gt;/&lt;from&gt;" to ".../&lt;to&gt;": status 404 when the
     * file does not exist, 409 when the new name is taken, 500 when the rename fails.
     */
    public void rename(String directory, String securityKey, String from, String to) {
        File folder = new File(directory, securityKey);
        File source = existingFile(new File(folder, from).getPath());
        File target = new File(folder, to);
        if (target.exists()) {
            throw new FileServiceDataAdapterException(HttpServletResponse.SC_CONFLICT, "A file named " + to + " exists");
        }
        if (!source.renameTo(target)) {
            throw new FileServiceDataAdapterException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "File could not be renamed");
        }
    }

    /**
     * Deletes the file: status 404 when it does not exist, 500 when it cannot be deleted.
     */
    public void deleteBinary(String path) {
        if (!existingFile(path).delete()) {
            throw new FileServiceDataAdapterException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "File could not be deleted");
        }
    }

    private static File existingFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileServiceDataAdapterException(HttpServletResponse.SC_NOT_FOUND, FILE_NOT_FOUND);
        }
        return file;
    }

    private static boolean isInside(File directory, File file) {
        for (File current = file; current != null; current = current.getParentFile()) {
            if (current.equals(directory)) {
                return true;
            }
        }
        return false;
    }
}
