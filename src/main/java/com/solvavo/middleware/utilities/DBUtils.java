/*
 * Converts database blob content to and from stored form and builds DB-specific SQL. Writing gzips
 * the stream and, for compressAndEncrypt, then encrypts the result. Reading reverses that only
 * when the content type is "gzipdata", and otherwise returns the raw bytes. The
 * compress/uncompress pair skips encryption, so each writer must be read back with its matching
 * reader. Every helper returns null for a null blob or stream and wraps IOExceptions in
 * SQLException.
 */
package com.solvavo.middleware.utilities;

import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.common.EncryptDecryptText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Database utility class
 *
 */
public final class DBUtils {
	private static final Logger LOGGER = Logger.getLogger(DBUtils.class);
	private static final String IMMEDIATE = " immediate";
	private static final String DB2 = "db2";

	/**
	 * Reads the binary stream from blob, compresses and encrypts it and returns the content in byte array.
	 * @param value
	 * @return
	 * @throws SQLException
	 */
	public static byte[] compressAndEncrypt(final Blob value) throws SQLException {
		// A null blob becomes a null stream, so the result is null rather than an exception.
		return compressAndEncrypt((value == null) ? null : value.getBinaryStream());
	}

	public static byte[] compressAndEncrypt(final InputStream binaryStream) throws SQLException {
		if (binaryStream != null) {
			// The bytes are compressed first and then encrypted, which is why the reader decrypts
			// before gunzipping.
			return EncryptDecryptText.encryptBytes(compress(binaryStream));
		}
		return null;
	}

	/**
	 * Produces gzip bytes without encryption; read them back with uncompress, not the decrypting
	 * variant.
	 */
	public static byte[] compress(final Blob value) throws SQLException {
		if (value == null) {
			return null;
		}
		return compress(value.getBinaryStream());
	}

	/**
	 * Reads the given Binary stream, decrypts and decompresses the content if it's compressed and returns it as a
	 * byte array
	 * @param blob
	 * @param contentType
	 * @return
	 * @throws SQLException
	 */
	public static byte[] uncompressAndDecrypt(final Blob blob, final String contentType) throws SQLException {
		return unCompressAndDecrypt((blob == null) ? null : blob.getBinaryStream(), contentType);
	}

	public static byte[] unCompressAndDecrypt(final InputStream binaryStream, final String contentType)
	        throws SQLException {
		LOGGER.trace("inside decompress(Blob blob,String contentType)");
		if (binaryStream != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPInputStream gis = null;
			try {
				// Only the exact, case-sensitive type "gzipdata" is decrypted and decompressed;
				// any other type is returned as stored, without decryption.
				if (!"gzipdata".equals(contentType)) {
					LOGGER.trace("data is not compressed so not decompressing it");
					return IOUtils.toByteArray(binaryStream);
				}
				LOGGER.trace("trying to decompress the data");
				byte[] decryptedBytes = EncryptDecryptText.decryptBytes(IOUtils.toByteArray(binaryStream), null);
				ByteArrayInputStream bis = new ByteArrayInputStream(decryptedBytes);
				gis = new GZIPInputStream(bis);
				IOUtils.copy(gis, bos);
			} catch (IOException e) {
				LOGGER.error("Exception occurred while creating GzipStream", e);
				throw new SQLException(e);
			} finally {
				// Runs on the early return for uncompressed data too, so the source stream is
				// closed on every path.
				Closer.closeQuietly(gis);
				Closer.closeQuietly(binaryStream);
			}
			return bos.toByteArray();
		}
		return null;
	}

	public static byte[] uncompress(final Blob blob, final String contentType) throws SQLException {
		if (blob == null) {
			return null;
		}
		InputStream binaryStream = blob.getBinaryStream();
		if (binaryStream != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPInputStream gis = null;
			try {
				if (!"gzipdata".equals(contentType)) {
					LOGGER.trace("data is not compressed so not decompressing it");
					return IOUtils.toByteArray(binaryStream);
				}
				LOGGER.trace("decompressing the data");
				// Same as unCompressAndDecrypt but without the decryption step, matching the
				// output of compress.
				ByteArrayInputStream bis = new ByteArrayInputStream(IOUtils.toByteArray(binaryStream));
				gis = new GZIPInputStream(bis);
				IOUtils.copy(gis, bos);
			} catch (IOException e) {
				LOGGER.error("Exception occurred while uncompressing the gzip stream", e);
				throw new SQLException(e);
			} finally {
				Closer.closeQuietly(gis);
				Closer.closeQuietly(binaryStream);
			}
			return bos.toByteArray();
		}
		return null;
	}

	/**
	 * Returns truncate sql query based upon database
	 * @param truncateSQL
	 * @return
	 */
	public static String getDbSpecificTruncateSQL(String truncateSQL) {
		// For DB2, "TRUNCATE TABLE t" becomes "TRUNCATE TABLE t immediate"; other databases get
		// the query unchanged.
		if (isDB2()) {
			truncateSQL += IMMEDIATE;
		}
		return truncateSQL;
	}

	public static boolean isDB2() {
		// A missing admindb.dbtype property gives false, because equalsIgnoreCase(null) is false.
		return DB2.equalsIgnoreCase(ConfigUtility.getServerConsoleProperty("admindb.dbtype"));
	}

	private static byte[] compress(final InputStream binaryStream) throws SQLException {
		if (binaryStream != null) {
			ByteArrayOutputStream bao = null;
			GZIPOutputStream gzip = null;
			try {
				bao = new ByteArrayOutputStream();
				// Compress the data
				gzip = new GZIPOutputStream(bao);
				IOUtils.copy(binaryStream, gzip);
			} catch (IOException e) {
				LOGGER.error("Exception occurred while copying the inputstream", e);
				throw new SQLException(e);
			} finally {
				// The gzip stream must be closed before bao is read, because GZIPOutputStream
				// writes its trailer only on finish or close.
				Closer.closeQuietly(gzip);
				Closer.closeQuietly(binaryStream);
			}
			return bao.toByteArray();
		}
		return null;
	}

	/**
	 * Private so that this holder of static helpers is never instantiated.
	 */
	private DBUtils() {
	}
}
