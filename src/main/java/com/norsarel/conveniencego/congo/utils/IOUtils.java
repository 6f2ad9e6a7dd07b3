package com.norsarel.conveniencego.congo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper methods for performing different IO related functions such as writing
 * objects to files, streams to files, etc.
 * 
 */
public class IOUtils {
	private static final String className = IOUtils.class.getName();

	/**
	 * The first context passed to getInstance fixes this for the life of the process; later
	 * contexts are ignored.
	 */
	private static IOUtils instance;

	private ThreadingUtils threading = new ThreadingUtils();

	private CongoLog logger = CongoLog.getInstance();

	/**
	 * Always an Application context, so no Activity is kept alive by the singleton.
	 */
	private Context context;

	private IOUtils(Context context) {
		this.context = context;
	}

	/**
	 * Retrieves the lastModified date/time of the file that resides on the path
	 * passed in, or -1 if there is no such file.
	 * 
	 * @param path
	 */
	public long getLastModified(String path) {
		// Also -1 for a directory; otherwise the value is File.lastModified, in milliseconds since
		// the epoch.
		long retVal = -1;
		File file = new File(path);
		if (file != null && file.exists() && file.isFile()) {
			retVal = file.lastModified();
		}

		return retVal;
	}

	/**
	 * Singleton accessor for this class.
	 * 
	 * @param context - Application or Activity
	 */
	public synchronized static IOUtils getInstance(Context context) {
		if (instance == null) {
			if (context instanceof Application) {
				instance = new IOUtils(context);
			} else if (context instanceof Activity) {
				instance = new IOUtils(context
								.getApplicationContext());
			} else {
				throw new RuntimeException(
						"Context must be Application or Activity");
			}
		}
		return instance;
	}

