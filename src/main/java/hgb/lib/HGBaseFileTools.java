package hgb.lib;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Tools class to handle file access for the application HGBase.
 */
public final class HGBaseFileTools
{
	// Constants
	/** JAR file extension */
	public static final String JAR_EXTENSION = "jar";

	/** ZIP file extension */
	public static final String ZIP_EXTENSION = "zip";

	/**
	 * Names up to 32 characters are returned unchanged by shortenFileName, and the shortening loop
	 * stops once this length is reached.
	 */
	private static final int MAX_SHORT_FILE_NAME_LENGTH = 32;

	/**
	 * Chunk size in bytes for the buffered copyStream variant.
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Checked in this order, and the first non-empty variable wins.
	 */
	private static final String[] HOME_VARS = { "HOME", "USERPROFILE" };

	// Variables
	// ---------
	/** Directory where application started. Known after execution of getCurrentDir(). */
	private static String strCurrentDir = "";

	// File media types
	/* JPEG image */
	public static final String MIME_TYPE_IMAGE_JPEG = "image/jpeg";

	/* MPEG-4 video */
	public static final String MIME_TYPE_MOVIE_MP4 = "video/mp4";

	/* Quicktime video */
	public static final String MIME_TYPE_MOVIE_QTIME = "video/quicktime";

	/* XML application file */
	public static final String MIME_TYPE_APP_XML = "application/xml";

	/* XML text file */
	public static final String MIME_TYPE_TEXT_XML = "text/xml";

	/* HTML text file */
	public static final String MIME_TYPE_TEXT_HTML = "text/html";

	// Special characters of file systems
	private static final char UNIX_SEPARATOR = '/';
	/**
	 * getBaseName honours both separators whatever the platform, so mixed paths also work.
	 */
	private static final char WINDOWS_SEPARATOR = '\\';

	// Constructor
	private HGBaseFileTools ()
	{
	}

	// Methods
	// -------
	/**
	 * Find out execution directory of the application by given object reference to an item of the application.
	 * 
	 * @param o An object where the class file can be found.
	 * @return The execution directory as a string.
	 */
	public static String getExecutionDir (Object o)
	{
		// Worked example: class a.b.C in /opt/app/x.jar has the resource path
		// "file:/opt/app/x.jar!/a/b/C.class". Cutting "/a/b/C.class" leaves
		// "file:/opt/app/x.jar!". The ".jar!" rule cuts at the last '/', and dropping "file:"
		// gives "/opt/app". Any exception, including a missing resource, yields "".
		String execDir = "";
		try {
			// Retrieve the class file
			String thisClassName = o.getClass().getName().replace('.', '/');
			String thisClassNameLong = thisClassName + ".class";
			// Retrieve absolute class name
			String thisClassNameShort = o.getClass().getName();
			// For a class in the default package lastIndexOf gives -1, so the whole name is kept.
			thisClassNameShort =
					thisClassNameShort.substring(thisClassNameShort.lastIndexOf('.') + 1, thisClassNameShort.length());
			thisClassNameShort = thisClassNameShort + ".class";
			// A relative resource name is resolved against the class's own package, so the plain
			// simple name finds the class file.
			URL myURL = o.getClass().getResource(thisClassNameShort);
			// Get URL to execution dir
			execDir = myURL.getPath();
			execDir = execDir.substring(0, execDir.lastIndexOf("/" + thisClassNameLong));
			// If deployed as .jar, then remove .jar file narration part from execution dir
			if (execDir.indexOf(".jar!") > 0) {
				execDir = execDir.substring(0, execDir.lastIndexOf('/'));
			}
			// Windows: Eliminate 'file:'
			if (execDir.indexOf("file:") == 0) {
				execDir = execDir.substring(5, execDir.length());
			}
			// Eliminate %20 in path (replace by blank)
			int idx = execDir.indexOf("%20");
			// Only "%20" is decoded. Other percent escapes stay in the path.
			while (idx >= 0) {
				execDir =
						execDir.substring(0, idx) + " " +
						execDir.substring(idx + 3, execDir.length());
				idx = execDir.indexOf("%20");
			}
		} catch (Exception e) {
			execDir = "";
		}
		return execDir;
	}

	/**
	 * Get the file used for the application execution.
	 * 
	 * @param o The active object used to determine the execution file.
	 * @return The execution file.
	 */
	public static File getExecutionFile (Object o)
	{
		try {
			// Points to the jar file or the classes directory. Null is returned only on a URI
			// syntax error.
			return new File(o.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/**
	 * Returns the current working directory the application runs.
	 * 
	 * @return Current directory.
	 */
	public static String getCurrentDir ()
	{
		// Computed once and cached. An empty value counts as not initialised, so a failed
		// canonical path leads to another attempt on the next call.
		if (strCurrentDir == null || strCurrentDir.isEmpty()) {
			// Variable has not been initialized:
			// Initialize with application's current directory
			File dir = new File(".");
			try {
				strCurrentDir = dir.getCanonicalPath();
			} catch (IOException e) {
				// canonical path could not be read
			}
			// In case the working directory is the home directory or is write protected,
			// try to create a hidden directory based on the HGBase jar file, as this allows
			// to separate application's home dir from other near-by located files and (mainly)
			// helps to get rid of running into trouble when no write permission is given.
			String homeDir = getHomeDir();
			if (homeDir != null && !homeDir.isEmpty()) {
				File currentDir = new File(strCurrentDir);
				// Example: with home /home/u and the library running from hgbase.jar, the
				// directory becomes /home/u/.hgbase. When run from a class directory rather than a
				// jar, the working directory is kept.
				if (currentDir.equals(new File(homeDir)) || isWriteProtected(currentDir)) {
					File jarFile = getExecutionFile(new HGBaseFileTools());
					if (HGBaseFileTools.JAR_EXTENSION.equalsIgnoreCase(HGBaseFileTools.getFileExtension(jarFile))) {
						String jarName = HGBaseFileTools.getFileName(jarFile.getAbsolutePath(), false);
						if (jarName != null && !jarName.isEmpty()) {
							File newDir = new File(homeDir, "." + jarName);
							// An existing directory is reused. Only one level is created, and if
							// that fails the working directory stays in effect.
							if (newDir.isDirectory() || newDir.mkdir()) {
								try {
									strCurrentDir = newDir.getCanonicalPath();
								} catch (IOException e) {
									// canonical path could not be read
								}
							}
						}
					}
				}
			}
		}
		return strCurrentDir;
	}

	/*
	 * Helper method to find home directory of the running environment.
	 */
	private static String getHomeDir ()
	{
		String homeDir = null;
		// Check known Environment variables one by one
		for (int i = 0; i < HOME_VARS.length && (homeDir == null || homeDir.isEmpty()); i++) {
			homeDir = System.getenv(HOME_VARS[i]);
		}
		return homeDir;
	}

	/*
	 * Helper method to determine if a given directory is write protected.
	 */
	private static boolean isWriteProtected (File testDir)
	{
		return !testDir.canWrite();
	}

	/**
	 * Returns the extension part of a given file. Just the extension is returned, without the dot.<br>
	 * If the file path has no file extension, an empty string is returned.
	 * 
	 * @param f File.
	 * @return The file extension.
	 */
	public static String getFileExtension (File f)
	{
		// A null file gives an empty extension.
		return f != null ? getFileExtension(f.getName()) : "";
	}

	/**
	 * Returns the extension part of a given file. Just the extension is returned, without the dot.<br>
	 * If the filename has no file extension, an empty string is returned.
	 * 
	 * @param filename Filename.
	 * @return The file extension.
	 */
	public static String getFileExtension (String filename)
	{
		int i = filename.lastIndexOf('.');
		// i > 0 rejects names starting with a dot (".profile" gives "") and the bound rejects a
		// trailing dot ("a." gives ""). The result is lower-cased, so "A.TXT" gives "txt".
		if (i > 0 && i < filename.length() - 1) {
			return filename.substring(i + 1).toLowerCase();
		}
		return "";
	}

	/**
	 * Returns the base name of a given file. The base name is the name without path and without extension.<br>
	 * If the given filename is null, null is returned.
	 * 
	 * @param filename File path.
	 * @return The base name.
	 */
	public static String getBaseName (String filename)
	{
		if (filename == null) {
			return null;
		}
		int length = filename.length();
		int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
		int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
		// Example: "C:\dir/file.tar.gz" starts after '/' and ends at the last dot, giving
		// "file.tar". A name ending in a separator keeps start 0.
		int lastSepIndex = Math.max(lastUnixPos, lastWindowsPos);
		int extPos = filename.lastIndexOf('.');
		return filename.substring(
				lastSepIndex > -1 && lastSepIndex < length - 1 ? lastSepIndex + 1 : 0,
				extPos > 0 && extPos > lastSepIndex ? extPos : length);
	}

	/**
	 * Returns the base name of a given file path. The base name is the name without path and without extension.<br>
	 * If the given path is null, null is returned.
	 * 
	 * @param path Path.
	 * @return The base name.
	 */
	public static String getBaseName (Path path)
	{
		if (path == null) {
			return null;
		}
		return getBaseName(path.toString());
	}

	/**
	 * Check proper extension of the file to be created.<br>
	 * If the file has no extension specified and the file does not exist, the first of the given
	 * possible extensions in the settings is appended to the filename.
	 * 
	 * @param f File.
	 */
	public static File checkExtension (File f)
	{
		return checkExtension(f, null);
	}

	/**
	 * Check proper extension of the file to be created.<br>
	 * If the file has no extension specified and the file does not exist, the first of the given
	 * possible extensions is appended to the filename.
	 * 
	 * @param f File.
	 * @param defaultExtension Extension to check for. If undefined, a system-wide available
	 *            setting will be used.
	 */
	public static File checkExtension (File f, String defaultExtension)
	{
		if (f == null) {
			return f;
		}
		String name = f.getName();
		// If the file has no extension specified ...
		if (!f.exists() && name.indexOf('.') == -1) {
			// ... then check for default file extension entry in settings
			String extension = defaultExtension == null ? HGBaseSettings.get("fileExtensions") : defaultExtension;
			// Check for existence of extension
			StringTokenizer st = new StringTokenizer(extension, ";");
			if (st.hasMoreTokens()) {
				String ext = st.nextToken();
				return new File(f.getPath() + '.' + ext);
			}
		}
		return f;
	}

	/**
	 * Remove path and, if needed, extension from a given filename.
	 * 
	 * @param path Input path.
	 * @param withExtension Keep file extension or not.
	 * @return Filename.
	 */
	public static String getFileName (String path, boolean withExtension)
	{
		String name = new File(path).getName();
		if (!withExtension) {
			// Cuts at the last dot even at position 0, so ".profile" gives "". This differs from
			// getFileExtension.
			int ie = name.lastIndexOf('.');
			if (ie >= 0) {
				name = name.substring(0, ie);
			}
		}
		return name;
	}

	/**
	 * Return an absolute path of a given file.
	 * 
	 * @param file Relative path to file.
	 * @return Absolute path to file.
	 */
	public static String getAbsolutePath (String file)
	{
		// A leading '/' or any ':' (drive letter or URL scheme) counts as absolute. Null and empty
		// input is returned as given. Relative names are based on getCurrentDir, which may be the
		// hidden home folder.
		if (file != null &&
				file.length() > 0 &&
				file.charAt(0) != '/' &&
				file.indexOf(':') < 0) {
			return getCurrentDir() + File.separator + file;
		}
		return file;
	}

	/**
	 * Cut file name into compact display form to be used in menu entry items.<br>
	 * Example: /home/user/folderA/folderb/folderX/folderY/folderZ/file.name<br>
	 * is cut to<br>
	 * /home/user/folderA/folderZ/file.name
	 * 
	 * @param fileName The file name.
	 * @return Shortened name of file if name has more than MAX_SHORT_FILE_NAME_LENGTH characters.
	 */
	public static String shortenFileName (String fileName)
	{
		if (fileName.length() > MAX_SHORT_FILE_NAME_LENGTH) {
			// Zerlege den Dateinamen in Strings für die einzelnen Pfadteile
			StringBuffer nameStart = new StringBuffer();
			StringBuffer nameEnd = new StringBuffer();
			// Splits on the platform separator. Names with fewer than two parts are returned
			// unshortened even when long.
			String[] nameParts = HGBaseTools.split(fileName, File.separator);
			if (nameParts.length < 2) {
				return fileName;
			}
			int startIndex = 1;
			int endIndex = nameParts.length - 1;
			boolean complete = false;
			// Dateinamen-Anfangs- und -Endteile abwechselnd aufbauen bis genug Länge erreicht
			nameStart.append(HGBaseTools.getStringWithIndex(nameParts, 0));
			nameEnd.insert(0, HGBaseTools.getStringWithIndex(nameParts, endIndex));
			// Odd steps append the next leading part, even steps prepend the previous trailing
			// part. Growth stops once start and end together reach the length limit.
			for (int i = startIndex; i < nameParts.length - 1; i++) {
				if (nameStart.length() + nameEnd.length() >= MAX_SHORT_FILE_NAME_LENGTH) {
					break;
				}
				if (i % 2 == 0) {
					endIndex--;
					nameEnd.insert(0, HGBaseTools.getStringWithIndex(nameParts, endIndex) + File.separator);
				} else {
					nameStart.append(File.separator);
					nameStart.append(HGBaseTools.getStringWithIndex(nameParts, startIndex++));
				}
				if (i == nameParts.length - 2) {
					complete = true;
				}
			}
			if (!complete) {
				nameStart.append(File.separator);
				nameStart.append("...");
			}
			nameStart.append(File.separator);
			return nameStart.toString() + nameEnd.toString();
		} else {
			return fileName;
		}
	}

	/**
	 * Copy contents of the source stream into the destination stream.
	 * 
	 * @param in The source stream.
	 * @param out The destination stream.
	 * @param withClose If true, the streams will be closed after copying.
	 * @throws IOException
	 */
	public static void copyStream (InputStream in, OutputStream out, boolean withClose) throws IOException
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			int len;
			// Reads until end of stream (-1). A read of 0 bytes just loops again.
			while ((len = in.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even when copying fails. Errors on close are only logged,
			// never thrown.
			if (withClose) {
				closeStream(in, true);
				closeStream(out, true);
			}
		}
	}

	/**
	 * Copy a specified number of bytes from the source stream into the destination stream.
	 * 
	 * @param in The source stream.
	 * @param out The destination stream.
	 * @param position Where to start writing in the destination file; must be non-negative.
	 * @param count The maximum number of bytes to be transferred; must be non-negative.
	 * @param withClose If true, the streams will be closed after copying.
	 * @throws IOException
	 */
	public static void copyStream (InputStream in,
			FileOutputStream out,
			long position,
			long count,
			boolean withClose) throws IOException
	{
		try {
			ReadableByteChannel rbc = Channels.newChannel(in);
			// transferFrom copies at most count bytes and fewer when the source ends first.
			// Callers pass Long.MAX_VALUE to copy the whole stream. The file channel's own
			// position is not moved.
			out.getChannel().transferFrom(rbc, position, count);
		} finally {
			if (withClose) {
				closeStream(in, true);
				closeStream(out, true);
			}
		}
	}

	/**
	 * Reads the bytes currently available from a stream.
	 * <p>
	 * The InputStream in is not closed after use.
	 * 
	 * @param in The source stream.
	 * @return String containing the data read from the input stream.
	 */
	public static String getString (InputStream in)
	{
		try {
			// Reads only what available() reports at this moment, decoded with the platform
			// default charset. IO errors give "".
			byte[] b = new byte[in.available()];
			if (in.read(b) == -1) {
				return "";
			}
			return new String(b, Charset.defaultCharset());
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * (Safely) closes a given IO stream.
	 * 
	 * @param stream IO stream.
	 * @param withLogging If true, log stream IO exception.
	 */
	public static void closeStream (Closeable stream, boolean withLogging)
	{
		// A null stream is ignored. Close errors are swallowed and logged only on request.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				if (withLogging) {
					HGBaseLog.logError(e.getMessage());
				}
			}
		}
	}

	/**
	 * (Safely) closes a given IO stream.
	 * 
	 * @param stream IO stream.
	 */
	public static void closeStream (Closeable stream)
	{
		HGBaseFileTools.closeStream(stream, false);
	}

	/**
	 * (Safely) closes a given zip file.
	 * 
	 * @param file Zip file
	 * @param withLogging If true, log stream IO exception.
	 */
	public static void closeZipFile (ZipFile file, boolean withLogging)
	{
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				if (withLogging) {
					HGBaseLog.logError(e.getMessage());
				}
			}
		}
	}