	/**
	 * Closes the {@link InputStream} that is passed in, capturing any exception
	 * that happens as a result of the close. Note: If inputStream is
	 * null/undefined it will be ignored. This method should not fail, as it is
	 * merely closing an existing {@link InputStream} instance.
	 * 
	 * @param inputStream
	 */
	public void closeInputStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				logger.logError(className, "Error closing InputStream", e);
			}
		}
	}

	/**
	 * Closes the {@link OutputStream} that is passed in, capturing any
	 * exception that happens as a result of the close. Note: If OutputStream is
	 * null/undefined it will be ignored. This method should not fail, as it is
	 * merely closing an existing {@link OutputStream} instance.
	 * 
	 * @param outputStream
	 */
	public void closeOutputStream(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				logger.logError(className, "Error closing OutputStream", e);
			}
		}
	}

	/**
	 * Joins 1 or more string path pieces together in a UNIX manner. e.g. You
	 * could call joinPath("tmp", "congo", "apps") with a return of
	 * "tmp/congo/apps". This will work with absolute path joins by passing an
	 * empty first value. e.g. '', "tmp", "congo", "apps" would return
	 * "/tmp/congo/apps". Note: This will join them with the "/" (forward slash)
	 * character.
	 * 
	 * @param pathPieces
	 */
	public String joinPath(String... pathPieces) {
		// StringUtils.join writes null elements as empty text, so ("a", null, "b") gives "a//b".
		return (pathPieces == null) ? null : StringUtils.join(pathPieces, '/');
	}

	/**
	 * Ensures that all meaningful directories in the path exist. Allows for
	 * both absolute and relative paths. Absolute paths are prefixed with the
	 * "/" (forward slash) character.
	 * 
	 * @param path
	 */
	private void ensureDirectory(String path) throws IOException {
		// Callers check that path is non-null first, since exists builds a File from it. Only a
		// missing path is created; nothing is checked when the path already exists.
		if (!exists(path)) {
			if (path.startsWith("/")) {
				createDirectoriesFromPath(true, path);
			} else {
				createDirectoriesFromPath(false, path);
			}
		}
	}

	/**
	 * Recursively deletes all contents of the path passed in. This will delete
	 * all subdirectories and files within the directory referenced by Path if
	 * it is a directory. If Path is a file, it will be deleted. If
	 * suppressErrors is true, no error will be thrown if anything goes wrong,
	 * otherwise an {@link IOException} will be thrown.
	 * 
	 * @param suppressErrors - If true, no error will be thrown if anything
	 *            goes wrong, otherwise an {@link IOException} will be thrown.
	 */
	public void deleteRecursively(String path, boolean suppressErrors)
			throws IOException {
		// The caller lookup walks the stack on every call, even though logDebug discards the
		// message.
		logger.logDebug(className, "Entering "
				+ threading.getCallerData().describeLocation() + ": path = "
				+ path);
		try {
			if (path == null) {
				throw new IOException("Path can not be null");
			}
			File file = new File(path);
			if (!file.exists()) {
				throw new IOException("Does not exist: " + path);
			}
			if (!file.canWrite()) {
				throw new IOException("Not writable: " + path);
			}
			if (file.isDirectory()) {
				// Children are removed first, so the directory is empty when its own delete is
				// attempted.
				for (String child : file.list()) {
					deleteRecursively(
							path + System.getProperty("file.separator") + child,
							suppressErrors);
				}
				boolean deleted = file.delete();
				if (!deleted) {
					throw new IOException("Error deleting directory: " + path);
				}
			} else {
				deleteFile(path, suppressErrors);
			}
		} catch (IOException ioe) {
			// With suppressErrors, each recursive call swallows its own failure. Siblings are
			// still attempted, and the failure shows up again when the parent directory cannot be
			// deleted.
			if (!suppressErrors) {
				throw ioe;
			} else {
				logger.logError(className, "Silently catching error", ioe);
			}
		}
	}

	/**
	 * Deletes the file located at the specified path. However, if suppressErrors
	 * is true, no errors will be thrown as a result of deletion errors.
	 * 
	 * @param path
	 * @param suppressErrors
	 * @throws IOException
	 */
	public void deleteFile(String path, boolean suppressErrors)
			throws IOException {
		logger.logDebug(className, "Entering "
				+ threading.getCallerData().describeLocation() + ": path = "
				+ path);
		try {
			if (path == null) {
				throw new IOException("Path can not be null");
			}
			File file = new File(path);
			if (!file.exists()) {
				throw new IOException("Does not exist: " + path);
			}
			if (!file.canWrite()) {
				throw new IOException("Not writable: " + path);
			}

			if (!file.delete()) {
				throw new IOException(
						"Error attempting to delete file: " + path);
			}
		} catch (IOException ioe) {
			if (!suppressErrors) {
				throw ioe;
			} else {
				logger.logError(className, "Silently catching error", ioe);
			}
		}
	}

	/**
	 * Returns true if the file or directory exists at the specified path.
	 * 
	 * @param path
	 */
	public boolean exists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Flushes the {@link OutputStream}. This is not critical for writing to
	 * files, but can be convenient to ensure that all data in the buffer for
	 * the OutputStream is written to disk... just in case.
	 * 
	 * @param outputStream
	 */
	public void flushOutputStream(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.flush();
			} catch (IOException e) {
				logger.logError(className, "Error flushing the OutputStream", e);
			}
		}
	}

	/**
	 * Creates the directories that make up the pathPieces passed in, one level
	 * after the other, if they do not already exist.
	 * 
	 * @param pathPieces
	 */
	private void createDirectories(boolean leadingForwardSlash,
			String... pathPieces) throws IOException {
		// More than 10 pieces are rejected before any directory is created;
		// "a/b/c/d/e/f/g/h/i/j/k" has 11 and fails.
		if (pathPieces.length > 10) {
			throw new IOException("Path depth is too deep: "
					+ pathPieces.length);
		}
		File file = null;
		for (String path : pathPieces) {
			logger.logDebug(className, "path = '" + path + "'");
			if (file == null) {
				file = new File(leadingForwardSlash ? "/" + path : path); // an absolute path starts at the root
			} else {
				// Each piece is nested under the one before, so "tmp", "congo" builds tmp/congo.
				file = new File(file, path);
			}

			if (!file.exists()) {
				// mkdir creates only one level; the parent exists from the previous iteration.
				if (!file.mkdir()) {
					throw new IOException(
							"Error attempting to make the following directory: "
									+ file.getPath());
				}
			} else {
				logger.logDebug(className, file.getPath() + " already exists");
			}

		}
	}

	/**
	 * Creates the directories that make up the path passed in if they do not
	 * already exist. This differs from createDirectories in that it allows
	 * you to pass in the full path, and it will split it into the appropriate
	 * pieces. If any problems occur an IOException will be thrown.
	 * 
	 * @param path
	 */
	public void createDirectoriesFromPath(boolean leadingForwardSlash,
			String path) throws IOException {
		if (path == null) {
			throw new IOException("Path can not be null");
		}

		/*
		 * Split path using the forward slash character.
		 */
		String[] pathPieces = StringUtils.split(path, '/');

		// An empty path or one made only of slashes yields no pieces and is rejected.
		if (pathPieces == null || pathPieces.length < 1) {
			throw new IOException(
					"Path malformed and unable to be broken into constituent pieces via '/'");
		}

		createDirectories(leadingForwardSlash, pathPieces);
	}

	/**
	 * Deletes all subdirectories and files within the directory referenced by
	 * Path if it is a directory. If suppressErrors is true, no error will be
	 * thrown if anything goes wrong, otherwise an {@link IOException} will be
	 * thrown.
	 * 
	 * @param suppressErrors - If true, no error will be thrown if anything
	 *            goes wrong, otherwise an {@link IOException} will be thrown.
	 */
	public void deleteContents(String path, boolean suppressErrors)
			throws IOException {
		// Directories are deleted before plain files; the directory at path itself is kept.
		File baseFile = new File(path);

		String[] files = baseFile.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {

				return new File(dir, filename).isDirectory();
			}
		});

		// list returns null when path is not a readable directory.
		if (files == null) {
			if (suppressErrors) {
				return;
			}
			throw new IOException("Unable to list directory: " + path);
		}

		for (String dirName : files) {
			File deleteFile = new File(baseFile, dirName);
			deleteRecursively(deleteFile.getAbsolutePath(), suppressErrors);
		}

		files = baseFile.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {

				return new File(dir, filename).isFile();
			}
		});

		if (files == null) {
			if (suppressErrors) {
				return;
			}
			throw new IOException("Unable to list directory: " + path);
		}

		for (String deleteFileName : files) {
			File deleteFile = new File(baseFile, deleteFileName);
			deleteRecursively(deleteFile.getAbsolutePath(), suppressErrors);
		}
	}

	/**
	 * Reads a serialized object from the file filename in the directory path.
	 * 
	 * @param path
	 * @param filename
	 */
	public Object readObject(String path, String filename)
			throws FileNotFoundException, IOException {
		// Each failure is logged and rethrown as an IOException with a specific message. The
		// stream is closed in every case, and input is still null if opening failed.
		File file = new File(path, filename);
		ObjectInputStream input = null;
		try {
			input = new ObjectInputStream(new FileInputStream(file));

			return input.readObject();

		} catch (StreamCorruptedException e) {
			String msg = "Stream corrupted attempting to read data: "
					+ filename;
			logger.logError(className, msg, e);
			throw new IOException(msg, e);

		} catch (FileNotFoundException e) {
			String msg = "Unable to find " + file.getAbsolutePath();
			logger.logError(className, msg, e);
			throw new FileNotFoundException(msg);

		} catch (IOException e) {
			logger.logError(className, "Error reading data", e);
			throw new IOException("Error reading data", e);

		} catch (ClassNotFoundException e) {
			logger.logError(className,
					"Unable to find class to marshall data", e);
			throw new IOException("Unable to find class to marshall data",
					e);

		} finally {
			closeInputStream(input);
		}
	}

	/**
	 * Copies all data from inputStream to outputStream. This completely reads
	 * all data from the inputStream and completely writes all data from the
	 * provided outputStream. Note: This does not close inputStream or
	 * outputStream when it is completed, so they must be closed externally.
	 * 
	 * @param inputStream
	 * @param outputStream
	 * @throws IOException
	 */
	public void copyStream(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		try {
			int data;
			// Copies one byte per read and write call, up to end of stream (-1); neither stream is
			// buffered here.
			while ((data = inputStream.read()) != -1) {
				outputStream.write((byte) data);
			}
		} catch (IOException ioe) {
			throw new IOException(
					"Error reading from input stream or writing to output stream");
		} finally {
			// Runs even when copying fails, so bytes already written reach the output.
			outputStream.flush();
		}
	}

	/**
	 * Persists the entire contents of the inputStream to the localPath
	 * specified. This automatically creates any directories needed to fully
	 * access the directory structure and provide the requested file.
	 * 
	 * WARNING: This will overwrite any file that already exists at the
	 * specified localPath. This essentially does
	 * FileOutputStream(localPath).write(eachByteFromInputStream)
	 * 
	 * @param inputStream
	 * @param localPath
	 * @throws IOException
	 */
	public void writeStreamToFile(InputStream inputStream, String localPath)
			throws IOException {
		// inputStream is read to the end but not closed; the caller keeps ownership of it.
		FileOutputStream fos = null;
		try {
			File file = new File(localPath);

			File localParentDir = file.getParentFile();

			if (!localParentDir.exists()) {
				boolean createdPath = localParentDir.mkdirs();
				// If mkdirs returns false but the directory now exists, it was created by someone
				// else meanwhile, and that counts as success.
				if (!createdPath && !localParentDir.exists()) {
					throw new IOException(
							"Unable to create the parent directory: "
									+ localParentDir.getAbsolutePath());
				}
			} else if (!localParentDir.isDirectory()) {
				throw new IOException(localParentDir.getAbsolutePath()
						+ " already exists but is not a directory!");
			}

			fos = new FileOutputStream(file);
			copyStream(inputStream, fos);

		} finally {
			// Both calls ignore a null stream and swallow their own errors, so this also runs
			// safely when opening the file failed.
			flushOutputStream(fos);
			closeOutputStream(fos);
		}
	}

	/**
	 * Writes the string to the specified path and name passed in.
	 * 
	 * @param path
	 * @param name
	 * @param data
	 */
	public File writeString(String path, String name, String data)
			throws IOException {
		// Overwrites any existing file and encodes data with the platform default charset. Every
		// IOException is rethrown with the target path in the message.
		try {
			if (data == null) {
				throw new IOException("Data can not be null");
			}

			if (!hasPathAndName(path, name)) {
				throw new IOException("Path and name can not be null!");
			}

			ensureDirectory(path);

			File file = new File(path, name);

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data.getBytes());
			fos.close();

			return file;
		} catch (IOException ioe) {
			throw new IOException("Unable to write data to: " + path + "/"
					+ name, ioe);
		}
	}

	/**
	 * Marshall the object over to persistent disk
	 * 
	 * @param path
	 * @param name
	 * @param obj
	 */
	public File writeObject(String path, String name, Object obj)
			throws IOException {
		try {
			// A null obj also fails this check, so null is rejected.
			if (!(obj instanceof Serializable)) {
				throw new IOException("Object does not implement Serializable");
			}

			if (!hasPathAndName(path, name)) {
				throw new IOException("Path and name can not be null!");
			}

			ensureDirectory(path);

			File file = new File(path, name);

			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(file));
			oos.writeObject(obj);
			oos.close();

			return file;
		} catch (IOException ioe) {
			throw new IOException("Unable to write serializable object to: "
					+ path + "/" + name, ioe);
		}
	}

	/**
	 * Empty strings pass; only null is rejected.
	 */
	private boolean hasPathAndName(String path, String name) {
		return (path == null || name == null) ? false : true;
	}
}