	/**
	 * Extract a zip file.
	 * 
	 * @param zipFile Zip file
	 * @param targetFolder Target folder for extracting zip file
	 * @param filter Optional filter to narrow down the extracted folder entries
	 * @return Number of extracted files
	 * @throws IOException
	 */
	public static int extractZipFile (ZipFile zipFile,
			File targetFolder,
			FileFilter filter) throws IOException
	{
		int count = 0;
		// The trailing separator keeps a sibling such as "/tmp/out2" from matching "/tmp/out".
		String targetPrefix = targetFolder.getCanonicalPath() + File.separator;
		// Iterate over entries in a zipped file list
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String entryName = entry.getName();
			File targetFile = new File(targetFolder, entryName);
			// Skip entries which would end up outside the target folder
			if (!targetFile.getCanonicalPath().startsWith(targetPrefix)) {
				continue;
			}
			if (entry.isDirectory()) {
				// Assure directory exists
				if (!targetFile.exists() && !targetFile.mkdirs()) {
					throw new IOException(
							String.format("Could not create folder '%s'!", targetFile.toString()));
				}
			} else if (filter == null || filter.accept(targetFile)) {
				extractFileFromZip(zipFile, entry, targetFile);
				count++;
			}
		}
		// Close the archive
		closeZipFile(zipFile, false);
		return count;
	}

	/**
	 * Prepare target folder and extract the zip entry of a given zip file.
	 * 
	 * @param zipFile Zip file
	 * @param entry Zipped file entry
	 * @param targetFile Target file for extracting zip entry
	 * @throws IOException
	 */
	public static void extractFileFromZip (ZipFile zipFile, ZipEntry entry, File targetFile) throws IOException
	{
		// Assure folder exists
		File folder = targetFile.getParentFile();
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException(String.format("Could not create folder '%s'!", folder.toString()));
		}
		// Copy content to external file; both the entry stream and the output file are closed.
		try (InputStream in = zipFile.getInputStream(entry); FileOutputStream out = new FileOutputStream(targetFile)) {
			copyStream(in, out, 0, entry.getSize(), false);
		}
	}

	/**
	 * Get an input stream. If the file parameter starts with a slash, it is assumed that it contains
	 * the complete path to a bundled resource. If it contains a colon (:), it is handled as a
	 * complete absolute path to a file system file. In other cases, the path is relative to a directory.
	 * 
	 * @param fileName Name of file to look for. May be absolute or relative path name.
	 * @param activeClass The class which has the binary image of the file stored somewhere.
	 * @return Open input stream or null.
	 */
	public static InputStream openApplicationFileStream (String fileName, Object activeClass)
	{
		BufferedInputStream in = null;
		try {
			// A leading '/' first looks for a classpath resource, then tries the same string as a
			// file system path.
			if (fileName.charAt(0) == '/') {
				// Search within the application bundle (= absolute path)
				URL u = activeClass.getClass().getResource(fileName);
				if (u == null) {
					// If application was not started from a jar file
					in = new BufferedInputStream(new FileInputStream(fileName));
				} else {
					in = new BufferedInputStream(u.openStream());
				}
			} else if (fileName.indexOf(':') >= 0) { // Look for colon in name
				in = new BufferedInputStream(new FileInputStream(fileName));
			} else {
				// Try to open the file from the current directory
				File readFile = new File(getCurrentDir(), fileName);
				// Try to open the file from the application's executable directory
				if (!readFile.isFile()) {
					// Falls back to the execution directory only when the name is not a regular
					// file in the current directory.
					readFile = new File(getExecutionDir(activeClass), fileName);
				}
				in = new BufferedInputStream(new FileInputStream(readFile));
			}
		} catch (IOException e) {
			// On failure the error is logged and null is returned, not an exception.
			HGBaseLog.logError("File '" + fileName + "' could not be read: " + e.getMessage());
		}
		return in;
	}

	/**
	 * Open an internet URL stream.
	 * 
	 * @param url Filename of source URL
	 * @return Open input stream.
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static InputStream openUrlStream (String url) throws MalformedURLException, IOException
	{
		return new URL(url).openStream();
	}

	/**
	 * Downloads a file from a URL
	 * 
	 * @param url HTTP URL of the file to be downloaded
	 * @param destFile Path of the file where to save the downloaded file
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static void downloadFile (String url, String destFile) throws MalformedURLException, IOException
	{
		// Long.MAX_VALUE means the whole response is copied. Both streams are closed afterwards, and
		// the file is only created once the URL is open.
		try (InputStream input = openUrlStream(url); FileOutputStream output = new FileOutputStream(destFile)) {
			copyStream(input, output, 0, Long.MAX_VALUE, false);
		}
	}

	/*
	 * Download one file served from a ZIP file by a web server.
	 */
	public static boolean downloadFileFromZip (String url, File destFolder, String fileName)
			throws MalformedURLException, IOException
	{
		boolean success = false;
		ZipInputStream input = null;
		FileOutputStream output = null;
		try {
			input = new ZipInputStream(HGBaseFileTools.openUrlStream(url));
			ZipEntry entry = null;
			while (!success && (entry = input.getNextEntry()) != null) {
				// Loop through all entries in the downloaded zip file
				if (!entry.isDirectory()) {
					// Only the last path element of the entry is compared, case-insensitively. The
					// file is saved directly in destFolder under the requested spelling.
					String filename = new File(destFolder, entry.getName()).getName();
					if (filename.equalsIgnoreCase(fileName)) {
						// Requested file found: copy it and stop loop
						output = new FileOutputStream(new File(destFolder, fileName));
						// withClose is false because closing here would close the ZipInputStream
						// still used by the loop. Both streams are closed in the finally block.
						// An entry written as a stream has no size (-1); then it is copied to its end.
						copyStream(input, output, 0, entry.getSize() >= 0 ? entry.getSize() : Long.MAX_VALUE, false);
						success = true;
					}
				}
			}
		} finally {
			HGBaseFileTools.closeStream(input, true);
			HGBaseFileTools.closeStream(output, true);
		}
		return success;
	}

	/**
	 * Copy a source file to a destination file or folder.
	 * 
	 * @param sourceFile Source file.
	 * @param destFile Destination file or folder.
	 * @return true if the file was copied.
	 */
	public static boolean copyFile (File sourceFile, File destFile)
	{
		// Create destination file
		if (destFile.isDirectory()) {
			// With a folder as target, the source name is kept inside it.
			destFile = new File(destFile, sourceFile.getName());
		}
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(sourceFile);
			os = new FileOutputStream(destFile);
			// Any IO error gives false. A partly written target may remain. Closing again in the
			// finally block covers streams opened before a failure.
			copyStream(is, os, 0, Long.MAX_VALUE, true);
		} catch (IOException e) {
			return false;
		} finally {
			closeStream(is);
			closeStream(os);
		}
		return true;
	}

	/**
	 * Copy the files of a source folder to a destination folder.
	 * 
	 * @param sourceFolder Source folder.
	 * @param destFolder Destination folder.
	 * @param filter File filter to copy only a chosen subset of possible files.
	 * @return Number of copied files.
	 */
	public static int copyFiles (File sourceFolder,
			File destFolder,
			FileFilter filter)
	{
		// Check input data
		if (!sourceFolder.isDirectory() || !destFolder.isDirectory() ||
				sourceFolder.equals(destFolder)) {
			// Copying a folder onto itself is refused. Only direct files are copied, without
			// recursion, and existing targets are overwritten.
			return 0;
		}
		int count = 0;
		for (File file : sourceFolder.listFiles()) {
			if (file.isFile() && (filter == null || filter.accept(file))) {
				if (copyFile(file, destFolder)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Search recursively for a given filename in a given folder (and its sub-folders).
	 * 
	 * @param startFolder Start point of search.
	 * @param filename Filename to find.
	 * @param recursive If true the search will seek in sub folders, too.
	 * @return Absolute path of file found
	 */
	public static String searchFile (File startFolder, String filename, boolean recursive)
	{
		// Check precondition: Just look at folders
		if (startFolder == null || !startFolder.isDirectory()) {
			return null;
		}
		String foundFile = null;
		// First, look for the filename in the given folder itself
		Set<File> folders = new HashSet<>();
		// Null for a folder that cannot be read
		File[] files = startFolder.listFiles();
		if (files == null) {
			return null;
		}
		// Files of this folder are checked before any subfolder. Subfolders come from a HashSet,
		// so with several matches the one found is not predictable.
		for (File file : files) {
			if (file.isFile()) {
				if (file.getName().equalsIgnoreCase(filename)) {
					// The desired file was found
					return file.getAbsolutePath();
				}
			} else {
				folders.add(file);
			}
		}
		if (recursive) {
			// File was not found in current folder, so go down to sub-folders
			for (File folder : folders) {
				foundFile = searchFile(folder, filename, recursive);
				if (HGBaseTools.hasContent(foundFile)) {
					// File was found
					break;
				}
			}
		}
		return foundFile;
	}

	/**
	 * Delete a file, which may be in use and cannot be removed immediately.
	 * 
	 * @param file The file
	 */
	public static void deleteFileNowOrOnExit (File file)
	{
		// If immediate deletion fails, deletion is scheduled for JVM exit. Nothing reports which
		// case happened.
		if (!file.delete()) {
			// Maybe file is in use -> try it on JVM exit
			file.deleteOnExit();
		}
	}

	/**
	 * Deletes a given folder and all files and folders in this folder.
	 * 
	 * @param folder Folder to be deleted.
	 * @return true if folder successfully removed; false otherwise
	 */
	public static boolean deleteFolder (File folder)
	{
		// First, check if folder is a directory
		if (folder.isDirectory()) {
			// Works depth-first and stops at the first failure, leaving what was already deleted
			// removed. A non-directory argument gives false.
			for (File f : folder.listFiles()) {
				// Remove all sub-folders of this folder
				if (f.isDirectory() && !deleteFolder(f)) {
					return false;
				}
				// Remove all files of this folder
				if (f.isFile() && !f.delete()) {
					return false;
				}
			}
			// Finally, remove now empty folder
			return folder.delete();
		}
		return false;
	}

	/**
	 * Decide if a resource to a file or folder is a folder.
	 * 
	 * @param path Path to resource
	 * @return true if resource points to a folder, else false
	 */
	public static boolean isFolder (Path path)
	{
		// An empty path string is excluded because an empty Path resolves to the working directory
		// and would count as a folder.
		return path != null
				&& HGBaseTools.hasContent(path.toString())
				&& Files.isDirectory(path);
	}

	/**
	 * Get folder entries in a vector. This vector may be filtered by a filetype/filename.
	 * 
	 * @param path Path to folder
	 * @param filter Filter object for filtering e.g. only a specific filetype. If null, no filtering.
	 * @param ordered If true, the folder entries will be ordered alphabetically (case-insensitive)
	 * @return Vector of paths, one for each folder entry, or null if path is no folder
	 */
	public static Vector<Path> getFolderEntries (Path path, FilenameFilter filter, boolean ordered)
	{
		if (!isFolder(path)) {
			return null;
		}
		// A null filter lists all entries.
		String[] folderList = path.toFile().list(filter);
		Vector<String> folderEntries = new Vector<>();
		for (String fileName : folderList) {
			folderEntries.add(fileName);
		}
		if (ordered) {
			// Without ordering the list keeps File.list order, which is not specified.
			Collections.sort(folderEntries, String.CASE_INSENSITIVE_ORDER);
		}
		Vector<Path> folderEntryPaths = new Vector<>();
		for (String fileName : folderEntries) {
			folderEntryPaths.add(path.resolve(fileName));
		}
		return folderEntryPaths;
	}

	/**
	 * Get the content type of any file
	 * 
	 * @param file Any file
	 * @return Content type of the file or null
	 */
	public static String getContentType (File file)
	{
		try {
			// probeContentType returns null when the type cannot be determined, and IO errors also
			// give null.
			return Files.probeContentType(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Check if a given file matches one of one or more given content types
	 * 
	 * @param file Any file
	 * @param first A content type the file should have
	 * @param more One or more further content types
	 * @return true if at least one content specified meets the file
	 */
	public static boolean hasContentType (File file, String first, String... more)
	{
		if (file == null || first == null) {
			return false;
		}
		// Determine specific file type
		String contentType = getContentType(file);
		// equalsIgnoreCase(null) is false, so a file of unknown type never matches.
		if (first.equalsIgnoreCase(contentType)) {
			// Check first parameter for equality with file type
			return true;
		}
		// more is null only when a caller passes an explicit null array.
		if (more == null) {
			return false;
		}
		// Check all other types against the file type
		for (String furtherContentType : more) {
			if (furtherContentType != null &&
					furtherContentType.equalsIgnoreCase(contentType)) {
				return true;
			}
		}
		return false;
	}

}
